/*
 * Gson fills the chain result, then info, then date_last. Any link in it is null when its key is
 * absent, so a caller must check result and info before reading the public date_last string.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the page update check: result.info.date_last is the last update stamp of the
 * page, compared with the cached one to decide whether to reload.
 */
public class PageUpdateResultData {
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
		private InfoData info;

		public InfoData getInfo() {
			return info;
		}
	}

	public class InfoData {
		/**
		 * Kept as the raw string, so it is compared with the cached stamp as text; no date parsing
		 * happens.
		 */
		public String date_last;
	}
}
