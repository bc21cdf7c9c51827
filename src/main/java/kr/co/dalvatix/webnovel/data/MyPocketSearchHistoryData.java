/*
 * Immutable history row: the three strings are set once in the constructor, and none has a setter.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * One row of the pocket search history kept in the local database (ShelfDBMgr): the row id, the
 * searched text and the time it was searched ("yyyy-MM-dd HH:mm:ss").
 */
public class MyPocketSearchHistoryData {
	/**
	 * Held as a string, so any numeric comparison of row ids needs parsing first.
	 */
	private String uid;
	private String text;
	private String date;

	public MyPocketSearchHistoryData(String uid, String text, String date) {
		this.uid = uid;
		this.text = text;
		this.date = date;
	}

	public String getUid() {
		return uid;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}
}
