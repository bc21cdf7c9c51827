/*
 * Parses a block response from a JSONObject in the constructor, reading status, code and the
 * nested result in one pass. The inner ResultData keeps only the block flag, and nothing can
 * change it after construction.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * Response of blocking a review or its writer. result.block is the new block state.
 */
public class ReviewBlockData {
	private boolean status;
	private String code;
	private ResultData result;

	public ReviewBlockData(JSONObject jsonObject) {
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

	/**
	 * Non-static inner class, so each ResultData is tied to the ReviewBlockData that built it and
	 * needs one to be constructed.
	 */
	public class ResultData {
		private boolean block;

		public ResultData(JSONObject jsonObject) {
			block = UJson.getBoolean(jsonObject, "block", false);
		}

		public boolean isBlock() {
			return block;
		}
	}
}
