/*
 * Gson model of the envelope returned when a bookmark's alarm is changed, with message and checkup
 * beside status and code. result wraps a single MyBookMarkData. Any absent key leaves its field
 * null.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST bookmarks (Gson), the change of a bookmark's alarm: the bookmark's new bell
 * value.
 */
public class MyBookMarksData {
    private boolean status;
    private String code;
    private String message;
    private ResultData result;
    private CheckupData checkup;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public class ResultData {
        /**
         * Null when the response has no bookmark key, so check it before reading the bell value.
         */
        private MyBookMarkData bookmark;

        public MyBookMarkData getBookmark() {
            return bookmark;
        }
    }
}
