/*
 * Pairs a BookItemData with a bid; setFreeItemData can replace the item later while the bid stays
 * fixed.
 */
package kr.co.dalvatix.eventbus;

import kr.co.dalvatix.webnovel.data.BookItemData;

public class RefreshItemFreeEvent {

    private BookItemData data;
    private String bid;

    public RefreshItemFreeEvent(BookItemData data, String bid){
        this.data = data;
        this.bid = bid;
    }

    public void setFreeItemData(BookItemData data){
        this.data = data;
    }

    public BookItemData getFreeItemData() {
        return data;
    }

    public String getBid() {
        return bid;
    }
}
