/*
 * Sends the app's member, home-content, coupon, payment and push requests through one Retrofit
 * interface and hands each outcome to a caller-supplied listener. Most public request methods
 * delegate to a private twin that carries a retried flag. On an authentication code that twin asks
 * Util.postAuthToken for a new token and calls itself again with the flag set, so a second such
 * code falls through to the later branches. Responses arrive either as Gson-mapped objects or as
 * raw bodies that Util.getZipText turns into text for UJson-based data classes, and some raw
 * bodies are also saved as files in the temp directory. Shared state is the activity and contexts
 * given to the constructor, plus preference keys for push consent and navigation flags.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.MainInterface;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.AppAPIData;
import kr.co.dalvatix.webnovel.data.AsideData;
import kr.co.dalvatix.webnovel.data.BonusCouponData;
import kr.co.dalvatix.webnovel.data.HomePopupMiniResultData;
import kr.co.dalvatix.webnovel.data.HomePopupResultData;
import kr.co.dalvatix.webnovel.data.LoginInfoSearchData;
import kr.co.dalvatix.webnovel.data.MainHomeData;
import kr.co.dalvatix.webnovel.data.MainNavigationData;
import kr.co.dalvatix.webnovel.data.MyBonusCouponsData;
import kr.co.dalvatix.webnovel.data.OneStoreInappData;
import kr.co.dalvatix.webnovel.data.PageUpdateResultData;
import kr.co.dalvatix.webnovel.data.PushAgreeData;
import kr.co.dalvatix.webnovel.data.SigninData;
import kr.co.dalvatix.webnovel.data.SignoutData;
import kr.co.dalvatix.webnovel.data.SignupData;
import kr.co.dalvatix.webnovel.data.SocialAuthData;
import kr.co.dalvatix.webnovel.data.TermsData;
import kr.co.dalvatix.webnovel.data.ValidatorData;
import kr.co.dalvatix.webnovel.data.WriterHomeResultData;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps the REST calls behind the home, login, coupon and push screens. Each call reports back
 * through its own listener. The usual shape is: a "401" code refreshes the auth token and replays
 * the same call once, and a "999" code shows the check-up dialog instead of calling the listener.
 */
public class MainHomeClass {
	/**
	 * Used only as the owner of the check-up dialog; sendFcmClick takes its own activity argument
	 * instead of this one.
	 */
	private NativeBaseActivity mActivity;
	/**
	 * Source of member ids, string resources, preferences and the temp directory used for the
	 * cached response files.
	 */
	private Context mContext;
	/**
	 * Application context, read only while the Retrofit interface is built, for the base URL and
	 * the HTTP client.
	 */
	private Context mAppContext;
	/**
	 * Built once per instance by the two-argument constructor; every request method in this class
	 * goes through this one interface.
	 */
	private MainInterface mMainInterface;

	/**
	 * Leaves every field null, including mMainInterface, so the request methods need an instance
	 * made with the two-argument constructor.
	 */
	public MainHomeClass() {

	}

	/**
	 * 생성자
	 * 
	 * @param activity
	 * @param context
	 */
	public MainHomeClass(NativeBaseActivity activity, Context context) {
		this.mActivity = activity;
		this.mContext = context;
		// mContext must be assigned first because the application context is derived from it, and
		// mAppContext must be set before the builder below reads it.
		this.mAppContext = mContext.getApplicationContext();
		// Gson maps the typed response bodies; the OkHttp client from Util.getHeader carries every
		// request, and Util.getBaseAPIUrl supplies the base address each interface path is
		// resolved against.
		mMainInterface = new Retrofit.Builder().baseUrl(Util.getBaseAPIUrl(mAppContext)).addConverterFactory(GsonConverterFactory.create()).client(Util.getHeader(mAppContext)).build().create(MainInterface.class); // 사용할 인터페이스등록
	}

	/**
	 * 작가홈 정보
	 * @param mListener
	 */
	public void getWriterHome(final onWriterHomeComlpetedListener mListener) {
		// Starts with retried false, which is the value the refresh branch checks before it is
		// allowed to run.
		getWriterHome(mListener, false);
	}

