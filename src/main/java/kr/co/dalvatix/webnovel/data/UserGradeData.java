/*
 * Holds one user grade result read from JSON: a flag plus id, point, comment, closeday and
 * openchapter, all kept as strings.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class UserGradeData {
	private boolean is_usergrade;
	private String id;
	private String point;
	private String comment;
	private String closeday;
	private String openchapter;
	
	/**
	 * Leaves the flag false and every string null, for callers that fill the object through the
	 * setters.
	 */
	public UserGradeData() {
	}
	
	public UserGradeData(JSONObject jsonobject) {
		this.is_usergrade = UJson.getBoolean(jsonobject,"is_usergrade",false);
		this.id = UJson.getString(jsonobject,"id");
		this.point = UJson.getString(jsonobject,"point");
		this.comment = UJson.getString(jsonobject,"comment");
		this.closeday = UJson.getString(jsonobject,"closeday");
		this.openchapter = UJson.getString(jsonobject,"openchapter");
	}

	/**
	 * Getter for is_usergrade. Its name does not follow the setter's setIs_usergrade pattern, so
	 * search for both forms when renaming.
	 */
	public boolean isusergrade() {
		return is_usergrade;
	}

	public void setIs_usergrade(boolean is_usergrade) {
		this.is_usergrade = is_usergrade;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCloseday() {
		return closeday;
	}

	public void setCloseday(String closeday) {
		this.closeday = closeday;
	}

	public String getOpenchapter() {
		return openchapter;
	}

	public void setOpenchapter(String openchapter) {
		this.openchapter = openchapter;
	}
	
	
}
