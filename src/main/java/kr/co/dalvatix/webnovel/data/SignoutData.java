/*
 * Gson maps each field from its same-named key. No message field is declared, so any message the
 * server sends is dropped, and result stays null when the key is absent.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the logout call. Callers test the envelope and that a result object came back.
 */
public class SignoutData {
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
	 * The result object; no key of it is read, its presence marks a completed logout.
	 */
	public class ResultData {
	}
}
