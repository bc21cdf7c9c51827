/*
 * Serves two roles. Gson fills status, code, result and checkup from the notice response, while
 * the constructor builds list rows that set only type and item. A row object therefore has null
 * envelope fields and false status. A parsed response has null type and item unless the JSON
 * carries those keys.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of GET my/notices (Gson), and also a row of the notice list: the row's type is the
 * notice's type ("book", "event", "gift") or "options_title" / "loadmore" for rows without item.
 */
public class MyNoticeData {
    private String type;
    private boolean status;
    private String code;
    private ResultData result;
    private CheckupData checkup;
    private MyNoticeItemData item;

    /**
     * Sets only the row fields; the envelope fields stay unset. item can be null for header and
     * load-more rows.
     */
    public MyNoticeData(String type, MyNoticeItemData item) {
        this.type = type;
        this.item = item;
    }

    public String getType() {
        return type;
    }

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

    public MyNoticeItemData getItem() {
        return item;
    }

    public class ResultData {
        /**
         * Category info for the list header; null when the key is absent.
         */
        private CategoryInfoData info;
        private List<MyNoticeItemData> items;

        public CategoryInfoData getInfo() {
            return info;
        }

        public List<MyNoticeItemData> getItems() {
            return items;
        }
    }
}
