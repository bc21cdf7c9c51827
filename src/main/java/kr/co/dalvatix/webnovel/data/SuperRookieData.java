/*
 * Reads its five keys once through UJson and offers no setters, so the object stays exactly as the
 * server sent it for as long as it lives.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * 슈퍼루키 정보 of a book (ViewData result "superRookie"): whether the book is a super rookie, the
 * zone and label of the badge, and the title and description of its popup.
 */
public class SuperRookieData {
	private boolean is_superRookie;
	private String zone;
	private String label;
	private String title;
	private String description;

	public SuperRookieData(JSONObject object) {
		// false is the default, so the badge and its popup stay off when the key is missing from
		// the reply.
		is_superRookie = UJson.getBoolean(object, "is_superRookie", false);
		zone = UJson.getString(object, "zone");
		label = UJson.getString(object, "label");
		title = UJson.getString(object, "title");
		description = UJson.getString(object, "description");
	}

	public boolean is_superRookie() {
		return is_superRookie;
	}

	public String getZone() {
		return zone;
	}

	public String getLabel() {
		return label;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
