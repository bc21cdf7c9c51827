/*
 * This constructor reads every part through UJson with a default. It always builds the nested
 * result and checkup objects, even when their keys are absent, so getResult() and getCheckup() are
 * never null after it. Objects that Gson fills skip this constructor, and then those fields are
 * null if the key is missing.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of the bookmark add/delete calls. POST bookmark/{bid} is parsed here from its text,
 * the delete from the favourites list by Gson; both give the book's new bookmark state.
 */
public class BookMarkData {
    private boolean status;
    private String code;
    private ResultData result;
    private CheckupData checkup;

    public BookMarkData(JSONObject object) {
        status = UJson.getBoolean(object, "status", false);
        code = UJson.getString(object, "code");
        result = new ResultData(UJson.getJSONObject(object, "result"));
        checkup = new CheckupData(UJson.getJSONObject(object, "checkup"));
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

    /**
     * Inner, non-static class, so it is created through an outer instance, as the constructor
     * above does.
     */
    public class ResultData {
        private boolean is_my_bookmark;
        /**
         * Kept as the count string the server sends, not parsed into a number.
         */
        private String count_bookmark;

        public ResultData(JSONObject object) {
            is_my_bookmark = UJson.getBoolean(object, "is_my_bookmark", false);
            count_bookmark = UJson.getString(object, "count_bookmark");
        }

        public boolean is_my_bookmark() {
            return is_my_bookmark;
        }

        public String getCount_bookmark() {
            return count_bookmark;
        }
    }
}
