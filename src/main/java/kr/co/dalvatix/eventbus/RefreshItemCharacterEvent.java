/*
 * Character update built empty and then filled by one of two setters: setLikeData stores the type,
 * id and like flag, and setVoteData stores the type, id and a BuffData list. Each setter leaves
 * the other's extra field untouched, so a reader should use the type to pick the getter that holds
 * data.
 */
package kr.co.dalvatix.eventbus;

import java.util.List;

import kr.co.dalvatix.webnovel.data.BuffData;

public class RefreshItemCharacterEvent {
    private String type;
    private String character_id;
    private boolean like;
    private List<BuffData> arrBuffData;

    public RefreshItemCharacterEvent() {
    }

    public void setLikeData(String type, String character_id, boolean like) {
        this.type = type;
        this.character_id = character_id;
        this.like = like;
    }

    public String getCharacter_id() {
        return character_id;
    }

    public boolean getLike() {
        return like;
    }

    public void setVoteData(String type, String character_id, List<BuffData> arrBuffData) {
        this.type = type;
        this.character_id = character_id;
        this.arrBuffData = arrBuffData;
    }

    public List<BuffData> getArrBuffData() {
        return arrBuffData;
    }

    public String getType() {
        return type;
    }
}
