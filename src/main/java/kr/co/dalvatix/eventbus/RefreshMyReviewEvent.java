/*
 * Immutable review record of bid, point and comment, all kept as strings exactly as passed to the
 * constructor.
 */
package kr.co.dalvatix.eventbus;

public class RefreshMyReviewEvent {
    private String bid;
    private String point;
    private String comment;

    public RefreshMyReviewEvent(String bid, String point, String comment){
        this.bid = bid;
        this.point = point;
        this.comment = comment;
    }

    public String getBid() {
        return bid;
    }

    public String getPoint() {
        return point;
    }

    public String getComment() {
        return comment;
    }
}
