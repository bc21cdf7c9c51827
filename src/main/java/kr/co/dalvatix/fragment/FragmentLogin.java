/*
 * Drives the login screen. onCreateView reads the path and type arguments, hides the id form for
 * sign-up, and wires the buttons to login, the id and password lookups, the SNS provider screen
 * and the sign-up form. Both id login and SNS auth end in setLogin, which checks the member data,
 * stores the login type and member info, posts refresh events, reloads the aside data, follows any
 * return link and finishes the activity. The SNS path needs the fragment registered on the bus
 * from onCreate to onDestroy, because the provider's result reaches it as an ActivityResultEvent.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import kr.co.dalvatix.eventbus.ActivityResultEvent;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.LoginInfoSearchData;
import kr.co.dalvatix.webnovel.data.MemberInfoData;
import kr.co.dalvatix.webnovel.data.SigninData;
import kr.co.dalvatix.webnovel.data.SocialAuthData;
import kr.co.dalvatix.webnovel.util.Util;

import social.SocialSignInActivity;

/**
 * 로그인(아이디/비밀번호, 아이디·비밀번호 찾기)과 회원가입 안내.
 * type "login": 로그인 폼, type "signup": 가입 안내 후 가입 폼(SubNativeActivity "signup_form")으로.
 * SNS 로그인: 제공자의 로그인 화면 결과(SubNativeActivity 가 ActivityResultEvent 로 전달)로 auth/social, 미가입 계정은 SNS 가입 폼으로.
 */
public class FragmentLogin extends Fragment {

	private NativeBaseActivity mActivity;
	private Context mContext;
	/**
	 * Passed unchanged to every sign-up form started here. Both a missing and an empty argument
	 * end as an empty path.
	 */
	private String loginPath = "";
	/**
	 * Defaults to login; only signup changes the layout.
	 */
	private String type = "login";
	private EditText etId, etPassword, etEmail;

