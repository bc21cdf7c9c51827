/*
 * Read-only envelope of a review deletion with status, code and a CheckupData. Its result type
 * declares no fields, and no member here assigns any field.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of deleting a review (book or character). Callers only test the envelope and
 * that a result object came back.
 */
public class ReviewDeleteData {
	private boolean status;
	private String code;
	private CheckupData checkup;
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
	 * The result object; no key of it is read, its presence marks a completed deletion.
	 */
	public class ResultData {
	}
}
