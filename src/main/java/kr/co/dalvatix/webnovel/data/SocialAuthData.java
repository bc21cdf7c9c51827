/*
 * Gson fills the fields from the same-named keys. The refusal text lives inside member_info rather
 * than in a top-level message, so a reply without result or member_info gives null from the
 * getters and must be checked before reading it.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the social (SNS) login check. An empty result.member_info.message means the
 * account may log in (member_info is then the member, as in a login); otherwise the message is the
 * reason shown to the user.
 */
public class SocialAuthData {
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
		private MemberInfoData member_info;

		public MemberInfoData getMember_info() {
			return member_info;
		}
	}
}
