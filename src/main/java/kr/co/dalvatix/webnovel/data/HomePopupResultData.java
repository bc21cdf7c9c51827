/*
 * Models the home gift popup response as plain fields that Gson fills from matching JSON keys. The
 * envelope holds result, which pairs the popup-wide info with the list of gifts. Each gift carries
 * its book, an expiry string and lists of coloured text pieces. Nothing here converts types, so
 * closeday and date_expire stay strings for the caller to parse. Any object or list absent from
 * the JSON stays null.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of GET home/popup (Gson): the gift popup of the home screen, its title and how many
 * days "don't show again" hides it.
 */
public class HomePopupResultData {
    private boolean status;
    private String code;
    private ResultData result;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public ResultData getResult() {
        return result;
    }

    public class ResultData {
        private InfoData info;
        /**
         * Despite the singular name, this is the whole gift list; it is null when the key is
         * absent.
         */
        private List<HomeGiftPopupData> item;

        public InfoData getInfo() {
            return info;
        }

        public List<HomeGiftPopupData> getItem() {
            return item;
        }
    }

    public class InfoData {
        private String popup_title;
        /**
         * Kept as a string, so the caller must parse the day count; a non-numeric value is not
         * caught here.
         */
        private String closeday;

        public String getPopup_title() {
            return popup_title;
        }

        public String getCloseday() {
            return closeday;
        }
    }

    /**
     * One gift of the popup; gift_type "A" is a free pass for the book in book_info.
     */
    public class HomeGiftPopupData {
        /**
         * Compared as a string; no other gift type is interpreted by this class.
         */
        private String gift_type;
        private String date_expire;  // "yyyy-MM-dd HH:mm:ss"
        private GiftBoxBookInfo book_info;
        /**
         * Both coloured-text lists come straight from the JSON arrays in their order; either is
         * null when its key is missing.
         */
        private List<DualColorTextData> date_code;
        private List<DualColorTextData> sub_code;
        private List<GiftBoxSubTitles> sub_titles;

        public String getGift_type() {
            return gift_type;
        }

        public String getDate_expire() {
            return date_expire;
        }

        public GiftBoxBookInfo getBook_info() {
            return book_info;
        }

        public List<DualColorTextData> getDate_code() {
            return date_code;
        }

        public List<DualColorTextData> getSub_code() {
            return sub_code;
        }

        public List<GiftBoxSubTitles> getSub_titles() {
            return sub_titles;
        }
    }
}
