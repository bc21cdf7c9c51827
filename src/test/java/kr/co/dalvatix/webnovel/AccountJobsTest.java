/*
 * Drives the app's account flows end to end under Robolectric against a local HTTP server that
 * AppHost starts: native login, finding an id or password, SNS sign-up, the sign-up form, logout,
 * web login and logout, the adult checks and photo uploads. Each test launches activities through
 * AppHost and follows the intents they start, fills and clicks views, then polls with idleUntil
 * until a toast, a stored preference or a view changes. The web helpers at the bottom share one
 * static cookie, so webView must be called for a page before load or http fetch it. Dialog and
 * toast shadows are also static, which is why ShadowDialog.reset precedes every second prompt
 * check.
 */
package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.dalvatix.webnovel.activity.AuthOverseasActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import social.SocialSignInActivity;

/**
 * Login, sign-up and the member's account, against the stand-in server.
 * The WebView does not load pages under Robolectric: the tests fetch the page the app asked the WebView for
 * (its URL and headers, then the page's cookie), and hand links and script navigations to the app's
 * WebViewClient as the WebView would. The login page's script call android.requestLogin(...) is made on the
 * app's bridge object with the arguments the server wrote into the page (no JS engine here).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Runs once before any test, so every test talks to the same server on AppHost.PORT, both
	 * through the app and through request.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	// ------------------------------------------------------------------ login

	/** The drawer's login opens the login screen; the member's id and password log in, the drawer shows the server's nickname. */
	@Test
	public void loginFromDrawer() {
		// The drawer must be opened with the toolbar menu before its login item exists to be
		// clicked.
		MainNativeActivity main = AppHost.launchHome();
		View home = main.getWindow().getDecorView();
		home.findViewById(R.id.iv_toolbar_menu).performClick();
		home.findViewById(R.id.tv_drawer_login).performClick();
		// follow takes the SubNativeActivity that the drawer click started, which is the login
		// screen.
		SubNativeActivity login = AppHost.follow(main, SubNativeActivity.class);
		type(login, R.id.et_login_id, "reader01");
		type(login, R.id.et_login_password, "reader01!");
		click(login, R.id.tv_login);
		// Login is asynchronous; the login screen finishing is the sign of success, and the wait
		// gives up after 15000 ms.
		AppHost.idleUntil(login::isFinishing, 15000);
		// The member number is read through main, not login, so the stored login must be visible
		// to every activity of the app.
		assertEquals("10001", Util.getMB_NO(main));
		assertTrue(Util.isDalvaTixMember(main));
		home.findViewById(R.id.iv_toolbar_menu).performClick();
		// The nickname arrives from the server later, so the test waits on the text rather than
		// asserting it at once.
		TextView nick = home.findViewById(R.id.tv_drawer_nick);
		AppHost.idleUntil(() -> "책벌레".contentEquals(nick.getText()), 15000);
	}

	/** An empty password is refused before any call; a wrong one by the server; neither logs in. */
	@Test
	public void loginRefusesEmptyAndWrongPassword() {
		SubNativeActivity login = loginScreen();
		type(login, R.id.et_login_id, "reader01");
		// Only the id is filled in, and the refusal toast is asserted without waiting because no
		// server answer is involved.
		click(login, R.id.tv_login);
		assertEquals("아이디와 비밀번호를 입력해 주세요.", lastToast());
		type(login, R.id.et_login_password, "wrong-pass");
		click(login, R.id.tv_login);
		// The wrong password needs the server's answer, so the test waits for its toast.
		AppHost.idleUntil(() -> "아이디 또는 비밀번호가 올바르지 않습니다.".equals(lastToast()), 15000);
		assertFalse(Util.isLogin(login));
		// A failed login leaves the screen open, so it is finished explicitly.
		assertFalse(login.isFinishing());
		login.finish();
	}

	/** Find id by the e-mail (the server's masked id), find password by id and e-mail; an unknown e-mail is told so. */
	@Test
	public void findIdAndPassword() {
		SubNativeActivity login = loginScreen();
		type(login, R.id.et_login_email, "reader01@example.com");
		// Find-id reads only the e-mail field.
		click(login, R.id.tv_login_find_id);
		AppHost.idleUntil(() -> "가입하신 아이디는 rea***** 입니다.".equals(lastToast()), 15000);
		type(login, R.id.et_login_id, "reader01");
		// Find-password uses the id typed above together with the e-mail still left in the field
		// from the first step, so the order of these steps matters.
		click(login, R.id.tv_login_find_password);
		AppHost.idleUntil(() -> "reader01@example.com 주소로 비밀번호 재설정 안내를 보냈습니다.".equals(lastToast()), 15000);
		// Replacing the e-mail with one the server does not know makes the same find-id call fail.
		type(login, R.id.et_login_email, "nobody@example.com");
		click(login, R.id.tv_login_find_id);
		AppHost.idleUntil(() -> "해당 이메일로 가입된 아이디가 없습니다.".equals(lastToast()), 15000);
		login.finish();
	}

	/**
	 * SNS login (the provider's sign-in stand-in) with an account the server does not know opens the
	 * sign-up form in SNS mode; joining logs the new member in; the next SNS login finds the same member.
	 */
	@Test
	public void socialLoginSignsUpThenLogsIn() {
		SubNativeActivity login = loginScreen();
		socialSignIn(login, "sns01@example.com", "소셜회원");
		// For an account the server does not know, the login screen starts another activity. The
		// wait holds until one is queued, which is why socialSignIn drains the queue of the
		// provider's intent.
		AppHost.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
		SubNativeActivity form = AppHost.follow(login, SubNativeActivity.class);
		// In SNS mode the SNS marker is shown, the password block is hidden, and the provider's
		// e-mail and name prefill the id and nickname.
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_signup_form_sns).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_signup_form_password).getVisibility());
		assertEquals("sns01@example.com", text(form, R.id.et_signup_form_id));
		assertEquals("소셜회원", text(form, R.id.et_signup_form_nickname));
		AppHost.idle(1500); // the form's live checks of the filled fields
		agreeTerms(form);
		click(form, R.id.tv_signup_form_send);
		AppHost.idleUntil(form::isFinishing, 15000);
		// The member number comes from the server when the SNS member is created; it is kept to
		// compare with the second login.
		String mbNo = Util.getMB_NO(form);
		assertFalse(mbNo.isEmpty());
		// The SNS flow records the login type as "naver" in the app's preferences.
		assertEquals("naver", UPreferences.getString(form, Constant.KEY_CURRENT_LOGIN_TYPE, ""));
		login.finish();

		SubNativeActivity again = loginScreen();
		socialSignIn(again, "sns01@example.com", "소셜회원");
		// This time the screen finishes without opening the form, because the server now knows the
		// account.
		AppHost.idleUntil(again::isFinishing, 15000);
		assertEquals(mbNo, Util.getMB_NO(again));
	}

	// ------------------------------------------------------------------ sign-up, logout

	/**
	 * The login screen's sign-up opens the form; the terms come from the server; the new member is logged in as an
	 * id member (whose screens allow screenshots), welcomed by the sign-up end page, and can log in later.
	 */
	@Test
	public void signupFormCreatesMember() throws Exception {
		SubNativeActivity login = loginScreen();
		click(login, R.id.tv_login_signup);
		SubNativeActivity form = AppHost.follow(login, SubNativeActivity.class);
		type(form, R.id.et_signup_form_id, "newbie01");
		type(form, R.id.et_signup_form_nickname, "새회원");
		type(form, R.id.et_signup_form_email, "newbie01@example.com");
		type(form, R.id.et_signup_form_password, "newbie01!");
		type(form, R.id.et_signup_form_passwordok, "newbie01!");
		// Lets the form's live field checks finish before the terms are ticked and the form is
		// sent, as in the SNS test.
		AppHost.idle(1500);
		agreeTerms(form);
		click(form, R.id.tv_signup_form_send);
		AppHost.idleUntil(form::isFinishing, 15000);
		String mbNo = Util.getMB_NO(form);
		assertEquals("newbie01", Util.getMB_ID(form));

		// After the form finishes, it has started the sign-up end page, which is the next activity
		// recorded on it.
		SubNativeActivity end = AppHost.follow(form, SubNativeActivity.class);
		WebView wv = webView(end);
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/auth/signup_end"));
		assertTrue(load(wv).contains("새회원님, 가입을 환영합니다."));
		// The mask is 0 only when FLAG_SECURE is clear, so screenshots stay allowed on this id
		// member's screen.
		assertEquals(0, end.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
		login.finish();

		// A fresh login with the new credentials must give back the same member number.
		SubNativeActivity again = loginScreen();
		type(again, R.id.et_login_id, "newbie01");
		type(again, R.id.et_login_password, "newbie01!");
		click(again, R.id.tv_login);
		AppHost.idleUntil(again::isFinishing, 15000);
		assertEquals(mbNo, Util.getMB_NO(again));
	}

	/** The form's rules: a taken id shows the server's notice and blocks sending, as do unticked terms; unequal passwords are refused. */
	@Test
	public void signupFormRefusesInvalidInput() {
		SubNativeActivity login = loginScreen();
		click(login, R.id.tv_login_signup);
		SubNativeActivity form = AppHost.follow(login, SubNativeActivity.class);
		// Only the form is needed, so the login screen is closed at once.
		login.finish();
		type(form, R.id.et_signup_form_id, "reader01");
		TextView idNotice = form.findViewById(R.id.tv_signup_form_id_notice);
		// The taken-id notice appears only after the server answers the form's live id check.
		AppHost.idleUntil(() -> idNotice.getVisibility() == View.VISIBLE, 15000);
		assertEquals("이미 사용 중인 아이디입니다.", idNotice.getText().toString());
		type(form, R.id.et_signup_form_nickname, "규칙확인");
		type(form, R.id.et_signup_form_password, "rules0001");
		type(form, R.id.et_signup_form_passwordok, "rules0002");
		AppHost.idle(1500);
		agreeTerms(form);
		click(form, R.id.tv_signup_form_send);
		// The taken id blocks sending even though the terms are ticked, and the toast is
		// synchronous.
		assertEquals("필수 입력사항을 다시 확인하세요", lastToast());

		type(form, R.id.et_signup_form_id, "rules01");
		// A free id hides the notice; the extra idle lets the other live checks settle, so the
		// unequal passwords become the reason for refusal.
		AppHost.idleUntil(() -> idNotice.getVisibility() == View.GONE, 15000);
		AppHost.idle(1000);
		click(form, R.id.tv_signup_form_send);
		assertEquals("비밀번호를 다시 확인하세요", lastToast());

		type(form, R.id.et_signup_form_passwordok, "rules0001");
		// agreeTerms ticked the service terms, so this click toggles them off again.
		click(form, R.id.ll_signup_form_term0); // the service terms unticked again
		AppHost.idle(1000);
		click(form, R.id.tv_signup_form_send);
		assertEquals("필수 입력사항을 다시 확인하세요", lastToast());
		assertFalse(Util.isLogin(form));
	}

	/** Logout from the drawer: the server ends the member's session, the app forgets the member and the drawer shows the guest. */
	@Test
	public void logoutFromDrawer() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		// The headers are captured while logged in, so the request at the end still presents the
		// old session to the server.
		Map<String, String> webHeaders = Util.getDalvatixHeader(main, false);
		View home = main.getWindow().getDecorView();
		home.findViewById(R.id.iv_toolbar_menu).performClick();
		TextView loginItem = home.findViewById(R.id.tv_drawer_login);
		// The drawer item turns into logout once the app knows the member is logged in; clicking
		// it earlier would log in instead.
		AppHost.idleUntil(() -> "로그아웃".contentEquals(loginItem.getText()), 15000);
		loginItem.performClick();
		AppHost.idleUntil(() -> !Util.isLogin(main), 15000);
		AppHost.idleUntil(() -> "게스트".contentEquals(((TextView) home.findViewById(R.id.tv_drawer_nick)).getText()), 15000);
		// The server refuses the old session's headers, which shows it ended that session.
		assertTrue(http("GET", "http://localhost:" + AppHost.PORT + "/member/info", webHeaders, null).contains("로그인 후 이용할 수 있습니다."));
	}

	// ------------------------------------------------------------------ web login and logout

	/** The coupon page's login link opens the web login; its page hands the member to the app through the bridge, which closes the page. */
	@Test
	public void webLoginThroughBridge() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		SubNativeActivity web = drawerMenu(main, "쿠폰 충전");
		WebView wv = webView(web);
		String page = load(wv);
		tapLink(wv, href(page, "로그인"));
		// Whatever the app's WebViewClient left to the WebView is now the last loaded URL; the
		// password field confirms it is the web login form.
		assertTrue(load(wv).contains("name=\"login_password\""));
		// The form is posted to the page's own URL, with "!" URL-encoded as %21.
		String answer = http("POST", shadowOf(wv).getLastLoadedUrl(), null, "login_id=adult01&login_password=adult01%21");
		// The server's answer embeds a call to android.requestLogin with quoted arguments; they
		// are extracted and passed to the app's bridge object directly.
		callBridge(wv, "requestLogin", scriptArgs(answer, "android.requestLogin"));
		AppHost.idleUntil(web::isFinishing, 15000);
		// The member number and id are checked through the home activity, after the bridge has
		// stored the login and closed the page.
		assertEquals("10003", Util.getMB_NO(main));
		assertEquals("adult01", Util.getMB_ID(main));
	}

	/** The member page's logout link leads to logout://, which logs the member out in the app and on the server. */
	@Test
	public void webLogoutLink() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "writer01", "writer01!");
		SubNativeActivity web = drawerMenu(main, "내 정보");
		WebView wv = webView(web);
		String page = load(wv);
		// The member page shows the nickname with the id in brackets for the logged-in member.
		assertTrue(page.contains("달빛작가 (writer01)"));
		tapLink(wv, href(page, "로그아웃"));
		String bye = load(wv);
		// The goodbye page navigates by script; its target goes through the app's WebViewClient,
		// which performs the logout.
		tapLink(wv, scriptLocation(bye));
		AppHost.idleUntil(() -> !Util.isLogin(main), 15000);
		assertEquals("로그아웃되었습니다.", lastToast());
	}

	// ------------------------------------------------------------------ adult check

	/** An adult book's page asks for the adult check; the web check passes for a member born in 1990, and the book page opens without the prompt. */
	@Test
	public void adultCheckOpensAdultBook() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		// Book 1003 is the one whose page raises the adult prompt in these tests.
		ViewActivity book = openBook(main, "1003");
		Dialog prompt = adultPrompt();
		// The prompt's label is a text view; tap climbs to its clickable ancestor.
		tap(prompt.getWindow().getDecorView(), "국내 본인인증");
		SubNativeActivity web = AppHost.follow(book, SubNativeActivity.class);
		WebView wv = webView(web);
		// This load also takes the page's cookie, which the following POST must carry for the
		// server to know the member.
		assertTrue(load(wv).contains("본인 인증하기"));
		// An empty POST submits the check; the server decides by the logged-in member.
		String done = http("POST", shadowOf(wv).getLastLoadedUrl(), null, "");
		tapLink(wv, scriptLocation(done));
		AppHost.idleUntil(() -> Util.getMB_Certified(main), 15000);
		assertTrue(web.isFinishing());

		// Clears the dialogs recorded so far, so the first prompt cannot be found again by
		// shownAdultPrompt.
		ShadowDialog.reset();
		openBook(main, "1003");
		assertEquals(null, shownAdultPrompt());
	}

	/** A member under 19 is refused by the web check; the close link ends the page and the member stays unverified. */
	@Test
	public void adultCheckRefusesMinor() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "teen01", "teen01!");
		// Opens the adult-check page directly by its URL instead of through a book.
		Util.loadLink(main, main, main.getString(R.string.url_webview_adult_auth), "본인 인증");
		SubNativeActivity web = AppHost.follow(main, SubNativeActivity.class);
		WebView wv = webView(web);
		// The fetch is made only for the cookie that the POST needs.
		load(wv);
		String refused = http("POST", shadowOf(wv).getLastLoadedUrl(), null, "");
		assertTrue(refused.contains("만 19세 이상만 이용할 수 있습니다."));
		// The close link is handed to the app's WebViewClient, which finishes the page.
		tapLink(wv, href(refused, "닫기"));
		assertTrue(web.isFinishing());
		assertFalse(Util.getMB_Certified(main));
	}

	/** The overseas document check sends the photo chosen in the album; the server takes it for review, so the adult book stays closed. */
	@Test
	public void overseasDocumentUploadKeepsBookClosed() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		ViewActivity book = openBook(main, "1003");
		tap(adultPrompt().getWindow().getDecorView(), "해외 거주자 인증");
		AuthOverseasActivity auth = AppHost.follow(book, AuthOverseasActivity.class);
		View root = auth.getWindow().getDecorView();
		// The overseas screen's buttons are found by their tags, not by id.
		root.findViewWithTag("ADD").performClick();
		pickFromAlbumAndCrop(auth, photo());
		root.findViewWithTag("SEND").performClick();
		AppHost.idleUntil(auth::isFinishing, 15000);
		// The upload finishing the screen with this toast means the server accepted it for review.
		assertEquals("인증요청 되었습니다.", lastToast());

		ShadowDialog.reset();
		openBook(main, "1003");
		// adultPrompt waits until the prompt shows again, so the book is still closed.
		adultPrompt();
	}

	// ------------------------------------------------------------------ profile photo

	/** The member page's profile link lets the member choose a photo from the album; it is uploaded, the page reloads, and the server shows it. */
	@Test
	public void profilePhotoUpload() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		SubNativeActivity web = drawerMenu(main, "내 정보");
		WebView wv = webView(web);
		String page = load(wv);
		tapLink(wv, href(page, "프로필 사진 변경"));
		byte[] png = photo();
		// The profile link opened the photo-choice dialog that pickFromAlbumAndCrop answers.
		pickFromAlbumAndCrop(web, png);
		AppHost.idleUntil(() -> "프로필사진 전송에 성공하였습니다.".equals(lastToast()), 15000);
		// After a successful upload the app reloads the page exactly once.
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		// The first img src in the reloaded page is the member's photo URL.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(load(wv));
		assertTrue(img.find());
		// The served photo must equal the PNG sent from the album byte for byte, not the 32×32
		// crop bitmap.
		assertTrue(java.util.Arrays.equals(png, bytes(img.group(1))));
	}

	// ------------------------------------------------------------------ helpers

	private static SubNativeActivity loginScreen() {
		// The native_subtitle extra selects the login layout in SubNativeActivity, and setup runs
		// it through create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubNativeActivity.class);
		intent.putExtra("native_subtitle", "login");
		intent.putExtra("login_path", "drawer");
		return Robolectric.buildActivity(SubNativeActivity.class, intent).setup().get();
	}

	/** The SNS button, the provider's sign-in screen (stand-in) filled in, and its result handed back to the login screen. */
	private static void socialSignIn(SubNativeActivity login, String email, String name) {
		click(login, R.id.tv_login_sns);
		// The SNS button starts the provider's activity for a result.
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// The same start is also recorded as a plain started activity. Draining it lets later
		// peeks see only what the login screen starts next.
		shadowOf(login).getNextStartedActivity();
		assertEquals(SocialSignInActivity.class.getName(), asked.intent.getComponent().getClassName());
		SocialSignInActivity signIn = Robolectric.buildActivity(SocialSignInActivity.class, asked.intent).setup().get();
		View root = signIn.getWindow().getDecorView();
		((TextView) root.findViewWithTag("email")).setText(email);
		((TextView) root.findViewWithTag("name")).setText(name);
		root.findViewWithTag("OK").performClick();
		// Delivers the provider's result code and intent to the login screen, as onActivityResult
		// would.
		shadowOf(login).receiveResult(asked.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
	}

	/** Ticks the service terms and the paid-service/privacy terms (whose dialog shows the server's terms), then closes the dialog. */
	private static void agreeTerms(SubNativeActivity form) {
		click(form, R.id.ll_signup_form_term0);
		// Ticking the second terms opens a dialog whose text is fetched from the server.
		click(form, R.id.ll_signup_form_term1);
		Dialog terms = ShadowDialog.getLatestDialog();
		TextView contents = terms.findViewById(R.id.tv_signup_term1_contents);
		// The terms text is set only when the server answers, so the wait holds until it begins
		// with the first article.
		AppHost.idleUntil(() -> contents.getText().toString().startsWith("제1조(목적)"), 15000);
		terms.findViewById(R.id.iv_signup_term1_close).performClick();
	}

	private static SubNativeActivity drawerMenu(MainNativeActivity main, String title) {
		View home = main.getWindow().getDecorView();
		home.findViewById(R.id.iv_toolbar_menu).performClick();
		// The drawer's menu items come in asynchronously; the tap fails unless the title is
		// already present.
		AppHost.idleUntil(() -> AppHost.texts(home.findViewById(R.id.ll_drawer_menus)).contains(title), 15000);
		tap(home.findViewById(R.id.ll_drawer_menus), title);
		return AppHost.follow(main, SubNativeActivity.class);
	}

	private static ViewActivity openBook(Activity from, String bid) {
		Util.loadView(from, bid);
		ViewActivity book = AppHost.follow(from, ViewActivity.class);
		// Gives the book page 2500 ms to load before callers inspect its dialogs.
		AppHost.idle(2500);
		return book;
	}

	/** The adult prompt of the book page, if shown (the home's gift popup may show too). */
	private static Dialog shownAdultPrompt() {
		// Every shown dialog is scanned instead of just the latest, because another popup may have
		// been shown after the prompt.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("국내 본인인증")) return d;
		}
		return null;
	}

	private static Dialog adultPrompt() {
		// Returns the same dialog whose presence ended the wait.
		AppHost.idleUntil(() -> shownAdultPrompt() != null, 15000);
		return shownAdultPrompt();
	}

	/** The choice dialog's "album" item, the album's answer (the photo's file), then the crop app's answer. */
	private static void pickFromAlbumAndCrop(Activity host, byte[] photo) throws Exception {
		// FileProvider keeps each authority's roots in a static cache; every Robolectric test has its own files dir.
		java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		// The cache field is private, so it must be made accessible before it is read.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Item 1 of the latest choice dialog is clicked; the app then starts the album pick for a
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The photo is written to a temp file, and its file Uri is handed back as the album's
		// answer.
		File file = File.createTempFile("album", ".png");
		Files.write(file.toPath(), photo);
		shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Only after the album's answer does the app start the crop action.
		ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answer carries a bitmap under the "data" extra.
		Bitmap cropped = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private static byte[] photo() throws Exception {
		// A 40×40 RGB image with one pixel changed gives a small PNG whose bytes the profile test
		// can compare.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 5, 0x336699);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the view showing the text (its nearest clickable ancestor). */
	private static void tap(View root, String s) {
		// find searches depth first and returns the first text view whose text equals s.
		View v = find(root, s);
		// The error lists every text under root, so a missing label is easy to see.
		if (v == null) throw new AssertionError("no " + s + " in " + AppHost.texts(root));
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String s) {
		// contentEquals compares the characters of the view's CharSequence, so styled text still
		// matches.
		if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = find(g.getChildAt(i), s);
				if (r != null) return r;
			}
		}
		return null;
	}

	private static String lastToast() {
		// Returns an empty string when no toast was shown yet; otherwise it reads the latest
		// toast's view as a TextView.
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	// ---- the WebView's part

	private static String cookie = "";

	private static WebView webView(Activity a) {
		View root = a.getWindow().getDecorView();
		// Waits until the activity holds a WebView that the app has already asked to load.
		AppHost.idleUntil(() -> AppHost.find(root, WebView.class) != null && shadowOf(AppHost.find(root, WebView.class)).getLastLoadedUrl() != null, 15000);
		// A page reached through the app starts with no cookie; it then keeps whatever the server
		// sets on the requests that follow.
		cookie = "";
		return AppHost.find(root, WebView.class);
	}

	/** Fetches what the app last asked the WebView to load, with the app's extra headers. */
	private static String load(WebView wv) throws Exception {
		// The additional headers are those the app passed with its last loadUrl.
		return http("GET", shadowOf(wv).getLastLoadedUrl(), shadowOf(wv).getLastAdditionalHttpHeaders(), null);
	}

	/** A link or script navigation: the app's WebViewClient decides; what it leaves to the WebView is loaded there. */
	private static void tapLink(WebView wv, String url) {
		// A true result means the app handled the URL itself; otherwise loadUrl records it as the
		// URL that the next load will fetch.
		if (!shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url)) wv.loadUrl(url);
		// Runs the work the WebViewClient posted to the main looper, such as finishing the
		// activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String href(String html, String label) {
		// The label must come right after the tag's closing bracket and be followed by "<". For
		// example, an anchor with href "/a" whose text is exactly the label gives "/a".
		Matcher m = Pattern.compile("href=\"([^\"]+)\"[^>]*>" + Pattern.quote(label) + "<").matcher(html);
		if (!m.find()) throw new AssertionError("no link " + label + " in " + html);
		return m.group(1);
	}

	private static String scriptLocation(String html) {
		// Takes the first single-quoted location.href target in the page.
		Matcher m = Pattern.compile("location\\.href='([^']+)'").matcher(html);
		if (!m.find()) throw new AssertionError("no script navigation in " + html);
		return m.group(1);
	}

	private static String[] scriptArgs(String html, String call) {
		int at = html.indexOf(call + "(");
		if (at < 0) throw new AssertionError("no " + call + " in " + html);
		// The argument text lies between the opening parenthesis and the first ");" after the
		// call.
		String args = html.substring(at + call.length() + 1, html.indexOf(");", at));
		List<String> out = new ArrayList<>();
		// Matches single-quoted strings with backslash escapes and then unescapes them. For
		// example, the argument 'a\'b' becomes a'b, and 'c\\d' becomes c\d.
		Matcher m = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(args);
		while (m.find()) out.add(m.group(1).replace("\\'", "'").replace("\\\\", "\\"));
		return out.toArray(new String[0]);
	}

	private static void callBridge(WebView wv, String name, String[] args) throws Exception {
		// The app's bridge is the object it registered under the name "android".
		Object bridge = shadowOf(wv).getJavascriptInterface("android");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// getDeclaredMethod finds only a method declared on the bridge's own class that takes
		// args.length String parameters.
		Method m = bridge.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	private static String http(String method, String url, Map<String, String> headers, String form) throws Exception {
		// Every page is decoded as UTF-8.
		return new String(request(method, url, headers, form), StandardCharsets.UTF_8);
	}

	private static byte[] bytes(String url) throws Exception {
		return request("GET", url, null, null);
	}

	private static byte[] request(String method, String url, Map<String, String> headers, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// The caller's headers are set first; the shared cookie, when present, is then added as
		// the Cookie header.
		if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		if (!cookie.isEmpty()) c.setRequestProperty("Cookie", cookie);
		if (form != null) {
			// A form body turns the request into one with output, sent as URL-encoded text.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading a header sends the request. A cookie carrying Max-Age=0 clears the stored one;
		// otherwise only the name=value before the first ';' is kept.
		String set = c.getHeaderField("Set-Cookie");
		if (set != null) cookie = set.contains("Max-Age=0") ? "" : set.substring(0, set.indexOf(';'));
		// Status 400 and above is read from the error stream, so error pages come back as text
		// instead of an exception.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in.readAllBytes();
		}
	}
}
