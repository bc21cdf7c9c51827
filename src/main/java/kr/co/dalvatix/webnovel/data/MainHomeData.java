/*
 * Holds the home-screen envelope: status, code, the MainHomeResultData payload and a CheckupData
 * block. The JSONObject constructor builds result and checkup unconditionally, so both getters
 * return objects after manual parsing. When Gson fills the class instead, the class has no
 * no-argument constructor and Gson does not run this one, so absent keys leave those fields null.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of the home, zone home, genre home and promotion calls. The home and zone home texts
 * are parsed here (they are also cached as files and parsed again later); the genre and promotion
 * responses come through Gson.
 */
public class MainHomeData {
    private boolean status;
    private String code;
    private MainHomeResultData result;
    private CheckupData checkup;

    public MainHomeData(JSONObject object) {
        status = UJson.getBoolean(object, "status", false);
        code = UJson.getString(object, "code");
        result = new MainHomeResultData(UJson.getJSONObject(object, "result"));
        // Built even when the response has no checkup key, so code that reads getCheckup() after
        // manual parsing need not null-check it.
        checkup = new CheckupData(UJson.getJSONObject(object, "checkup"));
    }

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public MainHomeResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }
}
