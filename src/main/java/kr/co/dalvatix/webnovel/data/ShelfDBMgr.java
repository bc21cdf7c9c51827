/*
 * Stores the pocket's offline data in one SQLite file of five tables and converts rows to and from
 * MyPocketBookData, MyPocketEpisodeData, MyPocketSearchHistoryData and BookShelfListData. open()
 * takes the helper for the application context from a static map, or creates it there, keeps it
 * together with the member number, and opens the file; every later call goes through getDb(),
 * which throws when open() was skipped. Book, episode and volume queries, updates and deletes
 * start their where clause with "mbno = ?" and take the member as their first argument from
 * mine(). Batched writes each run in one transaction, so an exception part-way rolls the whole
 * batch back.
 */
package kr.co.dalvatix.webnovel.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.dalvatix.webnovel.base.BookShelfListData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 로컬 DB (마이포켓 오프라인 보관함): the owned books of the pocket (serials, own_type 0, and
 * e-books, own_type 1), their episodes and e-book volumes, the pocket search history and the old
 * downloaded-book shelf.
 *
 * Callers create a new instance for every access, call open() and never close it, so all
 * instances share one connection. close() closes that shared connection and may be called on an
 * instance that was never opened; the next call of any instance opens it again.
 */
public class ShelfDBMgr {
	private static final String DB_NAME = "shelf.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_BOOK = "mypocket_book";
	private static final String TABLE_EPISODE = "mypocket_episode";
	private static final String TABLE_EPUB = "mypocket_epub";
	private static final String TABLE_SEARCH = "mypocket_search";
	private static final String TABLE_SHELF = "bookshelf";

	/** 소장작품 목록 한 페이지의 개수 */
	private static final int PAGE_COUNT = 20;
	/** 내책장 한 줄에 놓이는 책 수 */
	private static final int SHELF_ROW_COUNT = 3;

