/*
 * Gathers the app's static helpers around one shared store: the login, server bases, device id,
 * free-view records and "don't show again" markers are read and written through UPreferences at
 * call time, so a getter always sees the latest setter. Static fields hold process-wide state such
 * as the navigation, the last toast and the last parsed book info. Network helpers derive OkHttp
 * clients from one base client and add the app headers on each request, and link routing turns a
 * link string into an Intent using the stored navigation. Most methods catch their own failures
 * and return "", 0, false or null instead of throwing.
 */
package kr.co.dalvatix.webnovel.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.BookShelfChapterInterface;
import kr.co.dalvatix.retrofit.MainInterface;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.FreeChargeActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.WebToonViewerActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.dialog.BonusCouponDialog;
import kr.co.dalvatix.webnovel.base.BookData;
import kr.co.dalvatix.webnovel.base.BookShelfData;
import kr.co.dalvatix.webnovel.base.BookShelfListData;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.AppAPIData;
import kr.co.dalvatix.webnovel.data.AuthTokenData;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CheckupData;
import kr.co.dalvatix.webnovel.data.DepthListData;
import kr.co.dalvatix.webnovel.data.DualColorTextData;
import kr.co.dalvatix.webnovel.data.GiftBoxSubTitles;
import kr.co.dalvatix.webnovel.data.MainNavigationData;
import kr.co.dalvatix.webnovel.data.NavigationResultData;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.data.ZoneTabData;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 앱 공통 기능 모음 (static 전용).
 * 로그인 정보와 설정, 서버 주소와 HTTP 헤더, 화면 이동(링크), 알림창 데이터, 화면 크기, 이미지, 날짜/숫자,
 * 비회원 무료 회차, 오프라인(소장) 파일을 다룬다. 설정값은 모두 UPreferences(기본 SharedPreferences)에 저장한다.
 */
public final class Util {

	public static final String TAG = Util.class.getSimpleName();

	/**
	 * No instances are made; every member is static and the state lives in static fields or in
	 * UPreferences.
	 */
	private Util() {
	}

	/**
	 * Application context of the process, kept from the latest call that passes a Context (a new
	 * application started in the same VM replaces it). Only the members without a Context parameter
	 * (getEncContent) read it.
	 */
	private static Context sAppContext;

