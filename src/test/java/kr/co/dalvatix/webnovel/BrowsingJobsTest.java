package kr.co.dalvatix.webnovel;

import static kr.co.dalvatix.webnovel.HomeJobsTest.b;
import static kr.co.dalvatix.webnovel.HomeJobsTest.rows;
import static kr.co.dalvatix.webnovel.HomeJobsTest.s;
import static kr.co.dalvatix.webnovel.HomeJobsTest.tap;
import static kr.co.dalvatix.webnovel.HomeJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import kr.co.dalvatix.fragment.FragmentAll;
import kr.co.dalvatix.fragment.FragmentAllNew;
import kr.co.dalvatix.fragment.FragmentFree;
import kr.co.dalvatix.fragment.FragmentFreeZone;
import kr.co.dalvatix.fragment.FragmentGenre;
import kr.co.dalvatix.fragment.FragmentMonopoly;
import kr.co.dalvatix.fragment.FragmentRanking;
import kr.co.dalvatix.fragment.FragmentRankingAll;
import kr.co.dalvatix.fragment.FragmentRankingToon;
import kr.co.dalvatix.fragment.FragmentSerials;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.CategoryFreeData;
import kr.co.dalvatix.webnovel.util.Util;

/** The category lists, rankings, serials, web comics, free zone, non-member home and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** From a zone home, the tap on one of its sections opens that section's list. */
	static SubCategoryActivity section(ZoneMainActivity zone, String title) {
		HomeJobsTest.started(zone);
		tap(zone.getWindow().getDecorView(), title);
		return AppHost.follow(zone, SubCategoryActivity.class);
	}

	static SubCategoryActivity section(String zoneName, String title) {
		return section(HomeJobsTest.zoneHome(AppHost.launchHome(), zoneName), title);
	}

	/** The view of the first page fragment of that type whose argument has the value, once it shows a list or a message. */
	static View page(FragmentActivity a, Class<? extends Fragment> type, String arg, String value) {
		View[] found = new View[1];
		AppHost.idleUntil(() -> {
			found[0] = find(a.getSupportFragmentManager().getFragments(), type, arg, value);
			return found[0] != null && AppHost.texts(found[0]).size() > 0;
		}, 20000);
		return found[0];
	}

	static View find(List<Fragment> fragments, Class<? extends Fragment> type, String arg, String value) {
		for (Fragment f : fragments) {
			if (type.isInstance(f) && f.getView() != null && f.getArguments() != null && value.equals(String.valueOf(f.getArguments().get(arg)))) return f.getView();
			if (f.isAdded()) {
				View v = find(f.getChildFragmentManager().getFragments(), type, arg, value);
				if (v != null) return v;
			}
		}
		return null;
	}

	static List<String> pageRows(View page) {
		AppHost.idle(1500);
		return rows(AppHost.find(page, RecyclerView.class));
	}

	static void assertHasAll(List<String> texts, List<String> expected) {
		assertFalse(expected.isEmpty());
		for (String t : expected) assertTrue(t + " not in " + texts, texts.contains(t));
	}

	static void assertHasNone(List<String> texts, List<String> unexpected) {
		for (String t : unexpected) assertFalse(t + " in " + texts, texts.contains(t));
	}

	static Predicate<JsonObject> zone(String z) {
		return b -> s(b, "zone").equals(z);
	}

	static Predicate<JsonObject> kind(String k) {
		return b -> s(b, "kind").equals(k);
	}

	static int free(JsonObject b) {
		int n = 0;
		for (com.google.gson.JsonElement c : b.getAsJsonArray("ch")) if (!c.getAsJsonObject().has("p") || c.getAsJsonObject().get("p").getAsInt() == 0) n++;
		return n;
	}

	// ---------------------------------------------------------------- router

	/** A list link whose code the router does not know closes the list screen at once. */
	@Test
	public void unknownListCodeClosesTheScreen() {
		MainNativeActivity home = AppHost.launchHome();
		HomeJobsTest.started(home);
		Util.loadLink(home, home, "dalvatix://no_such_list/romance", "");
		SubCategoryActivity list = AppHost.follow(home, SubCategoryActivity.class);
		assertEquals("no_such_list/romance", list.getIntent().getStringExtra("navigation_subcategory_code"));
		assertTrue(list.isFinishing());
	}

	// ---------------------------------------------------------------- filtered lists

	/** The e-book zone's "전체" list shows the server's e-books (GET epub/all) and no serial novels. */
	@Test
	public void ebookListShowsServerEbooks() {
		SubCategoryActivity list = section("단행본", "전체");
		assertEquals("epub/all", list.getIntent().getStringExtra("navigation_subcategory_code"));
		HomeJobsTest.waitFor(list, titles(kind("epub")).get(0));
		List<String> rows = rows(AppHost.find(list.getWindow().getDecorView(), RecyclerView.class));
		assertHasAll(rows, titles(kind("epub")));
		assertHasNone(rows, titles(kind("novel")));
	}

	/** The remote filter of the search list (adult: excluded) is stored and reloads the list without the adult books. */
	@Test
	public void remoteFilterReloadsListWithoutAdultBooks() {
		SubNativeActivity search = openSearch();
		View page = page(search, FragmentAllNew.class, "category_type", "all/list_search");
		// the list of the BL app's search: the zone's books that are not web comics
		List<String> bl = titles(zone("bl").and(kind("novel")));
		assertHasAll(pageRows(page), bl);

		tap(page, "필터");
		AppHost.idleUntil(() -> popup() != null && popup().isShowing(), 15000);
		PopupWindow filter = popup();
		filter.getContentView().findViewById(R.id.tv_remote_control_adult_off).performClick();
		filter.getContentView().findViewById(R.id.ll_remote_control_close).performClick();
		assertEquals("adult_1", search.getSharedPreferences("ErovelPref", 0).getString("category_all_adult", ""));
		AppHost.idle(3000);
		List<String> rows = pageRows(page);
		assertHasNone(rows, titles(zone("bl").and(b -> b(b, "adult"))));
		assertHasAll(rows, titles(zone("bl").and(kind("novel")).and(b -> !b(b, "adult"))));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static SubNativeActivity openSearch() {
		MainNativeActivity home = AppHost.launchHome();
		HomeJobsTest.started(home);
		home.findViewById(R.id.iv_toolbar_search).performClick();
		return AppHost.follow(home, SubNativeActivity.class);
	}

	/** The genre page's tabs 연재 / 완결 / 무료 list the zone's running books, its finished ones, and those free in every episode. */
	@Test
	public void genreTabsListRunningFinishedAndFreeBooks() {
		SubCategoryActivity genre = section("판타지", "장르");
		List<String> rows = pageRows(page(genre, FragmentAll.class, "type", "serials"));
		assertHasAll(rows, titles(zone("fantasy").and(kind("novel")).and(b -> !b(b, "fin"))));
		assertHasNone(rows, titles(b -> b(b, "fin")));

		tap(genre.getWindow().getDecorView(), "완결");
		rows = pageRows(page(genre, FragmentAll.class, "type", "finished"));
		assertHasAll(rows, titles(zone("fantasy").and(kind("novel")).and(b -> b(b, "fin"))));
		assertHasNone(rows, titles(b -> !b(b, "fin")));

		// no book of the zone is free in every episode
		tap(genre.getWindow().getDecorView(), "무료");
		View free = page(genre, FragmentAll.class, "type", "free");
		AppHost.idleUntil(() -> AppHost.texts(free).contains(genre.getString(R.string.msg_contents_error)), 15000);
		assertHasNone(AppHost.texts(free), titles(zone("fantasy")));
	}

	// ---------------------------------------------------------------- genre and promotion pages

	/** The zone's genre page shows the zone's sections without adult books; its promotion page shows the zone's event. */
	@Test
	public void genreAndPromotionPagesShowZoneContent() {
		ZoneMainActivity zone = HomeJobsTest.zoneHome(AppHost.launchHome(), "로맨스");
		SubCategoryActivity genre = section(zone, "장르");
		View main = page(genre, FragmentGenre.class, "code", "genre/romance");
		List<String> rows = pageRows(main);
		assertTrue(rows.contains("새로 올라온 작품"));
		assertHasAll(rows, titles(zone("romance").and(kind("novel"))));
		assertHasNone(rows, titles(b -> !s(b, "zone").equals("romance") || b(b, "adult")));

		SubCategoryActivity promotion = section(zone, "기획전");
		String event = seedEvent("romance");
		HomeJobsTest.waitFor(promotion, event);
		assertTrue(AppHost.texts(promotion.getWindow().getDecorView()).contains("달빛 아래 계약결혼"));
	}

	static String seedEvent(String zone) {
		for (com.google.gson.JsonElement e : HomeJobsTest.seed().getAsJsonArray("events"))
			if (s(e.getAsJsonObject(), "zone").equals(zone)) return s(e.getAsJsonObject(), "title");
		return null;
	}

	// ---------------------------------------------------------------- rankings

	/**
	 * The zone ranking lists the zone's adult books under the age tab 19세 (the default) and the others by views
	 * under 15세; the halls of fame and the web-comic ranking show theirs.
	 */
	@Test
	public void rankingsListBooksByViews() {
		SubCategoryActivity ranking = section("BL", "랭킹");
		View top = page(ranking, FragmentRanking.class, "index", "0");
		List<String> rows = pageRows(top);
		assertHasAll(rows, titles(zone("bl").and(kind("novel")).and(b -> b(b, "adult"))));
		assertHasNone(rows, titles(b -> !b(b, "adult")));

		tap(top, "15세");
		rows = pageRows(top);
		assertHasNone(rows, titles(b -> b(b, "adult")));
		List<JsonObject> bl = new java.util.ArrayList<>();
		for (com.google.gson.JsonElement e : HomeJobsTest.seed().getAsJsonArray("books"))
			if (zone("bl").and(kind("novel")).test(e.getAsJsonObject()) && !b(e.getAsJsonObject(), "adult")) bl.add(e.getAsJsonObject());
		bl.sort((x, y) -> y.get("views").getAsInt() - x.get("views").getAsInt());
		for (int i = 0; i < 3; i++) assertEquals(String.valueOf(i + 1), rows.get(rows.indexOf(s(bl.get(i), "title")) - 1));

		ZoneMainActivity zone = HomeJobsTest.zoneHome(AppHost.launchHome(), "로맨스");
		SubCategoryActivity halls = section(zone, "명예의 전당");
		List<String> serials = pageRows(page(halls, FragmentRankingAll.class, "index", "0"));
		assertHasAll(serials, titles(kind("novel").and(b -> !b(b, "fin") && b(b, "adult"))));
		assertHasNone(serials, titles(b -> b(b, "fin") || !b(b, "adult")));

		SubCategoryActivity toons = section("웹툰", "랭킹");
		View first = page(toons, FragmentRankingToon.class, "index", "0");
		assertHasAll(pageRows(first), titles(kind("toon").and(zone("romance"))));
	}

	// ---------------------------------------------------------------- exclusive series

	/**
	 * The zone's exclusive page lists the zone's exclusive series only; its card marks the featured book, updated two
	 * days ago and not adult, as new without the adult mark.
	 */
	@Test
	public void monopolyPageListsExclusiveSeries() {
		SubCategoryActivity list = section("로맨스", "독점");
		View page = page(list, FragmentMonopoly.class, "type", "all");
		List<String> rows = pageRows(page);
		assertHasAll(rows, titles(zone("romance").and(kind("novel")).and(b -> b(b, "mono"))));
		assertHasNone(rows, titles(b -> !b(b, "mono")));

		View card = AppHost.find(page, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView;
		assertEquals("달빛 아래 계약결혼", ((TextView) card.findViewById(R.id.tv_item_horizontal_slanting_booktitle)).getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.iv_item_horizontal_slanting_adult).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.iv_item_horizontal_slanting_new).getVisibility());
	}

	// ---------------------------------------------------------------- serials

	/** The zone's serials page lists the zone's running serials under ALL, also under the option "전체", and its finished ones under 完. */
	@Test
	public void serialsPageListsRunningAndFinishedSerials() {
		SubCategoryActivity list = section("판타지", "요일연재");
		List<String> running = titles(zone("fantasy").and(kind("novel")).and(b -> !b(b, "fin") && b.getAsJsonArray("week").size() > 0));
		List<String> finished = titles(zone("fantasy").and(kind("novel")).and(b -> b(b, "fin")));
		List<String> rows = pageRows(page(list, FragmentSerials.class, "position", "0"));
		assertHasAll(rows, running);
		assertHasNone(rows, finished);
		assertHasNone(rows, titles(b -> !s(b, "zone").equals("fantasy")));
		List<String> ends = pageRows(page(list, FragmentSerials.class, "position", "1"));
		assertHasAll(ends, finished);
		assertHasNone(ends, running);

		// the zone option "전체" keeps every serial that came
		tap(list.getWindow().getDecorView(), "전체");
		assertHasAll(pageRows(page(list, FragmentSerials.class, "position", "0")), running);
	}

	// ---------------------------------------------------------------- web comics

	/** The web-comic zone's "전체" list shows every web comic of the server. */
	@Test
	public void webtoonListShowsServerToons() {
		SubCategoryActivity list = section("웹툰", "전체");
		HomeJobsTest.waitFor(list, titles(kind("toon")).get(0));
		List<String> rows = rows(AppHost.find(list.getWindow().getDecorView(), RecyclerView.class));
		assertHasAll(rows, titles(kind("toon")));
		assertHasNone(rows, titles(kind("novel")));
	}

	// ---------------------------------------------------------------- free zone

	/**
	 * The home's depth strip 내일도무료 opens the search on its free zone (the last search tab), whose preview tab
	 * lists every app-zone (BL) book whose first episodes are free but not all.
	 */
	@Test
	public void freeZonePreviewListsPartlyFreeBooks() {
		MainNativeActivity home = AppHost.launchHome();
		HomeJobsTest.started(home);
		tap(home.getWindow().getDecorView(), "내일도무료");
		SubCategoryActivity list = AppHost.follow(home, SubCategoryActivity.class);
		List<String> rows = pageRows(page(list, FragmentFreeZone.class, "type", "sfree"));
		List<String> expected = titles(zone("bl").and(kind("novel")).and(b -> free(b) > 0 && free(b) < b.getAsJsonArray("ch").size()));
		assertTrue(expected.size() > 1);
		assertHasAll(rows, expected);
		assertHasNone(rows, titles(b -> free(b) == 0));
	}

	/** FragmentFree lists the free books handed to it (GET sections/free/{zone}) in its own adapter. */
	@Test
	public void freeTabListsHandedItems() {
		AppHost.launchHome().finish();
		// a native screen without extras: its container is empty
		SubNativeActivity screen = org.robolectric.Robolectric.buildActivity(SubNativeActivity.class,
				new android.content.Intent(RuntimeEnvironment.getApplication(), SubNativeActivity.class)).setup().get();
		CategoryFreeData[] data = new CategoryFreeData[1];
		new CategoryViewClass(screen, screen).getFreeList("romance", "", "", new CategoryViewClass.onFreeDataComlpetedListener() {
			@Override
			public void onComplete(CategoryFreeData d) {
				data[0] = d;
			}

			@Override
			public void onFailure() {
			}
		});
		AppHost.idleUntil(() -> data[0] != null, 15000);
		FragmentFree tab = FragmentFree.newInstance(0);
		tab.setItems(data[0].getResult().getItems());
		screen.getSupportFragmentManager().beginTransaction().replace(R.id.fl_drawer_navigation_main, tab).commitNow();
		List<String> rows = pageRows(tab.getView());
		assertHasAll(rows, titles(zone("romance").and(kind("novel")).and(b -> free(b) > 0)));
	}

	// ---------------------------------------------------------------- non-member home

	/**
	 * On a device where no member has logged in yet, the launcher opens the non-member home: the app zone's (BL)
	 * books with free episodes; it asks twice before leaving.
	 */
	@Test
	public void nonMemberHomeListsFreeBooks() {
		SubCategoryActivity list = AppHost.launchNonMemberHome();
		assertTrue(Constant.ISNONMEMBER);
		String first = titles(zone("bl").and(b -> free(b) > 0 && !s(b, "kind").equals("epub"))).get(0);
		HomeJobsTest.waitFor(list, first);
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("새로 올라온 무료 작품"));

		list.onBackPressed();
		assertFalse(list.isFinishing());
		assertEquals(list.getString(R.string.exit_toast_msg), HomeJobsTest.lastToast());
	}

	// ---------------------------------------------------------------- search

	/** A term typed in the search bar lists the matching books, 20 a page, the next page once scrolled to the end; a term without matches says so. */
	@Test
	public void searchListsMatchesAndReportsNone() {
		SubNativeActivity search = openSearch();
		View page = page(search, FragmentAllNew.class, "category_type", "all/list_search");
		TextView field = search.findViewById(R.id.et_search);

		field.setText("여름");
		search.findViewById(R.id.tv_search_go).performClick();
		AppHost.idle(2000);
		List<String> found = titles(zone("bl").and(kind("novel")).and(b -> s(b, "title").contains("여름")));
		assertTrue(found.size() > 20);
		RecyclerView list = AppHost.find(page, RecyclerView.class);
		// the first page: the header row and 20 books
		assertEquals(1 + 20, list.getAdapter().getItemCount());
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 + found.size(), 15000);
		List<String> rows = pageRows(page);
		assertHasAll(rows, found);

		field.setText("없는검색어");
		search.findViewById(R.id.tv_search_go).performClick();
		AppHost.idle(2000);
		assertTrue(HomeJobsTest.lastToast(), HomeJobsTest.lastToast().contains("[없는검색어]에 대한 검색내용이 없습니다."));
		assertHasNone(pageRows(page), titles(b -> true));
	}
}
