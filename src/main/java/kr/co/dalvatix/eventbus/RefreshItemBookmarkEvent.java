/*
 * Bookmark change built empty and then filled by setBookMarkData with a type, a bid, a like flag
 * and the like count as text; until then the getters return null or false. FragmentAll matches
 * rows on bid and applies the values only for type "bookmark".
 */
package kr.co.dalvatix.eventbus;

public class RefreshItemBookmarkEvent {
    private String type;
    private String bid;
    private boolean like;
    private String like_count;

    public RefreshItemBookmarkEvent(){}

    public void setBookMarkData(String type, String bid, boolean like, String like_count){
        this.type = type;
        this.bid = bid;
        this.like = like;
        this.like_count = like_count;
    }

    public String getBid() {
        return bid;
    }

    public boolean getLike() {
        return like;
    }

    public String getType() {
        return type;
    }

    public String getLike_count() {
        return like_count;
    }
}
