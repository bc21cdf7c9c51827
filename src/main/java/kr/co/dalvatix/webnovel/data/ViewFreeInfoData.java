/*
 * Holds a popup flag and day and chapter strings read from one JSON object, with getters and
 * setters.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ViewFreeInfoData {

	private boolean is_popup;
	private String day;
	private String chapter;
	
	public ViewFreeInfoData(JSONObject jsonobject) {
		this.is_popup = UJson.getBoolean(jsonobject,"is_popup",false);
		this.day = UJson.getString(jsonobject,"day");
		this.chapter = UJson.getString(jsonobject,"chapter");
	}

	/**
	 * Getter for is_popup. The matching setter is named setIs_popup, so search for both when
	 * renaming.
	 */
	public boolean isPopup() {
		return is_popup;
	}

	public void setIs_popup(boolean is_popup) {
		this.is_popup = is_popup;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
	public String getChapter(){
		return chapter;
	}
	public void setChapter(String chapter){
		this.chapter=chapter;
	}
}
