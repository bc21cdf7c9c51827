/*
 * Reads sid and is_open once in the constructor through UJson; a story whose is_open key is
 * missing counts as closed.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One story of the SMS-style chat: its number and whether it is open yet.
 */
public class StoryData {
	private String sid;
	private boolean is_open;

	public StoryData(JSONObject object) {
		sid = UJson.getString(object, "sid");
		is_open = UJson.getBoolean(object, "is_open", false);
	}

	public String getSid() {
		return sid;
	}

	public boolean isIs_open() {
		return is_open;
	}
}
