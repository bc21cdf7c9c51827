/*
 * Reads status, code and message from the single-volume purchase response at construction; any
 * result payload is not kept. Failure reasons arrive in message as codes.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of buying one e-book volume. Only the envelope is read; a failure message of
 * "BUY_NOT_ENOUGH_MONEY" means the coupons ran short.
 */
public class MyPocketEpubBuyResultData {
	private boolean status;
	private String code;
	private String message;

	public MyPocketEpubBuyResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		// Compare it with string equality, for example against "BUY_NOT_ENOUGH_MONEY".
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
