/*
 * Gson fills status and code from the same-named keys; nothing else is mapped.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the writer home check. Only the envelope is read.
 */
public class WriterHomeResultData {
	private boolean status;
	private String code;

	public boolean isStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}
}
