/*
 * Reads only the status flag and code from a response body, through UJson, for callers that parse
 * the rest of the body themselves.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Only the envelope of a raw response: status and code, read from the body text. The caller keeps
 * the raw bytes for its own parsing. Text that is not a JSON object gives status false and code "".
 */
public class APIResultData {
    private boolean status;
    private String code;

    public APIResultData(String text) {
        JSONObject object = UJson.createJsonObject(text);
        status = UJson.getBoolean(object, "status", false);
        code = UJson.getString(object, "code");
    }

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
