/*
 * Gson maps every field from the key of the same name. ResultData is reached only through
 * getResult, which is null when the reply carries no result, so rlink and member_info both need a
 * null check on a failed sign-up.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the sign-up form: result.member_info is the new member's login data and
 * result.rlink the page to open after logging in.
 */
public class SignupData {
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
		private String rlink;

		public MemberInfoData getMember_info() {
			return member_info;
		}

		public String getRlink() {
			return rlink;
		}
	}
}
