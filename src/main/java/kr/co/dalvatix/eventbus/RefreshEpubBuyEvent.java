/*
 * Holds one bid string, fixed at construction and read by getBid.
 */
package kr.co.dalvatix.eventbus;

public class RefreshEpubBuyEvent {
    private String bid;
    public RefreshEpubBuyEvent(String bid){ this.bid = bid; }
    public String getBid() { return bid; }
}