	/**
	 * Keeps the application context rather than the one passed, so the static field never holds an
	 * Activity past its life; getApplicationContext can be null early in a component's setup, and
	 * then the given context itself is kept. A null argument leaves the earlier value in place.
	 */
	private static void keepContext(Context context) {
		if (context != null) {
			sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/**
	 * Every byte-to-text step in this class (response bodies, decrypted files, the saved
	 * navigation, key derivation) uses this charset, so the encrypted files and the keys derived
	 * from text agree on every device.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 설정 키 (Util 전용)
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static final String PREF_BASE_API_URL = "pref_base_api_url";
	private static final String PREF_BASE_AUTH_API_URL = "pref_base_auth_api_url";
	private static final String PREF_BASE_WEBVIEW_URL = "pref_base_webview_url";
	private static final String PREF_BASE_EPUB_URL = "pref_base_epub_url";
	private static final String PREF_BASE_SMS_URL = "pref_base_sms_url";
	/**
	 * Clearing this value makes getDevicesUUID create a new id, which changes the X-Device-Id
	 * header, the app_secret of the token request and the key text of getEncContent, so contents
	 * downloaded before could no longer be decrypted.
	 */
	private static final String PREF_DEVICE_UUID = "pref_device_uuid";
	/** Prefix of the "don't show again" markers; the value is the expiry time in ms. */
	private static final String PREF_COOKIE = "pref_cookie_";
	/** One-time hint of the webtoon slide viewer. */
	private static final String PREF_TOON_VIEWER_TOAST = "pref_toon_viewer_toast_";

	/** Books a non-member may keep free-view records for; the oldest book is dropped beyond it. */
	private static final int NONMEMBER_FREE_MAX_BOOKS = 10;

	/** Connect/read/write timeout of the API client in seconds, unless the caller gives one. */
	private static final int DEFAULT_TIMEOUT = 30;

	//////////////////////////////////////////////////////////////////////////////////////////////
	// A. 로그인 / 회원 정보
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return 로그인한 회원 번호, 비로그인이면 ""
	 */
	public static String getMB_NO(Context context) {
		// The member getters share this pattern: remember the context, read the key, and turn a
		// stored null into "" so callers can compare without null checks.
		keepContext(context);
		return nonNull(UPreferences.getString(context, Constant.PREF_KEY_NEW_MB_NO, ""));
	}

	/**
	 * @return 회원 아이디, 없으면 ""
	 */
	public static String getMB_ID(Context context) {
		keepContext(context);
		return nonNull(UPreferences.getString(context, Constant.PREF_KEY_NEW_MB_ID, ""));
	}

	/**
	 * @return 회원 토큰 번호, 없으면 ""
	 */
	public static String getMB_TOKEN_NO(Context context) {
		keepContext(context);
		return nonNull(UPreferences.getString(context, Constant.PREF_KEY_NEW_MB_TOKEN_NO, ""));
	}

	/**
	 * @return 회원 토큰 아이디, 없으면 "" (재로그인 필요)
	 */
	public static String getMB_TOKEN_ID(Context context) {
		keepContext(context);
		return nonNull(UPreferences.getString(context, Constant.PREF_KEY_NEW_MB_TOKEN_ID, ""));
	}

	/**
	 * @return 본인(성인) 인증 회원 여부. 로그아웃 상태면 false
	 */
	public static boolean getMB_Certified(Context context) {
		keepContext(context);
		// Going through isLogin means a certified flag left from an earlier session is ignored
		// while logged out, even when the stored value is still true.
		return isLogin(context) && UPreferences.getBoolean(context, Constant.PREF_KEY_NEW_MB_CERTIFIED, false);
	}

	/**
	 * 본인(성인) 인증 여부 저장. The member info of the aside data (MemberInfoData.is_memberCertified)
	 * is the source; setMBInfo clears it when the member changes.
	 */
	public static void setMB_Certified(Context context, boolean certified) {
		UPreferences.setBoolean(context, Constant.PREF_KEY_NEW_MB_CERTIFIED, certified);
	}

	/**
	 * @return 로그인 여부 (회원 번호가 저장되어 있으면 로그인)
	 */
	public static boolean isLogin(Context context) {
		keepContext(context);
		// Both the login flag and a non-empty member number are needed; setMBInfo writes them
		// together, and a flag left true with an empty number still counts as logged out.
		return UPreferences.getBoolean(context, Constant.PREF_KEY_ISLOGIN, false) && !TextUtils.isEmpty(getMB_NO(context));
	}

	/**
	 * VIP 회원 여부. The member level saved by setMBInfo (order_level of the login result) is "vip"
	 * for VIP members; the code shows no other level values, so this is the rule chosen.
	 */
	public static boolean isVipUser(Context context) {
		if (!isLogin(context)) return false;
		// The level is trimmed and compared without case, so " VIP" and "Vip" both count; an empty
		// or any other level gives false.
		String level = UPreferences.getString(context, Constant.PREF_KEY_USER_LEVEL, "");
		return level != null && level.trim().equalsIgnoreCase("vip");
	}

	/**
	 * 최초 회원 여부: true while no member has ever logged in on this device. setMBInfo keeps the
	 * first member number that logs in under PREF_KEY_S_MB_NO.
	 */
	public static boolean isFirstMember(Context context) {
		// Defaults to true on a fresh install; once setMBInfo has stored the first member number
		// the second test fails, and setMBInfo never clears that number, not even on logout.
		return UPreferences.getBoolean(context, Constant.PREF_KEY_FIRST_MEMBER, true)
				&& TextUtils.isEmpty(UPreferences.getString(context, Constant.PREF_KEY_S_MB_NO, ""));
	}

	/**
	 * 달바틱스 계정(아이디/비밀번호)으로 로그인한 회원인지. The login type stored by setLoginType is
	 * compared with Constant.KEY_LOGIN_TYPE_DALVATIX; false before any login.
	 */
	public static boolean isDalvaTixMember(Context context) {
		keepContext(context);
		if (!isLogin(context)) return false;
		// The constant is the receiver of equals, so a stored null simply gives false.
		return Constant.KEY_LOGIN_TYPE_DALVATIX.equals(UPreferences.getString(context, Constant.KEY_CURRENT_LOGIN_TYPE, ""));
	}

	/**
	 * 로그인 결과 저장. An empty mb_no logs the member out: every field is cleared.
	 */
	public static void setMBInfo(Context context, String mb_no, String mb_id, String mb_token_no, String mb_token_id, String web_token, String level) {
		keepContext(context);
		// Read before any write below, so the comparison further down sees the previous member and
		// not the one being stored.
		String oldNo = UPreferences.getString(context, Constant.PREF_KEY_NEW_MB_NO, "");
		boolean login = !TextUtils.isEmpty(mb_no);

		// All six values are written even on logout, null as "", so no field of the previous
		// member is left behind for the getters.
		UPreferences.setString(context, Constant.PREF_KEY_NEW_MB_NO, nonNull(mb_no));
		UPreferences.setString(context, Constant.PREF_KEY_NEW_MB_ID, nonNull(mb_id));
		UPreferences.setString(context, Constant.PREF_KEY_NEW_MB_TOKEN_NO, nonNull(mb_token_no));
		UPreferences.setString(context, Constant.PREF_KEY_NEW_MB_TOKEN_ID, nonNull(mb_token_id));
		UPreferences.setString(context, Constant.PREF_KEY_NEW_WEB_TOKEN, nonNull(web_token));
		UPreferences.setString(context, Constant.PREF_KEY_USER_LEVEL, nonNull(level));
		// The login flag follows mb_no alone; a login with a member number but empty tokens still
		// counts as logged in.
		UPreferences.setBoolean(context, Constant.PREF_KEY_ISLOGIN, login);

		// The certification belongs to one member: a logout or another member starts uncertified.
		if (!login || !nonNull(mb_no).equals(oldNo)) {
			UPreferences.setBoolean(context, Constant.PREF_KEY_NEW_MB_CERTIFIED, false);
		}
		// Only the first login on the device fills PREF_KEY_S_MB_NO: if member A logs in, logs out
		// and member B logs in, the stored number stays A's.
		if (login && TextUtils.isEmpty(UPreferences.getString(context, Constant.PREF_KEY_S_MB_NO, ""))) {
			UPreferences.setString(context, Constant.PREF_KEY_S_MB_NO, mb_no);
			UPreferences.setBoolean(context, Constant.PREF_KEY_FIRST_MEMBER, false);
		}
	}

	/**
	 * 로그인 제공자(provider)와 그 토큰 저장
	 */
	public static void setLoginType(Context context, String provider, String provider_token) {
		// A null provider or token is stored as ""; the login flag is not touched here, so the
		// order of setLoginType and setMBInfo does not change isLogin.
		UPreferences.setString(context, Constant.KEY_CURRENT_LOGIN_TYPE, nonNull(provider));
		UPreferences.setString(context, Constant.KEY_LOGIN_TOKEN, nonNull(provider_token));
	}

	/**
	 * @return API 가 아는 회원 번호 (로그인한 회원 번호), 비로그인이면 ""
	 */
	public static String getAPIs_mb_no(Context context) {
		// Differs from getMB_NO when the login flag is off but a number is still stored: getMB_NO
		// then returns that number while this gives "".
		return isLogin(context) ? getMB_NO(context) : "";
	}

	/**
	 * @return MY포켓 서재 이름 (1..), 사용자가 바꾸지 않았으면 "서재N"
	 */
	public static String getShelfTitle(Context context, int group) {
		// The key is the name prefix plus the group number, so group 2 reads PREF_MYBOOKSHELF_NAME
		// + "2" and falls back to "서재2" when nothing or "" is stored.
		String name = UPreferences.getString(context, UPreferences.PREF_MYBOOKSHELF_NAME + group, "");
		if (TextUtils.isEmpty(name)) {
			name = "서재" + group;
		}
		return name;
	}

	/**
	 * @return 예전 "내책장"에 담긴 책이 있는지
	 */
	public static boolean isBookShelf(Context context) {
		try {
			// A new manager is opened on every call; any failure to open or read the database is
			// reported as an empty shelf (false).
			ShelfDBMgr mgr = new ShelfDBMgr();
			mgr.open(context);
			ArrayList<ArrayList<BookShelfListData>> list = mgr.getBookShelfList();
			return list != null && !list.isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// B. 서버 주소, HTTP 헤더, 인증 토큰, 기기 정보
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * A stored setting, or the string resource when none was stored.
	 */
	private static String getUrlSetting(Context context, String key, int defResId) {
		// A stored "" counts as unset and falls back to the string resource; with a null context
		// and nothing stored the result is "". The value is trimmed either way.
		keepContext(context);
		String url = UPreferences.getString(context, key, "");
		if (TextUtils.isEmpty(url) && context != null) {
			url = context.getString(defResId);
		}
		return nonNull(url).trim();
	}

	/** Retrofit bases need a trailing "/" because the interface paths are relative. */
	private static String withSlash(String url) {
		// Empty stays empty, so an unset base never becomes "/"; otherwise one slash is added only
		// when missing, so "x/api" becomes "x/api/".
		if (TextUtils.isEmpty(url)) return "";
		return url.endsWith("/") ? url : url + "/";
	}

	/** The web origin is used as scheme://host, without a trailing "/". */
	private static String withoutSlash(String url) {
		String result = nonNull(url).trim();
		// Every trailing slash is removed, not just one: "x//" becomes "x", so loadLink can append
		// "/view/" with exactly one separator.
		while (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * @return API 기본 주소 (끝에 "/"), 기본값 R.string.url_base_api
	 */
	public static String getBaseAPIUrl(Context context) {
		return withSlash(getUrlSetting(context, PREF_BASE_API_URL, R.string.url_base_api));
	}

	public static void setBaseAPIUrl(Context context, String url) {
		// An empty url stores "", which getUrlSetting treats as unset, so the resource default
		// applies again.
		UPreferences.setString(context, PREF_BASE_API_URL, withSlash(nonNull(url).trim()));
	}

	/**
	 * @return 인증(auth/app) API 기본 주소 (끝에 "/"), 기본값 R.string.url_base_api_auth
	 */
	private static String getBaseAuthAPIUrl(Context context) {
		// Read only by postAuthToken, so the token request can go to a different host than the
		// other APIs.
		return withSlash(getUrlSetting(context, PREF_BASE_AUTH_API_URL, R.string.url_base_api_auth));
	}

	public static void setBaseAuthAPIUrl(Context context, String url) {
		UPreferences.setString(context, PREF_BASE_AUTH_API_URL, withSlash(nonNull(url).trim()));
	}

	/**
	 * @return 모바일 웹 주소 scheme://host (끝에 "/" 없음), 기본값 R.string.url_base_webview
	 */
	public static String getBaseWebviewUrl(Context context) {
		return withoutSlash(getUrlSetting(context, PREF_BASE_WEBVIEW_URL, R.string.url_base_webview));
	}

	/**
	 * 서버 설정(POST app 의 config.base_url)으로 웹 주소 변경
	 */
	public static void setBaseWebviewUrl(Context context, String url) {
		// An empty value is ignored here, unlike setBaseAPIUrl, so a stored web base stays until
		// another non-empty one replaces it.
		if (TextUtils.isEmpty(url)) return;
		UPreferences.setString(context, PREF_BASE_WEBVIEW_URL, withoutSlash(url));
	}

	/**
	 * @return 전자책(epub) API 기본 주소 (끝에 "/"), 기본값 R.string.url_base_epub
	 */
	public static String getEpubApi(Context context) {
		// Like getSmsApi, a value stored under its key wins over the resource, and the result
		// always ends in one "/".
		return withSlash(getUrlSetting(context, PREF_BASE_EPUB_URL, R.string.url_base_epub));
	}

	/**
	 * @return 채팅(sms) API 기본 주소 (끝에 "/"), 기본값 R.string.url_base_sms
	 */
	public static String getSmsApi(Context context) {
		return withSlash(getUrlSetting(context, PREF_BASE_SMS_URL, R.string.url_base_sms));
	}

	/**
	 * The headers every request to the app's own servers carries. Read at request time, so a token
	 * stored after the client was built is used at once.
	 * <pre>
	 * Authorization  "Bearer " + app token (setAuthToken), left out while no token is stored
	 * X-Device-Id    getDevicesUUID
	 * X-App-Version  getAPIAppVersion
	 * X-Os-Type      "android"
	 * X-Os-Version   Build.VERSION.SDK_INT
	 * X-Mb-No        member number, left out when logged out (or when asGuest)
	 * X-Web-Token    web token of the login, web view only (getDalvatixHeader)
	 * </pre>
	 */
	private static Map<String, String> getRequestHeaders(Context context, boolean asGuest, boolean withWebToken) {
		Map<String, String> headers = new HashMap<String, String>();
		String token = UPreferences.getString(context, Constant.PREF_KEY_NEW_AUTH_TOKEN, "");
		if (!TextUtils.isEmpty(token)) {
			headers.put("Authorization", "Bearer " + token);
		}
		// getDevicesUUID may create and store the device id on its first call, so the first
		// request of a fresh install also fixes the id for good.
		headers.put("X-Device-Id", getDevicesUUID(context));
		headers.put("X-App-Version", getAPIAppVersion(context));
		headers.put("X-Os-Type", "android");
		headers.put("X-Os-Version", Integer.toString(Build.VERSION.SDK_INT));
		// asGuest drops both member headers at once; X-Web-Token needs withWebToken, a login and a
		// non-empty stored token, so an empty token is left out rather than sent as an empty
		// header.
		if (!asGuest && isLogin(context)) {
			headers.put("X-Mb-No", getMB_NO(context));
			if (withWebToken) {
				String webToken = UPreferences.getString(context, Constant.PREF_KEY_NEW_WEB_TOKEN, "");
				if (!TextUtils.isEmpty(webToken)) headers.put("X-Web-Token", webToken);
			}
		}
		return headers;
	}

	private static OkHttpClient sBaseClient;

	/**
	 * One client is made lazily and reused; getHeader derives its clients with newBuilder, which
	 * in OkHttp share this client's connection pool and dispatcher, so building a client per call
	 * stays cheap. synchronized keeps two threads from each making a base client.
	 */
	private static synchronized OkHttpClient getBaseClient() {
		if (sBaseClient == null) {
			sBaseClient = new OkHttpClient();
		}
		return sBaseClient;
	}

	/**
	 * @return Retrofit 에 넘길 OkHttpClient (앱 헤더 추가, 제한시간 30초)
	 */
	public static OkHttpClient getHeader(Context context) {
		return getHeader(context, DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeoutSeconds 연결/읽기/쓰기 제한 시간(초)
	 * @return Retrofit 에 넘길 OkHttpClient (앱 헤더 추가)
	 */
	public static OkHttpClient getHeader(Context context, int timeoutSeconds) {
		keepContext(context);
		// The interceptor captures the application context, so a client kept by a Retrofit
		// instance does not keep the calling Activity alive.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Zero or a negative value falls back to 30 seconds, so getHeader(ctx, 0) and
		// getHeader(ctx) give the same timeouts.
		int timeout = timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_TIMEOUT;
		return getBaseClient().newBuilder()
				.connectTimeout(timeout, TimeUnit.SECONDS)
				.readTimeout(timeout, TimeUnit.SECONDS)
				.writeTimeout(timeout, TimeUnit.SECONDS)
				.addInterceptor(new Interceptor() {
					@Override
					public okhttp3.Response intercept(Chain chain) throws IOException {
						Request.Builder builder = chain.request().newBuilder();
						// builder.header replaces any value the request already had under that
						// name, so these app headers win over the same names set by a Retrofit
						// interface; the map is rebuilt on every request.
						for (Map.Entry<String, String> header : getRequestHeaders(appContext, false, false).entrySet()) {
							builder.header(header.getKey(), header.getValue());
						}
						return chain.proceed(builder.build());
					}
				})
				.build();
	}

	/**
	 * 웹뷰 loadUrl 에 넘길 추가 헤더: getHeader 와 같은 값에 로그인의 웹 토큰(X-Web-Token)을 더한다.
	 *
	 * @param asGuest true 면 회원 정보(X-Mb-No, X-Web-Token)를 빼고 비회원으로 연다
	 */
	public static Map<String, String> getDalvatixHeader(Context context, boolean asGuest) {
		keepContext(context);
		// Unlike the interceptor this asks for the web token, and the map is built once at call
		// time, so a token changed later does not reach a page already loaded with these headers.
		return getRequestHeaders(context, asGuest, true);
	}

	/**
	 * 원시 응답(ResponseBody)을 문자열로 읽는다. A gzip body (1f 8b) is inflated, a zip body (PK) gives
	 * its first entry. Returns "" when there is no body or it cannot be read; never throws.
	 */
	public static String getZipText(Response<ResponseBody> response) {
		// A null response and a null body (Retrofit gives null body for an HTTP error, whose text
		// is in errorBody) both give "".
		if (response == null) return "";
		return bodyText(response.body());
	}

	/** Text of a body (gzip / zip unpacked), "" when absent or unreadable; closes the body. */
	private static String bodyText(ResponseBody body) {
		if (body == null) return "";
		// Any failure, such as a broken gzip stream, turns into ""; the finally closes the body in
		// every case, so callers never close it themselves.
		try {
			// bytes() reads the whole body into memory before unpacking, so a large body costs its
			// full size at once.
			byte[] data = body.bytes();
			if (data == null || data.length == 0) return "";
			return new String(unpackBody(data), UTF8);
		} catch (Exception e) {
			return "";
		} finally {
			try {
				body.close();
			} catch (Exception e) {
			}
		}
	}

	private static byte[] unpackBody(byte[] data) throws IOException {
		// The first two bytes 0x1f 0x8b are the gzip signature; the length must exceed 2, so a
		// body of exactly two bytes passes through as text.
		if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
			return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		}
		// "PK" followed by 3 and 4 is a zip local file header; only the first non-directory entry
		// is returned, and a zip holding nothing but directories gives an empty array, hence "".
		if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));
			try {
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					if (!entry.isDirectory()) {
						return readAll(zis);
					}
				}
			} finally {
				zis.close();
			}
			return new byte[0];
		}
		// Anything else is taken as plain text and decoded by the caller as UTF-8.
		return data;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		// Reads in 8 KB chunks until end of stream and always closes the stream in finally, so the
		// gzip or zip wrapper is released even when reading fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return out.toByteArray();
	}

	private static RequestBody textPart(String value) {
		// Every multipart field goes as text/plain, and a null value is sent as an empty part
		// rather than left out.
		return RequestBody.create(MediaType.parse("text/plain"), nonNull(value));
	}

	/**
	 * 앱 인증 토큰 발급 (multipart POST auth/app: app_id = 패키지 이름, app_secret = 기기 ID,
	 * seq = 몇 번째 시도인지). 성공하면 토큰을 저장하고 onComplete, 실패하면
	 * onFailure(retryCount + 1, listener): callers retry with that count while it is under 5.
	 */
	public static void postAuthToken(Context context, final int retryCount, final onAuthTokenCompletedListener listener) {
		keepContext(context);
		// Everything below, including the Retrofit callback, uses the application context, so a
		// finished Activity is not touched when the reply arrives.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		MainInterface api;
		try {
			// Built per call against the auth base; getHeader adds the usual headers, so an older
			// token, if one is stored, is sent as Authorization on this request too.
			api = new Retrofit.Builder()
					.baseUrl(getBaseAuthAPIUrl(appContext))
					.addConverterFactory(GsonConverterFactory.create())
					.client(getHeader(appContext))
					.build()
					.create(MainInterface.class);
		} catch (Exception e) {
			// Retrofit's baseUrl throws on a malformed base; that is reported to the listener like
			// a network failure, with the count already advanced.
			if (listener != null) listener.onFailure(retryCount + 1, listener);
			return;
		}

		// app_id is the package name, app_secret the device id and seq the attempt count as text,
		// so retryCount 2 is sent as "2".
		api.postAuthToken(textPart(appContext.getPackageName()), textPart(getDevicesUUID(appContext)), textPart(Integer.toString(retryCount)))
				.enqueue(new Callback<AuthTokenData>() {
					@Override
					public void onResponse(Call<AuthTokenData> call, Response<AuthTokenData> response) {
						// Success needs an HTTP 2xx, status true and a non-empty token; an HTTP
						// error, a false status or an empty token all go to onFailure, just like a
						// network error.
						AuthTokenData data = response.isSuccessful() ? response.body() : null;
						if (data != null && data.isStatus() && !TextUtils.isEmpty(data.getToken())) {
							// The token is stored before onComplete, so requests made from the
							// listener already carry it.
							setAuthToken(appContext, data.getToken());
							if (listener != null) listener.onComplete();
						} else {
							if (listener != null) listener.onFailure(retryCount + 1, listener);
						}
					}

					@Override
					public void onFailure(Call<AuthTokenData> call, Throwable t) {
						if (listener != null) listener.onFailure(retryCount + 1, listener);
					}
				});
	}

	/**
	 * 앱 인증 토큰 저장 (getHeader/getDalvatixHeader 가 Authorization 에 사용)
	 */
	public static void setAuthToken(Context context, String token) {
		// Storing "" (or null) makes getRequestHeaders leave Authorization out of later requests.
		UPreferences.setString(context, Constant.PREF_KEY_NEW_AUTH_TOKEN, nonNull(token));
	}

	/**
	 * 푸시 토큰 재등록 (POST app). Sent only when Firebase is set up and the token changed or the last
	 * send is older than Constant.PUSH_AGAIN_SEND_TIME seconds; otherwise nothing happens.
	 */
	public static void postFcmID(final Context context) {
		if (context == null) return;
		keepContext(context);
		try {
			// FirebaseMessaging.getInstance throws when no FirebaseApp is initialised, so the
			// registration stops here in that case.
			if (FirebaseApp.getApps(context).isEmpty()) return;
			FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
				@Override
				public void onSuccess(final String token) {
					String oldToken = UPreferences.getString(context, UPreferences.PREF_PUSH_TOKEN_ID, "");
					int lastSend = UPreferences.getInt(context, UPreferences.PREF_PUSH_SEND_TIME, 0);
					// Times are whole seconds since the epoch as int, the same unit as the stored
					// send time, so the difference below is in seconds.
					int now = (int) (System.currentTimeMillis() / 1000);
					// The same token is sent again only after PUSH_AGAIN_SEND_TIME seconds; a
					// changed token, or a first run with nothing stored, is sent at once.
					if (nonNull(token).equals(oldToken) && now - lastSend < Constant.PUSH_AGAIN_SEND_TIME) {
						return;
					}
					// The context here is the one given to postFcmID, not the application context;
					// MainHomeClass receives it as an activity only when it is one.
					NativeBaseActivity activity = (context instanceof NativeBaseActivity) ? (NativeBaseActivity) context : null;
					new MainHomeClass(activity, context).postApp(getDevicesUUID(context),
							"android",
							Integer.toString(Build.VERSION.SDK_INT),
							"bl",
							"google",
							getAPIAppVersion(context),
							nonNull(token),
							getMB_NO(context),
							new MainHomeClass.onPostAppComlpetedListener() {
								@Override
								public void onComplete(AppAPIData data) {
									// Token and time are stored only after a successful reply, so
									// a failed send leaves the old values and is tried again on
									// the next call.
									if (data != null && data.isStatus()) {
										UPreferences.setString(context, UPreferences.PREF_PUSH_TOKEN_ID, nonNull(token));
										UPreferences.setInt(context, UPreferences.PREF_PUSH_SEND_TIME, (int) (System.currentTimeMillis() / 1000));
									}
								}

								@Override
								public void onFailure() {
								}
							});
				}
			});
		} catch (Exception e) {
			// Push registration is retried on the next screen load.
		}
	}

	/**
	 * @return 앱 버전 이름 (예: "1.2.3"), 알 수 없으면 "0"
	 */
	public static String getAPIAppVersion(Context context) {
		// A null context throws inside the try and, like a missing package or an empty
		// versionName, gives "0", which the X-App-Version header then carries.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info != null && !TextUtils.isEmpty(info.versionName)) return info.versionName;
		} catch (Exception e) {
		}
		return "0";
	}