	/**
	 * retried is true only when this method is called again from the token-refresh callback below.
	 */
	private void getWriterHome(final onWriterHomeComlpetedListener mListener, final boolean retried) {
		// The member id comes from Util.getMB_ID each time the request is made, not once at
		// construction.
		mMainInterface.getWriterHome(Util.getMB_ID(mContext)).enqueue(new Callback<WriterHomeResultData>() {
			@Override
			public void onResponse(Call<WriterHomeResultData> call, Response<WriterHomeResultData> response) {
				// A non-2xx HTTP status goes straight to onFailure without the body being looked
				// at.
				if (response.isSuccessful()) {
					WriterHomeResultData data = response.body();

					if (data != null) {
						// Any non-null body is delivered whatever its status flag or code, so the
						// listener has to check isStatus itself.
						mListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getWriterHome(mListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								// Up to five refresh attempts are chained through the same
								// listener. After that the failure is reported.
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mListener.onFailure();
								}
							}
						});
					} else {
						// Reached when the body is null.
						mListener.onFailure();
					}
				} else {
					mListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<WriterHomeResultData> call, Throwable t) {
				// Retrofit calls this for network errors and for failures while Gson converts the
				// body.
				mListener.onFailure();
			}
		});
	}

	/**
	 * path is passed through unchanged to the interface; retried starts false.
	 */
	public void getPageUpdate(final String path, final onPageUpdateComlpetedListener mListener) {
		getPageUpdate(path, mListener, false);
	}

	private void getPageUpdate(final String path, final onPageUpdateComlpetedListener mListener, final boolean retried) {
		mMainInterface.getPageUpdate(path).enqueue(new Callback<PageUpdateResultData>() {
			@Override
			public void onResponse(Call<PageUpdateResultData> call, Response<PageUpdateResultData> response) {
				if (response.isSuccessful()) {
					PageUpdateResultData data = response.body();

					if (data != null) {
						// As in getWriterHome, a non-null body completes whatever isStatus
						// returns.
						mListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getPageUpdate(path, mListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mListener.onFailure();
								}
							}
						});
					} else {
						// Only a null body lands here.
						mListener.onFailure();
					}
				} else {
					mListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<PageUpdateResultData> call, Throwable t) {
				mListener.onFailure();
			}
		});
	}

	/**
	 * Fetches one zone's home content, caches the text under a zone-specific file name and parses
	 * it into MainHomeData.
	 */
	public void getZoneHomeData(final String zone_type, final onDataComlpetedListener onDataComlpetedListener) {
		getZoneHomeData(zone_type, onDataComlpetedListener, false);
	}

	private void getZoneHomeData(final String zone_type, final onDataComlpetedListener onDataComlpetedListener, final boolean retried) {
		// Requested as a raw ResponseBody so the text can be written to a file before it is
		// parsed.
		mMainInterface.getZoneHomeData(zone_type).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					// The cache name is chosen by comparing zone_type with string resources; for
					// example a zone_type equal to the text of R.string.bl_code gives HOME_BL.
					String fileName = "";

					if (mContext.getString(R.string.fantasy_code).equals(zone_type)) {
						fileName = "HOME_FANTASY";
					} else if (mContext.getString(R.string.bl_code).equals(zone_type)) {
						fileName = "HOME_BL";
					} else if (mContext.getString(R.string.epub_code).equals(zone_type)) {
						fileName = "HOME_EPUB";
					} else if (mContext.getString(R.string.ending_code).equals(zone_type)) {
						fileName = "HOME_ENDING";
					} else if (mContext.getString(R.string.toon_code).equals(zone_type)) {
						fileName = "HOME_TOON";
					} else {
						// Any unmatched zone_type is cached as HOME_ROMANCE; a null zone_type also
						// ends here, because each resource string's equals returns false for null.
						fileName = "HOME_ROMANCE";
					}

					// Util.getZipText turns the body into a String; an empty or null result ends
					// the call with onFailure before anything is written.
					String responseText = Util.getZipText(response);

					if (TextUtils.isEmpty(responseText)) {
						onDataComlpetedListener.onFailure();
						return;
					}

					try {
						// The text is saved before its status is checked, so a failed or 401
						// response is also written under the same name; write errors are swallowed
						// and do not stop delivery.
						UFile.saveFile(UFile.getTempDirectory(mContext), fileName, responseText.getBytes());
					} catch (Exception e) {}

					// UJson.createJsonObject parses the text, and MainHomeData then exposes
					// status, code, result and checkup.
					MainHomeData data = new MainHomeData(UJson.createJsonObject(responseText));

					// Success needs both a true status and a non-null result; a true status with
					// no result falls through to onFailure.
					if (data.isStatus() && data.getResult() != null) {
						onDataComlpetedListener.onComplete(data);
					} else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								// Replays the whole request, including the file write, with
								// retried set.
								getZoneHomeData(zone_type, onDataComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								// For example a reported reTry of 4 hands the same listener back
								// for another refresh, while 5 ends the chain with onFailure to
								// the caller.
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onDataComlpetedListener.onFailure();
								}
							}
						});
					} else if (!data.isStatus() && data.getCode().equals("999")) {
						// A 999 code shows the check-up dialog and the listener is not called at
						// all, so a caller waiting on a result gets no callback.
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						onDataComlpetedListener.onFailure();
					}
				} else {
					onDataComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				onDataComlpetedListener.onFailure();
			}
		});
	}

	/**
	 * 메인 네비게이션 데이터 가져오기
	 */
	public void getMainNavigationData(final onNavigationDataComlpetedListener onNavigationDataComlpetedListener) {
		// retried starts false so one token refresh is allowed for this request.
		getMainNavigationData(onNavigationDataComlpetedListener, false);
	}

	private void getMainNavigationData(final onNavigationDataComlpetedListener onNavigationDataComlpetedListener, final boolean retried) {
		// Takes no arguments; the body is handled as raw text in the same way as the zone home
		// data.
		mMainInterface.getNavigations().enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					String responseText = Util.getZipText(response);

					if (TextUtils.isEmpty(responseText)) {
						onNavigationDataComlpetedListener.onFailure();
						return;
					}

					try {
						// Saved under CATEGORY_DATA before parsing, whatever the response status
						// turns out to be.
						UFile.saveFile(UFile.getTempDirectory(mContext), "CATEGORY_DATA", responseText.getBytes());
					} catch (Exception e) {}

					MainNavigationData data = new MainNavigationData(UJson.createJsonObject(responseText));

					// Both preference flags are written from the parsed data before the status
					// check, so even an unsuccessful response updates pref_cfree_show and
					// pref_cover_adult_show.
					UPreferences.setBoolean(mContext, "pref_cfree_show", data.isDepthCFree());
					UPreferences.setBoolean(mContext, "pref_cover_adult_show", data.isCoverAdult());

					// Completion needs a true status and a result; the other branches follow the
					// zone home order of 401, then 999, then onFailure.
					if (data.isStatus() && data.getResult() != null) {
						onNavigationDataComlpetedListener.onComplete(data);
					} else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getMainNavigationData(onNavigationDataComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onNavigationDataComlpetedListener.onFailure();
								}
							}
						});
					} else if (!data.isStatus() && data.getCode().equals("999")) {
						// The dialog takes the place of any listener callback for this request.
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						onNavigationDataComlpetedListener.onFailure();
					}
				} else {
					onNavigationDataComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				onNavigationDataComlpetedListener.onFailure();
			}
		});
	}

	/**
	 * 로그인 Post
	 * 
	 * @param login_id
	 * @param login_password
	 * @param rlink
	 * @param onSigninComlpetedListener
	 */
	public void postLogin(final String login_id, final String login_password, final String rlink, final onSigninComlpetedListener onSigninComlpetedListener) {
		// Forwards the id, password and rlink unchanged with retried false.
		postLogin(login_id, login_password, rlink, onSigninComlpetedListener, false);
	}

	private void postLogin(final String login_id, final String login_password, final String rlink, final onSigninComlpetedListener onSigninComlpetedListener, final boolean retried) {
		// Each field is sent as its own text/plain part; the parts are rebuilt on a replay because
		// the private method creates them on every call.
		RequestBody mb_id = RequestBody.create(MediaType.parse("text/plain"), login_id);
		RequestBody mb_pass = RequestBody.create(MediaType.parse("text/plain"), login_password);
		RequestBody rlink_text = RequestBody.create(MediaType.parse("text/plain"), rlink);

		mMainInterface.postLogin(mb_id, mb_pass, rlink_text).enqueue(new Callback<SigninData>() {
			@Override
			public void onResponse(Call<SigninData> call, Response<SigninData> response) {
				if (response.isSuccessful()) {
					SigninData data = response.body();
					// Completion needs a body, a true status and a result; failed bodies are then
					// tested in order: 401, 999, then a non-empty message.
					if (data != null && data.isStatus() && data.getResult() != null) {
						onSigninComlpetedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postLogin(login_id, login_password, rlink, onSigninComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onSigninComlpetedListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else if (data != null && !data.isStatus() && !TextUtils.isEmpty(data.getMessage())) {
						// The server's message is handed over in place of a generic failure; an
						// empty or null message goes to onFailure instead.
						onSigninComlpetedListener.onErrorMsg(data.getMessage());
					} else {
						onSigninComlpetedListener.onFailure();
					}
				} else {
					onSigninComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<SigninData> call, Throwable t) {
				onSigninComlpetedListener.onFailure();
			}
		});
	}

	public void getLogout(final onSignoutComlpetedListener mOnSignoutComlpetedListener) {
		// retried starts false so one token refresh is allowed.
		getLogout(mOnSignoutComlpetedListener, false);
	}

	private void getLogout(final onSignoutComlpetedListener mOnSignoutComlpetedListener, final boolean retried) {
		// Sends the member number from Util.getMB_NO, read at the moment the request is made.
		mMainInterface.getLogout(Util.getMB_NO(mContext)).enqueue(new Callback<SignoutData>() {
			@Override
			public void onResponse(Call<SignoutData> call, Response<SignoutData> response) {
				if (response.isSuccessful()) {
					SignoutData data = response.body();
					// Same split as postLogin without a message branch: success, 401 refresh, 999
					// dialog, otherwise onFailure.
					if (data != null && data.isStatus() && data.getResult() != null) {
						mOnSignoutComlpetedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getLogout(mOnSignoutComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnSignoutComlpetedListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						mOnSignoutComlpetedListener.onFailure();
					}
				} else {
					mOnSignoutComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<SignoutData> call, Throwable t) {
				mOnSignoutComlpetedListener.onFailure();
			}
		});
	}

	public void postSearchID(final String mb_mail, final onLoginSearchCompletedListener onLoginSearchCompletedListener) {
		// retried starts false so one token refresh is allowed.
		postSearchID(mb_mail, onLoginSearchCompletedListener, false);
	}

	private void postSearchID(final String mb_mail, final onLoginSearchCompletedListener onLoginSearchCompletedListener, final boolean retried) {
		// The mail address is the only form part sent.
		RequestBody mb_mail_text = RequestBody.create(MediaType.parse("text/plain"), mb_mail);

		mMainInterface.postSearchID(mb_mail_text).enqueue(new Callback<LoginInfoSearchData>() {
			@Override
			public void onResponse(Call<LoginInfoSearchData> call, Response<LoginInfoSearchData> response) {
				if (response.isSuccessful()) {
					LoginInfoSearchData data = response.body();
					// Completion needs a body, a true status and a result.
					if (data != null && data.isStatus() && data.getResult() != null) {
						onLoginSearchCompletedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postSearchID(mb_mail, onLoginSearchCompletedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									// When the refresh chain gives up there is no body to pass, so
									// onFailure receives null.
									onLoginSearchCompletedListener.onFailure(null);
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						// The response body, possibly null, is passed so the caller can read the
						// failed reply; HTTP and network errors pass null instead.
						onLoginSearchCompletedListener.onFailure(data);
					}
				} else {
					onLoginSearchCompletedListener.onFailure(null);
				}
			}

			@Override
			public void onFailure(Call<LoginInfoSearchData> call, Throwable t) {
				onLoginSearchCompletedListener.onFailure(null);
			}
		});
	}

	public void postSearchPassword(final String mb_mail, final String mb_id, final onLoginSearchCompletedListener onLoginSearchCompletedListener) {
		// retried starts false so one token refresh is allowed.
		postSearchPassword(mb_mail, mb_id, onLoginSearchCompletedListener, false);
	}

	private void postSearchPassword(final String mb_mail, final String mb_id, final onLoginSearchCompletedListener onLoginSearchCompletedListener, final boolean retried) {
		RequestBody mb_mail_text = RequestBody.create(MediaType.parse("text/plain"), mb_mail);
		// Mail and id are sent as two text/plain parts, in the order the interface method takes
		// them.
		RequestBody mb_id_text = RequestBody.create(MediaType.parse("text/plain"), mb_id);

		mMainInterface.postSearchPassword(mb_mail_text, mb_id_text).enqueue(new Callback<LoginInfoSearchData>() {
			@Override
			public void onResponse(Call<LoginInfoSearchData> call, Response<LoginInfoSearchData> response) {
				if (response.isSuccessful()) {
					LoginInfoSearchData data = response.body();
					if (data != null && data.isStatus() && data.getResult() != null) {
						onLoginSearchCompletedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postSearchPassword(mb_mail, mb_id, onLoginSearchCompletedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onLoginSearchCompletedListener.onFailure(null);
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						// Same contract as postSearchID: a non-success body, possibly null,
						// reaches onFailure.
						onLoginSearchCompletedListener.onFailure(data);
					}
				} else {
					onLoginSearchCompletedListener.onFailure(null);
				}
			}

			@Override
			public void onFailure(Call<LoginInfoSearchData> call, Throwable t) {
				onLoginSearchCompletedListener.onFailure(null);
			}
		});
	}

	/**
	 * 회원 가입
	 * 
	 * @param login_id
	 * @param login_password
	 * @param login_password_check
	 * @param nickname
	 * @param email
	 * @param phone
	 * @param device_id
	 * @param res_slide
	 * @param onSignupComlpetedListener
	 */
	public void postSignUp(final String login_id, final String login_password, final String login_password_check, final String nickname, final String email, final String phone, final String device_id, final String res_slide, final String is_sms_push, final String provider, final String provider_token, final onSignupComlpetedListener onSignupComlpetedListener) {
		// All eleven string values are forwarded unchanged together with the listener; retried
		// starts false.
		postSignUp(login_id, login_password, login_password_check, nickname, email, phone, device_id, res_slide, is_sms_push, provider, provider_token, onSignupComlpetedListener, false);
	}

	private void postSignUp(final String login_id, final String login_password, final String login_password_check, final String nickname, final String email, final String phone, final String device_id, final String res_slide, final String is_sms_push, final String provider, final String provider_token, final onSignupComlpetedListener onSignupComlpetedListener, final boolean retried) {
		// Each value becomes its own text/plain part, built fresh on every call of this method.
		RequestBody login_id_text = RequestBody.create(MediaType.parse("text/plain"), login_id);
		RequestBody login_password_text = RequestBody.create(MediaType.parse("text/plain"), login_password);
		RequestBody login_password_check_text = RequestBody.create(MediaType.parse("text/plain"), login_password_check);
		RequestBody nickname_text = RequestBody.create(MediaType.parse("text/plain"), nickname);
		RequestBody email_text = RequestBody.create(MediaType.parse("text/plain"), email);
		RequestBody phone_text = RequestBody.create(MediaType.parse("text/plain"), phone);
		RequestBody device_id_text = RequestBody.create(MediaType.parse("text/plain"), device_id);
		RequestBody res_slide_text = RequestBody.create(MediaType.parse("text/plain"), res_slide);
		RequestBody sms_push_text = RequestBody.create(MediaType.parse("text/plain"), is_sms_push);
		RequestBody social_provider_text = RequestBody.create(MediaType.parse("text/plain"), provider);
		RequestBody social_token_text = RequestBody.create(MediaType.parse("text/plain"), provider_token);

		mMainInterface.postSignUp(login_id_text, login_password_text, login_password_check_text, nickname_text, email_text, phone_text, device_id_text, res_slide_text, sms_push_text, social_provider_text, social_token_text).enqueue(new Callback<SignupData>() {
			@Override
			public void onResponse(Call<SignupData> call, Response<SignupData> response) {
				if (response.isSuccessful()) {
					SignupData data = response.body();
					// Completion needs a body, a true status and a result.
					if (data != null && data.isStatus() && data.getResult() != null) {
						onSignupComlpetedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								// The replay rebuilds all eleven parts from the captured
								// arguments.
								postSignUp(login_id, login_password, login_password_check, nickname, email, phone, device_id, res_slide, is_sms_push, provider, provider_token, onSignupComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									// After the refresh chain gives up there is no body, so null
									// is passed.
									onSignupComlpetedListener.onFailure(null);
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						// onFailure gets the body when one exists, so the caller can inspect the
						// failed sign-up reply; HTTP and network failures pass null.
						onSignupComlpetedListener.onFailure(data);
					}
				} else {
					onSignupComlpetedListener.onFailure(null);
				}
			}

			@Override
			public void onFailure(Call<SignupData> call, Throwable t) {
				onSignupComlpetedListener.onFailure(null);
			}
		});
	}

	/**
	 * 소셜인증
	 * 
	 * @param provider
	 * @param provider_token
	 * @param provider_email
	 * @param provider_name
	 * @param provider_age
	 * @param mOnSocialAuthComlpetedListener
	 */
	public void postSocialAuth(final String provider, final String provider_token, final String provider_email, final String provider_name, final String provider_age, final onSocialAuthComlpetedListener mOnSocialAuthComlpetedListener) {
		// Forwards the five provider values unchanged with retried false.
		postSocialAuth(provider, provider_token, provider_email, provider_name, provider_age, mOnSocialAuthComlpetedListener, false);
	}

	private void postSocialAuth(final String provider, final String provider_token, final String provider_email, final String provider_name, final String provider_age, final onSocialAuthComlpetedListener mOnSocialAuthComlpetedListener, final boolean retried) {
		// Five text/plain parts, sent in the same order as the parameters.
		RequestBody provider_text = RequestBody.create(MediaType.parse("text/plain"), provider);
		RequestBody provider_token_text = RequestBody.create(MediaType.parse("text/plain"), provider_token);
		RequestBody provider_email_text = RequestBody.create(MediaType.parse("text/plain"), provider_email);
		RequestBody provider_name_text = RequestBody.create(MediaType.parse("text/plain"), provider_name);
		RequestBody provider_age_text = RequestBody.create(MediaType.parse("text/plain"), provider_age);

		mMainInterface.postSocialAuth(provider_text, provider_token_text, provider_email_text, provider_name_text, provider_age_text).enqueue(new Callback<SocialAuthData>() {
			@Override
			public void onResponse(Call<SocialAuthData> call, Response<SocialAuthData> response) {
				if (response.isSuccessful()) {
					SocialAuthData data = response.body();
					// A true status with a result is not enough on its own: member_info then
					// decides between completion, an error message and failure.
					if (data != null && data.isStatus() && data.getResult() != null) {
						// Completion requires member_info whose message is empty or null; a
						// member_info with non-empty message text goes to onErrorMsg with that
						// text instead.
						if (data.getResult().getMember_info() != null && TextUtils.isEmpty(data.getResult().getMember_info().getMessage())) {
							mOnSocialAuthComlpetedListener.onComplete(data);
						} else if (data.getResult().getMember_info() != null) {
							mOnSocialAuthComlpetedListener.onErrorMsg(data.getResult().getMember_info().getMessage());
						} else {
							// A successful status whose result has no member_info counts as a
							// failure.
							mOnSocialAuthComlpetedListener.onFailure();
						}
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postSocialAuth(provider, provider_token, provider_email, provider_name, provider_age, mOnSocialAuthComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnSocialAuthComlpetedListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else if (data != null && !data.isStatus() && data.getCode().equals("400")) {
						// A 400 code passes the code string itself, not a message, to onErrorMsg,
						// so that callback receives either member_info's message or the literal
						// text 400.
						mOnSocialAuthComlpetedListener.onErrorMsg(data.getCode());
					} else {
						mOnSocialAuthComlpetedListener.onFailure();
					}
				} else {
					mOnSocialAuthComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<SocialAuthData> call, Throwable t) {
				mOnSocialAuthComlpetedListener.onFailure();
			}
		});
	}

	public void getAsideData(final String mb_id, final onAsideComlpetedListener mOnAsideComlpetedListener) {
		// retried starts false so one token refresh is allowed.
		getAsideData(mb_id, mOnAsideComlpetedListener, false);
	}

	private void getAsideData(final String mb_id, final onAsideComlpetedListener mOnAsideComlpetedListener, final boolean retried) {
		// Uses the mb_id passed in rather than the stored member id, and reads the body as raw
		// text; unlike the home data it is not saved to a file.
		mMainInterface.getAsideData(mb_id).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					String responseText = Util.getZipText(response);

					// Empty or null text ends the call before any parsing.
					if (TextUtils.isEmpty(responseText)) {
						mOnAsideComlpetedListener.onFailure();
						return;
					}

					AsideData data = new AsideData(UJson.createJsonObject(responseText));
					
					// Completion needs a true status and a result; 401, 999 and other failures
					// follow in that order.
					if (data.isStatus() && data.getResult() != null) {
						mOnAsideComlpetedListener.onComplete(data);
					} else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getAsideData(mb_id, mOnAsideComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnAsideComlpetedListener.onFailure();
								}
							}
						});
					} else if (!data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						mOnAsideComlpetedListener.onFailure();
					}
				} else {
					mOnAsideComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mOnAsideComlpetedListener.onFailure();
			}
		});
	}

	public void getValidatorData(final String type, final String operation, final String value, final onValidatorCompletedListener mOnValidatorCompletedListener) {
		// retried starts false so one token refresh is allowed.
		getValidatorData(type, operation, value, mOnValidatorCompletedListener, false);
	}

	/**
	 * type is not sent; it is only passed back in both callbacks, which lets one listener serve
	 * several checks.
	 */
	private void getValidatorData(final String type, final String operation, final String value, final onValidatorCompletedListener mOnValidatorCompletedListener, final boolean retried) {
		// Only operation and value reach the server.
		mMainInterface.getValidatorData(operation, value).enqueue(new Callback<ValidatorData>() {
			@Override
			public void onResponse(Call<ValidatorData> call, Response<ValidatorData> response) {
				if (response.isSuccessful()) {
					ValidatorData data = response.body();
					// Any non-null body whose code is not 401 is delivered, including bodies with
					// a false status, so the listener reads the validation outcome from the data.
					if (data != null && !data.getCode().equals("401")) {
						mOnValidatorCompletedListener.onComplete(type, data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getValidatorData(type, operation, value, mOnValidatorCompletedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnValidatorCompletedListener.onFailure(type);
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						mOnValidatorCompletedListener.onFailure(type);
					}
				} else {
					mOnValidatorCompletedListener.onFailure(type);
				}
			}

			@Override
			public void onFailure(Call<ValidatorData> call, Throwable t) {
				mOnValidatorCompletedListener.onFailure(type);
			}
		});
	}

	public void postApp(final String device_id, final String os_type, final String os_version, final String app_type, final String app_store, final String app_version, final String gcm_token, final String mb_no, final onPostAppComlpetedListener onPostAppComlpetedListener) {
		// retried starts false so one token refresh is allowed.
		postApp(device_id, os_type, os_version, app_type, app_store, app_version, gcm_token, mb_no, onPostAppComlpetedListener, false);
	}

	private void postApp(final String device_id, final String os_type, final String os_version, final String app_type, final String app_store, final String app_version, final String gcm_token, final String mb_no, final onPostAppComlpetedListener onPostAppComlpetedListener, final boolean retried) {
		// Eight text/plain parts are built from the eight string arguments, in the same order as
		// the parameters.
		RequestBody device_id_text = RequestBody.create(MediaType.parse("text/plain"), device_id);
		RequestBody os_type_text = RequestBody.create(MediaType.parse("text/plain"), os_type);
		RequestBody os_version_text = RequestBody.create(MediaType.parse("text/plain"), os_version);
		RequestBody app_type_text = RequestBody.create(MediaType.parse("text/plain"), app_type);
		RequestBody app_store_text = RequestBody.create(MediaType.parse("text/plain"), app_store);
		RequestBody app_version_text = RequestBody.create(MediaType.parse("text/plain"), app_version);
		RequestBody gcm_token_text = RequestBody.create(MediaType.parse("text/plain"), gcm_token);
		RequestBody mb_no_text = RequestBody.create(MediaType.parse("text/plain"), mb_no);

		mMainInterface.postApp(device_id_text, os_type_text, os_version_text, app_type_text, app_store_text, app_version_text, gcm_token_text, mb_no_text).enqueue(new Callback<AppAPIData>() {
			@Override
			public void onResponse(Call<AppAPIData> call, Response<AppAPIData> response) {
				if (response.isSuccessful()) {
					AppAPIData data = response.body();
					if (data != null && data.isStatus() && data.getResult() != null) {
						// Push consent comes nested in the result; when present, its flag and date
						// are stored before the listener runs, so the listener already sees the
						// new preferences.
						PushAgreeData push = data.getResult().getPush();

						if (push != null) {
							// These are the same keys sendPushAgree writes, so whichever of the
							// two responses is handled last sets them.
							UPreferences.setString(mContext, "pref_fcm_agree", push.getPush_yn());
							UPreferences.setString(mContext, "pref_fcm_agree_date", push.getDate());
						}

						// Called even when push is null; the stored preferences are then left as
						// they were.
						onPostAppComlpetedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postApp(device_id, os_type, os_version, app_type, app_store, app_version, gcm_token, mb_no, onPostAppComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onPostAppComlpetedListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						onPostAppComlpetedListener.onFailure();
					}
				} else {
					onPostAppComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<AppAPIData> call, Throwable t) {
				onPostAppComlpetedListener.onFailure();
			}
		});
	}

	/**
	 * Adid 전송
	 * 
	 * @param adid
	 */
	public void sendAdReg(final String adid) {
		// Both callbacks are empty: there is no retry, no token refresh and no report of success
		// or failure to anyone.
		mMainInterface.getSendAdReg(adid).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {}
		});
	}

	/**
	 * 개인 보너스쿠폰함에 있는 쿠폰 가져오기
	 * 
	 * @param mb_no
	 * @param mOnMyBonusCouponsListener
	 */
	public void getMyBonusCoupons(final String mb_no, final onMyBonusCouponsListener mOnMyBonusCouponsListener) {
		// retried starts false so one token refresh is allowed.
		getMyBonusCoupons(mb_no, mOnMyBonusCouponsListener, false);
	}

	private void getMyBonusCoupons(final String mb_no, final onMyBonusCouponsListener mOnMyBonusCouponsListener, final boolean retried) {
		// The member number is the caller's argument, not a stored value.
		mMainInterface.getMyBonusCoupons(mb_no).enqueue(new Callback<MyBonusCouponsData>() {
			@Override
			public void onResponse(Call<MyBonusCouponsData> call, Response<MyBonusCouponsData> response) {
				if (response.isSuccessful()) {
					MyBonusCouponsData data = response.body();

					if (data != null) {
						// Any non-null body is delivered, as in getWriterHome, so the caller
						// checks its status itself.
						mOnMyBonusCouponsListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getMyBonusCoupons(mb_no, mOnMyBonusCouponsListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnMyBonusCouponsListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						// Only a null body reaches this branch.
						mOnMyBonusCouponsListener.onFailure();
					}
				} else {
					mOnMyBonusCouponsListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<MyBonusCouponsData> call, Throwable t) {
				mOnMyBonusCouponsListener.onFailure();
			}
		});
	}

	/**
	 * 약관
	 * 
	 * @param agreement
	 * @param mOnTermCompletedListener
	 */
	public void getTerms(final String agreement, final onTermCompletedListener mOnTermCompletedListener) {
		// retried starts false so one token refresh is allowed.
		getTerms(agreement, mOnTermCompletedListener, false);
	}

	private void getTerms(final String agreement, final onTermCompletedListener mOnTermCompletedListener, final boolean retried) {
		// agreement is passed through unchanged as the only request value.
		mMainInterface.getTerms(agreement).enqueue(new Callback<TermsData>() {
			@Override
			public void onResponse(Call<TermsData> call, Response<TermsData> response) {
				if (response.isSuccessful()) {
					TermsData data = response.body();

					if (data != null) {
						// Any non-null body is delivered; the listener decides whether the terms
						// came back.
						mOnTermCompletedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getTerms(agreement, mOnTermCompletedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnTermCompletedListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						// Only a null body reaches this branch.
						mOnTermCompletedListener.onFailure();
					}
				} else {
					mOnTermCompletedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<TermsData> call, Throwable t) {
				mOnTermCompletedListener.onFailure();
			}
		});
	}

	/**
	 * 보너스 쿠폰함에서 쿠폰 사용
	 * 
	 * @param cpnCode
	 * @param cpnName
	 * @param mb_no
	 * @param mOnBonusCouponListener
	 */
	public void postBonusCoupon(final String cpnCode, final String cpnName, final String mb_no, final onBonusCouponListener mOnBonusCouponListener) {
		// retried starts false so one token refresh is allowed.
		postBonusCoupon(cpnCode, cpnName, mb_no, mOnBonusCouponListener, false);
	}

	private void postBonusCoupon(final String cpnCode, final String cpnName, final String mb_no, final onBonusCouponListener mOnBonusCouponListener, final boolean retried) {
		// Parts are built in member number, code, name order but passed to the interface as code,
		// name, member number.
		RequestBody mb_no_text = RequestBody.create(MediaType.parse("text/plain"), mb_no);
		RequestBody cpncode_text = RequestBody.create(MediaType.parse("text/plain"), cpnCode);
		RequestBody cpnname_text = RequestBody.create(MediaType.parse("text/plain"), cpnName);

		mMainInterface.postBonusCoupon(cpncode_text, cpnname_text, mb_no_text).enqueue(new Callback<BonusCouponData>() {
			@Override
			public void onResponse(Call<BonusCouponData> call, Response<BonusCouponData> response) {
				if (response.isSuccessful()) {
					BonusCouponData data = response.body();
					// Unlike most calls here, success needs only a true status; the result is not
					// checked.
					if (data != null && data.isStatus()) {
						mOnBonusCouponListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postBonusCoupon(cpnCode, cpnName, mb_no, mOnBonusCouponListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									mOnBonusCouponListener.onFailure(null);
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						// The body, possibly null, is passed so the caller can inspect the failed
						// coupon reply.
						mOnBonusCouponListener.onFailure(data);
					}
				} else {
					mOnBonusCouponListener.onFailure(null);
				}
			}

			@Override
			public void onFailure(Call<BonusCouponData> call, Throwable t) {
				mOnBonusCouponListener.onFailure(null);
			}
		});
	}

	/**
	 * 인앱 결제
	 * 
	 * @param mb_no
	 * @param device_id
	 * @param tokenStr
	 * @param onPostOneStoreInappListener
	 */
	public void postOneStoreInapp(final String mb_no, final String device_id, final String tokenStr, final onPostOneStoreInappListener onPostOneStoreInappListener) {
		// retried starts false so one token refresh is allowed.
		postOneStoreInapp(mb_no, device_id, tokenStr, onPostOneStoreInappListener, false);
	}

	private void postOneStoreInapp(final String mb_no, final String device_id, final String tokenStr, final onPostOneStoreInappListener onPostOneStoreInappListener, final boolean retried) {
		// Three text/plain parts: member number, device id and the token string, built fresh on
		// each call.
		RequestBody mb_no_text = RequestBody.create(MediaType.parse("text/plain"), mb_no);
		RequestBody device_id_text = RequestBody.create(MediaType.parse("text/plain"), device_id);
		RequestBody token_text = RequestBody.create(MediaType.parse("text/plain"), tokenStr);

		mMainInterface.postOneStoreInapp(mb_no_text, device_id_text, token_text).enqueue(new Callback<OneStoreInappData>() {
			@Override
			public void onResponse(Call<OneStoreInappData> call, Response<OneStoreInappData> response) {
				if (response.isSuccessful()) {
					OneStoreInappData data = response.body();
					// Completion needs a body, a true status and a result; then 401, 999 and plain
					// failure follow in that order.
					if (data != null && data.isStatus() && data.getResult() != null) {
						onPostOneStoreInappListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								postOneStoreInapp(mb_no, device_id, tokenStr, onPostOneStoreInappListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onPostOneStoreInappListener.onFailure();
								}
							}
						});
					} else if (data != null && !data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						onPostOneStoreInappListener.onFailure();
					}
				} else {
					onPostOneStoreInappListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<OneStoreInappData> call, Throwable t) {
				onPostOneStoreInappListener.onFailure();
			}
		});
	}

	/**
	 * 메인 홈 데이터
	 * 
	 * @param onDataComlpetedListener
	 */
	public void getMainHomeData(final onDataComlpetedListener onDataComlpetedListener) {
		// retried starts false so one token refresh is allowed.
		getMainHomeData(onDataComlpetedListener, false);
	}

	private void getMainHomeData(final onDataComlpetedListener onDataComlpetedListener, final boolean retried) {
		mMainInterface.getMainHomeData().enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					// Fixed cache name for the main home, next to the zone-specific names chosen
					// in getZoneHomeData.
					String fileName = "HOME_MAIN";

					String responseText = Util.getZipText(response);

					if (TextUtils.isEmpty(responseText)) {
						onDataComlpetedListener.onFailure();
						return;
					}

					try {
						// Written before parsing, so the file holds whatever text came back,
						// including failed responses; write errors are ignored.
						UFile.saveFile(UFile.getTempDirectory(mContext), fileName, responseText.getBytes());
					} catch (Exception e) {}

					MainHomeData data = new MainHomeData(UJson.createJsonObject(responseText));

					// Same split as getZoneHomeData, and both report to the same listener type.
					if (data.isStatus() && data.getResult() != null) {
						onDataComlpetedListener.onComplete(data);
					} else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getMainHomeData(onDataComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onDataComlpetedListener.onFailure();
								}
							}
						});
					} else if (!data.isStatus() && data.getCode().equals("999")) {
						Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
					} else {
						onDataComlpetedListener.onFailure();
					}
				} else {
					onDataComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				onDataComlpetedListener.onFailure();
			}
		});
	}

	/**
	 * 팝업 창 가져오기
	 * 
	 * @param onHomePopupComlpetedListener
	 */
	public void getHomePopupData(final onHomePopupComlpetedListener onHomePopupComlpetedListener) {
		// retried starts false so one token refresh is allowed.
		getHomePopupData(onHomePopupComlpetedListener, false);
	}

	private void getHomePopupData(final onHomePopupComlpetedListener onHomePopupComlpetedListener, final boolean retried) {
		mMainInterface.getHomePopupData().enqueue(new Callback<HomePopupResultData>() {
			@Override
			public void onResponse(Call<HomePopupResultData> call, Response<HomePopupResultData> response) {
				if (response.isSuccessful()) {
					HomePopupResultData data = response.body();

					// Gson-mapped; there is no 999 branch here, so a check-up response ends in
					// onFailure without a dialog.
					if (data != null && data.isStatus() && data.getResult() != null) {
						onHomePopupComlpetedListener.onComplete(data);
					} else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getHomePopupData(onHomePopupComlpetedListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onHomePopupComlpetedListener.onFailure();
								}
							}
						});
					} else {
						onHomePopupComlpetedListener.onFailure();
					}
				} else {
					onHomePopupComlpetedListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<HomePopupResultData> call, Throwable t) {
				onHomePopupComlpetedListener.onFailure();
			}
		});
	}

	/**
	 * 앱 오픈시 홈 노티 팝업 가져오기
	 * 
	 * @param onListener
	 */
	public void getHomePopupMiniData(final onHomePopupMiniComlpetedListener onListener) {
		// retried starts false so one token refresh is allowed.
		getHomePopupMiniData(onListener, false);
	}

	private void getHomePopupMiniData(final onHomePopupMiniComlpetedListener onListener, final boolean retried) {
		mMainInterface.getHomePopupMiniData().enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					// Read as raw text and parsed by HomePopupMiniResultData; nothing is saved to
					// a file.
					String responseText = Util.getZipText(response);

					if (TextUtils.isEmpty(responseText)) {
						onListener.onFailure();
						return;
					}

					HomePopupMiniResultData data = new HomePopupMiniResultData(UJson.createJsonObject(responseText));

					// As with the full popup, a 999 code is not handled on its own and reaches
					// onFailure.
					if (data.isStatus() && data.getResult() != null) {
						onListener.onComplete(data);
					} else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
						Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
							@Override
							public void onComplete() {
								getHomePopupMiniData(onListener, true);
							}

							@Override
							public void onFailure(int reTry, onAuthTokenCompletedListener listener) {
								if (reTry < 5) {
									Util.postAuthToken(mContext, reTry, listener);
								} else {
									onListener.onFailure();
								}
							}
						});
					} else {
						onListener.onFailure();
					}
				} else {
					onListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				onListener.onFailure();
			}
		});
	}

	public void sendFcmClick(NativeBaseActivity activity, String fcm_id) {
		// Stays 0 unless a positive number is found in fcm_id by the checks below.
		int id = 0;
		
		// When Util.getInteger gives 0 for the whole id, the text after its first six characters
		// is tried and used only if that gives a positive value; otherwise the whole id's value is
		// used.
		if (Util.getInteger(fcm_id) == 0) {
			// substring(6, length) needs fcm_id to have at least six characters; with fewer it
			// throws StringIndexOutOfBoundsException.
			String fcmid = fcm_id.substring(6, fcm_id.length());

			if (Util.getInteger(fcmid) > 0) {
				id = Util.getInteger(fcmid);
			}
		} else {
			id = Util.getInteger(fcm_id);
		}

		// fcmId와 notification의 notificationId가 같다면 제거하기
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no number found, notification 0 is the one cancelled.
		notificationManager.cancel(id);
		
		// The activity finishes before the request below is enqueued; the report does not depend
		// on the activity.
		activity.transparentFinish();
		
		// The full fcm_id text, not the parsed number, is sent, and the response is ignored.
		RequestBody fcm_text = RequestBody.create(MediaType.parse("text/plain"), fcm_id);

		mMainInterface.postFcmClick(fcm_text).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {}
		});
	}

	public void sendPushAgree(boolean isPushAgree, final onPushAgreeComlpetedListener mListener) {
		// The boolean is sent as the single letter Y or N.
		RequestBody push_yn_text = RequestBody.create(MediaType.parse("text/plain"), isPushAgree ? "Y" : "N");

		// No token refresh or check-up handling here; any failure simply reports onFailure.
		mMainInterface.postPushAgree(push_yn_text).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					String responseText = Util.getZipText(response);

					if (TextUtils.isEmpty(responseText)) {
						mListener.onFailure();
						return;
					}

					// Unlike postApp, the push data is parsed from the top level of the response.
					PushAgreeData data = new PushAgreeData(UJson.createJsonObject(responseText));

					if (data.isStatus()) {
						// Preferences are updated before onComplete, so the listener reads the
						// stored values.
						UPreferences.setString(mContext, "pref_fcm_agree", data.getPush_yn());
						UPreferences.setString(mContext, "pref_fcm_agree_date", data.getDate());
						mListener.onComplete(data);
					} else {
						mListener.onFailure();
					}
				} else {
					mListener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mListener.onFailure();
			}
		});
	}

	/**
	 * onWriterHomeComlpetedListener
	 */
	public interface onWriterHomeComlpetedListener {
		/**
		 * Receives any non-null body, successful or not.
		 */
		void onComplete(WriterHomeResultData data);

		/**
		 * Called for a null body, an HTTP error status or a network failure.
		 */
		void onFailure();
	}

	/**
	 * onPageUpdateComlpetedListener
	 */
	public interface onPageUpdateComlpetedListener {
		/**
		 * Receives any non-null body, so isStatus has to be checked here.
		 */
		void onComplete(PageUpdateResultData data);

		/**
		 * Called for a null body, an HTTP error status or a network failure.
		 */
		void onFailure();
	}

	/**
	 * onDataComlpetedListener
	 */
	public interface onDataComlpetedListener {
		/**
		 * Shared by getZoneHomeData and getMainHomeData; delivered only with a true status and a
		 * result.
		 */
		void onComplete(MainHomeData data);

		/**
		 * Also called for empty body text or when the token refresh gives up, but not for a 999
		 * code.
		 */
		void onFailure();
	}

	/**
	 * onNavigationDataComlpetedListener
	 */
	public interface onNavigationDataComlpetedListener {
		/**
		 * Runs after the cache file and the two preference flags have already been written.
		 */
		void onComplete(MainNavigationData data);

		/**
		 * Not called for a 999 code, where the check-up dialog is shown instead.
		 */
		void onFailure();
	}

	/**
	 * onSignoutComlpetedListener
	 */
	public interface onSignoutComlpetedListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(SignoutData data);

		void onFailure();
	}

	/**
	 * onSocialAuthComlpetedListener
	 */
	public interface onSocialAuthComlpetedListener {
		void onComplete(SocialAuthData data);

		/**
		 * Receives either member_info's message or the literal code text 400.
		 */
		void onErrorMsg(String code);

		/**
		 * Used when member_info is missing, for HTTP and network errors, exhausted refresh and
		 * other failed codes.
		 */
		void onFailure();
	}

	/**
	 * onSigninComlpetedListener
	 */
	public interface onSigninComlpetedListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(SigninData data);

		/**
		 * Receives the server's non-empty message for a failed login.
		 */
		void onErrorMsg(String msg);

		/**
		 * Used for HTTP and network errors, exhausted refresh, and failed bodies with no message.
		 */
		void onFailure();
	}

	/**
	 * onSignupComlpetedListener
	 */
	public interface onSignupComlpetedListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(SignupData data);

		/**
		 * data is the failed body, or null when there is none.
		 */
		void onFailure(SignupData data);
	}

	/**
	 * onLoginSearchCompletedListener
	 */
	public interface onLoginSearchCompletedListener {
		/**
		 * Shared by postSearchID and postSearchPassword; delivered only with a true status and a
		 * result.
		 */
		void onComplete(LoginInfoSearchData data);

		/**
		 * data is the failed body, or null for HTTP, network and exhausted-refresh failures.
		 */
		void onFailure(LoginInfoSearchData data);
	}

	/**
	 * onAsideComlpetedListener
	 */
	public interface onAsideComlpetedListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(AsideData data);

		/**
		 * Also called when the body text is empty.
		 */
		void onFailure();
	}

	/**
	 * onValidatorCompletedListener
	 */
	public interface onValidatorCompletedListener {
		/**
		 * type is the value passed to getValidatorData, returned unchanged; data may carry a false
		 * status.
		 */
		void onComplete(String type, ValidatorData data);

		/**
		 * Carries the caller's type so the failing check can be identified.
		 */
		void onFailure(String type);
	}

	/**
	 * onPostAppComlpetedListener
	 */
	public interface onPostAppComlpetedListener {
		/**
		 * Called after any push consent in the result has been stored.
		 */
		void onComplete(AppAPIData data);

		/**
		 * Not called for a 999 code, where the check-up dialog is shown instead.
		 */
		void onFailure();
	}

	/**
	 * 개인 보너스쿠폰함 쿠폰 리스트
	 */
	public interface onMyBonusCouponsListener {
		/**
		 * Receives any non-null body, successful or not.
		 */
		void onComplete(MyBonusCouponsData data);

		/**
		 * Called for a null body, an HTTP error status or a network failure.
		 */
		void onFailure();
	}

	/**
	 * 약관
	 */
	public interface onTermCompletedListener {
		/**
		 * Receives any non-null body, successful or not.
		 */
		void onComplete(TermsData data);

		/**
		 * Called for a null body, an HTTP error status or a network failure.
		 */
		void onFailure();
	}

	public interface onBonusCouponListener {
		/**
		 * Called whenever status is true, even if the result is null.
		 */
		void onComplete(BonusCouponData data);

		/**
		 * data is the failed body, or null for HTTP, network and refresh failures.
		 */
		void onFailure(BonusCouponData data);
	}

	public interface onPostOneStoreInappListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(OneStoreInappData data);

		/**
		 * Not called for a 999 code, where the check-up dialog is shown instead.
		 */
		void onFailure();
	}

	/**
	 * onHomePopupComlpetedListener
	 */
	public interface onHomePopupComlpetedListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(HomePopupResultData data);

		/**
		 * Also receives 999 responses, since this request shows no check-up dialog.
		 */
		void onFailure();
	}

	/**
	 * onHomePopupMiniComlpetedListener
	 */
	public interface onHomePopupMiniComlpetedListener {
		/**
		 * Delivered only with a true status and a result.
		 */
		void onComplete(HomePopupMiniResultData data);

		/**
		 * Also called for empty body text and for 999 responses.
		 */
		void onFailure();
	}

	/**
	 * onPushAgreeComlpetedListener
	 */
	public interface onPushAgreeComlpetedListener {
		/**
		 * Called after pref_fcm_agree and pref_fcm_agree_date hold the new values.
		 */
		void onComplete(PushAgreeData data);

		/**
		 * Covers empty text, a false status, HTTP errors and network failures.
		 */
		void onFailure();
	}
}
