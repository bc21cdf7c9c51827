/*
 * Plain holder for one shelf list row; bIsDelete starts false.
 */
package kr.co.dalvatix.webnovel.base;

public class BookShelfListData{
    public String bookID = null;
    public String bookName = null;
    public String thumbName = null;
    public boolean bIsDelete = false;
}
