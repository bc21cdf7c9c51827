/*
 * Holds one device record, copying the id, os_type, device_id, model_name and reg_date keys of a
 * JSON object into string fields of the same names. The only constructor takes a JSON object, and
 * setters allow each field to be replaced afterward.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MyPocketDeviceData {

    private String id;
    private String os_type;
    private String device_id;
    private String model_name;
    private String reg_date;

    /**
     * All five values stay strings; reg_date is kept as given, without any date parsing.
     */
    public MyPocketDeviceData(JSONObject jsonObject) {
        id = UJson.getString(jsonObject, "id");
        os_type = UJson.getString(jsonObject, "os_type");
        device_id = UJson.getString(jsonObject, "device_id");
        model_name = UJson.getString(jsonObject, "model_name");
        reg_date = UJson.getString(jsonObject, "reg_date");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }
}
