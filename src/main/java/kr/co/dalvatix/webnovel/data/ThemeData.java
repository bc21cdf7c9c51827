/*
 * A mutable holder with no constructor logic: all three colours start null and stay null until
 * their setter is called, so a partly built theme returns null for the colours not yet set.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * One colour theme of the viewer: background, memo background and text colours (colour strings
 * such as "#FFFFFF").
 */
public class ThemeData {
	private String backgroundcolor;
	private String memobackcolor;
	private String textcolor;

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public String getMemobackcolor() {
		return memobackcolor;
	}

	public void setMemobackcolor(String memobackcolor) {
		this.memobackcolor = memobackcolor;
	}

	public String getTextcolor() {
		return textcolor;
	}

	public void setTextcolor(String textcolor) {
		this.textcolor = textcolor;
	}
}
