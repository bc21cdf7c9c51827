/*
 * Gson model of the in-app purchase envelope: status, code, a checkup block and an empty
 * ResultData. Absent keys leave fields null, so a null getResult() means no result object came
 * back.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the ONE store in-app purchase report. Callers only test the envelope and that
 * a result object came back.
 */
public class OneStoreInappData {
	private boolean status;
	private String code;
	private CheckupData checkup;
	/**
	 * Gson creates an empty ResultData only when the JSON has a result object; otherwise this
	 * stays null.
	 */
	private ResultData result;

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public CheckupData getCheckup() {
		return checkup;
	}

	public ResultData getResult() {
		return result;
	}

	/**
	 * The result object; no key of it is read, its presence marks a processed purchase.
	 */
	public class ResultData {
	}
}
