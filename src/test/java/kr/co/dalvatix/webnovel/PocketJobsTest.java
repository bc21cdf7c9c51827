package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.dalvatix.fragment.FragmentMyPocketEvent;
import kr.co.dalvatix.webnovel.activity.BookShelfActivity;
import kr.co.dalvatix.webnovel.activity.CategoryNavigationActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketBookViewerActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.Util;

import server.StubServer;

/** The offline pocket, from the launcher's drawer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PocketJobsTest {

	static final String READER = "10001";

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/**
	 * Each test starts from the seed (owned episodes and registered devices are the member's, and every test is a new
	 * phone); the phone's shared storage is there, as on a device (Robolectric starts with it removed).
	 */
	@Before
	public void fresh() throws Exception {
		AppHost.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ------------------------------------------------------------------ main paths

	/**
	 * The shelves list the member's owned books from the server; a book moved to shelf 1 shows there. After a
	 * logout the next member's pocket holds that member's own book only, bought before the last member's sync, and
	 * of the book both own only that member's episode.
	 */
	@Test
	public void shelvesListOwnedBooksAndOneMovesToAShelf() throws Exception {
		own("100104", "100203");
		ownAs("10002", "100204");
		MyPocketBookActivity pocket = openPocket("검은 탑의 마법사");
		View all = shelf(pocket, 0);
		shows(all, "달빛 아래 계약결혼", "검은 탑의 마법사", "총 2종");

		tap(all.findViewById(R.id.tv_right));
		tap(row(text(all, "검은 탑의 마법사")).findViewById(R.id.lay_check));
		tap(all.findViewById(R.id.rl_group));
		tap(text(shadowOf(pocket.getApplication()).getLatestPopupWindow().getContentView(), "서재1"));

		List<String> shelf1 = AppHost.texts(shelf(pocket, 1));
		assertTrue(shelf1.toString(), shelf1.contains("검은 탑의 마법사"));
		assertFalse(shelf1.contains("달빛 아래 계약결혼"));
		until(openBook(pocket, "검은 탑의 마법사"), "3화. 거울의 방");

		MainNativeActivity main = AppHost.launchHome();
		tap(main.findViewById(R.id.iv_toolbar_menu));
		until(main.findViewById(R.id.tv_drawer_login), "로그아웃");
		tap(main.findViewById(R.id.tv_drawer_login));
		AppHost.idleUntil(() -> !Util.isLogin(main), 10000);
		MyPocketBookActivity otherPocket = openPocket("teen01", "검은 탑의 마법사");
		View other = shelf(otherPocket, 0);
		shows(other, "총 1종");
		assertFalse(AppHost.texts(other).contains("달빛 아래 계약결혼"));
		View ep = openBook(otherPocket, "검은 탑의 마법사");
		until(ep, "4화. 잠든 책");
		assertFalse(AppHost.texts(ep).contains("3화. 거울의 방"));
	}

	/** The episode list downloads the owned episode, then buys the rest within the member's coupons. */
	@Test
	public void episodeListDownloadsAndBuysSeveral() throws Exception {
		own("100104");
		StubServer.creditCoins(READER, 2);
		MyPocketBookActivity pocket = openPocket("달빛 아래 계약결혼");
		View ep = openBook(pocket, "달빛 아래 계약결혼");
		AppHost.idleUntil(() -> episodeFile(pocket, "100104").isFile(), 10000);
		assertTrue(read(pocket, "100104"), read(pocket, "100104").contains("도혁은 대답 대신 그녀의 어깨에 자신의 재킷을 걸쳐 주었다."));

		tap(ep.findViewById(R.id.rl_own));
		until(ep, "(소장가능 5회차)");
		tap(ep.findViewById(R.id.ll_all));
		tap(ep.findViewById(R.id.tv_button));
		assertTrue(dialogTexts().containsAll(List.of("총 5회차 선택", "쿠폰 2개")));
		answer("소장하기");

		until(ep, "(총 6화)");
		assertArrayEquals(new int[]{0, 0}, StubServer.balance(READER));
		AppHost.idleUntil(() -> episodeFile(pocket, "100106").isFile(), 10000);
		assertTrue(read(pocket, "100106").contains("\"재협상하죠.\""));
	}

	/** The e-book's "다운로드" fetches each bought volume in turn, also one below the screen's edge. */
	@Test
	@Config(qualifiers = "h320dp")
	public void ebookVolumesDownloadInOneGo() throws Exception {
		StubServer.creditCoins(READER, 6);
		for (String epid : List.of("200101", "200102"))
			assertTrue(call("GET", "/epub/epub/buy?epid=" + epid, "web-" + READER, "").contains("\"status\":true"));
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		Intent book = new Intent(main, MyPocketBookActivity.class).putExtra("MYPOCKET_BOOKID", "2001").putExtra("MYPOCKET_TYPE", 1);
		MyPocketBookActivity pocket = Robolectric.buildActivity(MyPocketBookActivity.class, book).setup().get();
		View ep = pocket.findViewById(R.id.rl_fragment);
		until(ep, "받기");
		AppHost.idleUntil(() -> ep.findViewById(R.id.lay_loading).getVisibility() != View.VISIBLE, 10000);
		assertNull(AppHost.find(ep, RecyclerView.class).findViewHolderForAdapterPosition(1));
		tap(ep.findViewById(R.id.tv_sync));
		AppHost.idleUntil(() -> new File(UFile.getPocketBookFinalDirectory(pocket, "2001", "200102"), "list.bp").isFile()
				&& new File(UFile.getPocketBookFinalDirectory(pocket, "2001", "200101"), "list.bp").isFile(), 20000);
	}

	/** A downloaded episode opens in the pocket viewer with the network off and the server gone. */
	@Test
	public void downloadedEpisodeReadsOffline() throws Exception {
		own("100104");
		MyPocketBookActivity pocket = openPocket("달빛 아래 계약결혼");
		openBook(pocket, "달빛 아래 계약결혼");
		AppHost.idleUntil(() -> episodeFile(pocket, "100104").isFile(), 10000);

		ConnectivityManager cm = (ConnectivityManager) pocket.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		StubServer.stop();
		try {
			tap(text(pocket.findViewById(R.id.rl_fragment), "4화. 묻지 않기로 한 질문"));
			MyPocketBookViewerActivity viewer = AppHost.follow(pocket, MyPocketBookViewerActivity.class);
			AppHost.idle(1000);
			String read = String.join("|", AppHost.texts(viewer.getWindow().getDecorView()));
			assertTrue(read, read.contains("\"왜 매일 밤 달을 봐요?\" 질문은 생각보다 먼저 입 밖으로 나왔다."));
			assertFalse(viewer.isFinishing());
		} finally {
			AppHost.startServer();
		}
	}

	/**
	 * The pocket viewer's next episode, not owned, is bought when the member answers: without a coupon the
	 * shortfall alert offers the charge page, with one the episode opens. The book's stop notice shows on the shelf
	 * and above its episodes.
	 */
	@Test
	public void viewerBuysTheNextEpisode() throws Exception {
		own("100404");
		MyPocketBookActivity pocket = openPocket("궁중 요리사의 비밀 레시피");
		shows(row(text(shelf(pocket, 0), "궁중 요리사의 비밀 레시피")), "중단예정");
		View ep = openBook(pocket, "궁중 요리사의 비밀 레시피");
		shows(ep, "중단예정", "작가 건강 문제로 연재를 중단합니다.");
		AppHost.idleUntil(() -> episodeFile(pocket, "100404").isFile(), 10000);

		MyPocketBookViewerActivity first = openEpisode(pocket, "4화. 세자의 부름");
		first.getWindow().getDecorView().findViewWithTag("NEXT").performClick();
		answer("다음회차보기");
		AppHost.idleUntil(() -> dialogTexts().contains("쿠폰이 부족하여 소장이 안됩니다.\n충전하시겠습니까?"), 10000);
		answer("닫기");
		assertTrue(first.isFinishing());

		StubServer.creditCoins(READER, 1);
		MyPocketBookViewerActivity viewer = openEpisode(pocket, "4화. 세자의 부름");
		viewer.getWindow().getDecorView().findViewWithTag("NEXT").performClick();
		answer("다음회차보기");
		AppHost.idleUntil(() -> String.join("|", AppHost.texts(viewer.getWindow().getDecorView())).contains("세자가 내민 것은 빛바랜 쪽지였다."), 10000);
		assertFalse(viewer.isFinishing());
		assertArrayEquals(new int[]{0, 0}, StubServer.balance(READER));
	}

	/** Pocket search finds owned books by title, keeps the term, and opens the found book. */
	@Test
	public void searchFindsOwnedBooksAndKeepsTheTerm() throws Exception {
		own("100104", "100203");
		MyPocketBookActivity pocket = openPocket("검은 탑의 마법사");
		tap(pocket.findViewById(R.id.lay_search));
		View search = pocket.findViewById(R.id.lay_fm_search);
		EditText box = search.findViewById(R.id.et_search);

		type(box, "탑");
		String found = String.join("|", AppHost.texts(search.findViewById(R.id.rv_recyclerview)));
		assertTrue(found, found.contains("검은 탑의 마법사"));
		assertFalse(found.contains("달빛 아래 계약결혼"));
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		type(box, "");
		ListView terms = search.findViewById(R.id.lv_list);
		assertTrue(rows(terms).contains("탑"));

		tap(text(terms.getAdapter().getView(0, null, terms), "탑"));
		tap(text(search.findViewById(R.id.rv_recyclerview), "검은 탑의 마법사"));
		View ep = pocket.findViewById(R.id.rl_fragment);
		until(ep, "3화. 거울의 방");
	}

	/** A book deleted from the phone leaves the shelf and its files, and purchase history restores it. */
	@Test
	public void deletedBookComesBackFromPurchaseHistory() throws Exception {
		own("100104", "100203");
		MyPocketBookActivity pocket = openPocket("검은 탑의 마법사");
		View ep = openBook(pocket, "달빛 아래 계약결혼");
		AppHost.idleUntil(() -> episodeFile(pocket, "100104").isFile(), 10000);
		tap(ep.findViewById(R.id.ll_back));

		View all = shelf(pocket, 0);
		tap(all.findViewById(R.id.tv_right));
		tap(row(text(all, "달빛 아래 계약결혼")).findViewById(R.id.lay_check));
		tap(all.findViewById(R.id.tv_delete));
		answer("삭제하기");
		AppHost.idleUntil(() -> !AppHost.texts(shelf(pocket, 0)).contains("달빛 아래 계약결혼"), 10000);
		AppHost.idleUntil(() -> !episodeFile(pocket, "100104").getParentFile().exists(), 10000);

		tap(pocket.findViewById(R.id.ll_history));
		View history = pocket.findViewById(R.id.rl_tab);
		until(history, "폰에저장");
		shows(history, "총 2종", "전체저장 (1)");
		tap(text(history, "폰에저장"));
		until(history, "전체저장 (0)");

		ShelfDBMgr db = new ShelfDBMgr();
		db.open(pocket);
		AppHost.idleUntil(() -> db.getMyPocketBook("1001", 0) != null, 10000); // the pocket's sync after the restore

		tap(pocket.findViewById(R.id.ll_mypocket));
		until(shelf(pocket, 0), "달빛 아래 계약결혼");
	}

	/**
	 * Over the device limit the pocket turns to device management, where another device is released and this one
	 * registered, also when the app token went stale in between.
	 */
	@Test
	public void deviceLimitLeadsToSwappingADevice() throws Exception {
		for (int i = 1; i <= 5; i++) call("GET", "/api/mypocket/device/reg", "tablet-" + i, "");
		MyPocketBookActivity pocket = openPocket("(기기관리)");
		View devices = pocket.findViewById(R.id.rl_fragment);
		ListView list = devices.findViewById(R.id.lv_device);
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 5, 10000);

		tap(devices.findViewById(R.id.rl_register));
		AppHost.idleUntil(() -> toast().startsWith("등록 기기수가 최대로"), 10000);

		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.lay_close));
		answer("해제");
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 4, 10000);
		StubServer.expireTokens();
		tap(devices.findViewById(R.id.rl_register));
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 5, 10000);
		assertEquals("등록되었습니다.", toast());
		assertTrue(rows(list).contains(Util.getDevicesUUID(pocket)));
	}

	// ------------------------------------------------------------------ rules and error paths

	/** A shelf keeps its name when the same name is entered, and takes a new one. */
	@Test
	public void shelfRenameRefusesTheSameName() {
		MyPocketBookActivity pocket = openPocket("서재1");
		View shelf1 = shelf(pocket, 1);
		tap(shelf1.findViewById(R.id.tv_sync));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_btn2));
		assertEquals("동일한 이름입니다.", toast());

		tap(shelf1.findViewById(R.id.tv_sync));
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_input)).setText("출퇴근길");
		tap(input.findViewById(R.id.ll_dialog_btn2));
		List<String> tabs = AppHost.texts(pocket.findViewById(R.id.rl_tab));
		assertTrue(tabs.toString(), tabs.contains("출퇴근길") && !tabs.contains("서재1"));
	}

	/** Buying past the member's coupons buys nothing and offers the coupon-charge page. */
	@Test
	public void buyingPastTheCouponsOffersTheChargePage() throws Exception {
		own("100104");
		MyPocketBookActivity pocket = openPocket("달빛 아래 계약결혼");
		View ep = openBook(pocket, "달빛 아래 계약결혼");
		tap(ep.findViewById(R.id.rl_own));
		until(ep, "(소장가능 5회차)");
		tap(ep.findViewById(R.id.ll_all));
		tap(ep.findViewById(R.id.tv_button));
		answer("소장하기");
		AppHost.idleUntil(() -> dialogTexts().contains("충전하기"), 10000);
		answer("충전하기");

		Intent charge = shadowOf(pocket).getNextStartedActivity();
		assertEquals(SubNativeActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals(pocket.getString(R.string.url_webview_ordercoupon), charge.getStringExtra("link"));
		assertFalse(call("POST", "/api/mypocket/episode", Util.getDevicesUUID(pocket), "bid=1001").contains("\"cid\":\"100105\""));
	}

	/** A term without a match says so, and the kept terms can be cleared. */
	@Test
	public void searchWithoutMatchAndClearedHistory() {
		MyPocketBookActivity pocket = openPocket("서재1");
		tap(pocket.findViewById(R.id.lay_search));
		View search = pocket.findViewById(R.id.lay_fm_search);
		EditText box = search.findViewById(R.id.et_search);
		type(box, "없는 작품");
		assertTrue(AppHost.texts(search).contains("소장내역중 검색 내용이 없습니다."));
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		type(box, "");
		ListView terms = search.findViewById(R.id.lv_list);
		assertTrue(rows(terms).contains("없는 작품"));

		tap(search.findViewById(R.id.lay_alldelete));
		assertEquals(View.GONE, search.findViewById(R.id.lay_search_history).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_help).getVisibility());
	}

	/** The device in use cannot be released, and it is not registered twice. */
	@Test
	public void currentDeviceStaysRegistered() {
		MyPocketBookActivity pocket = openPocket("서재1");
		tap(pocket.findViewById(R.id.ll_device));
		View devices = pocket.findViewById(R.id.rl_fragment);
		ListView list = devices.findViewById(R.id.lv_device);
		AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);

		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.lay_close));
		assertEquals("현재 사용기기는 해지 할 수 없습니다.", toast());
		tap(devices.findViewById(R.id.rl_register));
		assertEquals("이미등록되어 있습니다.", toast());
	}

	// ------------------------------------------------------------------ parts nothing starts

	/** The pocket event list, when started, shows the server's running events and opens one. */
	@Test
	public void pocketEventListShowsRunningEvents() {
		MainNativeActivity main = AppHost.launchHome();
		MyPocketBookActivity pocket = Robolectric.buildActivity(MyPocketBookActivity.class, new Intent(main, MyPocketBookActivity.class)).setup().get();
		pocket.getSupportFragmentManager().beginTransaction().add(R.id.lay_fm_bookinfo, new FragmentMyPocketEvent()).commitNow();
		ListView events = pocket.findViewById(R.id.lay_fm_bookinfo).findViewById(R.id.lv_event);
		AppHost.idleUntil(() -> events.getAdapter().getCount() == 3, 10000);

		events.performItemClick(null, 0, 0);
		Intent link = shadowOf(pocket).getNextStartedActivity();
		assertEquals(SubNativeActivity.class.getName(), link.getComponent().getClassName());
		assertTrue(link.getStringExtra("link"), link.getStringExtra("link").endsWith("/event/1"));
	}

	/** The legacy bookshelf row stays hidden even with a shelved book; started, the shelf shows it and its volumes. */
	@Test
	public void legacyBookshelfStaysHiddenButRunsWhenStarted() {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, "reader01", "reader01!");
		ShelfDBMgr db = new ShelfDBMgr();
		db.open(main);
		db.addBookShelf("1002", "검은 탑의 마법사", "");

		Activity nav = Robolectric.buildActivity(CategoryNavigationActivity.class, new Intent(main, CategoryNavigationActivity.class)).setup().get();
		assertEquals(View.GONE, nav.findViewById(R.id.ll_category_navigation_mybookshelf).getVisibility());

		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, new Intent(main, BookShelfActivity.class)).setup().get();
		View root = shelf.getWindow().getDecorView();
		AppHost.idle(600);
		assertFalse(shelf.isFinishing());
		tap(text(root, "검은 탑의 마법사"));
		until(root, "1화");
		assertTrue(AppHost.texts(root).contains("서쪽바람"));
	}

	// ------------------------------------------------------------------ helpers

	/** The member bought these paid episodes elsewhere (on the web): coupons credited, then the online viewer buys each. */
	static void own(String... cids) throws Exception {
		ownAs(READER, cids);
	}

	static void ownAs(String mbNo, String... cids) throws Exception {
		StubServer.creditCoins(mbNo, cids.length);
		for (String cid : cids) {
			String viewer = call("GET", "/api/view/viewer/" + cid, "web-" + mbNo, "", mbNo);
			if (!viewer.contains("\"status\":true")) throw new AssertionError(viewer);
		}
	}

	/** One request of another client of the member's (its own device id and token). */
	static String call(String method, String path, String device, String form) throws Exception {
		return call(method, path, device, form, READER);
	}

	static String call(String method, String path, String device, String form, String mbNo) throws Exception {
		String base = "http://localhost:" + AppHost.PORT;
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/auth/app").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("X-Device-Id", device);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(("app_id=kr.co.dalvatix.webnovel&app_secret=" + device + "&seq=0").getBytes(StandardCharsets.UTF_8));
		String token = read(c.getInputStream()).replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
		c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + token);
		c.setRequestProperty("X-Device-Id", device);
		c.setRequestProperty("X-Mb-No", mbNo);
		if (!form.isEmpty()) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		return read(c.getInputStream());
	}

	static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static MyPocketBookActivity openPocket(String shown) {
		return openPocket("reader01", shown);
	}

	/** Launcher, login as the member (password: id and "!"), the drawer's "my pocket"; returns once the pocket shows `shown`. */
	static MyPocketBookActivity openPocket(String id, String shown) {
		MainNativeActivity main = AppHost.launchHome();
		AppHost.login(main, id, id + "!");
		tap(main.findViewById(R.id.iv_toolbar_menu));
		tap(main.findViewById(R.id.tv_drawer_mypocket));
		MyPocketBookActivity pocket = AppHost.follow(main, MyPocketBookActivity.class);
		until(pocket.getWindow().getDecorView(), shown);
		return pocket;
	}

	/** Taps the book on the "all" shelf; returns the episode list once it shows the book and its loading layer is gone, as a user waits for it. */
	static View openBook(MyPocketBookActivity pocket, String title) {
		tap(row(text(shelf(pocket, 0), title)).findViewById(R.id.lay_mypocket_book));
		View ep = pocket.findViewById(R.id.rl_fragment);
		until(ep, title);
		AppHost.idleUntil(() -> ep.findViewById(R.id.lay_loading).getVisibility() != View.VISIBLE, 10000);
		return ep;
	}

	/** Taps the owned episode in the open episode list; returns the pocket viewer once it tells the server's answer. */
	static MyPocketBookViewerActivity openEpisode(MyPocketBookActivity pocket, String title) {
		ShadowToast.reset();
		tap(text(pocket.findViewById(R.id.rl_fragment), title));
		MyPocketBookViewerActivity viewer = AppHost.follow(pocket, MyPocketBookViewerActivity.class);
		AppHost.idleUntil(() -> shadowOf(pocket.getApplication()).getShownToasts().stream().anyMatch(t -> "소장되었습니다.".contentEquals(((TextView) t.getView()).getText())), 10000);
		return viewer;
	}

	/** The view of the pocket tab's page (0 = all, 1.. = shelves). */
	static View shelf(MyPocketBookActivity pocket, int page) {
		ViewPager pager = pocket.findViewById(R.id.rl_tab).findViewById(R.id.vp_fragment_native_swipe);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	static File episodeFile(Activity a, String cid) {
		return UFile.getPocketEpisodeFile(a, cid.substring(0, 4), cid);
	}

	/** The stored episode file as the pocket viewer reads it. */
	static String read(Activity a, String cid) throws Exception {
		return Util.getEncContent(new String(Files.readAllBytes(episodeFile(a, cid).toPath()), StandardCharsets.UTF_8));
	}

	/** The first shown TextView whose text is t. */
	static TextView text(View root, String t) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && t.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView r = text(g.getChildAt(i), t);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** The list row (the RecyclerView's child) that holds v. */
	static View row(View v) {
		while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
		return v;
	}

	/** A user's tap: the view, or the nearest ancestor that takes clicks. */
	static void tap(View v) {
		if (v == null) throw new AssertionError("nothing to tap");
		View c = v;
		while (!c.hasOnClickListeners() && c.getParent() instanceof View) c = (View) c.getParent();
		c.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user types text into the box. */
	static void type(EditText box, String text) {
		box.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a list's rows, as its adapter draws them. */
	static List<String> rows(ListView list) {
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** Waits until v shows t. */
	static void until(View v, String t) {
		try {
			AppHost.idleUntil(() -> AppHost.texts(v).contains(t), 10000);
		} catch (AssertionError e) {
			throw new AssertionError("no " + t + " in " + AppHost.texts(v));
		}
	}

	static void shows(View v, String... texts) {
		List<String> shown = AppHost.texts(v);
		assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
	}

	static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? List.of() : AppHost.texts(d.getWindow().getDecorView());
	}

	/** Taps the button of the latest dialog. */
	static void answer(String button) {
		tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null || !(t.getView() instanceof TextView) ? "" : ((TextView) t.getView()).getText().toString();
	}
}
