/*
 * Reads a push-consent reply from JSON into a status flag plus the consent value and date strings,
 * and exposes them through plain getters and setters.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class PushAgreeData {

    /*
    "status": true,
        "push_yn": "Y",
        "date": "yyyy-mm-dd hh:ii:ss"
     */
    private boolean status;
    private String push_yn;
    private String date;

    public PushAgreeData(JSONObject jsonObject) {

        // false is passed as the default, so a reply without "status" reads the same as an
        // unsuccessful one.
        status = UJson.getBoolean(jsonObject, "status", false);
        // Kept as the raw string, as in the sample's "Y", and not turned into a boolean.
        push_yn = UJson.getString(jsonObject, "push_yn");
        date = UJson.getString(jsonObject, "date");
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getPush_yn() {
        return push_yn;
    }

    public void setPush_yn(String push_yn) {
        this.push_yn = push_yn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
