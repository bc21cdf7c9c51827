/*
 * Gson fills the four fields from the same-named keys; a reply without message leaves getMessage
 * null, so code that shows it under a field needs a null check.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of a sign-up field check (id, nickname, e-mail, password). On failure the message
 * is shown under the field.
 */
public class ValidatorData {
	private boolean status;
	private String code;
	private String message;
	private CheckupData checkup;

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public CheckupData getCheckup() {
		return checkup;
	}
}
