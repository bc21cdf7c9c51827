/*
 * Gson model that nests a second status inside result, beside the alert. The outer status belongs
 * to the envelope and the inner one to the purchase. Each is false when its key is absent, since
 * Gson leaves primitive booleans at their default.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of "buy all" / "buy more" on the book screen. result.status tells whether the
 * purchase went through and result.alert carries the text to show.
 */
public class PurchaseAllResultData {
	private boolean status;
	private String code;
	private ResultData result;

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
		/**
		 * Null when the response carries no alert, so check it before reading title or content.
		 */
		private AlertData alert;

		public boolean isStatus() {
			return status;
		}

		public AlertData getAlert() {
			return alert;
		}
	}

	public class AlertData {
		private String title;                       // 알림창 제목
		private String content;                     // 알림창 메시지

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
