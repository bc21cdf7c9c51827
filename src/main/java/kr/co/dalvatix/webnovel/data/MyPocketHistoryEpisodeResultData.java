/*
 * Reads only status and code of the episode history update at construction. Any result payload is
 * dropped, so callers can only tell success from failure.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of the episode history update. Only the envelope is read.
 */
public class MyPocketHistoryEpisodeResultData {
	private boolean status;
	private String code;

	public MyPocketHistoryEpisodeResultData(JSONObject result) {
		// A missing key reads as false, so an empty or odd response counts as a failed update.
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
	}

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}
}
