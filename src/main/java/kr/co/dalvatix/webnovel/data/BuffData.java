/*
 * Holds one ability entry, the element type of BookItemData's buff list, read once from a JSON
 * object and then exposed through a getter and setter per field; nothing is derived or validated.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class BuffData{
	private String ability_id;
	private String ability_code;
	private String ability_name;
	private String ability_point;
	private String ability_level;
	private String ability_percentage;
	/**
	 * A primitive, so unlike the string fields it can never be null; only the constructor and its
	 * setter write it.
	 */
	private boolean ability_is_my_today_vote;
	
	/**
	 * Six strings come from keys of the same names through UJson.getString, and the vote flag
	 * comes through UJson.getBoolean with false as the default argument. This is the only
	 * constructor, so every instance is built from a JSON object.
	 */
	public BuffData(JSONObject object){

		ability_id = UJson.getString( object, "ability_id");
		ability_code = UJson.getString( object, "ability_code");
		ability_name = UJson.getString( object, "ability_name");
		ability_point = UJson.getString( object, "ability_point");
		ability_level = UJson.getString( object, "ability_level");
		ability_percentage = UJson.getString( object, "ability_percentage");
		ability_is_my_today_vote = UJson.getBoolean(object, "ability_is_my_today_vote", false);
    }

	
	public String getAbility_code() {
		return ability_code;
	}
	public void setAbility_code(String ability_code) {
		this.ability_code = ability_code;
	}
	public String getAbility_name() {
		return ability_name;
	}
	public void setAbility_name(String ability_name) {
		this.ability_name = ability_name;
	}
	public String getAbility_point() {
		return ability_point;
	}
	public void setAbility_point(String ability_point) {
		this.ability_point = ability_point;
	}
	public String getAbility_level() {
		return ability_level;
	}
	public void setAbility_level(String ability_level) {
		this.ability_level = ability_level;
	}
	public String getAbility_percentage() {
		return ability_percentage;
	}
	public void setAbility_percentage(String ability_percentage) {
		this.ability_percentage = ability_percentage;
	}
	public boolean isAbility_is_my_today_vote() {
		return ability_is_my_today_vote;
	}
	public void setAbility_is_my_today_vote(boolean ability_is_my_today_vote) {
		this.ability_is_my_today_vote = ability_is_my_today_vote;
	}


	public String getAbility_id() {
		return ability_id;
	}

	public void setAbility_id(String ability_id) {
		this.ability_id = ability_id;
	}


}
