/*
 * Gson-filled page of gift boxes with getters only. result.info reuses CategoryInfoData for the
 * counts, and gift_boxes holds GiftBoxes entries.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of GET my/giftboxes (Gson): one page of the member's gift boxes, with the total count
 * and the number already received (info.is_get_cnt).
 */
public class GiftBoxData {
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
        private CategoryInfoData info;
        /**
         * Null when the JSON omits the key, so check before iterating.
         */
        private List<GiftBoxes> gift_boxes;

        public CategoryInfoData getInfo() {
            return info;
        }

        public List<GiftBoxes> getGift_boxes() {
            return gift_boxes;
        }
    }
}
