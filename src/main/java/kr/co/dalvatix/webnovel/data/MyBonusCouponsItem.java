/*
 * Gson-filled coupon entry. expire is kept as the server's string, with no date parsing here.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * One bonus coupon of the member: its title, coupon text, expiry and the books it applies to.
 */
public class MyBonusCouponsItem {
    private String title;
    private String coupon;
    private String expire;
    /**
     * The books the coupon applies to, in array order; null when the key is absent.
     */
    private List<BookItemData> items;

    public String getTitle() {
        return title;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getExpire() {
        return expire;
    }

    public List<BookItemData> getItems() {
        return items;
    }
}
