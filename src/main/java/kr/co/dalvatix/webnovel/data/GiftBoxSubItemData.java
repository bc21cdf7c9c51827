/*
 * Holds one sub-item of a gift box entry. It has no constructor of its own, so every field starts
 * null and is filled only through setters.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class GiftBoxSubItemData {
    private String title; // 선물명
    private String content; // ""
    private String date_expire; // 유효기간
    /**
     * The count is kept as a string, as the sample "0" shows, and no numeric parsing happens here.
     */
    private String item_count; // "0"
    /**
     * Nested text block of type GiftBoxSubTitles; it stays null until setTexts is called.
     */
    private GiftBoxSubTitles texts;


    private String item_type; // 선물종류-릴레이 시 relay

    private GiftBoxBookInfo book_info; // 릴레이 시 null값 아님

    /**
     * Both lists are stored and returned by reference exactly as the setters receive them, with no
     * empty default, so callers must handle null.
     */
    private List<DualColorTextData> date_code;
    private List<DualColorTextData> sub_code; // 이벤트  코드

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

    public String getDate_expire() {
        return date_expire;
    }

    public void setDate_expire(String date_expire) {
        this.date_expire = date_expire;
    }

    public String getItem_count() {
        return item_count;
    }

    public void setItem_count(String item_count) {
        this.item_count = item_count;
    }

    public GiftBoxSubTitles getTexts() {
        return texts;
    }

    public void setTexts(GiftBoxSubTitles texts) {
        this.texts = texts;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public GiftBoxBookInfo getBook_info() {
        return book_info;
    }

    public void setBook_info(GiftBoxBookInfo book_info) {
        this.book_info = book_info;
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
}
