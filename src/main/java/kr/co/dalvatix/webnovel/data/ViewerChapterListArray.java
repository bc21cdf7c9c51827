/*
 * A chapter-list entry holding a book's id and title, chapter id and number, payment, adult and
 * extra flags, alert bubbles and a cookie alert. Unlike ViewerChapterData it has no constructor
 * from JSON; every field starts at Java's default, null or false, and is filled only through the
 * setters.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class ViewerChapterListArray {
    private String               bid;
    private String               book_title;
    private String               cid;
    private String               no;
    /**
     * The four flags drop the is_ prefix used by ViewerChapterData, so their getters follow the
     * isPayable form.
     */
    private boolean              payable;
    private boolean              paid;
    private boolean              adult;
    private boolean              extra;
    private String               no_extra;
    /**
     * alert_list is singular here but holds the same ViewerAlertArray items as alert_lists in
     * ViewerChapterData; it stays null until setAlert_list is called.
     */
    private List<ViewerAlertArray> alert_list;
    /**
     * cookie_alert and cookie_alert_content mirror the pair in ViewerChapterData, but nothing in
     * this class builds the content object.
     */
    private String               cookie_alert;
    private ViewerAlertArray       cookie_alert_content;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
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

    public boolean isPayable() {
        return payable;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    public String getNo_extra() {
        return no_extra;
    }

    public void setNo_extra(String no_extra) {
        this.no_extra = no_extra;
    }

    public List<ViewerAlertArray> getAlert_list() {
        return alert_list;
    }

    public void setAlert_list(List<ViewerAlertArray> alert_list) {
        this.alert_list = alert_list;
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
}
