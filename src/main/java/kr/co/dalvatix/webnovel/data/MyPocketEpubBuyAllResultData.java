/*
 * Reads only the bulk-purchase envelope at construction: status, code and message_text. The text
 * sits under message_text, not message as in the single-volume response, so the two responses
 * cannot share the same getter.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of buying several e-book volumes at once. Only the envelope is read; message_text is
 * the user-facing text shown when the purchase fails.
 */
public class MyPocketEpubBuyAllResultData {
	private boolean status;
	private String code;
	private String message_text;

	public MyPocketEpubBuyAllResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		// Read whatever status is, so success responses keep their text too.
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