	/**
	 * @return 기기 고유 ID: a random UUID made on first use and kept in the preferences.
	 */
	public static synchronized String getDevicesUUID(Context context) {
		// synchronized so two first calls cannot each create a different id and overwrite one
		// another; after the first store every call returns the same value.
		keepContext(context);
		String uuid = UPreferences.getString(context, PREF_DEVICE_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			UPreferences.setString(context, PREF_DEVICE_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * @return 네트워크 연결 여부
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetConnected(Context context) {
		// A null context, a missing service or any exception (a missing network-state permission
		// throws) counts as offline.
		if (context == null) return false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) return false;
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return UTF-8 URL 인코딩, null/빈 값이면 ""
	 */
	public static String urlEncode(String text) {
		if (TextUtils.isEmpty(text)) return "";
		try {
			// URLEncoder writes a space as "+" and other bytes as %XX of their UTF-8 form, so "a
			// b" gives "a+b".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// C. 화면 이동 / 링크
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static void startIntent(Context context, Intent intent) {
		// A context that is not an Activity (the application, a service) needs
		// FLAG_ACTIVITY_NEW_TASK or startActivity throws; an Activity keeps the new screen in its
		// own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Same rule for intents that are returned instead of started, so callers can start them with
	 * the context they passed.
	 */
	private static Intent withTaskFlag(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 링크 이동 (the 5-argument form without extra)
	 */
	public static void loadLink(NativeBaseActivity activity, Context context, String link, String title) {
		loadLink(activity, context, link, title, "");
	}

	/**
	 * 링크 이동.
	 * <pre>
	 * http(s)://&lt;web base&gt;/view/&lt;bid&gt;, /viewer/&lt;cid&gt;  작품 / 회차 (앱 화면)
	 * http(s)://...            웹 화면 (SubNativeActivity navigation_drawer=title, link=url)
	 * dalvatix://  or  dalvatix://index   홈
	 * dalvatix://view/&lt;bid&gt;        작품 상세
	 * dalvatix://viewer/&lt;cid&gt;      회차 뷰어, dalvatix://toonviewer/&lt;cid&gt; 웹툰 뷰어
	 * dalvatix://tnk                무료 충전소 (FreeChargeActivity)
	 * dalvatix://myinterest[/...]    내 서재 (SubNativeActivity myinterest / myfavorite)
	 * dalvatix://bonuscoupon[/&lt;code&gt;]  보너스 쿠폰 등록 (BonusCouponDialog, 쿠폰 번호를 채워서)
	 * dalvatix://tag/#&lt;tag&gt;         태그 검색 (SubCategoryActivity, extra = 작품 bid)
	 * dalvatix://&lt;zone_code&gt;        존 메인 (ZoneMainActivity)
	 * dalvatix://event[/&lt;zone&gt;]     이벤트 (SubNativeActivity)
	 * dalvatix://&lt;section code&gt;     섹션 목록 (SubCategoryActivity, extra = zone code)
	 * 그 밖의 상대 경로             웹 화면 (웹 주소 + "/" + 경로)
	 * </pre>
	 *
	 * @param extra 태그 링크는 작품 bid, 섹션 링크는 존 코드
	 */
	public static void loadLink(NativeBaseActivity activity, Context context, String link, String title, String extra) {
		// Null context or empty link does nothing; the link is trimmed, so stray spaces sent by
		// the server do not change the route.
		if (context == null || TextUtils.isEmpty(link)) return;
		keepContext(context);
		String url = link.trim();
		String strTitle = nonNull(title);
		if ("gift_box".equals(strTitle)) {
			// Gift box rows pass their source instead of a screen title.
			strTitle = "선물함";
		}

		try {
			// Full web links open app screens only when they start with the web base plus /view/
			// or /viewer/; the rest, other hosts included, open in the web screen. For base +
			// "/view/123?a=1" the id becomes "123" after stripQuery.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				String base = getBaseWebviewUrl(context);
				if (url.startsWith(base + "/view/")) {
					loadView(context, stripQuery(url.substring((base + "/view/").length())));
				} else if (url.startsWith(base + "/viewer/")) {
					loadViewer(activity, context, stripQuery(url.substring((base + "/viewer/").length())));
				} else {
					startIntent(context, getLoadHttpIntent(context, strTitle, url));
				}
				return;
			}

			int schemeEnd = url.indexOf("://");
			if (schemeEnd < 0) {
				// A path on the mobile web.
				startIntent(context, getLoadHttpIntent(context, strTitle, url));
				return;
			}

			// Trailing slashes are dropped so "view/12/" and "view/12" route alike; a query stays
			// on the path here and is stripped from the id later by the view and viewer intents.
			String path = url.substring(schemeEnd + 3);
			while (path.endsWith("/")) path = path.substring(0, path.length() - 1);

			if (path.length() == 0 || path.equals("index")) {
				// appHome is asked for only when loadHome started a new home; when a running home
				// was brought back, false skips it.
				if (loadHome(context) && activity != null) {
					activity.appHome();
				}
			} else if (path.startsWith("view/")) {
				loadView(context, path.substring("view/".length()));
			} else if (path.startsWith("viewer/")) {
				loadViewer(activity, context, path.substring("viewer/".length()));
			} else if (path.startsWith("toonviewer/")) {
				// Webtoon links open with own false and without the adult check of the
				// seven-argument loadViewer.
				String cid = path.substring("toonviewer/".length());
				if (!TextUtils.isEmpty(cid)) startIntent(context, getViewerIntent(context, cid, true, false));
			} else if (path.equals("tnk")) {
				startIntent(context, new Intent(context, FreeChargeActivity.class));
			} else if (path.equals("myinterest")) {
				Intent intent = new Intent(context, SubNativeActivity.class);
				intent.putExtra(Constant.KEY_NAVIGATION_SUBTITLE, "myinterest");
				startIntent(context, intent);
			} else if (path.startsWith("myinterest/")) {
				startIntent(context, getLoadFavoriteIntent(context, path));
			} else if (path.equals("bonuscoupon") || path.startsWith("bonuscoupon/")) {
				// The coupon dialog needs a live activity, so from a non-Activity caller this link
				// does nothing.
				if (activity != null && !activity.isFinishing()) {
					// Everything after "bonuscoupon/" is the code: "bonuscoupon/AB12" gives
					// "AB12", while "bonuscoupon" alone gives "" and opens the dialog without a
					// code.
					String code = path.length() > "bonuscoupon/".length() ? path.substring("bonuscoupon/".length()) : "";
					(TextUtils.isEmpty(code) ? new BonusCouponDialog(activity, context) : new BonusCouponDialog(activity, context, code)).show();
				}
			} else if (path.startsWith(getString(context, R.string.tag) + "/")) {
				// The full path, tag resource plus "/" plus the tag, is the sub-category code;
				// CLEAR_TOP brings an existing SubCategoryActivity to the front and closes the
				// screens above it.
				Intent intent = new Intent(context, SubCategoryActivity.class);
				intent.putExtra(Constant.KEY_NAVIGATION_ZONE_CODE, getString(context, R.string.tag));
				intent.putExtra(Constant.KEY_NAVIGATION_ZONE_TITLE, strTitle);
				intent.putExtra(Constant.KEY_NAVIGATION_SUBCATEGORY_TITLE, strTitle);
				intent.putExtra(Constant.KEY_NAVIGATION_SUBCATEGORY_CODE, path);
				intent.putExtra(Constant.KEY_NAVIGATION_SUBCATEGORY_SUB, nonNull(extra));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startIntent(context, intent);
			} else if (findZone(path) != null) {
				startIntent(context, getZoneIntent(context, findZone(path)));
			} else if (path.equals(getString(context, R.string.event)) || path.startsWith(getString(context, R.string.event) + "/")) {
				Intent intent = new Intent(context, SubNativeActivity.class);
				intent.putExtra(Constant.KEY_NAVIGATION_SUBTITLE, path);
				startIntent(context, intent);
			} else {
				// A section code: the zone is the extra (when the caller is a zone screen), else the
				// zone currently shown.
				String zoneCode = !TextUtils.isEmpty(extra) ? extra : nonNull(NativeBaseActivity.getZONECode());
				// The zone may be unknown, in which case its title is sent as "".
				NavigationResultData zone = findZone(zoneCode);
				Intent intent = new Intent(context, SubCategoryActivity.class);
				intent.putExtra(Constant.KEY_NAVIGATION_ZONE_CODE, zoneCode);
				intent.putExtra(Constant.KEY_NAVIGATION_ZONE_TITLE, zone != null ? nonNull(zone.getZone_name()) : "");
				// With no title given, the section title is looked up in every zone of the
				// navigation; an unknown code gives "".
				intent.putExtra(Constant.KEY_NAVIGATION_SUBCATEGORY_TITLE, !TextUtils.isEmpty(strTitle) ? strTitle : findSectionTitle(path));
				intent.putExtra(Constant.KEY_NAVIGATION_SUBCATEGORY_CODE, path);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startIntent(context, intent);
			}
		} catch (Exception e) {
			// A screen that cannot be started (finished activity, unknown component) leaves the
			// current one as it is.
		}
	}

	private static String stripQuery(String value) {
		String result = nonNull(value);
		// The query is cut first, then trailing slashes: "123/?a=1" becomes "123/" and then "123".
		int q = result.indexOf('?');
		if (q >= 0) result = result.substring(0, q);
		while (result.endsWith("/")) result = result.substring(0, result.length() - 1);
		return result;
	}

	private static NavigationResultData findZone(String zoneCode) {
		// The first match in navigation order wins; an empty code never matches.
		if (TextUtils.isEmpty(zoneCode) || listGrobalNavigation == null) return null;
		for (NavigationResultData data : listGrobalNavigation) {
			if (data != null && zoneCode.equals(data.getZone_code())) return data;
		}
		return null;
	}

	private static String findSectionTitle(String code) {
		if (listGrobalNavigation != null) {
			for (NavigationResultData zone : listGrobalNavigation) {
				if (zone == null || zone.getSection_list() == null) continue;
				for (SectionListData section : zone.getSection_list()) {
					// code is never null here because loadLink passes a non-empty path; the first
					// section with that code in any zone wins.
					if (section != null && code.equals(section.getSection_code())) return nonNull(section.getSection_title());
				}
			}
		}
		return "";
	}

	private static Intent getZoneIntent(Context context, NavigationResultData zone) {
		Intent intent = new Intent(context, ZoneMainActivity.class);
		intent.putExtra(Constant.KEY_NAVIGATION_ZONE_CODE, zone.getZone_code());
		intent.putExtra(Constant.KEY_NAVIGATION_ZONE_TITLE, zone.getZone_name());
		ArrayList<SectionListData> sections = new ArrayList<SectionListData>();
		// Copied into a new list so the extra is never null and never the navigation's own list.
		if (zone.getSection_list() != null) sections.addAll(zone.getSection_list());
		intent.putExtra(Constant.KEY_NAVIGATION_SUBCATEGORY_LIST, sections);
		// CLEAR_TOP with SINGLE_TOP hands the intent to a running ZoneMainActivity through
		// onNewIntent instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * 작품 상세 화면
	 */
	public static void loadView(Context context, String bid) {
		loadView(context, bid, null);
	}

	/**
	 * 작품 상세 화면. item 은 목록에서 이미 받은 작품 정보 (FragmentView 가 먼저 그린다), 없으면 null.
	 */
	public static void loadView(Context context, String bid, BookItemData item) {
		if (context == null || TextUtils.isEmpty(bid)) return;
		// Set even when item is null, so the detail screen never draws the list item of a book
		// opened before.
		Constant.BOOK_ITEM_DATA = item;
		try {
			Intent intent = getLoadViewIntent(context, bid);
			// an e-book (the list item's "epub", or set by a card such as CardHorizontalView's e-book discount) opens on its e-book tab
			if (item != null && (item.is_epub() || getString(context, R.string.epub_code).equals(item.getZone()))) {
				intent.putExtra(Constant.KEY_VIEW_EPUB, true);
			}
			startIntent(context, intent);
		} catch (Exception e) {
		}
	}

	/**
	 * @return 작품 상세 화면 Intent (ViewActivity: native_subtitle "view", bid)
	 */
	public static Intent getLoadViewIntent(Context context, String bid) {
		Intent intent = new Intent(context, ViewActivity.class);
		intent.putExtra(Constant.KEY_NAVIGATION_SUBTITLE, "view");
		// The bid loses any query and trailing slash, so links with extra parameters open the same
		// book.
		intent.putExtra(Constant.KEY_VIEW_BID, stripQuery(bid));
		return withTaskFlag(context, intent);
	}

	private static Intent getViewerIntent(Context context, String cid, boolean isToon, boolean own) {
		Intent intent;
		if (isToon) {
			intent = new Intent(context, WebToonViewerActivity.class);
			// own and the webtoon auto setting travel only to the webtoon viewer; each viewer type
			// reads its own auto preference.
			intent.putExtra("own", own);
			intent.putExtra("auto", UPreferences.getBoolean(context, UPreferences.PREF_WEBTOON_VIEWER_AUTO_OWN, false));
		} else {
			intent = new Intent(context, ViewerActivity.class);
			intent.putExtra("auto", UPreferences.getBoolean(context, UPreferences.PREF_ONLINE_VIEWER_AUTO, false));
		}
		intent.putExtra(Constant.KEY_VIEW_CID, stripQuery(cid));
		return withTaskFlag(context, intent);
	}

	/**
	 * @return 회차 뷰어 Intent (ViewerActivity: cid, auto)
	 */
	public static Intent getLoadViewerIntent(Context context, String cid) {
		return getViewerIntent(context, cid, false, false);
	}

	/**
	 * 회차 id 만 아는 링크 (…/viewer/&lt;cid&gt;): 웹소설 뷰어로 연다.
	 *
	 * @return 뷰어를 열었으면 true
	 */
	public static boolean loadViewer(NativeBaseActivity activity, Context context, String cid) {
		// Checked after stripQuery, so a cid made only of a query, such as "?a=1", counts as empty
		// and nothing opens.
		if (context == null || TextUtils.isEmpty(stripQuery(cid))) return false;
		try {
			startIntent(context, getViewerIntent(context, cid, false, false));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 회차 뷰어 열기. 웹툰(isWebToon(bid) 또는 존이 웹툰/comic)은 WebToonViewerActivity, 그 밖은 ViewerActivity.
	 * An adult book for a member who is not certified is refused: the adult dialog is shown and
	 * false returned.
	 *
	 * @param own 대여(소장) 쿠폰으로 여는지 (WebToonViewerActivity extra "own")
	 * @return 뷰어를 열었으면 true
	 */
	public static boolean loadViewer(final NativeBaseActivity activity, final Context context, boolean isAdult, String zone, String bid, String cid, boolean own) {
		if (context == null || TextUtils.isEmpty(cid)) return false;
		// The adult check comes before any intent; getMB_Certified already requires a login, so a
		// logged-out reader of an adult book always gets the dialog.
		if (isAdult && !getMB_Certified(context)) {
			if (activity != null && !activity.isFinishing()) {
				new AlertClass(context, activity, activity, getAdultDialog(context), "adult", new AlertClass.AlertButtonListener() {
					@Override
					public void onClickListener(int index, List<ViewerAlertButtonArray> list) {
						// The type is read from the clicked button, not its position, so the order
						// of buttons in getAdultDialog does not matter; type "5" has no branch
						// here.
						String type = list.get(index).getBtn_type();
						if ("1".equals(type)) {
							loadLink(activity, context, list.get(index).getLink(), "본인 인증");
						} else if ("3".equals(type)) {
							activity.startActivity(new Intent(context, kr.co.dalvatix.webnovel.activity.AuthOverseasActivity.class));
						}
					}
				});
			}
			return false;
		}
		// Any one of three tests makes it a webtoon: the bid range of isWebToon, the literal zone
		// "comic" or the toon zone resource.
		boolean isToon = isWebToon(bid) || "comic".equals(zone) || getString(context, R.string.toon_code).equals(zone);
		try {
			startIntent(context, getViewerIntent(context, cid, isToon, own));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 홈으로. A running home (MainNativeActivity, Constant.isAppProcess) is brought back with
	 * CLEAR_TOP|SINGLE_TOP, which closes the screens above it, and false is returned. Otherwise a new
	 * home is started in a fresh task and true is returned: the caller then closes the remaining
	 * screens with appHome() (every BaseActivity finishes on "APP_HOME", the running home included,
	 * so the broadcast is only asked for when no home was running).
	 */
	public static boolean loadHome(Context context) {
		if (context == null) return false;
		try {
			// A running home is reused and closes the screens above it, so the caller must not
			// broadcast appHome, which would finish that home too.
			if (Constant.isAppProcess) {
				startIntent(context, getLoadHome(context));
				return false;
			}
			Intent intent = getLoadHomeNotExtra(context);
			// NEW_TASK with CLEAR_TASK starts the home as the only screen of a fresh task;
			// startActivity is called directly because the flags are already set.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return 홈 Intent: 통합 홈("index") 존 정보와 CLEAR_TOP|SINGLE_TOP
	 */
	public static Intent getLoadHome(Context context) {
		Intent intent = new Intent(context, MainNativeActivity.class);
		// "index" is the zone code of the combined home; CLEAR_TOP with SINGLE_TOP hands the
		// intent to a running home instead of stacking another.
		intent.putExtra(Constant.KEY_NAVIGATION_ZONE_CODE, "index");
		intent.putExtra(Constant.KEY_NAVIGATION_ZONE_TITLE, getString(context, R.string.app_name));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return withTaskFlag(context, intent);
	}

	/**
	 * @return 홈 Intent (extra, flag 없음)
	 */
	public static Intent getLoadHomeNotExtra(Context context) {
		return new Intent(context, MainNativeActivity.class);
	}

	/**
	 * @return 웹 화면 Intent (SubNativeActivity: navigation_drawer=title, link=url)
	 */
	public static Intent getLoadHttpIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, SubNativeActivity.class);
		// SubNativeActivity opens the web view only when navigation_drawer is not null.
		intent.putExtra(Constant.KEY_NAVIGATION_DRAWER, nonNull(title));
		intent.putExtra("link", nonNull(url));
		return withTaskFlag(context, intent);
	}

	/**
	 * @param path "myinterest/..." (the link without "dalvatix://")
	 * @return 내 서재 화면 Intent (SubNativeActivity: native_subtitle "myfavorite", link=path)
	 */
	public static Intent getLoadFavoriteIntent(Context context, String path) {
		Intent intent = new Intent(context, SubNativeActivity.class);
		intent.putExtra(Constant.KEY_NAVIGATION_SUBTITLE, "myfavorite");
		// loadLink already passes the path without the scheme; the replace lets other callers pass
		// a full link as well.
		intent.putExtra("link", nonNull(path).replace("dalvatix://", ""));
		return withTaskFlag(context, intent);
	}

	/**
	 * 홈 화면의 내비게이션을 받은 뒤: the launcher's app shortcuts ("actions") are set to the zones of
	 * the navigation, each opening its zone through a dalvatix://&lt;zone_code&gt; link on the zone
	 * screen (at most as many as the launcher allows).
	 *
	 * @param mainActivity the running home, the target of the shortcuts' back stack
	 * @param zoneActivity the running zone screen or null; its class is the target in both cases
	 */
	public static void setActions(NativeBaseActivity activity, Context context, MainNativeActivity mainActivity, ZoneMainActivity zoneActivity) {
		// App shortcuts through ShortcutManager exist from API 25; older devices get none.
		if (context == null || Build.VERSION.SDK_INT < 25) return;
		ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
		if (manager == null || listGrobalNavigation == null) return;

		Class<?> zoneClass = zoneActivity != null ? zoneActivity.getClass() : ZoneMainActivity.class;
		Class<?> homeClass = mainActivity != null ? mainActivity.getClass() : MainNativeActivity.class;
		// The launcher's per-activity limit caps the list; zones beyond it are dropped in
		// navigation order, and skipped zones do not count toward it.
		int max = Math.max(0, manager.getMaxShortcutCountPerActivity());
		List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
		for (NavigationResultData zone : listGrobalNavigation) {
			if (shortcuts.size() >= max) break;
			if (zone == null || TextUtils.isEmpty(zone.getZone_code()) || TextUtils.isEmpty(zone.getZone_name())) continue;
			// Each shortcut starts two intents, the home first and the zone screen over it, so
			// Back from the zone returns to the home; the zone screen receives the zone code in
			// its data link.
			Intent home = new Intent(context, homeClass);
			home.setAction(Intent.ACTION_MAIN);
			Intent intent = new Intent(context, zoneClass);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("dalvatix://" + zone.getZone_code()));
			// The id is "zone_" plus the code, so a zone keeps the same shortcut across navigation
			// updates.
			shortcuts.add(new ShortcutInfo.Builder(context, "zone_" + zone.getZone_code())
					.setShortLabel(zone.getZone_name())
					.setIntents(new Intent[]{home, intent})
					.build());
		}
		// setDynamicShortcuts replaces the whole set, so a zone removed from the navigation loses
		// its shortcut.
		manager.setDynamicShortcuts(shortcuts);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// D. 내비게이션 (존 / 뎁스)
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * "app/navigations" 결과 (존 목록). Never null.
	 */
	public static ArrayList<NavigationResultData> listGrobalNavigation = new ArrayList<NavigationResultData>();

	/**
	 * Replaced as a whole by setGlobalNavigation and never changed in place here, so a list
	 * returned earlier by getDepthList keeps its old content.
	 */
	private static List<DepthListData> sDepthList = new ArrayList<DepthListData>();
	private static String sDepthTitle = "";

	/**
	 * 내비게이션 저장. The depth (sub-tab) list is the one of the first section that has one.
	 */
	public static void setGlobalNavigation(ArrayList<NavigationResultData> list) {
		// The given list is copied, so later changes to the caller's list do not reach the
		// navigation; null gives an empty navigation.
		ArrayList<NavigationResultData> navigation = new ArrayList<NavigationResultData>();
		if (list != null) navigation.addAll(list);
		listGrobalNavigation = navigation;

		List<DepthListData> depthList = new ArrayList<DepthListData>();
		String depthTitle = "";
		// The labelled break ends both loops at the first section, in zone order, that has a
		// non-empty depth list; depth lists of later sections are ignored.
		search:
		for (NavigationResultData zone : navigation) {
			if (zone == null || zone.getSection_list() == null) continue;
			for (SectionListData section : zone.getSection_list()) {
				if (section != null && section.getDepth_list() != null && !section.getDepth_list().isEmpty()) {
					depthList.addAll(section.getDepth_list());
					depthTitle = nonNull(section.getSection_title());
					break search;
				}
			}
		}
		// Assigned only after the search, so a navigation without any depth list resets the list
		// and title to empty.
		sDepthList = depthList;
		sDepthTitle = depthTitle;
	}

	/**
	 * 저장된 내비게이션 응답 파일(UFile.CATEGORY_DATA)로 내비게이션을 다시 만든다. A missing or broken file
	 * leaves the navigation as it is.
	 */
	public static void setFileNavigation(Context context) {
		if (context == null) return;
		try {
			String dir = UFile.getTempDirectory(context);
			if (TextUtils.isEmpty(dir)) return;
			// The file is a navigation reply saved earlier; a missing directory, a missing file or
			// empty content returns without touching the navigation.
			byte[] data = UFile.readFile(dir, UFile.CATEGORY_DATA);
			if (data == null || data.length == 0) return;
			MainNavigationData navigation = new MainNavigationData(UJson.createJsonObject(new String(data, UTF8)));
			// An empty result keeps the navigation already in memory rather than wiping it.
			if (navigation.getResult() != null && !navigation.getResult().isEmpty()) {
				setGlobalNavigation(navigation.getResult());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @return 뎁스 목록 (없으면 빈 목록)
	 */
	public static List<DepthListData> getDepthList() {
		return sDepthList;
	}

	/**
	 * @return 탭에 보이는 뎁스만 (is_tab_show)
	 */
	public static List<DepthListData> getTapDepthList() {
		List<DepthListData> list = new ArrayList<DepthListData>();
		for (DepthListData data : sDepthList) {
			// Each entry is copied through the DepthListData copy constructor, so callers may
			// change the tab entries without changing sDepthList.
			if (data != null && data.is_tab_show()) list.add(new DepthListData(data));
		}
		return list;
	}

	/**
	 * @return 뎁스 목록을 가진 섹션의 제목
	 */
	public static String getDepthTitle() {
		return nonNull(sDepthTitle);
	}

	/**
	 * @return depth_code 가 code 인 뎁스, 없으면 null
	 */
	public static DepthListData getDepth(String code) {
		// The first match in list order wins; an empty code gives null without searching.
		if (TextUtils.isEmpty(code)) return null;
		for (DepthListData data : sDepthList) {
			if (data != null && code.equals(data.getDepth_code())) return data;
		}
		return null;
	}

	/**
	 * 들어온 카테고리 코드를 뎁스 코드에 맞춘다: the code itself when it is a depth code, else the
	 * longest depth code it starts with ("all/best_pay/3" → "all/best_pay"), else the code unchanged.
	 */
	public static String getStartDepthCode(String code) {
		if (TextUtils.isEmpty(code)) return nonNull(code);
		String best = null;
		for (DepthListData data : sDepthList) {
			if (data == null || TextUtils.isEmpty(data.getDepth_code())) continue;
			String depth = data.getDepth_code();
			if (code.equals(depth)) return depth;
			// Requiring depth + "/" keeps "all/best" from matching "all/best_pay/3"; with depths
			// "all" and "all/best_pay" both match that code and the longer one is kept.
			if (code.startsWith(depth + "/") && (best == null || depth.length() > best.length())) best = depth;
		}
		return best != null ? best : code;
	}

	/**
	 * 존별 탭 (연재 목록, 이벤트): index 0 is "전체" (zone "all", every zone) with the base code itself, then one tab per
	 * navigation zone with the code base + "/" + zone_code (e.g. "serials/romance").
	 */
	public static List<ZoneTabData> getZoneTab(String baseCode) {
		String base = nonNull(baseCode);
		List<ZoneTabData> list = new ArrayList<ZoneTabData>();
		// Index 0 is always present, so with no navigation the list holds only this tab.
		list.add(new ZoneTabData("전체", "all", base));
		if (listGrobalNavigation != null) {
			for (NavigationResultData zone : listGrobalNavigation) {
				if (zone == null || TextUtils.isEmpty(zone.getZone_code())) continue;
				// Zones without a code are skipped; a zone without a name still gets a tab, named
				// "".
				list.add(new ZoneTabData(nonNull(zone.getZone_name()), zone.getZone_code(), base + "/" + zone.getZone_code()));
			}
		}
		return list;
	}

	/**
	 * @return code 가 존 코드인지 (고정 존 코드 또는 내비게이션의 zone_code)
	 */
	public static boolean isZoneCode(Context context, String code) {
		if (TextUtils.isEmpty(code)) return false;
		// The fixed codes are checked only when a context is given; without one only the
		// navigation decides.
		if (context != null) {
			int[] codes = {R.string.romance_code, R.string.fantasy_code, R.string.bl_code, R.string.epub_code, R.string.toon_code, R.string.ending_code};
			for (int resId : codes) {
				if (code.equals(context.getString(resId))) return true;
			}
		}
		return findZone(code) != null;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// E. 알림창 데이터 (AlertClass) / 토스트
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static ViewerAlertButtonArray button(String type, String msg, String link) {
		// Every button gets an empty title and a non-null link; the type string is what the click
		// listeners compare.
		ViewerAlertButtonArray btn = new ViewerAlertButtonArray();
		btn.setBtn_type(type);
		btn.setMsg(msg);
		btn.setLink(nonNull(link));
		btn.setTitle("");
		return btn;
	}

	private static List<ViewerAlertArray> alert(String title, String text, ViewerAlertButtonArray... buttons) {
		// Always a single alert of type "alert" with no image; the buttons keep the order they are
		// passed in.
		ViewerAlertArray alert = new ViewerAlertArray();
		alert.setAlert_type("alert");
		alert.setTitle(nonNull(title));
		alert.setText(nonNull(text));
		alert.setImg("");
		alert.setBtn_list(new ArrayList<ViewerAlertButtonArray>(Arrays.asList(buttons)));
		List<ViewerAlertArray> list = new ArrayList<ViewerAlertArray>();
		list.add(alert);
		return list;
	}

	/**
	 * 로그인 안내: 버튼 "0" 취소, "1" 로그인
	 */
	public static List<ViewerAlertArray> getLoginDialogQ() {
		return getLoginDialogQ("로그인이 필요 합니다.\n로그인을 하시겠습니까?");
	}

	public static List<ViewerAlertArray> getLoginDialogQ(String message) {
		return alert("알림", message, button("0", "취소", ""), button("1", "로그인", ""));
	}

	/**
	 * 버튼 하나 (btn_type "0")
	 */
	public static List<ViewerAlertArray> getUserOneDialog(String title, String content, String buttonText) {
		return alert(title, content, button("0", buttonText, ""));
	}

	/**
	 * 버튼 둘 ("0", "1"), 제목은 기본 제목
	 */
	public static List<ViewerAlertArray> getUserTwoDialog(String content, String btn0, String btn1) {
		return getUserTwoDialog("", content, btn0, btn1);
	}

	public static List<ViewerAlertArray> getUserTwoDialog(String title, String content, String btn0, String btn1) {
		return alert(title, content, button("0", btn0, ""), button("1", btn1, ""));
	}

	/**
	 * 버튼 셋 ("0", "1", "2")
	 */
	public static List<ViewerAlertArray> getUserThreeDialog(String title, String content, String btn0, String btn1, String btn2) {
		return alert(title, content, button("0", btn0, ""), button("1", btn1, ""), button("2", btn2, ""));
	}

	/**
	 * 불러오기 실패: "0" MY포켓으로 이동, "1" 다시 시도
	 */
	public static List<ViewerAlertArray> getReloadDialog() {
		return alert("알림", "데이터를 불러오지 못했습니다.\n네트워크 상태를 확인한 후 다시 시도해 주세요.", button("0", "MY포켓 가기", ""), button("1", "다시 시도", ""));
	}

	/**
	 * 보안 인증서 오류: "0" 취소(닫기), "1" 계속
	 */
	public static List<ViewerAlertArray> getSSLErrorDialog() {
		return alert("보안 경고", "이 사이트의 보안 인증서에 문제가 있습니다.\n계속 진행하시겠습니까?", button("0", "취소", ""), button("1", "계속", ""));
	}

	/**
	 * 성인 인증 안내 (AlertClass "adult"): "5" 닫기, "1" 본인 인증(link), "3" 해외 거주자 인증
	 */
	public static List<ViewerAlertArray> getAdultDialog(Context context) {
		// The listener in loadViewer reads the type of the clicked button, so the order here only
		// sets the display order.
		return alert("성인 인증", "19세 이용가 작품입니다.\n본인 인증 후 이용하실 수 있습니다.",
				button("1", "본인 인증하기", getString(context, R.string.url_webview_adult_auth)),
				button("3", "해외 거주자 인증", ""),
				button("5", "닫기", ""));
	}

	/**
	 * Static so a check-up reply seen by several screens shows one dialog; it is cleared only in
	 * the button callback below.
	 */
	private static boolean sCheckUpShowing = false;

	/**
	 * 서버 점검 안내 (code "999"). One dialog at a time; its button closes the app's screens.
	 */
	public static void showCheckUpDialog(final NativeBaseActivity activity, Context context, CheckupData data) {
		if (activity == null || activity.isFinishing() || sCheckUpShowing) return;
		// isNotNull also rejects the text "null", so a server sending "null" gets the default
		// title or content.
		String title = data != null && isNotNull(data.getTitle()) ? data.getTitle() : "서비스 점검 안내";
		String content = data != null && isNotNull(data.getContent()) ? data.getContent() : "서비스 점검 중입니다.\n잠시 후 다시 이용해 주시기 바랍니다.";
		sCheckUpShowing = true;
		new AlertClass(context != null ? context : activity, activity, getUserOneDialog(title, content, "확인"), new AlertClass.AlertButtonListener() {
			@Override
			public void onClickListener(int index, List<ViewerAlertButtonArray> list) {
				sCheckUpShowing = false;
				// The flag is cleared before appFinish so a later check-up can show its dialog
				// again.
				activity.appFinish();
			}
		});
	}

	/**
	 * The last toast shown; it is cancelled before a new one appears, so messages replace each
	 * other rather than queue.
	 */
	private static Toast sToast;

	/**
	 * 토스트 (HTML 가능)
	 *
	 * @param duration Toast.LENGTH_SHORT(0) / LENGTH_LONG(1), 또는 밀리초 (예: 3000)
	 */
	public static void showCustomToast(Activity activity, String message, int duration) {
		showCustomToast(activity, message, duration, Gravity.BOTTOM);
	}

	public static void showCustomToast(final Activity activity, final String message, final int duration, final int gravity) {
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) return;
		// Toasts are built and shown on the main thread; a call from another thread reposts itself
		// there with the same arguments.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showCustomToast(activity, message, duration, gravity);
				}
			});
			return;
		}
		try {
			Context context = activity.getApplicationContext();
			TextView tv = new TextView(activity);
			int padH = getDptoPx(activity, 16);
			int padV = getDptoPx(activity, 10);
			tv.setPadding(padH, padV, padH, padV);
			tv.setTextColor(Color.WHITE);
			// getTextSize scales 14 up on tablets, so toast text grows with the rest of the app's
			// text.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize(activity, 14));
			tv.setGravity(Gravity.CENTER);
			// Plain line breaks are lost in HTML, so each "\n" becomes "<br/>" before fromHtml.
			tv.setText(fromHtml(message.replace("\n", "<br/>")));
			GradientDrawable back = new GradientDrawable();
			back.setColor(Color.parseColor("#CC333333"));
			back.setCornerRadius(getDptoPx(activity, 20));
			tv.setBackground(back);

			if (sToast != null) sToast.cancel();
			final Toast toast = new Toast(context);
			toast.setView(tv);
			// Values above LENGTH_LONG (1) are milliseconds: above 2000 ms the long length is
			// used, otherwise the short one. For 3000 the toast is LENGTH_LONG and cancelled at
			// 3000 ms below; for 1500 it is LENGTH_SHORT, cancelled at 1500 ms; for 5000 it is
			// LENGTH_LONG and runs its full length.
			boolean millis = duration > Toast.LENGTH_LONG;
			toast.setDuration(millis ? (duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT) : duration);
			// Bottom toasts are lifted 64 dp off the edge; other gravities get no offset.
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				toast.setGravity(gravity, 0, getDptoPx(activity, 64));
			} else {
				toast.setGravity(gravity, 0, 0);
			}
			toast.show();
			sToast = toast;
			// Only millisecond durations shorter than a long toast are cut; the toast captured
			// here is cancelled even if a newer one has replaced it in sToast.
			if (millis && duration < 3500) {
				// Toast knows only two lengths: a shorter millisecond duration ends it early.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, duration);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 웹툰 슬라이드 뷰어의 넘김 방향 안내 (기기당 종류별 한 번)
	 *
	 * @param fromLastPage 이전 화의 마지막 장으로 들어왔는지
	 */
	public static void showToonViewerToast(Activity activity, boolean fromLastPage) {
		if (activity == null) return;
		String key = PREF_TOON_VIEWER_TOAST + (fromLastPage ? "last" : "first");
		// The marker is stored before showing, so each kind appears once per device even if the
		// toast fails; "first" and "last" are tracked apart.
		if (UPreferences.getBoolean(activity, key, false)) return;
		UPreferences.setBoolean(activity, key, true);
		if (fromLastPage) {
			showCustomToast(activity, "이전 화의 마지막 장입니다.<br/>오른쪽으로 넘기면 앞 장을 볼 수 있습니다.", Toast.LENGTH_LONG, Gravity.CENTER);
		} else {
			showCustomToast(activity, "화면을 왼쪽으로 넘기면<br/>다음 장을 볼 수 있습니다.", Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/**
	 * 다이얼로그 닫기 (null, 이미 닫힘, 종료된 화면 무시)
	 */
	public static void dismiss(Dialog dialog) {
		if (dialog == null) return;
		try {
			// isShowing skips a dialog already closed; a dialog whose window is gone throws, and
			// that is ignored.
			if (dialog.isShowing()) dialog.dismiss();
		} catch (Exception e) {
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// F. 화면 추적 (Firebase Analytics)
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 화면 기록 (setCurrentScreen + "screen_view")
	 */
	public static void setScreenTracker(FirebaseAnalytics analytics, Activity activity, String screenName) {
		if (analytics == null || TextUtils.isEmpty(screenName)) return;
		try {
			// screen_class is added only with an activity, and setCurrentScreen needs one, so a
			// null activity still logs the event with the name alone.
			if (activity != null) analytics.setCurrentScreen(activity, screenName, null);
			Bundle bundle = new Bundle();
			bundle.putString("screen_name", screenName);
			if (activity != null) bundle.putString("screen_class", activity.getClass().getSimpleName());
			analytics.logEvent("screen_view", bundle);
		} catch (Exception e) {
		}
	}

	/**
	 * 이벤트 기록: event name = action (e.g. "click"), parameters category / action / label
	 */
	public static void sendTracker(FirebaseAnalytics analytics, String category, String action, String label) {
		if (analytics == null) return;
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", nonNull(category));
			bundle.putString("action", nonNull(action));
			bundle.putString("label", nonNull(label));
			// The action doubles as the event name after eventName cleans it; category, action and
			// label are sent as "" when null.
			analytics.logEvent(eventName(action), bundle);
		} catch (Exception e) {
		}
	}

	/** Analytics event names: letters, digits and "_", starting with a letter, at most 40 chars. */
	private static String eventName(String action) {
		// Every character outside letters, digits and "_" becomes "_"; a name not starting with a
		// letter gets "event_" in front, and the result is cut to 40 characters. "add to cart"
		// gives "add_to_cart", "1click" gives "event_1click" and "" gives "event_".
		String name = nonNull(action).replaceAll("[^A-Za-z0-9_]", "_");
		if (name.length() == 0 || !Character.isLetter(name.charAt(0))) name = "event_" + name;
		return name.length() > 40 ? name.substring(0, 40) : name;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// G. 크기, 키보드, 상태바, 리소스
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return dp → px (반올림)
	 */
	public static int getDptoPx(Context context, float dp) {
		// Without a context the system metrics are used; the result is rounded, so 16 dp at
		// density 1.5 gives 24 px and 1 dp at 1.5 gives 2 px.
		DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
	}

	/**
	 * @return 글자 크기: 태블릿은 Constant.TABLET_RATIO 배 (16 → 24)
	 */
	public static float getTextSize(Context context, int size) {
		return isPhone(context) ? size : size * Constant.TABLET_RATIO;
	}

	/**
	 * @return 아이콘 크기(dp): 태블릿은 Constant.TABLET_TEXT 만큼 크게
	 */
	public static float getChargeDpiSize(Context context, float size) {
		return isPhone(context) ? size : size + Constant.TABLET_TEXT;
	}

	/**
	 * @return 화면(창) DisplayMetrics
	 */
	@SuppressWarnings("deprecation")
	public static DisplayMetrics getMetrix(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// The window's display metrics; without an activity or window manager the system metrics
		// are returned instead.
		if (activity != null && activity.getWindowManager() != null) {
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm;
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * @return 폰이면 true (가장 짧은 폭 600dp 미만), 태블릿이면 false
	 */
	public static boolean isPhone(Context context) {
		Configuration config = context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
		// smallestScreenWidthDp does not change with rotation, so a device is phone or tablet in
		// both orientations: 411 gives phone, 600 tablet. Without it the size class decides, large
		// and up counting as tablets.
		if (config.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
			return config.smallestScreenWidthDp < 600;
		}
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 상태바 색 ("#RRGGBB" / "#AARRGGBB")
	 */
	public static void setSystemBarColor(Activity activity, String color) {
		if (activity == null || Build.VERSION.SDK_INT < 21) return;
		try {
			Window window = activity.getWindow();
			// The translucent flag must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set for
			// setStatusBarColor to take effect; a bad colour string becomes transparent through
			// getColor.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getColor(color));
		} catch (Exception e) {
		}
	}

	/**
	 * 키보드 숨기기
	 */
	public static void disableKeyboard(Context context, EditText editText) {
		if (context == null || editText == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token is used, so the keyboard is hidden even when the field itself
		// is not focused; the focus is cleared afterwards.
		if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.clearFocus();
	}

	/**
	 * 키보드 보이기 (포커스 이동)
	 */
	public static void enableKeyboard(Context context, EditText editText) {
		if (context == null || editText == null) return;
		// Focus comes first because showSoftInput opens the keyboard only for a focused view;
		// SHOW_IMPLICIT lets the system decline the request.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * @return rClass(예: R.id.class)의 이름 name 인 리소스 id, 없으면 -1
	 */
	public static int getResId(String name, Class<?> rClass) {
		try {
			// Reads the static int field by reflection; a missing name or a wrong class gives -1.
			return rClass.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * @return 문자열 리소스, 실패하면 ""
	 */
	public static String getString(Context context, int resId) {
		if (context == null) return "";
		try {
			// A missing resource throws and gives ""; nonNull covers a null result.
			return nonNull(context.getString(resId));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return 내부 저장소 남은 용량 (MB)
	 */
	public static long getInternalMemorySize() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			// Whole megabytes, rounded down: 1.9 MB free gives 1; any failure gives 0.
			return stat.getAvailableBytes() / (1024L * 1024L);
		} catch (Exception e) {
			return 0;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// H. 이미지 (Glide 3)
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Adult covers are blurred while the server asks for it (navigation is_cover_adult, saved as
	 * pref_cover_adult_show) and the member is not certified.
	 */
	private static boolean isHiddenAdultCover(Context context, boolean isAdult) {
		// All three conditions are needed: an adult book, the blur setting on, and no
		// certification, which includes being logged out.
		return isAdult && UPreferences.getBoolean(context, UPreferences.PREF_COVER_ADULT_SHOW, false) && !getMB_Certified(context);
	}

	private static boolean canLoad(Context context) {
		if (context == null) return false;
		// Glide throws when a load is started for a destroyed activity, so finishing or destroyed
		// activities are skipped; isDestroyed exists from API 17.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) return false;
			if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) return false;
		}
		return true;
	}

	/**
	 * @param centerCrop true 면 영역을 채우게 자르고, false 면 전체가 보이게 맞춘다
	 * @param crossFade  true 면 페이드로 그리고, false 면 바로 그린다
	 */
	@SuppressWarnings("unchecked")
	private static void loadImage(Context context, String url, ImageView iv, int placeholder, boolean isAdult, boolean centerCrop, boolean crossFade) {
		if (iv == null || !canLoad(context)) return;
		try {
			// An empty url first clears any pending Glide request, so a late result for an earlier
			// url cannot replace the placeholder in a reused view.
			if (TextUtils.isEmpty(url)) {
				Glide.clear(iv);
				iv.setImageResource(placeholder);
				return;
			}
			DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder).error(R.drawable.noimage);
			// dontAnimate makes a cached image appear without the fade that crossFade adds.
			request = crossFade ? request.crossFade() : request.dontAnimate();
			// The fit transform comes first, so the blur (radius 25) works on the already cropped
			// or fitted image.
			Transformation<Bitmap> fit = centerCrop ? new CenterCrop(context) : new FitCenter(context);
			if (isHiddenAdultCover(context, isAdult)) {
				request = request.bitmapTransform(fit, new BlurTransformation(context, 25));
			} else {
				request = request.bitmapTransform(fit);
			}
			request.into(iv);
		} catch (Exception e) {
		}
	}

	/**
	 * 표지 등 기본 이미지 (자리표시 bg_thumb, 오류 noimage)
	 */
	public static void setDefaultImage(Context context, String url, ImageView iv) {
		// Cover defaults: bg_thumb placeholder, noimage on error, centre crop, no fade and never
		// blurred.
		loadImage(context, url, iv, R.drawable.bg_thumb, false, true, false);
	}

	/**
	 * @param isAdult 성인 작품 표지인지 (가려야 하면 흐리게)
	 */
	public static void setDefaultImage(Context context, String url, ImageView iv, boolean isAdult) {
		loadImage(context, url, iv, R.drawable.bg_thumb, isAdult, true, false);
	}

	/**
	 * @param placeholder 자리표시 이미지
	 */
	public static void setDefaultImage(Context context, String url, ImageView iv, int placeholder) {
		loadImage(context, url, iv, placeholder, false, true, false);
	}

	/**
	 * @param centerCrop false 면 잘리지 않게 전체를 보인다 (작품 상세 표지)
	 */
	public static void setDefaultImage(Context context, String url, ImageView iv, boolean isAdult, boolean centerCrop) {
		loadImage(context, url, iv, R.drawable.bg_thumb, isAdult, centerCrop, false);
	}

	/**
	 * @param crossFade true 면 페이드로 그린다 (웹툰 표지)
	 */
	public static void setDefaultImage(Context context, String url, ImageView iv, boolean isAdult, boolean centerCrop, boolean crossFade) {
		loadImage(context, url, iv, R.drawable.bg_thumb, isAdult, centerCrop, crossFade);
	}

	private static void loadCircle(Context context, String url, ImageView iv, int placeholder, boolean isAdult) {
		if (iv == null || !canLoad(context)) return;
		try {
			if (TextUtils.isEmpty(url)) {
				Glide.clear(iv);
				iv.setImageResource(placeholder);
				return;
			}
			// Unlike loadImage, a failed load shows the placeholder itself rather than noimage,
			// and the circle is cut after the centre crop.
			DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate();
			if (isHiddenAdultCover(context, isAdult)) {
				// Each load gets its own CustomBitmapPool, so the circle crop's spare bitmaps are
				// not shared between loads.
				request = request.bitmapTransform(new CenterCrop(context), new BlurTransformation(context, 25), new CropCircleTransformation(new CustomBitmapPool()));
			} else {
				request = request.bitmapTransform(new CenterCrop(context), new CropCircleTransformation(new CustomBitmapPool()));
			}
			request.into(iv);
		} catch (Exception e) {
		}
	}

	/**
	 * 원형 표지
	 */
	public static void setCircleImage(Context context, String url, ImageView iv, boolean isAdult) {
		loadCircle(context, url, iv, R.drawable.bg_thumb, isAdult);
	}

	/**
	 * 원형 프로필(작가) 이미지, 없으면 noimage
	 */
	public static void setDefaultNotingCircleImage(Context context, String url, ImageView iv) {
		loadCircle(context, url, iv, R.drawable.noimage, false);
	}

	/**
	 * 등장인물 이미지 (전체가 보이게), 없으면 noimage
	 */
	public static void setDefaultCharacterImage(Context context, String url, ImageView iv) {
		loadImage(context, url, iv, R.drawable.noimage, false, false, false);
	}

	/** Bitmaps decoded by getImage: only these are recycled by releaseImageViewImg. */
	private static final Map<Bitmap, Boolean> sOwnBitmaps = new WeakHashMap<Bitmap, Boolean>();

	/**
	 * ImageView 의 이미지 해제 (Glide 요청 취소, getImage 로 읽은 비트맵은 recycle)
	 */
	public static void releaseImageViewImg(ImageView iv) {
		if (iv == null) return;
		try {
			// Glide's request is cleared first so Glide takes back its own bitmap; only bitmaps
			// decoded by getImage are recycled here, since a bitmap Glide may reuse must stay
			// intact.
			Glide.clear(iv);
		} catch (Exception e) {
		}
		Drawable drawable = iv.getDrawable();
		// The view drops the drawable before the bitmap is recycled, so it never draws a recycled
		// bitmap.
		iv.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			synchronized (sOwnBitmaps) {
				// remove gives non-null only for a bitmap getImage registered, and because it also
				// forgets the bitmap, a second release of the same bitmap does nothing.
				if (bitmap != null && sOwnBitmaps.remove(bitmap) != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 파일 이미지 읽기
	 *
	 * @param density 이미지가 만들어진 밀도(dpi): the bitmap is scaled to the screen density
	 */
	public static Bitmap getImage(Context context, String filePath, int density) {
		// A missing file gives null without decoding; decodeFile also gives null for data it
		// cannot decode.
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) return null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (density > 0 && context != null) {
				// Scales from the source density to the screen density: an image made at 320 dpi
				// decodes 1.5 times larger on a 480 dpi screen. A density of 0 or a null context
				// decodes at the file's own size.
				options.inDensity = density;
				options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
				options.inScaled = true;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap != null) {
				synchronized (sOwnBitmaps) {
					// Registered so releaseImageViewImg may recycle it; the weak map forgets the
					// entry once nothing else holds the bitmap.
					sOwnBitmaps.put(bitmap, Boolean.TRUE);
				}
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 고른 이미지(content Uri)를 dir/fileName 으로 복사
	 */
	public static void saveUriImage(Activity activity, Context context, Uri uri, String dir, String fileName) {
		if (uri == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) return;
		// The context wins over the activity; with both null nothing is copied.
		Context ctx = context != null ? context : activity;
		if (ctx == null) return;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The directory is created first; any failure while opening, reading or writing is
			// ignored, and both streams are closed in finally.
			UFile.makeDirectory(dir);
			ContentResolver resolver = ctx.getContentResolver();
			in = new BufferedInputStream(resolver.openInputStream(uri));
			out = new FileOutputStream(new File(dir, fileName));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @return 비트맵을 format 으로 압축한 바이트
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap == null) return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality of 100; a null format falls back to PNG, and a null bitmap gives
		// an empty array.
		bitmap.compress(format != null ? format : Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// I. 문자, HTML, 숫자
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * @return 정수 ("007" → 7), 숫자가 아니면 0
	 */
	public static int getInteger(String value) {
		if (value == null) return 0;
		String text = value.trim();
		if (text.length() == 0) return 0;
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			// "007" parses directly. When whole-number parsing fails, commas are removed and the
			// text is read as a double and truncated: "1,234" gives 1234, "3.9" gives 3, "-2.5"
			// gives -2, "abc" gives 0, and "3000000000" gives Integer.MAX_VALUE because the cast
			// saturates.
			try {
				return (int) Double.parseDouble(text.replace(",", ""));
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * @return 실수, 숫자가 아니면 0
	 */
	public static float getFloat(String value) {
		if (value == null) return 0f;
		try {
			// No comma handling here: "1,5" and "" both give 0.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * @return null, 빈 값, 공백, "null" 이 아니면 true
	 */
	public static boolean isNotNull(String value) {
		if (value == null) return false;
		String text = value.trim();
		// Trimmed first, so "  " and " NULL " are both treated as missing.
		return text.length() > 0 && !text.equalsIgnoreCase("null");
	}

	/**
	 * HTML → Spanned (null 은 빈 값)
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		String text = nonNull(html);
		// From API 24 the legacy mode gives the same result as the older call.
		if (Build.VERSION.SDK_INT >= 24) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(text);
	}

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		String text = nonNull(html);
		if (Build.VERSION.SDK_INT >= 24) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
		}
		return Html.fromHtml(text, imageGetter, tagHandler);
	}

	/**
	 * @return text 에서 keyword 를 배경색 color 로 칠한 Spannable (대소문자 무시)
	 */
	public static Spannable getHtmlText(String text, String keyword, int color) {
		SpannableString span = new SpannableString(nonNull(text));
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) return span;
		// Matching runs on lower-cased copies and the spans use the same indexes; matches do not
		// overlap, so "aaa" with keyword "aa" colours 0..2 only, while "Abc abc" with "ab" colours
		// 0..2 and 4..6.
		String lower = text.toLowerCase(Locale.getDefault());
		String key = keyword.toLowerCase(Locale.getDefault());
		int index = lower.indexOf(key);
		while (index >= 0) {
			span.setSpan(new BackgroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lower.indexOf(key, index + key.length());
		}
		return span;
	}

	/**
	 * @return 천 단위 쉼표 ("1234567" → "1,234,567"), 숫자가 아니면 그대로
	 */
	public static String Comma_won(String number) {
		if (number == null) return "";
		try {
			// Only whole numbers are formatted: "1234567" gives "1,234,567" and "-1234" gives
			// "-1,234"; "12.5" or "12 a" come back unchanged and untrimmed.
			return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * 작가 등급 색. The level values are not in the code; the server's wr_level is "1".."4" (0 or
	 * empty for none) and the colours are chosen from the app palette.
	 *
	 * @return 색 리소스, 등급이 없으면 -1
	 */
	public static int getWriterLevelRes(String level) {
		// getInteger turns null, "" and other text into 0, which falls to the default.
		switch (getInteger(level)) {
			case 1:
				return R.color.font_info;
			case 2:
				return R.color.unit_color;
			case 3:
				return R.color.mypocket_color;
			case 4:
				return R.color.event_title_blue_text;
			default:
				return -1;
		}
	}

	/**
	 * @return 작가 등급 이름 (getWriterLevelRes 와 같은 등급), 없으면 ""
	 */
	public static String getWriterLevelString(String level) {
		switch (getInteger(level)) {
			case 1:
				return "신인";
			case 2:
				return "인기";
			case 3:
				return "베스트";
			case 4:
				return "명예";
			default:
				return "";
		}
	}

	/**
	 * @return "#RRGGBB" 색 ("#" 없어도 됨), 잘못된 값이면 투명
	 */
	public static int getColor(String color) {
		if (!isNotNull(color)) return Color.TRANSPARENT;
		String text = color.trim();
		// A missing "#" is added, so "FF0000" and "#FF0000" give the same colour; parseColor
		// rejects anything else and the result is transparent.
		if (!text.startsWith("#")) text = "#" + text;
		try {
			return Color.parseColor(text);
		} catch (Exception e) {
			return Color.TRANSPARENT;
		}
	}

	private static String htmlColor(String color) {
		if (!isNotNull(color)) return "";
		String text = color.trim();
		// Same "#" rule as getColor, but the text is not validated.
		return text.startsWith("#") ? text : "#" + text;
	}

	private static String font(String text, String color) {
		// Empty text gives "" even with a colour; without a colour the text comes back plain, with
		// no font tag.
		if (!isNotNull(text)) return "";
		String c = htmlColor(color);
		return TextUtils.isEmpty(c) ? text : "<font color=" + c + ">" + text + "</font>";
	}

	/**
	 * @return 두 가지 색 글자 HTML (text1 은 text1_code 색, text2 는 text2_code 색), 항목 사이는 " "
	 */
	public static String getDualColorText(List<DualColorTextData> list) {
		if (list == null) return "";
		StringBuilder sb = new StringBuilder();
		for (DualColorTextData data : list) {
			if (data == null) continue;
			// An item whose two parts are both empty is skipped, so no double spaces appear; items
			// "A" in red and "B" without colour join as the red A, a space, then B.
			String part = font(data.getText1(), data.getText1_code()) + font(data.getText2(), data.getText2_code());
			if (part.length() == 0) continue;
			if (sb.length() > 0) sb.append(" ");
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * @return 선물함 부제 HTML 들을 separator 로 이은 값
	 */
	public static String getSubTitle(List<GiftBoxSubTitles> list, String separator) {
		if (list == null) return "";
		StringBuilder sb = new StringBuilder();
		for (GiftBoxSubTitles item : list) {
			String part = getSubTitle(item);
			if (part.length() == 0) continue;
			// Empty parts are skipped, so the separator never appears twice in a row or at either
			// end.
			if (sb.length() > 0) sb.append(nonNull(separator));
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * @return 선물함 부제 HTML: text + " " + color_code 색의 color_text
	 */
	public static String getSubTitle(GiftBoxSubTitles item) {
		if (item == null) return "";
		String text = isNotNull(item.getText()) ? item.getText() : "";
		String colored = font(item.getColor_text(), item.getColor_code());
		// The space is added only when both parts exist.
		if (text.length() > 0 && colored.length() > 0) return text + " " + colored;
		return text + colored;
	}

	/**
	 * 작품 정보 한 줄 (관심 수, 조회 수, 업데이트 날짜, 인기도)
	 */
	public static View getBookInfoView(NativeBaseActivity activity, Context context, String bookmarkCount, String viewCount, String dateUpdate, String gong) {
		// The context wins over the activity, as in saveUriImage.
		Context ctx = context != null ? context : activity;
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		List<String> parts = new ArrayList<String>();
		// Missing values are left out entirely: bookmarks "1200", views "", no date and popularity
		// "35" give two labels, "관심 1,200" and " · 인기도 35"; the first label never gets a leading
		// dot.
		if (isNotNull(bookmarkCount)) parts.add("관심 " + Comma_won(bookmarkCount));
		if (isNotNull(viewCount)) parts.add("조회 " + Comma_won(viewCount));
		if (isNotNull(dateUpdate)) parts.add(formatDay(dateUpdate));
		if (isNotNull(gong)) parts.add("인기도 " + Comma_won(gong));

		for (int i = 0; i < parts.size(); i++) {
			TextView tv = new TextView(ctx);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize(ctx, 12));
			tv.setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.font_info));
			tv.setMaxLines(1);
			tv.setText(i == 0 ? parts.get(i) : " · " + parts.get(i));
			layout.addView(tv);
		}
		return layout;
	}

	/** "yyyy-MM-dd HH:mm:ss" (or another known form) as "yyyy.MM.dd"; unknown text as it is. */
	private static String formatDay(String date) {
		Date d = parseDate(date);
		// Uses parseDate's forms, so text in an unknown form is shown unchanged.
		return d != null ? new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(d) : date;
	}

	/**
	 * TextView 의 글을 화면 한 장 분량씩 나눈다. The page height is the TextView's own height when it is
	 * a fixed frame, else its parent's (the pager page), else the screen. Both book types (0 웹소설,
	 * 1 전자책) are cut the same way, at line starts.
	 */
	public static List<String> getDefTextViewStrings(TextView tv, int bookType) {
		List<String> pages = new ArrayList<String>();
		if (tv == null) return pages;
		String text = tv.getText() != null ? tv.getText().toString() : "";
		Layout layout = tv.getLayout();
		// Before the first layout getLayout is null; then, and for empty text, the whole text is
		// one page.
		if (layout == null || text.length() == 0 || layout.getLineCount() == 0) {
			pages.add(text);
			return pages;
		}

		// The TextView's own content height is tried first; it is no use when zero or when the
		// view grows with its text, since then the view is as tall as the whole layout.
		int pageHeight = tv.getHeight() - tv.getPaddingTop() - tv.getPaddingBottom();
		if (pageHeight <= 0 || pageHeight >= layout.getHeight()) {
			View parent = tv.getParent() instanceof View ? (View) tv.getParent() : null;
			int parentHeight = parent != null ? parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() : 0;
			// Example: a TextView 2000 px tall with its text, padding 20 top and bottom, inside a
			// page 800 px tall: its own height matches the layout height, so the page height
			// becomes 800 - 40 = 760.
			if (parentHeight > 0 && parentHeight < layout.getHeight()) {
				pageHeight = parentHeight - tv.getPaddingTop() - tv.getPaddingBottom();
			} else {
				// Last resort: the screen height minus the TextView's padding.
				pageHeight = tv.getResources().getDisplayMetrics().heightPixels - tv.getPaddingTop() - tv.getPaddingBottom();
			}
		}
		if (pageHeight <= 0) {
			pages.add(text);
			return pages;
		}

		int pageStartLine = 0;
		int lineCount = layout.getLineCount();
		while (pageStartLine < lineCount) {
			int top = layout.getLineTop(pageStartLine);
			int endLine = pageStartLine;
			while (endLine + 1 < lineCount && layout.getLineBottom(endLine + 1) - top <= pageHeight) {
				endLine++;
			}
			int start = layout.getLineStart(pageStartLine);
			int end = layout.getLineEnd(endLine);
			// Line offsets are clamped to the text length, so a layout made from different text
			// cannot cut outside the string.
			pages.add(text.substring(Math.min(start, text.length()), Math.min(end, text.length())));
			pageStartLine = endLine + 1;
		}
		return pages;
	}

	/**
	 * @return index 를 [0, length-1] 로 제한
	 */
	public static int getPositionIndex(int index, int length) {
		// Examples: (5, 3) gives 2, (-1, 3) gives 0, and any index with length 0 gives 0.
		if (length <= 0) return 0;
		if (index < 0) return 0;
		if (index >= length) return length - 1;
		return index;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// J. 날짜, 시간
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static final String[] DATE_FORMATS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd",
			"yyyyMMddHHmmss", "yyyyMMdd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

	/** Parses the date forms the server and the local database use; null when none fits. */
	private static Date parseDate(String value) {
		if (!isNotNull(value)) return null;
		String text = value.trim();
		for (String format : DATE_FORMATS) {
			// Only forms whose pattern is as long as the text are tried, so an 8-character value
			// tries "yyyyMMdd" alone; 10-character values try the dash, dot and slash forms in
			// order, and strict parsing rejects the wrong separator.
			if (format.replace("'", "").length() != text.length()) continue;
			try {
				// A new formatter per try because SimpleDateFormat keeps parse state and must not
				// be shared between threads.
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.KOREA);
				// Non-lenient, so impossible values such as month 13 fail instead of rolling into
				// the next year.
				sdf.setLenient(false);
				return sdf.parse(text);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/**
	 * @return 오늘 + days 일 ("yyyyMMdd")
	 */
	public static String getMoveDate(int days) {
		Calendar cal = Calendar.getInstance();
		// Calendar carries over month and year ends, and negative days go back.
		cal.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(cal.getTime());
	}

	/**
	 * @return "yyyy-MM-dd HH:mm:ss" 의 epoch 밀리초 (이름과 달리 ms), 읽을 수 없으면 0
	 */
	public static long getTimeSec(String dateTime) {
		Date date = parseDate(dateTime);
		return date != null ? date.getTime() : 0L;
	}

	/**
	 * @return 남은 시간 "N일 HH:MM:SS" (하루 미만은 "HH:MM:SS"); 끝났으면 앞에 "-"
	 */
	public static String getDurationDate(long now, long end) {
		long diff = end - now;
		// The sign is kept apart and the rest computed on the absolute difference, truncated to
		// whole seconds: 90061000 ms gives 1 day and 3661 s, "1일 01:01:01", and -5000 ms gives
		// "-00:00:05".
		String sign = diff < 0 ? "-" : "";
		long seconds = Math.abs(diff) / 1000;
		long days = seconds / 86400;
		String time = getDurationString((int) (seconds % 86400));
		return sign + (days > 0 ? days + "일 " + time : time);
	}

	/**
	 * @return "HH:MM:SS"
	 */
	public static String getDurationString(int seconds) {
		int s = Math.max(0, seconds);
		// Negative input shows as zero and hours do not wrap: 90000 gives "25:00:00".
		return String.format(Locale.KOREA, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
	}

	/**
	 * @return 지난 시간 ("방금 전 / N분 전 / N시간 전 / N일 전"), 일주일 이상이거나 미래면 fallback
	 */
	public static String formatTimeString(Date date, String fallback) {
		if (date == null) return nonNull(fallback);
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		// A future time gives the fallback, as does an age of seven days or more: 3599 s gives
		// "59분 전" and exactly 604800 s the fallback.
		if (diff < 0) return nonNull(fallback);
		if (diff < 60) return "방금 전";
		if (diff < 3600) return (diff / 60) + "분 전";
		if (diff < 86400) return (diff / 3600) + "시간 전";
		if (diff < 86400 * 7) return (diff / 86400) + "일 전";
		return nonNull(fallback);
	}

	/**
	 * @return 이벤트까지 남은 시간 ("N일 남음 / N시간 남음 / N분 남음"), 지났으면 "종료", 날짜가 없으면 raw
	 */
	public static String formatTimeEventString(Date eventTime, String raw) {
		if (eventTime == null) return nonNull(raw);
		long diff = (eventTime.getTime() - System.currentTimeMillis()) / 1000;
		// Units are truncated: 90 s left gives "1분 남음", under 60 s "곧 종료", and 0 or less "종료".
		if (diff <= 0) return "종료";
		if (diff >= 86400) return (diff / 86400) + "일 남음";
		if (diff >= 3600) return (diff / 3600) + "시간 남음";
		if (diff >= 60) return (diff / 60) + "분 남음";
		return "곧 종료";
	}

	/**
	 * @return 그 날짜 이후 지난 초, 읽을 수 없으면 0
	 */
	public static long doDiffOfDate(String dateTime) {
		Date date = parseDate(dateTime);
		if (date == null) return 0L;
		// Negative for a time in the future.
		return (System.currentTimeMillis() - date.getTime()) / 1000;
	}

	/**
	 * @return 오늘부터 그 날짜까지의 날 수 (0 오늘, 음수 지남)
	 */
	public static int getD_Day(String dateTime) {
		Date date = parseDate(dateTime);
		if (date == null) return 0;
		Calendar target = Calendar.getInstance();
		target.setTime(date);
		// Both ends are set to midnight and the millisecond difference is rounded, so a 23- or
		// 25-hour day around a daylight-saving change still counts as one day.
		clearTime(target);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		return (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	private static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 대여 남은 기간 (HTML). A permanent rental ("OWN", or a zero / year 9999 end date) gives "OWN",
	 * an empty date "".
	 */
	public static String getRentalDate(String rentEndDate) {
		if (!isNotNull(rentEndDate)) return "";
		String text = rentEndDate.trim();
		// These markers are checked before parsing, so such end values never reach parseDate and
		// always read as permanent.
		if (text.equalsIgnoreCase("OWN") || text.startsWith("0000") || text.startsWith("9999")) return "OWN";
		Date end = parseDate(text);
		if (end == null) return "";
		// The same ladder as formatTimeEventString but coloured and without a "곧" step: 90 s left
		// gives "1분 남음", and 30 s also gives "1분 남음" through the minimum of 1.
		long diff = (end.getTime() - System.currentTimeMillis()) / 1000;
		if (diff <= 0) return "<font color=#999999>대여 만료</font>";
		if (diff >= 86400) return "<font color=#FF9800>" + (diff / 86400) + "일 남음</font>";
		if (diff >= 3600) return "<font color=#FF9800>" + (diff / 3600) + "시간 남음</font>";
		return "<font color=#FF9800>" + Math.max(1, diff / 60) + "분 남음</font>";
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// K. 비회원 무료 회차 / "다시 보지 않기" 쿠키
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static List<String> splitList(String value) {
		List<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(value)) return list;
		// Items are trimmed and empty ones dropped: "1, 2,,3" gives ["1", "2", "3"].
		for (String item : value.split(",")) {
			if (item.trim().length() > 0) list.add(item.trim());
		}
		return list;
	}

	/**
	 * 비회원이 무료로 본 회차 기록. Kept per book (PREF_NONMEMBER_FREE_CHAPTER + bid, comma list of
	 * chapter numbers) for the last NONMEMBER_FREE_MAX_BOOKS books (PREF_NONMEMBER_FREE_BIDS).
	 */
	public static void saveNonMemberFree(Context context, String bid, String chapterNo) {
		if (context == null || TextUtils.isEmpty(bid) || TextUtils.isEmpty(chapterNo)) return;
		String key = UPreferences.PREF_NONMEMBER_FREE_CHAPTER + bid;
		List<String> chapters = splitList(UPreferences.getString(context, key, ""));
		// The chapter number is stored trimmed and only once, so viewing the same chapter again
		// does not use up another free view.
		if (!chapters.contains(chapterNo.trim())) {
			chapters.add(chapterNo.trim());
			UPreferences.setString(context, key, TextUtils.join(",", chapters));
		}

		List<String> bids = splitList(UPreferences.getString(context, UPreferences.PREF_NONMEMBER_FREE_BIDS, ""));
		// Removing and then adding moves the book to the end, so the list runs from the oldest to
		// the most recently viewed book.
		bids.remove(bid);
		bids.add(bid);
		// Books beyond ten drop from the front: with ten stored, an eleventh book removes the
		// first one and writes null to its chapter key, so getFreeCoupon counts nothing used for
		// it any more.
		while (bids.size() > NONMEMBER_FREE_MAX_BOOKS) {
			String oldest = bids.remove(0);
			UPreferences.setString(context, UPreferences.PREF_NONMEMBER_FREE_CHAPTER + oldest, null);
		}
		UPreferences.setString(context, UPreferences.PREF_NONMEMBER_FREE_BIDS, TextUtils.join(",", bids));
	}

	/**
	 * @return 비회원이 그 회차를 이미 무료로 봤는지
	 */
	public static boolean isFreeView(Context context, String bid, String chapterNo) {
		if (context == null || TextUtils.isEmpty(bid) || TextUtils.isEmpty(chapterNo)) return false;
		// chapterNo is trimmed as it was when saved, so " 12" and "12" match.
		return splitList(UPreferences.getString(context, UPreferences.PREF_NONMEMBER_FREE_CHAPTER + bid, "")).contains(chapterNo.trim());
	}

	/**
	 * @return 작품 전체가 무료인지 (무료 회차 수 ≥ 전체 회차 수)
	 */
	public static boolean isFreeAllView(Context context, BookItemData item) {
		if (item == null) return false;
		int total = getInteger(item.getChapter_count());
		int free = getInteger(item.getChapter_count_free());
		// total must be positive, so a book with 0 chapters is never all free; 10 free of 10 gives
		// true.
		return total > 0 && free >= total;
	}

	/**
	 * @return 비회원이 그 작품에서 아직 무료로 볼 수 있는 회차 수
	 */
	public static int getFreeCoupon(Context context, BookItemData item) {
		if (item == null) return 0;
		int free = getInteger(item.getChapter_count_free());
		int used = context != null && !TextUtils.isEmpty(item.getBid())
				? splitList(UPreferences.getString(context, UPreferences.PREF_NONMEMBER_FREE_CHAPTER + item.getBid(), "")).size() : 0;
		// Clamped at zero: 3 free chapters with 5 recorded views gives 0, not -2. Without a
		// context or a bid nothing counts as used.
		return Math.max(0, free - used);
	}

	/**
	 * "다시 보지 않기" 표시 (기한 없음)
	 */
	public static void setCookie(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key)) return;
		// Long.MAX_VALUE is later than any current time, so this marker never expires.
		UPreferences.setLong(context, PREF_COOKIE + key, Long.MAX_VALUE);
	}

	/**
	 * "다시 보지 않기" 표시 (days 일 뒤 만료)
	 */
	public static void setCookie(Context context, String key, int days) {
		if (context == null || TextUtils.isEmpty(key)) return;
		// days is multiplied as a long, so large values do not overflow int; 0 or a negative days
		// expires at once, and isCookieExist is already false.
		UPreferences.setLong(context, PREF_COOKIE + key, System.currentTimeMillis() + Math.max(0, days) * 86400000L);
	}

	/**
	 * @return 표시가 있고 아직 만료되지 않았는지
	 */
	public static boolean isCookieExist(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key)) return false;
		// A missing marker reads as 0, which always lies in the past.
		return UPreferences.getLong(context, PREF_COOKIE + key, 0L) > System.currentTimeMillis();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// L. 오프라인(소장) 파일과 암호화
	//
	// Scheme (the stand-in server produces these files):
	//   cipher  AES/CBC/PKCS5Padding, 128-bit key = first 16 bytes of SHA-256(UTF-8 key text)
	//   payload 16-byte random IV followed by the cipher text
	//   key texts
	//     getEncContent  mb_no + ":" + device id (the X-Mb-No and X-Device-Id headers of the download)
	//                    input = Base64 text of the payload (MY포켓 회차 "contents", 전자책 zip 의 챕터 파일)
	//     getByteData    the key string the caller passes; input = the decoded payload
	//     getEnc* / save*InfoFile the caller's ENC_KEY; the app writes these files itself from the
	//                    plain JSON of the server, so the file is the raw payload (not Base64)
	//////////////////////////////////////////////////////////////////////////////////////////////

	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_SIZE = 16;

	private static byte[] deriveKey(String keyText) throws Exception {
		// SHA-256 of the UTF-8 key text, cut to its first 16 bytes, gives an AES-128 key; the same
		// text always yields the same key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(nonNull(keyText).getBytes(UTF8));
		return Arrays.copyOf(hash, 16);
	}

	private static byte[] decrypt(String keyText, byte[] payload) throws Exception {
		// A payload of 16 bytes or fewer has an IV but no cipher text and is rejected before the
		// cipher is set up.
		if (payload == null || payload.length <= IV_SIZE) throw new IllegalArgumentException("no cipher text");
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKey(keyText), "AES"), new IvParameterSpec(payload, 0, IV_SIZE));
		// The IV is the first 16 bytes and the cipher text the rest; a wrong key usually fails the
		// PKCS5 padding check and throws.
		return cipher.doFinal(payload, IV_SIZE, payload.length - IV_SIZE);
	}

	private static byte[] encrypt(String keyText, byte[] plain) throws Exception {
		byte[] iv = new byte[IV_SIZE];
		// A new random IV on every call, so the same text encrypts differently each time; 20 plain
		// bytes pad to 32, giving a 48-byte payload.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKey(keyText), "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain);
		byte[] payload = new byte[IV_SIZE + body.length];
		System.arraycopy(iv, 0, payload, 0, IV_SIZE);
		System.arraycopy(body, 0, payload, IV_SIZE, body.length);
		return payload;
	}

	/**
	 * MY포켓 소장 회차 / 전자책 챕터 본문 복호화 (Base64 → AES, 키는 회원 번호 + 기기 ID).
	 *
	 * @return 본문, 풀 수 없으면 ""
	 */
	public static String getEncContent(String content) {
		// sAppContext is set by any earlier call that passed a Context; before that, or for empty
		// content, the result is "".
		if (!isNotNull(content) || sAppContext == null) return "";
		try {
			// The key text follows the current login and device id, so after a logout or with
			// another member the member part changes, old contents no longer decrypt, and the
			// result is "".
			String keyText = getMB_NO(sAppContext) + ":" + getDevicesUUID(sAppContext);
			// Base64.decode throws on invalid input, which the catch turns into "".
			byte[] payload = Base64.decode(content.trim(), Base64.DEFAULT);
			return new String(decrypt(keyText, payload), UTF8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 온라인 뷰어 본문 복호화 (Base64 를 푼 바이트 → AES, 키는 key 문자열).
	 *
	 * @throws IllegalStateException 풀 수 없을 때
	 */
	public static byte[] getByteData(byte[] data, String key) {
		try {
			return decrypt(key, data);
		} catch (Exception e) {
			// Only this decryptor throws; the cause is kept inside the IllegalStateException for
			// the caller.
			throw new IllegalStateException("content cannot be decrypted", e);
		}
	}

	/**
	 * 전자책 zip (getPocketBookFinalDirectory(bid)/&lt;epid&gt;.zip) 을 getPocketBookFinalDirectory(bid, epid)
	 * 에 푼다. The zip stays (the pocket list checks for it).
	 */
	public static void unZip(Context context, String bid, String epid) throws IOException {
		File zip = new File(UFile.getPocketBookFinalDirectory(context, bid), epid + ".zip");
		File target = new File(UFile.getPocketBookFinalDirectory(context, bid, epid));
		if (!zip.exists()) throw new IOException("no zip: " + zip.getPath());
		if (!target.exists() && !target.mkdirs()) throw new IOException("cannot create " + target.getPath());
		// Comparing canonical paths with a trailing separator rejects entries that leave the
		// target, such as "../x", and also a sibling folder whose name merely starts with the
		// target's name.
		String targetPath = target.getCanonicalPath() + File.separator;

		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new java.io.FileInputStream(zip)));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(target, entry.getName());
				// A rejected entry stops the whole unzip with an IOException; entries written
				// before it stay on disk.
				if (!out.getCanonicalPath().startsWith(targetPath)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				// Entries may come without their directory entries, so missing parents are
				// created; an existing file of the same name is overwritten.
				if (parent != null && !parent.exists()) parent.mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = zis.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	/** Query values every legacy shelf request sends (the BookShelfChapterInterface set). */
	private static Map<String, String> legacyQuery(Context context) {
		// Insertion order is kept, so the query parameters appear in this order; signin is "Y" or
		// "N" from isLogin.
		Map<String, String> query = new java.util.LinkedHashMap<String, String>();
		query.put("os_type", "android");
		query.put("os_ver", Integer.toString(Build.VERSION.SDK_INT));
		query.put("app_type", "bl");
		query.put("app_ver", getAPIAppVersion(context));
		query.put("device_id", getDevicesUUID(context));
		query.put("signin", isLogin(context) ? "Y" : "N");
		query.put("mb_id", getMB_ID(context));
		query.put("mb_no", getMB_NO(context));
		query.put("lan", Locale.getDefault().getLanguage());
		return query;
	}

	/** The JSON text of a successful legacy response; throws when there is none. */
	private static String readJson(int code, boolean ok, ResponseBody body) throws IOException {
		if (!ok) {
			// On an HTTP error the body is closed here, because bodyText, which would close it, is
			// not reached.
			if (body != null) body.close();
			throw new IOException("HTTP " + code);
		}
		String text = bodyText(body);
		try {
			// The text must parse as a JSON object; an unreadable body gives "", which fails here
			// too, so both become an IOException and nothing is written.
			new JSONObject(text);
		} catch (org.json.JSONException e) {
			throw new IOException("not JSON", e);
		}
		return text;
	}

	private static void writeEncrypted(String path, String key, String text) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) parent.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			// Crypto errors are wrapped in IOException so callers handle one exception type; an
			// IOException passes through unchanged.
			out.write(encrypt(key, text.getBytes(UTF8)));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot encrypt", e);
		} finally {
			out.close();
		}
	}

	private static String readEncrypted(String path, String key) {
		byte[] data = UFile.readFile(new File(path));
		// A read that gives nothing, an empty file or one that cannot be decrypted all give null.
		if (data == null || data.length == 0) return null;
		try {
			return new String(decrypt(key, data), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 예전 내책장 회차 정보 받기 (GET /app/app_book?chapter=&lt;cid&gt;&amp;…) 후
	 * &lt;externalFilesDir&gt; + Constant.getInfoFileName(cid) 에 key 로 암호화해 저장. Blocking: runs in the
	 * callers' background tasks.
	 */
	public static void saveChapterInfoFile(Context context, String chapterId, String key) throws IOException {
		if (context == null || TextUtils.isEmpty(chapterId)) throw new IOException("no chapter");
		File base = context.getExternalFilesDir(null);
		if (base == null) throw new IOException("no storage");

		okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(getBaseAPIUrl(context));
		if (url == null) throw new IOException("bad base url");
		// encodedPath replaces the base's whole path, so the request goes to /app/app_book at the
		// base host even when the base has a path of its own.
		okhttp3.HttpUrl.Builder builder = url.newBuilder().encodedPath("/app/app_book").addQueryParameter("chapter", chapterId);
		for (Map.Entry<String, String> q : legacyQuery(context).entrySet()) {
			builder.addQueryParameter(q.getKey(), q.getValue());
		}
		// Runs synchronously on the calling thread; readJson closes the body on every path.
		okhttp3.Response raw = getHeader(context).newCall(new Request.Builder().url(builder.build()).get().build()).execute();
		String text = readJson(raw.code(), raw.isSuccessful(), raw.body());
		writeEncrypted(base.getPath() + Constant.getInfoFileName(chapterId), key, text);
	}

	/**
	 * 예전 내책장 작품(권) 목록 받기 (BookShelfChapterInterface GET /app/app_chapter?book=&lt;bookId&gt;) 후
	 * &lt;externalFilesDir&gt;/.&lt;bookId&gt;/bookshelf.nov 에 key 로 암호화해 저장. Blocking.
	 */
	public static void saveShelfInfoFile(Context context, String bookId, String key) throws IOException {
		if (context == null || TextUtils.isEmpty(bookId)) throw new IOException("no book");
		File base = context.getExternalFilesDir(null);
		if (base == null) throw new IOException("no storage");

		BookShelfChapterInterface api = new Retrofit.Builder()
				.baseUrl(getBaseAPIUrl(context))
				.client(getHeader(context))
				.build()
				.create(BookShelfChapterInterface.class);
		Map<String, String> q = legacyQuery(context);
		Response<ResponseBody> response = api.getAppChapterData(bookId, q.get("os_type"), q.get("os_ver"), q.get("app_type"), q.get("app_ver"),
				q.get("device_id"), q.get("signin"), q.get("mb_id"), q.get("mb_no"), q.get("lan")).execute();
		// On an HTTP error the error body is read instead, so it is closed by readJson as well.
		String text = readJson(response.code(), response.isSuccessful(), response.isSuccessful() ? response.body() : response.errorBody());
		writeEncrypted(base.getPath() + "/." + bookId + Constant.BOOK_SHELF_FILE, key, text);
	}

	/** Last parse of getEncBookInfo, reused while the file is unchanged and the caller allows it. */
	private static String sBookInfoPath;
	private static long sBookInfoStamp;
	private static BookData sBookInfo;

	/**
	 * 예전 내책장 회차 정보 파일 읽기 (saveChapterInfoFile 이 저장한 파일).
	 *
	 * @param reload true 면 (화면이 비어 있는 첫 표시) 항상 파일을 다시 읽고, false 면 파일이 그대로일 때 직전 결과를 쓴다
	 * @return 회차 정보, 읽을 수 없으면 null
	 */
	public static BookData getEncBookInfo(String filePath, String key, boolean reload, Context context) {
		File file = new File(nonNull(filePath));
		if (!file.exists()) return null;
		// The stamp mixes modification time and size, so a rewrite that changes either one counts
		// as a new file; it is not a hash of the content.
		long stamp = file.lastModified() * 31 + file.length();
		synchronized (Util.class) {
			// A hit returns the same BookData instance as before, so a change one caller makes to
			// it is seen by the next caller.
			if (!reload && sBookInfo != null && file.getPath().equals(sBookInfoPath) && stamp == sBookInfoStamp) {
				return sBookInfo;
			}
		}
		// Reading and parsing run outside the lock, so two threads may both parse the same file;
		// the last one to finish is cached.
		String text = readEncrypted(filePath, key);
		if (text == null) return null;
		try {
			JSONObject obj = new JSONObject(text);
			BookData data = new BookData();
			data.auto = UJson.getString(obj, "auto");
			data.status = UJson.getString(obj, "status");
			data.coupon_pay = UJson.getString(obj, "coupon_pay");
			data.up_date = UJson.getString(obj, "up_date");
			data.no = UJson.getString(obj, "no");
			data.cover = UJson.getString(obj, "cover");
			data.lid = UJson.getString(obj, "lid");
			data.p_no = UJson.getString(obj, "p_no");
			data.n_no = UJson.getString(obj, "n_no");
			data.subject = UJson.getString(obj, "subject");
			data.base_url = UJson.getString(obj, "base_url");
			data.density = UJson.getString(obj, "density");
			data.bg_txt = UJson.getString(obj, "bg_txt");
			data.color_txt = UJson.getString(obj, "color_txt");
			data.bg_sound = UJson.getString(obj, "bg_sound");
			data.font = UJson.getString(obj, "font");
			data.strScrollText = UJson.getString(obj, "scroll_text");
			data.book_end = UJson.getString(obj, "book_end");
			data.stat = UJson.getString(obj, "stat");
			data.stat_msg = UJson.getString(obj, "stat_msg");
			data.stat_url = UJson.getString(obj, "stat_url");
			// The length in bytes of the decrypted JSON text, not of the encrypted file.
			data.filelenght = text.getBytes(UTF8).length;

			data.aryPageList = new ArrayList<BookData.PageData>();
			// Both lists receive the same PageData objects, so a change to a page through one list
			// shows in the other, while the lists themselves can still diverge.
			data.aryNewPageList = new ArrayList<BookData.PageData>();
			JSONArray pages = UJson.getJSONArray(obj, "pages");
			if (pages != null) {
				for (int i = 0; i < pages.length(); i++) {
					JSONObject p = pages.optJSONObject(i);
					if (p == null) continue;
					BookData.PageData page = data.new PageData();
					page.bg = UJson.getString(p, "bg");
					page.ch = UJson.getString(p, "ch");
					page.ch_full = UJson.getString(p, "ch_full");
					page.sound = UJson.getString(p, "sound");
					// vib accepts several flag forms through isTrue; txt_p and hold default to 0.
					page.vib = isTrue(UJson.getString(p, "vib"));
					page.txt = UJson.getString(p, "txt");
					page.txt_h = UJson.getString(p, "txt_h");
					page.txt_p = UJson.getInt(p, "txt_p", 0);
					page.txt_a = UJson.getString(p, "txt_a");
					page.hold = UJson.getInt(p, "hold", 0);
					data.aryPageList.add(page);
					data.aryNewPageList.add(page);
				}
			}
			synchronized (Util.class) {
				sBookInfoPath = file.getPath();
				sBookInfoStamp = stamp;
				sBookInfo = data;
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** JSON flags come as true, "true", "1" or "Y". */
	private static boolean isTrue(String value) {
		String text = nonNull(value).trim();
		// Trimmed and case-insensitive: "1", "true", "TRUE" and "y" give true; "0", "" and
		// anything else false.
		return text.equals("1") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("Y");
	}

	private static BookShelfData parseShelf(String path, String key) {
		String text = readEncrypted(path, key);
		if (text == null) return null;
		try {
			JSONObject obj = new JSONObject(text);
			BookShelfData data = new BookShelfData();
			data.title = UJson.getString(obj, "title");
			data.author = UJson.getString(obj, "author");
			data.count = UJson.getString(obj, "count");
			data.reg_date = UJson.getString(obj, "reg_date");
			data.update_date = UJson.getString(obj, "update_date");
			data.book_end = UJson.getString(obj, "book_end");
			data.stat = UJson.getString(obj, "stat");
			data.stat_msg = UJson.getString(obj, "stat_msg");
			data.stat_url = UJson.getString(obj, "stat_url");
			data.aryVolume = new ArrayList<ArrayList<String>>();
			data.aryIndex = new ArrayList<ArrayList<String>>();
			data.aryExtra = new ArrayList<ArrayList<String>>();
			data.aryExtraNo = new ArrayList<ArrayList<String>>();
			data.arrNo = new ArrayList<String>();
			data.arrCid = new ArrayList<String>();

			// The shelf screen shows four volumes per row, so the flat list is cut into rows of 4.
			JSONArray volumes = UJson.getJSONArray(obj, "volumes");
			if (volumes != null) {
				for (int i = 0; i < volumes.length(); i++) {
					JSONObject v = volumes.optJSONObject(i);
					if (v == null) continue;
					// Volumes are grouped in rows of four using the count already added, so
					// skipped entries do not shift the grouping: six volumes give rows of 4 and 2,
					// while arrNo and arrCid stay flat with 6 items.
					if (data.arrCid.size() % 4 == 0) {
						data.aryVolume.add(new ArrayList<String>());
						data.aryIndex.add(new ArrayList<String>());
						data.aryExtra.add(new ArrayList<String>());
						data.aryExtraNo.add(new ArrayList<String>());
					}
					int row = data.aryVolume.size() - 1;
					String cid = UJson.getString(v, "cid");
					data.aryVolume.get(row).add(cid);
					data.aryIndex.get(row).add(UJson.getString(v, "index"));
					// extra is normalised to "1" or "0" whatever form the JSON used.
					data.aryExtra.get(row).add(isTrue(UJson.getString(v, "extra")) ? "1" : "0");
					data.aryExtraNo.get(row).add(UJson.getString(v, "extra_no"));
					data.arrNo.add(UJson.getString(v, "no"));
					data.arrCid.add(cid);
				}
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * bookshelf.nov 읽기 (제목과 회차 id 목록)
	 *
	 * @return 책장 정보, 읽을 수 없으면 null
	 */
	public static BookShelfData getEncName(String path, String key) {
		// The same parse as getEncBookShelfInfo; both names return the full BookShelfData.
		return parseShelf(path, key);
	}

	/**
	 * bookshelf.nov 전체 읽기 (권 목록, 상태)
	 *
	 * @return 책장 정보, 읽을 수 없으면 null
	 */
	public static BookShelfData getEncBookShelfInfo(String path, String key) {
		return parseShelf(path, key);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// M. 웹툰 / VIP 판별
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * First book id of the webtoon range. How a bid marks a webtoon is not in the code: the server
	 * numbers webtoon books from 900000 up (novels and e-books below), which this rule reads.
	 */
	private static final int WEBTOON_BID_START = 900000;

	/**
	 * @return 작품 id 가 웹툰인지 (bid ≥ 900000)
	 */
	public static boolean isWebToon(String bid) {
		// A bid that is not a number reads as 0 and is never a webtoon.
		return getInteger(bid) >= WEBTOON_BID_START;
	}

	/**
	 * VIP 전용 프로필 이미지인지. Not in the code: the server serves VIP-only thumbnails under a "/vip/"
	 * path segment, which this rule reads.
	 */
	public static boolean isVipThumb(String profileImageUrl) {
		if (!isNotNull(profileImageUrl)) return false;
		String path = profileImageUrl;
		try {
			// Only the URL path is tested, so "/vip/" in the host or query does not count; when
			// parsing fails the whole string is searched. Matching ignores case.
			String p = Uri.parse(profileImageUrl).getPath();
			if (p != null) path = p;
		} catch (Exception e) {
		}
		return path.toLowerCase(Locale.US).contains("/vip/");
	}
}
