/*
 * Parses the popup_mini JSON eagerly through a chain of constructors. The outer constructor reads
 * status and code, passes the result object to ResultData, and ResultData passes link_data to
 * HomeLinkData. Each level is created unconditionally, so getResult() and getLink_data() always
 * return objects after construction. What they hold when a key is missing depends on UJson and
 * HomeLinkData.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of GET home/popup_mini, parsed from its text: the link of the small floating home
 * banner.
 */
public class HomePopupMiniResultData {
    private boolean status;
    private String code;
    private ResultData result;

    public HomePopupMiniResultData(JSONObject object) {
        // The third argument makes a missing status read as false, so a response without the key
        // counts as a failure.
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

    /**
     * ResultData is a non-static inner class, so it needs an enclosing instance; here it is only
     * created inside the outer constructor.
     */
    public class ResultData {
        private HomeLinkData link_data;

        public ResultData(JSONObject object) {
            link_data = new HomeLinkData(UJson.getJSONObject(object, "link_data"));
        }

        public HomeLinkData getLink_data() {
            return link_data;
        }
    }
}
