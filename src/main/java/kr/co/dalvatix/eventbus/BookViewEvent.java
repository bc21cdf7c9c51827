/*
 * Immutable pair of ids, fixed at construction and only read afterwards by subscribers.
 */
package kr.co.dalvatix.eventbus;

/**
 * Posted by the viewer when a chapter has been opened: the book id and the chapter id, either of
 * which may be "".
 */
public class BookViewEvent {
    private String bid;
    private String cid;

    public BookViewEvent(String bid, String cid) {
        this.bid = bid;
        this.cid = cid;
    }

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }
}
