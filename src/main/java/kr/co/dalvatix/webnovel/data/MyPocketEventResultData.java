/*
 * Parses the pocket event response at construction: the envelope, then ResultData, which builds a
 * FlickingsData from result.flicking. Both are always constructed, so getResult().getFlicking()
 * returns an object even when the server omits them. Whether it holds banners depends on
 * FlickingsData.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response wrapper for the pocket event banners, found under result.flicking.
 */
public class MyPocketEventResultData {
	private boolean status;
	private String code;
	private ResultData result;

	public MyPocketEventResultData(JSONObject result) {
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
		private FlickingsData flicking;

		public ResultData(JSONObject result) {
			flicking = new FlickingsData(UJson.getJSONObject(result, "flicking"));
		}

		public FlickingsData getFlicking() {
			return flicking;
		}
	}
}
