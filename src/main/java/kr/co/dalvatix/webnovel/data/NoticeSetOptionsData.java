/*
 * Holds four notice option values as plain strings with getters and setters; nothing here fills
 * them, so each stays null until its setter runs.
 */
package kr.co.dalvatix.webnovel.data;

public class NoticeSetOptionsData {
	private String new_book;
	private String new_chapter;
	private String free;
	private String finished;

	public String getNew_book() {
		return new_book;
	}

	public void setNew_book(String new_book) {
		this.new_book = new_book;
	}

	public String getNew_chapter() {
		return new_chapter;
	}

	public void setNew_chapter(String new_chapter) {
		this.new_chapter = new_chapter;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}
}
