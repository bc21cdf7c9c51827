/*
 * Read-only envelope of a review post: status, code, a CheckupData and a result whose only content
 * is the list of alerts. No member here assigns any field.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Gson response of posting a review (book or character). result.alert_lists holds the alerts
 * to show after posting.
 */
public class ReviewData {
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
		private List<ViewerAlertArray> alert_lists;

		public List<ViewerAlertArray> getAlert_lists() {
			return alert_lists;
		}
	}
}
