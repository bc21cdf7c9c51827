/*
 * Parses the purchasable-volume response at construction. It reads the envelope fields, then
 * ResultData converts result.items into MyPocketEpisodeData through ArrJSon. Volumes reuse the
 * episode model, so one item class serves both episodes and e-book volumes. message_text holds the
 * text for the user, as in the other e-book responses.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response wrapper for the purchasable e-book volumes of a book, listed under result.items.
 */
public class MyPocketEpubOwnResultData {
	private boolean status;
	private String code;
	private String message_text;
	private ResultData result;

	public MyPocketEpubOwnResultData(JSONObject result) {
		status = UJson.getBoolean(result, "status", false);
		code = UJson.getString(result, "code");
		message_text = UJson.getString(result, "message_text");
		this.result = new ResultData(UJson.getJSONObject(result, "result"));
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

	public ResultData getResult() {
		return result;
	}

	public class ResultData {
		/**
		 * Converted by ArrJSon, the same routine the episode sync uses, so both lists have one
		 * item type.
		 */
		private List<MyPocketEpisodeData> items;

		public ResultData(JSONObject result) {
			items = ArrJSon.getMyPocketEpisodeData(UJson.getJSONArray(result, "items"));
		}

		public List<MyPocketEpisodeData> getItems() {
			return items;
		}
	}
}
