/*
 * Plain mutable holder for a bookmark's id and bell value, both kept as strings, with no
 * constructor logic or parsing, only a getter and setter per field.
 */
package kr.co.dalvatix.webnovel.data;

public class MyBookMarkData {
    private String bookmark_id;
    private String bookmark_bell;

    public String getBookmark_id() {
        return bookmark_id;
    }

    public void setBookmark_id(String bookmark_id) {
        this.bookmark_id = bookmark_id;
    }

    public String getBookmark_bell() {
        return bookmark_bell;
    }

    public void setBookmark_bell(String bookmark_bell) {
        this.bookmark_bell = bookmark_bell;
    }
}
