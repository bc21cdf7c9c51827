/*
 * Parses a JSON response whose top level holds status, token, code and two message strings, plus a
 * result object. That result object holds a list of tip strings and a list of MyPocketEpisodeData
 * items. The outer constructor reads the top level, then builds ResultData, which builds InfoData,
 * and list conversion is left to ArrJSon.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MyPocketAllBuyResultData {
    private boolean status;
    private String token;
    private String code;
    private String message;
    private String message_text;
    private ResultData result;

    public MyPocketAllBuyResultData(JSONObject jsonObject) {
        status = UJson.getBoolean(jsonObject, "status", false);
        token = UJson.getString(jsonObject, "token");
        code = UJson.getString(jsonObject, "code");
        message = UJson.getString(jsonObject, "message");
        message_text = UJson.getString(jsonObject, "message_text");
        // ResultData is always created here, so getResult returns null only if setResult is given
        // null. ResultData and InfoData are non-static inner classes, each tied to this outer
        // instance.
        result = new ResultData(UJson.getJSONObject(jsonObject, "result"));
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_text() {
        return message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    public ResultData getResult() {
        return result;
    }

    public void setResult(ResultData result) {
        this.result = result;
    }


    /**
     * Has only a getter; tip is set once in the constructor, from the tip array of the info
     * object.
     */
    public class InfoData {
        private List<String> tip;

        public InfoData(JSONObject jsonObject) {
            tip = ArrJSon.getString(UJson.getJSONArray(jsonObject, "tip"));
        }

        public List<String> getTip() {
            return tip;
        }
    }

    public class ResultData {
        private InfoData info;
        private List<MyPocketEpisodeData> items;

        public ResultData(JSONObject jsonObject) {
            info = new InfoData(UJson.getJSONObject(jsonObject, "info"));
            items = ArrJSon.getMyPocketEpisodeData(UJson.getJSONArray(jsonObject, "items"));
        }

        public InfoData getInfo() {
            return info;
        }

        public List<MyPocketEpisodeData> getItems() {
            return items;
        }
    }
}
