package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.Db.Ch;
import server.Db.Member;
import server.Db.Own;
import server.StubServer.Req;

import static server.StubServer.api;
import static server.StubServer.arr;
import static server.StubServer.b;
import static server.StubServer.obj;
import static server.StubServer.open;
import static server.StubServer.s;
import static server.StubServer.strs;

/**
 * Part of the stand-in for the app's own server (see StubServer): the API host (base .../api/) for the Main, Category, MyInterest, View and
 * MyPocket interfaces, the e-book host (.../epub/), the chat host (.../sms/) and the shelf's chapter list (BookShelfChapterInterface, from the
 * host root).
 * One handler per endpoint; every answer is computed from the seed and what the app recorded.
 */
final class Api {
	private Api() {
	}

	static void routes() {
		// MainInterface
		open("POST", "/api/auth/app", Api::authApp);
		api("POST", "/api/app", Api::postApp);
		api("GET", "/api/app/update", Api::pageUpdate);
		api("GET", "/api/app/navigations", Api::navigations);
		api("GET", "/api/app/aside", Api::aside);
		api("GET", "/api/app/devicead", Api::deviceAd);
		api("GET", "/api/app/writer_home", Api::writerHome);
		api("POST", "/api/pushClickCounter", Api::pushClick);
		api("POST", "/api/appFcmpushUpdate", Api::pushAgree);
		api("POST", "/api/bonuscoupon", Api::bonusCoupon);
		api("GET", "/api/my/bonuscoupon", Api::myBonusCoupons);
		api("POST", "/api/order/oneStore/complete", Api::oneStore);
		api("POST", "/api/auth/join", Api::join);
		api("POST", "/api/auth/social", Api::social);
		api("POST", "/api/auth/login", Api::login);
		api("GET", "/api/auth/logout/{mb_no}", Api::logout);
		api("GET", "/api/auth/validator", Api::validator);
		api("POST", "/api/auth/find/id", Api::findId);
		api("POST", "/api/auth/find/password", Api::findPassword);
		api("GET", "/api/help/terms/{agreement}", Api::terms);
		api("GET", "/api/home/popup", Api::homePopup);
		api("GET", "/api/home/popup_mini", Api::homePopupMini);
		api("GET", "/api/sections/home/{zone}", Api::home);
		// CategoryInterface
		api("GET", "/api/search/{zone}", r -> search(r, "novel"));
		api("GET", "/api/toon_list/{zone}", r -> search(r, "toon"));
		api("GET", "/api/epub/{zone}", r -> search(r, "epub"));
		api("GET", "/api/bp_now", Api::realtime);
		api("GET", "/api/toon_search", Api::toonSearch);
		api("GET", "/api/sections/free/{zone}", Api::freeList);
		api("GET", "/api/sections/newfree", Api::newFree);
		api("GET", "/api/events", Api::events);
		api("GET", "/api/events/{zone}", Api::events);
		api("POST", "/api/tag", Api::tag);
		api("GET", "/api/event/3days", Api::threeDays);
		api("POST", "/api/newb", Api::newUserBooks);
		api("POST", "/api/newb/{genre}", Api::newUserBooks);
		api("GET", "/api/sections/genre/{home}", Api::genreHome);
		api("GET", "/api/sections/promotion/{home}", Api::promotion);
		api("GET", "/api/sections/ranking/{zone}", r -> ranking(r, false));
		api("GET", "/api/sections/ranking_ending/{zone}", r -> ranking(r, true));
		api("GET", "/api/sections/ranking_all", Api::rankingAll);
		api("GET", "/api/sections/ranking_toon/{zone}", Api::rankingToon);
		api("GET", "/api/app/remote_control", Api::remote);
		api("GET", "/api/info/preferenceGenre", Api::preferenceGenre);
		api("GET", "/api/sections/serials/{zone}", Api::serials);
		api("GET", "/api/sections/monopoly/{zone}", Api::monopoly);
		api("POST", "/api/sections/all/{depth}", Api::allList);
		api("GET", "/api/characters/{zone}", Api::characters);
		api("POST", "/api/character/vote", Api::vote);
		api("POST", "/api/character/like", Api::likeCharacter);
		api("GET", "/api/reviews/character", r -> reviews(r, "character", r.p("item_id"), ""));
		api("POST", "/api/review/character", r -> postReview(r, "character", r.p("item_id"), ""));
		api("POST", "/api/review/like", Api::likeReview);
		api("POST", "/api/review/dislike", r -> block(r, false));
		api("POST", "/api/review/mb_reject", r -> block(r, true));
		api("POST", "/api/bookmark/{bid}", Api::bookmark);
		// MyInterestInterface
		api("GET", "/api/bookmarks", r -> favorites(r, false));
		api("GET", "/api/toon_bookmarks", r -> favorites(r, true));
		api("GET", "/api/readings", r -> history(r, false));
		api("GET", "/api/mybuyBook", r -> history(r, true));
		api("GET", "/api/my/giftboxes", Api::giftBoxes);
		api("GET", "/api/my/giftbox", Api::giftBox);
		api("POST", "/api/my/giftbox", Api::giftGet);
		api("POST", "/api/bookmarks", Api::bookmarkBell);
		api("GET", "/api/my/receive/book_notice", Api::noticeSet);
		api("POST", "/api/my/receive/book_notice", Api::noticeSet);
		api("GET", "/api/my/notices", Api::notices);
		// ViewInterface (literal paths before the ones with variables)
		api("GET", "/api/view/reviews", r -> reviews(r, "book", r.p("bid"), r.p("cid")));
		api("POST", "/api/view/review", r -> postReview(r, "book", r.p("bid"), r.p("cid")));
		api("POST", "/api/view/usergrade", Api::userGrade);
		api("GET", "/api/view/coupon_alarm", Api::couponAlarm);
		api("GET", "/api/view/notice/{notice}", Api::noticeView);
		api("GET", "/api/view/purchase_all/{bid}", Api::purchaseAll);
		api("GET", "/api/view/purchase_plus/{bid}", Api::purchaseAll);
		api("GET", "/api/view/livefree/{bid}", Api::liveFree);
		api("GET", "/api/view/viewer/{cid}", r -> viewer(r, false));
		api("GET", "/api/view/toon/viewer/{cid}", r -> viewer(r, true));
		api("GET", "/api/view/toon/viewer_own/{cid}", r -> viewer(r, false));
		api("GET", "/api/view/toon/chapters/{bid}", Api::chapters);
		api("GET", "/api/view/chapters/{bid}/page", Api::chapters);
		api("GET", "/api/view/chapters/{bid}/{cid}", Api::chapters);
		api("GET", "/api/view/chapters/{bid}", Api::chapters);
		api("GET", "/api/view/toon/{bid}", Api::view);
		api("GET", "/api/view/{bid}", Api::view);
		// MyPocketInterface
		api("POST", "/api/mypocket/book", Api::pocketBooks);
		api("POST", "/api/mypocket/episode", Api::pocketEpisodes);
		api("POST", "/api/mypocket/episode/view", Api::pocketView);
		api("POST", "/api/mypocket/episode/sync", Api::pocketView);
		api("GET", "/api/mypocket/devices", Api::devices);
		api("GET", "/api/mypocket/device/reg", Api::deviceReg);
		api("POST", "/api/mypocket/device/del", Api::deviceDel);
		api("POST", "/api/mypocket/history/edit", Api::historyEdit);
		api("POST", "/api/mypocket/history/book", r -> pocketHistory(r, "novel"));
		api("POST", "/api/mypocket/history/episode", Api::historyEpisode);
		api("GET", "/api/mypocket/event", Api::pocketEvent);
		api("POST", "/api/mypocket/own", Api::pocketOwn);
		api("POST", "/api/mypocket/allbuy", Api::pocketAllBuy);
		// EpubInterface (base .../epub/)
		api("GET", "/epub/epub/list_episode", r -> epubList(r, false));
		api("GET", "/epub/epub/mylist_episode", r -> epubList(r, true));
		api("GET", "/epub/epub/list_buy", Api::epubOwned);
		api("GET", "/epub/epub/buy", Api::epubBuy);
		api("POST", "/epub/epub/buyall", Api::epubBuyAll);
		api("GET", "/epub/epub/mylist_book", Api::epubMyBooks);
		api("GET", "/epub/epub/mylist_bookall", r -> pocketHistory(r, "epub"));
		api("POST", "/epub/epub/mylist_book/update", Api::epubUpdate);
		// SmsInterface (base .../sms/)
		api("GET", "/sms/rooms", Api::rooms);
		api("GET", "/sms/setchat", Api::setChat);
		api("GET", "/sms/story", Api::story);
		api("GET", "/sms/chat", Api::chatList);
		api("GET", "/sms/chat/send", Api::chatSend);
		// BookShelfChapterInterface (from the host root)
		api("GET", "/app/app_chapter", Api::appChapter);
	}

	// ================================================================ helpers

	static JsonObject loginFirst(Req r) {
		return r.fail("300", "로그인이 필요합니다.");
	}

	static boolean inZone(JsonObject b, String zone) {
		if (zone == null) return true;
		switch (zone) {
			case "": case "all": case "unit": case "index": case "home": return true;
			case "webtoon": case "toon": case "list_toonsearch": return s(b, "kind").equals("toon");
			case "epub": return s(b, "kind").equals("epub");
			case "ending": case "finished": return b(b, "fin");
			default: return (s(b, "zone").equals(zone) || s(b, "genre").equals(zone)) && !s(b, "kind").equals("toon");
		}
	}

	/** A web comic's zone: its genre zone, or any for webtoon / all. */
	static boolean toonZone(JsonObject b, String zone) {
		return zone.isEmpty() || zone.equals("webtoon") || zone.equals("toon") || zone.equals("all") || zone.matches("\\d+") || s(b, "zone").equals(zone);
	}

	static boolean hit(JsonObject b, Db d, String q) {
		if (q == null || q.isEmpty()) return true;
		String t = q.toLowerCase().replace("#", "");
		if (s(b, "title").toLowerCase().contains(t) || s(b, "wr").toLowerCase().contains(t) || s(b, "desc").toLowerCase().contains(t)) return true;
		for (String tag : strs(b, "tags")) if (tag.toLowerCase().contains(t)) return true;
		return d.genreName(s(b, "genre")).contains(q);
	}

	static JsonObject requests(Req r, String zone) {
		return obj("zone", zone, "page", r.p("page").isEmpty() ? "1" : r.p("page"), "id", r.p("id"), "user_no", r.p("user_no"),
				"wr_no", "", "order", r.p("order"));
	}

	/** SearchData / CategoryFreeData result: info, requests, items of one page. */
	static JsonObject listResult(Req r, List<JsonObject> all, int page, int per, String zone) {
		return obj("info", Db.info(all.size(), page, per), "requests", requests(r, zone),
				"items", r.db.bookList(Db.page(all, page, per), r.member(), r.base()));
	}

	static JsonObject alert(String type, String title, String text, JsonObject... buttons) {
		JsonArray bl = new JsonArray();
		for (JsonObject bt : buttons) bl.add(bt);
		return obj("alert_type", type, "title", title, "text", text, "img", "", "btn_list", bl);
	}

	static JsonObject button(String msg, String type, String link) {
		return obj("msg", msg, "btn_type", type, "link", link, "title", msg);
	}

