package kr.co.dalvatix.fragment;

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
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 로그인(아이디/비밀번호, 아이디·비밀번호 찾기)과 회원가입 안내.
 * type "login": 로그인 폼, type "signup": 가입 안내 후 가입 폼(SubNativeActivity "signup_form")으로.
 */
public class FragmentLogin extends Fragment {

	private NativeBaseActivity mActivity;
	private Context mContext;
	private String loginPath = "";
	private String type = "login";
	private EditText etId, etPassword, etEmail;

	public static FragmentLogin newInstance(String loginPath, String type) {
		FragmentLogin f = new FragmentLogin();
		Bundle b = new Bundle();
		b.putString(Constant.KEY_LOGIN_PATH, loginPath);
		b.putString("type", type);
		f.setArguments(b);
		return f;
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
				new MainHomeClass(mActivity, mContext).postSearchID(etEmail.getText().toString().trim(), searchListener);
			}
		});
		view.findViewById(R.id.tv_login_find_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MainHomeClass(mActivity, mContext).postSearchPassword(etEmail.getText().toString().trim(), etId.getText().toString().trim(), searchListener);
			}
		});
		view.findViewById(R.id.tv_login_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SubNativeActivity.class);
				intent.putExtra("native_subtitle", "signup_form");
				intent.putExtra(Constant.KEY_LOGIN_PATH, loginPath);
				startActivity(intent);
			}
		});
		return view;
	}

	private void login() {
		String id = etId.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
			toast(getString(R.string.msg_login_input));
			return;
		}
		new MainHomeClass(mActivity, mContext).postLogin(id, password, "", new MainHomeClass.onSigninComlpetedListener() {
			@Override
			public void onComplete(SigninData data) {
				MemberInfoData info = data.getResult().getMember_info();
				if (info == null || TextUtils.isEmpty(info.getMb_no()) || TextUtils.isEmpty(info.getMb_id())) {
					toast(getString(R.string.msg_login_error));
					return;
				}
				Util.setLoginType(mContext, Constant.KEY_LOGIN_TYPE_DALVATIX, "");
				Util.setMBInfo(mContext, info.getMb_no(), info.getMb_id(), info.getMb_token_no(), info.getMb_token_id(), info.getWeb_token(), info.getOrder_level());
				BusProvider.getInstance().post(new RefreshDrawerEvents());
				BusProvider.getInstance().post(new RefreshAllEvent());
				toast(getString(R.string.msg_login_sucess));
				mActivity.getAsideData();
				if (!TextUtils.isEmpty(info.getRlink())) Util.loadLink(mActivity, mContext, info.getRlink(), "");
				mActivity.finish();
			}

			@Override
			public void onErrorMsg(String msg) {
				toast(TextUtils.isEmpty(msg) ? getString(R.string.msg_login_error) : msg);
			}

			@Override
			public void onFailure() {
				toast(getString(R.string.msg_login_error));
			}
		});
	}

	private final MainHomeClass.onLoginSearchCompletedListener searchListener = new MainHomeClass.onLoginSearchCompletedListener() {
		@Override
		public void onComplete(LoginInfoSearchData data) {
			toast(data.getMessage());
		}

		@Override
		public void onFailure(LoginInfoSearchData data) {
			toast(data != null && !TextUtils.isEmpty(data.getMessage()) ? data.getMessage() : getString(R.string.msg_login_error));
		}
	};

	private void toast(String msg) {
		if (mActivity != null && !mActivity.isFinishing()) {
			Util.showCustomToast(mActivity, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
		}
	}
}
