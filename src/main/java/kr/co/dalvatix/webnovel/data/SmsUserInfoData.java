/*
 * Combines a user's count fields from one JSON object and profile fields from a second JSON object
 * into a single holder with getters and setters.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class SmsUserInfoData {
	private int heart;
	private int heart_free;
	private int coupon_left;
	private String name;
	private String sex;
	private String last_login;
	private boolean is_new;
	
	/**
	 * Either argument may be null. Its fields then keep their defaults (0, null or false) while
	 * the other object is still read. Any exception stops reading and is swallowed, so fields
	 * assigned before it keep their values and the rest stay at their defaults. The exception does
	 * not leave the constructor.
	 */
	public SmsUserInfoData(JSONObject heart,JSONObject user) {
		try {
			if(heart!=null){
				this.heart = UJson.getInt(heart,"heart",0);
				this.heart_free = UJson.getInt(heart,"heart_free",0);
				this.coupon_left = UJson.getInt(heart,"coupon_left",0);
			}
			if(user!=null){
				this.name = UJson.getString(user,"name");
				this.sex = UJson.getString(user,"sex");
				this.last_login = UJson.getString(user,"last_login");
				this.is_new = UJson.getBoolean(user,"is_new",false);
			}
		} catch (Exception e) {
		}
	}
	
	public int getHeart() {
		return heart;
	}

	public void setHeart(int heart) {
		this.heart = heart;
	}

	public int getHeart_free() {
		return heart_free;
	}

	public void setHeart_free(int heart_free) {
		this.heart_free = heart_free;
	}

	public int getCoupon_left() {
		return coupon_left;
	}

	public void setCoupon_left(int coupon_left) {
		this.coupon_left = coupon_left;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}
	public boolean isIs_new() {
		return is_new;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}
	
}
