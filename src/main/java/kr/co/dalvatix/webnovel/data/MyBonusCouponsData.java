/*
 * Gson model of the bonus coupon envelope. result wraps the coupon list, and each entry is a
 * MyBonusCouponsItem. Absent keys leave fields null, so getResult() and then getCoupons() can each
 * return null.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of GET my/bonuscoupon (Gson): the member's bonus coupons.
 */
public class MyBonusCouponsData {
    private boolean status;
    private String code;
    private ResultData result;
    private CheckupData checkup;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public ResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public class ResultData {
        /**
         * Coupons come in the JSON array's order; null when the key is missing.
         */
        private List<MyBonusCouponsItem> coupons;

        public List<MyBonusCouponsItem> getCoupons() {
            return coupons;
        }
    }
}
