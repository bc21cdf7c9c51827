/*
 * Robolectric tests that drive the reading screens end to end against StubServer. Each test
 * launches the home screen, often logs in, and opens an episode or a book page the way the app
 * does. It then checks the texts, views, saved preferences and coin balances that result. The
 * static helpers search view trees by text or id, poll with AppHost.idleUntil until a text or
 * dialog appears, send synthetic taps, and read the viewer's sp text size and its ErovelPref
 * preferences. Coin totals are read straight from the server, so any charge shows up as a change
 * in the balance.
 */
package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.activity.ImageViewerActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketEpubViewerActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.WebToonViewerActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

import server.StubServer;

/** The viewers (text, web comics, e-book volumes, e-book preview, the illustration viewer). */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {

	/**
	 * Static and run once before the class's tests, so all of them talk to the same server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** The device's shared storage is there, as on a phone (the pocket files check it). */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ------------------------------------------------------------------ helpers

	/** Opens an episode as the book page's chapter rows do (Util.loadViewer) and starts the screen it asked for. */
	static <T extends Activity> T openEpisode(MainNativeActivity main, String bid, String cid, Class<T> viewer) {
		// The assertion fails the test if Util.loadViewer declines to open the episode;
		// AppHost.follow is then given main and the expected class to reach the screen it started.
		assertTrue(Util.loadViewer(main, main, false, "", bid, cid, false));
		return AppHost.follow(main, viewer);
	}

	/** The text blocks the text viewer shows for the episode. */
	static String body(Activity viewer) {
		StringBuilder sb = new StringBuilder();
		// Only the episode box ll_viewer_getcontents is read, not the title bar or the menus, so
		// checks on the body look at the episode's own text.
		for (String t : AppHost.texts(viewer.findViewById(R.id.ll_viewer_getcontents))) sb.append(t).append('\n');
		return sb.toString();
	}

	static void waitText(Activity a, String text) {
		try {
			// Polls for up to 20 seconds. The match is a substring of the texts' string form, so
			// part of one block is enough. On timeout the AssertionError is replaced by one that
			// lists what the window and the top dialog did show.
			AppHost.idleUntil(() -> AppHost.texts(a.getWindow().getDecorView()).toString().contains(text), 20000);
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in " + AppHost.texts(a.getWindow().getDecorView()) + " / dialog " + dialogText());
		}
	}

	static void waitDialog(String text) {
		try {
			// Same polling as waitText but limited to 15 seconds and only on the dialog picked by
			// dialog(), so text in the activity behind it never satisfies it.
			AppHost.idleUntil(() -> dialogText().contains(text), 15000);
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in dialog " + dialogText());
		}
	}

	/** The dialog shown last that is still showing (the home screen's own popups may come up meanwhile). */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest shown dialog back to the oldest. Dismissed dialogs are skipped,
		// and so is any dialog carrying 선물이 도착했습니다, so a home-screen popup that comes up meanwhile
		// is never taken for the dialog under test. Returns null when none qualifies.
		for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && !AppHost.texts(shown.get(i).getWindow().getDecorView()).contains("선물이 도착했습니다")) return shown.get(i);
		return null;
	}

	static String dialogText() {
		Dialog d = dialog();
		// No qualifying dialog yields an empty string, so waitDialog keeps polling instead of
		// failing on null.
		return d == null ? "" : AppHost.texts(d.getWindow().getDecorView()).toString();
	}

	/** Taps the first shown view with this text (or its clickable parent). */
	static void tap(View root, String text) {
		List<View> found = new ArrayList<>();
		byText(root, text, found);
		assertFalse("no \"" + text + "\" in " + AppHost.texts(root), found.isEmpty());
		// The first match in depth-first order is used. The loop below climbs parents until a
		// clickable view is found, so a label inside a clickable row taps the row; this needs some
		// ancestor to be clickable.
		View v = found.get(0);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}

	static void byText(View v, String text, List<View> out) {
		// Views that are not VISIBLE are skipped together with their whole subtree. The view's
		// text is trimmed before it is compared, but the wanted text is not, and the match must be
		// exact.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byText(((ViewGroup) v).getChildAt(i), text, out);
	}

	static List<View> byId(View v, int id, List<View> out) {
		// Same walk as byText but by id. The list is returned so callers can chain get(0), which
		// throws when no visible view has the id.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byId(((ViewGroup) v).getChildAt(i), id, out);
		return out;
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap, given straight to the view in
		// its own coordinates; the 400 ms idle afterwards lets posted work run before the caller
		// reads scroll position or menu state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle(400);
	}

	/** The size (sp) of the episode's first text block. */
	static float textSp(ViewerActivity viewer) {
		ViewGroup box = viewer.findViewById(R.id.ll_viewer_getcontents);
		for (int i = 0; i < box.getChildCount(); i++) {
			View c = box.getChildAt(i);
			// The first non-empty TextView child is taken. getTextSize is in pixels, and dividing
			// by the pixel size of 1 sp turns it back into sp; for example, 54 px at 3 px per sp
			// gives 18.
			if (c instanceof TextView && ((TextView) c).getText().length() > 0)
				return ((TextView) c).getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, viewer.getResources().getDisplayMetrics());
		}
		throw new AssertionError("no text block");
	}

	static SharedPreferences viewerPrefs(Context c) {
		// The file name and the keys the tests read back after a save (viewerTextSize,
		// viewerBackColor, viewerPaging) are where the viewer's saved settings are found.
		return c.getSharedPreferences("ErovelPref", Context.MODE_PRIVATE);
	}

	static int coins(String mbNo) {
		// Adds the two numbers StubServer.balance returns for the member, because the tests
		// compare only totals and it does not matter to them which kind of coin pays.
		return StubServer.balance(mbNo)[0] + StubServer.balance(mbNo)[1];
	}

	// ------------------------------------------------------------------ the text viewer

	/** The episode's text decrypted from the server, the next episode from the menu, the reading place kept by the server. */
	@Test
	public void textViewerReadsEpisodeAndMovesOn() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		ViewerActivity viewer = openEpisode(main, "1001", "100101", ViewerActivity.class);
		waitText(viewer, "서윤은 볼펜을 쥔 손에 힘을 주었다.");
		assertEquals("1화. 서명", ((TextView) viewer.findViewById(R.id.tv_viewer_top_title)).getText().toString());
		assertTrue(body(viewer).contains("그녀는 숨을 고르고 이름을 적었다. 그날 밤, 달은 이상하리만치 밝았다."));

		viewer.findViewById(R.id.rl_viewer_bottom_next).performClick();
		waitText(viewer, "저택에는 규칙이 세 가지 있었다.");
		assertEquals("2화. 첫날 밤의 규칙", ((TextView) viewer.findViewById(R.id.tv_viewer_top_title)).getText().toString());
		// The first episode's text must be gone, so moving on replaces the body rather than
		// appending to it.
		assertFalse(body(viewer).contains("서윤은 볼펜을"));

		AtomicReference<ChaptersData> list = new AtomicReference<>();
		// Asks for the chapter list with the logged-in member number in ascending order. The
		// listener stores the result for polling, and onFailure does nothing, so a failed request
		// shows up as the 15 second wait timing out.
		new ViewClass(viewer, viewer).getChaptersData("1001", Util.getMB_NO(viewer), "asc", "", "viewer", new ViewClass.onChapterComlpetedListener() {
			public void onComplete(ChaptersData data) {
				list.set(data);
			}

			public void onFailure() {
			}
		});
		AppHost.idleUntil(() -> list.get() != null, 15000);
		// Exactly the episode moved to, 100102, must be marked as last read and no other; the cid
		// is the assertion message, so a failing row is named.
		for (ChapterItemData c : list.get().getResult().getItems()) assertEquals(c.getCid(), c.getCid().equals("100102"), c.is_my_last_view());
	}

	/** Menu: font size and theme previewed, dropped on close, kept on save (and used by the next viewer); the paging choice saved. */
	@Test
	public void viewerSettingsAreDroppedOnCloseAndKeptOnSave() {
		MainNativeActivity main = AppHost.launchHome();
		ViewerActivity viewer = openEpisode(main, "1002", "100201", ViewerActivity.class);
		waitText(viewer, "검은 탑의 문은 안쪽에서만 열렸다.");
		// 18 sp is the size before any setting has been saved.
		assertEquals(18f, textSp(viewer), 0.1f);

		viewer.findViewById(R.id.rl_viewer_bottom_default_setting).performClick();
		AppHost.idle(500);
		viewer.findViewById(R.id.ll_viewersetting_textsize3).performClick();
		// textsize3 previews 20 sp at once; closing with the setting button below brings back 18
		// and writes no viewerTextSize.
		assertEquals(20f, textSp(viewer), 0.1f);
		viewer.findViewById(R.id.rl_viewer_bottom_setting_setting).performClick();
		AppHost.idle(500);
		assertEquals(18f, textSp(viewer), 0.1f);
		assertFalse(viewerPrefs(viewer).contains("viewerTextSize"));

		viewer.findViewById(R.id.rl_viewer_bottom_default_setting).performClick();
		AppHost.idle(500);
		viewer.findViewById(R.id.ll_viewersetting_textsize3).performClick();
		viewer.findViewById(R.id.tv_viewersetting_theme6).performClick();
		viewer.findViewById(R.id.tv_viewersetting_paging_vertical).performClick();
		// Saving stores all three choices together, and theme6 is stored as #000000 and painted
		// opaque black, 0xff000000, on the episode box.
		viewer.findViewById(R.id.ll_viewer_bottom_save).performClick();
		AppHost.idle(500);
		assertEquals(20, viewerPrefs(viewer).getInt("viewerTextSize", 0));
		assertEquals("#000000", viewerPrefs(viewer).getString("viewerBackColor", ""));
		assertEquals("vertical", viewerPrefs(viewer).getString("viewerPaging", ""));
		assertEquals(0xff000000, ((ColorDrawable) viewer.findViewById(R.id.ll_viewer_getcontents).getBackground()).getColor());

		// A fresh viewer for another episode starts at the saved 20 sp, so the setting is read
		// from preferences when a viewer opens.
		ViewerActivity again = openEpisode(main, "1002", "100202", ViewerActivity.class);
		waitText(again, "첫 번째 층의 시험은 단순했다.");
		assertEquals(20f, textSp(again), 0.1f);
	}

	/** Paging: in the page modes a tap on the last third of the axis turns a page, on the first third back; in scroll mode a tap shows/hides the menus. */
	@Test
	public void tapZonesTurnPagesInPageModes() {
		MainNativeActivity main = AppHost.launchHome();
		// The preferences are written before the viewer opens. The large 30 sp text makes the
		// episode longer than one screen, so a page turn has room to move.
		viewerPrefs(main).edit().putString("viewerPaging", "horizontal").putInt("viewerTextSize", 30).commit();
		ViewerActivity viewer = openEpisode(main, "1005", "100501", ViewerActivity.class);
		waitText(viewer, "레온은 숨을 몰아쉬며 눈을 떴다.");
		AppHost.idle(500);
		View sv = viewer.findViewById(R.id.sv_viewer_contents_main);
		int w = viewer.getResources().getDisplayMetrics().widthPixels, h = viewer.getResources().getDisplayMetrics().heightPixels;
		// x at five sixths of the width is in the last third; on a 600 px wide screen it is 500,
		// beyond the 400 mark. The page moves by scrollY even in horizontal mode, as the asserts
		// read it.
		touch(sv, w * 5 / 6f, h / 2f);
		int paged = sv.getScrollY();
		assertTrue("scrollY " + paged, paged > 0);
		touch(sv, w / 6f, h / 2f);
		assertTrue(sv.getScrollY() < paged);

		viewerPrefs(main).edit().putString("viewerPaging", "vertical").commit();
		ViewerActivity vertical = openEpisode(main, "1005", "100502", ViewerActivity.class);
		waitText(vertical, "내일 시험에서 누가 떨어지고");
		AppHost.idle(500);
		View sv2 = vertical.findViewById(R.id.sv_viewer_contents_main);
		// In vertical mode a tap in the middle third must neither scroll nor show the menus; the
		// bottom third then turns forward.
		touch(sv2, w / 2f, h / 2f);
		assertEquals(0, sv2.getScrollY());
		assertFalse(vertical.isMenus());
		touch(sv2, w / 2f, h * 5 / 6f);
		assertTrue(sv2.getScrollY() > 0);

		viewerPrefs(main).edit().putString("viewerPaging", "scroll").commit();
		ViewerActivity scroll = openEpisode(main, "1005", "100501", ViewerActivity.class);
		waitText(scroll, "레온은 숨을 몰아쉬며 눈을 떴다.");
		AppHost.idle(500);
		View sv3 = scroll.findViewById(R.id.sv_viewer_contents_main);
		// In scroll mode the menus start shown, and even a tap in the page-turn corner only hides
		// them without scrolling.
		assertTrue(scroll.isMenus());
		touch(sv3, w * 5 / 6f, h * 5 / 6f);
		assertEquals(0, sv3.getScrollY());
		assertFalse(scroll.isMenus());
	}

	/** Chapter list: the popup lists the book's episodes from the server; picking one opens it. */
	@Test
	public void chapterListOpensPickedEpisode() {
		MainNativeActivity main = AppHost.launchHome();
		ViewerActivity viewer = openEpisode(main, "1004", "100401", ViewerActivity.class);
		waitText(viewer, "새벽 네 시, 수라간의 아궁이에");
		viewer.findViewById(R.id.bt_viewer_bottom_chapterlist).performClick();
		// The popup only appears once the list has loaded, so the test polls for the application's
		// latest PopupWindow.
		AppHost.idleUntil(() -> shadowOf(viewer.getApplication()).getLatestPopupWindow() != null, 15000);
		PopupWindow popup = shadowOf(viewer.getApplication()).getLatestPopupWindow();
		ListView lv = popup.getContentView().findViewById(R.id.lv_chapterlist);
		assertEquals(5, lv.getAdapter().getCount());
		int pos = -1;
		// The row for 100403 is found by cid rather than position, so list order does not matter;
		// picking it must also close the popup.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (((ChapterItemData) lv.getAdapter().getItem(i)).getCid().equals("100403")) pos = i;
		lv.performItemClick(null, pos, pos);
		waitText(viewer, "잣을 곱게 갈아 쌀과 함께 오래 저었다.");
		assertEquals("3화. 잣죽", ((TextView) viewer.findViewById(R.id.tv_viewer_top_title)).getText().toString());
		assertFalse(popup.isShowing());
	}

	/** Menu: the favourite asks a guest to log in, and toggles the server's bookmark for a member; comments open for this episode. */
	@Test
	public void favouriteNeedsLoginThenBookmarksAndCommentsOpen() {
		MainNativeActivity main = AppHost.launchHome();
		ViewerActivity guest = openEpisode(main, "1004", "100401", ViewerActivity.class);
		waitText(guest, "새벽 네 시, 수라간의 아궁이에");
		guest.findViewById(R.id.rl_viewer_top_favorite).performClick();
		// A guest's tap shows a dialog mentioning 로그인 instead of bookmarking; it is dismissed
		// before logging in.
		assertTrue(dialogText(), dialogText().contains("로그인"));
		dialog().dismiss();

		AppHost.login(main, "teen01", "teen01!");
		ViewerActivity viewer = openEpisode(main, "1004", "100401", ViewerActivity.class);
		waitText(viewer, "새벽 네 시, 수라간의 아궁이에");
		assertFalse(viewer.findViewById(R.id.iv_viewer_top_favorite).isSelected());
		viewer.findViewById(R.id.rl_viewer_top_favorite).performClick();
		// The star turns selected only after the server answers. Another episode of the same book
		// opens with it selected, so the bookmark belongs to the book.
		AppHost.idleUntil(() -> viewer.findViewById(R.id.iv_viewer_top_favorite).isSelected(), 15000);
		ViewerActivity reopened = openEpisode(main, "1004", "100402", ViewerActivity.class);
		waitText(reopened, "세자는 어릴 적 먹던 죽 한 그릇을");
		assertTrue(reopened.findViewById(R.id.iv_viewer_top_favorite).isSelected());

		reopened.findViewById(R.id.rl_viewer_bottom_comments).performClick();
		// peekNextStartedActivity reads the started intent without launching it; the episode
		// travels as uid and the book as bid.
		Intent comments = shadowOf(reopened).peekNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("100402", comments.getStringExtra("uid"));
		assertEquals("1004", comments.getStringExtra("bid"));
	}

	/** A paid next episode stays paid: without coins the server's shortfall alert is shown, nothing is charged and the viewer still answers a tap; with coins it opens and is charged once. */
	@Test
	public void paidNextEpisodeNeedsCoins() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "adult01", "adult01!");
		// Scroll paging makes a centre tap toggle the menus, which the check after the alert
		// relies on.
		viewerPrefs(main).edit().putString("viewerPaging", "scroll").commit();
		int before = coins("10003");
		ViewerActivity viewer = openEpisode(main, "1001", "100103", ViewerActivity.class);
		waitText(viewer, "자정이 넘은 시각, 정원에서");
		viewer.findViewById(R.id.rl_viewer_bottom_next).performClick();
		waitDialog("필요한 쿠폰 1개");
		assertEquals(before, coins("10003"));
		assertFalse(AppHost.texts(viewer.getWindow().getDecorView()).toString().contains("왜 매일 밤 달을 봐요?"));
		dialog().dismiss();
		AppHost.idle(500);
		boolean menus = viewer.isMenus();
		touch(viewer.findViewById(R.id.sv_viewer_contents_main), viewer.getResources().getDisplayMetrics().widthPixels / 2f,
				viewer.getResources().getDisplayMetrics().heightPixels / 2f);
		// Whatever state the menus were in, a centre tap must flip it, which shows the viewer
		// still takes input after the alert is dismissed.
		assertTrue(menus != viewer.isMenus());

		StubServer.creditCoins("10003", 1);
		ViewerActivity paid = openEpisode(main, "1001", "100104", ViewerActivity.class);
		waitText(paid, "왜 매일 밤 달을 봐요?");
		// One coin credited and the total back at before means exactly one coin was spent, for
		// example 5 + 1 - 1 = 5.
		assertEquals(before, coins("10003"));
	}

	/** A cid the server does not know: the error view and the retry question; "아니오" closes the viewer. */
	@Test
	public void unknownEpisodeShowsRetryQuestion() {
		MainNativeActivity main = AppHost.launchHome();
		// Cid 100199 is one the server does not know. The awaited text is the app's
		// viewer_loaderror string, and answering 아니오 must finish the viewer.
		ViewerActivity viewer = openEpisode(main, "1001", "100199", ViewerActivity.class);
		waitDialog(viewer.getString(R.string.viewer_loaderror));
		tap(dialog().getWindow().getDecorView(), "아니오");
		assertTrue(viewer.isFinishing());
	}

	// ------------------------------------------------------------------ web comics

	/** A webtoon episode is the server's viewer page in a web view; next loads the next episode's page. */
	@Test
	public void webtoonViewerLoadsEpisodePages() {
		MainNativeActivity main = AppHost.launchHome();
		WebToonViewerActivity viewer = openEpisode(main, "900001", "90000101", WebToonViewerActivity.class);
		waitText(viewer, "1화. 첫 손님");
		WebView page = AppHost.find(viewer.findViewById(R.id.ll_viewer_getcontents), WebView.class);
		// getLastLoadedUrl is the last URL given to the web view; it must start with the app's web
		// base URL followed by /viewer_toon/ and the cid.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(Util.getBaseWebviewUrl(viewer) + "/viewer_toon/90000101"));

		viewer.findViewById(R.id.rl_viewer_bottom_next).performClick();
		waitText(viewer, "2화. 달빛 라떼");
		// The web view is looked up again after next instead of reusing page, and its last URL
		// must name the next cid.
		WebView next = AppHost.find(viewer.findViewById(R.id.ll_viewer_getcontents), WebView.class);
		assertTrue(shadowOf(next).getLastLoadedUrl().contains("/viewer_toon/90000102"));
	}

	/** A page comic shows the episode's images in the pager; a paid next episode asks first, a rent without coins is refused, with coins it rents at the rent price. */
	@Test
	public void comicViewerPagesImagesAndRentsPaidEpisode() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "writer01", "writer01!");
		WebToonViewerActivity viewer = openEpisode(main, "900002", "90000201", WebToonViewerActivity.class);
		waitText(viewer, "1화. 신입 집배원");
		ViewPager pager = viewer.findViewById(R.id.vp_swipe);
		// The pager is filled after loading; four pages are the first episode's images, and the
		// text scroll view is GONE in this mode.
		AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 10000);
		assertEquals(View.GONE, viewer.findViewById(R.id.sv_viewer_contents_main).getVisibility());

		int before = coins("10004");
		viewer.findViewById(R.id.rl_viewer_bottom_next).performClick();
		// The paid next episode first asks whether a coupon will be used, and btn1 confirms. With
		// no coins, the server's shortfall alert follows and the balance is unchanged.
		assertTrue(dialogText(), dialogText().contains("쿠폰이 사용됩니다"));
		dialog().findViewById(R.id.ll_dialog_webtoon_hor_btn1).performClick();
		waitDialog("필요한 쿠폰 1개");
		assertEquals(before, coins("10004"));
		dialog().dismiss();

		StubServer.creditCoins("10004", 1);
		viewer.findViewById(R.id.rl_viewer_bottom_next).performClick();
		dialog().findViewById(R.id.ll_dialog_webtoon_hor_btn1).performClick();
		waitText(viewer, "2화. 구름 위의 주소");
		// The second episode's three images load, and the unchanged total after one credited coin
		// shows the rent took exactly one.
		AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000);
		assertEquals(before, coins("10004"));
	}

	// ------------------------------------------------------------------ e-books, the illustration viewer

	/**
	 * The book page's e-book tab; buying without coins is refused, with coins the volume is bought, downloaded
	 * and opened in the e-book viewer, whose illustration opens in the image viewer.
	 */
	@Test
	public void ebookVolumeBuyDownloadReadAndIllustration() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		// The book page is built straight from the intent with the e-book flag set, rather than
		// reached from home.
		Intent bookPage = Util.getLoadViewIntent(main, "2001").putExtra(Constant.KEY_VIEW_EPUB, true);
		ViewActivity page = Robolectric.buildActivity(ViewActivity.class, bookPage).setup().get();
		View root = page.getWindow().getDecorView();
		waitText(page, "서울 연애 일지 1권");
		int before = coins("10001");

		// The first visible lay_background is tapped and 소장하기 chosen in its dialog; without coins
		// the buy is refused and nothing is taken.
		byId(root, R.id.lay_background, new ArrayList<>()).get(0).performClick();
		tap(dialog().getWindow().getDecorView(), "소장하기");
		waitDialog("쿠폰이 부족하여");
		assertEquals(before, coins("10001"));
		dialog().dismiss();

		StubServer.creditCoins("10001", 3);
		byId(root, R.id.lay_background, new ArrayList<>()).get(0).performClick();
		tap(dialog().getWindow().getDecorView(), "소장하기");
		waitDialog("정상 구매되었습니다.");
		// Three coins credited and the total back at before means the volume cost exactly three;
		// after confirming, the row offers 받기.
		assertEquals(before, coins("10001"));
		tap(dialog().getWindow().getDecorView(), "확인");
		waitText(page, "받기");

		byId(root, R.id.lay_background, new ArrayList<>()).get(0).performClick();
		// The third tap starts the download. The wait ends when neither 받기 nor 다운로드중 is shown,
		// then continues until the volume's illustration file for 200101 exists in storage.
		AppHost.idleUntil(() -> !AppHost.texts(root).contains("받기") && !AppHost.texts(root).contains("다운로드중"), 20000);
		AppHost.idleUntil(() -> UFile.getPocketIllustFile(page, "200101").exists(), 15000);
		// With the volume on the device, a fourth tap on the same row opens it in
		// MyPocketEpubViewerActivity.
		byId(root, R.id.lay_background, new ArrayList<>()).get(0).performClick();
		MyPocketEpubViewerActivity reader = AppHost.follow(page, MyPocketEpubViewerActivity.class);
		waitText(reader, "출판사 옥상에서 만난 신입 디자이너는 꽃잎을 주우며 웃고 있었다.");

		View illustration = reader.findViewById(R.id.rl_illustration);
		assertEquals(View.VISIBLE, illustration.getVisibility());
		illustration.performClick();
		ImageViewerActivity image = AppHost.follow(reader, ImageViewerActivity.class);
		AppHost.idle(300);
		assertEquals(View.VISIBLE, image.findViewById(R.id.iv_illustration).getVisibility());
	}

	/** An e-book page's "첫화 무료 보기" shows the first volume's first part from the server, without buying it. */
	@Test
	public void ebookPreviewShowsFirstPartFree() {
		// BookPageJobsTest.openFromHome logs in as teen01 and opens the book page from the home
		// screen.
		ViewActivity page = BookPageJobsTest.openFromHome("teen01", "teen01!", "서울 연애 일지");
		// Coins are credited first so that a charge would be visible; the total must not change.
		StubServer.creditCoins("10002", 3);
		int before = coins("10002");
		waitText(page, "첫화 무료 보기");
		tap(page.getWindow().getDecorView(), "첫화 무료 보기");
		SubNativeActivity preview = AppHost.follow(page, SubNativeActivity.class);
		waitText(preview, "출판사 옥상에서 만난 신입 디자이너는");
		String shown = AppHost.texts(preview.getWindow().getDecorView()).toString();
		// The first part's heading must show, while a passage from later in the volume must not.
		assertTrue(shown, shown.contains("[봄. 벚꽃 엔딩]"));
		assertFalse(shown, shown.contains("우산이 하나뿐이라는"));
		assertEquals(before, coins("10002"));
	}
}
