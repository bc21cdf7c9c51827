/*
 * Gson model of the notice-settings envelope, used both for reading and for saving. result.options
 * holds the NoticeSetOptionsData. Absent keys leave fields null.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of GET and POST my/receive/book_notice (Gson): the member's notice settings.
 */
public class MyNoticeSetData {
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
         * The settings as the server returns them; null if the key is missing.
         */
        private NoticeSetOptionsData options;

        public NoticeSetOptionsData getOptions() {
            return options;
        }
    }
}
