/*
 * Read-only holder that pairs a group title with its list of genre entries; no member here assigns
 * either field.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * One sub-genre group of the genre remote control (RemoteData): its title and its genres.
 */
public class RemoteSubGenre {
	private String parent_name;
	private List<RemoteListData> list;

	public String getParent_name() {
		return parent_name;
	}

	public List<RemoteListData> getList() {
		return list;
	}
}
