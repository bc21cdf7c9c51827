/*
 * Reads the status, code and message_text of an e-book removal or restoration response at
 * construction and exposes them read-only.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of an e-book pocket update (removal or restoration). Only the envelope is read;
 * message_text is the text shown to the user on success and on failure.
 */
public class MyPocketEpubUpdateResultData {
	private boolean status;
	private String code;
	private String message_text;

	public MyPocketEpubUpdateResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		// Read regardless of status, because the text is shown on both outcomes; a missing key
		// gives whatever UJson returns for it.
		message_text = UJson.getString(result, "message_text");
	}

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage_text() {
		return message_text;
	}
}
