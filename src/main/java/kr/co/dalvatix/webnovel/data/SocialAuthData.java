package kr.co.dalvatix.webnovel.data;

/**
 * Gson response of the social (SNS) login check. An empty result.member_info.message means the
 * account may log in; otherwise the message is the reason shown to the user.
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
		private MemberInfo member_info;

		public MemberInfo getMember_info() {
			return member_info;
		}
	}

	public class MemberInfo {
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
