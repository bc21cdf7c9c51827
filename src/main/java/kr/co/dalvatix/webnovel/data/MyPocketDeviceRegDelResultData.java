/*
 * Reads the three envelope strings at construction and keeps them read-only; any result payload is
 * ignored. status falls back to false, so a response without the key is treated as a failure, and
 * message then holds the reason.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of a pocket device registration or removal. Only the envelope is read; on failure the
 * message carries a code such as "DEVICE_HAVE_MAX" or "DEVICE_HAVE_MAX_EDIT".
 */
public class MyPocketDeviceRegDelResultData {
	private boolean status;
	private String code;
	/**
	 * Compare it with exact string equality: "DEVICE_HAVE_MAX" and "DEVICE_HAVE_MAX_EDIT" are
	 * different values, and neither is a prefix match.
	 */
	private String message;

	public MyPocketDeviceRegDelResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		message = UJson.getString(result, "message");
	}

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
