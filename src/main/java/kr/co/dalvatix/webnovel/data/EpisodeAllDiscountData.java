/*
 * Reads six keys from a JSON object into strings, among them a code, a discount value, two counts,
 * and end_date and end_date_text kept separately. Nothing is parsed or compared here. Callers
 * convert the counts and discount to numbers, and the date to a date type, themselves.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class EpisodeAllDiscountData {
    private String discount_code;
    private String discount;
    private String count_sale;
    private String count_origin;
    private String end_date;
    private String end_date_text;
    /**
     * Each key is read on its own, with no cross-check between count_sale and count_origin or
     * between end_date and end_date_text.
     */
    public EpisodeAllDiscountData(JSONObject object){
        discount_code = UJson.getString(object, "discount_code");
        discount = UJson.getString(object, "discount");
        count_sale = UJson.getString(object, "count_sale");
        count_origin = UJson.getString(object, "count_origin");
        end_date = UJson.getString(object, "end_date");
        end_date_text = UJson.getString(object, "end_date_text");
    }
    public String getDiscount_code() {
        return discount_code;
    }

    public void setDiscount_code(String discount_code) {
        this.discount_code = discount_code;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCount_sale() {
        return count_sale;
    }

    public void setCount_sale(String count_sale) {
        this.count_sale = count_sale;
    }

    public String getCount_origin() {
        return count_origin;
    }

    public void setCount_origin(String count_origin) {
        this.count_origin = count_origin;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_date_text() {
        return end_date_text;
    }

    public void setEnd_date_text(String end_date_text) {
        this.end_date_text = end_date_text;
    }
}
