/*
 * Turns one JSON object into typed fields for a middle screen section: a discount entry, a list of
 * bonus coupons, a free-coupon block, several plain strings and three link entries. The
 * constructor does all parsing in one pass. It reads each key through UJson and hands nested
 * objects to the constructors of DiscountData, CouponsData, Middle_SectionLinkData and the inner
 * Free_CouponsData. After construction the object is a plain holder whose setters replace fields
 * without any check.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class Middle_SectionData {

    /**
     * Each object-typed field is assigned with new in the constructor. Right after construction,
     * none of discount_book, free_coupons, remake_book, serially_book or reviewfree_book is null;
     * only the setters can change that.
     */
    private DiscountData discount_book;
    private List<CouponsData> bonus_coupons;
    /**
     * Read as its own string, not computed from bonus_coupons, so it can disagree with the list's
     * size, for example when getCouponsData drops an element that failed to parse.
     */
    private String bonus_coupons_count;
    private Free_CouponsData free_coupons;
    private String payable_to_free;
    private String to_publish_list;
    private String will_be_stop;
    private String will_be_stop_info;
    private Middle_SectionLinkData remake_book;
    private Middle_SectionLinkData serially_book;
    private Middle_SectionLinkData reviewfree_book;


    public Middle_SectionData(JSONObject jsonObject) {
        discount_book = new DiscountData(UJson.getJSONObject(jsonObject, "discount_book"));
        bonus_coupons = getCouponsData(UJson.getJSONArray(jsonObject, "bonus_coupons"));
        bonus_coupons_count = UJson.getString(jsonObject, "bonus_coupons_count");
        // The JSON key is free_coupons_new, while the field is free_coupons, so renaming either
        // side needs care. Free_CouponsData is a non-static inner class, so this call uses the
        // current instance as its enclosing object.
        free_coupons = new Free_CouponsData(UJson.getJSONObject(jsonObject, "free_coupons_new"));
        payable_to_free = UJson.getString(jsonObject, "payable_to_free");
        to_publish_list = UJson.getString(jsonObject, "to_publish_list");
        will_be_stop = UJson.getString(jsonObject, "will_be_stop");
        will_be_stop_info = UJson.getString(jsonObject, "will_be_stop_info");
        remake_book = new Middle_SectionLinkData(UJson.getJSONObject(jsonObject, "remake_book"));
        serially_book = new Middle_SectionLinkData(UJson.getJSONObject(jsonObject, "serially_book"));
        reviewfree_book = new Middle_SectionLinkData(UJson.getJSONObject(jsonObject, "reviewfree_book"));
    }

    /**
     * Builds the coupon list in array order, and a null array gives an empty list, never null.
     * Each element is parsed on its own and any exception is swallowed, so a bad entry is skipped
     * rather than failing the whole section. For example, an array of three where index 1 is not a
     * JSON object yields a list of two, holding elements 0 and 2.
     */
    private List<CouponsData> getCouponsData(JSONArray jsonArray) {
        List<CouponsData> result = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    result.add(new CouponsData(jsonArray.getJSONObject(i)));
                } catch (Exception ignore) {
                }
            }
        }
        return result;
    }

    public DiscountData getDiscount_book() {
        return discount_book;
    }

    public void setDiscount_book(DiscountData discount_book) {
        this.discount_book = discount_book;
    }

    public List<CouponsData> getBonus_coupons() {
        return bonus_coupons;
    }

    public void setBonus_coupons(List<CouponsData> bonus_coupons) {
        this.bonus_coupons = bonus_coupons;
    }

    public String getBonus_coupons_count() {
        return bonus_coupons_count;
    }

    public void setBonus_coupons_count(String bonus_coupons_count) {
        this.bonus_coupons_count = bonus_coupons_count;
    }

    public Free_CouponsData getFree_coupons() {
        return free_coupons;
    }

    public void setFree_coupons(Free_CouponsData free_coupons) {
        this.free_coupons = free_coupons;
    }

    public String getPayable_to_free() {
        return payable_to_free;
    }

    public void setPayable_to_free(String payable_to_free) {
        this.payable_to_free = payable_to_free;
    }

    public String getTo_publish_list() {
        return to_publish_list;
    }

    public void setTo_publish_list(String to_publish_list) {
        this.to_publish_list = to_publish_list;
    }

    public String getWill_be_stop() {
        return will_be_stop;
    }

    public void setWill_be_stop(String will_be_stop) {
        this.will_be_stop = will_be_stop;
    }

    public String getWill_be_stop_info() {
        return will_be_stop_info;
    }

    public void setWill_be_stop_info(String will_be_stop_info) {
        this.will_be_stop_info = will_be_stop_info;
    }

    public Middle_SectionLinkData getRemake_book() {
        return remake_book;
    }

    public void setRemake_book(Middle_SectionLinkData remake_book) {
        this.remake_book = remake_book;
    }

    public Middle_SectionLinkData getSerially_book() {
        return serially_book;
    }

    public void setSerially_book(Middle_SectionLinkData serially_book) {
        this.serially_book = serially_book;
    }

    public Middle_SectionLinkData getReviewfree_book() {
        return reviewfree_book;
    }

    public void setReviewfree_book(Middle_SectionLinkData reviewfree_book) {
        this.reviewfree_book = reviewfree_book;
    }

    /**
     * Holds the four strings read from the free_coupons_new object; every value stays a string,
     * with no numeric parsing of the time or count fields.
     */
    public class Free_CouponsData {

        private String free_book_coupon;
        private String free_book_coupon_time;
        private String time_block;
        private String day_cnt;


        public Free_CouponsData(JSONObject jsonObject) {
            free_book_coupon = UJson.getString(jsonObject, "free_book_coupon");
            free_book_coupon_time = UJson.getString(jsonObject, "free_book_coupon_time");
            time_block = UJson.getString(jsonObject, "time_block");
            day_cnt = UJson.getString(jsonObject, "day_cnt");
        }
        public String getFree_book_coupon() {
            return free_book_coupon;
        }

        public void setFree_book_coupon(String free_book_coupon) {
            this.free_book_coupon = free_book_coupon;
        }

        public String getFree_book_coupon_time() {
            return free_book_coupon_time;
        }

        public void setFree_book_coupon_time(String free_book_coupon_time) {
            this.free_book_coupon_time = free_book_coupon_time;
        }

        public String getTime_block() {
            return time_block;
        }

        public void setTime_block(String time_block) {
            this.time_block = time_block;
        }

        public String getDay_cnt() {
            return day_cnt;
        }

        public void setDay_cnt(String day_cnt) {
            this.day_cnt = day_cnt;
        }
    }
}
