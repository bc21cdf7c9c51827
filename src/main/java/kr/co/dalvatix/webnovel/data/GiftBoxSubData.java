/*
 * Gson-filled response for one gift box: the envelope holds result, which holds the gift box,
 * which holds its items. The inner GiftBoxData is a different type from the top-level GiftBoxData,
 * which is a page of boxes; within this file the name refers to the inner class.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of GET my/giftbox (Gson): the content of one gift box.
 */
public class GiftBoxSubData {
    private boolean status;
    private String code;
    private ResultData result;
    private CheckupData checkup;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public ResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public class ResultData {
        /**
         * Refers to the inner GiftBoxSubData.GiftBoxData, which shadows the GiftBoxData class of
         * the same package.
         */
        private GiftBoxData gift_box;

        public GiftBoxData getGift_box() {
            return gift_box;
        }
    }

    /**
     * The gift box: its id, title, text, kind, link and the items inside it.
     */
    public class GiftBoxData {
        private String gift_box_id;
        private String title;
        private String content;
        /**
         * Kept as the server's string; no kinds are checked here.
         */
        private String gift_type;
        private String link;
        /**
         * Null if the JSON lacks items; Gson builds each GiftBoxSubItemData by field name.
         */
        private List<GiftBoxSubItemData> items;

        public String getGift_box_id() {
            return gift_box_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getGift_type() {
            return gift_type;
        }

        public String getLink() {
            return link;
        }

        public List<GiftBoxSubItemData> getItems() {
            return items;
        }
    }
}