	static JsonArray one(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	static JsonObject flickings(Req r, String zone) {
		JsonArray items = new JsonArray();
		int n = 0;
		for (JsonElement e : r.db.seed.getAsJsonArray("banners")) {
			JsonObject bn = e.getAsJsonObject();
			if (!zone.isEmpty() && !zone.equals("index") && !zone.equals("all") && !s(bn, "zone").equals(zone)) continue;
			n++;
			items.add(obj("title", s(bn, "title"), "image", r.base() + "/img/banner/" + s(bn, "zone") + "_" + n + ".png",
					"link", s(bn, "link"), "list_opt", "1", "date_end", ""));
		}
		return obj("title", "", "section_code", "flicking." + (zone.isEmpty() ? "index" : zone), "section_type", "type01",
				"section_title", "", "banner_height", "0", "is_open", items.size() > 0, "items", items);
	}

	// ================================================================ MainInterface

	/** App token: app_id must be the app's package name and app_secret the device id the request comes from. */
	static Object authApp(Req r) {
		Db d = r.db;
		String device = r.h(StubServer.H_DEVICE);
		if (!r.p("app_id").equals(s(d.app, "app_id")) || r.p("app_secret").isEmpty() || !r.p("app_secret").equals(device)) {
			return r.fail("403", "앱 인증 정보가 올바르지 않습니다.");
		}
		String t = d.issueToken();
		JsonObject o = r.env(true, "200", "", obj("token", t, "expire", Db.date(d.tokens.get(t))));
		o.addProperty("token", t);
		return o;
	}

	static int cmpVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object postApp(Req r) {
		Db d = r.db;
		JsonObject rec = new JsonObject();
		for (String k : new String[]{"device_id", "os_type", "os_version", "app_type", "app_store", "app_version", "gcm_token", "mb_no"}) rec.addProperty(k, r.p(k));
		rec.addProperty("date", Db.date(Db.now()));
		d.apps.put(r.p("device_id"), rec);
		Member m = d.members.get(r.p("mb_no"));
		if (m != null && !r.p("device_id").isEmpty()) m.device = r.p("device_id");
		String v = r.p("app_version");
		JsonObject version = obj("os_type", r.p("os_type"), "app_type", r.p("app_type"), "last_version", s(d.app, "last_version"),
				"min_version", s(d.app, "min_version"), "app_store_url", s(d.app, "store_url"),
				"is_update", cmpVersion(v, s(d.app, "last_version")) < 0, "is_update_force", cmpVersion(v, s(d.app, "min_version")) < 0,
				"update_message", "새 버전(" + s(d.app, "last_version") + ")이 있습니다. 업데이트하시겠습니까?",
				"update_force_message", "이 버전은 더 이상 지원되지 않습니다. 업데이트 후 이용해 주세요.");
		JsonObject push = obj("status", true, "push_yn", m == null || m.push ? "Y" : "N", "date", Db.date(Db.now()));
		return r.ok(obj("config", obj("baseUrl", r.base(), "apiTokenKey", s(d.app, "enc_key")), "version", version, "push", push));
	}

	static Object pageUpdate(Req r) {
		String path = r.p("path");
		long last = 0;
		for (JsonObject b : r.db.books.values()) if (inZone(b, path)) last = Math.max(last, r.db.updated(b));
		return r.ok(obj("info", obj("date_last", Db.date(last))));
	}

	static final String[][] ZONE_SECTIONS = {
			{"home/%s", "홈"}, {"ranking/%s", "랭킹"}, {"serials/%s", "요일연재"}, {"free/%s", "무료"}, {"monopoly/%s", "독점"},
			{"genre/%s", "장르"}, {"characters/%s", "캐릭터"}, {"promotion/%s", "기획전"}, {"event/%s", "이벤트"}};
	static final String[][] DEPTHS = {
			{"all/list_search", "통합검색"}, {"all/best_pay", "유료 베스트"}, {"all/best_free", "무료 베스트"}, {"all/list_popular", "인기작"},
			{"all/list_review", "리뷰 많은 작품"}, {"all/list_end", "완결작"}, {"all/list_next", "내일도무료"}};

	static Object navigations(Req r) {
		Db d = r.db;
		JsonArray res = new JsonArray();
		List<String[]> zones = new ArrayList<>();
		for (JsonElement e : d.seed.getAsJsonArray("zones")) zones.add(new String[]{s(e.getAsJsonObject(), "code"), s(e.getAsJsonObject(), "name")});
		zones.add(new String[]{"webtoon", "웹툰"});
		zones.add(new String[]{"epub", "단행본"});
		zones.add(new String[]{"unit", "전체"});
		for (String[] z : zones) {
			JsonArray secs = new JsonArray();
			boolean fresh = false;
			for (JsonObject b : d.books(b -> inZone(b, z[0]))) fresh |= Db.now() - d.updated(b) < 3 * Db.DAY;
			String[][] list = z[0].equals("webtoon") ? new String[][]{{"home/webtoon", "홈"}, {"ranking/webtoon", "랭킹"}, {"webtoon/1", "전체"}, {"event/webtoon", "이벤트"}}
					: z[0].equals("epub") ? new String[][]{{"home/epub", "홈"}, {"epub/all", "전체"}}
					: z[0].equals("unit") ? new String[][]{{"all", "검색"}, {"rankall", "명예의 전당"}, {"free/all", "내일도무료"}, {"ranking/ending", "완결 랭킹"}, {"sms", "채팅 스토리"}, {"event", "이벤트"}}
					: ZONE_SECTIONS;
			for (String[] sec : list) {
				String code = String.format(sec[0], z[0]);
				JsonArray depth = new JsonArray();
				if (code.equals("all")) for (String[] dp : DEPTHS) depth.add(obj("depth_code", dp[0], "depth_title", dp[1], "color", "",
						"link_type", "category", "link", dp[0], "is_open", true, "is_option_order", true, "is_tab_show", true));
				// Event sections come as the event links that the app opens (dalvatix://event[/zone]).
				boolean event = code.equals("event") || code.startsWith("event/");
				secs.add(obj("section_code", code, "section_title", sec[1], "link_type", event ? "web" : "category", "link", event ? "dalvatix://" + code : code,
						"is_new", fresh && sec[0].startsWith("home"),
						"is_open", true, "is_open_index", true, "is_open_zone", true, "adult_level", code.contains("adult") ? "19" : "0",
						"depth_code", depth.size() > 0 ? code : "", "depth_list", depth));
			}
			// The sections common to every zone ("unit" is the app's code for the integrated home) come as entries without a
			// zone code: the app shows them as single-section rows, not as a zone with a home of its own.
			if (z[0].equals("unit")) for (JsonElement sec : secs) res.add(obj("zone_code", "", "zone_name", "", "zone_value", "", "section_list", one(sec)));
			else res.add(obj("zone_code", z[0], "zone_name", z[1], "zone_value", z[0], "section_list", secs));
		}
		JsonObject o = r.env(true, "200", "", res);
		o.addProperty("depth_cfree", true);
		o.addProperty("cover_adult", true);
		return o;
	}

	static Object aside(Req r) {
		Db d = r.db;
		Member m = d.members.get(r.p("mb_no"));
		if (m == null) m = r.member();
		JsonArray menus = new JsonArray();
		int gifts = 0;
		if (m != null) for (JsonObject g : d.giftsOf(m)) if (!m.giftsGot.contains(s(g, "id"))) gifts++;
		menus.add(obj("icon", r.base() + "/img/icon/home.png", "title", "홈", "link", "dalvatix://index", "is_new", false, "is_open", true));
		menus.add(obj("icon", r.base() + "/img/icon/library.png", "title", "내 서재", "link", "dalvatix://myinterest/favorite", "is_new", false, "is_open", true));
		menus.add(obj("icon", r.base() + "/img/icon/member.png", "title", "내 정보", "link", r.base() + "/member/info", "is_new", false, "is_open", m != null));
		menus.add(obj("icon", r.base() + "/img/icon/gift.png", "title", "선물함", "link", "dalvatix://myinterest/gift", "is_new", gifts > 0, "is_open", m != null));
		menus.add(obj("icon", r.base() + "/img/icon/coupon.png", "title", "쿠폰 충전", "link", r.base() + "/order/coupon", "is_new", false, "is_open", true));
		menus.add(obj("icon", r.base() + "/img/icon/coupon.png", "title", "보너스 쿠폰", "link", "dalvatix://bonuscoupon", "is_new", false, "is_open", m != null));
		menus.add(obj("icon", r.base() + "/img/icon/event.png", "title", "이벤트", "link", "dalvatix://event", "is_new", false, "is_open", true));
		menus.add(obj("icon", r.base() + "/img/icon/store.png", "title", "스토어", "link", r.base() + "/store", "is_new", false, "is_open", true));
		return r.ok(obj("member_info", m == null ? new JsonObject() : d.memberInfo(m, r.base(), false), "menus", menus,
				"a_time", obj("a_time_yn", "N", "a_stime", "", "a_etime", "")));
	}

	static Object deviceAd(Req r) {
		JsonObject rec = r.db.apps.computeIfAbsent(r.h(StubServer.H_DEVICE), k -> new JsonObject());
		rec.addProperty("device_ad", r.p("device_ad"));
		return r.ok(obj("device_ad", r.p("device_ad")));
	}

	static Object writerHome(Req r) {
		Db d = r.db;
		String id = r.p("mb_id");
		Member w = d.byLoginId(id);
		if (w == null || !w.writer) return r.fail("404", "작가 회원이 아닙니다.");
		List<JsonObject> mine = d.books(b -> s(b, "wr_id").equalsIgnoreCase(id));
		return r.ok(obj("link", r.base() + "/writer/home", "items", d.bookList(mine, w, r.base())));
	}

	static Object pushClick(Req r) {
		r.db.pushClicks.merge(r.p("gid"), 1, Integer::sum);
		return r.ok(obj("gid", r.p("gid"), "count", String.valueOf(r.db.pushClicks.get(r.p("gid")))));
	}

	static Object pushAgree(Req r) {
		Member m = r.member();
		String yn = r.p("push").equalsIgnoreCase("Y") ? "Y" : "N";
		if (m != null) m.push = yn.equals("Y");
		return obj("status", m != null, "code", m != null ? "200" : "300", "message", m != null ? "" : "로그인이 필요합니다.",
				"push_yn", yn, "date", Db.date(Db.now()));
	}

	static Object bonusCoupon(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonArray out = new JsonArray();
		List<String> wanted = new ArrayList<>();
		for (String e : r.p("eid").split(",")) if (!e.trim().isEmpty()) wanted.add(e.trim());
		String code = r.p("coupon_name");
		if (wanted.isEmpty() && code.isEmpty()) return r.fail("400", "쿠폰 번호를 입력해 주세요.");
		boolean found = false;
		for (JsonElement e : d.seed.getAsJsonArray("bonus_coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (!wanted.contains(s(c, "eid")) && !(!code.isEmpty() && s(c, "code").equalsIgnoreCase(code))) continue;
			found = true;
			JsonObject j = d.coupon(c, m);
			if (d.until(c) < Db.now()) {
				j.addProperty("status", false);
				j.addProperty("message", "사용 기간이 지난 쿠폰입니다.");
			} else if (m.coupons.contains(s(c, "eid"))) {
				j.addProperty("status", false);
				j.addProperty("message", "이미 발급받은 쿠폰입니다.");
			} else {
				m.coupons.add(s(c, "eid"));
				j.addProperty("mine", true);
				j.addProperty("message", "쿠폰이 발급되었습니다.");
			}
			out.add(j);
		}
		if (!found) {
			JsonObject o = r.fail("404", "존재하지 않는 쿠폰 번호입니다.");
			o.add("result", obj("coupons", new JsonArray(), "alert_lists", new JsonArray()));
			return o;
		}
		return r.ok(obj("coupons", out, "alert_lists", new JsonArray()));
	}

	static Object myBonusCoupons(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonArray out = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("bonus_coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (!m.coupons.contains(s(c, "eid"))) continue;
			List<JsonObject> bks = new ArrayList<>();
			for (String bid : strs(c, "bids")) if (d.books.containsKey(bid)) bks.add(d.books.get(bid));
			out.add(obj("title", s(c, "title"), "coupon", s(c, "discount") + "% 할인", "expire", Db.date(d.until(c)), "items", d.bookList(bks, m, r.base())));
		}
		return r.ok(obj("coupons", out));
	}

	/** The in-app billing completion: the billing stand-in never confirms a payment. */
	static Object oneStore(Req r) {
		JsonObject o = r.fail("402", "결제가 확인되지 않았습니다. (결제 대행 미연동)");
		o.add("result", obj("paid", false, "value", r.p("value")));
		return o;
	}

	static String checkField(Db d, String op, String value) {
		switch (op) {
			case "login_id":
				// An SNS sign-up's id is the account's e-mail address.
				if (!value.matches("[A-Za-z0-9_]{4,20}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "아이디는 영문, 숫자 4~20자로 입력해 주세요.";
				return d.byLoginId(value) != null ? "이미 사용 중인 아이디입니다." : "";
			case "nickname":
				if (value.length() < 2 || value.length() > 12) return "닉네임은 2~12자로 입력해 주세요.";
				for (Member m : d.members.values()) if (m.nick.equals(value)) return "이미 사용 중인 닉네임입니다.";
				return "";
			case "email":
				if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "이메일 형식이 올바르지 않습니다.";
				for (Member m : d.members.values()) if (m.email.equalsIgnoreCase(value)) return "이미 가입된 이메일입니다.";
				return "";
			case "password":
				return value.length() < 8 ? "비밀번호는 8자 이상 입력해 주세요." : "";
			default:
				return "";
		}
	}

	static Object validator(Req r) {
		String msg = checkField(r.db, r.p("operation"), r.p("value"));
		return r.env(msg.isEmpty(), msg.isEmpty() ? "200" : "409", msg, null);
	}

	static Object join(Req r) {
		Db d = r.db;
		String id = r.p("login_id"), pw = r.p("login_password");
		String provider = r.p("provider").equals("dalvatix") ? "" : r.p("provider"); // "dalvatix": an id sign-up
		for (String[] f : new String[][]{{"login_id", id}, {"nickname", r.p("nickname")}, {"email", r.p("email")}, {"password", pw}}) {
			if (!provider.isEmpty() && f[0].equals("password")) continue;
			String msg = checkField(d, f[0], f[1]);
			if (!msg.isEmpty()) return r.fail("409", msg);
		}
		if (provider.isEmpty() && !pw.equals(r.p("login_password_check"))) return r.fail("409", "비밀번호가 일치하지 않습니다.");
		Member m = new Db.Member();
		m.mbNo = String.valueOf(10000 + d.members.size() + 1);
		while (d.members.containsKey(m.mbNo)) m.mbNo = String.valueOf(Integer.parseInt(m.mbNo) + 1);
		m.id = id;
		m.pw = provider.isEmpty() ? Db.sha256(pw) : ""; // an SNS member logs in through the provider only
		m.nick = r.p("nickname");
		m.email = r.p("email");
		m.phone = r.p("phone");
		m.birth = "";
		m.sex = "";
		m.device = r.p("device_id");
		m.receive = r.p("is_receive").equals("1") || r.p("is_receive").equalsIgnoreCase("Y") || r.p("res_slide").equals("1");
		m.push = !r.p("is_sms_push").equalsIgnoreCase("N");
		m.provider = provider;
		m.providerToken = r.p("provider_token");
		m.joined = Db.now();
		d.members.put(m.mbNo, m);
		d.login(m);
		return r.ok(obj("member_info", d.memberInfo(m, r.base(), true), "rlink", r.base() + "/auth/signup_end"));
	}

	static Object social(Req r) {
		Db d = r.db;
		for (Member m : d.members.values()) {
			if (!m.provider.isEmpty() && m.provider.equals(r.p("provider")) && m.providerToken.equals(r.p("provider_token"))) {
				d.login(m);
				return r.ok(obj("member_info", d.memberInfo(m, r.base(), true)));
			}
		}
		return r.ok(obj("member_info", obj("message", "가입되지 않은 " + r.p("provider") + " 계정입니다. 회원가입 후 이용해 주세요.",
				"provider", r.p("provider"), "provider_email", r.p("provider_email"), "provider_name", r.p("provider_name"))));
	}

	static Object login(Req r) {
		Db d = r.db;
		Member m = d.byLoginId(r.p("login_id"));
		if (m == null || !m.pw.equals(Db.sha256(r.p("login_password")))) return r.fail("403", "아이디 또는 비밀번호가 올바르지 않습니다.");
		d.login(m);
		return r.ok(obj("member_info", d.memberInfo(m, r.base(), true), "rlink", r.p("rlink")));
	}

	static Object logout(Req r) {
		Member m = r.db.members.get(r.v("mb_no"));
		if (m == null) return r.fail("404", "회원 정보가 없습니다.");
		m.session = "";
		m.webToken = "";
		return r.ok(obj("mb_no", m.mbNo));
	}

	static Object findId(Req r) {
		for (Member m : r.db.members.values()) if (!m.email.isEmpty() && m.email.equalsIgnoreCase(r.p("email"))) {
			String id = m.id.length() <= 3 ? m.id : m.id.substring(0, 3) + "*".repeat(m.id.length() - 3);
			return r.env(true, "200", "가입하신 아이디는 " + id + " 입니다.", obj("login_id", id));
		}
		return r.fail("404", "해당 이메일로 가입된 아이디가 없습니다.");
	}

	static Object findPassword(Req r) {
		Member m = r.db.byLoginId(r.p("login_id"));
		if (m == null || !m.email.equalsIgnoreCase(r.p("email"))) return r.fail("404", "아이디와 이메일이 일치하는 회원이 없습니다.");
		return r.env(true, "200", m.email + " 주소로 비밀번호 재설정 안내를 보냈습니다.", obj("email", m.email, "reset", true));
	}

	static Object terms(Req r) {
		JsonObject t = r.db.seed.getAsJsonObject("terms");
		String key = r.v("agreement");
		if (!t.has(key)) return r.fail("404", "약관을 찾을 수 없습니다.");
		return r.ok(obj("content", s(t, key).replace("\n", "<br>")));
	}

	static Object homePopup(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonArray items = new JsonArray();
		for (JsonObject g : d.giftsOf(m)) {
			if (m.giftsGot.contains(s(g, "id"))) continue;
			items.add(giftItem(r, g, m));
		}
		return r.ok(obj("info", obj("popup_title", items.size() > 0 ? "선물이 도착했습니다" : "", "closeday", "1"), "item", items));
	}

	static JsonObject giftBook(Req r, String bid) {
		JsonObject b = r.db.books.get(bid);
		if (b == null) return obj("img", "", "title", "", "n_name", "", "adult", "N", "type", "", "zone", "");
		String type = b(b, "mono") ? "monopoly" : strs(b, "week").isEmpty() ? "" : "week";
		return obj("img", r.base() + "/img/cover/" + bid + ".png", "title", s(b, "title"), "n_name", s(b, "wr"),
				"adult", b(b, "adult") ? "Y" : "N", "type", type, "zone", s(b, "zone"));
	}

	static JsonObject giftItem(Req r, JsonObject g, Member m) {
		long until = r.db.until(g);
		String bid = s(g, "bid").isEmpty() && !strs(g, "bids").isEmpty() ? strs(g, "bids").get(0) : s(g, "bid");
		return obj("gift_type", s(g, "type"), "date_expire", Db.date(until), "book_info", giftBook(r, bid),
				"date_code", one(obj("text1", "~" + Db.dotDate(until), "text1_code", "#888888", "text2", " 까지", "text2_code", "#888888")),
				"sub_code", one(obj("text1", s(g, "title"), "text1_code", "#333333", "text2", "", "text2_code", "#333333")),
				"sub_titles", one(obj("text", s(g, "content"), "color_code", "666666", "color_text", s(g, "content"))));
	}

	static Object homePopupMini(Req r) {
		JsonObject best = null;
		for (JsonElement e : r.db.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (r.db.until(ev) < Db.now()) continue;
			if (best == null || r.db.ago(ev) > r.db.ago(best)) best = ev;
		}
		if (best == null) return r.fail("404", "진행 중인 이벤트가 없습니다.");
		return r.ok(obj("link_data", obj("link", r.base() + "/event/" + s(best, "id"), "toast_text", s(best, "title"),
				"image", r.base() + "/img/event/" + s(best, "id") + "_mini.png")));
	}

	/** MainHomeResultData for the home (zone "index") or a zone's home; adult books only when asked. */
	static JsonObject homeResult(Req r, String zone, boolean adult) {
		Db d = r.db;
		Member m = r.member();
		JsonArray sections = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("home")) {
			JsonObject spec = e.getAsJsonObject();
			String rule = s(spec, "rule");
			Predicate<JsonObject> p = b -> inZone(b, zone) && (adult || !b(b, "adult"));
			switch (rule) {
				case "monopoly": p = p.and(b -> b(b, "mono")); break;
				case "free": p = p.and(b -> d.freeCount(b) > 0 && !s(b, "kind").equals("epub")); break;
				case "finished": p = p.and(b -> b(b, "fin")); break;
				case "toon": p = p.and(b -> s(b, "kind").equals("toon")); break;
				case "epub": p = p.and(b -> s(b, "kind").equals("epub")); break;
				default:
			}
			List<JsonObject> l = d.books(p);
			d.sort(l, rule.equals("update") ? "update" : "hit");
			l = Db.page(l, 1, StubServer.i(spec, "limit"));
			if (l.isEmpty()) continue;
			String code = "section." + (zone.isEmpty() ? "index" : zone) + "." + s(spec, "code");
			JsonObject sec = obj("section_next_code", "", "section_code", code, "section_type", s(spec, "type"), "section_title", s(spec, "title"),
					"section_time", Db.date(d.updated(l.get(0))), "section_label", "", "section_more_link", moreLink(rule, zone),
					"section_comment", "", "is_tab", spec.has("tabs"), "is_tab_random", false, "section_epub", b(spec, "epub"),
					"items", d.bookList(l, m, r.base()));
			if (spec.has("tabs")) {
				sec.add("tabs", rankTabs(r, zone, null));
				sec.add("tabs_none", rankTabs(r, zone, false));
				sec.add("tabs_adult", rankTabs(r, zone, true));
				sec.addProperty("section_type", "type22");
			}
			sections.add(sec);
		}
		JsonArray popup = new JsonArray(), bannerItems = new JsonArray();
		JsonArray popItems = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (d.until(ev) < Db.now() || !(inZoneEvent(ev, zone))) continue;
			String link = r.base() + "/event/" + s(ev, "id");
			String img = r.base() + "/img/event/" + s(ev, "id") + ".png";
			popItems.add(obj("title", s(ev, "title"), "link_type", "web", "link", link, "image", img, "popup_key", "event_" + s(ev, "id"), "expire_day", "1"));
			bannerItems.add(obj("image", r.base() + "/img/event/" + s(ev, "id") + "_banner.png", "link", link));
		}
		if (popItems.size() > 0) popup.add(obj("section_code", "popup." + zone, "section_type", "popup", "section_title", "이벤트", "items", popItems));
		JsonArray banner = new JsonArray();
		if (bannerItems.size() > 0) banner.add(obj("items", bannerItems));
		return obj("flickings", flickings(r, zone), "sections", sections, "popup", popup, "banner", banner);
	}

	static boolean inZoneEvent(JsonObject ev, String zone) {
		return zone.isEmpty() || zone.equals("index") || zone.equals("all") || s(ev, "zone").equals(zone);
	}

	static String moreLink(String rule, String zone) {
		String z = zone.isEmpty() || zone.equals("index") ? "romance" : zone;
		switch (rule) {
			case "ranking": return "ranking/" + z;
			case "monopoly": return "monopoly/" + z;
			case "free": return "free/" + z;
			case "finished": return "ranking/ending";
			case "toon": return "webtoon/1";
			case "epub": return "epub/all";
			default: return "all/list_search";
		}
	}

	/** TabsData per zone: the zone's most viewed books (all, without adult, adult only). */
	static JsonArray rankTabs(Req r, String zone, Boolean adult) {
		Db d = r.db;
		JsonArray tabs = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("zones")) {
			String z = s(e.getAsJsonObject(), "code");
			if (!inZoneTab(zone, z)) continue;
			List<JsonObject> l = d.books(b -> s(b, "zone").equals(z) && (adult == null || b(b, "adult") == adult));
			d.sort(l, "hit");
			tabs.add(obj("title", s(e.getAsJsonObject(), "name"), "more_link", "ranking/" + z, "items", d.ranked(Db.page(l, 1, 5), r.member(), r.base(), 0)));
		}
		return tabs;
	}

	static boolean inZoneTab(String zone, String z) {
		return zone.isEmpty() || zone.equals("index") || zone.equals("all") || zone.equals(z);
	}

	static Object home(Req r) {
		String zone = r.v("zone");
		if (!zone.equals("index") && zoneUnknown(r.db, zone)) return r.fail("404", "존재하지 않는 영역입니다.");
		return r.ok(homeResult(r, zone.equals("index") ? "" : zone, true));
	}

	static boolean zoneUnknown(Db d, String zone) {
		if (zone.equals("webtoon") || zone.equals("epub") || zone.equals("ending")) return false;
		return d.zoneName(zone).isEmpty();
	}

	// ================================================================ CategoryInterface

	/** Filters of the search / list endpoints: featured, is_adult, is_payable, is_finished, is_50, subjects, subcode, q. */
	static List<JsonObject> filtered(Req r, String kind, String zone) {
		Db d = r.db;
		String q = r.p("q"), subjects = r.p("subjects"), subcode = r.p("subcode");
		List<JsonObject> l = d.books(b -> (kind == null || s(b, "kind").equals(kind)) && ("toon".equals(kind) ? toonZone(b, zone) : inZone(b, zone)) && hit(b, d, q)
				&& flag(r.p("is_adult"), b(b, "adult")) && flag(r.p("is_finished"), b(b, "fin"))
				&& flag(r.p("is_payable"), d.freeCount(b) < d.chaptersOf.get(s(b, "bid")).size())
				&& flag(r.p("featured"), b(b, "mono")) && flag(r.p("is_50"), d.freeCount(b) * 2 >= d.chaptersOf.get(s(b, "bid")).size())
				&& (subjects.isEmpty() || List.of(subjects.split(",")).contains(s(b, "genre")))
				&& (subcode.isEmpty() || subcode.equals(s(b, "genre")) || inZone(b, subcode) || hit(b, d, subcode)));
		String order = r.p("order");
		l.removeIf(b -> !Db.keeps(b, order));
		d.sort(l, order);
		return l;
	}

	/** A Y/N (on/off, 1/0) filter: empty keeps everything. */
	static boolean flag(String f, boolean v) {
		if (f == null || f.isEmpty() || f.equals("all")) return true;
		boolean want = f.equalsIgnoreCase("Y") || f.equals("1") || f.equalsIgnoreCase("on") || f.equalsIgnoreCase("true");
		return want == v;
	}

	static Object search(Req r, String kind) {
		String zone = r.v("zone");
		List<JsonObject> l = filtered(r, kind.equals("novel") ? null : kind, kind.equals("epub") && zone.equals("epub") ? "" : zone);
		if (kind.equals("novel")) l.removeIf(b -> s(b, "kind").equals("toon"));
		return r.ok(listResult(r, l, r.num("page", 1), 20, zone));
	}

	/** Real-time ranking: most views recorded on the server first, then all-time views. */
	static Object realtime(Req r) {
		Db d = r.db;
		Map<String, Integer> recent = new LinkedHashMap<>();
		long since = Db.now() - Db.DAY;
		for (Member m : d.members.values())
			for (Map.Entry<String, Long> e : m.readings.entrySet())
				if (e.getValue() > since && d.chapters.containsKey(e.getKey())) recent.merge(d.chapters.get(e.getKey()).bid, 1, Integer::sum);
		List<JsonObject> l = d.books(b -> !b(b, "adult"));
		l.sort(Comparator.comparing((JsonObject b) -> -recent.getOrDefault(s(b, "bid"), 0)).thenComparing(b -> -d.views(b)));
		JsonObject res = listResult(r, l, 1, 10, "");
		res.add("items", d.ranked(Db.page(l, 1, 10), r.member(), r.base(), 0));
		return r.ok(res);
	}

	static Object toonSearch(Req r) {
		List<JsonObject> l = filtered(r, "toon", "");
		return r.ok(listResult(r, l, r.num("page", 1), 20, "webtoon"));
	}

	static Object freeList(Req r) {
		Db d = r.db;
		String zone = r.v("zone");
		List<JsonObject> l = d.books(b -> inZone(b, zone) && d.freeCount(b) > 0 && !s(b, "kind").equals("epub"));
		d.sort(l, r.p("sort").isEmpty() ? "update" : r.p("sort"));
		JsonObject res = listResult(r, l, 1, 50, zone);
		res.add("flickings", flickings(r, zone));
		return r.ok(res);
	}

	/** Free zone tabs: free = free chapters now, sfree = preview (first chapters free), nfree / cfree = next-day free (serials). */
	static Object newFree(Req r) {
		Db d = r.db;
		String tab = r.p("tab"), zone = r.p("zone");
		Predicate<JsonObject> p = b -> inZone(b, zone) && d.freeCount(b) > 0 && !s(b, "kind").equals("epub");
		if (tab.equals("sfree")) p = p.and(b -> d.freeCount(b) < d.chaptersOf.get(s(b, "bid")).size());
		else if (tab.equals("nfree") || tab.equals("cfree")) p = p.and(b -> !b(b, "fin") && !strs(b, "week").isEmpty());
		List<JsonObject> l = d.books(p);
		d.sort(l, "update");
		// A page size of 0 or less means the default page.
		int per = r.num("pagepernum", 20);
		JsonObject res = listResult(r, l, r.num("page", 1), per > 0 ? per : 20, zone);
		res.add("flickings", flickings(r, zone));
		return r.ok(res);
	}

	static Object events(Req r) {
		Db d = r.db;
		String zone = r.v("zone");
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : d.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (zone.isEmpty() || zone.equals("all") || s(ev, "zone").equals(zone) || List.of(zone.split("/")).contains(s(ev, "zone"))) l.add(ev);
		}
		l.sort(Comparator.comparing((JsonObject ev) -> d.until(ev) < Db.now()).thenComparing(ev -> -d.ago(ev)));
		int page = r.num("page", 1);
		JsonArray items = new JsonArray();
		for (JsonObject ev : Db.page(l, page, 10))
			items.add(obj("type", "view", "file_banner", r.base() + "/img/event/" + s(ev, "id") + "_banner.png",
					"link", r.base() + "/event/" + s(ev, "id"), "end", d.until(ev) < Db.now(), "title", s(ev, "title")));
		return r.ok(obj("info", obj("totalCount", String.valueOf(l.size())), "items", items));
	}

