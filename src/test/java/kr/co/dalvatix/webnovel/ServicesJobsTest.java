/*
 * Robolectric tests drive the app's activities, messaging service and web views against the local
 * HTTP server that AppHost starts once for the class. They check the screens shown, the URLs and
 * headers handed to web views, the pages the server returns and the balances it reports. The
 * helpers turn Robolectric shadows into user actions: open() builds the activity the app last
 * asked for, home() passes the permission guide and waits for the home list, load() replays a web
 * view's request over HTTP, tapLink and callJs act for the page, and push feeds the messaging
 * service. Each test chains these in the order a user would act. Many steps clear or drain the
 * application's record of started activities first, because open() and getNextStartedActivity
 * remove what they return.
 */
package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.dalvatix.webnovel.activity.AppLockActivity;
import kr.co.dalvatix.webnovel.activity.AuthorityActivity;
import kr.co.dalvatix.webnovel.activity.CategoryNavigationActivity;
import kr.co.dalvatix.webnovel.activity.FreeChargeActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.MainPopupActivity;
import kr.co.dalvatix.webnovel.activity.NotificationActivity;
import kr.co.dalvatix.webnovel.activity.SchemeActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.TransparentActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.util.Util;

import server.StubServer;

/** App services, web pages, offer walls, push and deep links, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	/**
	 * Root URL of that server. Tests compare loaded URLs with it and build links from it, so the
	 * app's configured host and AppHost.PORT must agree with it.
	 */
	static final String BASE = "http://localhost:" + AppHost.PORT;

	/**
	 * Runs once, before any test method. Nothing here stops the server, so every test in the class
	 * talks to the same one.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	// ------------------------------------------------------------------ helpers

	static Intent launcher() {
		// The same action and category the home screen sends, so MainNativeActivity sees an
		// ordinary launch rather than a deep link.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next screen the app asked for (the last started), started as Android would, with its controller. */
	static <T extends Activity> ActivityController<T> open(Class<T> expected) {
		// Removes the intent from the record, so a later call does not get the same intent again.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Compares by class name, so a wrong route fails here with both names shown rather than
		// later with a cast or null error.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Builds the activity with the app's own intent, so its extras reach the new screen;
		// setup() runs it through create, start and resume.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The launcher as a user starts it on a later run (the guide passed before), kept with its controller; returns once the home list is filled. */
	static ActivityController<MainNativeActivity> home() {
		ActivityController<MainNativeActivity> main = Robolectric.buildActivity(MainNativeActivity.class, launcher()).setup();
		// On a run that has not passed the guide yet, main starts AuthorityActivity for a result;
		// null means an earlier run already passed it.
		ShadowActivity.IntentForResult guide = shadowOf(main.get()).getNextStartedActivityForResult();
		if (guide != null) {
			ActivityController<AuthorityActivity> authority = Robolectric.buildActivity(AuthorityActivity.class, guide.intent).setup();
			// The button is found by its view tag, not its id; tapping it sets the guide's result.
			authority.get().getWindow().getDecorView().findViewWithTag("NEXT").performClick();
			// Robolectric does not route results between activities by itself, so the guide's code
			// and data are handed to main here, as onActivityResult would get them.
			shadowOf(main.get()).receiveResult(guide.intent, shadowOf(authority.get()).getResultCode(), shadowOf(authority.get()).getResultIntent());
			authority.pause().stop().destroy();
		}
		View root = main.get().getWindow().getDecorView();
		// Home data comes from the server asynchronously, so this waits, with a 30000 limit, for a
		// RecyclerView whose adapter holds more than one item; a list with a single row does not
		// count as filled.
		AppHost.idleUntil(() -> {
			RecyclerView list = AppHost.find(root, RecyclerView.class);
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
		}, 30000);
		return main;
	}

	static String lastToast() {
		// Returns "" when no toast was shown, so assertEquals reports the missing text instead of
		// failing on null.
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return "";
		// A toast built with its own TextView carries its text in that view; otherwise
		// Robolectric's record of the toast text is used.
		if (t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Taps the keypad keys showing the given characters. */
	static void typePin(Activity lock, String pin) {
		for (char c : pin.toCharArray()) {
			// Keys are matched by the label they show, not by position. For each character the
			// loop scans tv_number_0 through tv_number_11 and clicks the first key whose label
			// equals that character. For "1234" that gives four clicks; a character no key shows
			// is skipped without any error.
			for (int i = 0; i < 12; i++) {
				// Looks the id up by name at run time through Util.getResId, so the twelve ids
				// need not be listed.
				TextView key = lock.findViewById(Util.getResId("tv_number_" + i, R.id.class));
				if (key.getText().toString().equals(String.valueOf(c))) {
					key.performClick();
					break;
				}
			}
		}
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given text,
	 * or null. Callers click its parent, which holds the click handler.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = withText(g.getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	static WebView webView(Activity a) {
		// Waits, with a 10000 limit, until a WebView exists and has been told to load a URL.
		// Before that, getLastLoadedUrl would be null and load() would fail.
		AppHost.idleUntil(() -> AppHost.find(a.getWindow().getDecorView(), WebView.class) != null
				&& shadowOf(AppHost.find(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null, 10000);
		return AppHost.find(a.getWindow().getDecorView(), WebView.class);
	}

	/** Loads what the web view was told to load (its URL and extra headers) from the stand-in server; a form body makes it a POST. */
	static String load(WebView wv, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(wv).getLastLoadedUrl()).openConnection();
		// Copies the extra headers the app gave the web view, such as X-Mb-No, so the server sees
		// the same member the app's own request would carry.
		for (Map.Entry<String, String> h : shadowOf(wv).getLastAdditionalHttpHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		// A non-null form sets doOutput, which makes HttpURLConnection send a POST. For example,
		// "pack=p10" is sent as a urlencoded body.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// For statuses of 400 and above the error stream is read, so the server's error page comes
		// back as text for assertions instead of an IOException.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/** A link of the page, tapped: the web view asks the app whether it handles it. */
	static boolean tapLink(WebView wv, String url) {
		// Returns true when the app's WebViewClient consumes the URL itself; tests then check
		// which activity that started.
		return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	/** A call the page makes through its JavaScript bridge (window.android). */
	static void callJs(WebView wv, String method) throws Exception {
		// The object the app registered under the name "android", which the page reaches as
		// window.android.
		Object bridge = shadowOf(wv).getJavascriptInterface("android");
		// getMethod finds only public methods with no parameters; setAccessible lets the call go
		// through even when the bridge class itself is not public.
		Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(bridge);
		// Gives work posted by the bridge method 300 ms to run before the test checks what it
		// started.
		AppHost.idle(300);
	}

	/** The push message FCM delivers to the app's messaging service. */
	static void push(String... keyValues) {
		// The action the app's Firebase messaging service receives messages under; the extras
		// become the message's data.
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
		// Creating the service and calling startCommand with flags 0 and start id 1 hands it the
		// intent as a delivered message would be.
		Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
	}

	static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static ViewActivity bookPage(Intent intent) {
		ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		// The book's page counts as loaded once its title from the server appears among the view
		// texts, with a 15000 limit.
		AppHost.idleUntil(() -> AppHost.texts(view.getWindow().getDecorView()).contains("달빛 아래 계약결혼"), 15000);
		return view;
	}

	// ------------------------------------------------------------------ permission guide

	/** The first run shows the permission guide; leaving it closes the app, NEXT opens the home; later runs skip it. */
	@Test
	public void permissionGuideOnFirstRun() {
		// A fresh launch: the guide has not been passed yet, so main asks for it with a result.
		MainNativeActivity first = Robolectric.buildActivity(MainNativeActivity.class, launcher()).setup().get();
		ShadowActivity.IntentForResult guide = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(AuthorityActivity.class.getName(), guide.intent.getComponent().getClassName());
		AuthorityActivity left = Robolectric.buildActivity(AuthorityActivity.class, guide.intent).setup().get();
		// Going back from the guide without pressing NEXT.
		left.onBackPressed();
		// The result is delivered with no data, just as leaving the guide gives none.
		shadowOf(first).receiveResult(guide.intent, shadowOf(left).getResultCode(), null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
		// Leaving the guide closes main itself, not only the guide.
		assertTrue(first.isFinishing());

		MainNativeActivity main = AppHost.launchHome();
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("달빛 아래 계약결혼"));

		MainNativeActivity later = Robolectric.buildActivity(MainNativeActivity.class, launcher()).setup().get();
		// By now the guide has been passed, so a further launch starts nothing for a result.
		assertNull(shadowOf(later).getNextStartedActivityForResult());
	}

	// ------------------------------------------------------------------ app lock

	/**
	 * A PIN set from the drawer (a differing confirmation refused) is asked when the app comes back to the
	 * front and on the next start; a wrong PIN is refused, the right one opens the app, which does not ask again.
	 */
	@Test
	public void appLockSetConfirmUnlock() {
		ActivityController<MainNativeActivity> main = home();
		View root = main.get().getWindow().getDecorView();
		// Opens the drawer first; its app-lock entry is then clicked.
		root.findViewById(R.id.iv_toolbar_menu).performClick();
		root.findViewById(R.id.tv_drawer_applock).performClick();
		ActivityController<AppLockActivity> set = open(AppLockActivity.class);
		// "*" is refused with a toast and typing continues on the same step.
		typePin(set.get(), "*");
		assertEquals("*은 설정되지 않습니다.", lastToast());
		typePin(set.get(), "1234");
		// The first full entry moves the screen to its confirmation step.
		assertTrue(AppHost.texts(set.get().getWindow().getDecorView()).contains("비밀번호 확인"));
		// A differing confirmation is refused and the screen stays open.
		typePin(set.get(), "4321");
		assertEquals("비밀번호가 틀립니다.", lastToast());
		assertFalse(set.get().isFinishing());
		typePin(set.get(), "1234");
		assertTrue(set.get().isFinishing());
		set.pause().stop().destroy();
		// Cleared so the next checks see only what resuming starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The app goes to the background and comes back.
		main.pause().stop();
		// Going to the background and back runs onRestart and onResume, where the lock is asked.
		main.restart().resume();
		// peek leaves the intent in the record, so open() can still take it below.
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertNotNull("the PIN is asked", ask);
		assertEquals(AppLockActivity.STATE_PASS, ask.getIntExtra("START_MODE", -1));
		// Mirrors Android's order when a new screen comes up: the old one pauses, the new one
		// resumes, then the old one stops.
		main.pause();
		ActivityController<AppLockActivity> unlock = open(AppLockActivity.class);
		main.stop();
		// Back on the unlock screen does not close it, so the PIN cannot be skipped.
		unlock.get().onBackPressed();
		assertFalse(unlock.get().isFinishing());
		typePin(unlock.get(), "9999");
		assertEquals("비밀번호가 틀립니다.", lastToast());
		assertFalse(unlock.get().isFinishing());
		typePin(unlock.get(), "1234");
		assertTrue(unlock.get().isFinishing());
		unlock.pause();
		// Same order in reverse: the lock pauses, main resumes, then the lock stops.
		main.restart().resume();
		unlock.stop().destroy();
		// Coming back after a correct PIN starts no new lock screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The next start asks too.
		Robolectric.buildActivity(MainNativeActivity.class, launcher()).setup();
		assertEquals(AppLockActivity.STATE_PASS, open(AppLockActivity.class).get().getIntent().getIntExtra("START_MODE", -1));
	}

	// ------------------------------------------------------------------ main popups

	/** After login the next start shows the server's event popup; "hide for 1 day" keeps it away on the following start. */
	@Test
	public void mainPopupHiddenForDays() {
		MainNativeActivity first = AppHost.launchHome();
		// The popup in this test only appears once a member has logged in.
		AppHost.login(first, "reader01", "reader01!");
		// Cleared so the popup started by the next launch is the one open() gets.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		AppHost.launchHome();
		// Gives the home 500 ms to start the popup activity.
		AppHost.idle(500);
		ActivityController<MainPopupActivity> popup = open(MainPopupActivity.class);
		// The dialog is shown after the server answers, so this waits, with a 15000 limit, for a
		// showing MainPopup.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof kr.co.dalvatix.webnovel.dialog.MainPopup && ShadowDialog.getLatestDialog().isShowing(), 15000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView hide = dialog.findViewById(R.id.tv_popup_main_cookie);
		assertEquals("1일간 보지않기", hide.getText().toString());
		// The click goes to the row that holds the label, not to the label itself.
		dialog.findViewById(R.id.ll_popup_main_cookie).performClick();
		AppHost.idle(100);
		assertFalse(dialog.isShowing());
		assertTrue(popup.get().isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AppHost.launchHome();
		AppHost.idle(1000);
		Intent next;
		// Drains every started intent and fails if any of them is the popup.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertFalse(next.toString(), next.getComponent().getClassName().equals(MainPopupActivity.class.getName()));
		}
	}

	// ------------------------------------------------------------------ web pages

	/** Events: the popup's image opens the event page, loaded with the member's headers and showing the event from the server. */
	@Test
	public void eventPageFromPopup() throws Exception {
		MainNativeActivity first = AppHost.launchHome();
		AppHost.login(first, "reader01", "reader01!");
		AppHost.launchHome();
		AppHost.idle(500);
		ActivityController<MainPopupActivity> popup = open(MainPopupActivity.class);
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof kr.co.dalvatix.webnovel.dialog.MainPopup && ShadowDialog.getLatestDialog().isShowing(), 15000);
		// The popup's image is the link to the event page.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_popup_main_img).performClick();

		SubNativeActivity page = open(SubNativeActivity.class).get();
		WebView wv = webView(page);
		assertEquals(BASE + "/event/1", shadowOf(wv).getLastLoadedUrl());
		// X-Mb-No carries the member number this test expects for reader01, and the server uses it
		// to pick the member.
		assertEquals("10001", shadowOf(wv).getLastAdditionalHttpHeaders().get("X-Mb-No"));
		String html = load(wv, null);
		assertTrue(html, html.contains("계약결혼 독점 연재 기념 댓글 이벤트"));
		assertTrue(html, html.contains("작품에 댓글을 남겨 주신 분들"));
		// The page's "작품 보기" link opens the book in the app.
		assertTrue(tapLink(wv, "dalvatix://view/1001"));
		// Only the intent is reused, and bookPage builds a fresh ViewActivity from it.
		bookPage(open(ViewActivity.class).get().getIntent());
	}

	/** Coupon charge: the page a shortage prompt opens shows the member's balance and the packs; buying answers unpaid. */
	@Test
	public void couponChargeAnswersUnpaid() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		Intent intent = new Intent(main, SubNativeActivity.class);
		// The toolbar title comes from this extra, and the page URL from a string resource.
		intent.putExtra("navigation_drawer", "쿠폰 충전");
		intent.putExtra("link", main.getString(R.string.url_webview_ordercoupon));
		SubNativeActivity page = Robolectric.buildActivity(SubNativeActivity.class, intent).setup().get();
		WebView wv = webView(page);

		assertEquals(BASE + "/order/coupon", shadowOf(wv).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(wv).getLastAdditionalHttpHeaders();
		assertEquals("10001", headers.get("X-Mb-No"));
		// Only the token's presence is checked; its value is left to the app and the server.
		assertNotNull(headers.get("X-Web-Token"));
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("쿠폰 충전"));
		String html = load(wv, null);
		assertTrue(html, html.contains("보유 쿠폰 0개 · 루비 0개"));
		assertTrue(html, html.contains("쿠폰 10개 · 1000원"));

		// The same URL sent as a POST with a pack choice; the server answers with its refusal
		// page.
		String paid = load(wv, "pack=p10");
		assertTrue(paid, paid.contains("결제가 승인되지 않았습니다"));
		// The first value StubServer.balance gives for member 10001 is still 0, so nothing was
		// credited.
		assertEquals(0, StubServer.balance("10001")[0]);
	}

	/** Store: the category menu's shop row opens the store page, which lists the server's e-books; a book link opens its page. */
	@Test
	public void storePageFromCategoryMenu() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		main.findViewById(R.id.iv_toolbar_category).performClick();
		CategoryNavigationActivity menu = AppHost.follow(main, CategoryNavigationActivity.class);
		// The row with id ll_category_navigation_rubi leads to the store.
		menu.findViewById(R.id.ll_category_navigation_rubi).performClick();
		SubNativeActivity page = AppHost.follow(menu, SubNativeActivity.class);
		WebView wv = webView(page);
		assertEquals(BASE + "/store", shadowOf(wv).getLastLoadedUrl());
		// This test does not log in, so the member header is absent.
		assertNull(shadowOf(wv).getLastAdditionalHttpHeaders().get("X-Mb-No"));

		String html = load(wv, null);
		Matcher book = Pattern.compile("href=\"(dalvatix://view/(\\d+))\">([^<]+)</a>").matcher(html);
		assertTrue(html, book.find());
		assertTrue(tapLink(wv, book.group(1)));
		ViewActivity view = AppHost.follow(page, ViewActivity.class);
		// The book number arrives in the bid extra as a string.
		assertEquals(book.group(2), view.getIntent().getStringExtra("bid"));
		// appclose:// closes the page.
		assertTrue(tapLink(wv, "appclose://"));
		assertTrue(page.isFinishing());
	}

	// ------------------------------------------------------------------ free charge

	/**
	 * The free-charge link opens the offer walls for a logged-in member (no offers, nothing credited); NAS
	 * needs the accounts permission; the point exchange page shows the balance and links back to free charge.
	 */
	@Test
	public void freeChargeForMember() throws Exception {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		Util.loadLink(main, main, "dalvatix://tnk", "무료충전");
		FreeChargeActivity charge = AppHost.follow(main, FreeChargeActivity.class);
		View root = charge.getWindow().getDecorView();
		// The label's "(+0)" shows that nothing has been credited to this member.
		assertTrue(AppHost.texts(root).contains("무료충전소1 (+0)"));

		// The offer-wall buttons are found by view tag.
		root.findViewWithTag("IGA").performClick();
		AlertDialog iga = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppHost.texts(iga.getWindow().getDecorView()).contains("무료충전소"));
		assertEquals("현재 참여 가능한 광고가 없습니다.", shadowOf(iga).getMessage().toString());

		// Without GET_ACCOUNTS this button only shows a toast and asks for the permission.
		root.findViewWithTag("NAS").performClick();
		assertEquals("무료충전 이용시 주소록 권한허용이 필요합니다.", ShadowToast.getTextOfLatestToast());
		AppHost.idle(300);
		// The action of Android's runtime permission request screen.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		// With the permission granted, the second tap gets past the check to the offer wall.
		root.findViewWithTag("NAS").performClick();
		assertEquals("참여 가능한 광고가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		root.findViewWithTag("POINTPACK").performClick();
		SubNativeActivity page = AppHost.follow(charge, SubNativeActivity.class);
		WebView wv = webView(page);
		assertEquals(BASE + "/charge/pointpack", shadowOf(wv).getLastLoadedUrl());
		String html = load(wv, null);
		assertTrue(html, html.contains("보유 쿠폰 0개"));
		// The page calls back into the app through the "android" bridge; callJs makes that call
		// directly.
		assertTrue(html, html.contains("android.tnk_call()"));
		callJs(wv, "tnk_call");
		// tnk_call leads back to the free-charge screen.
		AppHost.follow(page, FreeChargeActivity.class);
		assertEquals(0, StubServer.balance("10001")[0]);
	}

	/** Without a login the offer walls are refused with the login prompt and the screen closes. */
	@Test
	public void freeChargeNeedsLogin() {
		MainNativeActivity main = AppHost.launchHome();
		Util.loadLink(main, main, "dalvatix://tnk", "무료충전");
		FreeChargeActivity charge = AppHost.follow(main, FreeChargeActivity.class);
		// Any offer wall needs a member; here the ADS tap closes the screen and shows the login
		// prompt.
		charge.getWindow().getDecorView().findViewWithTag("ADS").performClick();
		assertTrue(charge.isFinishing());
		View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(AppHost.texts(prompt).toString(), AppHost.texts(prompt).toString().contains("로그인이 필요 합니다."));
		((View) withText(prompt, "로그인").getParent()).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The login screen is requested through the native_subtitle extra.
		assertEquals("login", login.getStringExtra("native_subtitle"));
	}

	// ------------------------------------------------------------------ push

	/** A push about a book posts its notification; the tap opens that book's page from the server. */
	@Test
	public void pushOpensBook() {
		AppHost.launchHome();
		// gid becomes the notification id, as getNotification(77) below shows; type "0" posts a
		// plain notification.
		push("ntitle", "새 회차 알림", "ntxt", "달빛 아래 계약결혼 7화가 올라왔습니다.", "nstxt", "", "link", "dalvatix://view/1001", "gid", "77", "type", "0");
		AppHost.idleUntil(() -> shadowOf(notifications()).size() > 0, 10000);
		Notification n = shadowOf(notifications()).getNotification(77);
		assertEquals("새 회차 알림", shadowOf(n).getContentTitle().toString());
		assertEquals("달빛 아래 계약결혼 7화가 올라왔습니다.", shadowOf(n).getContentText().toString());

		// The intent inside the notification's PendingIntent, which is what a tap would send.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		NotificationActivity trampoline = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
		// NotificationActivity only routes: it closes at once after starting the target screen.
		assertTrue(trampoline.isFinishing());
		Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1001", book.getStringExtra("bid"));
		bookPage(book);
	}

	/**
	 * Type 1 shows the popup with the message's text, whose OK opens the link; a link the trampoline
	 * does not route goes to the home, which counts the click (the notification is cleared) and opens the link; a
	 * push's consent popup shows on the home from its tap, and the server answers a member's agree.
	 */
	@Test
	public void pushPopupAndHomeLink() {
		ActivityController<MainNativeActivity> main = home();
		// A type "3" message, which also opens the popup screen shown here.
		push("ntitle", "이벤트 안내", "ntxt", "BL 여름 특집전이 열렸습니다.", "nstxt", "요약", "link", "dalvatix://event", "gid", "88", "type", "3");
		AppHost.idleUntil(() -> shadowOf(notifications()).size() > 0, 10000);
		ActivityController<TransparentActivity> popup = open(TransparentActivity.class);
		List<String> texts = AppHost.texts(popup.get().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("이벤트 안내") && texts.contains("BL 여름 특집전이 열렸습니다."));
		popup.get().findViewById(R.id.tv_popup_ok).performClick();
		assertTrue(popup.get().isFinishing());

		// The popup's OK goes through the same trampoline a notification tap uses.
		NotificationActivity trampoline = open(NotificationActivity.class).get();
		assertTrue(trampoline.isFinishing());
		Intent toHome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainNativeActivity.class.getName(), toHome.getComponent().getClassName());
		// Hands the intent to the home that is already open, through onNewIntent, instead of
		// building a second home.
		main.newIntent(toHome);
		AppHost.idle(1000);
		// After that intent the notification with id 88 is gone.
		assertNull(shadowOf(notifications()).getNotification(88));
		Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("event", event.getStringExtra("native_subtitle"));

		// Type 2 floats the event icon only; a message without a title posts nothing.
		push("ntxt", "본문만", "link", "dalvatix://view/1001", "gid", "89", "type", "2");
		AppHost.idle(1500);
		assertNull(shadowOf(notifications()).getNotification(89));
		TransparentActivity icon = open(TransparentActivity.class).get();
		AppHost.idle(200);
		assertEquals(View.VISIBLE, icon.findViewById(R.id.iv_transparent_event).getVisibility());
		assertEquals(View.GONE, icon.findViewById(R.id.ll_popup).getVisibility());

		// A member taps a push with a consent popup (title, text, image) and agrees.
		AppHost.login(main.get(), "reader01", "reader01!");
		// The ptitle, ptxt and pimg keys describe the consent popup shown after the tap.
		push("ntitle", "알림 설정", "ntxt", "알림을 받아보세요.", "nstxt", "", "gid", "90", "type", "0",
				"ptitle", "알림 수신 동의", "ptxt", "새 회차와 이벤트 소식을 받아보시겠습니까?", "pimg", BASE + "/img/push/agree.png");
		AppHost.idleUntil(() -> shadowOf(notifications()).getNotification(90) != null, 10000);
		Robolectric.buildActivity(NotificationActivity.class, shadowOf(shadowOf(notifications()).getNotification(90).contentIntent).getSavedIntent()).setup();
		// The trampoline's next intent goes to the open home, which shows the consent dialog.
		main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View consent = null;
		// Other dialogs may be showing too, so every shown dialog is searched for the consent
		// title.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("알림 수신 동의")) consent = d.getWindow().getDecorView();
		assertNotNull(consent);
		assertTrue(AppHost.texts(consent).contains("새 회차와 이벤트 소식을 받아보시겠습니까?"));
		// pimg was given, so the image area is visible.
		assertEquals(View.VISIBLE, consent.findViewById(R.id.ll_dialog_sync_image).getVisibility());
		((View) withText(consent, "동의").getParent()).performClick();
		// Only the start of the toast is compared; any text after that sentence is not checked.
		AppHost.idleUntil(() -> lastToast().startsWith("푸시 알림 수신에 동의했습니다."), 10000);
	}

	// ------------------------------------------------------------------ deep links

	/** A link in the app's deep-link scheme opens the app's first zone and then the linked book; other schemes are ignored. */
	@Test
	public void deepLinkOpensBook() {
		// Only the bookpalweblink3 scheme is routed by SchemeActivity; the https link below is
		// not.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bookpalweblink3://view/1001"));
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
		// SchemeActivity closes at once after handing on the link.
		assertTrue(scheme.isFinishing());
		ZoneMainActivity zone = AppHost.follow(scheme, ZoneMainActivity.class);
		AppHost.idleUntil(() -> AppHost.texts(zone.getWindow().getDecorView()).contains("새로 올라온 작품"), 15000);
		// The first zone opened is "romance", read from ZoneMainActivity's static getter.
		assertEquals("romance", ZoneMainActivity.getZONECode());
		Intent next;
		Intent book = null;
		// The zone may start more than one screen, so every started intent is read and the
		// ViewActivity one is kept.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent().getClassName().equals(ViewActivity.class.getName())) book = next;
		}
		assertNotNull(book);
		bookPage(book);

		SchemeActivity other = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/view/1001"))).setup().get();
		assertTrue(other.isFinishing());
		// An unrouted link closes SchemeActivity without starting anything.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** In-app links: each dalvatix:// form opens its screen. */
	@Test
	public void inAppLinksRoute() {
		MainNativeActivity main = AppHost.launchHome();
		String[][] cases = {
				{"dalvatix://index", MainNativeActivity.class.getName(), "navigation_zone_code", "index"},
				{"dalvatix://view/1002", ViewActivity.class.getName(), "bid", "1002"},
				{"dalvatix://romance", ZoneMainActivity.class.getName(), "navigation_zone_code", "romance"},
				{"dalvatix://event/romance", SubNativeActivity.class.getName(), "native_subtitle", "event/romance"},
				{"dalvatix://myinterest/gift", SubNativeActivity.class.getName(), "link", "myinterest/gift"},
				{"dalvatix://tag/#계약", kr.co.dalvatix.webnovel.activity.SubCategoryActivity.class.getName(), "navigation_subcategory_code", "tag/#계약"},
				{BASE + "/viewer/100101", kr.co.dalvatix.webnovel.activity.ViewerActivity.class.getName(), "cid", "100101"},
				{BASE + "/store", SubNativeActivity.class.getName(), "link", BASE + "/store"},
		};
		for (String[] c : cases) {
			// The title argument is empty because these checks only concern routing.
			Util.loadLink(main, main, c[0], "");
			// Taking the intent removes it, so the next row cannot match what an earlier row
			// started.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull(c[0], started);
			// Each assertion message is the link, so a failure names its row.
			assertEquals(c[0], c[1], started.getComponent().getClassName());
			assertEquals(c[0], c[3], started.getStringExtra(c[2]));
		}
	}
}
