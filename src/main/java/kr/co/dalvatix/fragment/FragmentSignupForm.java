/*
 * Runs a member sign-up form. onCreateView binds the input fields, term rows and notice labels,
 * and onActivityCreated fills in SNS details from the arguments and wires up the listeners. Each
 * text change sends that field to a server validator through MainHomeClass, and the reply shows or
 * hides the field's notice label, so the labels also act as the form's validity state. The send
 * click rejects the form while any notice is visible or a required term is unchecked, and
 * otherwise posts the sign-up. Ticking the second term opens a full-screen dialog whose three tabs
 * load term text from the server.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalvatix.view.FullScreenDialog;
import com.dalvatix.view.RoundTextView;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.MemberInfoData;
import kr.co.dalvatix.webnovel.data.SignupData;
import kr.co.dalvatix.webnovel.data.TermsData;
import kr.co.dalvatix.webnovel.data.ValidatorData;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentSignupForm extends Fragment {
	private static final String			ARG_POSITION	= "position";
	private Context						mContext;
	private NativeBaseActivity			mActivity;
	private ProgressAlertClass			mProgressDialog;
	
	private LinearLayout				llTerm0,llTerm1,llTerm2,llTerm3;
	private ImageView					ivTerm0,ivTerm1,ivTerm2,ivTerm3;
	private EditText 					etID,etPw,etPwOk,etNickname,etEmail,etPhoneNum;
	/**
	 * Checked state of the four term rows. isTerm0 and isTerm1 must be true before send will post,
	 * while isTerm2 and isTerm3 are sent as Y/N flags.
	 */
	private boolean						isTerm0 = false,isTerm1= false,isTerm2= false,isTerm3= false;
	private TextView     				tvSend, tvPwNotice,tvIDNotice,tvPwOkNotice, tvNicknameNotice,tvEmailNotice,tvSNS;
	private LinearLayout                llFormPassWord;

	/**
	 * Provider name and token, passed unchanged to the sign-up request and then to setLogin. They
	 * stay empty strings until onActivityCreated reads the arguments, after which a missing key
	 * leaves them null.
	 */
	private String						mProvider = "",mProvider_token = "";
	/**
	 * A new instance is created for each validator, sign-up and terms request rather than being
	 * reused.
	 */
	private MainHomeClass 				mMainHomeClass;
	
	
	private	ImageView 					ivClose;
	/**
	 * Views of the terms dialog. They are assigned only in showTerm1Dialog, so setBackground and
	 * setTermData depend on that dialog having been built first.
	 */
	private LinearLayout                llTerm1Loading,llTerm1Error;
	private TextView					tvContents;
	private RoundTextView[]				tvTab = new RoundTextView[3];
	private TextView					tvService,
	tvPay,
	tvInfo;
	
	public static FragmentSignupForm newInstance(String path, String provider, String
			provider_token,String email,String name) {
		FragmentSignupForm f = new FragmentSignupForm();
		Bundle b = new Bundle();
		b.putString("path", path);
		b.putString("provider",provider);
		b.putString("provider_token",provider_token);
		b.putString("provider_email",email);
		b.putString("provider_name",name);
		
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_signup_form, container, false);
		etID    = v.findViewById(R.id.et_signup_form_id);
		etNickname = v.findViewById(R.id.et_signup_form_nickname);
		etPw    = v.findViewById(R.id.et_signup_form_password);
		etPwOk  = v.findViewById(R.id.et_signup_form_passwordok);
		etEmail = v.findViewById(R.id.et_signup_form_email);
		etPhoneNum = v.findViewById(R.id.et_signup_form_phone);
		tvSend  = v.findViewById(R.id.tv_signup_form_send);
		llTerm0 = v.findViewById(R.id.ll_signup_form_term0);
		llTerm1 = v.findViewById(R.id.ll_signup_form_term1);
		llTerm2 = v.findViewById(R.id.ll_signup_form_term2);
		llTerm3 = v.findViewById(R.id.ll_signup_form_term3);
		ivTerm0 = v.findViewById(R.id.iv_signup_form_term0);
		ivTerm1 = v.findViewById(R.id.iv_signup_form_term1);
		ivTerm2 = v.findViewById(R.id.iv_signup_form_term2);
		ivTerm3 = v.findViewById(R.id.iv_signup_form_term3);
		// The two optional terms start checked, so they are sent as Y unless the user unticks
		// them.
		isTerm3 = true;
		isTerm2 = true;
		tvPwNotice     = v.findViewById(R.id.tv_signup_form_pw_notice);
		tvIDNotice     = v.findViewById(R.id.tv_signup_form_id_notice);
		tvPwOkNotice   = v.findViewById(R.id.tv_signup_form_pwok_notice);
		tvNicknameNotice = v.findViewById(R.id.tv_signup_form_nickname_notice);
		tvEmailNotice  = v.findViewById(R.id.tv_signup_form_email_notice);
		tvSNS          = v.findViewById(R.id.tv_signup_form_sns);
		llFormPassWord   = v.findViewById(R.id.ll_signup_form_password);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (NativeBaseActivity) getActivity();
		mContext = getContext();
		Bundle b = getArguments();
		if(b != null){
			mProvider       = b.getString("provider");
			mProvider_token = b.getString("provider_token");
			String email    = b.getString("provider_email");
			String nickname = b.getString("provider_name");
			// A non-empty email marks an SNS sign-up: the password block is hidden, the email
			// fills both the ID and email fields, and the SNS notice is shown. The send handler
			// later tests these visibilities to tell the two modes apart.
			if(!TextUtils.isEmpty(email)){
				tvSNS.setVisibility(View.VISIBLE);
				llFormPassWord.setVisibility(View.GONE);
				etID.setText(email);
				etEmail.setText(email);
				tvSNS.setVisibility(View.VISIBLE);
				String snsText = "해당 SNS계정("+email+")으로 신규 회원 가입이 가능합니다."+"이미 북팔 회원이신 경우, 로그인 후 [내정보]-[SNS연동하기]를 이용해주세요.";
				Spannable wordtoSpan = new SpannableString(snsText);
				// The highlighted span starts at the second sentence and covers 14 characters, the
				// length of the searched phrase, so only that lead-in is coloured.
				int start_index =  snsText.indexOf("이미 북팔 회원이신 경우,");
				wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.character_title_text)), start_index, start_index+14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvSNS.setText(wordtoSpan);
			}
			if(!TextUtils.isEmpty(nickname)){
				etNickname.setText(nickname);
			}
		}
		
		// All notices start hidden. Send treats a hidden notice as a passed check, so a field that
		// was never validated counts as valid.
		tvPwNotice.setVisibility(View.GONE);
		tvIDNotice.setVisibility(View.GONE);
		tvPwOkNotice.setVisibility(View.GONE);
		tvNicknameNotice.setVisibility(View.GONE);
		tvEmailNotice.setVisibility(View.GONE);
		// Listeners are added after the prefilled text is set, so the SNS email and nickname are
		// not sent to the validator until the user edits them.
		addTextChangedListener(etID, "ID");
		addTextChangedListener(etNickname, "nickname");
		addTextChangedListener(etEmail, "email");
		addTextChangedListener(etPw, "password");
		addTextChangedListener(etPwOk, "passwordOK");

		setOnClick(tvSend, "send");
		setOnClick(llTerm0, "term0");
		setOnClick(llTerm1, "term1");
		setOnClick(llTerm2, "term2");
		setOnClick(llTerm3, "term3");
	}
	
	private void addTextChangedListener(final EditText et, final String type) {
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying a field hides its notice without a server call. Required fields are
				// then caught by the empty checks at send.
				if(s.length() == 0 || TextUtils.isEmpty(s.toString())){
					if(type.equals("ID")){
						tvIDNotice.setVisibility(View.GONE);
					}else if(type.equals("nickname")){
						tvNicknameNotice.setVisibility(View.GONE);
					}else if(type.equals("email")){
						tvEmailNotice.setVisibility(View.GONE);
					}else if(type.equals("password")){
						tvPwNotice.setVisibility(View.GONE);
					}else if(type.equals("passwordOK")){
						tvPwOkNotice.setVisibility(View.GONE);
					}
				}else{
					getValidatorData(type, s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * Maps the field type to a server key. Both password fields use the password key, so the
	 * confirmation is checked against the same rules as the password; the two are only compared
	 * with each other at send. An unknown type leaves the key empty. Hiding the notice before the
	 * request keeps an old message from blocking send while the reply is pending.
	 */
	private void getValidatorData(String type, String value){
		String key = "";
		if(type.equals("ID")){
			tvIDNotice.setVisibility(View.GONE);
			key = "login_id";
		}else if(type.equals("nickname")){
			tvNicknameNotice.setVisibility(View.GONE);
			key = "nickname";
		}else if(type.equals("email")){
			tvEmailNotice.setVisibility(View.GONE);
			key = "email";
		}else if(type.equals("password")){
			tvPwNotice.setVisibility(View.GONE);
			key = "password";
		}else if(type.equals("passwordOK")){
			tvPwOkNotice.setVisibility(View.GONE);
			key = "password";
		}
		mMainHomeClass = new MainHomeClass(mActivity, mContext);
		// The type is passed along and handed back in onComplete, which uses it to choose the
		// notice to update.
		mMainHomeClass.getValidatorData(type,key, value, new MainHomeClass.onValidatorCompletedListener() {

			@Override
			public void onComplete(String type, ValidatorData res) {
				// A passing status or an empty message hides the notice. Otherwise the server
				// message is shown, which makes send refuse the form.
				if(res.isStatus() || TextUtils.isEmpty(res.getMessage())){
					if(type.equals("ID")){
						tvIDNotice.setVisibility(View.GONE);
					}else if(type.equals("nickname")){
						tvNicknameNotice.setVisibility(View.GONE);
					}else if(type.equals("email")){
						tvEmailNotice.setVisibility(View.GONE);
					}else if(type.equals("password")){
						tvPwNotice.setVisibility(View.GONE);
					}else if(type.equals("passwordOK")){
						tvPwOkNotice.setVisibility(View.GONE);
					}
				}else{
					if(type.equals("ID")){
						tvIDNotice.setVisibility(View.VISIBLE);
						tvIDNotice.setText(res.getMessage());
					}else if(type.equals("nickname")){
						tvNicknameNotice.setVisibility(View.VISIBLE);
						tvNicknameNotice.setText(res.getMessage());
					}else if(type.equals("email")){
						tvEmailNotice.setVisibility(View.VISIBLE);
						tvEmailNotice.setText(res.getMessage());
					}else if(type.equals("password")){
						tvPwNotice.setVisibility(View.VISIBLE);
						tvPwNotice.setText(res.getMessage());
					}else if(type.equals("passwordOK")){
						tvPwOkNotice.setVisibility(View.VISIBLE);
						tvPwOkNotice.setText(res.getMessage());
					}
				}
			}

			// On failure the notice stays hidden, as it was set before the request, so the field
			// is treated as valid.
			@Override
			public void onFailure(String type) {
			}
		});
	}

	/**
	 * One listener serves the send button, the term rows and the dialog tabs, selected by the type
	 * string.
	 */
	private void setOnClick(View v, final String type) {
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(type.equals("send")){
					// Any password notice is cleared first, including one set by the validator, so
					// it does not block this attempt.
					if(tvPwNotice.getVisibility() == View.VISIBLE){
						tvPwNotice.setVisibility(View.GONE);
					}
					String loginID = etID.getText().toString();
					String pw      = etPw.getText().toString();
					String pwok    = etPwOk.getText().toString();
					// SNS sign-up hides the password form; use a placeholder so the checks below pass
					if(llFormPassWord.getVisibility() == View.GONE){
						pw = "DALVATIX";
						pwok = "DALVATIX";
					}
					
					String nickname = etNickname.getText().toString();
					String email    = etEmail.getText().toString();
					String phoneNum = etPhoneNum.getText().toString();
					// Fails on any empty required field, on an unchecked term0 or term1, or on any
					// visible notice. Email and phone may be empty.
					if(TextUtils.isEmpty(loginID) || TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwok) || TextUtils.isEmpty(nickname)
							|| !isTerm1 ||!isTerm0 || tvIDNotice.getVisibility()!=View.GONE || tvNicknameNotice.getVisibility()!=View.GONE
							|| tvPwNotice.getVisibility()!=View.GONE || tvPwOkNotice.getVisibility() != View.GONE  ||
						tvEmailNotice.getVisibility() != View.GONE){
						Util.showCustomToast(mActivity, "필수 입력사항을 다시 확인하세요", Toast.LENGTH_LONG, Gravity.BOTTOM);
					}else{
						if(pw.equals(pwok)){
							// Passwords must be at least 4 characters. For example, a 3-character
							// password shows the password notice with whatever text it last held
							// and posts nothing.
							if(pw.length()>=4){
								String sendTerm2="",sendTerm3="";
								sendTerm2 = isTerm2? "Y":"N";
								sendTerm3 = isTerm3? "Y":"N";
								// In SNS mode both passwords are emptied before posting, so the
								// server receives blank passwords together with the provider
								// token.
								if(llFormPassWord.getVisibility() == View.GONE) {
									pw = "";
									pwok = "";
								}
								postSignupData(loginID, pw, pwok, nickname, email, phoneNum, sendTerm2, sendTerm3);
							}else{
								tvPwNotice.setVisibility(View.VISIBLE);
							}
						}else{
							Util.showCustomToast(mActivity, "비밀번호를 다시 확인하세요", Toast.LENGTH_LONG, Gravity.BOTTOM);
						}
					}
				}else if(type.equals("term0")){
					if(isTerm0){
						isTerm0 = false;
						ivTerm0.setBackgroundResource(R.drawable.checkbox);
					}else{
						isTerm0 = true;
						ivTerm0.setBackgroundResource(R.drawable.btn_check_checked);
					}
				}else if(type.equals("term1")){
					// Unticking needs no dialog. Ticking marks the term accepted at once and also
					// opens the terms dialog; closing that dialog does not change the flag.
					if(isTerm1){
						isTerm1 = false;
						ivTerm1.setBackgroundResource(R.drawable.checkbox);
					}else{
						showTerm1Dialog();
						isTerm1 = true;
						ivTerm1.setBackgroundResource(R.drawable.btn_check_checked);
					}
				}else if(type.equals("term2")){
					if(isTerm2){
						isTerm2 = false;
						ivTerm2.setBackgroundResource(R.drawable.checkbox);
					}else{
						isTerm2 = true;
						ivTerm2.setBackgroundResource(R.drawable.btn_check_checked);
					}
				}else if(type.equals("term3")){
					if(isTerm3){
						isTerm3 = false;
						ivTerm3.setBackgroundResource(R.drawable.checkbox);
					}else{
						isTerm3 = true;
						ivTerm3.setBackgroundResource(R.drawable.btn_check_checked);
					}
				}else if(type.equals("dialog_service")){
					setBackground(0);
					setTermData("service");
				}else if(type.equals("dialog_pay")){
					setBackground(1);
					setTermData("terms_paid");
				}else if(type.equals("dialog_info")){
					setBackground(2);
					setTermData("privacy");
				}
			}
		});
	}
	
	/**
	 * Shows a progress dialog, then posts the fields along with the device UUID, the two
	 * optional-term flags and the provider data.
	 */
	private void postSignupData(String loginID, String pw, String pwok, String nickname, String email, String phoneNum, String sendTerm2,String sendTerm3) {
		mProgressDialog = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), false);
		mProgressDialog.show();
		mMainHomeClass = new MainHomeClass(mActivity, mContext);
		mMainHomeClass.postSignUp(loginID, pw, pwok, nickname, email, phoneNum, Util.getDevicesUUID(mContext),sendTerm2,sendTerm3, mProvider,
				mProvider_token, new MainHomeClass.onSignupComlpetedListener() {
			
			@Override
			public void onComplete(SignupData signupData) {
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				// Counts as success only when the member info holds both a member number and an
				// ID. Otherwise the progress dialog is dismissed and nothing else happens.
				if(signupData.getResult().getMember_info() != null && !TextUtils.isEmpty(signupData.getResult().getMember_info().getMb_no()) &&
						!TextUtils.isEmpty(signupData.getResult().getMember_info().getMb_id())){
					MemberInfoData data = signupData.getResult().getMember_info();
					// A visible SNS notice is how SNS sign-ups are recognised here, and it adds
					// the temporary-password message to the success toast.
					if(tvSNS.getVisibility() == View.VISIBLE){
						Util.showCustomToast(mActivity, "회원가입에 성공하였습니다.\nsns연동 가입하신 분은 임시비밀번호로 가입되었습니다.\n메뉴->내정보->내정보수정에서 비밀번호를 수정하시기 바랍니다.", Toast.LENGTH_LONG);
					}else{
						Util.showCustomToast(mActivity, "회원가입에 성공하였습니다.", Toast.LENGTH_LONG);
					}
					setLogin(data.getWeb_token(),data.getMb_no(),data.getMb_id(),data.getMb_token_no(),data.getMb_token_id(),mProvider,mProvider_token,signupData.getResult().getRlink(),data.getOrder_level());
				}
			}

			@Override
			public void onFailure(SignupData signupData) {
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				// Shows the server's message when one is present, and a generic failure text
				// otherwise, including when the reply is null.
				if(signupData != null && !TextUtils.isEmpty(signupData.getMessage())){
					Util.showCustomToast(mActivity, signupData.getMessage(), Toast.LENGTH_LONG, Gravity.BOTTOM);
				}else{
					Util.showCustomToast(mActivity, "회원가입에 실패하였습니다.", Toast.LENGTH_LONG, Gravity.BOTTOM);
				}
			}
		});
	}
	/**
	 * Each call builds a new dialog and rebinds the tab and content fields to it, then selects the
	 * first tab and loads its text.
	 */
	private void showTerm1Dialog(){
		final FullScreenDialog dialog = new FullScreenDialog(mContext);
		dialog.setContentView(R.layout.dialog_signup_term1);
		ivClose  = dialog.findViewById(R.id.iv_signup_term1_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.dismiss(dialog);
			}
		});
		tvTab[0] = dialog.findViewById(R.id.tv_signup_term1_service);
		tvTab[1] = dialog.findViewById(R.id.tv_signup_term1_pay);
		tvTab[2] = dialog.findViewById(R.id.tv_signup_term1_info);
		tvContents = dialog.findViewById(R.id.tv_signup_term1_contents);
		llTerm1Loading   = dialog.findViewById(R.id.ll_contents_loading);
		llTerm1Error   = dialog.findViewById(R.id.ll_contents_error);
		
		setBackground(0);
		setOnClick(tvTab[0], "dialog_service");
		setOnClick(tvTab[1], "dialog_pay");
		setOnClick(tvTab[2], "dialog_info");
		setTermData("service");
		
		
		dialog.show();
	}
	
	
	/**
	 * Shows the loading view while the request runs. A reply with content is rendered as HTML,
	 * while an empty reply or a failure shows the error view instead.
	 */
	private void setTermData(String type){
		llTerm1Error.setVisibility(View.GONE);
		llTerm1Loading.setVisibility(View.VISIBLE);
		tvContents.setVisibility(View.GONE);
		mMainHomeClass = new MainHomeClass(mActivity, mContext);
		mMainHomeClass.getTerms(type, new MainHomeClass.onTermCompletedListener() {
			
			@Override
			public void onComplete(TermsData terms) {
				if(terms != null && terms.getResult() != null && !TextUtils.isEmpty(terms.getResult().getContent())){
					tvContents.setText(Util.fromHtml(terms.getResult().getContent()));
					llTerm1Error.setVisibility(View.GONE);
					llTerm1Loading.setVisibility(View.GONE);
					tvContents.setVisibility(View.VISIBLE);
				}else{
					llTerm1Error.setVisibility(View.VISIBLE);
					llTerm1Loading.setVisibility(View.GONE);
					tvContents.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure() {
				llTerm1Error.setVisibility(View.VISIBLE);
				llTerm1Loading.setVisibility(View.GONE);
				tvContents.setVisibility(View.GONE);
			}
		});	
	}
	
	/**
	 * Gives the tab at pos a filled unit-colour background with white text, and the others a white
	 * background with a grey outline. For example, pos 1 highlights the pay tab.
	 */
	private void setBackground(int pos) {
		for(int i = 0; i <tvTab.length; i ++){
			tvTab[i].getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, i==pos?R.color.unit_color:android.R.color.white));
			tvTab[i].getDelegate().setStrokeColor(ContextCompat.getColor(mContext, i==pos?R.color.unit_color:R.color.line_gray));
			tvTab[i].getDelegate().setStrokeWidth(1);
			tvTab[i].setTextColor(ContextCompat.getColor(mContext, i==pos?android.R.color.white:R.color.font_info));
			tvTab[i].setPadding(0, Util.getDptoPx(mContext, 10),0,Util.getDptoPx(mContext, 10));
		}
	}
	/**
	 * Rejects a missing member number or ID with a login-error toast. Otherwise it stores the
	 * login type and member info, enables the adult preference, posts the drawer and full refresh
	 * events, and refreshes the aside data. It then opens rlink, or the default sign-up end page
	 * when rlink is empty, and finishes the host activity last.
	 */
	private void setLogin(String web_token,String mb_no, String mb_id, String mb_token_no, String mb_token_id, String provider_name, String provider_token,String rlink,String order_level) {
		if(TextUtils.isEmpty(mb_no) || TextUtils.isEmpty(mb_id)){
			Util.showCustomToast(mActivity, getString(R.string.msg_login_error), Toast.LENGTH_LONG, Gravity.BOTTOM);
		}else{
			Util.setLoginType(mContext, provider_name, provider_token);
			Util.setMBInfo(mContext, mb_no, mb_id, mb_token_no, mb_token_id, web_token,order_level);
			UPreferences.setBoolean(mContext, "pref_adult_show", true);
			BusProvider.getInstance().post(new RefreshDrawerEvents());
			BusProvider.getInstance().post(new RefreshAllEvent());
			Util.showCustomToast(mActivity, getString(R.string.msg_login_sucess), Toast.LENGTH_LONG, Gravity.BOTTOM);
			mActivity.getAsideData();
			if(!TextUtils.isEmpty(rlink)){
				Util.loadLink(mActivity, mContext, rlink, "회원가입");
			}else{
				Util.loadLink(mActivity, mContext, getString(R.string.url_webview_signup_end), "회원가입");
			}
			mActivity.finish();
		}
	}
}
