/*
 * Gson model of the filter popup's sub-genre envelope. result.items holds SubGenreData entries in
 * the array's order. Keys left out of the JSON leave their fields null, so check result before
 * items.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Gson response of the sub-genre list of the genre filter popup, listed under result.items.
 */
public class RemoteGenreData {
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
		private List<SubGenreData> items;

		public List<SubGenreData> getItems() {
			return items;
		}
	}
}
