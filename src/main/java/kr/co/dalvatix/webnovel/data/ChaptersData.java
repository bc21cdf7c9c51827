/*
 * Parses one chapter-list response. The outer object keeps status, token, message and code, and
 * passes the result and checkup objects to their own parsers. ResultData, an inner class, turns
 * the items array into ChapterItemData rows and reads the info and requests objects. The whole
 * tree is built top-down from the constructor, so a single call on the response JSON fills it.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChaptersData {
    private boolean status;
    private String token;
    private String message;
    private ResultData result;
    private String code;
    private CheckupData checkup;

    public ChaptersData(JSONObject object){
        status = UJson.getBoolean(object, "status", false);
        token = UJson.getString(object, "token");
        message = UJson.getString(object, "message");
        code = UJson.getString(object, "code");
        // result and checkup are constructed even when their keys are absent, so getResult and
        // getCheckup return non-null after this constructor.
        result = new ResultData(UJson.getJSONObject(object, "result"));
        checkup = new CheckupData(UJson.getJSONObject(object, "checkup"));
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultData getResult() {
        return result;
    }

    public void setResult(ResultData result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing ChaptersData; code
     * outside would have to write chaptersData.new ResultData(json).
     */
    public class ResultData{
        private List<ChapterItemData> items;
        private ChaptersInfoData info;
        private ChaptersRequestData request;

        public ResultData(JSONObject object){
            items = getChapterItemData(UJson.getJSONArray(object, "items"));
            info = new ChaptersInfoData(UJson.getJSONObject(object, "info"));
            // The JSON key read here is requests, while the field and getter use request.
            request = new ChaptersRequestData(UJson.getJSONObject(object, "requests"));
        }
        /**
         * A null array yields an empty list. An element that is not a JSONObject, or whose
         * ChapterItemData constructor throws, is skipped silently. For example, an array of 3 with
         * a string at index 1 gives a list of 2, so list indices may not match array indices.
         */
        private List<ChapterItemData> getChapterItemData(JSONArray array) {
            List<ChapterItemData> result = new ArrayList<ChapterItemData>();

            if (array != null) {
                for (int ii = 0; ii < array.length(); ii++) {
                    try{
                        JSONObject json = array.getJSONObject(ii);
                        ChapterItemData itemsData = new ChapterItemData(json);
                        result.add(itemsData);
                    }catch (Exception e){ }
                }
            }
            return result;
        }
        public List<ChapterItemData> getItems() {
            return items;
        }

        public void setItems(List<ChapterItemData> items) {
            this.items = items;
        }

        public ChaptersInfoData getInfo() {
            return info;
        }

        public void setInfo(ChaptersInfoData info) {
            this.info = info;
        }

        public ChaptersRequestData getRequest() {
            return request;
        }

        public void setRequest(ChaptersRequestData request) {
            this.request = request;
        }
    }
}
