/*
 * Turns a history-book response into an envelope of status, token, code, message and message_text,
 * plus a nested ResultData. ResultData gets its MyPocketBookData list from
 * ArrJSon.getMyPocketBookData over the "items" array. Its InfoData reads a book title, a time
 * string and a BookStopData built from "book_stop". All parsing happens once in the constructors;
 * afterwards the getters and setters just read and replace fields. The nested classes are inner,
 * so they need an enclosing instance.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MyPocketHistoryBookResultData {
	private boolean status;
	private String token;
	private String code;
	private String message;
	private String message_text;
	private ResultData result;

	public MyPocketHistoryBookResultData(JSONObject result) {
		// Falls back to false when "status" cannot be read as a boolean.
		status = UJson.getBoolean(result, "status", false);
		token = UJson.getString(result, "token");
		code = UJson.getString(result, "code");
		message = UJson.getString(result, "message");
		message_text = UJson.getString(result, "message_text");
		// Created without a check, so getResult is non-null right after construction whatever the
		// response holds.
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
		private List<MyPocketBookData> items;
		public InfoData info;

		public ResultData(JSONObject result) {
			items = ArrJSon.getMyPocketBookData(UJson.getJSONArray(result, "items"));
			info = new InfoData(UJson.getJSONObject(result, "info"));
		}

		public List<MyPocketBookData> getItems() {
			return items;
		}

		public InfoData getinfo() {
			return info;
		}
	}

	public class InfoData {
		public String book_title;
		public String time;
		public BookStopData book_stop;

		/**
		 * Builds BookStopData without a check, so book_stop is set even when the "book_stop" key
		 * is absent.
		 */
		public InfoData(JSONObject result) {
			book_title = UJson.getString(result, "book_title");
			time = UJson.getString(result, "time");
			book_stop = new BookStopData(UJson.getJSONObject(result, "book_stop"));
		}
	}
}
