/*
 * Parses an e-book volume list. The constructor reads status and code, ResultData converts
 * result.items through ArrJSon into MyPocketEpisodeData, and InfoData copies title, step and date.
 * info is public and also returned by getinfo(). It is always built, so callers need no null check
 * after construction. There is no message field, so a failure carries only code.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response wrapper for the e-book volume list of a book: the volumes under result.items and the
 * book's step, title and sync date under result.info.
 */
public class MyPocketEpubResultData {
	private boolean status;
	private String code;
	private ResultData result;

	public MyPocketEpubResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		this.result = new ResultData(UJson.getJSONObject(result, "result"));
	}

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public ResultData getResult() {
		return result;
	}

	public class ResultData {
		private List<MyPocketEpisodeData> items;
		public InfoData info;

		public ResultData(JSONObject result) {
			items = ArrJSon.getMyPocketEpisodeData(UJson.getJSONArray(result, "items"));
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
		public String title;
		/**
		 * Compared as the string "X"; other step values are not interpreted here.
		 */
		public String step;                         // "X" = 전체 중단
		public String date;                         // 마지막 동기화 시각

		public InfoData(JSONObject result) {
			title = UJson.getString(result, "title");
			step = UJson.getString(result, "step");
			date = UJson.getString(result, "date");
		}
	}
}
