/*
 * Gson model of the genre remote-control envelope with a checkup block. result.sub_genre lists the
 * RemoteSubGenre groups in the JSON array's order. Absent keys leave fields null.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Gson response of the genre remote control: result.sub_genre holds the sub-genre groups, each
 * with its parent name and list of genres.
 */
public class RemoteData {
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
		/**
		 * Null when the key is absent, which is different from an empty array.
		 */
		private List<RemoteSubGenre> sub_genre;

		public List<RemoteSubGenre> getSub_genre() {
			return sub_genre;
		}
	}
}
