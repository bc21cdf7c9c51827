/*
 * Holds one coupon and discount offer, parsed once from a JSONObject in the constructor and then
 * read or overwritten through plain getters and setters. The fields form two groups: a primary
 * offer (type, coupon count, discount and date range) and an alternative offer whose fields carry
 * the another_ prefix and whose presence is flagged by is_another. Nothing is validated or
 * converted, so counts, percentages and dates stay as the strings UJson returns.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class EpubAllDiscountData {

    private boolean status; // 정상조회여부(불린)
    private String type; // coupon = 쿠폰, firstpay = 첫구매할인
    private String coupon; // 보유쿠폰 수
    private String coupon_sales; // 쿠폰상품(<E)
    private String discount; // %
    private String date_start;
    private String date_end;

    /**
     * Only a flag: the constructor reads every another_* key whatever this value is, so callers
     * should test isAnother() before showing those fields.
     */
    private boolean is_another; // 또는 여부
    private String another_coupon_sales; // 쿠폰상품(≥E)
    private String another_discount; // %
    private String another_amount;
    private String another_date_start;
    private String another_date_end;

    private String another_text;
    private boolean another_is_pay; // 쿠폰이면 false, 전액결제 면 true

    /**
     * Purchase flag, read last in the constructor with a false fallback.
     */
    private boolean is_buy; // 구매여부


    /**
     * Reads each field from the JSON key of the same name, one key per field, in declaration
     * order. The four booleans (status, is_another, another_is_pay, is_buy) all pass false as the
     * fallback, so an absent key reads as a failed lookup, no alternative offer, coupon payment
     * and not bought.
     */
    public EpubAllDiscountData(JSONObject object) {
        status = UJson.getBoolean(object, "status", false);
        type = UJson.getString(object, "type");
        coupon = UJson.getString(object, "coupon");
        coupon_sales = UJson.getString(object, "coupon_sales");
        discount = UJson.getString(object, "discount");
        date_start = UJson.getString(object, "date_start");
        date_end = UJson.getString(object, "date_end");
        is_another = UJson.getBoolean(object, "is_another", false);
        another_coupon_sales = UJson.getString(object, "another_coupon_sales");
        another_discount = UJson.getString(object, "another_discount");
        another_amount = UJson.getString(object, "another_amount");
        another_date_start = UJson.getString(object, "another_date_start");
        another_date_end = UJson.getString(object, "another_date_end");
        another_text = UJson.getString(object, "another_text");
        another_is_pay = UJson.getBoolean(object, "another_is_pay", false);
        is_buy = UJson.getBoolean(object, "is_buy", false);
    }


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon_sales() {
        return coupon_sales;
    }

    public void setCoupon_sales(String coupon_sales) {
        this.coupon_sales = coupon_sales;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    /**
     * Getter for is_another; its name drops the is_ prefix that setIs_another keeps.
     */
    public boolean isAnother() {
        return is_another;
    }

    public void setIs_another(boolean is_another) {
        this.is_another = is_another;
    }

    public String getAnother_coupon_sales() {
        return another_coupon_sales;
    }

    public void setAnother_coupon_sales(String another_coupon_sales) {
        this.another_coupon_sales = another_coupon_sales;
    }

    public String getAnother_discount() {
        return another_discount;
    }

    public void setAnother_discount(String another_discount) {
        this.another_discount = another_discount;
    }

    public String getAnother_amount() {
        return another_amount;
    }

    public void setAnother_amount(String another_amount) {
        this.another_amount = another_amount;
    }

    public String getAnother_date_start() {
        return another_date_start;
    }

    public void setAnother_date_start(String another_date_start) {
        this.another_date_start = another_date_start;
    }

    public String getAnother_date_end() {
        return another_date_end;
    }

    public void setAnother_date_end(String another_date_end) {
        this.another_date_end = another_date_end;
    }

    public String getAnother_text() {
        return another_text;
    }

    public void setAnother_text(String another_text) {
        this.another_text = another_text;
    }

    /**
     * Returns another_is_pay; false, which is also the constructor fallback, means coupon per the
     * field note.
     */
    public boolean isAnotherPay() {
        return another_is_pay;
    }

    public void setAnother_is_pay(boolean another_is_pay) {
        this.another_is_pay = another_is_pay;
    }

    /**
     * Returns the purchase flag, which is false by the constructor fallback when is_buy is
     * missing.
     */
    public boolean is_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

}
