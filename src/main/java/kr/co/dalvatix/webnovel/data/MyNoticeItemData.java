/*
 * Gson-filled notice entry: text, a link and, for book notices, the book it concerns. All fields
 * are strings except book_info. Any field whose key is absent stays null, so book_info should be
 * checked before use.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * One notice of the member's notice list. type is "book", "event" or "gift"; for book notices
 * type_sub says what happened to book_info.
 */
public class MyNoticeItemData {
    private String type;
    /**
     * Read together with type "book"; for other types it carries no meaning here.
     */
    private String type_sub;
    private String title;
    private String content;
    private String link;
    private BookItemData book_info;

    public String getType() {
        return type;
    }

    public String getType_sub() {
        return type_sub;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public BookItemData getBook_info() {
        return book_info;
    }
}
