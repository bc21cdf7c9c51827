/*
 * Parses the pocket book sync response eagerly. The constructor reads the envelope and builds
 * ResultData. ResultData builds InfoData from result.info and turns result.items into
 * MyPocketBookData through ArrJSon. info.time is the value to keep for the next sync. Every level
 * is constructed unconditionally, so getResult().getInfo() always returns an object, though time
 * itself depends on the key being present.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response wrapper for the pocket book sync (series and e-book lists). The payload under "result"
 * holds the changed books and, in info, the server time to send as the next sync point.
 */
public class MyPocketBookResultData {
	private boolean status;
	private String code;
	/**
	 * Read alongside code so a failure can be explained; it is not interpreted here.
	 */
	private String message;
	private ResultData result;

	public MyPocketBookResultData(JSONObject result) {
		// A missing status key reads as false.
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		message = UJson.getString(result, "message");
		// Always built, even when "result" is missing.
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
		private InfoData info;
		private List<MyPocketBookData> items;

		public ResultData(JSONObject result) {
			info = new InfoData(UJson.getJSONObject(result, "info"));
			// The list conversion is delegated to ArrJSon, so how a missing or malformed items
			// array turns out is decided there.
			items = ArrJSon.getMyPocketBookData(UJson.getJSONArray(result, "items"));
		}

		public InfoData getInfo() {
			return info;
		}

		public List<MyPocketBookData> getItems() {
			return items;
		}
	}

	/**
	 * time is a public field with no getter, so callers read it directly.
	 */
	public class InfoData {
		/** 마지막 동기화 시각 */
		public String time;

		public InfoData(JSONObject result) {
			time = UJson.getString(result, "time");
		}
	}
}
