/*
 * Parses a discount response into a small tree: status on top, a DiscountSettingData for setting,
 * and a Discount_Info that in turn builds an AlertData from its alert object. Each constructor
 * takes its own JSON object and builds its children, so one call on the outer object fills
 * everything. The two nested classes are non-static, so they hold a reference to their enclosing
 * DiscountData and cannot be created without one.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class DiscountData {
    private boolean status;
    private DiscountSettingData setting;
    private Discount_Info discount_info;

    public DiscountData(JSONObject object){
        status = UJson.getBoolean(object, "status", false);
        // setting and discount_info are constructed even when their keys are absent, so their
        // getters return non-null after this constructor.
        setting = new DiscountSettingData(UJson.getJSONObject(object, "setting"));
        discount_info = new Discount_Info(UJson.getJSONObject(object, "discount_info"));
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DiscountSettingData getSetting() {
        return setting;
    }

    public void setSetting(DiscountSettingData setting) {
        this.setting = setting;
    }

    public Discount_Info getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(Discount_Info discount_info) {
        this.discount_info = discount_info;
    }
    /**
     * Holds an alert's title, content and help as three strings read from one JSON object.
     * Discount_Info creates it; outside code would need discountData.new AlertData(json).
     */
    public class AlertData {
        private String title;
        private String content;
        private String help;

        public AlertData(JSONObject object){
            title = UJson.getString(object, "title");
            content = UJson.getString(object, "content");
            help = UJson.getString(object, "help");

        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHelp() {
            return help;
        }

        public void setHelp(String help) {
            this.help = help;
        }
    }
    /**
     * Every value here except is_adult_auth and alert is kept as a string, so callers must parse
     * before comparing or doing arithmetic.
     */
    public class Discount_Info {
        private String discount;
        private String coupon_total;
        private String coupon_sell;
        private String coupon_sell_min;
        private String coupon_discount;
        private String coupon_user;
        private String amount;
        private String date_end;
        private boolean is_adult_auth;
        private AlertData alert;

        /**
         * Reads the eight string keys and the flag independently, so a missing key affects only
         * its own field.
         */
        public Discount_Info(JSONObject object){
            discount = UJson.getString(object, "discount");
            coupon_total = UJson.getString(object, "coupon_total");
            coupon_sell = UJson.getString(object, "coupon_sell");
            coupon_sell_min = UJson.getString(object, "coupon_sell_min");
            coupon_discount = UJson.getString(object, "coupon_discount");
            coupon_user = UJson.getString(object, "coupon_user");
            amount = UJson.getString(object, "amount");
            date_end = UJson.getString(object, "date_end");
            is_adult_auth = UJson.getBoolean(object, "is_adult_auth", false);
            // alert is constructed even without an alert key, so getAlert returns non-null after
            // this constructor.
            alert = new AlertData(UJson.getJSONObject(object, "alert"));
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getCoupon_total() {
            return coupon_total;
        }

        public void setCoupon_total(String coupon_total) {
            this.coupon_total = coupon_total;
        }

        public String getCoupon_sell_min() {
            return coupon_sell_min;
        }

        public void setCoupon_sell_min(String coupon_sell_min) {
            this.coupon_sell_min = coupon_sell_min;
        }

        public String getCoupon_sell() {
            return coupon_sell;
        }

        public void setCoupon_sell(String coupon_sell) {
            this.coupon_sell = coupon_sell;
        }

        public String getCoupon_discount() {
            return coupon_discount;
        }

        public void setCoupon_discount(String coupon_discount) {
            this.coupon_discount = coupon_discount;
        }

        public String getCoupon_user() {
            return coupon_user;
        }

        public void setCoupon_user(String coupon_user) {
            this.coupon_user = coupon_user;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDate_end() {
            return date_end;
        }

        public void setDate_end(String date_end) {
            this.date_end = date_end;
        }

        /**
         * The getter is spelled is_Adult_auth with a capital A, while the setter is
         * setIs_adult_auth, so callers must use each spelling as written.
         */
        public boolean is_Adult_auth() {
            return is_adult_auth;
        }

        public void setIs_adult_auth(boolean is_adult_auth) {
            this.is_adult_auth = is_adult_auth;
        }

        public AlertData getAlert() {
            return alert;
        }

        public void setAlert(AlertData alert) {
            this.alert = alert;
        }
    }
}
