/*
 * Unlike the Gson replies beside it, it is built by hand from an org.json object: the constructor
 * reads status and code, then always creates ResultData, which in turn always creates AlertData.
 * So getResult and getAlert never return null; what a missing result or alert object yields inside
 * them depends on UJson.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of rating a book. result.status tells whether the rating was taken and
 * result.alert.content is the message to show.
 */
public class UserGradeResultData {
	private boolean status;
	private String code;
	private ResultData result;

	public UserGradeResultData(JSONObject jsonObject) {
		status = UJson.getBoolean(jsonObject, "status", false);
		code = UJson.getString(jsonObject, "code");
		result = new ResultData(UJson.getJSONObject(jsonObject, "result"));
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
		private boolean status;
		private AlertData alert;

		public ResultData(JSONObject jsonObject) {
			// This status is the outcome of the rating itself, separate from the envelope status
			// read by the outer constructor.
			status = UJson.getBoolean(jsonObject, "status", false);
			alert = new AlertData(UJson.getJSONObject(jsonObject, "alert"));
		}

		public boolean isStatus() {
			return status;
		}

		public AlertData getAlert() {
			return alert;
		}
	}

	public class AlertData {
		private String content;

		public AlertData(JSONObject jsonObject) {
			content = UJson.getString(jsonObject, "content");
		}

		public String getContent() {
			return content;
		}
	}
}
