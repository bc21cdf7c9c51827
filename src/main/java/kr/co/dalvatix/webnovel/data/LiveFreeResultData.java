/*
 * Parses the live-free response through three nested constructors: the envelope, then result with
 * its own status, code and link, then the alert texts. The outer status and result.status are
 * separate values, and each falls back to false on its own when its key is missing. Every nested
 * object is always constructed, so getResult().getAlert() returns an object even when the server
 * sends no alert.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of the "live free" request of a book page, parsed from its text. result.status says
 * whether the free pass was given; otherwise result.code says why (300: log in first, 400: identity
 * check needed at code_link, other: just show the alert).
 */
public class LiveFreeResultData {
    private boolean status;
    private String code;
    private ResultData result;

    public LiveFreeResultData(JSONObject object) {
        status = UJson.getBoolean(object, "status", false);
        code = UJson.getString(object, "code");
        result = new ResultData(UJson.getJSONObject(object, "result"));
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

    public class ResultData {
        /**
         * Separate from the envelope's status. Only this flag tells whether the pass was given; it
         * is false if the key is missing.
         */
        private boolean status;
        /**
         * Kept as a string, so compare it with "300" or "400" as text, not as a number.
         */
        private String code;
        /**
         * Read for every response, whatever the code, so a caller must pick by code before using
         * it.
         */
        private String code_link;
        private AlertContextData alert;

        public ResultData(JSONObject object) {
            status = UJson.getBoolean(object, "status", false);
            code = UJson.getString(object, "code");
            code_link = UJson.getString(object, "code_link");
            alert = new AlertContextData(UJson.getJSONObject(object, "alert"));
        }

        public boolean isStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public String getCode_link() {
            return code_link;
        }

        public AlertContextData getAlert() {
            return alert;
        }
    }

    /**
     * Copies title and content as they are sent; no fallback text is supplied here for a missing
     * key.
     */
    public class AlertContextData {
        private String title;
        private String content;

        public AlertContextData(JSONObject object) {
            title = UJson.getString(object, "title");
            content = UJson.getString(object, "content");
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
