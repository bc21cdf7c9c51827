/*
 * Gson-filled response with getters only. The outer status and code describe the request as a
 * whole, while each entry in result.coupons carries its own outcome through CouponsData.isStatus()
 * and getMessage().
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of POST bonuscoupon (Gson): one result per coupon asked for, plus alerts to show.
 */
public class BonusCouponData {
    private boolean status;
    private String code;
    private String message;
    private ResultData result;
    private CheckupData checkup;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public class ResultData {
        /**
         * Gson fills these by field name rather than through the JSONObject constructor of
         * CouponsData; checked has no JSON key and keeps its default of false.
         */
        private List<CouponsData> coupons;
        private List<ViewerAlertArray> alert_lists;

        public List<CouponsData> getCoupons() {
            return coupons;
        }

        public List<ViewerAlertArray> getAlert_lists() {
            return alert_lists;
        }
    }
}