	static Object tag(Req r) {
		Db d = r.db;
		String tag = r.p("tag").replace("#", "").trim();
		boolean toon = r.p("toon").equals("1");
		List<JsonObject> l = d.books(b -> strs(b, "tags").contains(tag) && (s(b, "kind").equals("toon") == toon));
		d.sort(l, "hit");
		return r.ok(listResult(r, l, r.num("page", 1), 20, "tag"));
	}

	static Object threeDays(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonArray list = new JsonArray();
		for (JsonObject b : d.books(b -> b(b, "three"))) {
			JsonObject bj = d.book(b, m, r.base());
			list.add(obj("last_view_cid", s(bj, "last_view_cid"), "bid", s(b, "bid"), "cover", s(bj, "cover"), "title", s(b, "title"),
					"chapter_count_free", s(bj, "chapter_count_free")));
		}
		return r.ok(obj("bookList", list));
	}

	/** Non-member home: books whose first chapters are free, the newest highlighted. */
	static Object newUserBooks(Req r) {
		Db d = r.db;
		String genre = r.v("genre");
		List<JsonObject> l = d.books(b -> d.freeCount(b) > 0 && !s(b, "kind").equals("epub") && (genre.isEmpty() || inZone(b, genre)));
		d.sort(l, "hit");
		int per = Math.max(1, r.num("pagepernum", 20));
		JsonObject res = listResult(r, l, r.num("page", 1), per, genre);
		List<JsonObject> fresh = new ArrayList<>(l);
		d.sort(fresh, "update");
		res.add("sections", obj("section_type_new", "type01", "section_title", "새로 올라온 무료 작품",
				"section_color", obj("romance", "#FF6F8F", "fantasy", "#5B7CFF", "bl", "#8E5BFF"),
				"items", d.bookList(Db.page(fresh, 1, 3), r.member(), r.base())));
		return r.ok(res);
	}

