/*
 * Gson fills status, code and message from the same-named keys; no result object is mapped.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the profile picture and signature uploads. Only the envelope is read.
 */
public class UploadMyInfo {
	private boolean status;
	private String code;
	private String message;

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
