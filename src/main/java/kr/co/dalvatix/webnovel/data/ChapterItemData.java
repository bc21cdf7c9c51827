/*
 * Holds one row of a chapter list: either a chapter parsed from a JSON object, or a lighter row
 * built from a type string plus a few values. The JSON constructor reads every field through UJson
 * and builds the nested alert objects. It also turns the two price strings into ints with
 * Util.getInteger and then compares them. The other constructors set only type and their own
 * arguments, so every other field keeps the Java default of null, false or 0. Getters and setters
 * are plain accessors, and the boolean getters take their fields' names rather than an isX form.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONObject;

public class ChapterItemData {

    /**
     * Every constructor sets type, so it is the one field each instance carries; which other
     * fields are filled depends on the constructor used.
     */
    private String type;
    private int totalcount;
    private int viewcount;
    private int header_height;
    private boolean is_order_new;
    private String cid;
    private String no;
    private String no_extra;
    private String title;
    private String marketup_date;

    private boolean is_new;
    private boolean is_bonusnew;
    private boolean is_bonusnew_open;
    private boolean is_payable;
    private boolean is_paid;
    private boolean is_adult;
    private boolean is_extra;
    private boolean is_my_last_view;
    private boolean is_my_view;
    private boolean is_nonfree;

    /**
     * Only the four-string constructor and setNoticeType set noticeType; the JSON constructor
     * never reads it, so parsed chapters have it null until it is set.
     */
    private String noticeType;
    private List<ViewerAlertArray> alert_lists;
    private String cookie_alert;
    private ViewerAlertArray cookie_alert_content;

    private String chapter_img_thumb;
    private String chapter_img;

    /**
     * After JSON parsing, price is either 0 or strictly below price2. setPrice and setPrice2 do
     * not re-check this, so a caller setting them directly must keep the rule itself.
     */
    private int price;
    private int price2;
    private int rent_day;
    private String rent_end_date;

    /**
     * Each key is read independently, so a missing key touches only its own field. Order matters
     * only at the end, where price2 must be parsed before price is compared to it.
     */
    public ChapterItemData(JSONObject object){
        header_height = UJson.getInt(object, "header_height", 0);
        type = UJson.getString(object, "type");
        // The third argument is the field's current value, which is still the int default 0 here
        // because nothing has assigned totalcount yet; the same holds for viewcount on the next
        // line.
        totalcount = UJson.getInt(object, "totalcount", totalcount);
        viewcount = UJson.getInt(object, "viewcount", viewcount);
        is_order_new = UJson.getBoolean(object, "is_order_new", false);
        cid = UJson.getString(object, "cid");
        no = UJson.getString(object, "no");
        no_extra = UJson.getString(object, "no_extra");
        title = UJson.getString(object, "title");
        marketup_date = UJson.getString(object, "marketup_date");
        is_new = UJson.getBoolean(object, "is_new", false);
        is_bonusnew = UJson.getBoolean(object, "is_bonusnew", false);
        is_bonusnew_open = UJson.getBoolean(object, "is_bonusnew_open", false);
        is_payable = UJson.getBoolean(object, "is_payable", false);
        is_paid = UJson.getBoolean(object, "is_paid", false);
        is_adult = UJson.getBoolean(object, "is_adult", false);
        is_extra = UJson.getBoolean(object, "is_extra", false);
        is_my_last_view = UJson.getBoolean(object, "is_my_last_view", false);
        is_my_view = UJson.getBoolean(object, "is_my_view", false);
        is_nonfree = UJson.getBoolean(object, "is_nonfree", false);
        // alert_lists is whatever ArrJSon.getViewerAlertArray returns for the alert_lists array;
        // the other constructors leave it null, so list code reading it must handle rows built
        // either way.
        alert_lists = ArrJSon.getViewerAlertArray(UJson.getJSONArray(object, "alert_lists"));
        cookie_alert = UJson.getString(object, "cookie_alert");
        // A ViewerAlertArray is constructed here even when the key is absent, so
        // getCookie_alert_content is non-null after JSON parsing; with the other constructors it
        // stays null.
        cookie_alert_content = new ViewerAlertArray(UJson.getJSONObject(object, "cookie_alert_content"));
        chapter_img_thumb = UJson.getString(object, "chapter_img_thumb");
        chapter_img = UJson.getString(object, "chapter_img");

        price = Util.getInteger(UJson.getString(object, "price"));
        price2 = Util.getInteger(UJson.getString(object, "price2"));
        // Keeps price only when it is below price2. With price 300 and price2 500, price stays
        // 300. With 500 and 500, or 700 and 500, price becomes 0.
        if(price >= price2) price = 0;
        rent_day = Util.getInteger(UJson.getString(object, "rent_day"));
        rent_end_date = UJson.getString(object, "rent_end_date");
    }
    /**
     * Builds a row carrying only type, the two counts and is_order_new; chapter fields such as
     * cid, title and price stay null or 0.
     */
    public ChapterItemData(String type, int totalcount, int viewcount, boolean is_order_new) {
        this.type = type;
        this.totalcount = totalcount;
        this.viewcount = viewcount;
        this.is_order_new = is_order_new;
    }
    /**
     * Sets only type, noticeType, title and marketup_date; all chapter flags stay false and price
     * stays 0.
     */
    public ChapterItemData(String type, String noticeType, String title, String marketup_date) {
        this.type = type;
        this.title = title;
        this.noticeType = noticeType;
        this.marketup_date = marketup_date;
    }
    /**
     * Sets only type and header_height, the same field the JSON constructor reads from
     * header_height with 0 as its third argument.
     */
    public ChapterItemData(String type, int height) {
        this.type = type;
        this.header_height = height;
    }

    public int getHeader_height() {
        return header_height;
    }

    public void setHeader_height(int header_height) {
        this.header_height = header_height;
    }

    /**
     * Sets type alone; every other field keeps its Java default.
     */
    public ChapterItemData(String type) {
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarketup_date() {
        return marketup_date;
    }

    public void setMarketup_date(String marketup_date) {
        this.marketup_date = marketup_date;
    }


    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean is_bonusnew() {
        return is_bonusnew;
    }

    public void setIs_bonusnew(boolean is_bonusnew) {
        this.is_bonusnew = is_bonusnew;
    }

    public boolean is_bonusnew_open() {
        return is_bonusnew_open;
    }

    public void setIs_bonusnew_open(boolean is_bonusnew_open) {
        this.is_bonusnew_open = is_bonusnew_open;
    }

    public boolean is_payable() {
        return is_payable;
    }

    public void setIs_payable(boolean is_payable) {
        this.is_payable = is_payable;
    }

    public boolean is_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public boolean is_adult() {
        return is_adult;
    }

    public void setIs_adult(boolean is_adult) {
        this.is_adult = is_adult;
    }

    public boolean is_extra() {
        return is_extra;
    }

    public void setIs_extra(boolean is_extra) {
        this.is_extra = is_extra;
    }

    public boolean is_my_last_view() {
        return is_my_last_view;
    }

    public void setIs_my_last_view(boolean is_my_last_view) {
        this.is_my_last_view = is_my_last_view;
    }

    public boolean is_my_view() {
        return is_my_view;
    }

    public void setIs_my_view(boolean is_my_view) {
        this.is_my_view = is_my_view;
    }

    public boolean is_nonfree() {
        return is_nonfree;
    }

    public void setIs_nonfree(boolean is_nonfree) {
        this.is_nonfree = is_nonfree;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public boolean is_order_new() {
        return is_order_new;
    }

    public void setIs_order_new(boolean is_order_new) {
        this.is_order_new = is_order_new;
    }

    public String getNo_extra() {
        return no_extra;
    }

    public void setNo_extra(String no_extra) {
        this.no_extra = no_extra;
    }

    public List<ViewerAlertArray> getAlert_lists() {
        return alert_lists;
    }

    public void setAlert_lists(List<ViewerAlertArray> alert_lists) {
        this.alert_lists = alert_lists;
    }

    public String getCookie_alert() {
        return cookie_alert;
    }

    public void setCookie_alert(String cookie_alert) {
        this.cookie_alert = cookie_alert;
    }

    public ViewerAlertArray getCookie_alert_content() {
        return cookie_alert_content;
    }

    public void setCookie_alert_content(ViewerAlertArray cookie_alert_content) {
        this.cookie_alert_content = cookie_alert_content;
    }

    public String getChapter_img_thumb() {
        return chapter_img_thumb;
    }

    public void setChapter_img_thumb(String chapter_img_thumb) {
        this.chapter_img_thumb = chapter_img_thumb;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice2() {
        return price2;
    }

    public void setPrice2(int price2) {
        this.price2 = price2;
    }

    public int getRent_day() {
        return rent_day;
    }

    public void setRent_day(int rent_day) {
        this.rent_day = rent_day;
    }

    public String getRent_end_date() {
        return rent_end_date;
    }

    public void setRent_end_date(String rent_end_date) {
        this.rent_end_date = rent_end_date;
    }

    public String getChapter_img() {
        return chapter_img;
    }

    public void setChapter_img(String chapter_img) {
        this.chapter_img = chapter_img;
    }
}
