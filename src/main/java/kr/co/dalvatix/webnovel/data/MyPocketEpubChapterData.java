/*
 * Holds a chapter title, its chapter index and a show flag, all public fields set by the
 * constructor.
 */
package kr.co.dalvatix.webnovel.data;

public class MyPocketEpubChapterData {
	public String strTitle;
	public int nChapterIndex;
	public boolean isShow;

	public MyPocketEpubChapterData(String strTitle, int nChapterIndex,
			boolean isShow) {
		super();
		this.strTitle = strTitle;
		this.nChapterIndex = nChapterIndex;
		this.isShow = isShow;
	}
}
