/*
 * Exercises the book page (ViewActivity) end to end against the StubServer. Each test launches the
 * app through AppHost and reaches a book's page, either by tapping its home card or through
 * Util.loadView. It waits for the page list to load, then taps texts and dialog buttons as a user
 * would. Finally it checks the started intents, the shown texts and toasts, and the server's
 * balances. The static helpers find TextViews by text, tap their clickable ancestors, wait for
 * dialogs and read toasts. All waiting goes through AppHost.idleUntil so that network answers
 * reach the views.
 */
package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.WebToonViewerActivity;
import kr.co.dalvatix.webnovel.util.Util;

import server.StubServer;

/** The book page and buying episodes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp") // a tall screen, so that the lists lay out every row
public class BookPageJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once, before any test of the class, so the server starts from its seed for this
		// class only and later tests see earlier tests' changes.
		AppHost.startServer();
	}

	/**
	 * The page loops some view animations for as long as it shows (the discount timer, the video button);
	 * Robolectric's stand-in animation runner keeps every one it ran, so the page's own animation is used.
	 */
	@Before
	public void realAnimations() {
		// Set before every test, as each test builds new activities that start these animations.
		ShadowView.setUseRealViewAnimations(true);
	}

	/** The first visible TextView showing s, else the first whose text starts with s. */
	static TextView text(View v, String s) {
		// An exact match wins over a prefix match, so a short label is not taken for a longer text
		// that starts with it; a probe like the review tab's prefix has no exact match and falls
		// through to the prefix search.
		TextView t = text(v, s, true);
		return t != null ? t : text(v, s, false);
	}

	static TextView text(View v, String s, boolean exact) {
		// A hidden subtree is skipped whole, as in AppHost.collect, so covered texts are never
		// found or tapped.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (exact ? t.equals(s) : t.startsWith(s)) return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView r = text(g.getChildAt(i), s, exact);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Waits until the tree shows a text starting with s. */
	static void waitFor(View root, String s) {
		try {
			AppHost.idleUntil(() -> text(root, s) != null, 15000);
		} catch (AssertionError e) {
			// The timeout is rethrown with every visible text, so a failure shows what the screen
			// held instead.
			throw new AssertionError("no " + s + " in " + AppHost.texts(root));
		}
	}

	/** Taps the view showing the text (its nearest clickable ancestor, as a finger would). */
	static void tap(View root, String s) {
		View v = text(root, s);
		if (v == null) throw new AssertionError("no " + s + " in " + AppHost.texts(root));
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		// 200 ms of looper time lets the click's posted work, such as starts and dialogs, run.
		AppHost.idle(200);
	}

	/** The showing dialog with this text, waiting for it. */
	static View dialog(String s) {
		// An array so the lambda below can hand back the dialog it found.
		View[] found = new View[1];
		AppHost.idleUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Walked newest first, so the latest dialog with the text wins even when older ones
			// are still listed.
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog d = shown.get(i);
				// getShownDialogs also keeps dismissed dialogs, so only those still showing count.
				if (d.isShowing() && text(d.getWindow().getDecorView(), s) != null) {
					found[0] = d.getWindow().getDecorView();
					return true;
				}
			}
			return false;
		}, 15000);
		// The dialog's decor view, ready to pass to tap for its buttons.
		return found[0];
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** From the launcher (logged in as id when not null), a tap on the book's home card, up to its loaded page. */
	static ViewActivity openFromHome(String id, String pw, String title) {
		MainNativeActivity main = AppHost.launchHome();
		while (shadowOf(main).getNextStartedActivity() != null) ; // the permission guide, handled by launchHome
		// A null id keeps the guest state; login uses its own screen and leaves the home as it is.
		if (id != null) AppHost.login(main, id, pw);
		tap(root(main), title);
		return loaded(AppHost.follow(main, ViewActivity.class));
	}

	/** A book not on the home's first screen, opened from the home as its list rows open it: Util.loadView. */
	static ViewActivity open(String id, String pw, String bid) {
		MainNativeActivity main = AppHost.launchHome();
		while (shadowOf(main).getNextStartedActivity() != null) ;
		if (id != null) AppHost.login(main, id, pw);
		// The book page is started from the home, the same way the home's list rows start it.
		Util.loadView(main, bid);
		return loaded(AppHost.follow(main, ViewActivity.class));
	}

	static ViewActivity loaded(ViewActivity page) {
		android.widget.ListView list = root(page).findViewById(R.id.lv_fragment_view);
		// Loaded means the loading view is gone and the list is visible with more than two
		// entries; the count includes the list's header views.
		AppHost.idleUntil(() -> root(page).findViewById(R.id.ll_contents_loading).getVisibility() != View.VISIBLE
				&& list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 2, 30000);
		return page;
	}

	/** A book card on the home opens the book page: the server's information, chapters, the writer's other works and the reviews. */
	@Test
	public void bookPageShowsInfoChaptersOthersAndReviews() {
		ViewActivity page = openFromHome(null, null, "달빛 아래 계약결혼");
		View r = root(page);
		List<String> texts = AppHost.texts(r);
		// Whole trimmed texts are compared, so separators and spacing in the expected strings must
		// match exactly.
		assertTrue(texts.toString(), texts.contains("달빛작가"));
		assertTrue(texts.toString(), texts.contains("· [로맨스]"));
		assertTrue(texts.toString(), texts.contains("· 연재 | 총6화 |"));
		assertTrue(texts.toString(), texts.contains("3화 무료"));
		assertTrue(texts.toString(), texts.contains("1화. 서명"));
		// Each tab is tapped by its label, and the test waits for a row that only the server's
		// data for that tab holds.
		tap(r, "작가작품");
		waitFor(r, "궁중 요리사의 비밀 레시피");
		tap(r, "리뷰(");
		waitFor(r, "도혁이 달을 보는 이유가 너무 궁금해요!");
	}

	/** A book started lately shows the super-rookie label with its zone's name. */
	@Test
	public void newBookShowsSuperRookieLabel() {
		ViewActivity page = open(null, null, "1005");
		List<String> texts = AppHost.texts(root(page));
		assertTrue(texts.toString(), texts.contains("[판타지 NEW]"));
	}

	/** An e-book's card opens its page on the e-book tab with the server's volumes. */
	@Test
	public void ebookOpensOnVolumesTab() {
		ViewActivity page = openFromHome(null, null, "서울 연애 일지");
		View r = root(page);
		waitFor(r, "단행본(2)");
		android.widget.ListView list = r.findViewById(R.id.lv_fragment_view);
		// The page list is wrapped in a HeaderViewListAdapter; the wait ends once the wrapped
		// adapter is the e-book adapter, which is the volumes tab's.
		AppHost.idleUntil(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof kr.co.dalvatix.adapter.ViewEpubAdapter, 10000);
		waitFor(r, "서울 연애 일지 2권");
	}

	/** "more" opens the intro page with the description, the planning intent, the video on the player stand-in and the share control. */
	@Test
	public void introMorePageShowsDescriptionIntentAndVideo() {
		android.content.pm.PackageInfo yt = new android.content.pm.PackageInfo();
		yt.packageName = "com.google.android.youtube";
		yt.applicationInfo = new android.content.pm.ApplicationInfo();
		yt.applicationInfo.packageName = yt.packageName;
		yt.applicationInfo.enabled = true;
		// Registers an enabled package under that name in Robolectric's package manager, so any
		// lookup of it by the page finds it installed.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(yt);
		ViewActivity page = openFromHome(null, null, "달빛 아래 계약결혼");
		// The description is tapped by the start of its text, through the prefix match.
		tap(root(page), "빚을 갚기 위해");
		SubNativeActivity more = AppHost.follow(page, SubNativeActivity.class);
		List<String> texts = AppHost.texts(root(more));
		assertTrue(texts.toString(), texts.contains("달빛 아래 계약결혼 작품소개"));
		assertTrue(texts.toString(), texts.contains("계약으로 시작해 진심으로 끝나는 이야기를 쓰고 싶었습니다."));
		assertEquals(View.VISIBLE, root(more).findViewById(R.id.lay_bookinfo_youtube).getVisibility());
		assertTrue(texts.toString(), texts.contains("친구와 공유하기"));
	}

	/** "share" hands the book's web link to the share chooser. */
	@Test
	public void shareSendsBookLink() {
		ViewActivity page = openFromHome(null, null, "달빛 아래 계약결혼");
		tap(root(page), "공유");
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The chooser wraps the SEND intent in EXTRA_INTENT, which is unpacked next.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The link is built from the test's port and book 1001, the book behind this card.
		assertEquals("http://localhost:" + AppHost.PORT + "/view/1001/ad", send.getStringExtra(Intent.EXTRA_TEXT));
		Util.loadView(page, "900001"); // web comics are not shared yet
		// Followed from the first page, which started the web comic's page itself.
		ViewActivity toon = loaded(AppHost.follow(page, ViewActivity.class));
		tap(root(toon), "공유");
		assertEquals("웹툰작품 공유하기는 추후 서비스예정입니다.", toast());
		// No chooser may follow the toast, so the next started activity must be null.
		assertEquals(null, shadowOf(toon).getNextStartedActivity());
	}

	/** An adult book stays covered for a member whose adult check has not passed, and the page offers the check. */
	@Test
	public void adultBookCoveredUntilAdultCheck() {
		ViewActivity page = open("reader01", "reader01!", "1003");
		dialog("인증하시면 더 많은 인기작 감상이 가능합니다.");
		// The black cover view staying visible is what marks the book as covered.
		assertEquals(View.VISIBLE, root(page).findViewById(R.id.v_black).getVisibility());
	}

	/** A member's "bookmark" adds the book to the favourites and a second tap removes it; the count follows the server. */
	@Test
	public void bookmarkAddsAndRemoves() {
		ViewActivity page = open("writer01", "writer01!", "1002");
		View r = root(page);
		TextView count = r.findViewById(R.id.tv_view_bookinfo_bookmark);
		TextView label = r.findViewById(R.id.tv_view_bottom_menu_favorite);
		// The count is shown with comma grouping.
		assertEquals("1,211", count.getText().toString()); // the seed's 1,210 and reader01's
		tap(r, "관심");
		// One tap raises 1,211 to 1,212; the second tap brings it back to 1,211.
		AppHost.idleUntil(() -> count.getText().toString().equals("1,212"), 10000);
		// Colours are compared as ARGB ints with the label's current text colour.
		assertEquals(0xFFB92228, label.getCurrentTextColor()); // the server's is_my_bookmark
		tap(r, "관심");
		AppHost.idleUntil(() -> count.getText().toString().equals("1,211"), 10000);
		assertEquals(0xFF4F4F4F, label.getCurrentTextColor());
	}

	/** A notice row of the chapter list opens the writer's notices. */
	@Test
	public void writerNoticeOpens() {
		ViewActivity page = openFromHome(null, null, "달빛 아래 계약결혼");
		tap(root(page), "연재 요일 안내");
		SubNativeActivity notice = AppHost.follow(page, SubNativeActivity.class);
		waitFor(root(notice), "이번 주 목요일 휴재합니다");
		tap(root(notice), "연재 요일 안내");
		waitFor(root(notice), "매주 월요일과 목요일 밤 10시에 연재됩니다.");
	}

	/** A member confirms the daily free pass: the server enrols the book and the first episode opens. */
	@Test
	public void dailyFreePassStartsAndOpensFirstEpisode() {
		ViewActivity page = open("adult01", "adult01!", "1005");
		tap(dialog("내일도 무료 시작"), "확인");
		// The viewer starts only after the server answers, so this peeks without dequeuing and
		// leaves the intent for follow.
		AppHost.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
		ViewerActivity viewer = AppHost.follow(page, ViewerActivity.class);
		assertEquals("100501", viewer.getIntent().getStringExtra("cid"));
	}

	/** A member rents a paid webtoon episode after the two-price confirmation; the server takes the coupon and the viewer opens. */
	@Test
	public void rentEpisodeAfterConfirmation() {
		// Index 0 of the balance is credited with 1 before the page opens, so the rent can draw it
		// down to 0 below.
		StubServer.creditCoins("10003", 1);
		ViewActivity page = openFromHome("adult01", "adult01!", "카페 온더문");
		tap(root(page), "3화. 비밀 메뉴");
		tap(dialog("작품을 열람하시면 쿠폰이 사용됩니다."), "1장");
		WebToonViewerActivity viewer = AppHost.follow(page, WebToonViewerActivity.class);
		// The viewer can open before the server records the rent, so the balance is polled until
		// its coupon count reaches 0.
		AppHost.idleUntil(() -> StubServer.balance("10003")[0] == 0, 10000);
		assertNotNull(viewer);
	}

	/** Without enough coins the viewer refuses a paid episode and its alert leads to the coupon page. */
	@Test
	public void paidEpisodeRefusedWithoutCoins() {
		ViewActivity page = openFromHome("teen01", "teen01!", "달빛 아래 계약결혼");
		tap(root(page), "4화. 묻지 않기로 한 질문");
		tap(dialog("해당 회차는 내일도 무료 이용권 사용이 제한된 회차입니다."), "네");
		ViewerActivity viewer = AppHost.follow(page, ViewerActivity.class);
		tap(dialog("보유 쿠폰 0개, 필요한 쿠폰 1개입니다."), "쿠폰 충전");
		// The coupon page is started by the viewer, not by the book page, so it is followed from
		// the viewer.
		SubNativeActivity charge = AppHost.follow(viewer, SubNativeActivity.class);
		assertEquals("http://localhost:" + AppHost.PORT + "/order/coupon", charge.getIntent().getStringExtra("link"));
		// Index 0 stays at 0, showing that nothing was charged for the refused episode.
		assertEquals(0, StubServer.balance("10002")[0]);
	}

	/** "purchase all" buys every unowned paid episode at the book's discount after a confirmation. */
	@Test
	public void purchaseAllAtDiscount() {
		// Three coupons credited for three episodes: the purchase spends them all, leaving 0.
		StubServer.creditCoins("10001", 3);
		ViewActivity page = open("reader01", "reader01!", "1002");
		tap(root(page), "정주행 구매");
		tap(dialog("3개 회차, 쿠폰 3개(10%할인)"), "구매하기");
		dialog("3개 회차를 쿠폰 3개로 구매했습니다.");
		assertEquals(0, StubServer.balance("10001")[0]);
	}

	/** The binge discount on a long book: 30 episodes for 30 coupons less the one paid back; rubies do not pay for it. */
	@Test
	public void bingeThirtyEpisodes() {
		// Zero at index 0 and 40 at index 1, so the first try can only be paid with the second
		// count, which must stay untouched.
		StubServer.creditCoins("10004", 0, 40);
		ViewActivity page = open("writer01", "writer01!", "1006");
		tap(root(page), "정주행 구매");
		tap(dialog("30회차 구매"), "30회차 구매");
		tap(dialog("필요한 쿠폰 29개, 보유 쿠폰 0개입니다."), "확인");
		assertEquals(40, StubServer.balance("10004")[1]);
		// Waits again for the list to settle after the refused purchase, before the second try.
		loaded(page);
		// With 30 credited, buying costs 29 and leaves 30 - 29 = 1 at index 0; index 1 still holds
		// 40.
		StubServer.creditCoins("10004", 30);
		tap(root(page), "정주행 구매");
		tap(dialog("30회차 구매"), "30회차 구매");
		dialog("30개 회차를 쿠폰 29개로 구매했습니다.");
		assertEquals(1, StubServer.balance("10004")[0]);
		assertEquals(40, StubServer.balance("10004")[1]);
	}

	/** Short of coupons, "purchase all" is refused and leads to the coupon page; nothing is bought. */
	@Test
	public void purchaseAllRefusedWithoutCoins() {
		ViewActivity page = open("teen01", "teen01!", "1006");
		tap(root(page), "정주행 구매");
		tap(dialog("전체 구매"), "전체 구매");
		// The shortage dialog's button opens the coupon page, checked below by its link.
		tap(dialog("구매에 필요한 쿠폰 개수가 부족합니다."), "충전하기");
		SubNativeActivity charge = AppHost.follow(page, SubNativeActivity.class);
		assertEquals("http://localhost:" + AppHost.PORT + "/order/coupon", charge.getIntent().getStringExtra("link"));
	}

	/** A non-member's daily free pass and bookmark are answered with the login prompt, which opens the login screen. */
	@Test
	public void nonMemberIsAskedToLogIn() {
		ViewActivity page = openFromHome(null, null, "달빛 아래 계약결혼");
		tap(dialog("내일도 무료 시작"), "확인");
		// Cancelling the first prompt leaves the page open, so the bookmark can then be tried.
		tap(dialog("로그인이 필요 합니다."), "취소");
		tap(root(page), "관심");
		tap(dialog("로그인이 필요 합니다."), "로그인");
		SubNativeActivity login = AppHost.follow(page, SubNativeActivity.class);
		assertEquals("login", login.getIntent().getStringExtra("native_subtitle"));
	}

	/** An empty review is not sent. */
	@Test
	public void emptyReviewIsNotSent() {
		ViewActivity page = openFromHome(null, null, "달빛 아래 계약결혼");
		tap(root(page), "리뷰(");
		// The send control is clicked with the review field left empty.
		root(page).findViewById(R.id.ll_view_review_send).performClick();
		AppHost.idle(300);
		assertEquals("한 글자 이상 입력하세요.", toast());
	}

	/** The text of the last toast (the app's toasts have their own view). */
	static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		assertNotNull("no toast", t);
		// The app's toasts carry their own view, so its texts are joined with spaces; a plain
		// toast falls back to its text.
		if (t.getView() != null) return String.join(" ", AppHost.texts(t.getView()));
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
