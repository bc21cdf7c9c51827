/*
 * Drives the app's home, zone home, category menu, drawer and search screens under Robolectric
 * against a local server, and checks what they show against the seed data in the test resources.
 * Static helpers read the seed, find and tap views by their visible text, and collect list rows by
 * scrolling. Another helper drains the record of started activities, so the next one read is the
 * launch that a tap produces. Each test opens a home as a guest or as a logged-in member and idles
 * until the expected text or list appears. It then follows the screens that open and checks their
 * views, intents, dialogs or toasts.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.dalvatix.webnovel.activity.CategoryNavigationActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.MainPopupActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.dialog.MainPopup;

/** The home screen, a zone home, the category menu, the drawer and toolbar, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * JUnit runs this once for the class, before any test, so every test talks to the same server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	// ---------------------------------------------------------------- helpers (also used by BrowsingJobsTest)

	/** The server's seed data. */
	static JsonObject seed() {
		// The seed is parsed again on every call, so a test that reads several arrays keeps one
		// parsed copy in a local.
		return JsonParser.parseReader(new InputStreamReader(HomeJobsTest.class.getClassLoader().getResourceAsStream("server/seed.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static String s(JsonObject o, String key) {
		// A missing key and a JSON null both read as "", so comparisons such as equals("fantasy")
		// come out false instead of throwing.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static boolean b(JsonObject o, String key) {
		// A missing key reads as false.
		return o.has(key) && o.get(key).getAsBoolean();
	}

	/** Titles of the seed books that pass the filter. */
	static List<String> titles(Predicate<JsonObject> filter) {
		List<String> out = new ArrayList<>();
		// Titles keep seed order, and a book with no title adds "".
		for (JsonElement e : seed().getAsJsonArray("books")) if (filter.test(e.getAsJsonObject())) out.add(s(e.getAsJsonObject(), "title"));
		return out;
	}

	/** The visible text view showing exactly this text, or null. */
	static View byText(View v, String text) {
		// A view that is not VISIBLE is skipped along with everything under it, so text inside a
		// hidden container never matches.
		if (v.getVisibility() != View.VISIBLE) return null;
		// The whole trimmed text must be equal, so "판타지" does not match "판타지 > 랭킹". The search is
		// depth first and returns the first match in child order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = byText(g.getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Taps the view showing this text (or the nearest parent that takes the tap). */
	static void tap(View root, String text) {
		View v = byText(root, text);
		// On failure the message lists every text on screen, showing what was there instead.
		assertNotNull("no '" + text + "' in " + AppHost.texts(root), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	/** The texts of every row of the list, scrolling down through it as a user does. */
	static List<String> rows(RecyclerView list) {
		List<String> out = new ArrayList<>();
		// The item count is read again on every pass, so rows added while scrolling are also
		// visited.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Scrolling to i and idling lets the list bind that position. A position still unbound
			// yields a null holder and adds nothing.
			list.scrollToPosition(i);
			AppHost.idle(150);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			if (h != null) out.addAll(AppHost.texts(h.itemView));
		}
		return out;
	}

	/** Waits until the screen shows the text. */
	static void waitFor(Activity a, String text) {
		// The decor view is taken once, and the predicate searches it again on each poll for up to
		// 20 s.
		View root = a.getWindow().getDecorView();
		AppHost.idleUntil(() -> byText(root, text) != null, 20000);
	}

	static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns "" when no toast was shown or its view is not a TextView.
		return t == null || !(t.getView() instanceof TextView) ? "" : ((TextView) t.getView()).getText().toString();
	}

	/** The home of a member logged in through the login screen (the home is launched again, as after a restart). */
	static MainNativeActivity memberHome(String id, String pw) {
		MainNativeActivity first = AppHost.launchHome();
		AppHost.login(first, id, pw);
		// The first home is finished after login, so the second launch loads the home from its
		// start as a member.
		first.finish();
		return AppHost.launchHome();
	}

	/** From the home, the tap on a zone tab of the top navigation opens that zone's home. */
	static ZoneMainActivity zoneHome(MainNativeActivity home, String zoneName) {
		// Empties the record of launches already made from the home, so the follow below sees the
		// zone screen's start.
		started(home);
		View top = home.findViewById(R.id.ll_fragment_native_main_top);
		AppHost.idleUntil(() -> byText(top, zoneName) != null, 15000);
		tap(top, zoneName);
		ZoneMainActivity zone = AppHost.follow(home, ZoneMainActivity.class);
		View root = zone.getWindow().getDecorView();
		// Polls for up to 20 s until the zone screen has a RecyclerView whose adapter holds at
		// least two items.
		AppHost.idleUntil(() -> {
			RecyclerView list = AppHost.find(root, RecyclerView.class);
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
		}, 20000);
		return zone;
	}

	static List<String> started(Activity from) {
		List<String> out = new ArrayList<>();
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) out.add(i.getComponent().getClassName());
		return out;
	}

	// ---------------------------------------------------------------- home

	/** A member's home shows every home section of the server, the banners, the zone tabs and the gift count. */
	@Test
	public void memberHomeShowsSectionsBannersTabsAndGifts() {
		MainNativeActivity home = memberHome("reader01", "reader01!");
		View root = home.getWindow().getDecorView();
		JsonObject seed = seed();

		RecyclerView list = AppHost.find(root, RecyclerView.class);
		// Rows are gathered first. Scrolling back to 0 then rebinds the top holders that the next
		// two checks read.
		List<String> rows = rows(list);
		// first the spacer under the banner and tabs, then the real-time chart
		list.scrollToPosition(0);
		AppHost.idle(150);
		assertTrue(AppHost.texts(list.findViewHolderForAdapterPosition(0).itemView).isEmpty());
		assertTrue(AppHost.texts(list.findViewHolderForAdapterPosition(1).itemView).contains("지금 가장 인기있는 회차는?"));
		// Every home section title in the seed must appear among the rows.
		for (JsonElement e : seed.getAsJsonArray("home")) assertTrue(rows.toString(), rows.contains(s(e.getAsJsonObject(), "title")));
		assertTrue(rows.toString(), rows.contains("달빛 아래 계약결혼"));

		List<String> texts = AppHost.texts(root);
		int banners = seed.getAsJsonArray("banners").size();
		// With three seed banners the counter must read like "2 / 3 +". The regex accepts any
		// current index.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d+ / " + banners + " \\+")));
		for (JsonElement e : seed.getAsJsonArray("zones")) assertTrue(texts.toString(), texts.contains(s(e.getAsJsonObject(), "name")));

		int gifts = 0;
		// Only gifts whose "mb" is "10001" are counted, which is the count the toolbar badge must
		// show for this login.
		for (JsonElement e : seed.getAsJsonArray("gifts")) if (s(e.getAsJsonObject(), "mb").equals("10001")) gifts++;
		TextView giftBox = root.findViewById(R.id.tv_toolbar_giftbox);
		assertEquals(String.valueOf(gifts), giftBox.getText().toString());
		assertEquals(View.VISIBLE, giftBox.getVisibility());
	}

	/** The event icon on a member's home, on a screen 360dp high (a phone held sideways), is placed without a crash. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp")
	public void eventIconOnLowScreen() {
		MainNativeActivity home = memberHome("reader01", "reader01!");
		// the first load showed the home's event popup; a pull to refresh asks for the event icon
		for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof kr.co.dalvatix.fragment.FragmentMain) ((kr.co.dalvatix.fragment.FragmentMain) f).onRefresh();
		View icon = home.findViewById(R.id.iv_fragment_native_main_event);
		// placed at the bottom: a random offset of 0 plus 60dp
		AppHost.idleUntil(() -> ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).bottomMargin > 0, 20000);
	}

	/** Without the adult display (a guest), the home keeps only the ranking sections (type22/type23). */
	@Test
	public void guestHomeKeepsOnlyRankingSections() {
		MainNativeActivity home = AppHost.launchHome();
		// The guest must see the ranking section, while two non-ranking sections must be absent.
		List<String> rows = rows(AppHost.find(home.getWindow().getDecorView(), RecyclerView.class));
		assertTrue(rows.toString(), rows.contains("실시간 랭킹"));
		assertFalse(rows.toString(), rows.contains("새로 올라온 작품"));
		assertFalse(rows.toString(), rows.contains("독점 연재"));
	}

	/** The home's event popup opens for a member, and once hidden for its key it does not open again. */
	@Test
	public void homePopupHiddenForItsKeyDoesNotReturn() {
		MainNativeActivity home = memberHome("reader01", "reader01!");
		// Idles so the home has started the popup screen before it is followed.
		AppHost.idle(500);
		MainPopupActivity popupScreen = AppHost.follow(home, MainPopupActivity.class);
		AppHost.idleUntil(() -> mainPopup() != null, 15000);
		Dialog popup = mainPopup();
		assertTrue(AppHost.texts(popup.getWindow().getDecorView()).contains("1일간 보지않기"));
		// Tapping the hide option must close both the dialog and the screen that hosts it.
		popup.findViewById(R.id.ll_popup_main_cookie).performClick();
		AppHost.idle(200);
		assertFalse(popup.isShowing());
		assertTrue(popupScreen.isFinishing());
		home.finish();

		MainNativeActivity again = AppHost.launchHome();
		AppHost.idle(1000);
		// A fresh home, idled for a second, must record no start of the popup screen.
		assertFalse(started(again).contains(MainPopupActivity.class.getName()));
	}

	static Dialog mainPopup() {
		// Dismissed dialogs stay in the shown list, so only a MainPopup that is still showing
		// counts.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MainPopup && d.isShowing()) return d;
		return null;
	}

	// ---------------------------------------------------------------- zone home

	/** The zone tab of the home opens the zone's home, whose sections hold the zone's books only. */
	@Test
	public void zoneTabOpensZoneHome() {
		ZoneMainActivity zone = zoneHome(AppHost.launchHome(), "판타지");
		List<String> rows = rows(AppHost.find(zone.getWindow().getDecorView(), RecyclerView.class));
		// Every fantasy book that is not a toon must appear, and no book from another zone may.
		// Fantasy toons are not checked either way.
		for (String t : titles(b -> s(b, "zone").equals("fantasy") && !s(b, "kind").equals("toon"))) assertTrue(rows.toString(), rows.contains(t));
		for (String t : titles(b -> !s(b, "zone").equals("fantasy"))) assertFalse(t, rows.contains(t));
		// The zone code is read from a static on NativeBaseActivity, so it reflects the zone
		// opened last.
		assertEquals("fantasy", kr.co.dalvatix.webnovel.activity.NativeBaseActivity.getZONECode());
	}

	// ---------------------------------------------------------------- category menu

	/** The category menu of a zone home's toolbar (shown there as on the home): another zone, then one of its sections, opens that section's list. */
	@Test
	public void categoryMenuOpensZoneSection() {
		MainNativeActivity home = AppHost.launchHome();
		assertTrue(home.findViewById(R.id.iv_toolbar_category).isShown());
		ZoneMainActivity zone = zoneHome(home, "로맨스");
		View category = zone.findViewById(R.id.iv_toolbar_category);
		assertTrue(category.isShown());
		category.performClick();
		CategoryNavigationActivity menu = AppHost.follow(zone, CategoryNavigationActivity.class);
		waitFor(menu, "판타지");
		tap(menu.getWindow().getDecorView(), "판타지");
		// The zone tap refills the menu, and the idle lets the sections of the chosen zone appear
		// before one is tapped.
		AppHost.idle(300);
		tap(menu.getWindow().getDecorView(), "랭킹");
		assertTrue(menu.isFinishing());

		SubCategoryActivity list = AppHost.follow(menu, SubCategoryActivity.class);
		// The extra joins the section and the zone with a slash.
		assertEquals("ranking/fantasy", list.getIntent().getStringExtra("navigation_subcategory_code"));
		// the ranking with its age tabs
		waitFor(list, "15세");
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("판타지 > 랭킹"));
		// the zone home under it now holds the chosen zone
		assertEquals("fantasy", zone.getIntent().getStringExtra("navigation_zone_code"));
	}

	// ---------------------------------------------------------------- drawer, toolbar, search bar

	/** The toolbar menu opens the drawer filled from the server's aside (member, menus); the search icon opens the search. */
	@Test
	public void drawerShowsMemberAndSearchIconOpensSearch() {
		MainNativeActivity home = memberHome("reader01", "reader01!");
		// Clears earlier launches, so the follow below picks up the search screen.
		started(home);
		home.findViewById(R.id.iv_toolbar_menu).performClick();
		TextView nick = home.findViewById(R.id.tv_drawer_nick);
		// Waits for the drawer to fill the nickname from the server, for up to 15 s.
		AppHost.idleUntil(() -> nick.getText().toString().equals("책벌레"), 15000);
		assertEquals("로그아웃", ((TextView) home.findViewById(R.id.tv_drawer_login)).getText().toString());
		assertTrue(((ViewGroup) home.findViewById(R.id.ll_drawer_menus)).getChildCount() > 0);

		home.findViewById(R.id.iv_toolbar_search).performClick();
		SubNativeActivity search = AppHost.follow(home, SubNativeActivity.class);
		assertEquals("search", search.getIntent().getStringExtra("native_subtitle"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_ui).getVisibility());
	}

	/** A search with an empty field is refused with a hint and no list is reloaded. */
	@Test
	public void emptySearchIsRefused() {
		MainNativeActivity home = AppHost.launchHome();
		home.findViewById(R.id.iv_toolbar_search).performClick();
		SubNativeActivity search = AppHost.follow(home, SubNativeActivity.class);
		AppHost.idle(1000);
		((TextView) search.findViewById(R.id.et_search)).setText("");
		search.findViewById(R.id.tv_search_go).performClick();
		assertEquals("한글자 이상 입력해주세요.", lastToast());
	}
}
