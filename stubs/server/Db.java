/*
 * Holds the server's state in memory, built once from a seed JSON: books with their episodes (ids
 * made of the book id plus a two-digit number, linked prev/next in seed order), members, reviews
 * and characters with their ability votes, all dated relative to the start time t0 through each
 * entry's "ago" in days. The other methods read that state and the member's own records to build
 * the JSON objects the app expects for books, episodes, coupons, reviews, characters and pages of
 * lists. Purchases go through buy, which charges coupons before rubies via pay and records an Own
 * entry. own then treats a rental past its end time as not owned, which readable and the episode
 * and book answers all rely on.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static server.StubServer.b;
import static server.StubServer.i;
import static server.StubServer.obj;
import static server.StubServer.s;
import static server.StubServer.strs;

/**
 * Part of the stand-in for the app's own server (see StubServer): its state: the seed (books, chapters, members, ...) plus everything the app
 * records (tokens, sessions, bookmarks, readings, purchases, devices, reviews, chats), in memory.
 */
final class Db {
	static final long DAY = 86_400_000L;
	static final int RENT_DAYS = 3;
	private static final SecureRandom RND = new SecureRandom();

	final JsonObject seed, app;
	final long t0 = System.currentTimeMillis();
	final Map<String, JsonObject> books = new LinkedHashMap<>();
	final Map<String, Ch> chapters = new LinkedHashMap<>();
	final Map<String, List<Ch>> chaptersOf = new LinkedHashMap<>();
	final Map<String, Member> members = new LinkedHashMap<>();
	final Map<String, Long> tokens = new HashMap<>();
	final List<JsonObject> reviews = new ArrayList<>();
	final Map<String, JsonObject> characters = new LinkedHashMap<>();
	final Map<String, Map<String, Integer>> votes = new HashMap<>();   // character -> ability -> points
	final Map<String, Integer> charLikes = new HashMap<>();
	final Map<String, Room> rooms = new LinkedHashMap<>();
	final Map<String, Integer> pushClicks = new HashMap<>();
	final Map<String, JsonObject> apps = new HashMap<>();               // device_id -> last POST app
	JsonObject checkup;
	int seq = 1000;

	/** One episode (a serial chapter, a web-comic episode or an e-book volume). */
	static final class Ch {
		String cid, bid, title;
		int no, price, rent, img;
		long date;
		JsonObject src, book;
		Ch prev, next;
	}

	static final class Own {
		String type;    // own | rent | free
		long date, until;
		int paid;
	}

	static final class Member {
		String mbNo, id, pw, nick, email, phone, birth, sex, provider = "", providerToken = "";
		boolean adult, writer, push = true, couponAlarm = true, receive;
		int coupon, ruby, profileVer;
		String session = "", tokenId = "", webToken = "", attendDay = "", device = "";
		long joined, lastLogin;
		byte[] profileImg, signImg;
		final LinkedHashMap<String, String> bookmarks = new LinkedHashMap<>();  // bid -> alarm Y/N
		final LinkedHashMap<String, Long> readings = new LinkedHashMap<>();     // cid -> time, latest last
		final Map<String, Own> owned = new LinkedHashMap<>();                  // cid -> purchase
		final Map<String, Long> shown = new HashMap<>();                        // bid -> time a hidden pocket book was shown again
		final Set<String> hidden = new HashSet<>(), likedReviews = new HashSet<>(), blockedReviews = new HashSet<>(),
				blockedUsers = new HashSet<>(), likedChars = new HashSet<>(), giftsGot = new HashSet<>(), liveFree = new HashSet<>();
		final Map<String, String> voted = new HashMap<>();                      // character -> day voted
		final List<JsonObject> devices = new ArrayList<>();
		final List<String> coupons = new ArrayList<>();                          // bonus coupon eids registered
		final Map<String, Integer> hearts = new HashMap<>();                     // day -> chat messages sent
		final JsonObject noticeSet = obj("new_book", "Y", "new_chapter", "Y", "free", "Y", "finished", "Y");
	}

	static final class Room {
		String rid, sid, mbNo;
		final List<JsonObject> msgs = new ArrayList<>();
	}

