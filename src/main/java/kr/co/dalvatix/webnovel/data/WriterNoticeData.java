/*
 * Gson fills the fields from the same-named keys and builds the notices list from the JSON array;
 * a reply without result or notices leaves null, not an empty list.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Gson response of a book's writer notices, listed under result.notices.
 */
public class WriterNoticeData {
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
		private List<NoticeData> notices;

		public List<NoticeData> getNotices() {
			return notices;
		}
	}
}
