/*
 * Holds a yes/no flag and two time strings read from a JSON object, and exposes the flag as a
 * boolean.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class AdultTimeData {
    private String a_time_yn;
    private String a_stime;
    private String a_etime;


    public AdultTimeData(JSONObject jsonObject) {
        // A missing flag defaults to "N". Only the exact string "Y" makes isA_time_yn true, and
        // the setter writes back "Y" or "N".
        a_time_yn = UJson.getString(jsonObject, "a_time_yn", "N");
        a_stime = UJson.getString(jsonObject, "a_stime");
        a_etime = UJson.getString(jsonObject, "a_etime");
    }

    public boolean isA_time_yn() {
        return a_time_yn.equals("Y");
    }

    public void setA_time_yn(boolean a_time_yn) {
        this.a_time_yn = a_time_yn ? "Y" : "N";
    }

    public String getA_stime() {
        return a_stime;
    }

    public void setA_stime(String a_stime) {
        this.a_stime = a_stime;
    }

    public String getA_etime() {
        return a_etime;
    }

    public void setA_etime(String a_etime) {
        this.a_etime = a_etime;
    }
}
