/*
 * Holds one bid string, set in the constructor and read by getBid.
 */
package kr.co.dalvatix.eventbus;

public class RefreshFreeEvent {
    private String bid;
    public RefreshFreeEvent(String bid){ this.bid = bid; }
    public String getBid() { return bid; }
}
