/*
 * Describes one gift box entry: its id, title, d-day label, claim flag, type, expiry, an optional
 * book_info, and lists of sub titles and two-colour text codes. Every field is a plain holder
 * filled through setters after construction. The only constructor logic is the optional seeding of
 * gift_type.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class GiftBoxes {

        private String gift_box_id; // 선물아이디(또는 쿠폰코드)

        private String title; // 선물명

        private String d_day; // d-day

        private boolean is_get; // 수령여부

        private String gift_type; // 선물종류

        private String date_expire; // 유효기간

        private GiftBoxBookInfo book_info;

        /**
         * List of GiftBoxSubTitles held by reference through setSub_titles; it stays null until
         * set.
         */
        private List<GiftBoxSubTitles> sub_titles;

        private List<DualColorTextData> date_code;
        private List<DualColorTextData> sub_code; // 이벤트  코드

        /**
         * Link target string; no format is checked here.
         */
        private String link;

        /**
         * Leaves every reference field null and is_get false; setters fill them in afterward.
         */
        public GiftBoxes(){

        }
        /**
         * Sets only gift_type; every other field stays null, and is_get stays false.
         */
        public GiftBoxes(String gift_type){
            this.gift_type=gift_type;
        }


    public String getGift_box_id() {
        return gift_box_id;
    }

    public void setGift_box_id(String gift_box_id) {
        this.gift_box_id = gift_box_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getD_day() {
        return d_day;
    }

    public void setD_day(String d_day) {
        this.d_day = d_day;
    }

    /**
     * Returns the claim flag; this getter keeps the is_ prefix instead of the get form used
     * elsewhere in the class.
     */
    public boolean is_get() {
        return is_get;
    }

    public void setIs_get(boolean is_get) {
        this.is_get = is_get;
    }



    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public String getDate_expire() {
        return date_expire;
    }

    public void setDate_expire(String date_expire) {
        this.date_expire = date_expire;
    }

    public GiftBoxBookInfo getBook_info() {
        return book_info;
    }

    public void setBook_info(GiftBoxBookInfo book_info) {
        this.book_info = book_info;
    }

    public List<GiftBoxSubTitles> getSub_titles() {
        return sub_titles;
    }

    public void setSub_titles(List<GiftBoxSubTitles> sub_titles) {
        this.sub_titles = sub_titles;
    }

    public List<DualColorTextData> getDate_code() {
        return date_code;
    }

    public void setDate_code(List<DualColorTextData> date_code) {
        this.date_code = date_code;
    }

    public List<DualColorTextData> getSub_code() {
        return sub_code;
    }

    public void setSub_code(List<DualColorTextData> sub_code) {
        this.sub_code = sub_code;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
