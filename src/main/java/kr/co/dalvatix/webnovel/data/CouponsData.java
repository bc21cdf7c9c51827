/*
 * Reads a coupon through UJson; mine and status default to false when absent. The same fields
 * serve both the offer role and the outcome role, so in each role some of them stay empty. mine
 * and checked have setters and change only on the client, and checked is never read from JSON.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * A bonus coupon. In a book's middle section it is an offer ("book" or "writer" coupon, mine when
 * already issued); in the bonuscoupon response it is the outcome for one coupon (status, message).
 * checked is the selection state of the list row and is never sent by the server.
 */
public class CouponsData {
    private String eid;
    private String type;
    private String title;
    private String coupon;
    private String date_expire;
    private boolean mine;
    private boolean status;
    private String message;
    /**
     * No JSON key sets this, so it starts false and only setChecked changes it.
     */
    private boolean checked;

    public CouponsData(JSONObject object) {
        eid = UJson.getString(object, "eid");
        type = UJson.getString(object, "type");
        title = UJson.getString(object, "title");
        coupon = UJson.getString(object, "coupon");
        // Expiry kept as the raw string; there is no date parsing here.
        date_expire = UJson.getString(object, "date_expire");
        mine = UJson.getBoolean(object, "mine", false);
        // Outcome of a bonuscoupon request for this one coupon; false when the key is missing,
        // including on offers.
        status = UJson.getBoolean(object, "status", false);
        message = UJson.getString(object, "message");
    }

    public String getEid() {
        return eid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getDate_expire() {
        return date_expire;
    }

    public boolean isMine() {
        return mine;
    }

    /**
     * Changes only the local flag; nothing in this class sends the change to the server.
     */
    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
