/*
 * Holds a gift flag and a coupon id read from one JSON object.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ViewGiftCouponData {

	private boolean is_gift;
	private String gift_coupon_id;
	
	public ViewGiftCouponData(JSONObject jsonobject){
		this.is_gift = UJson.getBoolean(jsonobject,"is_gift",false);
		// The coupon id is read from the plain "id" key, not from a key named after the field.
		this.gift_coupon_id = UJson.getString(jsonobject,"id");
	}
	public boolean isGift() {
		return is_gift;
	}
	public void setGift(boolean is_gift) {
		this.is_gift = is_gift;
	}
	public String getGift_coupon_id() {
		return gift_coupon_id;
	}
	public void setGift_coupon_id(String gift_coupon_id) {
		this.gift_coupon_id = gift_coupon_id;
	}
}
