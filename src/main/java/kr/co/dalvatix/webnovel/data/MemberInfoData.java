/*
 * Holds a member's profile and balances parsed from a JSONObject: ids, token values, email and
 * nickname, the adult flag, device id, profile image, coupon and ruby values, levels and two
 * certification flags. Apart from the three booleans, every value stays a string as UJson returns
 * it. The constructor fills every field except message and rlink, which remain null until their
 * setters are called.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MemberInfoData {

    /**
     * Not read by the constructor, so it is null unless setMessage is called.
     */
    private String message; // 해외회원 경고

    private String mb_no;
    private String mb_id;
    /**
     * mb_token_no and mb_token_id are read from their own keys and are not derived from mb_no or
     * mb_id.
     */
    private String mb_token_no;
    private String mb_token_id; // 토큰아이디
    private String mb_email;
    private String mb_nick;
    /**
     * Boolean with a false fallback, so an absent mb_adult key reads as not adult.
     */
    private boolean mb_adult;
    private String device_id;
    private String profile_image;
    /**
     * coupon, ruby and bonus_coupon are kept as strings with no numeric parsing here, so callers
     * must parse them before any arithmetic.
     */
    private String coupon;
    private String ruby;
    private String ruby_expire_message;

    private String web_token;

    /**
     * Both level values are kept as strings with no range check.
     */
    private String order_level;
    private String premium_level;

    private String bonus_coupon;
    private boolean is_emailCertified; // true if 이메일 인증 회원
    private boolean is_memberCertified; // true if 본인 인증 회원
    /**
     * Not read by the constructor; only setRlink assigns it.
     */
    private String rlink;

    /**
     * Reads each key named like its field, in a fixed order that ends with web_token, and skips
     * message and rlink. How a missing string key reads is left to UJson, while mb_adult passes
     * false as its fallback.
     */
    public MemberInfoData(JSONObject object) {
        mb_no = UJson.getString(object, "mb_no");
        mb_id = UJson.getString(object, "mb_id");
        mb_token_no = UJson.getString(object, "mb_token_no");
        mb_token_id = UJson.getString(object, "mb_token_id");
        mb_email = UJson.getString(object, "mb_email");
        mb_nick = UJson.getString(object, "mb_nick");
        mb_adult = UJson.getBoolean(object, "mb_adult", false);
        device_id = UJson.getString(object, "device_id");
        profile_image = UJson.getString(object, "profile_image");
        coupon = UJson.getString(object, "coupon");
        ruby = UJson.getString(object, "ruby");
        ruby_expire_message = UJson.getString(object, "ruby_expire_message");
        order_level = UJson.getString(object, "order_level");
        premium_level = UJson.getString(object, "premium_level");
        bonus_coupon = UJson.getString(object, "bonus_coupon");
        // Each certification flag is read from its own key, and its fallback is the field's
        // current value, which is still false at this point.
        is_emailCertified = UJson.getBoolean(object, "is_emailCertified", is_emailCertified);
        is_memberCertified = UJson.getBoolean(object, "is_memberCertified", is_memberCertified);
        web_token = UJson.getString(object, "web_token");
    }


    /**
     * Null after JSON construction, since the constructor never reads a message key.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMb_no() {
        return mb_no;
    }

    public void setMb_no(String mb_no) {
        this.mb_no = mb_no;
    }

    public String getMb_id() {
        return mb_id;
    }

    public void setMb_id(String mb_id) {
        this.mb_id = mb_id;
    }

    public String getMb_email() {
        return mb_email;
    }

    public void setMb_email(String mb_email) {
        this.mb_email = mb_email;
    }

    public String getMb_nick() {
        return mb_nick;
    }

    public void setMb_nick(String mb_nick) {
        this.mb_nick = mb_nick;
    }

    /**
     * Getter for mb_adult; its name is is_Mb_adult, which does not match setMb_adult.
     */
    public boolean is_Mb_adult() {
        return mb_adult;
    }

    public void setMb_adult(boolean mb_adult) {
        this.mb_adult = mb_adult;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getRuby() {
        return ruby;
    }

    public void setRuby(String ruby) {
        this.ruby = ruby;
    }

    public String getRuby_expire_message() {
        return ruby_expire_message;
    }

    public void setRuby_expire_message(String ruby_expire_message) {
        this.ruby_expire_message = ruby_expire_message;
    }

    public String getOrder_level() {
        return order_level;
    }

    public void setOrder_level(String order_level) {
        this.order_level = order_level;
    }

    public String getPremium_level() {
        return premium_level;
    }

    public void setPremium_level(String premium_level) {
        this.premium_level = premium_level;
    }

    public boolean is_emailCertified() {
        return is_emailCertified;
    }

    public void setIs_emailCertified(boolean is_emailCertified) {
        this.is_emailCertified = is_emailCertified;
    }

    public boolean is_memberCertified() {
        return is_memberCertified;
    }

    public void setIs_memberCertified(boolean is_memberCertified) {
        this.is_memberCertified = is_memberCertified;
    }

    public String getBonus_coupon() {
        return bonus_coupon;
    }

    public void setBonus_coupon(String bonus_coupon) {
        this.bonus_coupon = bonus_coupon;
    }

    public String getMb_token_no() {
        return mb_token_no;
    }

    public void setMb_token_no(String mb_token_no) {
        this.mb_token_no = mb_token_no;
    }

    public String getMb_token_id() {
        return mb_token_id;
    }

    public void setMb_token_id(String mb_token_id) {
        this.mb_token_id = mb_token_id;
    }

    public String getWeb_token() {
        return web_token;
    }

    public void setWeb_token(String web_token) {
        this.web_token = web_token;
    }

    /**
     * Returns null on any instance built from JSON alone, because the constructor never sets
     * rlink.
     */
    public String getRlink() {
        return rlink;
    }

    public void setRlink(String rlink) {
        this.rlink = rlink;
    }
}
