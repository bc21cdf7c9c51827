/*
 * Read-only holder of a genre code and name; nothing in this class assigns either field.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * One genre of a RemoteSubGenre group: its code (saved as the filter value) and its display name.
 */
public class RemoteListData {
	private String genre_code;
	private String genre_name;

	public String getGenre_code() {
		return genre_code;
	}

	public String getGenre_name() {
		return genre_name;
	}
}
