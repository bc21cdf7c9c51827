/*
 * Gson fills each field from the JSON key of the same name; a missing key leaves it null (false
 * for status), so getResult and getMember_info need null checks on a failed login reply.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the id/password login: result.member_info is the logged-in member's data; on
 * failure the message is shown.
 */
public class SigninData {
	private boolean status;
	private String code;
	private String message;
	private CheckupData checkup;
	private ResultData result;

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

	public ResultData getResult() {
		return result;
	}

	public class ResultData {
		private MemberInfoData member_info;

		public MemberInfoData getMember_info() {
			return member_info;
		}
	}
}