	/**
	 * The key includes own_type and mbno, so one bid can be stored once as a serial and once as an
	 * e-book for each member. The CONFLICT_REPLACE in setMyPocketBookList replaces rows by exactly
	 * this key. Apart from own_type and shelf_group every column is TEXT, counts included.
	 */
	private static final String SQL_CREATE_BOOK = "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK + " ("
			+ "bid TEXT NOT NULL, own_type INTEGER NOT NULL, mbno TEXT, title TEXT, description TEXT, adult TEXT, "
			+ "cover TEXT, end_flag TEXT, end_date TEXT, step TEXT, stop_date TEXT, stop_comment TEXT, "
			+ "market_update TEXT, read_date TEXT, bookInfo TEXT, chapter_all_count TEXT, chapter_count TEXT, "
			+ "is_use TEXT, is_view TEXT, n_name TEXT, del_yn TEXT, shelf_group INTEGER DEFAULT 0, "
			+ "PRIMARY KEY (bid, own_type, mbno))";

	/** 회차(cid)와 단행본(epid) 테이블이 같은 열을 쓴다. */
	private static final String EPISODE_COLUMNS = "bid TEXT, mbno TEXT, adult TEXT, no TEXT, no_extra TEXT, "
			+ "title TEXT, market_update TEXT, date_insert TEXT, buy_date TEXT, cash TEXT, next_cid TEXT, "
			+ "next_payment TEXT, prev_cid TEXT, prev_payment TEXT, status TEXT, renewal TEXT, illust TEXT, "
			+ "chapter_title TEXT, chapter_no TEXT, chapter_no_extra TEXT, chapter_extra TEXT, own_cash TEXT, "
			+ "own_type TEXT, own_count TEXT, own_count_ruby TEXT, method_type TEXT, method_count TEXT, "
			+ "date_buy TEXT, coupon TEXT, ruby TEXT, coupon_sales TEXT, ruby_sales TEXT, discount TEXT, "
			+ "buy TEXT, cookie_alert TEXT, download INTEGER DEFAULT 0";

	/**
	 * Each of the two tables keeps the other id as a plain column (epid here, cid in the volume
	 * table), so upsertEpisodes writes that id apart from the shared columns.
	 */
	private static final String SQL_CREATE_EPISODE = "CREATE TABLE IF NOT EXISTS " + TABLE_EPISODE + " ("
			+ "cid TEXT NOT NULL, epid TEXT, " + EPISODE_COLUMNS + ", PRIMARY KEY (cid, mbno))";

	private static final String SQL_CREATE_EPUB = "CREATE TABLE IF NOT EXISTS " + TABLE_EPUB + " ("
			+ "epid TEXT NOT NULL, cid TEXT, " + EPISODE_COLUMNS + ", PRIMARY KEY (epid, mbno))";

	/**
	 * uid is AUTOINCREMENT, so a deleted uid is never handed out again. The table has no mbno
	 * column, so every member shares one history.
	 */
	private static final String SQL_CREATE_SEARCH = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH + " ("
			+ "uid INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, date TEXT)";

	/**
	 * book_id alone is the key and there is no member column, so every member sees the same shelf.
	 */
	private static final String SQL_CREATE_SHELF = "CREATE TABLE IF NOT EXISTS " + TABLE_SHELF + " ("
			+ "book_id TEXT PRIMARY KEY, book_name TEXT, thumb_name TEXT)";

	/** One helper per application (the app started again in the same VM gets its own database). */
	private static final Map<Context, DBHelper> sHelpers = new HashMap<Context, DBHelper>();
	/** The helper of the application opened last, which close() closes. */
	private static DBHelper sHelper;
	/** The helper this instance was opened on. */
	private DBHelper mHelper;
	/** The member logged in at open(): the books, episodes and volumes are that member's rows only. */
	private String mMbNo;

	public ShelfDBMgr() {
	}

	/**
	 * Opens the shared connection if it is not open yet. Cheap when it already is.
	 */
	public void open(Context context) {
		// The lock guards the static map and sHelper, so two threads opening at the same moment
		// get the same helper rather than two helpers.
		synchronized (ShelfDBMgr.class) {
			// Keying by the application context lets every component of the app share one helper.
			// A context whose getApplicationContext() returns null is used as its own key.
			Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			sHelper = sHelpers.get(appContext);
			if (sHelper == null) {
				sHelper = new DBHelper(appContext);
				sHelpers.put(appContext, sHelper);
			}
			mHelper = sHelper;
		}
		mMbNo = Util.getMB_NO(context);
		// Called for its side effect only: the file is opened, or created with onCreate on a fresh
		// install, now rather than at the first query.
		getDb();
	}

	/**
	 * Closes the shared connection. Does nothing when it was never opened.
	 */
	public void close() {
		// Only the helper of the latest open() is closed. Helpers of other application contexts in
		// sHelpers stay open.
		synchronized (ShelfDBMgr.class) {
			if (sHelper != null) {
				sHelper.close();
			}
		}
	}

	private SQLiteDatabase getDb() {
		DBHelper helper = mHelper;
		// mHelper is set only by open(), so any query on a freshly constructed instance ends here
		// with IllegalStateException.
		if (helper == null) {
			throw new IllegalStateException("ShelfDBMgr.open(Context) was not called");
		}
		// getWritableDatabase returns the open connection, or reopens it after close().
		return helper.getWritableDatabase();
	}

	/**
	 * onCreate runs only when shelf.db does not exist yet; onUpgrade runs only when the stored
	 * version is lower than DB_VERSION.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_BOOK);
			db.execSQL(SQL_CREATE_EPISODE);
			db.execSQL(SQL_CREATE_EPUB);
			db.execSQL(SQL_CREATE_SEARCH);
			db.execSQL(SQL_CREATE_SHELF);
		}

		/**
		 * Any version raise drops all five tables and creates them empty. Nothing is migrated, so
		 * owned books, episodes, history and shelf entries are all lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_EPISODE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_EPUB);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHELF);
			onCreate(db);
		}
	}

	/**
	 * The fixed zero-padded pattern makes the text sort in time order as a plain string, which the
	 * read_date DESC and date DESC orderings depend on. Locale.US keeps the digits ASCII whatever
	 * the device locale is. A new formatter is made on each call because SimpleDateFormat is not
	 * thread-safe.
	 */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Maps SQL NULL to the empty string, so the mappers never pass null to the setters. getString
	 * on an INTEGER column such as own_type or uid returns its text form, for example "1". A
	 * column missing from the cursor throws IllegalArgumentException.
	 */
	private static String getText(Cursor cursor, String column) {
		int index = cursor.getColumnIndexOrThrow(column);
		return cursor.isNull(index) ? "" : cursor.getString(index);
	}

	/** The args of a selection that starts with "mbno = ?": the member number, then args. */
	private String[] mine(String... args) {
		String[] all = new String[args.length + 1];
		all[0] = mMbNo;
		System.arraycopy(args, 0, all, 1, args.length);
		return all;
	}

	/**
	 * Drops the whole table, so the rows of every member are wiped, not only the current member's.
	 */
	private void recreate(String table, String createSql) {
		SQLiteDatabase db = getDb();
		db.execSQL("DROP TABLE IF EXISTS " + table);
		db.execSQL(createSql);
	}

	//------------------------------------------------------------------------
	// 소장작품 (book)
	//------------------------------------------------------------------------

	private static ContentValues toValues(MyPocketBookData data, int type) {
		ContentValues values = new ContentValues();
		values.put("bid", data.getBid());
		values.put("own_type", type);
		values.put("mbno", data.mbno);
		values.put("title", data.getTitle());
		values.put("description", data.getDescription());
		values.put("adult", data.getAdult());
		values.put("cover", data.getCover());
		values.put("end_flag", data.getEnd());
		values.put("end_date", data.getEnd_date());
		values.put("step", data.getStep());
		values.put("stop_date", data.getStop_date());
		values.put("stop_comment", data.getStop_comment());
		values.put("market_update", data.getMarketUpdate());
		values.put("read_date", data.getRead_date());
		values.put("bookInfo", data.getBookInfo());
		values.put("chapter_all_count", data.getChapter_all_count());
		values.put("chapter_count", data.getChapter_count());
		values.put("is_use", data.getIs_use());
		values.put("is_view", data.getIs_view());
		values.put("n_name", data.getN_name());
		values.put("del_yn", data.getDel_yn());
		// Because setMyPocketBookList replaces whole rows, the group carried in the data
		// overwrites any group set earlier with setGroups. The same goes for read_date.
		values.put("shelf_group", data.getGroup());
		return values;
	}

	private static MyPocketBookData toBook(Cursor cursor) {
		MyPocketBookData data = new MyPocketBookData();
		data.setBid(getText(cursor, "bid"));
		data.setOwnType(getText(cursor, "own_type"));
		data.mbno = getText(cursor, "mbno");
		data.setTitle(getText(cursor, "title"));
		data.setDescription(getText(cursor, "description"));
		data.setAdult(getText(cursor, "adult"));
		data.setCover(getText(cursor, "cover"));
		data.setEnd(getText(cursor, "end_flag"));
		data.setEnd_date(getText(cursor, "end_date"));
		data.setStep(getText(cursor, "step"));
		data.setStop_date(getText(cursor, "stop_date"));
		data.setStop_comment(getText(cursor, "stop_comment"));
		data.setMarketUpdate(getText(cursor, "market_update"));
		data.setRead_date(getText(cursor, "read_date"));
		data.setBookInfo(getText(cursor, "bookInfo"));
		data.setChapter_all_count(getText(cursor, "chapter_all_count"));
		data.setChapter_count(getText(cursor, "chapter_count"));
		data.setIs_use(getText(cursor, "is_use"));
		data.setIs_view(getText(cursor, "is_view"));
		data.setN_name(getText(cursor, "n_name"));
		data.setDel_yn(getText(cursor, "del_yn"));
		// The column defaults to 0, the "all / no shelf" value used by bookSelection.
		data.setGroup(cursor.getInt(cursor.getColumnIndexOrThrow("shelf_group")));
		return data;
	}

	/** limit is "offset,count" (or "count"), the form SQLiteDatabase.query accepts. */
	private List<MyPocketBookData> queryBooks(String selection, String[] args, String orderBy, String limit) {
		List<MyPocketBookData> list = new ArrayList<MyPocketBookData>();
		Cursor cursor = getDb().query(TABLE_BOOK, null, "mbno = ? AND (" + selection + ")", mine(args), null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(toBook(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** group 0 = 전체, 그 외 = 해당 책장 */
	private static String bookSelection(int group) {
		return group == 0 ? "own_type = ?" : "own_type = ? AND shelf_group = ?";
	}

	/**
	 * Must stay in step with the placeholders of bookSelection: type first, then group.
	 */
	private static String[] bookSelectionArgs(int group, int type) {
		return group == 0 ? new String[]{String.valueOf(type)} : new String[]{String.valueOf(type), String.valueOf(group)};
	}

	/** order 2 = 최근 본 순, 그 외 = 제목순 */
	private static String bookOrder(int order) {
		// Books never read (NULL or empty read_date) sort below every dated row under DESC and
		// then by title.
		return order == 2 ? "read_date DESC, title ASC" : "title ASC";
	}

	/**
	 * One book of the given type (0 = 연재, 1 = 단행본), or null when it is not in the pocket.
	 */
	public MyPocketBookData getMyPocketBook(String bid, int type) {
		// No order is needed with limit "1", because the primary key allows at most one row per
		// bid, type and member.
		List<MyPocketBookData> list = queryBooks("bid = ? AND own_type = ?", new String[]{bid, String.valueOf(type)}, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Every book of the type from position start on, in title order.
	 */
	public List<MyPocketBookData> getMyPocketBookList(int start, int type) {
		// SQLite accepts an offset only together with a count, so Integer.MAX_VALUE stands in for
		// "no limit". For example, start 40 gives "40,2147483647", which returns everything after
		// the first 40 books by title.
		return queryBooks("own_type = ?", new String[]{String.valueOf(type)}, bookOrder(1), start + "," + Integer.MAX_VALUE);
	}

	/**
	 * One page of the books of a shelf group (0 = all), from position start on. An empty list
	 * means the end was reached.
	 */
	public List<MyPocketBookData> getMyPocketBookList(int order, int group, int start, int type) {
		// Example: start 20 gives limit "20,20", which is rows 21 to 40 in the chosen order.
		return queryBooks(bookSelection(group), bookSelectionArgs(group, type), bookOrder(order), start + "," + PAGE_COUNT);
	}

	/**
	 * Number of books of a shelf group (0 = all); the order does not change the count.
	 */
	public int getMyPocketBookCount(int order, int group, int type) {
		// No parentheses are added around the selection here. That holds only while bookSelection
		// contains AND terms alone.
		return (int) DatabaseUtils.queryNumEntries(getDb(), TABLE_BOOK, "mbno = ? AND " + bookSelection(group), mine(bookSelectionArgs(group, type)));
	}

	/**
	 * Books of both types whose title or author contains the keyword.
	 */
	public List<MyPocketBookData> getMyPocketBookSearchList(String keyword) {
		// The keyword is passed as an argument, so quotes in it are harmless, but % and _ inside
		// it still act as LIKE wildcards. An empty keyword becomes "%%" and matches every book.
		// SQLite LIKE ignores case only for ASCII letters.
		String like = "%" + keyword + "%";
		// Serials (own_type 0) come before e-books, each group sorted by title, and there is no
		// paging.
		return queryBooks("title LIKE ? OR n_name LIKE ?", new String[]{like, like}, "own_type ASC, title ASC", null);
	}

	/**
	 * Inserts the books, replacing a stored row with the same bid and type.
	 */
	public void setMyPocketBookList(List<MyPocketBookData> list, int type) {
		// A replace deletes the old row with the same (bid, own_type, mbno) and inserts the new
		// one, so every column takes its value from data.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (MyPocketBookData data : list) {
				db.insertWithOnConflict(TABLE_BOOK, null, toValues(data, type), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes every serial book (own_type 0), before a full sync of the serial pocket.
	 */
	public void myPocketBookDelete() {
		// Removes only this member's serials. The e-books and the episode rows are left untouched.
		getDb().delete(TABLE_BOOK, "mbno = ? AND own_type = ?", mine("0"));
	}

	/**
	 * Removes these serial books (own_type 0).
	 */
	public void myPocketBookDelete(List<String> bids) {
		deleteBooks(bids, 0);
	}

	/**
	 * Removes these e-books (own_type 1).
	 */
	public void epubBookDelete(List<String> bids) {
		deleteBooks(bids, 1);
	}

	/**
	 * Issues one delete per bid inside a single transaction. A bid that is not stored deletes
	 * nothing and is not reported.
	 */
	private void deleteBooks(List<String> bids, int type) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (String bid : bids) {
				db.delete(TABLE_BOOK, "mbno = ? AND bid = ? AND own_type = ?", mine(bid, String.valueOf(type)));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Moves the books of the type to shelf group (0 = no shelf).
	 */
	public void setGroups(List<String> bids, int type, int group) {
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		// The values are built once and reused for every bid, since only the where args change
		// from one book to the next.
		values.put("shelf_group", group);
		db.beginTransaction();
		try {
			for (String bid : bids) {
				db.update(TABLE_BOOK, values, "mbno = ? AND bid = ? AND own_type = ?", mine(bid, String.valueOf(type)));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records now as the time the book was last read.
	 */
	public void setBookReadDate(String bid, int type) {
		ContentValues values = new ContentValues();
		values.put("read_date", now());
		// Only an already stored book is updated; when the bid is not there, no row is created.
		getDb().update(TABLE_BOOK, values, "mbno = ? AND bid = ? AND own_type = ?", mine(bid, String.valueOf(type)));
	}

	/**
	 * Stores the stop (휴재/중단) state of the book.
	 */
	public void setBookStop(String bid, int type, BookStopData data) {
		ContentValues values = new ContentValues();
		// All three columns are overwritten, and a null field in data becomes NULL, which getText
		// later reads back as "".
		values.put("step", data.step);
		values.put("stop_date", data.stop_date);
		values.put("stop_comment", data.stop_comment);
		getDb().update(TABLE_BOOK, values, "mbno = ? AND bid = ? AND own_type = ?", mine(bid, String.valueOf(type)));
	}

	/**
	 * The stop date has passed: a book that was to stop (step "3", 중단예정) is now stopped ("X").
	 */
	public void setBookStep(String bid, int type) {
		ContentValues values = new ContentValues();
		values.put("step", "X");
		// The step = "3" condition turns the call into a no-op for any other state, so calling it
		// for a running or already stopped book changes nothing.
		getDb().update(TABLE_BOOK, values, "mbno = ? AND bid = ? AND own_type = ? AND step = ?", mine(bid, String.valueOf(type), "3"));
	}

	public void reCreateTable() {
		recreate(TABLE_BOOK, SQL_CREATE_BOOK);
	}

	//------------------------------------------------------------------------
	// 소장회차 (episode) / 단행본 권 (epub)
	//------------------------------------------------------------------------

	/** Every column but the key and the download flag, which a server row does not carry. */
	private static ContentValues toValues(MyPocketEpisodeData data) {
		ContentValues values = new ContentValues();
		values.put("bid", data.getBid());
		values.put("mbno", data.mbno);
		values.put("adult", data.getAdult());
		values.put("no", data.getNo());
		values.put("no_extra", data.getNo_extra());
		values.put("title", data.getTitle());
		values.put("market_update", data.getMarket_update());
		values.put("date_insert", data.getDate_insert());
		values.put("buy_date", data.getBuy_date());
		values.put("cash", data.getCash());
		values.put("next_cid", data.getNext_cid());
		values.put("next_payment", data.getNext_payment());
		values.put("prev_cid", data.getPrev_cid());
		values.put("prev_payment", data.getPrev_payment());
		values.put("status", data.getStatus());
		values.put("renewal", data.getRenewal());
		values.put("illust", data.getIllust());
		values.put("chapter_title", data.getChapter_title());
		values.put("chapter_no", data.getChapter_no());
		values.put("chapter_no_extra", data.getChapter_no_extra());
		values.put("chapter_extra", data.getChapter_extra());
		values.put("own_cash", data.getOwn_cash());
		values.put("own_type", data.getOwn_type());
		values.put("own_count", data.getOwn_count());
		values.put("own_count_ruby", data.getOwn_count_ruby());
		values.put("method_type", data.getMethod_type());
		values.put("method_count", data.getMethod_count());
		values.put("date_buy", data.getDate_buy());
		values.put("coupon", data.getCoupon());
		values.put("ruby", data.getRuby());
		values.put("coupon_sales", data.getCoupon_sales());
		values.put("ruby_sales", data.getRuby_sales());
		values.put("discount", data.getDiscount());
		values.put("buy", data.getBuy());
		values.put("cookie_alert", data.getCookie_alert());
		return values;
	}

	private static MyPocketEpisodeData toEpisode(Cursor cursor) {
		MyPocketEpisodeData data = new MyPocketEpisodeData();
		data.setCid(getText(cursor, "cid"));
		data.setEpid(getText(cursor, "epid"));
		data.setBid(getText(cursor, "bid"));
		data.mbno = getText(cursor, "mbno");
		data.setAdult(getText(cursor, "adult"));
		data.setNo(getText(cursor, "no"));
		data.setNo_extra(getText(cursor, "no_extra"));
		data.setTitle(getText(cursor, "title"));
		data.setMarket_update(getText(cursor, "market_update"));
		data.setDate_insert(getText(cursor, "date_insert"));
		data.setBuy_date(getText(cursor, "buy_date"));
		data.setCash(getText(cursor, "cash"));
		data.setNext_cid(getText(cursor, "next_cid"));
		data.setNext_payment(getText(cursor, "next_payment"));
		data.setPrev_cid(getText(cursor, "prev_cid"));
		data.setPrev_payment(getText(cursor, "prev_payment"));
		data.setStatus(getText(cursor, "status"));
		data.setRenewal(getText(cursor, "renewal"));
		data.setIllust(getText(cursor, "illust"));
		data.setChapter_title(getText(cursor, "chapter_title"));
		data.setChapter_no(getText(cursor, "chapter_no"));
		data.setChapter_no_extra(getText(cursor, "chapter_no_extra"));
		data.setChapter_extra(getText(cursor, "chapter_extra"));
		data.setOwn_cash(getText(cursor, "own_cash"));
		data.setOwn_type(getText(cursor, "own_type"));
		data.setOwn_count(getText(cursor, "own_count"));
		data.setOwn_count_ruby(getText(cursor, "own_count_ruby"));
		data.setMethod_type(getText(cursor, "method_type"));
		data.setMethod_count(getText(cursor, "method_count"));
		data.setDate_buy(getText(cursor, "date_buy"));
		data.setCoupon(getText(cursor, "coupon"));
		data.setRuby(getText(cursor, "ruby"));
		data.setCoupon_sales(getText(cursor, "coupon_sales"));
		data.setRuby_sales(getText(cursor, "ruby_sales"));
		data.setDiscount(getText(cursor, "discount"));
		data.setBuy(getText(cursor, "buy"));
		data.setCookie_alert(getText(cursor, "cookie_alert"));
		// Stored as 0 or 1; any value other than 1 reads as not downloaded.
		data.setDownload(cursor.getInt(cursor.getColumnIndexOrThrow("download")) == 1);
		return data;
	}

	/**
	 * Uses the same member wrapping as queryBooks, and serves both the episode and the volume
	 * table, since they share the same columns.
	 */
	private ArrayList<MyPocketEpisodeData> queryEpisodes(String table, String selection, String[] args, String orderBy, String limit) {
		ArrayList<MyPocketEpisodeData> list = new ArrayList<MyPocketEpisodeData>();
		Cursor cursor = getDb().query(table, null, "mbno = ? AND (" + selection + ")", mine(args), null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(toEpisode(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * order 1 = 오름차순, 그 외 = 내림차순 (최신 회차/권 먼저), as MyPocketEpisodeAdapter sorts them
	 * (setOrderUp for 0, setOrderDown for 1) and getIndex reads them.
	 */
	private static String episodeOrder(int order, String key) {
		// Example: order 0 with key "cid" gives "CAST(chapter_no AS INTEGER) DESC,
		// CAST(chapter_no_extra AS INTEGER) DESC, CAST(cid AS INTEGER) DESC". The casts make "10"
		// sort after "9", where plain text would put it before. Empty or non-numeric text casts to
		// 0.
		String direction = order == 1 ? " ASC" : " DESC";
		return "CAST(chapter_no AS INTEGER)" + direction + ", CAST(chapter_no_extra AS INTEGER)" + direction
				+ ", CAST(" + key + " AS INTEGER)" + direction;
	}

	/**
	 * Stores server rows keyed by cid (episodes) or epid (volumes) and mbno: a stored row is updated and keeps its download
	 * flag, a new row is inserted.
	 */
	private void upsertEpisodes(String table, boolean byEpid, List<MyPocketEpisodeData> list) {
		// The code updates first and inserts only when nothing matched, instead of using REPLACE.
		// A REPLACE would delete the old row and reset its download column to the value carried in
		// the server data.
		String key = byEpid ? "epid" : "cid";
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (MyPocketEpisodeData data : list) {
				ContentValues values = toValues(data);
				String id = byEpid ? data.getEpid() : data.getCid();
				// The id that is not the key is written as a plain column on both paths, so an
				// update can change it.
				if (byEpid) {
					values.put("cid", data.getCid());
				} else {
					values.put("epid", data.getEpid());
				}
				// update returns the number of rows it matched, and 0 means this key is new for
				// the member. The where clause uses mMbNo, while the values carry data.mbno.
				if (db.update(table, values, "mbno = ? AND " + key + " = ?", mine(id)) == 0) {
					// The key and the download flag are set only for inserts, so an update leaves
					// both as they are stored.
					values.put(key, id);
					values.put("download", data.isDownload() ? 1 : 0);
					db.insert(table, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The stored episodes of a book; order 0 newest first, 1 oldest first.
	 */
	public ArrayList<MyPocketEpisodeData> getMyPocketEpisodeList(String bid, int order) {
		return queryEpisodes(TABLE_EPISODE, "bid = ?", new String[]{bid}, episodeOrder(order, "cid"), null);
	}

	public int getMyPocketEpisodeCount(String bid) {
		return (int) DatabaseUtils.queryNumEntries(getDb(), TABLE_EPISODE, "mbno = ? AND bid = ?", mine(bid));
	}

	/**
	 * One stored episode, or null when it is not stored.
	 */
	public MyPocketEpisodeData getMyPocketEpisode(String cid) {
		// No bid is needed, because cid together with the member is the table key.
		ArrayList<MyPocketEpisodeData> list = queryEpisodes(TABLE_EPISODE, "cid = ?", new String[]{cid}, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public void setMyPocketEpisodeList(List<MyPocketEpisodeData> list) {
		upsertEpisodes(TABLE_EPISODE, false, list);
	}

	/**
	 * Marks whether the episode file is on the device.
	 */
	public void setMyPocketEpisodeDownLoad(String cid, boolean isDownload) {
		ContentValues values = new ContentValues();
		values.put("download", isDownload ? 1 : 0);
		// Changes nothing when the cid is not stored for this member.
		getDb().update(TABLE_EPISODE, values, "mbno = ? AND cid = ?", mine(cid));
	}

	/**
	 * Stores the next/previous episode ids and the episode number of an episode; one just bought in the pocket
	 * viewer is stored with these alone (the episode list syncs a row without chapter_no again).
	 */
	public void setEpisodeNextPrev(String bid, String cid, String next_cid, String prev_cid, String no, String no_extra) {
		ContentValues values = new ContentValues();
		values.put("next_cid", next_cid);
		values.put("prev_cid", prev_cid);
		values.put("no", no);
		values.put("no_extra", no_extra);
		// When no row matches, a minimal row is inserted with just these columns plus the key, bid
		// and member. The other columns stay NULL, and download stays 0 by default, until a later
		// sync updates the row.
		if (getDb().update(TABLE_EPISODE, values, "mbno = ? AND bid = ? AND cid = ?", mine(bid, cid)) == 0) {
			// Here the member comes from open(), unlike upsertEpisodes, which stores the member
			// carried in the data.
			values.put("mbno", mMbNo);
			values.put("bid", bid);
			values.put("cid", cid);
			getDb().insert(TABLE_EPISODE, null, values);
		}
	}

	public void reCreateTableEpisode() {
		recreate(TABLE_EPISODE, SQL_CREATE_EPISODE);
	}

	/**
	 * The stored e-book volumes of a book; order 0 newest first, 1 oldest first.
	 */
	public ArrayList<MyPocketEpisodeData> getMyPocketEpubBookList(String bid, int order) {
		return queryEpisodes(TABLE_EPUB, "bid = ?", new String[]{bid}, episodeOrder(order, "epid"), null);
	}

	public int getMyPocketEpubBookCount(String bid) {
		return (int) DatabaseUtils.queryNumEntries(getDb(), TABLE_EPUB, "mbno = ? AND bid = ?", mine(bid));
	}

	/**
	 * One stored e-book volume, or null when it is not stored.
	 */
	public MyPocketEpisodeData getMyPocketEpub(String epid) {
		// No bid is needed, because epid together with the member is the table key.
		ArrayList<MyPocketEpisodeData> list = queryEpisodes(TABLE_EPUB, "epid = ?", new String[]{epid}, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public void setMyPocketEpubList(List<MyPocketEpisodeData> list) {
		upsertEpisodes(TABLE_EPUB, true, list);
	}

	/**
	 * Removes these volumes of a book.
	 */
	public void epubDelete(String bid, List<String> epids) {
		// Each epid must belong to bid for this member; an epid that does not match deletes
		// nothing. All the deletes share one transaction.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (String epid : epids) {
				db.delete(TABLE_EPUB, "mbno = ? AND bid = ? AND epid = ?", mine(bid, epid));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void reCreateTableEpub() {
		recreate(TABLE_EPUB, SQL_CREATE_EPUB);
	}

	//------------------------------------------------------------------------
	// 검색 기록
	//------------------------------------------------------------------------

	/**
	 * The search history, newest first.
	 */
	public List<MyPocketSearchHistoryData> getMyPocketSearchList() {
		List<MyPocketSearchHistoryData> list = new ArrayList<MyPocketSearchHistoryData>();
		// The date text sorts in time order because of now()'s pattern. uid DESC breaks ties
		// between searches made in the same second, newer first, since AUTOINCREMENT only grows.
		Cursor cursor = getDb().query(TABLE_SEARCH, null, null, null, null, null, "date DESC, uid DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(new MyPocketSearchHistoryData(getText(cursor, "uid"), getText(cursor, "text"), getText(cursor, "date")));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Records a search; searching the same text again moves it to the top.
	 */
	public void setSearchText(String text) {
		// The old entry is deleted and the text inserted again with a new uid and the current
		// date, so it comes first in getMyPocketSearchList. Running both steps in one transaction
		// means an exception between them cannot leave the entry removed. The match is exact and
		// case-sensitive.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			db.delete(TABLE_SEARCH, "text = ?", new String[]{text});
			ContentValues values = new ContentValues();
			values.put("text", text);
			values.put("date", now());
			db.insert(TABLE_SEARCH, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes one entry; an empty uid clears the whole history.
	 */
	public void myPocketSearchDelete(String uid) {
		// A null uid is handled like an empty one and clears the history. A uid that does not
		// exist deletes nothing.
		if (uid == null || uid.length() == 0) {
			getDb().delete(TABLE_SEARCH, null, null);
		} else {
			getDb().delete(TABLE_SEARCH, "uid = ?", new String[]{uid});
		}
	}

	//------------------------------------------------------------------------
	// 내책장 (구 다운로드 책장)
	//------------------------------------------------------------------------

	/**
	 * Adds a downloaded book to the shelf, replacing an entry with the same id.
	 */
	public void addBookShelf(String bookId, String bookName, String thumbName) {
		ContentValues values = new ContentValues();
		values.put("book_id", bookId);
		values.put("book_name", bookName);
		values.put("thumb_name", thumbName);
		// A replace deletes the old row and inserts a new one with a new rowid, so adding a stored
		// book again moves it to the end of getBookShelfList's order.
		getDb().insertWithOnConflict(TABLE_SHELF, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * All shelf books in the order they were added, in rows of three.
	 */
	public ArrayList<ArrayList<BookShelfListData>> getBookShelfList() {
		ArrayList<ArrayList<BookShelfListData>> rows = new ArrayList<ArrayList<BookShelfListData>>();
		// rowid grows with each insert, so this is the order in which the books were added.
		Cursor cursor = getDb().query(TABLE_SHELF, null, null, null, null, null, "rowid ASC");
		try {
			ArrayList<BookShelfListData> row = null;
			while (cursor.moveToNext()) {
				// A new row starts at the first book and whenever the current row already holds
				// SHELF_ROW_COUNT books. For example, 7 books give rows of 3, 3 and 1; an empty
				// table gives an empty outer list.
				if (row == null || row.size() == SHELF_ROW_COUNT) {
					row = new ArrayList<BookShelfListData>();
					rows.add(row);
				}
				BookShelfListData data = new BookShelfListData();
				data.bookID = getText(cursor, "book_id");
				data.bookName = getText(cursor, "book_name");
				data.thumbName = getText(cursor, "thumb_name");
				row.add(data);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/**
	 * Removes every shelf book marked bIsDelete and returns how many were removed.
	 */
	public int deleteBook(ArrayList<ArrayList<BookShelfListData>> shelf) {
		int count = 0;
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (ArrayList<BookShelfListData> row : shelf) {
				for (BookShelfListData data : row) {
					if (data.bIsDelete) {
						// delete returns the rows it actually removed, so a marked book that is
						// already gone adds 0, and a bookID marked twice is counted only once.
						count += db.delete(TABLE_SHELF, "book_id = ?", new String[]{data.bookID});
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}
}
