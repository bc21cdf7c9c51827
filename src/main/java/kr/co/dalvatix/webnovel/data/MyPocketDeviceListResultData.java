/*
 * Parses a JSON response holding status, token, code and message at the top level and a result
 * object below it. ResultData splits that result into four parts: notice strings via ArrJSon, a
 * list of MyPocketDeviceData built by its own helper, an InfoData with nickname and isUseDevice,
 * and a RequestsData with device_id, os_type and model_name. Construction runs top down: the outer
 * constructor builds ResultData, which builds the other three inner objects.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPocketDeviceListResultData {
    private boolean status;
    private String token;
    private String code;
    private String message;

    private ResultData result;

    public MyPocketDeviceListResultData(JSONObject jsonObject) {
        status = UJson.getBoolean(jsonObject, "status", false);
        token = UJson.getString(jsonObject, "token");
        code = UJson.getString(jsonObject, "code");
        message = UJson.getString(jsonObject, "message");
        // ResultData, InfoData and RequestsData are non-static inner classes, so each needs this
        // outer instance. All three are always created, so result, info and requests are non-null
        // straight after construction.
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


    public ResultData getResult() {
        return result;
    }

    public void setResult(ResultData result) {
        this.result = result;
    }

    public class ResultData {

        private List<String> notice;
        private List<MyPocketDeviceData> items;
        private InfoData info;
        private RequestsData requests;

        public ResultData(JSONObject jsonObject) {
            notice = ArrJSon.getString(UJson.getJSONArray(jsonObject, "notice"));
            items = getMyPocketDeviceData(UJson.getJSONArray(jsonObject, "items"));
            info = new InfoData(UJson.getJSONObject(jsonObject, "info"));
            requests = new RequestsData(UJson.getJSONObject(jsonObject, "requests"));
        }
        /**
         * Returns a list in array order, empty for a null array. An element whose getJSONObject
         * call or MyPocketDeviceData constructor throws is skipped, so two good entries around one
         * non-object entry give a list of two.
         */
        private List<MyPocketDeviceData> getMyPocketDeviceData(JSONArray jsonArray) {
            List<MyPocketDeviceData> result = new ArrayList<>();
            if(jsonArray != null) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    try {
                        result.add(new MyPocketDeviceData(jsonArray.getJSONObject(i)));
                    } catch (Exception ignore) {
                    }
                }
            }
            return result;
        }
        public InfoData getInfo() {
            return info;
        }

        public List<MyPocketDeviceData> getItems() {
            return items;
        }
        public List<String> getNotice() {
            return notice;
        }
        public RequestsData getRequests() {
            return requests;
        }
    }

    /**
     * Fields are public and have no accessors; isUseDevice is kept as a string, not converted to a
     * boolean.
     */
    public class InfoData {
        public String nickname;
        public String isUseDevice;


        public InfoData(JSONObject jsonObject) {
            nickname = UJson.getString(jsonObject, "nickname");
            isUseDevice = UJson.getString(jsonObject, "isUseDevice");
        }
    }
    /**
     * Its three fields use the same keys as the matching fields of MyPocketDeviceData, but here
     * they are read from the requests object, not from items.
     */
    public class RequestsData {
        public String device_id;
        public String os_type;
        public String model_name;



        public RequestsData(JSONObject jsonObject) {
            device_id = UJson.getString(jsonObject, "device_id");
            os_type = UJson.getString(jsonObject, "os_type");
            model_name = UJson.getString(jsonObject, "model_name");
        }
    }
}