	/** Genre page: "romance" (no adult books) or "romance_adult" (with them). */
	static Object genreHome(Req r) {
		String home = r.v("home");
		boolean adult = home.endsWith("_adult");
		String zone = adult ? home.substring(0, home.length() - 6) : home;
		if (zoneUnknown(r.db, zone)) return r.fail("404", "존재하지 않는 장르입니다.");
		return r.ok(homeResult(r, zone, adult));
	}

	/** Promotion page: the zone's exclusive and event books. */
	static Object promotion(Req r) {
		Db d = r.db;
		String zone = r.v("home");
		if (zoneUnknown(d, zone)) return r.fail("404", "존재하지 않는 기획전입니다.");
		JsonArray sections = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (!s(ev, "zone").equals(zone) || d.until(ev) < Db.now()) continue;
			List<JsonObject> l = d.books(b -> s(b, "bid").equals(s(ev, "bid")));
			sections.add(obj("section_code", "promotion." + zone + "." + s(ev, "id"), "section_type", "type07", "section_title", s(ev, "title"),
					"section_comment", s(ev, "content"), "section_more_link", r.base() + "/event/" + s(ev, "id"), "is_tab", false,
					"items", d.bookList(l, r.member(), r.base())));
		}
		List<JsonObject> mono = d.books(b -> s(b, "zone").equals(zone) && b(b, "mono"));
		if (!mono.isEmpty()) sections.add(obj("section_code", "promotion." + zone + ".monopoly", "section_type", "type06", "section_title", "독점 연재",
				"section_more_link", "monopoly/" + zone, "is_tab", false, "items", d.bookList(mono, r.member(), r.base())));
		return r.ok(obj("flickings", flickings(r, zone), "sections", sections, "popup", new JsonArray(), "banner", new JsonArray()));
	}

	/** tab: top (views), free (free chapters), finished, new (registered lately); gap: day/week/month by update window. */
	static Object ranking(Req r, boolean ending) {
		Db d = r.db;
		String zone = r.v("zone"), tab = r.p("tab"), gap = r.p("gap");
		long window = gap.contains("day") ? Db.DAY : gap.contains("week") ? 7 * Db.DAY : gap.contains("month") ? 30 * Db.DAY : 0;
		Predicate<JsonObject> p = b -> inZone(b, zone) && !s(b, "kind").equals("epub");
		if (ending || tab.equals("finished") || tab.equals("end")) p = p.and(b -> b(b, "fin"));
		if (tab.equals("free")) p = p.and(b -> d.freeCount(b) > 0);
		if (tab.equals("new")) p = p.and(b -> Db.now() - d.ago(b) < 60 * Db.DAY);
		List<JsonObject> l = d.books(p);
		d.sort(l, r.p("order").isEmpty() ? "hit" : r.p("order"));
		if (window > 0) l.sort(Comparator.comparing((JsonObject b) -> Db.now() - d.updated(b) > window));
		return rankingResult(r, l, zone);
	}

	static Object rankingResult(Req r, List<JsonObject> l, String zone) {
		l.removeIf(b -> !Db.keeps(b, r.p("order")));
		int page = r.num("page", 1);
		JsonObject res = obj("info", Db.info(l.size(), page, 20), "requests", requests(r, zone),
				"items", r.db.ranked(Db.page(l, page, 20), r.member(), r.base(), (Math.max(page, 1) - 1) * 20));
		List<JsonObject> rookies = r.db.books(b -> inZone(b, zone) && Db.now() - r.db.ago(b) < 14 * Db.DAY);
		JsonArray sr = new JsonArray();
		if (!rookies.isEmpty()) sr.add(obj("section_code", "superrookie." + zone, "section_title", "슈퍼루키", "section_label", "NEW",
				"section_comment", "최근 2주 안에 시작한 작품", "section_more_link", "", "section_type", "type02", "is_tab", false,
				"item_type", "book", "items", r.db.bookList(rookies, r.member(), r.base())));
		res.add("superRookie", sr);
		return r.ok(res);
	}

	static Object rankingAll(Req r) {
		Db d = r.db;
		String ending = r.p("ending");
		List<JsonObject> l = d.books(b -> !s(b, "kind").equals("epub") && (ending.isEmpty() || flag(ending, b(b, "fin"))));
		d.sort(l, r.p("order").isEmpty() ? "hit" : r.p("order"));
		return rankingResult(r, l, "all");
	}

	static Object rankingToon(Req r) {
		Db d = r.db;
		String zone = r.v("zone");
		List<JsonObject> l = d.books(b -> s(b, "kind").equals("toon") && toonZone(b, zone));
		d.sort(l, r.p("order").isEmpty() ? "hit" : r.p("order"));
		return rankingResult(r, l, zone);
	}

	static Object remote(Req r) {
		Db d = r.db;
		JsonArray sub = new JsonArray();
		for (JsonElement z : d.seed.getAsJsonArray("zones")) {
			JsonArray list = new JsonArray();
			for (JsonElement g : d.seed.getAsJsonArray("genres"))
				if (s(g.getAsJsonObject(), "zone").equals(s(z.getAsJsonObject(), "code")))
					list.add(obj("genre_code", s(g.getAsJsonObject(), "code"), "genre_name", s(g.getAsJsonObject(), "name")));
			sub.add(obj("parent_name", s(z.getAsJsonObject(), "name"), "list", list));
		}
		return r.ok(obj("sub_genre", sub));
	}

	static Object preferenceGenre(Req r) {
		JsonArray items = new JsonArray();
		for (JsonElement g : r.db.seed.getAsJsonArray("genres")) items.add(obj("key", s(g.getAsJsonObject(), "code"), "value", s(g.getAsJsonObject(), "name")));
		return r.ok(obj("items", items));
	}

	/** Serials: books with weekdays, and finished ones (not e-books); the flicking banner shows today's. */
	static Object serials(Req r) {
		Db d = r.db;
		String zone = r.v("zone");
		List<JsonObject> l = d.books(b -> inZone(b, zone) && !s(b, "kind").equals("epub") && (b(b, "fin") || !strs(b, "week").isEmpty()));
		d.sort(l, "update");
		String today = new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1];
		List<JsonObject> todays = new ArrayList<>(l);
		todays.removeIf(b -> !strs(b, "week").contains(today));
		JsonObject fl = flickings(r, zone);
		fl.add("items", d.bookList(todays, r.member(), r.base()));
		return r.ok(obj("flickings", fl, "items", d.bookList(l, r.member(), r.base())));
	}

	static Object monopoly(Req r) {
		Db d = r.db;
		String zone = r.v("zone"), tab = r.p("tab");
		List<JsonObject> l = d.books(b -> inZone(b, zone) && b(b, "mono"));
		if (tab.equals("event")) l.removeIf(b -> d.freeCount(b) == 0);
		d.sort(l, r.p("order").isEmpty() ? "update" : r.p("order"));
		int page = r.num("page", 1);
		JsonObject sec = obj("section_code", "monopoly." + zone, "section_type", "type06", "section_title", "독점 연재", "is_tab", false,
				"items", d.bookList(Db.page(l, 1, 3), r.member(), r.base()));
		return r.ok(obj("info", Db.info(l.size(), page, 20), "requests", requests(r, zone), "sections", sec,
				"items", d.bookList(Db.page(l, page, 20), r.member(), r.base())));
	}

	/** The "all" depth lists (search, best, popular, review, end, next-day free, web-comic search) with the remote-control filters. */
	static Object allList(Req r) {
		Db d = r.db;
		String depth = r.v("depth"), zone = r.p("s_zone"), q = r.p("q");
		List<String> prefs = r.all("preference[]");
		Predicate<JsonObject> p = b -> inZone(b, zone) && hit(b, d, q) && (prefs.isEmpty() || prefs.contains(s(b, "genre")))
				&& flag(onOff(r.p("remote[is_monopoly]")), b(b, "mono")) && flag(onOff(r.p("remote[is_adult]")), b(b, "adult"))
				&& flag(onOff(r.p("remote[is_finished]")), b(b, "fin"))
				&& flag(onOff(r.p("remote[is_payable]")), d.freeCount(b) < d.chaptersOf.get(s(b, "bid")).size())
				&& flag(onOff(r.p("remote[is_50]")), d.freeCount(b) * 2 >= d.chaptersOf.get(s(b, "bid")).size())
				&& (r.p("remote[subjects]").isEmpty() || List.of(r.p("remote[subjects]").split(",")).contains(s(b, "genre")));
		String order = r.p("order");
		switch (depth) {
			case "best_pay": p = p.and(b -> d.freeCount(b) < d.chaptersOf.get(s(b, "bid")).size()); order = "ranking_pay"; break;
			case "best_free": p = p.and(b -> d.freeCount(b) > 0); order = "ranking_free"; break;
			case "list_popular": order = order.isEmpty() ? "hit" : order; break;
			case "list_review": order = "review"; break;
			case "list_end": p = p.and(b -> b(b, "fin")); break;
			case "list_next": case "list_next_sfree": case "list_next_cfree": p = p.and(b -> d.freeCount(b) > 0 && !b(b, "fin") && !s(b, "kind").equals("epub")); break;
			case "list_episode": p = p.and(b -> s(b, "kind").equals("epub")); break;
			case "list_toonsearch": p = p.and(b -> s(b, "kind").equals("toon")); break;
			case "list_discount": p = p.and(b -> !d.couponsFor(s(b, "bid")).isEmpty()); break;
			case "list_search": case "list_freedom": break;
			default: return r.fail("404", "존재하지 않는 목록입니다.");
		}
		List<JsonObject> l = d.books(p);
		final String ord = order;
		l.removeIf(b -> !Db.keeps(b, ord));
		if (ord.equals("review")) l.sort(Comparator.comparing((JsonObject b) -> -d.reviewsOf("book", s(b, "bid"), null, null).size()));
		else d.sort(l, ord);
		int per = Math.max(1, r.num("pagepernum", 20));
		return r.ok(listResult(r, l, r.num("page", 1), per, zone));
	}

	/** Remote-control choice: "on" / "off" / "" (any). */
	static String onOff(String v) {
		return v.equals("on") ? "Y" : v.equals("off") ? "N" : v;
	}

	static Object characters(Req r) {
		Db d = r.db;
		String zone = r.v("zone"), id = r.p("id"), q = r.p("q");
		Member m = r.member();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : d.characters.values())
			if ((id.isEmpty() || s(c, "id").equals(id)) && (!id.isEmpty() || inZone(c, zone))
					&& (q.isEmpty() || s(c, "name").contains(q) || s(c, "info").contains(q))) l.add(c);
		if (r.p("order").equals("like")) l.sort(Comparator.comparing((JsonObject c) -> -d.charLikes.get(s(c, "id"))));
		int page = r.num("page", 1);
		JsonArray items = new JsonArray(), fl = new JsonArray();
		for (JsonObject c : Db.page(l, page, 20)) items.add(d.character(c, m, r.base()));
		for (JsonObject c : Db.page(l, 1, 3))
			fl.add(obj("title", s(c, "name"), "image", r.base() + "/img/character/" + s(c, "id") + "_wide.png",
					"link", "dalvatix://view/" + strs(c, "books").get(0), "list_opt", "1", "date_end", ""));
		return r.ok(obj("info", Db.info(l.size(), page, 20), "flickings", fl, "items", items));
	}

	static Object vote(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonObject c = d.characters.get(r.p("character_id"));
		if (c == null) return r.fail("404", "존재하지 않는 캐릭터입니다.");
		String today = Db.day(Db.now());
		if (today.equals(m.voted.get(s(c, "id")))) return r.fail("409", "오늘은 이미 투표하셨습니다.");
		boolean known = false;
		for (JsonElement e : d.seed.getAsJsonArray("abilities")) known |= s(e.getAsJsonObject(), "id").equals(r.p("ability_id"));
		if (!known) return r.fail("404", "존재하지 않는 능력치입니다.");
		d.votes.get(s(c, "id")).merge(r.p("ability_id"), 1, Integer::sum);
		m.voted.put(s(c, "id"), today);
		return r.ok(obj("info", Db.info(1, 1, 1), "items", one(d.character(c, m, r.base()))));
	}

	static Object likeCharacter(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		String id = r.p("character_id");
		if (!d.characters.containsKey(id)) return r.fail("404", "존재하지 않는 캐릭터입니다.");
		boolean on = !m.likedChars.remove(id);
		if (on) m.likedChars.add(id);
		d.charLikes.merge(id, on ? 1 : -1, Integer::sum);
		return r.ok(obj("character_id", id, "count", String.valueOf(d.charLikes.get(id)), "checked", on));
	}

	/** ReviewsData for a book (comments, optionally of one chapter) or a character. */
	static Object reviews(Req r, String kind, String item, String cid) {
		Db d = r.db;
		Member m = r.member();
		if (kind.equals("book") && !d.books.containsKey(item) && d.chapters.containsKey(cid)) item = d.chapters.get(cid).bid;
		List<JsonObject> l = d.reviewsOf(kind, item, cid, m);
		int page = r.num("page", 1);
		JsonArray items = new JsonArray(), writer = new JsonArray(), best = new JsonArray();
		for (JsonObject rv : Db.page(l, page, 20)) items.add(d.review(rv, m, r.base()));
		for (JsonObject rv : l) {
			JsonObject j = d.review(rv, m, r.base());
			if (b(rv, "writer")) writer.add(j);
			else if (b(j, "is_best") && best.size() < 3) best.add(j);
		}
		JsonObject res = obj("info", Db.info(l.size(), page, 20), "requests", obj("zone", kind, "page", String.valueOf(page), "id", item),
				"top_section", obj("writer", writer, "best", best), "items", items);
		return r.ok(res);
	}

	static Object postReview(Req r, String kind, String item, String cid) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		if (r.p("_method").equalsIgnoreCase("delete")) {
			for (JsonObject rv : d.reviews) {
				if (!s(rv, "id").equals(r.p("review_id"))) continue;
				if (!s(rv, "mb").equals(m.mbNo)) return r.fail("403", "본인이 작성한 글만 삭제할 수 있습니다.");
				rv.addProperty("deleted", true);
				return r.ok(obj("review_id", s(rv, "id"), "deleted", true));
			}
			return r.fail("404", "존재하지 않는 글입니다.");
		}
		String text = r.p("review_content");
		if (kind.equals("book") && !d.books.containsKey(item) && d.chapters.containsKey(cid)) item = d.chapters.get(cid).bid;
		boolean exists = kind.equals("book") ? d.books.containsKey(item) : d.characters.containsKey(item);
		if (!exists) return r.fail("404", "존재하지 않는 작품입니다.");
		if (text.isEmpty()) return r.fail("400", "내용을 입력해 주세요.");
		if (text.length() > 1000) return r.fail("400", "1000자 이내로 입력해 주세요.");
		JsonObject rv = obj("id", d.nextId(), "kind", kind, "item", item, "cid", cid.equals("0") ? "" : cid, "mb", m.mbNo, "text", text,
				"date", Db.date(Db.now()), "writer", m.writer && kind.equals("book") && s(d.books.get(item), "wr_id").equalsIgnoreCase(m.id));
		d.reviews.add(rv);
		JsonArray alerts = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (s(ev, "bid").equals(item) && d.until(ev) > Db.now())
				alerts.add(alert("alert", "이벤트 응모 완료", s(ev, "title") + "에 응모되었습니다.", button("확인", "0", "")));
		}
		return r.ok(obj("review_id", s(rv, "id"), "alert_lists", alerts, "item", d.review(rv, m, r.base())));
	}

	static Object likeReview(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		String id = r.p("review_id");
		JsonObject rv = null;
		for (JsonObject x : d.reviews) if (s(x, "id").equals(id) && !b(x, "deleted")) rv = x;
		if (rv == null) return r.fail("404", "존재하지 않는 글입니다.");
		if (!m.likedReviews.remove(id)) m.likedReviews.add(id);
		JsonObject j = d.review(rv, m, r.base());
		return r.ok(obj("count_like", s(j, "count_like"), "is_my_like", b(j, "is_my_like")));
	}

	/** Hides one review, or every review of its author, for this member. */
	static Object block(Req r, boolean author) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		for (JsonObject rv : d.reviews) {
			if (!s(rv, "id").equals(r.p("review_id"))) continue;
			if (s(rv, "mb").equals(m.mbNo)) return r.fail("409", "본인 글은 차단할 수 없습니다.");
			if (author) m.blockedUsers.add(s(rv, "mb"));
			else m.blockedReviews.add(s(rv, "id"));
			return r.ok(obj("block", true));
		}
		return r.fail("404", "존재하지 않는 글입니다.");
	}

	/** Adds the book to the member's bookmarks, or removes it with _method=delete (the toggle for a bookmarked book). */
	static Object bookmark(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		String bid = r.v("bid");
		JsonObject b = d.books.get(bid);
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		boolean del = r.p("_method").equalsIgnoreCase("delete") || m.bookmarks.containsKey(bid) && r.p("_method").isEmpty();
		if (del) m.bookmarks.remove(bid);
		else m.bookmarks.put(bid, "Y");
		return r.ok(obj("is_my_bookmark", !del, "count_bookmark", String.valueOf(d.marks(b))));
	}

	// ================================================================ MyInterestInterface

	static JsonObject favoriteResult(Req r, Member m, List<JsonObject> all, String title) {
		Db d = r.db;
		int page = r.num("page", 1);
		JsonObject sec = obj("section_color", obj("romance", "FF6F8F", "fantasy", "5B7CFF", "bl", "8E5BFF"), "section_title", title,
				"section_view", !all.isEmpty(), "items_all", d.bookList(Db.page(all, 1, 10), m, r.base()));
		for (String z : new String[]{"romance", "fantasy", "bl"}) {
			List<JsonObject> zl = new ArrayList<>(all);
			zl.removeIf(b -> !s(b, "zone").equals(z));
			sec.add("items_" + z, d.bookList(Db.page(zl, 1, 10), m, r.base()));
		}
		JsonObject last = null;
		long at = 0;
		for (Map.Entry<String, Long> e : m.readings.entrySet()) if (e.getValue() >= at && d.chapters.containsKey(e.getKey())) {
			at = e.getValue();
			last = d.books.get(d.chapters.get(e.getKey()).bid);
		}
		JsonObject res = obj("items", d.bookList(Db.page(all, page, 20), m, r.base()), "info", Db.info(all.size(), page, 20), "section", sec);
		if (last != null) res.add("last_view_item", d.book(last, m, r.base()));
		return res;
	}

	static Object favorites(Req r, boolean toon) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		String zone = r.p("zone");
		List<JsonObject> l = new ArrayList<>();
		List<String> bids = new ArrayList<>(m.bookmarks.keySet());
		Collections.reverse(bids);
		for (String bid : bids) {
			JsonObject b = d.books.get(bid);
			// every bookmark of its kind: zone carries the list's order option, "bl" when the list has none
			if (b != null && s(b, "kind").equals("toon") == toon) l.add(b);
		}
		if (!zone.isEmpty() && d.zoneName(zone).isEmpty()) {
			l.removeIf(b -> !Db.keeps(b, zone));
			d.sort(l, zone);
		}
		return r.ok(favoriteResult(r, m, l, toon ? "관심 웹툰" : "관심 작품"));
	}

	/** Recently read books (newest reading first) or bought books (newest purchase first). */
	static Object history(Req r, boolean bought) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		Map<String, Long> at = new LinkedHashMap<>();
		if (bought) for (Map.Entry<String, Own> e : m.owned.entrySet()) {
			if (e.getValue().paid > 0) at.merge(d.chapters.get(e.getKey()).bid, e.getValue().date, Math::max);
		} else for (Map.Entry<String, Long> e : m.readings.entrySet()) {
			if (d.chapters.containsKey(e.getKey())) at.merge(d.chapters.get(e.getKey()).bid, e.getValue(), Math::max);
		}
		List<JsonObject> l = new ArrayList<>();
		at.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> l.add(d.books.get(e.getKey())));
		return r.ok(favoriteResult(r, m, l, bought ? "구매한 작품" : "최근 본 작품"));
	}

	static JsonObject giftBoxJson(Req r, JsonObject g, Member m) {
		long until = r.db.until(g);
		String link = s(g, "reward").equals("discount") ? r.base() + "/order/coupon"
				: "dalvatix://view/" + (s(g, "bid").isEmpty() ? strs(g, "bids").get(0) : s(g, "bid"));
		JsonObject j = giftItem(r, g, m);
		j.addProperty("gift_box_id", s(g, "id"));
		j.addProperty("title", s(g, "title"));
		j.addProperty("d_day", String.valueOf(Math.max(0, (until - Db.now()) / Db.DAY)));
		j.addProperty("is_get", m.giftsGot.contains(s(g, "id")));
		j.addProperty("link", link);
		return j;
	}

	static Object giftBoxes(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		List<JsonObject> l = d.giftsOf(m);
		int page = r.num("page", 1), got = 0;
		for (JsonObject g : l) if (m.giftsGot.contains(s(g, "id"))) got++;
		JsonArray boxes = new JsonArray();
		for (JsonObject g : Db.page(l, page, 20)) boxes.add(giftBoxJson(r, g, m));
		return r.ok(obj("info", obj("totalCount", String.valueOf(l.size()), "is_get_cnt", String.valueOf(l.size() - got)), "gift_boxes", boxes));
	}

	static JsonObject findGift(Db d, Member m, String id) {
		for (JsonObject g : d.giftsOf(m)) if (s(g, "id").equals(id)) return g;
		return null;
	}

	static Object giftBox(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonObject g = findGift(d, m, r.p("gift_box_id"));
		if (g == null) return r.fail("404", "존재하지 않는 선물입니다.");
		JsonObject box = giftBoxJson(r, g, m);
		JsonArray items = new JsonArray();
		List<String> bids = strs(g, "bids");
		if (bids.isEmpty() && !s(g, "bid").isEmpty()) bids = List.of(s(g, "bid"));
		for (String bid : bids)
			items.add(obj("title", s(d.books.get(bid), "title"), "content", s(g, "content"), "date_expire", Db.date(d.until(g)), "item_count", "1",
					"item_type", "A", "book_info", giftBook(r, bid), "texts", one(obj("text", s(g, "title"), "color_code", "333333", "color_text", s(g, "title")))));
		return r.ok(obj("gift_box", obj("gift_box_id", s(g, "id"), "title", s(g, "title"), "content", s(g, "content"),
				"gift_type", s(g, "type"), "link", s(box, "link"), "items", items)));
	}

	/** Receiving a gift: book gifts go to the bookmarks with the alarm on; adult books need the adult check. No coins. */
	static Object giftGet(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonObject g = findGift(d, m, r.p("gift_box_id"));
		if (g == null) return r.fail("404", "존재하지 않거나 기간이 지난 선물입니다.");
		if (m.giftsGot.contains(s(g, "id"))) return r.fail("409", "이미 받은 선물입니다.");
		List<String> bids = new ArrayList<>(strs(g, "bids"));
		if (!s(g, "bid").isEmpty()) bids.add(s(g, "bid"));
		for (String bid : bids) if (!Db.adultOk(m, d.books.get(bid))) {
			JsonObject o = r.fail("403", "성인 인증 후 받을 수 있는 선물입니다.");
			o.addProperty("status_type", "9");
			return o;
		}
		for (String bid : bids) m.bookmarks.put(bid, "Y");
		m.giftsGot.add(s(g, "id"));
		JsonObject o = r.ok(obj("gift_box_id", s(g, "id"), "is_get", true));
		o.addProperty("status_type", "1");
		o.addProperty("message", "선물을 받았습니다.");
		return o;
	}

	static Object bookmarkBell(Req r) {
		Member m = r.member();
		if (m == null) return loginFirst(r);
		String bid = r.p("bookmark_id");
		if (!m.bookmarks.containsKey(bid)) return r.fail("404", "관심 작품이 아닙니다.");
		String bell = m.bookmarks.get(bid).equals("Y") ? "N" : "Y";
		m.bookmarks.put(bid, bell);
		JsonObject o = r.ok(obj("bookmark", obj("bookmark_id", bid, "bookmark_bell", bell)));
		o.addProperty("message", bell.equals("Y") ? "새 회차 알림을 켰습니다." : "새 회차 알림을 껐습니다.");
		return o;
	}

	static Object noticeSet(Req r) {
		Member m = r.member();
		if (m == null) return loginFirst(r);
		if (r.method.equals("POST"))
			for (String k : new String[]{"new_book", "new_chapter", "free", "finished"})
				if (!r.p(k).isEmpty()) m.noticeSet.addProperty(k, r.p(k).equalsIgnoreCase("Y") || r.p(k).equals("1") ? "Y" : "N");
		return r.ok(obj("options", m.noticeSet.deepCopy()));
	}

	/** News: new chapters of bookmarked books (per the alarm and settings), gifts, service notices; newest first. */
	static Object notices(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		List<JsonObject> l = new ArrayList<>();
		for (Map.Entry<String, String> bm : m.bookmarks.entrySet()) {
			JsonObject b = d.books.get(bm.getKey());
			if (b == null || bm.getValue().equals("N")) continue;
			for (Ch c : d.chaptersOf.get(bm.getKey())) {
				if (Db.now() - c.date > 30 * Db.DAY) continue;
				boolean free = c.price == 0;
				if (free ? s(m.noticeSet, "free").equals("N") : s(m.noticeSet, "new_chapter").equals("N")) continue;
				l.add(obj("type", "book", "type_sub", free ? "free" : "new_chapter", "title", s(b, "title"), "content", c.title + " 업데이트",
						"link", "dalvatix://viewer/" + c.cid, "book_info", d.book(b, m, r.base()), "t", c.date));
			}
			if (b(b, "fin") && !s(m.noticeSet, "finished").equals("N") && Db.now() - d.updated(b) < 30 * Db.DAY)
				l.add(obj("type", "book", "type_sub", "finished", "title", s(b, "title"), "content", "완결되었습니다.", "link", "dalvatix://view/" + s(b, "bid"),
						"book_info", d.book(b, m, r.base()), "t", d.updated(b)));
		}
		for (JsonObject g : d.giftsOf(m))
			if (!m.giftsGot.contains(s(g, "id")))
				l.add(obj("type", "gift", "type_sub", "gift", "title", s(g, "title"), "content", s(g, "content"), "link", "dalvatix://myinterest/gift",
						"t", d.until(g) - 30 * Db.DAY));
		for (JsonElement e : d.seed.getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			l.add(obj("type", "event", "type_sub", s(n, "type_sub"), "title", s(n, "title"), "content", s(n, "content"), "link", s(n, "link"), "t", d.ago(n)));
		}
		l.sort(Comparator.comparing((JsonObject n) -> -n.get("t").getAsLong()));
		int page = r.num("page", 1);
		JsonArray items = new JsonArray();
		for (JsonObject n : Db.page(l, page, 20)) {
			n.addProperty("date", Db.date(n.get("t").getAsLong()));
			n.remove("t");
			items.add(n);
		}
		return r.ok(obj("info", obj("totalCount", String.valueOf(l.size())), "items", items));
	}

	// ================================================================ ViewInterface

	static JsonObject adultAlert(Req r) {
		return alert("confirm", "성인 인증", "19세 이상 이용 가능한 작품입니다.\n성인인증 후 이용해 주세요.",
				button("취소", "0", ""), button("인증하기", "1", r.base() + "/auth/adult"));
	}

	static JsonObject shortAlert(Req r, Member m, int price) {
		return alert("confirm", "쿠폰 부족", "보유 쿠폰 " + (m.coupon + m.ruby) + "개, 필요한 쿠폰 " + price + "개입니다.\n쿠폰을 충전하시겠습니까?",
				button("취소", "0", ""), button("쿠폰 충전", "1", r.base() + "/order/coupon"));
	}

	static Object view(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject b = d.books.get(r.v("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		String bid = s(b, "bid");
		JsonObject res = obj("cookie_alert", "", "info", Db.info(d.chaptersOf.get(bid).size(), 1, 50), "requests", requests(r, s(b, "zone")),
				"book", d.book(b, m, r.base()));
		JsonArray alerts = new JsonArray();
		if (!Db.adultOk(m, b)) alerts.add(adultAlert(r));
		res.add("alert_lists", alerts);
		boolean rookie = Db.now() - d.ago(b) < 14 * Db.DAY;
		res.add("superRookie", obj("is_superRookie", rookie, "zone", d.zoneName(s(b, "zone")), "label", rookie ? "NEW" : "", "title", rookie ? "슈퍼루키" : "",
				"description", rookie ? "최근 2주 안에 연재를 시작한 작품입니다." : ""));
		JsonObject mine = null;
		if (m != null) for (JsonObject g : d.grades()) if (s(g, "bid").equals(bid) && s(g, "mb").equals(m.mbNo)) mine = g;
		res.add("usergrade", obj("is_usergrade", mine != null, "id", mine == null ? "" : bid + "_" + m.mbNo, "point", mine == null ? "" : s(mine, "point"),
				"comment", mine == null ? "" : s(mine, "comment"), "closeday", "7", "openchapter", "3"));
		related(r, b, m, res);
		JsonArray notice = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("writer_notices")) {
			JsonObject n = e.getAsJsonObject();
			if (s(n, "bid").equals(bid)) notice.add(obj("type", s(n, "type"), "title", s(n, "title"), "contents", s(n, "contents"), "reg_date", Db.date(d.ago(n)), "id", s(n, "id")));
		}
		res.add("notice", notice);
		res.add("freeinfo", obj("is_popup", d.freeCount(b) > 0 && !b(b, "fin") && (m == null || !m.liveFree.contains(bid)), "day", "1",
				"chapter", String.valueOf(d.freeCount(b))));
		String gift = "";
		if (m != null) for (JsonObject g : d.giftsOf(m)) if (!m.giftsGot.contains(s(g, "id")) && (s(g, "bid").equals(bid) || strs(g, "bids").contains(bid))) gift = s(g, "id");
		res.add("giftCoupon", obj("is_gift", !gift.isEmpty(), "id", gift));
		return r.ok(res);
	}

	/** The writer's other books, the zone's best, the overall most viewed, and the book's characters. */
	static void related(Req r, JsonObject b, Member m, JsonObject res) {
		Db d = r.db;
		String bid = s(b, "bid");
		List<JsonObject> rel = d.books(x -> !s(x, "bid").equals(bid) && s(x, "wr").equals(s(b, "wr")));
		List<JsonObject> rec = d.books(x -> !s(x, "bid").equals(bid) && s(x, "zone").equals(s(b, "zone")) && Db.adultOk(m, x));
		d.sort(rec, "good");
		List<JsonObject> hot = d.books(x -> !s(x, "bid").equals(bid) && Db.adultOk(m, x));
		d.sort(hot, "hit");
		res.addProperty("relations_title", s(b, "wr") + " 작가의 다른 작품");
		res.add("relations", d.bookList(rel, m, r.base()));
		res.addProperty("recommends_title", d.zoneName(s(b, "zone")) + " 베스트");
		res.add("recommends", d.bookList(Db.page(rec, 1, 6), m, r.base()));
		res.addProperty("hotissueds_title", "지금 많이 보는 작품");
		res.add("hotissueds", d.bookList(Db.page(hot, 1, 6), m, r.base()));
		JsonArray chars = new JsonArray();
		for (JsonObject c : d.characters.values()) if (strs(c, "books").contains(bid)) chars.add(d.character(c, m, r.base()));
		res.add("characters", chars);
	}

	/** ChaptersData: cnt = "desc"/"asc", b_pp = "payable" (paid only), flag = "viewer"; pg / php page the list; a cid picks one. */
	static Object chapters(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject b = d.books.get(r.v("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		List<Ch> all = new ArrayList<>(d.chaptersOf.get(s(b, "bid")));
		if (r.p("b_pp").equals("payable")) all.removeIf(c -> c.price == 0);
		if (!r.v("cid").isEmpty()) all.removeIf(c -> !c.cid.equals(r.v("cid")));
		if (r.p("cnt").equals("desc")) Collections.reverse(all);
		int per = r.num("php", 0) > 0 ? r.num("php", 50) : Math.max(all.size(), 1);
		int page = r.num("pg", 1);
		JsonArray items = new JsonArray();
		for (Ch c : Db.page(all, page, per)) items.add(d.chapterItem(c, m, r.base()));
		JsonObject bj = d.book(b, m, r.base());
		int read = 0;
		if (m != null) for (String cid : m.readings.keySet()) if (d.chapters.containsKey(cid) && d.chapters.get(cid).bid.equals(s(b, "bid"))) read++;
		JsonObject res = obj("items", items, "info", obj("totalCount", String.valueOf(all.size()), "first_cid", s(bj, "first_cid"),
				"my_last_cid", s(bj, "last_view_cid").equals("0") ? "" : s(bj, "last_view_cid"), "my_last_no", s(bj, "my_read_chapter"),
				"my_read_cnt", String.valueOf(read)));
		JsonObject req = obj("page", String.valueOf(page), "pagePerNum", String.valueOf(per));
		res.add("requests", req);
		res.add("request", req);
		return r.ok(res);
	}

	static JsonObject viewerChapter(Req r, Ch c, Member m, boolean withContents) {
		Db d = r.db;
		JsonObject j = d.chapterItem(c, m, r.base());
		int comments = d.reviewsOf("book", c.bid, c.cid, null).size();
		JsonObject o = obj("bid", c.bid, "cid", c.cid, "no", String.valueOf(c.no), "no_extra", "", "title", c.title, "marketup_date", Db.date(c.date),
				"is_new", b(j, "is_new"), "new_count", "0", "is_payable", c.price > 0, "is_paid", b(j, "is_paid"), "is_adult", b(c.book, "adult"),
				"is_extra", false, "is_my_last_view", b(j, "is_my_last_view"), "is_my_view", b(j, "is_my_view"),
				"total_chapter", String.valueOf(d.chaptersOf.get(c.bid).size()), "genre_free", d.freeCount(c.book) >= c.no,
				"book_id", c.bid, "cash", String.valueOf(c.price), "art_id", "", "chapter_img", r.base() + "/img/thumb/" + c.cid + ".png",
				"pic", "", "art_memo", "", "cookie_alert", "", "writer_memo", c.next == null ? "읽어 주셔서 감사합니다." : "",
				"writer_img", r.base() + "/img/writer/" + c.bid + ".png", "painter_memo", "", "painter_img", "",
				"title_img", one(new com.google.gson.JsonPrimitive(r.base() + "/img/title/" + c.cid + ".png")), "title_img2", "",
				"comment_count", comments, "price", c.rent, "price2", c.price, "alert_lists", new JsonArray());
		JsonArray imgs = new JsonArray();
		if (withContents) for (int k = 1; k <= c.img; k++) imgs.add(r.base() + "/img/toon/" + c.cid + "/" + k + ".png");
		o.add("contents", imgs);
		return o;
	}

	/**
	 * The viewer: adult books need the adult check; a paid episode not yet owned is bought now (the
	 * app asked the reader first), with coupons then rubies; a shortfall is refused with an alert
	 * that links to the coupon page. Web comics: the plain viewer path (the dialog's first button,
	 * ChapterItemData.price) rents for RENT_DAYS at the rent price, viewer_own (second button,
	 * price2) buys to own.
	 */
	static Object viewer(Req r, boolean rent) {
		Db d = r.db;
		Member m = r.member();
		Ch c = d.chapters.get(r.v("cid"));
		if (c == null) return r.fail("404", "존재하지 않는 회차입니다.");
		if (!Db.adultOk(m, c.book)) {
			JsonObject o = r.fail("400", "성인 인증이 필요합니다.");
			o.add("result", obj("cookie_alert", "", "alert_lists", one(adultAlert(r))));
			return o;
		}
		// an e-book volume answers here with its free preview (FragmentEpubPreViewer): nothing is bought
		boolean epub = s(c.book, "kind").equals("epub");
		if (!epub && !d.readable(m, c)) {
			if (m == null) {
				JsonObject o = r.fail("300", "로그인이 필요합니다.");
				o.add("result", obj("cookie_alert", "", "alert_lists", one(alert("confirm", "로그인", "유료 회차는 로그인 후 이용할 수 있습니다.",
						button("취소", "0", ""), button("로그인", "1", r.base() + "/auth/login")))));
				return o;
			}
			String err = d.buy(m, c, rent);
			if (err != null) {
				JsonObject o = r.fail("402", err);
				o.add("result", obj("cookie_alert", "", "alert_lists", one(shortAlert(r, m, rent && c.rent > 0 ? c.rent : c.price))));
				return o;
			}
		}
		if (m != null) {
			m.readings.remove(c.cid);
			m.readings.put(c.cid, Db.now());
		}
		c.book.addProperty("views", d.views(c.book) + 1);
		JsonArray contents = new JsonArray();
		boolean toon = s(c.book, "kind").equals("toon");
		if (toon) for (int k = 1; k <= c.img; k++) contents.add(obj("content_type", "img", "content_value", r.base() + "/img/toon/" + c.cid + "/" + k + ".png"));
		else {
			String key = s(d.app, epub ? "preview_key" : "viewer_key");
			List<String> paras = text(c);
			if (epub) paras = paras.subList(0, 1 + strs(c.src.getAsJsonArray("sec").get(0).getAsJsonObject(), "x").size());
			for (String p : paras) contents.add(obj("content_type", "text", "content_value", Web.encrypt(key, p)));
		}
		JsonObject bi = d.book(c.book, m, r.base());
		if (toon && s(c.book, "dir").equals("page")) bi.addProperty("zone", "comic");
		JsonObject res = obj("cookie_alert", "", "alert_lists", new JsonArray(), "book_info", bi, "chapter_info", viewerChapter(r, c, m, toon),
				"contents", contents);
		if (c.prev != null) res.add("chapter_prev", viewerChapter(r, c.prev, m, false));
		if (c.next != null) res.add("chapter_next", viewerChapter(r, c.next, m, false));
		related(r, c.book, m, res);
		JsonObject top = new JsonObject();
		JsonArray writer = new JsonArray(), best = new JsonArray();
		for (JsonObject rv : d.reviewsOf("book", c.bid, c.cid, m)) {
			JsonObject j = d.review(rv, m, r.base());
			if (b(rv, "writer")) writer.add(j);
			else if (best.size() < 3) best.add(j);
		}
		top.add("writer", writer);
		top.add("best", best);
		res.add("special_reviews", top);
		res.add("usergrade", obj("is_usergrade", false, "closeday", "7", "openchapter", "3"));
		return r.ok(res);
	}

	/** The paragraphs of a serial chapter, or of every section of an e-book volume. */
	static List<String> text(Ch c) {
		List<String> l = new ArrayList<>();
		if (c.src.has("x")) l.addAll(strs(c.src, "x"));
		if (c.src.has("sec")) for (JsonElement e : c.src.getAsJsonArray("sec")) {
			l.add("[" + s(e.getAsJsonObject(), "t") + "]");
			l.addAll(strs(e.getAsJsonObject(), "x"));
		}
		return l;
	}

	static Object noticeView(Req r) {
		Db d = r.db;
		String key = r.v("notice");
		JsonArray l = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("writer_notices")) {
			JsonObject n = e.getAsJsonObject();
			if (s(n, "id").equals(key) || s(n, "bid").equals(key))
				l.add(obj("type", s(n, "type"), "title", s(n, "title"), "contents", s(n, "contents"), "reg_date", Db.date(d.ago(n))));
		}
		if (l.size() == 0) return r.fail("404", "공지가 없습니다.");
		return r.ok(obj("notices", l));
	}

	static Object couponAlarm(Req r) {
		Member m = r.member();
		if (m == null) return loginFirst(r);
		m.couponAlarm = !r.p("coupon_alarm").equalsIgnoreCase("N");
		return r.ok(obj("coupon_alarm", m.couponAlarm ? "Y" : "N"));
	}

	/**
	 * Buys every unowned paid episode of the book at its binge discount (purchase_all), or the next 30 / 50
	 * (purchase_plus, with the 1 / 2 coupons paid back that the app's dialog names taken off the price).
	 */
	static Object purchaseAll(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return loginFirst(r);
		JsonObject b = d.books.get(r.v("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		if (!Db.adultOk(m, b)) return r.ok(obj("status", false, "alert", obj("title", "성인 인증", "content", "성인 인증 후 구매할 수 있습니다.")));
		int limit = r.num("flag", 0);
		List<Ch> todo = new ArrayList<>();
		for (Ch c : d.chaptersOf.get(s(b, "bid"))) if (c.price > 0 && d.own(m, c) == null && (limit <= 0 || todo.size() < limit)) todo.add(c);
		if (todo.isEmpty()) return r.ok(obj("status", false, "alert", obj("title", "알림", "content", "구매할 회차가 없습니다.")));
		int total = 0;
		for (Ch c : todo) total += c.price;
		int off = limit > 0 ? 0 : StubServer.i(b, "discount");
		int price = total - total * off / 100 - (limit >= 50 ? 2 : limit >= 30 ? 1 : 0);
		if (!Db.pay(m, price, price, 0)) { // coupons only, as the app's dialog says
			return r.ok(obj("status", false, "alert", obj("title", "쿠폰 부족", "content", "필요한 쿠폰 " + price + "개, 보유 쿠폰 " + m.coupon + "개입니다.")));
		}
		for (Ch c : todo) {
			Own o = new Own();
			o.type = "own";
			o.date = Db.now();
			o.paid = c.price - c.price * off / 100;
			m.owned.put(c.cid, o);
		}
		return r.ok(obj("status", true, "alert", obj("title", "구매 완료", "content", todo.size() + "개 회차를 쿠폰 " + price + "개로 구매했습니다.")));
	}

	/** Star grade: mode "insert"/"update" sets it, "delete" removes it; a grade needs a few read chapters. */
	static Object userGrade(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return r.ok(obj("status", false, "alert", obj("content", "로그인 후 평가할 수 있습니다.")));
		String bid = r.p("bid");
		if (!d.books.containsKey(bid)) return r.fail("404", "존재하지 않는 작품입니다.");
		JsonArray grades = d.seed.getAsJsonArray("grades");
		JsonObject mine = null;
		for (JsonElement e : grades) if (s(e.getAsJsonObject(), "bid").equals(bid) && s(e.getAsJsonObject(), "mb").equals(m.mbNo)) mine = e.getAsJsonObject();
		if (r.p("mode").equals("delete")) {
			if (mine != null) grades.remove(mine);
			return r.ok(obj("status", true, "alert", obj("content", "평가를 삭제했습니다.")));
		}
		int read = 0;
		for (String cid : m.readings.keySet()) if (d.chapters.containsKey(cid) && d.chapters.get(cid).bid.equals(bid)) read++;
		if (read < Math.min(3, d.chaptersOf.get(bid).size())) return r.ok(obj("status", false, "alert", obj("content", "3회차 이상 읽은 뒤 평가할 수 있습니다.")));
		int point = parse(r.p("point"));
		if (point < 1 || point > 5) return r.ok(obj("status", false, "alert", obj("content", "별점은 1~5점입니다.")));
		if (mine == null) {
			mine = obj("mb", m.mbNo, "bid", bid, "ago", 0);
			grades.add(mine);
		}
		mine.addProperty("point", String.valueOf(point));
		mine.addProperty("comment", r.p("comment"));
		return r.ok(obj("status", true, "alert", obj("content", "평가가 등록되었습니다.")));
	}

	/** The next-day free pass: log in first (300), adult books need the adult check (400); otherwise the book is enrolled. */
	static Object liveFree(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject b = d.books.get(r.v("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		if (m == null) return r.ok(obj("status", false, "code", "300", "alert", obj("title", "로그인", "content", "로그인이 필요합니다.")));
		if (!Db.adultOk(m, b)) return r.ok(obj("status", false, "code", "400", "code_link", r.base() + "/auth/adult",
				"alert", obj("title", "성인 인증", "content", "성인 인증 후 이용할 수 있습니다.")));
		if (b(b, "fin") || d.freeCount(b) == 0) return r.ok(obj("status", false, "code", "500", "alert", obj("title", "알림", "content", "내일도 무료 대상 작품이 아닙니다.")));
		if (!m.liveFree.add(s(b, "bid"))) return r.ok(obj("status", false, "code", "409", "alert", obj("title", "알림", "content", "이미 내일도 무료를 시작한 작품입니다.")));
		return r.ok(obj("status", true, "code", "200", "alert", obj("title", "내일도 무료", "content", "내일도 무료를 시작했습니다. 무료 회차 " + d.freeCount(b) + "개를 바로 보실 수 있습니다.")));
	}

	// ================================================================ MyPocketInterface

	/** Pocket use: a logged-in member on a registered device; a new device is registered while under the limit. */
	static JsonObject pocketGate(Req r, Member m) {
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		String dv = device(r);
		for (JsonObject x : m.devices) if (s(x, "device_id").equals(dv)) return null;
		if (dv.isEmpty() || m.devices.size() >= StubServer.i(r.db.app, "device_max")) return r.fail("403", "DEVICE_HAVE_MAX");
		addDevice(r, m, dv);
		return null;
	}

	/** The device of the request (X-Device-Id). */
	static String device(Req r) {
		return r.h(StubServer.H_DEVICE);
	}

	static void addDevice(Req r, Member m, String dv) {
		m.devices.add(obj("id", r.db.nextId(), "os_type", "android", "device_id", dv, "model_name", "Android " + r.h("X-Os-Version"), "reg_date", Db.date(Db.now())));
	}

	/**
	 * MyPocketBookData of every owned book (serials and web comics, or e-books) changed since last_date.
	 * is_view as MyPocketHistoryBookAdapter reads it: serials "2" = hidden, "1" = shown; e-books "Y" = hidden, "N" = shown.
	 */
	static JsonArray pocketBookList(Req r, Member m, boolean epub, boolean withHidden, String lastDate) {
		Db d = r.db;
		Map<String, Long> latest = new LinkedHashMap<>();
		for (Map.Entry<String, Own> e : m.owned.entrySet()) {
			Ch c = d.chapters.get(e.getKey());
			if (s(c.book, "kind").equals("epub") != epub) continue;
			latest.merge(c.bid, e.getValue().date, Math::max);
		}
		for (Map.Entry<String, Long> e : m.shown.entrySet()) if (latest.containsKey(e.getKey())) latest.merge(e.getKey(), e.getValue(), Math::max);
		JsonArray a = new JsonArray();
		for (Map.Entry<String, Long> e : latest.entrySet()) {
			JsonObject b = d.books.get(e.getKey()), st = bookStop(d, b);
			boolean hidden = m.hidden.contains(e.getKey());
			if (hidden && !withHidden) continue;
			if (!lastDate.isEmpty() && !lastDate.equals("0") && Db.date(e.getValue()).compareTo(lastDate) <= 0 && !withHidden) continue;
			int count = 0;
			for (String cid : m.owned.keySet()) if (d.chapters.get(cid).bid.equals(e.getKey())) count++;
			Long read = null;
			for (Map.Entry<String, Long> rd : m.readings.entrySet()) if (d.chapters.containsKey(rd.getKey()) && d.chapters.get(rd.getKey()).bid.equals(e.getKey())) read = rd.getValue();
			a.add(obj("mbno", m.mbNo, "bid", e.getKey(), "title", s(b, "title"), "description", s(b, "desc"), "adult", b(b, "adult") ? "Y" : "N",
					"cover", r.base() + "/img/cover/" + e.getKey() + ".png", "end", b(b, "fin") ? "Y" : "N", "end_date", b(b, "fin") ? Db.date(d.updated(b)) : "",
					"step", s(st, "step"), "stop_date", s(st, "stop_date"), "stop_comment", s(st, "stop_comment"), "market_update", Db.date(d.updated(b)), "date_insert", Db.date(e.getValue()),
					"read_date", read == null ? "" : Db.date(read), "bookInfo", s(b, "wr"), "chapter_all_count", String.valueOf(d.chaptersOf.get(e.getKey()).size()),
					"chapter_count", String.valueOf(count), "is_use", "Y", "is_view", epub ? (hidden ? "Y" : "N") : (hidden ? "2" : "1"), "n_name", s(b, "wr"), "del_yn", hidden ? "Y" : "N",
					"type", s(b, "kind")));
		}
		return a;
	}

	static Object pocketBooks(Req r) {
		Member m = r.member();
		JsonObject gate = pocketGate(r, m);
		if (gate != null) return gate;
		return r.ok(obj("items", pocketBookList(r, m, false, false, r.p("last_date")), "info", obj("time", Db.date(Db.now()))));
	}

	/** MyPocketEpisodeData of one owned episode (or e-book volume). */
	static JsonObject pocketEpisode(Req r, Member m, Ch c) {
		Db d = r.db;
		Own o = d.own(m, c);
		boolean epub = s(c.book, "kind").equals("epub");
		return obj("mbno", m == null ? "" : m.mbNo, "bid", c.bid, "cid", c.cid, "epid", epub ? c.cid : "", "adult", b(c.book, "adult") ? "Y" : "N",
				"no", String.valueOf(c.no), "no_extra", "", "title", c.title, "market_update", Db.date(c.date), "date_insert", Db.date(c.date),
				"buy_date", o == null ? "" : Db.date(o.date), "cash", String.valueOf(c.price), "next_cid", c.next == null ? "" : c.next.cid,
				"next_payment", c.next == null ? "" : c.next.price > 0 ? "Y" : "N", "prev_cid", c.prev == null ? "" : c.prev.cid,
				"prev_payment", c.prev == null ? "" : c.prev.price > 0 ? "Y" : "N", "status", o != null || c.price == 0 ? "Y" : "N", "renewal", "N",
				"illust", epub ? "/img/illust/" + c.cid + ".png" : "", "chapter_title", c.title, "chapter_no", String.valueOf(c.no), "chapter_no_extra", "", "chapter_extra", "N",
				"own_cash", o == null ? "0" : String.valueOf(o.paid), "own_type", o == null ? (c.price == 0 ? "free" : "") : o.type,
				"own_count", "0", "own_count_ruby", "0", "method_type", "coupon", "method_count", String.valueOf(c.price),
				"date_buy", o == null ? "" : Db.date(o.date), "coupon", String.valueOf(c.price), "ruby", "0",
				"coupon_sales", String.valueOf(c.price), "ruby_sales", "0", "discount", "0",
				"buy", o != null || c.price == 0 ? "Y" : "N", "cookie_alert", "",
				"cookie_alert_content", alert("alert", "단행본 소장", c.title + "\n쿠폰 " + c.price + "개로 소장하시겠습니까?",
						button("취소", "0", ""), button("소장하기", "2", "")));
	}

	/** BookStopData of the seed's stop (step "3" stops on the date, "X" has stopped); "0" for a running book. */
	static JsonObject bookStop(Db d, JsonObject b) {
		JsonObject st = b.getAsJsonObject("stop");
		if (st == null) return obj("step", "0", "stop_date", "", "stop_comment", "");
		return obj("step", s(st, "step"), "stop_date", Db.date(d.until(st)), "stop_comment", s(st, "comment"));
	}

	static Object pocketEpisodes(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject gate = pocketGate(r, m);
		if (gate != null) return gate;
		JsonObject b = d.books.get(r.p("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		JsonArray items = new JsonArray();
		for (Ch c : d.chaptersOf.get(s(b, "bid"))) if (d.own(m, c) != null) items.add(pocketEpisode(r, m, c));
		return r.ok(obj("items", items, "info", obj("is_use", "1", "book_stop", bookStop(d, b), "time", Db.date(Db.now()), "book_title", s(b, "title"))));
	}

	/** Offline text of owned episodes (one by cid, or the item[] list), encrypted the way Util.getEncContent reads it. */
	static Object pocketView(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject gate = pocketGate(r, m);
		if (gate != null) return gate;
		JsonObject b = d.books.get(r.p("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		if (!Db.adultOk(m, b)) return r.fail("400", "성인 인증이 필요합니다.");
		List<String> cids = new ArrayList<>(r.all("item[]"));
		if (!r.p("cid").isEmpty()) cids.add(r.p("cid"));
		JsonArray items = new JsonArray();
		for (String cid : cids) {
			Ch c = d.chapters.get(cid);
			if (c == null || !c.bid.equals(s(b, "bid"))) continue;
			// free_own "Y" (the pocket viewer's next or previous episode): bought here as the other purchases are
			String err = r.p("free_own").equals("Y") ? d.buy(m, c, false) : null;
			if (err != null) return r.fail("402", err);
			boolean own = d.readable(m, c);
			items.add(obj("bid", c.bid, "cid", c.cid, "adult", b(b, "adult") ? "Y" : "N", "no", String.valueOf(c.no), "no_extra", "", "title", c.title,
					"contents", own ? Web.encrypt(m.mbNo + ":" + device(r), String.join("\n", text(c))) : "", "cash", String.valueOf(c.price), "isOwn", own ? "Y" : "N",
					"payment", c.price > 0 ? "Y" : "N", "next_cid", c.next == null ? "" : c.next.cid, "prev_cid", c.prev == null ? "" : c.prev.cid));
		}
		if (items.size() == 0) return r.fail("404", "회차가 없습니다.");
		return r.ok(obj("items", items, "info", obj("book_title", s(b, "title"), "time", Db.date(Db.now()), "book_stop", bookStop(d, b))));
	}

	static JsonObject deviceList(Req r, Member m) {
		JsonArray items = new JsonArray();
		for (JsonObject x : m.devices) items.add(x.deepCopy());
		boolean known = false;
		for (JsonObject x : m.devices) known |= s(x, "device_id").equals(device(r));
		return obj("notice", arr(List.of("기기는 최대 " + StubServer.i(r.db.app, "device_max") + "대까지 등록할 수 있습니다.", "등록한 기기에서만 소장 작품을 내려받을 수 있습니다.")),
				"items", items, "info", obj("nickname", m.nick, "isUseDevice", known ? "Y" : "N"),
				"requests", obj("device_id", device(r), "os_type", "android", "model_name", "Android " + r.h("X-Os-Version")));
	}

	static Object devices(Req r) {
		Member m = r.member();
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		return r.ok(deviceList(r, m));
	}

	static Object deviceReg(Req r) {
		Member m = r.member();
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		String dv = device(r);
		if (dv.isEmpty()) return r.fail("400", "기기 정보가 없습니다.");
		for (JsonObject x : m.devices) if (s(x, "device_id").equals(dv)) return r.env(true, "200", "이미 등록된 기기입니다.", null);
		if (m.devices.size() >= StubServer.i(r.db.app, "device_max")) return r.fail("403", "DEVICE_HAVE_MAX");
		addDevice(r, m, dv);
		return r.env(true, "200", "기기를 등록했습니다.", null);
	}

	static Object deviceDel(Req r) {
		Member m = r.member();
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		if (!m.devices.removeIf(x -> s(x, "id").equals(r.p("del_id")))) return r.fail("404", "등록된 기기가 아닙니다.");
		return r.env(true, "200", "기기를 삭제했습니다.", null);
	}

	/**
	 * Hides (mode "2", as FragmentMyPocketBook deletes) or shows again (mode "1", as FragmentMyPocketHistory
	 * restores) owned serials; the e-book twin is epub/mylist_book/update, whose codes are the other way round.
	 */
	static Object historyEdit(Req r) {
		Member m = r.member();
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		String err = editHidden(r, m, r.all("item[]"), "2");
		if (err != null) return r.fail("400", err);
		JsonObject o = r.ok(obj("items", pocketBookList(r, m, false, true, ""), "info", obj("book_title", "", "time", Db.date(Db.now()))));
		o.addProperty("message_text", "변경되었습니다.");
		return o;
	}

	/** hideCode: the numeric mode that hides ("2" for serials, "1" for e-books); the other of "1"/"2", and "0", shows. */
	static String editHidden(Req r, Member m, List<String> bids, String hideCode) {
		String mode = r.p("mode");
		boolean hide = mode.equals("hide") || mode.equals("del") || mode.equals("delete") || mode.equals(hideCode);
		boolean show = !hide && (mode.equals("show") || mode.equals("restore") || mode.equals("0") || mode.equals("1") || mode.equals("2"));
		if (!hide && !show) return "알 수 없는 요청입니다.";
		if (bids.isEmpty()) return "선택한 작품이 없습니다.";
		for (String bid : bids) {
			if (hide) m.hidden.add(bid);
			else if (m.hidden.remove(bid)) m.shown.put(bid, Db.now());
		}
		return null;
	}

	static Object pocketHistory(Req r, String kind) {
		Member m = r.member();
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		JsonObject o = r.ok(obj("items", pocketBookList(r, m, kind.equals("epub"), true, ""), "info", obj("book_title", "", "time", Db.date(Db.now()))));
		o.addProperty("message_text", "");
		return o;
	}

	static Object historyEpisode(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return r.fail("300", "MEMBER_DONT_USE");
		JsonArray items = new JsonArray();
		for (String cid : m.owned.keySet()) items.add(pocketEpisode(r, m, d.chapters.get(cid)));
		return r.ok(obj("items", items));
	}

	static Object pocketEvent(Req r) {
		JsonObject fl = flickings(r, "");
		JsonArray items = new JsonArray();
		for (JsonElement e : r.db.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (r.db.until(ev) < Db.now()) continue;
			items.add(obj("title", s(ev, "title"), "image", r.base() + "/img/event/" + s(ev, "id") + ".png", "link", r.base() + "/event/" + s(ev, "id"),
					"list_opt", "1", "date_end", Db.date(r.db.until(ev))));
		}
		fl.add("items", items);
		return r.ok(obj("flicking", fl));
	}

	/**
	 * The episodes of the book the member does not own yet, for the buy-several list; own_count /
	 * own_count_ruby split each price over the member's coupons, then rubies, in list order.
	 */
	static Object pocketOwn(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject gate = pocketGate(r, m);
		if (gate != null) return gate;
		JsonObject b = d.books.get(r.p("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		JsonArray items = new JsonArray();
		int coupon = m.coupon, ruby = m.ruby;
		for (Ch c : d.chaptersOf.get(s(b, "bid"))) {
			if (d.own(m, c) != null) continue;
			int byCoupon = Math.min(coupon, c.price);
			int byRuby = Math.min(ruby, c.price - byCoupon);
			if (byCoupon + byRuby < c.price) byCoupon = c.price - byRuby;
			coupon = Math.max(0, coupon - byCoupon);
			ruby -= byRuby;
			JsonObject e = pocketEpisode(r, m, c);
			e.addProperty("own_count", String.valueOf(byCoupon));
			e.addProperty("own_count_ruby", String.valueOf(byRuby));
			items.add(e);
		}
		JsonObject o = r.ok(obj("info", obj("tip", arr(List.of("보유 쿠폰 " + m.coupon + "개, 루비 " + m.ruby + "개", "구매한 회차는 기기에 내려받아 볼 수 있습니다."))), "items", items));
		o.addProperty("message_text", "");
		return o;
	}

	/** Buys the listed episodes with the coupon / ruby split the app sends; the split must cover the price and the balance. */
	static Object pocketAllBuy(Req r) {
		Db d = r.db;
		Member m = r.member();
		JsonObject gate = pocketGate(r, m);
		if (gate != null) return gate;
		JsonObject b = d.books.get(r.p("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 작품입니다.");
		if (!Db.adultOk(m, b)) return r.fail("400", "성인 인증이 필요합니다.");
		List<Ch> todo = new ArrayList<>();
		for (String cid : r.all("item[]")) {
			Ch c = d.chapters.get(cid);
			if (c != null && c.bid.equals(s(b, "bid")) && d.own(m, c) == null) todo.add(c);
		}
		JsonObject bad = buyMany(r, m, todo, r.num("total_coupon", -1), r.num("total_ruby", -1));
		if (bad != null) return bad;
		JsonArray items = new JsonArray();
		for (Ch c : todo) items.add(pocketEpisode(r, m, c));
		JsonObject o = r.ok(obj("info", obj("tip", arr(List.of("남은 쿠폰 " + m.coupon + "개, 루비 " + m.ruby + "개"))), "items", items));
		o.addProperty("message_text", todo.size() + "개를 구매했습니다.");
		return o;
	}

	static JsonObject buyMany(Req r, Member m, List<Ch> todo, int useCoupon, int useRuby) {
		if (todo.isEmpty()) {
			JsonObject o = r.fail("400", "구매할 항목이 없습니다.");
			o.addProperty("message_text", "구매할 항목이 없습니다.");
			return o;
		}
		int total = 0;
		for (Ch c : todo) total += c.price;
		if (useCoupon >= 0 && useRuby < 0) useRuby = 0;
		if (useCoupon < 0 && useRuby >= 0) useCoupon = 0;
		if (!Db.pay(m, total, useCoupon, useRuby)) {
			JsonObject o = r.fail("402", "BUY_NOT_ENOUGH_MONEY");
			o.addProperty("message_text", "쿠폰이 부족합니다. 필요 " + total + "개, 보유 쿠폰 " + m.coupon + "개 / 루비 " + m.ruby + "개");
			return o;
		}
		for (Ch c : todo) {
			Own o = new Own();
			o.type = "own";
			o.date = Db.now();
			o.paid = c.price;
			m.owned.put(c.cid, o);
		}
		return null;
	}

	// ================================================================ EpubInterface

	/** Volumes of an e-book with the member's ownership; mine = only owned (mylist_episode). */
	static Object epubList(Req r, boolean mine) {
		Db d = r.db;
		Member m = r.member();
		JsonObject b = d.books.get(r.p("bid"));
		if (b == null || !s(b, "kind").equals("epub")) return r.fail("404", "존재하지 않는 단행본입니다.");
		JsonArray items = new JsonArray();
		for (Ch c : d.chaptersOf.get(s(b, "bid"))) if (!mine || d.readable(m, c) && m != null) items.add(pocketEpisode(r, m, c));
		return r.ok(obj("items", items, "info", obj("step", b(b, "fin") ? "2" : "1", "date", Db.date(d.updated(b)), "title", s(b, "title"))));
	}

	static Object epubOwned(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		JsonObject b = d.books.get(r.p("bid"));
		if (b == null) return r.fail("404", "존재하지 않는 단행본입니다.");
		JsonArray items = new JsonArray();
		for (Ch c : d.chaptersOf.get(s(b, "bid"))) if (d.own(m, c) != null) items.add(pocketEpisode(r, m, c));
		JsonObject o = r.ok(obj("items", items));
		o.addProperty("message_text", items.size() == 0 ? "구매한 권이 없습니다." : "");
		return o;
	}

	static Object epubBuy(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		Ch c = d.chapters.get(r.p("epid"));
		if (c == null || !s(c.book, "kind").equals("epub")) return r.fail("404", "존재하지 않는 권입니다.");
		if (!Db.adultOk(m, c.book)) return r.fail("400", "성인 인증이 필요합니다.");
		if (d.own(m, c) != null) return r.env(true, "200", "이미 구매한 권입니다.", null);
		if (c.price == 0) {
			Own o = new Own();
			o.type = "free";
			o.date = Db.now();
			m.owned.put(c.cid, o);
			return r.env(true, "200", "무료로 받았습니다.", null);
		}
		String err = d.buy(m, c, false);
		if (err != null) return r.fail("402", err);
		return r.env(true, "200", "구매했습니다.", null);
	}

	static Object epubBuyAll(Req r) {
		Db d = r.db;
		Member m = r.member();
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		List<Ch> todo = new ArrayList<>();
		List<String> ids = new ArrayList<>(r.all("items[]"));
		ids.addAll(r.all("item[]"));
		for (String id : ids) {
			Ch c = d.chapters.get(id);
			if (c == null || !s(c.book, "kind").equals("epub")) continue;
			if (!Db.adultOk(m, c.book)) {
				JsonObject o = r.fail("400", "성인 인증이 필요합니다.");
				o.addProperty("message_text", "성인 인증이 필요합니다.");
				return o;
			}
			if (c.price > 0 && d.own(m, c) == null) todo.add(c);
		}
		JsonObject bad = buyMany(r, m, todo, r.num("use_coupon", -1), r.num("use_ruby", -1));
		if (bad != null) return bad;
		JsonObject o = r.ok(null);
		o.addProperty("message_text", todo.size() + "권을 구매했습니다.");
		return o;
	}

	static Object epubMyBooks(Req r) {
		Member m = r.member();
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		return r.ok(obj("items", pocketBookList(r, m, true, false, r.p("app_last_date")), "info", obj("time", Db.date(Db.now()))));
	}

	static Object epubUpdate(Req r) {
		Member m = r.member();
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		List<String> ids = new ArrayList<>(r.all("item[]"));
		ids.addAll(r.all("info[]"));
		String err = editHidden(r, m, ids, "1");
		if (err != null) {
			JsonObject o = r.fail("400", err);
			o.addProperty("message_text", err);
			return o;
		}
		JsonObject o = r.ok(null);
		o.addProperty("message_text", ids.size() + "권의 표시 상태를 변경했습니다.");
		return o;
	}

	// ================================================================ SmsInterface

	static int heartsLeft(Db d, Member m) {
		return Math.max(0, StubServer.i(d.app, "chat_hearts_per_day") - m.hearts.getOrDefault(Db.day(Db.now()), 0));
	}

	/** Chat calls name the member in "me" (their mb_no field carries a room, story or message). */
	static Member smsMember(Req r) {
		String no = r.h(StubServer.H_MB_NO);
		return r.db.members.get(no.isEmpty() ? r.p("me") : no);
	}

	static Db.Room roomOf(Db d, Member m, String sid) {
		for (Db.Room rm : d.rooms.values()) if (rm.mbNo.equals(m.mbNo) && rm.sid.equals(sid)) return rm;
		return null;
	}

	static JsonObject room(Db d, String sid) {
		for (JsonElement e : d.seed.getAsJsonArray("rooms")) if (s(e.getAsJsonObject(), "sid").equals(sid)) return e.getAsJsonObject();
		return null;
	}

	static Object rooms(Req r) {
		Db d = r.db;
		Member m = smsMember(r);
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		String today = Db.day(Db.now());
		boolean first = !today.equals(m.attendDay);
		m.attendDay = today;
		JsonArray items = new JsonArray();
		for (JsonElement e : d.seed.getAsJsonArray("rooms")) {
			JsonObject rs = e.getAsJsonObject();
			if (!b(rs, "open")) continue;
			Db.Room rm = roomOf(d, m, s(rs, "sid"));
			String last = rm == null || rm.msgs.isEmpty() ? "0" : s(rm.msgs.get(rm.msgs.size() - 1), "id");
			boolean mine = rm != null && !rm.msgs.isEmpty() && b(rm.msgs.get(rm.msgs.size() - 1), "ismytalk");
			items.add(obj("rid", rm == null ? "0" : rm.rid, "sid", s(rs, "sid"), "name", s(rs, "name"), "age", s(rs, "age"), "job", s(rs, "job"),
					"pf_img", r.base() + "/img/chat/" + s(rs, "sid") + ".png", "last_talk", last, "is_my_chat", mine));
		}
		return r.ok(obj("items", items, "heart_info", obj("heart", heartsLeft(d, m), "heart_free", StubServer.i(d.app, "chat_hearts_per_day"), "coupon_left", m.coupon),
				"mb_info", obj("name", m.nick, "sex", m.sex, "last_login", m.lastLogin == 0 ? "" : Db.date(m.lastLogin), "is_new", first)));
	}

	static Object setChat(Req r) {
		Db d = r.db;
		Member m = smsMember(r);
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		JsonObject rs = room(d, r.p("chk"));
		if (rs == null || !b(rs, "open")) return r.fail("404", "열리지 않은 이야기입니다.");
		Db.Room rm = roomOf(d, m, s(rs, "sid"));
		if (rm == null) {
			rm = new Db.Room();
			rm.rid = d.nextId();
			rm.sid = s(rs, "sid");
			rm.mbNo = m.mbNo;
			d.rooms.put(rm.rid, rm);
		}
		return r.ok(obj("room", rm.rid, "items", new JsonArray()));
	}

	static Object story(Req r) {
		Db d = r.db;
		JsonObject rs = room(d, r.p("mb_no"));
		if (rs == null || !b(rs, "open")) return r.fail("404", "열리지 않은 이야기입니다.");
		JsonArray data = new JsonArray();
		int n = 0;
		for (JsonElement e : rs.getAsJsonArray("story")) {
			JsonObject l = e.getAsJsonObject();
			data.add(obj("id", "s" + (++n), "msg", s(l, "msg"), "name", s(l, "name"), "pf_img", r.base() + "/img/chat/" + s(rs, "sid") + ".png", "ismytalk", false));
		}
		return r.ok(obj("data", data));
	}

	static JsonArray chatsAfter(Db.Room rm, String after) {
		int from = parse(after);
		JsonArray a = new JsonArray();
		for (JsonObject x : rm.msgs) if (parse(s(x, "id")) > from) a.add(x);
		return a;
	}

	static Object chatList(Req r) {
		Db d = r.db;
		Member m = smsMember(r);
		Db.Room rm = d.rooms.get(r.p("mb_no"));
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		if (rm == null || !rm.mbNo.equals(m.mbNo)) return r.fail("404", "대화방이 없습니다.");
		return r.ok(obj("chat", chatsAfter(rm, r.p("page"))));
	}

	/** Sends the member's message (query mb_no carries the text) and the character's answer; one heart a message. */
	static Object chatSend(Req r) {
		Db d = r.db;
		Member m = smsMember(r);
		Db.Room rm = d.rooms.get(r.p("ho"));
		if (m == null) return r.fail("300", "로그인이 필요합니다.");
		if (rm == null || !rm.mbNo.equals(m.mbNo)) return r.fail("404", "대화방이 없습니다.");
		String text = r.p("mb_no");
		if (text.isEmpty()) return r.fail("400", "메시지를 입력해 주세요.");
		if (heartsLeft(d, m) <= 0) return r.fail("402", "오늘 보낼 수 있는 하트를 모두 사용했습니다.");
		m.hearts.merge(Db.day(Db.now()), 1, Integer::sum);
		JsonObject rs = room(d, rm.sid);
		rm.msgs.add(obj("id", d.nextId(), "msg", text, "name", m.nick, "pf_img", d.profileUrl(m, r.base()), "ismytalk", true));
		List<String> replies = strs(rs, "replies");
		int mine = 0;
		for (JsonObject x : rm.msgs) if (b(x, "ismytalk")) mine++;
		rm.msgs.add(obj("id", d.nextId(), "msg", replies.get((mine - 1) % replies.size()), "name", s(rs, "name"),
				"pf_img", r.base() + "/img/chat/" + rm.sid + ".png", "ismytalk", false));
		return r.ok(obj("chat", chatsAfter(rm, r.p("msg"))));
	}

	// ================================================================ BookShelfChapterInterface

	/** The legacy bookshelf's volume list; plain JSON, the app encrypts it itself. */
	static Object appChapter(Req r) {
		Db d = r.db;
		JsonObject b = d.books.get(r.p("book"));
		if (b == null) return obj("stat", "0", "stat_msg", "존재하지 않는 작품입니다.", "stat_url", "");
		JsonArray vols = new JsonArray();
		for (Ch c : d.chaptersOf.get(s(b, "bid"))) vols.add(obj("cid", c.cid, "no", String.valueOf(c.no), "index", c.no + (s(b, "kind").equals("epub") ? "권" : "화"), "extra", "0", "extra_no", ""));
		return obj("title", s(b, "title"), "author", s(b, "wr"), "count", String.valueOf(vols.size()), "reg_date", Db.date(d.ago(b)),
				"update_date", Db.date(d.updated(b)).substring(0, 10), "book_end", b(b, "fin") ? "1" : "0", "stat", "1", "stat_msg", "", "stat_url", "", "volumes", vols);
	}
}
