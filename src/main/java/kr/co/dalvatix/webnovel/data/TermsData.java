/*
 * Gson fills the fields from the same-named keys; getResult is null when the reply has no result,
 * so content must be reached with a null check.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of a terms page: result.content is the HTML text of the agreement.
 */
public class TermsData {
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

	public class ResultData {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