	/**
	 * Both values go into the fragment's arguments, so they survive when the fragment manager
	 * re-creates the fragment.
	 */
	public static FragmentLogin newInstance(String loginPath, String type) {
		FragmentLogin f = new FragmentLogin();
		Bundle b = new Bundle();
		b.putString(Constant.KEY_LOGIN_PATH, loginPath);
		b.putString("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered from onCreate to onDestroy. An event that arrives before onCreateView has set
		// mActivity is dropped by the guard in onActivityResult.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mActivity = (NativeBaseActivity) getActivity();
		mContext = getContext();
		if (getArguments() != null) {
			loginPath = TextUtils.isEmpty(getArguments().getString(Constant.KEY_LOGIN_PATH)) ? "" : getArguments().getString(Constant.KEY_LOGIN_PATH);
			type = getArguments().getString("type", "login");
		}

		etId = (EditText) view.findViewById(R.id.et_login_id);
		etPassword = (EditText) view.findViewById(R.id.et_login_password);
		etEmail = (EditText) view.findViewById(R.id.et_login_email);
		// For signup only the id/password form is hidden; all the click listeners below are still
		// set.
		view.findViewById(R.id.ll_login_form).setVisibility(type.equals("signup") ? View.GONE : View.VISIBLE);

		view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		view.findViewById(R.id.tv_login_find_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id lookup sends only the email. The password lookup below also sends the
				// typed id, and both report to searchListener.
				new MainHomeClass(mActivity, mContext).postSearchID(etEmail.getText().toString().trim(), searchListener);
			}
		});
		view.findViewById(R.id.tv_login_find_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MainHomeClass(mActivity, mContext).postSearchPassword(etEmail.getText().toString().trim(), etId.getText().toString().trim(), searchListener);
			}
		});
		view.findViewById(R.id.tv_login_sns).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SocialSignInActivity.class);
				intent.putExtra("provider", "naver");
				// Started from the activity rather than the fragment, so the result goes to the
				// activity's onActivityResult and comes back here as an ActivityResultEvent with
				// REQUEST_CODE_LOGIN.
				mActivity.startActivityForResult(intent, Constant.REQUEST_CODE_LOGIN);
			}
		});
		view.findViewById(R.id.tv_login_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SubNativeActivity.class);
				intent.putExtra("native_subtitle", "signup_form");
				intent.putExtra(Constant.KEY_LOGIN_PATH, loginPath);
				// an id sign-up: the id login's type, which the form stores
				intent.putExtra("provider", Constant.KEY_LOGIN_TYPE_DALVATIX);
				// An id sign-up has no provider token.
				intent.putExtra("provider_token", "");
				startActivity(intent);
			}
		});
		return view;
	}

	private void login() {
		String id = etId.getText().toString().trim();
		// Unlike the id, the password is not trimmed, so any spaces in it are sent as typed.
		String password = etPassword.getText().toString();
		// If either field is empty, a prompt is shown and no request is made.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
			toast(getString(R.string.msg_login_input));
			return;
		}
		new MainHomeClass(mActivity, mContext).postLogin(id, password, "", new MainHomeClass.onSigninComlpetedListener() {
			@Override
			public void onComplete(SigninData data) {
				// The member info is checked in setLogin, not here.
				setLogin(data.getResult().getMember_info(), Constant.KEY_LOGIN_TYPE_DALVATIX, "");
			}

			@Override
			public void onErrorMsg(String msg) {
				// The server's message is shown when there is one; otherwise the generic error is
				// shown.
				toast(TextUtils.isEmpty(msg) ? getString(R.string.msg_login_error) : msg);
			}

			@Override
			public void onFailure() {
				toast(getString(R.string.msg_login_error));
			}
		});
	}

	private void setLogin(MemberInfoData info, String provider, String providerToken) {
		// Both a member number and an id are required. If either is missing the login counts as
		// failed and nothing is stored.
		if (info == null || TextUtils.isEmpty(info.getMb_no()) || TextUtils.isEmpty(info.getMb_id())) {
			toast(getString(R.string.msg_login_error));
			return;
		}
		// The login type is stored before the member info. The provider token is empty for id
		// logins.
		Util.setLoginType(mContext, provider, providerToken);
		Util.setMBInfo(mContext, info.getMb_no(), info.getMb_id(), info.getMb_token_no(), info.getMb_token_id(), info.getWeb_token(), info.getOrder_level());
		// The refresh events go out only after the info is stored, so subscribers read the new
		// login.
		BusProvider.getInstance().post(new RefreshDrawerEvents());
		BusProvider.getInstance().post(new RefreshAllEvent());
		toast(getString(R.string.msg_login_sucess));
		mActivity.getAsideData();
		if (!TextUtils.isEmpty(info.getRlink())) Util.loadLink(mActivity, mContext, info.getRlink(), "");
		// The hosting activity is closed after the optional return link has been opened.
		mActivity.finish();
	}

	/** SNS 로그인 화면의 결과 */
	@Subscribe
	public void onActivityResult(ActivityResultEvent event) {
		// Every subscriber gets this event. Anything other than a successful login result carrying
		// data is ignored, and so is an event that arrives while the activity is missing or
		// finishing.
		if (event.getRequestCode() != Constant.REQUEST_CODE_LOGIN || event.getResultCode() != Activity.RESULT_OK || event.getData() == null
				|| mActivity == null || mActivity.isFinishing()) return;
		final String provider = event.getData().getStringExtra("provider");
		final String token = event.getData().getStringExtra("provider_token");
		final String email = event.getData().getStringExtra("provider_email");
		final String name = event.getData().getStringExtra("provider_name");
		// The four provider values go to the social auth call. The same values are reused for the
		// sign-up form if the account turns out to be unregistered.
		new MainHomeClass(mActivity, mContext).postSocialAuth(provider, token, email, name, "", new MainHomeClass.onSocialAuthComlpetedListener() {
			@Override
			public void onComplete(SocialAuthData data) {
				setLogin(data.getResult().getMember_info(), provider, token);
			}

			@Override
			public void onErrorMsg(String code) {
				// A withdrawn account stops here with a message. Any other code is taken to mean
				// an unregistered account and opens the SNS sign-up form.
				if (Constant.CODE_SECESSION_ID.equals(code)) {
					toast("탈퇴한 계정입니다.");
					return;
				}
				// 가입되지 않은 SNS 계정: SNS 가입 폼으로
				toast(code);
				Intent intent = new Intent(mActivity, SubNativeActivity.class);
				intent.putExtra("native_subtitle", "signup_form");
				intent.putExtra(Constant.KEY_LOGIN_PATH, loginPath);
				intent.putExtra("provider", provider);
				intent.putExtra("provider_token", token);
				intent.putExtra("provider_email", email);
				intent.putExtra("provider_name", name);
				startActivity(intent);
			}

			@Override
			public void onFailure() {
				toast(getString(R.string.msg_login_error));
			}
		});
	}

	/**
	 * Shared by the id and password lookups; on success the returned message is shown as is.
	 */
	private final MainHomeClass.onLoginSearchCompletedListener searchListener = new MainHomeClass.onLoginSearchCompletedListener() {
		@Override
		public void onComplete(LoginInfoSearchData data) {
			toast(data.getMessage());
		}

		@Override
		public void onFailure(LoginInfoSearchData data) {
			// Falls back to the generic error when the data or its message is missing.
			toast(data != null && !TextUtils.isEmpty(data.getMessage()) ? data.getMessage() : getString(R.string.msg_login_error));
		}
	};

	private void toast(String msg) {
		// Toasts are dropped once the activity is missing or finishing, which covers callbacks
		// that arrive after the screen has closed.
		if (mActivity != null && !mActivity.isFinishing()) {
			Util.showCustomToast(mActivity, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
		}
	}
}
