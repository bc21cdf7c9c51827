/*
 * Parses one book's episode sync response in a chain of constructors. The envelope builds
 * ResultData, which converts result.items through ArrJSon and builds InfoData, which in turn
 * builds BookStopData. Callers read the episodes through getItems(), and the book state through
 * getinfo() or the public info field. time, is_use and book_title stay strings as sent.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response wrapper for the owned-episode sync of one book: the changed episodes under
 * result.items and the book state (refund flag, stop info, title, sync time) under result.info.
 */
public class MyPocketEpisodeResultData {
	private boolean status;
	private String code;
	private String message;
	private ResultData result;

	public MyPocketEpisodeResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		message = UJson.getString(result, "message");
		this.result = new ResultData(UJson.getJSONObject(result, "result"));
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

	public ResultData getResult() {
		return result;
	}

	public class ResultData {
		private List<MyPocketEpisodeData> items;
		/**
		 * Public and also returned by getinfo() (lower-case i); both give the same object.
		 */
		public InfoData info;

		public ResultData(JSONObject result) {
			items = ArrJSon.getMyPocketEpisodeData(UJson.getJSONArray(result, "items"));
			// Built even when "info" is absent, so book_stop is never null.
			info = new InfoData(UJson.getJSONObject(result, "info"));
		}

		public List<MyPocketEpisodeData> getItems() {
			return items;
		}

		public InfoData getinfo() {
			return info;
		}
	}

	public class InfoData {
		public String book_title;
		/**
		 * The sync time to send on the next episode sync, stored as received.
		 */
		public String time;
		/**
		 * Compare it as the string "3"; it is never parsed to a number here.
		 */
		public String is_use;                       // 3 = 소장 환불
		public BookStopData book_stop;

		public InfoData(JSONObject result) {
			book_title = UJson.getString(result, "book_title");
			time = UJson.getString(result, "time");
			is_use = UJson.getString(result, "is_use");
			book_stop = new BookStopData(UJson.getJSONObject(result, "book_stop"));
		}
	}
}
