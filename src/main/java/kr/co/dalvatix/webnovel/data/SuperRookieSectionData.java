/*
 * Plain holder for one section's code, title, label, comment, more-link, type, tab flag, item type
 * and book items. It has no JSON constructor, so every value comes from the setters. Until they
 * run, each string and the item list are null and is_tab is false.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class SuperRookieSectionData {
	
	private String section_code;
	private String section_title;
	private String section_label;
	private String section_comment;
	private String section_more_link;
	private String section_type;
	private boolean is_tab;
	private String item_type;
	
	/**
	 * setItems stores the reference it is given and getItems returns that same list, so the caller
	 * and this object share it.
	 */
	private List<BookItemData> items;

	public String getSection_code() {
		return section_code;
	}

	public void setSection_code(String section_code) {
		this.section_code = section_code;
	}

	public String getSection_title() {
		return section_title;
	}

	public void setSection_title(String section_title) {
		this.section_title = section_title;
	}

	public String getSection_label() {
		return section_label;
	}

	public void setSection_label(String section_label) {
		this.section_label = section_label;
	}

	public String getSection_comment() {
		return section_comment;
	}

	public void setSection_comment(String section_comment) {
		this.section_comment = section_comment;
	}

	public String getSection_more_link() {
		return section_more_link;
	}

	public void setSection_more_link(String section_more_link) {
		this.section_more_link = section_more_link;
	}

	public String getSection_type() {
		return section_type;
	}

	public void setSection_type(String section_type) {
		this.section_type = section_type;
	}

	public boolean is_tab() {
		return is_tab;
	}

	public void setIs_tab(boolean is_tab) {
		this.is_tab = is_tab;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public List<BookItemData> getItems() {
		return items;
	}

	public void setItems(List<BookItemData> items) {
		this.items = items;
	}
}
