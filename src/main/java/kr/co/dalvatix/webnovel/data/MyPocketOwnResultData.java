/*
 * Turns an ownership response into the usual envelope of status, token, code, message and
 * message_text, plus a ResultData. ResultData holds an InfoData, whose tip strings come from
 * ArrJSon.getString over "tip", and a MyPocketEpisodeData list that ArrJSon.getMyPocketEpisodeData
 * builds from "items". Each item is therefore built through whatever that helper does with the
 * JSON objects. Construction parses everything at once; later access goes through getters.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MyPocketOwnResultData {
	private boolean status;
	private String token;
	private String code;
	private String message;
	private String message_text;
	private ResultData result;

	public MyPocketOwnResultData(JSONObject result) {
		// Uses false as the fallback when "status" is missing or unreadable.
		status = UJson.getBoolean(result, "status", false);
		token = UJson.getString(result, "token");
		code = UJson.getString(result, "code");
		message = UJson.getString(result, "message");
		message_text = UJson.getString(result, "message_text");
		this.result = new ResultData(UJson.getJSONObject(result, "result"));
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_text() {
		return message_text;
	}

	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}

	public ResultData getResult() {
		return result;
	}

	public void setResult(ResultData result) {
		this.result = result;
	}

	public class ResultData {
		private InfoData info;
		private List<MyPocketEpisodeData> items;

		public ResultData(JSONObject result) {
			// InfoData is built without a check, so getInfo returns an object whether or not the
			// response has an "info" key.
			info = new InfoData(UJson.getJSONObject(result, "info"));
			items = ArrJSon.getMyPocketEpisodeData(UJson.getJSONArray(result, "items"));
		}

		public InfoData getInfo() {
			return info;
		}

		public List<MyPocketEpisodeData> getItems() {
			return items;
		}
	}

	public class InfoData {
		private List<String> tip;

		public InfoData(JSONObject result) {
			tip = ArrJSon.getString(UJson.getJSONArray(result, "tip"));
		}

		public List<String> getTip() {
			return tip;
		}
	}
}
