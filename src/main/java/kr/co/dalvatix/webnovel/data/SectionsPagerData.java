/*
 * Holds one pager page: its title, its search flag and its fragment. Only the title can change
 * after construction.
 */
package kr.co.dalvatix.webnovel.data;

import androidx.fragment.app.Fragment;

/**
 * One page of a tabbed pager: the tab title, the page fragment and, on the search screen,
 * whether the page takes part in the search.
 */
public class SectionsPagerData {
	private String title;
	private boolean isSearch;
	private Fragment fragment;

	public SectionsPagerData(String title, Fragment fragment) {
		// Delegates with isSearch false, so a page built this way is never counted as a search
		// page.
		this(title, false, fragment);
	}

	public SectionsPagerData(String title, boolean isSearch, Fragment fragment) {
		this.title = title;
		this.isSearch = isSearch;
		this.fragment = fragment;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
