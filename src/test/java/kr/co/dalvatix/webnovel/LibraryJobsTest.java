/*
 * Robolectric tests drive the app from the launcher into the library screens: my interest,
 * recently viewed, purchases, news feed, gift box, bonus coupons, events and the 3-day free
 * overlay. They check what each screen shows once the server has answered. Each test builds its
 * screens through AppHost and the helpers below, then polls with AppHost.idleUntil for results
 * that arrive asynchronously. Started activities are read from the Robolectric shadow, so drain
 * must run before any tap whose started Intent is checked. The server is started once for the
 * class in server(), and nothing here restarts it between tests, unlike PocketJobsTest, which
 * restarts it before each test.
 */
package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.dalvatix.fragment.FragmentEvent;
import kr.co.dalvatix.fragment.FragmentGiftBox;
import kr.co.dalvatix.fragment.FragmentMyFavorite;
import kr.co.dalvatix.fragment.FragmentMyView;
import kr.co.dalvatix.fragment.FragmentNotice;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.util.Util;

import server.StubServer;

/** My library, gifts, coupons and events, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LibraryJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// One start serves every test in the class, so a bookmark deleted or a gift received by
		// one test is not restored by anything in this class.
		AppHost.startServer();
	}

	// ------------------------------------------------------------------ helpers

	/** Launcher → login → the toolbar gift box, which opens "my interest" (SubNativeActivity native_subtitle myinterest). */
	private static SubNativeActivity myInterest(String id, String pw) {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, id, pw);
		// The toolbar gift box button is what starts the my-interest SubNativeActivity, and
		// AppHost.follow then returns the activity that click started.
		main.findViewById(R.id.ll_toolbar_giftbox).performClick();
		return AppHost.follow(main, SubNativeActivity.class);
	}

	/** Taps the pager tab with the given title. */
	private static void tab(SubNativeActivity sub, String title) {
		// The SlidingTabLayout is looked up anywhere under the decor view, and the title goes
		// through tap, so the click reaches the tab's own clickable view rather than the bare
		// label.
		tap(AppHost.find(sub.getWindow().getDecorView(), com.dalvatix.view.SlidingTabLayout.class), title);
	}

	/** The pager page of the given class (and list category, if given). */
	private static Fragment frag(SubNativeActivity sub, Class<? extends Fragment> type, String category) {
		// The search covers the top-level fragments and one level of their child managers, so
		// pages hosted inside a container fragment are found, but anything nested deeper is not; a
		// null category matches any page of the type, otherwise its "category_type" argument must
		// be equal.
		for (Fragment f : sub.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && (category == null || category.equals(f.getArguments().getString("category_type")))) return f;
			for (Fragment c : f.getChildFragmentManager().getFragments()) {
				if (type.isInstance(c) && (category == null || category.equals(c.getArguments().getString("category_type")))) return c;
			}
		}
		// A missing page fails the test as an assertion instead of returning null to a caller that
		// would then fail with a less telling exception.
		throw new AssertionError("no page " + type.getSimpleName());
	}

	private static View page(SubNativeActivity sub, Class<? extends Fragment> type, String category) {
		// FragmentMyView serves several tabs, so the category is what tells the purchase list
		// apart from recently viewed; the view is read straight from the fragment found.
		return frag(sub, type, category).getView();
	}

	private static View visibleText(View v, String text) {
		// Search is depth-first in child order and prunes any subtree whose root is not VISIBLE,
		// so text inside a GONE or INVISIBLE container never matches even if the TextView itself
		// is visible.
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		// Text is trimmed before an exact comparison, so padding spaces in layouts do not matter,
		// but a partial title does not match.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = visibleText(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Taps the text as a user does: the nearest clickable view holding it. */
	private static void tap(View root, String text) {
		View v = visibleText(root, text);
		assertNotNull(text + " not in " + AppHost.texts(root), v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		// The fixed 300 ms idle gives the click's follow-up work a chance to run before the caller
		// inspects the screen or the started activities.
		AppHost.idle(300);
	}

	/** Taps the view with the given id inside the list row that shows the text. */
	private static void tapInRow(View root, String text, int id) {
		View v = visibleText(root, text);
		assertNotNull(text + " not in " + AppHost.texts(root), v);
		while (v.findViewById(id) == null) v = (View) v.getParent();
		v.findViewById(id).performClick();
		AppHost.idle(300);
	}

	/** Forgets the activities started so far, so that the next one read is the one a tap starts. */
	private static void drain(Activity a) {
		// getNextStartedActivity both returns and removes the oldest recorded start, so this empty
		// loop discards every start so far; the next read then returns the start caused by the
		// following tap.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	private static boolean shows(View v, String text) {
		// Membership is checked on whole entries of AppHost.texts, so a title must match a
		// complete text, not a substring of one.
		return v != null && AppHost.texts(v).contains(text);
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// An empty string when no toast was shown lets callers use contains without a null check;
		// the toast's view is taken to be a TextView.
		return t == null ? "" : ((TextView) t.getView()).getText().toString();
	}

	private static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that was shown and then dismissed still counts as the latest one, so isShowing
		// is checked too and a closed dialog fails here.
		assertTrue("no dialog showing", d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	private static void waitToast(String text) {
		// Only the latest toast is compared on each poll, so a toast replaced by another before a
		// poll can be missed.
		AppHost.idleUntil(() -> toast().contains(text), 15000);
	}

	// ------------------------------------------------------------------ favourites

	/** Favourites list the member's bookmarks of every zone, newest first; the bell, share and delete act on the server's bookmark. */
	@Test
	public void favouritesBellShareAndDelete() throws Exception {
		// Member 10003 bookmarks book 1002 through the API from a separate device id before the
		// app opens, so the list must show a bookmark the app itself did not create; the empty
		// form means no body is sent.
		PocketJobsTest.call("POST", "/api/bookmark/1002", "web-10003", "", "10003"); // a fantasy book, bookmarked on the web
		SubNativeActivity sub = myInterest("adult01", "adult01!");
		View fav = page(sub, FragmentMyFavorite.class, null);
		// Both titles must appear: the one bookmarked through the API and one already bookmarked,
		// which gives the delete step later a row that must remain.
		AppHost.idleUntil(() -> shows(fav, "검은 탑의 마법사") && shows(fav, "여름의 끝, 너에게"), 20000);

		// findViewById returns the first bell in tree order, so the first row's alarm is toggled
		// and its off icon is awaited.
		fav.findViewById(R.id.ll_item_horizontal_alram).performClick();
		AppHost.idleUntil(() -> fav.findViewById(R.id.iv_item_horizontal_alram_off).getVisibility() == View.VISIBLE, 15000);

		fav.findViewById(R.id.ll_item_horizontal_more).performClick();
		// The more button opens a PopupWindow, whose content is read from the application shadow
		// because it is not part of the fragment's view tree.
		View menu = shadowOf(sub.getApplication()).getLatestPopupWindow().getContentView();
		drain(sub);
		menu.findViewById(R.id.tv_popup_window_myfavoritemore_share).performClick();
		Intent chooser = shadowOf(sub).getNextStartedActivity();
		// Share starts a chooser, and the actual SEND intent travels inside it as EXTRA_INTENT;
		// its text is the web base URL plus "/view/1002/ad" for book 1002.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Util.getBaseWebviewUrl(sub) + "/view/1002/ad", send.getStringExtra(Intent.EXTRA_TEXT));

		// The same popup content view is reused for delete; the test then waits for the
		// web-bookmarked title to leave while the other title stays.
		menu.findViewById(R.id.tv_popup_window_myfavoritemore_delete).performClick();
		AppHost.idleUntil(() -> !shows(fav, "검은 탑의 마법사"), 15000);
		assertTrue(AppHost.texts(fav).toString(), shows(fav, "여름의 끝, 너에게"));
	}

	/** Without a login the library asks the guest to log in, and the answer opens the login screen. */
	@Test
	public void guestIsAskedToLogIn() {
		// No login before opening the screen, so the library must prompt; the dialog is awaited by
		// its text because it appears only after the screen starts.
		MainNativeActivity main = AppHost.launchHome();
		main.findViewById(R.id.ll_toolbar_giftbox).performClick();
		SubNativeActivity sub = AppHost.follow(main, SubNativeActivity.class);
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && shows(dialog(), "로그인"), 10000);
		drain(sub);
		tap(dialog(), "로그인");
		Intent login = shadowOf(sub).getNextStartedActivity();
		// The login screen is a SubNativeActivity told apart by its "native_subtitle" extra.
		assertEquals("login", login.getStringExtra("native_subtitle"));
	}

	// ------------------------------------------------------------------ recently viewed

	/** Recently viewed lists the books read, newest first; "continue" opens the viewer at the last chapter read. */
	@Test
	public void recentlyViewedContinuesReading() {
		SubNativeActivity sub = myInterest("reader01", "reader01!");
		tab(sub, "최근 본");
		// The recently viewed tab is told apart from other FragmentMyView pages by the
		// category_type equal to the myfavorite_readings string.
		View list = page(sub, FragmentMyView.class, sub.getString(R.string.myfavorite_readings));
		AppHost.idleUntil(() -> shows(list, "달빛 아래 계약결혼"), 20000);
		List<String> texts = AppHost.texts(list);
		// Lower index in the texts list means higher on screen, so the book read more recently
		// must come before the older one.
		assertTrue(texts.toString(), texts.indexOf("검은 탑의 마법사") < texts.indexOf("달빛 아래 계약결혼"));

		tapInRow(list, "달빛 아래 계약결혼", R.id.ll_item_horizontal_more);
		View menu = shadowOf(sub.getApplication()).getLatestPopupWindow().getContentView();
		drain(sub);
		menu.findViewById(R.id.tv_popup_window_myfavoritemore_view).performClick();
		// Continue reading must start ViewerActivity directly on chapter 100101 instead of going
		// through the book page.
		Intent viewer = shadowOf(sub).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("100101", viewer.getStringExtra("cid"));
	}

	// ------------------------------------------------------------------ purchase list

	/** An episode bought in the viewer shows in the purchase list with its purchase date. */
	@Test
	public void purchaseListShowsBoughtBook() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "writer01", "writer01!");
		// Exactly one coin is credited to member 10004, so the viewer opened on the paid episode
		// 100203 spends it, and the first balance entry falling to 0 shows that the purchase went
		// through.
		StubServer.creditCoins("10004", 1);
		// The viewer is built directly from Util.getLoadViewerIntent instead of by tapping, which
		// is enough to make it buy the episode on setup.
		org.robolectric.Robolectric.buildActivity(ViewerActivity.class, Util.getLoadViewerIntent(main, "100203")).setup();
		AppHost.idleUntil(() -> StubServer.balance("10004")[0] == 0, 20000);

		main.findViewById(R.id.ll_toolbar_giftbox).performClick();
		SubNativeActivity sub = AppHost.follow(main, SubNativeActivity.class);
		tab(sub, "구매내역");
		View list = page(sub, FragmentMyView.class, sub.getString(R.string.myfavorite_buylist));
		AppHost.idleUntil(() -> shows(list, "검은 탑의 마법사"), 20000);
		// The bought row must carry this exact date line, which the list produces for a purchase
		// just made.
		assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("· 구매일 : 방금 전"));
	}

	// ------------------------------------------------------------------ news feed

	/** The news feed lists new chapters of bookmarked books; turning "new chapter" off in the settings drops them. */
	@Test
	public void newsFeedAndNotificationSettings() {
		SubNativeActivity sub = myInterest("reader01", "reader01!");
		tab(sub, "새소식");
		// The fragment is cast to FragmentNotice so that onRefresh can be called later to reload
		// the feed after the settings change.
		FragmentNotice feed = (FragmentNotice) frag(sub, FragmentNotice.class, null);
		View news = feed.getView();
		AppHost.idleUntil(() -> shows(news, "웹툰관 오픈 이벤트"), 20000);
		assertTrue(shows(news, "달빛 아래 계약결혼"));
		// New chapter rows are counted by their text suffix; at least one must exist before the
		// setting is turned off, or the later zero count would prove nothing.
		assertTrue(AppHost.texts(news).toString(), newChapterRows(news) > 0);

		tap(news, "알림 설정");
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
		View settings = dialog();
		// This toggles the new-chapter switch in the settings dialog, and confirming sends the
		// change, which the success toast then reports.
		settings.findViewById(R.id.iv_alarm_set_new_chapter).performClick();
		tap(settings, "확인");
		waitToast("알림설정에 성공하였습니다.");

		feed.onRefresh();
		try {
			// A timeout here is swallowed so that the assertion below fails with the feed's
			// current texts in its message instead of a bare timeout.
			AppHost.idleUntil(() -> shows(news, "웹툰관 오픈 이벤트") && newChapterRows(news) == 0, 15000);
		} catch (AssertionError timedOut) {
			// checked below, with what the feed shows
		}
		assertEquals(AppHost.texts(news).toString(), 0, newChapterRows(news));
	}

	private static long newChapterRows(View news) {
		// Any text ending in "새 챕터 출간" counts as one new-chapter row.
		return AppHost.texts(news).stream().filter(t -> t.endsWith("새 챕터 출간")).count();
	}

	/** Tapping a gift notice switches the pager to the gift box tab. */
	@Test
	public void giftNoticeOpensGiftTab() {
		SubNativeActivity sub = myInterest("reader01", "reader01!");
		tab(sub, "새소식");
		View news = page(sub, FragmentNotice.class, null);
		AppHost.idleUntil(() -> shows(news, "웹툰관 오픈 이벤트"), 20000);
		RecyclerView rv = AppHost.find(news, RecyclerView.class);
		// RecyclerView binds only the rows it lays out, so the list is scrolled to its last item
		// to create the gift notice row before looking up its id.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		AppHost.idleUntil(() -> news.findViewById(R.id.ll_notice_gift_back) != null, 5000);
		news.findViewById(R.id.ll_notice_gift_back).performClick();
		AppHost.idle(500);
		// Pager index 4 is the gift box tab, the same index giftBoxReceive waits for after opening
		// the gift box.
		assertEquals(4, AppHost.find(sub.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
	}

	// ------------------------------------------------------------------ gift box

	/** The drawer's gift box opens on the gift tab with the member's gifts; receiving one turns its row into a link to its book. */
	@Test
	public void giftBoxReceive() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		main.findViewById(R.id.iv_toolbar_menu).performClick();
		View drawer = main.findViewById(R.id.ll_drawer_menus);
		// The drawer fills its menu after opening, so the gift box entry is awaited before tapping
		// it.
		AppHost.idleUntil(() -> shows(drawer, "선물함"), 15000);
		tap(drawer, "선물함");
		SubNativeActivity sub = AppHost.follow(main, SubNativeActivity.class);
		// Opening the gift box from the drawer must land the pager on page 4 by itself, without a
		// tab tap.
		AppHost.idleUntil(() -> AppHost.find(sub.getWindow().getDecorView(), ViewPager.class).getCurrentItem() == 4, 5000);
		View gifts = page(sub, FragmentGiftBox.class, null);
		AppHost.idleUntil(() -> shows(gifts, "회귀한 기사단장의 두 번째 삶"), 20000);
		assertTrue(shows(gifts, "신작 알림 선물"));

		// The first tap on the gift's row button receives the gift; the toast confirms it before
		// the same button is tapped again.
		tapInRow(gifts, "회귀한 기사단장의 두 번째 삶", R.id.ll_gift_box_typea_back);
		waitToast("선물을 받았습니다.");
		drain(sub);
		// After receiving, the same row button starts ViewActivity for book 1005 instead of
		// receiving again; drain before this tap keeps earlier starts out of the check.
		tapInRow(gifts, "회귀한 기사단장의 두 번째 삶", R.id.ll_gift_box_typea_back);
		Intent book = shadowOf(sub).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1005", book.getStringExtra("bid"));
	}

	/** A gift of an adult book asks a member without the adult check to verify first. */
	@Test
	public void adultGiftAsksForVerification() {
		SubNativeActivity sub = myInterest("reader01", "reader01!");
		tab(sub, "선물함");
		View gifts = page(sub, FragmentGiftBox.class, null);
		AppHost.idleUntil(() -> shows(gifts, "신작 알림 선물"), 20000);
		RecyclerView rv = AppHost.find(gifts, RecyclerView.class);
		// The adult book's gift is near the end of the list, so scrolling makes RecyclerView bind
		// its row.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		AppHost.idleUntil(() -> shows(gifts, "여름의 끝, 너에게"), 5000);
		tapInRow(gifts, "여름의 끝, 너에게", R.id.ll_gift_box_typea_back);
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && shows(dialog(), "선물은 본인인증 후에 수령가능합니다."), 15000);
		drain(sub);
		tap(dialog(), "확인");
		Intent web = shadowOf(sub).getNextStartedActivity();
		// Confirming the verification prompt starts a screen whose "link" extra ends with the
		// url_webview_adult_auth path.
		assertTrue(web.getStringExtra("link"), web.getStringExtra("link").endsWith(sub.getString(R.string.url_webview_adult_auth)));
	}

	// ------------------------------------------------------------------ bonus coupons

	/** The drawer's "보너스 쿠폰" row opens the coupon dialog; a registered code joins the member's coupons. */
	@Test
	public void bonusCouponRegisterFromDrawer() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "teen01", "teen01!");
		main.findViewById(R.id.iv_toolbar_menu).performClick();
		View drawer = main.findViewById(R.id.ll_drawer_menus);
		AppHost.idleUntil(() -> shows(drawer, "보너스 쿠폰"), 15000);
		tap(drawer, "보너스 쿠폰");
		// The drawer's coupon entry opens a dialog instead of an activity, so its view is read
		// from the latest dialog.
		View coupons = dialog();
		AppHost.idleUntil(() -> shows(coupons, "보너스 쿠폰이 없습니다"), 15000);

		((TextView) coupons.findViewById(R.id.et_bonuscoupons_input)).setText("toonopen");
		tap(coupons, "등록");
		AppHost.idleUntil(() -> shows(coupons, "웹툰관 오픈 할인권"), 15000);
		// A registered code must show both the coupon's name and its discount in the dialog's
		// list.
		assertTrue(AppHost.texts(coupons).toString(), shows(coupons, "20% 할인"));
	}

	/** A code link pre-fills the dialog; an unknown code gets the server's message, an empty field a prompt. */
	@Test
	public void bonusCouponCodeMistakes() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "teen01", "teen01!");
		Util.loadLink(main, main, "dalvatix://bonuscoupon/NOSUCH", "");
		View coupons = dialog();
		assertEquals("NOSUCH", ((TextView) coupons.findViewById(R.id.et_bonuscoupons_input)).getText().toString());
		tap(coupons, "등록");
		waitToast("존재하지 않는 쿠폰 번호입니다.");
		// The second tap expects the empty-field prompt, so the test relies on the field being
		// emptied after the failed registration.
		tap(coupons, "등록");
		// No polling is needed because the prompt comes from the app without a server round trip,
		// and tap has already idled.
		assertEquals("쿠폰명을 입력해주세요.", toast());
	}

	/** The book page's bonus coupons are issued to the member and then shown as owned. */
	@Test
	public void bookBonusCouponsIssued() {
		View coupons = bookBonusCoupons("writer01");
		// Select-all then get-selected issues every listed coupon; "보유" appearing marks them as
		// owned.
		coupons.findViewById(R.id.ll_bonuscoupons_view_selectall).performClick();
		coupons.findViewById(R.id.ll_bonuscoupons_view_getselected).performClick();
		waitToast("쿠폰이 발급되었습니다.");
		AppHost.idleUntil(() -> shows(coupons, "보유"), 5000);
	}

	/** A single bonus coupon is picked by tapping its check box and is then issued. */
	@Test
	public void bookBonusCouponPickedOneByOne() {
		View coupons = bookBonusCoupons("reader01");
		// Tapping the check area of one row selects only that coupon before issuing.
		tapInRow(coupons, "계약결혼 독점 연재 기념 할인권", R.id.rl_bonuscoupons_view_check);
		coupons.findViewById(R.id.ll_bonuscoupons_view_getselected).performClick();
		waitToast("쿠폰이 발급되었습니다.");
		AppHost.idleUntil(() -> shows(coupons, "보유"), 5000);
	}

	/** The bonus coupon dialog of a book page, opened by the member (password id + "!"). */
	private static View bookBonusCoupons(String id) {
		MainNativeActivity main = AppHost.launchHome();
		// Member passwords follow the id plus "!" pattern, as in the other login helpers.
		AppHost.login(main, id, id + "!");
		tap(main.getWindow().getDecorView(), "달빛 아래 계약결혼");
		ViewActivity book = AppHost.follow(main, ViewActivity.class);
		View more = book.findViewById(R.id.rl_view_coupon_bonus_more);
		// The bonus coupon "more" button shows only after the book page has loaded its coupons, so
		// it is awaited before clicking.
		AppHost.idleUntil(() -> more.isShown(), 20000);
		more.performClick();
		View coupons = dialog();
		AppHost.idleUntil(() -> shows(coupons, "계약결혼 독점 연재 기념 할인권"), 5000);
		return coupons;
	}

	// ------------------------------------------------------------------ events

	/** The home's dalvatix://event link opens the event list from the server; an event opens its page. */
	@Test
	public void eventLinkListsEventsAndOpensPage() {
		MainNativeActivity main = AppHost.launchHome();
		// The swipe banner's number button opens the event list, told apart by the "event"
		// native_subtitle.
		main.findViewById(R.id.rl_swipe_banner_number).performClick();
		SubNativeActivity sub = AppHost.follow(main, SubNativeActivity.class);
		assertEquals("event", sub.getIntent().getStringExtra("native_subtitle"));
		View list = page(sub, FragmentEvent.class, null);
		RecyclerView rv = AppHost.find(list, RecyclerView.class);
		// Waits for an adapter and at least one bound event row, since the list fills only after
		// the server responds.
		AppHost.idleUntil(() -> rv.getAdapter() != null && rv.findViewById(R.id.rl_event) != null, 15000);
		assertEquals(1, rv.getAdapter().getItemCount());
		drain(sub);
		rv.findViewById(R.id.rl_event).performClick();
		// An event opens in another SubNativeActivity whose WebView loads the web base URL plus
		// "/event/3".
		SubNativeActivity page = AppHost.follow(sub, SubNativeActivity.class);
		android.webkit.WebView web = AppHost.find(page.getWindow().getDecorView(), android.webkit.WebView.class);
		assertEquals(Util.getBaseWebviewUrl(sub) + "/event/3", shadowOf(web).getLastLoadedUrl());
	}

	/** A zone home's 이벤트 tab opens the zone's events; an ended event is marked and does not open. */
	@Test
	public void endedEventDoesNotOpen() {
		// HomeJobsTest's helpers open the fantasy zone home and wait until it has started before
		// its event tab is tapped.
		ZoneMainActivity zone = HomeJobsTest.zoneHome(AppHost.launchHome(), "판타지");
		HomeJobsTest.started(zone);
		HomeJobsTest.tap(zone.getWindow().getDecorView(), "이벤트");
		SubNativeActivity sub = AppHost.follow(zone, SubNativeActivity.class);
		AppHost.idle(1000);
		// The zone's event list is picked by its "event/fantasy" category argument.
		View list = page(sub, FragmentEvent.class, "event/fantasy");
		AppHost.idleUntil(() -> list.findViewById(R.id.rl_event) != null, 15000);
		// tv_hide being shown is the ended-event mark in that row.
		assertTrue(list.findViewById(R.id.tv_hide).isShown());
		drain(sub);
		list.findViewById(R.id.rl_event).performClick();
		// Tapping the ended event must start nothing, so the next started activity after drain is
		// null.
		assertEquals(null, shadowOf(sub).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ 3-day free overlay

	/** A member's sub screen shows the first 3-day free book not yet read, once; tapping it opens the book. */
	@Test
	public void threeDayFreeOverlay() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		main.findViewById(R.id.tv_drawer_event).performClick();
		SubNativeActivity sub = AppHost.follow(main, SubNativeActivity.class);
		// The overlay is shown only after the sub screen has checked the member's 3-day free
		// books, so its visibility is polled.
		AppHost.idleUntil(() -> sub.findViewById(R.id.rl_3days).isShown(), 15000);
		assertTrue(((TextView) sub.findViewById(R.id.tv_3day_msg)).getText().toString().startsWith("'궁중 요리사의 비밀 레시피'작품"));
		drain(sub);
		// Tapping the overlay's box starts the book page for bid 1004, the book named in the
		// message.
		sub.findViewById(R.id.rl_3day_box).performClick();
		Intent book = shadowOf(sub).getNextStartedActivity();
		assertEquals("1004", book.getStringExtra("bid"));

		main.findViewById(R.id.tv_drawer_event).performClick();
		SubNativeActivity again = AppHost.follow(main, SubNativeActivity.class);
		// Absence cannot be polled for, so a fixed 3 s idle gives the second screen time to decide
		// before checking that the overlay stays hidden.
		AppHost.idle(3000);
		assertFalse(again.findViewById(R.id.rl_3days).isShown());
	}
}