	Db(JsonObject seed) {
		this.seed = seed;
		this.app = seed.getAsJsonObject("app");
		for (JsonElement e : seed.getAsJsonArray("books")) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			String bid = s(b, "bid");
			books.put(bid, b);
			List<Ch> list = new ArrayList<>();
			int no = 0;
			for (JsonElement ce : b.getAsJsonArray("ch")) {
				JsonObject c = ce.getAsJsonObject();
				Ch ch = new Ch();
				ch.no = ++no;
				ch.bid = bid;
				ch.cid = String.format("%s%02d", bid, no);
				ch.title = s(c, "t");
				ch.price = i(c, "p");
				ch.rent = i(c, "r");
				ch.img = i(c, "img");
				ch.date = ago(c);
				ch.src = c;
				ch.book = b;
				if (!list.isEmpty()) {
					ch.prev = list.get(list.size() - 1);
					ch.prev.next = ch;
				}
				list.add(ch);
				chapters.put(ch.cid, ch);
			}
			chaptersOf.put(bid, list);
		}
		for (JsonElement e : seed.getAsJsonArray("members")) {
			JsonObject o = e.getAsJsonObject();
			Member m = new Member();
			m.mbNo = s(o, "mb_no");
			m.id = s(o, "mb_id");
			m.pw = s(o, "pw");
			m.nick = s(o, "nick");
			m.email = s(o, "email");
			m.phone = s(o, "phone");
			m.birth = s(o, "birth");
			m.sex = s(o, "sex");
			m.adult = b(o, "adult");
			m.writer = b(o, "writer");
			m.coupon = i(o, "coupon");
			m.ruby = i(o, "ruby");
			m.joined = t0 - 365 * DAY;
			for (String bid : strs(o, "bookmarks")) m.bookmarks.put(bid, "Y");
			long t = t0 - 3 * DAY;
			for (String cid : strs(o, "readings")) m.readings.put(cid, t += 3_600_000L);
			members.put(m.mbNo, m);
		}
		for (JsonElement e : seed.getAsJsonArray("reviews")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("date", date(ago(r)));
			reviews.add(r);
			for (String mb : strs(r, "likes")) {
				Member m = members.get(mb);
				if (m != null) m.likedReviews.add(s(r, "id"));
			}
		}
		for (JsonElement e : seed.getAsJsonArray("characters")) {
			JsonObject c = e.getAsJsonObject();
			characters.put(s(c, "id"), c);
			Map<String, Integer> v = new HashMap<>();
			for (Map.Entry<String, JsonElement> ve : c.getAsJsonObject("votes").entrySet()) v.put(ve.getKey(), ve.getValue().getAsInt());
			votes.put(s(c, "id"), v);
			charLikes.put(s(c, "id"), i(c, "likes"));
		}
	}

	// ---------------------------------------------------------------- time, ids, hashing

	long ago(JsonObject o) {
		return t0 - (long) (o.has("ago") ? o.get("ago").getAsDouble() * DAY : 0);
	}

	long until(JsonObject o) {
		return t0 + (long) (o.get("until").getAsDouble() * DAY);
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date(t));
	}

	static String dotDate(long t) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(t));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	static String random() {
		byte[] b = new byte[16];
		RND.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- tokens and members

	String issueToken() {
		String t = random();
		tokens.put(t, now() + i(app, "token_ttl_sec") * 1000L);
		return t;
	}

	boolean tokenValid(String t) {
		Long exp = t == null ? null : tokens.get(t);
		return exp != null && exp > now();
	}

	/** The logged-in member whose web token this is (web pages). */
	Member byWebToken(String t) {
		if (t == null || t.isEmpty()) return null;
		for (Member m : members.values()) if (t.equals(m.webToken)) return m;
		return null;
	}

	Member byLoginId(String id) {
		for (Member m : members.values()) if (m.id.equalsIgnoreCase(id)) return m;
		return null;
	}

	void login(Member m) {
		m.session = random();
		m.tokenId = random();
		m.webToken = random();
		m.lastLogin = now();
	}

	/** Age in whole years from the member's birth date (yyyy-MM-dd); -1 when unknown. */
	static int age(Member m) {
		try {
			Date b = new SimpleDateFormat("yyyy-MM-dd").parse(m.birth);
			java.util.Calendar bc = java.util.Calendar.getInstance(), nc = java.util.Calendar.getInstance();
			bc.setTime(b);
			int a = nc.get(java.util.Calendar.YEAR) - bc.get(java.util.Calendar.YEAR);
			if (nc.get(java.util.Calendar.DAY_OF_YEAR) < bc.get(java.util.Calendar.DAY_OF_YEAR)) a--;
			return a;
		} catch (Exception e) {
			return -1;
		}
	}

	/** MemberInfoData keys; the session tokens only in the answer of a login or sign-up. */
	JsonObject memberInfo(Member m, String base, boolean login) {
		return obj("message", "", "mb_no", m.mbNo, "mb_id", m.id, "mb_token_no", login ? m.session : "", "mb_token_id", login ? m.tokenId : "",
				"mb_email", m.email, "mb_nick", m.nick, "mb_adult", m.adult, "is_emailCertified", !m.email.isEmpty(),
				"is_memberCertified", m.adult, "device_id", m.device, "profile_image", profileUrl(m, base),
				"coupon", String.valueOf(m.coupon), "ruby", String.valueOf(m.ruby), "ruby_expire_message", "",
				"order_level", String.valueOf(orderLevel(m)), "premium_level", "0",
				"bonus_coupon", String.valueOf(m.coupons.size()), "web_token", login ? m.webToken : "", "level", m.writer ? "writer" : "member");
	}

	String profileUrl(Member m, String base) {
		return base + "/img/profile/" + m.mbNo + ".png?v=" + m.profileVer;
	}

	int orderLevel(Member m) {
		int paid = 0;
		for (Own o : m.owned.values()) paid += o.paid;
		return paid >= 50 ? 3 : paid >= 10 ? 2 : paid > 0 ? 1 : 0;
	}

	// ---------------------------------------------------------------- books

	String kind(JsonObject b) {
		return s(b, "kind");
	}

	String genreName(String code) {
		for (JsonElement e : seed.getAsJsonArray("genres")) if (s(e.getAsJsonObject(), "code").equals(code)) return s(e.getAsJsonObject(), "name");
		return "";
	}

	String zoneName(String code) {
		for (JsonElement e : seed.getAsJsonArray("zones")) if (s(e.getAsJsonObject(), "code").equals(code)) return s(e.getAsJsonObject(), "name");
		return code.equals("webtoon") ? "웹툰" : code.equals("epub") ? "단행본" : "";
	}

	List<JsonObject> books(Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : books.values()) if (p.test(b)) l.add(b);
		return l;
	}

	Ch last(JsonObject b) {
		List<Ch> l = chaptersOf.get(s(b, "bid"));
		return l.get(l.size() - 1);
	}

	long updated(JsonObject b) {
		return last(b).date;
	}

	int freeCount(JsonObject b) {
		int n = 0;
		for (Ch c : chaptersOf.get(s(b, "bid"))) if (c.price == 0) n++;
		return n;
	}

	int views(JsonObject b) {
		return i(b, "views");
	}

	int marks(JsonObject b) {
		int n = i(b, "marks");
		for (Member m : members.values()) if (m.bookmarks.containsKey(s(b, "bid"))) n++;
		return n;
	}

	int sales(JsonObject b) {
		int n = 0;
		for (Member m : members.values())
			for (Map.Entry<String, Own> o : m.owned.entrySet())
				if (o.getValue().paid > 0 && chapters.get(o.getKey()).bid.equals(s(b, "bid"))) n++;
		return n;
	}

	String gradePoint(String bid) {
		int n = 0, sum = 0;
		for (JsonObject g : grades()) if (s(g, "bid").equals(bid)) {
			n++;
			sum += Integer.parseInt(s(g, "point"));
		}
		return n == 0 ? "0" : String.format(Locale.US, "%.1f", (double) sum / n);
	}

	/** Star grades: the seed's plus those the members gave since (kept on the seed list). */
	List<JsonObject> grades() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("grades")) l.add(e.getAsJsonObject());
		return l;
	}

	/** Orders a book list by one of the app's option keys (update, hit, good, end, regist, ranking_*, point, ...). */
	void sort(List<JsonObject> l, String order) {
		Comparator<JsonObject> byUpdate = Comparator.comparingLong(this::updated).reversed();
		Comparator<JsonObject> byViews = Comparator.comparingInt(this::views).reversed();
		Comparator<JsonObject> c;
		switch (order == null ? "" : order) {
			case "update": case "new": case "dis_start": c = byUpdate; break;
			case "regist": c = Comparator.comparingLong(this::ago).reversed(); break;
			case "good": case "dis_good": c = Comparator.comparingInt(this::marks).reversed(); break;
			case "end": case "dis_end": c = Comparator.comparing((JsonObject b) -> !b(b, "fin")).thenComparing(byUpdate); break;
			case "ranking_free": c = Comparator.comparingInt(this::freeCount).reversed().thenComparing(byViews); break;
			case "ranking_pay": c = Comparator.comparingInt(this::sales).reversed().thenComparing(byViews); break;
			case "point": c = Comparator.comparing((JsonObject b) -> Double.parseDouble(gradePoint(s(b, "bid")))).reversed().thenComparing(byViews); break;
			default: c = byViews;
		}
		l.sort(c);
	}

	/** Filters for the option keys that select rather than order. */
	static boolean keeps(JsonObject b, String order) {
		switch (order == null ? "" : order) {
			case "monopoly": return b(b, "mono");
			case "general": return !b(b, "mono");
			case "adult_none": return !b(b, "adult");
			case "adult_nineteen": case "adult_twentynine": return b(b, "adult");
			default: return true;
		}
	}

	/** BookItemData for a book as the member sees it (both key spellings where Gson fields and JSON keys differ). */
	JsonObject book(JsonObject b, Member m, String base) {
		String bid = s(b, "bid");
		List<Ch> chs = chaptersOf.get(bid);
		Ch first = chs.get(0), last = chs.get(chs.size() - 1);
		int free = freeCount(b);
		boolean epub = kind(b).equals("epub"), toon = kind(b).equals("toon");
		long upd = last.date;
		String dir = s(b, "dir").equals("page") ? "1" : "0";
		Ch read = null;
		long readAt = 0;
		if (m != null) for (Map.Entry<String, Long> r : m.readings.entrySet()) {
			Ch c = chapters.get(r.getKey());
			if (c != null && c.bid.equals(bid) && r.getValue() >= readAt) {
				read = c;
				readAt = r.getValue();
			}
		}
		long bought = 0;
		if (m != null) for (Map.Entry<String, Own> o : m.owned.entrySet()) if (chapters.get(o.getKey()).bid.equals(bid)) bought = Math.max(bought, o.getValue().date);
		boolean gift = false;
		if (m != null) for (JsonObject g : giftsOf(m)) if (!m.giftsGot.contains(s(g, "id")) && (s(g, "bid").equals(bid) || strs(g, "bids").contains(bid))) gift = true;
		String type = b(b, "mono") ? "monopoly" : free > 0 && !b(b, "fin") ? "genre_free" : strs(b, "week").isEmpty() ? "" : "week";
		JsonObject o = obj("link_type", "view", "link", "dalvatix://view/" + bid, "type", type, "genre_title", genreName(s(b, "genre")),
				"bid", bid, "title", s(b, "title"), "ctitle", last.title, "cover", base + "/img/cover/" + bid + ".png",
				"wide_cover", base + "/img/wide/" + bid + ".png", "wr_name", s(b, "wr"), "subject", "[" + zoneName(s(b, "zone")) + "]" + genreName(s(b, "genre")),
				"subject_array", strs(b, "tags"), "description", s(b, "desc"), "intention", s(b, "intent"), "md_comment", "",
				"date_update", date(upd), "chapter_count", String.valueOf(chs.size()), "chapter_count_free", String.valueOf(free),
				"chapter_count_payable", String.valueOf(chs.size() - free), "tr_link", s(b, "youtube"), "youtube", "", "book_type", kind(b),
				"is_licensed", epub, "license_type", epub ? "epub" : "", "is_new", t0 - ago(b) < 14 * DAY, "is_monopoly", b(b, "mono"),
				"is_monopoly_dalvatix", b(b, "mono"), "is_finished", b(b, "fin"), "is_adult", b(b, "adult"), "gift_box", gift,
				"user_grade_point", gradePoint(bid), "is_free_start", free > 0, "is_free_live", m != null && m.liveFree.contains(bid),
				"is_free_end", false, "is_purchase_open", chs.size() > free, "is_mark_new", now() - upd < 3 * DAY,
				"is_mark_up", now() - upd < 7 * DAY, "is_three_event", b(b, "three"), "epub", epub, "is_epub", epub,
				"count_view", String.valueOf(views(b)), "count_bookmark", String.valueOf(marks(b)), "genre", s(b, "zone"),
				"genre_free", String.valueOf(free), "is_serials", !b(b, "fin") && !strs(b, "week").isEmpty(),
				"is_my_bookmark", m != null && m.bookmarks.containsKey(bid), "weekdays", strs(b, "week"),
				"my_read_chapter", read == null ? "" : String.valueOf(read.no), "my_read_chapter_title", read == null ? "" : read.title,
				"my_read_chapter_id", read == null ? "" : read.cid, "my_read_date", read == null ? "" : date(readAt),
				"my_buy_date", bought == 0 ? "" : date(bought), "zone", s(b, "zone"), "bookshelf", bought > 0,
				"freeResetDatetime", "", "freeResetDatetimeBlock", "", "bookmark_id", bid,
				"bookmark_bell", m != null && m.bookmarks.containsKey(bid) ? m.bookmarks.get(bid) : "N",
				"wr_level", b(b, "mono") ? "1" : "0", "gong", "", "direction", dir, "comic_direction", dir, "event_time", "",
				"free_type", free > 0 ? "free" : "", "sell_cnt", String.valueOf(sales(b)), "is_contest", "N",
				"first_cid", first.cid, "last_view_cid", read == null ? "0" : read.cid, "ranking_num", "", "ranking_change", "0",
				"ranking_flag", "", "ranking_index", "");
		o.add("freedatainfo", obj("box_comment", "", "is_case", false));
		o.add("discountinfo", obj("status", false, "type", "", "is_buy", bought > 0));
		o.add("discount", obj("discount_code", "", "discount", "0"));
		JsonArray cps = new JsonArray();
		for (JsonObject c : couponsFor(bid)) cps.add(coupon(c, m));
		o.add("middle_section", obj("discount_book", discountBook(b, m), "bonus_coupons", cps, "bonus_coupons_count", String.valueOf(cps.size()),
				"free_coupons_new", obj("free_book_coupon", "0"), "free_coupons", obj("free_book_coupon", "0"), "payable_to_free", "", "to_publish_list", "",
				"will_be_stop", "", "will_be_stop_info", ""));
		return o;
	}

	/**
	 * The binge discount (seed "discount": percent off) on the member's unowned paid episodes: their count
	 * (coupon_sell), price (coupon_total) and discounted price (coupon_discount), and the member's coupons.
	 */
	JsonObject discountBook(JsonObject b, Member m) {
		int rate = i(b, "discount");
		if (rate <= 0) return obj("status", false, "setting", obj("body_color", "", "content", new JsonArray()), "discount_info", obj("discount", "0"));
		int sell = 0, total = 0;
		for (Ch c : chaptersOf.get(s(b, "bid"))) if (c.price > 0 && own(m, c) == null) {
			sell++;
			total += c.price;
		}
		JsonArray colors = new JsonArray();
		colors.add(obj("color", "#FFFFFF", "text", " 할인"));
		colors.add(obj("color", "#FFE082", "text", ""));
		colors.add(obj("color", "#FFFFFF", "text", "정주행 구매"));
		return obj("status", true, "setting", obj("body_color", "#C62125", "content", colors),
				"discount_info", obj("discount", String.valueOf(rate), "coupon_total", String.valueOf(total), "coupon_sell", String.valueOf(sell),
						"coupon_sell_min", "1", "coupon_discount", String.valueOf(total - total * rate / 100),
						"coupon_user", String.valueOf(m == null ? 0 : m.coupon), "amount", String.valueOf(total), "date_end", date(now() + 7 * DAY),
						"is_adult_auth", !adultOk(m, b), "alert", obj("title", "정주행 할인", "content", "", "help", "")));
	}

	JsonArray bookList(List<JsonObject> l, Member m, String base) {
		JsonArray a = new JsonArray();
		for (JsonObject b : l) a.add(book(b, m, base));
		return a;
	}

	/** A ranked list: ranking_num / ranking_index from the position. */
	JsonArray ranked(List<JsonObject> l, Member m, String base, int offset) {
		JsonArray a = new JsonArray();
		int n = offset;
		for (JsonObject b : l) {
			JsonObject o = book(b, m, base);
			n++;
			o.addProperty("ranking_num", String.valueOf(n));
			o.addProperty("ranking_index", String.valueOf(n));
			o.addProperty("ranking_flag", "same");
			a.add(o);
		}
		return a;
	}

	// ---------------------------------------------------------------- chapters and purchases

	Own own(Member m, Ch c) {
		if (m == null) return null;
		Own o = m.owned.get(c.cid);
		if (o != null && o.until > 0 && o.until < now()) return null;
		return o;
	}

	/** A chapter may be read: free, or owned / rented by the member. */
	boolean readable(Member m, Ch c) {
		return c.price == 0 || own(m, c) != null;
	}

	/** Adult content needs a member whose adult check passed. */
	static boolean adultOk(Member m, JsonObject book) {
		return !b(book, "adult") || (m != null && m.adult);
	}

	/**
	 * Charges the member for one episode (own, or rent where the episode has a rent price), coupons
	 * first, then rubies. Returns null when the member may read it now, else the refusal message key.
	 */
	String buy(Member m, Ch c, boolean rent) {
		if (c.price == 0 || own(m, c) != null) return null;
		if (m == null) return "MEMBER_NEED_LOGIN";
		int price = rent && c.rent > 0 ? c.rent : c.price;
		if (!pay(m, price, -1, -1)) return "BUY_NOT_ENOUGH_MONEY";
		Own o = new Own();
		o.type = rent && c.rent > 0 ? "rent" : "own";
		o.date = now();
		o.until = o.type.equals("rent") ? o.date + RENT_DAYS * DAY : 0;
		o.paid = price;
		m.owned.put(c.cid, o);
		return null;
	}

	/** Takes price from the member's coins (coupons first unless the split is given); false when short. */
	static boolean pay(Member m, int price, int useCoupon, int useRuby) {
		if (useCoupon < 0) {
			useCoupon = Math.min(m.coupon, price);
			useRuby = price - useCoupon;
		}
		if (useCoupon + useRuby < price || useCoupon > m.coupon || useRuby > m.ruby) return false;
		m.coupon -= useCoupon;
		m.ruby -= useRuby;
		return true;
	}

	/** ChapterItemData; price is the rent price and price2 the price to own (the app keeps price only when below price2). */
	JsonObject chapterItem(Ch c, Member m, String base) {
		Own o = own(m, c);
		Long readAt = m == null ? null : m.readings.get(c.cid);
		Long lastRead = null;
		String lastCid = "";
		if (m != null) for (Map.Entry<String, Long> r : m.readings.entrySet()) {
			Ch rc = chapters.get(r.getKey());
			if (rc != null && rc.bid.equals(c.bid) && (lastRead == null || r.getValue() >= lastRead)) {
				lastRead = r.getValue();
				lastCid = rc.cid;
			}
		}
		JsonObject j = obj("type", "view", "cid", c.cid, "no", String.valueOf(c.no), "no_extra", "", "title", c.title,
				"marketup_date", date(c.date), "is_new", now() - c.date < 3 * DAY, "is_bonusnew", false, "is_bonusnew_open", false,
				"is_payable", c.price > 0, "is_paid", o != null, "is_adult", b(c.book, "adult"), "is_extra", false,
				"is_my_last_view", c.cid.equals(lastCid), "is_my_view", readAt != null, "is_nonfree", c.price > 0,
				"chapter_img_thumb", base + "/img/thumb/" + c.cid + ".png", "chapter_img", base + "/img/thumb/" + c.cid + ".png",
				"price", c.rent, "price2", c.price, "rent_day", RENT_DAYS,
				"rent_end_date", o != null && o.until > 0 ? date(o.until) : "", "cookie_alert", "");
		j.add("alert_lists", new JsonArray());
		return j;
	}

	// ---------------------------------------------------------------- coupons, gifts, reviews

	List<JsonObject> couponsFor(String bid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("bonus_coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (until(c) > now() && (bid == null || strs(c, "bids").contains(bid))) l.add(c);
		}
		return l;
	}

	/** CouponsData. */
	JsonObject coupon(JsonObject c, Member m) {
		boolean mine = m != null && m.coupons.contains(s(c, "eid"));
		return obj("eid", s(c, "eid"), "type", "book", "title", s(c, "title"), "coupon", s(c, "discount") + "%",
				"date_expire", date(until(c)), "mine", mine, "status", true, "message", "");
	}

	List<JsonObject> giftsOf(Member m) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("gifts")) {
			JsonObject g = e.getAsJsonObject();
			if (s(g, "mb").equals(m.mbNo) && until(g) > now()) l.add(g);
		}
		return l;
	}

	/** ReviewItemData. */
	JsonObject review(JsonObject r, Member viewer, String base) {
		Member w = members.get(s(r, "mb"));
		String id = s(r, "id");
		int likes = 0;
		for (Member m : members.values()) if (m.likedReviews.contains(id)) likes++;
		Ch c = chapters.get(s(r, "cid"));
		JsonObject o = obj("type", "view", "review_id", id, "nickname", w == null ? "" : w.nick, "device_id", "", "mb_no", s(r, "mb"),
				"emblem_id", "", "content", s(r, "text"), "count_like", String.valueOf(likes), "date_insert", s(r, "date"),
				"profile_image", w == null ? "" : profileUrl(w, base), "profile_title", b(r, "writer") ? "작가" : "",
				"item_id", s(r, "item"), "is_my_like", viewer != null && viewer.likedReviews.contains(id),
				"chapter_no", c == null ? "" : String.valueOf(c.no), "is_best", likes >= 2, "is_blind", false,
				"is_choice", b(r, "writer"), "is_my_review", viewer != null && viewer.mbNo.equals(s(r, "mb")),
				"link_report", base + "/report/review/" + id);
		o.add("emblem", obj("file_emblem", "", "color_font", "", "color_background", "", "color_border", ""));
		return o;
	}

	/** The reviews of one item visible to a member (blocked reviews and blocked authors left out), newest first. */
	List<JsonObject> reviewsOf(String kind, String item, String cid, Member viewer) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : reviews) {
			if (!s(r, "kind").equals(kind) || !s(r, "item").equals(item) || b(r, "deleted")) continue;
			if (cid != null && !cid.isEmpty() && !cid.equals("0") && !s(r, "cid").equals(cid)) continue;
			if (viewer != null && (viewer.blockedReviews.contains(s(r, "id")) || viewer.blockedUsers.contains(s(r, "mb")))) continue;
			l.add(r);
		}
		l.sort(Comparator.comparing((JsonObject r) -> s(r, "date")).reversed());
		return l;
	}

	// ---------------------------------------------------------------- characters

	/** CategoryCharactersItemData with its ability graph (BuffData) from the votes. */
	JsonObject character(JsonObject c, Member m, String base) {
		String id = s(c, "id");
		Map<String, Integer> v = votes.get(id);
		int total = 0;
		for (int x : v.values()) total += x;
		JsonArray buff = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("abilities")) {
			JsonObject a = e.getAsJsonObject();
			int p = v.getOrDefault(s(a, "id"), 0);
			buff.add(obj("ability_id", s(a, "id"), "ability_code", s(a, "code"), "ability_name", s(a, "name"),
					"ability_point", String.valueOf(p), "ability_level", String.valueOf(Math.min(5, p / 50 + 1)),
					"ability_percentage", String.valueOf(total == 0 ? 0 : p * 100 / total),
					"ability_is_my_today_vote", m != null && day(now()).equals(m.voted.get(id))));
		}
		JsonArray bks = new JsonArray(), fan = new JsonArray();
		for (String bid : strs(c, "books")) if (books.containsKey(bid)) bks.add(book(books.get(bid), m, base));
		for (int k = 1; k <= 3; k++) fan.add(obj("image", base + "/img/fanart/" + id + "_" + k + ".png", "image_thumb", base + "/img/fanart/" + id + "_" + k + "_s.png"));
		JsonObject o = obj("type", "view", "id", id, "name", s(c, "name"), "age", s(c, "age"), "sex", s(c, "sex"), "info", s(c, "info"),
				"speciality_original", s(c, "spec"), "image", base + "/img/character/" + id + ".png",
				"like_count", String.valueOf(charLikes.get(id)), "count", charLikes.get(id), "is_my_like", m != null && m.likedChars.contains(id));
		o.add("buff", buff);
		o.add("books", bks);
		o.add("fanArts", fan);
		return o;
	}

	// ---------------------------------------------------------------- paging

	/** One page of a list, and CategoryInfoData for it. */
	static <T> List<T> page(List<T> all, int page, int per) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * per);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
	}

	static JsonObject info(int total, int page, int per) {
		return obj("totalCount", String.valueOf(total), "is_get_cnt", String.valueOf(total), "page", String.valueOf(Math.max(page, 1)),
				"pagePerNum", String.valueOf(per), "pageBlockNum", "10", "pageTag", "", "search_cnt", String.valueOf(total), "title", "");
	}
}
