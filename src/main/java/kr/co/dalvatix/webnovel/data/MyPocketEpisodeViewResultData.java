/*
 * Turns an episode view response into a top-level envelope of status, token, code and message,
 * plus a nested ResultData. Building runs top-down: the outer constructor builds ResultData from
 * "result"; that builds the EpisodeViewData list from "items" and InfoData from "info"; InfoData
 * then builds BookStopData from "book_stop". Every value is copied once at construction. The
 * nested classes are inner (non-static), so code outside this class needs an enclosing instance to
 * create them.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPocketEpisodeViewResultData {
	private boolean status;
	private String token;
	private String code;
	private String message;
	private ResultData result;

	public MyPocketEpisodeViewResultData(JSONObject result) {
		// False is passed as the fallback, so the flag reads as false when UJson cannot supply a
		// boolean for "status".
		status = UJson.getBoolean(result, "status", false);
		token = UJson.getString(result, "token");
		code = UJson.getString(result, "code");
		message = UJson.getString(result, "message");
		// Built without a check, so getResult returns an object after this constructor even when
		// the response has no "result" object.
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

	public ResultData getResult() {
		return result;
	}

	public void setResult(ResultData result) {
		this.result = result;
	}

	public class ResultData {
		private List<EpisodeViewData> items;
		public InfoData info;

		public ResultData(JSONObject result) {
			items = getEpisodeViewData(UJson.getJSONArray(result, "items"));
			info = new InfoData(UJson.getJSONObject(result, "info"));
		}

		public List<EpisodeViewData> getItems() {
			return items;
		}

		public InfoData getinfo() {
			return info;
		}

		/**
		 * A null array yields an empty list, not null. An element that makes the loop body throw,
		 * such as a non-object entry, is skipped without notice. The list therefore keeps array
		 * order but may be shorter: a three-entry array with one bad entry gives two items.
		 */
		private List<EpisodeViewData> getEpisodeViewData(JSONArray array) {
			List<EpisodeViewData> list = new ArrayList<EpisodeViewData>();
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					try {
						list.add(new EpisodeViewData(array.getJSONObject(i)));
					} catch (Exception e) {
						;
					}
				}
			}
			return list;
		}
	}

	public class InfoData {
		public String book_title;
		public String time;
		public BookStopData book_stop;

		public InfoData(JSONObject result) {
			book_title = UJson.getString(result, "book_title");
			time = UJson.getString(result, "time");
			book_stop = new BookStopData(UJson.getJSONObject(result, "book_stop"));
		}
	}

	/**
	 * Every field is a raw string from the same-named key, including isOwn and payment; callers do
	 * any flag or number conversion themselves.
	 */
	public class EpisodeViewData {

		public String bid;
		public String cid;
		public String adult;
		public String no;
		public String no_extra;
		public String title;
		public String contents;
		public String cash;
		public String isOwn;
		public String payment;
		public String next_cid;
		public String prev_cid;

		public EpisodeViewData(JSONObject result) {
			bid = UJson.getString(result, "bid");
			cid = UJson.getString(result, "cid");
			adult = UJson.getString(result, "adult");
			no = UJson.getString(result, "no");
			no_extra = UJson.getString(result, "no_extra");
			title = UJson.getString(result, "title");
			contents = UJson.getString(result, "contents");
			cash = UJson.getString(result, "cash");
			isOwn = UJson.getString(result, "isOwn");
			payment = UJson.getString(result, "payment");
			next_cid = UJson.getString(result, "next_cid");
			prev_cid = UJson.getString(result, "prev_cid");
		}
	}
}
