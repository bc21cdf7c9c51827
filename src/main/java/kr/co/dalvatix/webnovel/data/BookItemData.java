/*
 * Maps one book entry of a JSON response onto plain fields: the JSONObject constructor reads every
 * key once through UJson, nested objects go to their own data classes, and the getters and setters
 * then read or replace single fields. The same object also fills author data, since id, name, age,
 * sex, info and image are read from it too. Several getters turn null or empty strings into "".
 * The subject helpers rewrite the subject field in place with HTML font markup, so the order of
 * calls decides what later reads return. Serializable covers every non-transient field, so the
 * nested objects and lists are written along with the book.
 */
package kr.co.dalvatix.webnovel.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 메인
 * 메인 텝 관련
 */
public class BookItemData implements Serializable {

	private String link_type;
	private String link;
	private String type;
	private String genre_title;
	
	private String bid;
	private String title;
	private String ctitle;
	private String cover;
	private String wr_name;

	private String subject;

	/**
	 * Starts as an empty list so getSubjectArray never meets null. The no-argument constructor
	 * keeps this list, the JSON constructor replaces it only when a subject_array array is
	 * present, and no setter reassigns it.
	 */
	private List<String> subject_array = new ArrayList<>();

	private String description;
	private String intention;
	private String md_comment;
	private String date_update;
	private String chapter_count;
	
	private String chapter_count_free;
	private String chapter_count_payable;
	
	private String book_type;
	private String youtube;				// "tr_link"

	private boolean is_licensed;
	private String license_type;
	private boolean is_new;
	private boolean is_monopoly;
	private boolean is_monopoly_dalvatix;
	private boolean is_finished;
	private boolean is_adult;
	private boolean gift_box;

	private String ranking_num;
	private String ranking_change;
	private String ranking_flag;
	private String ranking_index;

	private String user_grade_point;
	
	private boolean is_free_start;
	private boolean is_free_live;
	private boolean is_free_end;
	
	private boolean is_purchase_open;
	private boolean is_mark_new;
	private boolean is_mark_up;
	private boolean is_three_event;		// 3+1 이벤트
	private boolean is_epub;		// "epub"

	private String count_view;
	private String count_bookmark;
	private String genre;
	private String genre_free;
	private boolean is_serials;
	private boolean is_my_bookmark;

	private List<String> weekdays;

	private String my_read_chapter;
	private String my_read_chapter_title;
	private String zone;
	private Middle_SectionData middle_section;
	
	private String my_read_chapter_id;
	private String my_read_date;
	private String my_buy_date;
	
	private boolean bookshelf;
	
	private String freeResetDatetime;
	private String freeResetDatetimeBlock;
	
	private String bookmark_id;
	private String bookmark_bell;
	
	private String wr_level;				// 작가레벨
	private String gong;					// 인기도
	private String comic_direction;				// "direction", 만화 방향
	private String event_time;				// 남은시간
	private String free_type;				// 무료타입
	private String wide_cover;				// 와이드커버
	private String sell_cnt;				// 판매수
	private String is_contest;				// 공모 구분값


	private BookFreeInfoData freedatainfo;
	private EpubAllDiscountData discountinfo;
	private EpisodeAllDiscountData discount;		// 도서 이벤트 기간
	
	// 최신 에피 정보
	private String first_cid;
	private String last_view_cid;
	
	
	// buff 리스트의 id name 은 해당작가 id, name
	private String id;						// 작가 id
	private String name;					// 작가 명
	/**
	 * Not read by the JSON constructor; it stays null until setBuff assigns a list, so getBuff may
	 * return null.
	 */
	private List<BuffData> buff;
	private String age;
	private String sex;
	private String info;					// 작가 소개
	private String image;
	
	private String speciality_original;
	public boolean isWebToonMyFavorite;		// 웹툰 '작품' 내부에서, 북마크 선작 여부에 대한 필드 (기본 false)

	/**
	 * Leaves every reference field null except subject_array, and every flag false; the fields can
	 * then be filled through the setters.
	 */
	public BookItemData(){}


	/**
	 * Reads each field from the key of the same name, except youtube, is_epub and comic_direction,
	 * whose keys are noted at their fields. String fields go through UJson.getString, and every
	 * flag read here goes through UJson.getBoolean with false as the default argument.
	 */
	public BookItemData(JSONObject object){


		link_type = UJson.getString( object, "link_type");
		link = UJson.getString( object, "link");
		type = UJson.getString( object, "type");
		genre_title = UJson.getString( object, "genre_title");
		bid = UJson.getString( object, "bid");
		title = UJson.getString( object, "title");
		ctitle = UJson.getString( object, "ctitle");
		cover = UJson.getString( object, "cover");
		wr_name = UJson.getString( object, "wr_name");

		subject = UJson.getString( object, "subject");
		// When getJSONArray yields null, the initial empty list from the field declaration stays
		// in place.
		JSONArray array = UJson.getJSONArray( object, "subject_array");
		if(array != null){
			subject_array = new ArrayList<>();
			for(int i=0;i<array.length();i++){
				try {
					// Each element is cast to String; an element that is not a String throws
					// ClassCastException, which is swallowed, so only that element is skipped and
					// the rest are still added. For ["a", 3, "b"] the list becomes ["a", "b"].
					subject_array.add((String)array.get(i));
				}catch (Exception e){}
			}
		}

		description = UJson.getString( object, "description");
		intention = UJson.getString( object, "intention");
		md_comment = UJson.getString( object, "md_comment");
		date_update = UJson.getString( object, "date_update");
		chapter_count = UJson.getString( object, "chapter_count");
		chapter_count_free = UJson.getString( object, "chapter_count_free");
		chapter_count_payable = UJson.getString( object, "chapter_count_payable");
		youtube = UJson.getString( object, "tr_link");

		book_type = UJson.getString( object, "book_type");

		is_licensed = UJson.getBoolean(object, "is_licensed", false);
		license_type = UJson.getString( object, "license_type");
		is_new = UJson.getBoolean(object, "is_new", false);
		is_monopoly = UJson.getBoolean(object, "is_monopoly", false);
		is_monopoly_dalvatix = UJson.getBoolean(object, "is_monopoly_dalvatix", false);
		is_finished = UJson.getBoolean(object, "is_finished", false);
		is_adult = UJson.getBoolean(object, "is_adult", false);
		gift_box = UJson.getBoolean(object, "gift_box", false);

		ranking_num = UJson.getString( object, "ranking_num");
		ranking_change = UJson.getString( object, "ranking_change");
		ranking_flag = UJson.getString( object, "ranking_flag");
		ranking_index = UJson.getString( object, "ranking_index");

		user_grade_point = UJson.getString( object, "user_grade_point");
		
		is_free_start = UJson.getBoolean(object, "is_free_start", false);
		is_free_live= UJson.getBoolean(object, "is_free_live", false);
		is_free_end = UJson.getBoolean(object, "is_free_end", false);

		is_purchase_open = UJson.getBoolean(object, "is_purchase_open", false);
		is_mark_new = UJson.getBoolean(object, "is_mark_new", false);
		is_mark_up = UJson.getBoolean(object, "is_mark_up", false);
		is_three_event = UJson.getBoolean(object, "is_three_event", false);
		is_epub = UJson.getBoolean(object, "epub", false);

		count_view= UJson.getString( object, "count_view");
		count_bookmark = UJson.getString( object, "count_bookmark");
		genre = UJson.getString( object, "genre");
		genre_free = UJson.getString( object, "genre_free");
		
		is_serials = UJson.getBoolean(object, "is_serials", false);
		is_my_bookmark = UJson.getBoolean(object, "is_my_bookmark", false);

		// The weekday strings come from ArrJSon.getString applied to the weekdays array, unlike
		// subject_array, which is built by the loop above.
		weekdays = ArrJSon.getString( UJson.getJSONArray( object, "weekdays"));
		
		
		my_read_chapter = UJson.getString( object, "my_read_chapter");
		my_read_chapter_title = UJson.getString( object, "my_read_chapter_title");
		zone = UJson.getString( object, "zone");

		// Always builds a Middle_SectionData from whatever getJSONObject returns, so
		// getMiddle_section is non-null whenever this constructor completes, even if the response
		// lacks a middle_section key.
		middle_section = new Middle_SectionData(UJson.getJSONObject( object, "middle_section"));
		
		my_read_chapter_id = UJson.getString( object, "my_read_chapter_id");
		my_read_date = UJson.getString( object, "my_read_date");
		my_buy_date = UJson.getString( object, "my_buy_date");
		
		bookshelf = UJson.getBoolean(object, "bookshelf", false);
		freeResetDatetime = UJson.getString( object, "freeResetDatetime");
		freeResetDatetimeBlock = UJson.getString( object, "freeResetDatetimeBlock");
		
		bookmark_id = UJson.getString( object, "bookmark_id");
		bookmark_bell = UJson.getString( object, "bookmark_bell");

		wr_level = UJson.getString( object, "wr_level");
		gong = UJson.getString( object, "gong");

		comic_direction = UJson.getString( object, "direction");
		event_time = UJson.getString( object, "event_time");
		free_type = UJson.getString( object, "free_type");
		wide_cover = UJson.getString( object, "wide_cover");
		sell_cnt = UJson.getString(object, "sell_cnt");
		is_contest = UJson.getString(object, "is_contest");

		// Same pattern for the free-info and both discount objects: each is constructed
		// unconditionally, so their getters return objects for JSON-built instances unless a
		// setter replaces them.
		freedatainfo = new BookFreeInfoData(UJson.getJSONObject( object, "freedatainfo"));
		discountinfo = new EpubAllDiscountData(UJson.getJSONObject(object, "discountinfo"));
		discount = new EpisodeAllDiscountData( UJson.getJSONObject( object, "discount"));


		// 최신 에피 정보
		first_cid = UJson.getString(object, "first_cid");
		last_view_cid = UJson.getString( object, "last_view_cid");


		// buff 리스트의 id name 은 해당작가 id, name
		id = UJson.getString( object, "id");
		name = UJson.getString( object, "name");
		age = UJson.getString( object, "age");
		sex = UJson.getString( object, "sex");
		info = UJson.getString( object, "info");
		image = UJson.getString( object, "image");
		this.speciality_original = UJson.getString( object, "speciality_original");
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public String getGenre_title() {
		return genre_title;
	}

	public void setGenre_title(String genre_title) {
		this.genre_title = genre_title;
	}


	public String getBid() {
		// TextUtils.isEmpty is true for null and for "", so this getter never returns null. The
		// same guard is used by getTitle, getCtitle, getWr_name and getChapter_count, while the
		// other string getters return the field as stored, possibly null.
		if(TextUtils.isEmpty(bid)) return "";
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getTitle() {
		if(TextUtils.isEmpty(title)) return "";
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getCtitle() {
		if(TextUtils.isEmpty(ctitle)) return "";
		return ctitle;
	}

	public void setCTitle(String ctitle) {
		this.ctitle = ctitle;
	}


	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getWr_name() {
		if(TextUtils.isEmpty(wr_name)) return "";
		return wr_name;
	}

	public void setWr_name(String wr_name) {
		this.wr_name = wr_name;
	}

	public String[] getSubjectArray(){
		// The list is copied into a new array sized to match, so changes to the returned array do
		// not touch subject_array. For ["로맨스", "판타지"] it returns a two-element array.
		String[] item = new String[subject_array.size()];
		return subject_array.toArray(item);
	}

	// 가공하지 않은 원본 subject ("[장르]제목" 형태)
	public String getSubjectOrg() {
		// Returns the field as it stands: once getSubject(...) or colorGenreLabel has run, this is
		// their HTML markup rather than the text read from JSON.
		return subject;
	}

	// subject 의 [ ] 안 장르 문자열
	public String getSubjectGenre() {
		// start points just past the first '[' and last at the first ']'. For "[로맨스]첫사랑" start is
		// 1 and last is 4, giving "로맨스". With no ']' last is -1, substring throws and "" is
		// returned. With no '[' start is 0, so everything before ']' is returned.
		int start = subject.indexOf("[")+1;
		int last = subject.indexOf("]");
		// This local shadows the field and holds the fallback result, which is why the substring
		// below must read this.subject explicitly.
		String subject = "";
		try{
			subject = this.subject.substring(start, last);
		}catch(Exception e){}

		return subject;
	}

	public String getSubject() {
		// Uses #111111 as the default label color; like getSubject(color), it rewrites the subject
		// field.
		return getSubject("#111111");
	}


	// [장르] 부분만 색을 입혀 subject 필드에 다시 저장
	public String colorGenreLabel(String color) {
		// Only the bracketed label is kept. For "[판타지]용사" and color "#ff0000", start is 0 and last
		// is 5, and subject becomes "<font color='#ff0000'>[판타지]</font>", dropping the title text.
		// The result is stored in the field, not just returned; a null or empty subject is
		// returned unchanged.
		if(!TextUtils.isEmpty(subject)){
			int last = subject.indexOf("]")+1;
			int start = subject.indexOf("[");
			try{
				subject = "<font color='"+color+"'>"+subject.substring(start, last)+"</font>";
			}catch(Exception e){
				// Reached when the bracket positions make substring throw, for example with no '['
				// (start -1) or a ']' before the '['. The label then becomes a fixed "[웹툰]" in the
				// requested color.
				subject = "<font color='"+color+"'>[웹툰]</font>";
			}
		}

		return subject;
	}



	// [장르] 부분에 색을 입힌 전체 subject 를 subject 필드에 다시 저장
	public String getSubject(String color) {

		// Wraps the text from the first '[' through the first ']' in a font tag and appends the
		// rest. For "[무협]검객", mSubject is 0 and start is 4, giving "<font
		// color='#111111'>[무협]</font>검객". If there is no '[', substring throws, the exception is
		// swallowed and subject stays as it was.
		if(!TextUtils.isEmpty(subject)){
			final int mSubject = subject.indexOf("[");
			final int start = subject.indexOf("]")+1;

			try{
				// The result overwrites the field, so a second call parses this markup instead of
				// the JSON text, and getSubjectOrg and getSubjectGenre see the markup as well.
				subject = "<font color='"+color+"'>"+subject.substring(mSubject, start)+"</font>"+subject.substring(start, subject.length());
			}catch(Exception e){}

		}

		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}



	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getMd_comment() {
		return md_comment;
	}

	public void setMd_comment(String md_comment) {
		this.md_comment = md_comment;
	}

	public String getDate_update() {
		return date_update;
	}

	public void setDate_update(String date_update) {
		this.date_update = date_update;
	}

	public String getChapter_count() {
		if(TextUtils.isEmpty(chapter_count)) return "";
		return chapter_count;
	}

	public void setChapter_count(String chapter_count) {
		this.chapter_count = chapter_count;
	}


	public String getChapter_count_free() {
		return chapter_count_free;
	}

	public void setChapter_count_free(String chapter_count_free) {
		this.chapter_count_free = chapter_count_free;
	}

	public String getChapter_count_payable() {
		return chapter_count_payable;
	}

	public void setChapter_count_payable(String chapter_count_payable) {
		this.chapter_count_payable = chapter_count_payable;
	}


	public String getBook_type() {
		return book_type;
	}

	public void setBook_type(String book_type) {
		this.book_type = book_type;
	}

	public String getYoutube() {
		return youtube;
	}

	public void setYoutube(String youtube) {
		this.youtube = youtube;
	}


	public boolean is_licensed() {
		return is_licensed;
	}

	public void setIs_licensed(boolean is_licensed) {
		this.is_licensed = is_licensed;
	}

	public String getLicense_type() {
		return license_type;
	}

	public void setLicense_type(String license_type) {
		this.license_type = license_type;
	}

	public boolean is_new() {
		return is_new;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}

	public boolean is_monopoly() {
		return is_monopoly;
	}

	public void setIs_monopoly(boolean is_monopoly) {
		this.is_monopoly = is_monopoly;
	}
	public boolean is_monopoly_dalvatix() {
		return is_monopoly_dalvatix;
	}

	public void setIs_monopoly_dalvatix(boolean is_monopoly_dalvatix) {
		this.is_monopoly_dalvatix = is_monopoly_dalvatix;
	}

	public boolean is_finished() {
		return is_finished;
	}

	public void setIs_finished(boolean is_finished) {
		this.is_finished = is_finished;
	}

	public boolean is_adult() {
		return is_adult;
	}

	public void setIs_adult(boolean is_adult) {
		this.is_adult = is_adult;
	}

	/**
	 * Reads the gift_box field, filled from the "gift_box" key; this accessor pair uses the
	 * giftbox spelling instead.
	 */
	public boolean is_giftbox() {
		return gift_box;
	}

	public void setIs_giftbox(boolean is_giftbox) {
		this.gift_box = is_giftbox;
	}

	public String getRanking_num() {
		return ranking_num;
	}

	public void setRanking_num(String ranking_num) {
		this.ranking_num = ranking_num;
	}

	public String getRanking_change() {
		return ranking_change;
	}

	public void setRanking_change(String ranking_change) {
		this.ranking_change = ranking_change;
	}

	public String getRanking_flag() {
		return ranking_flag;
	}

	public void setRanking_flag(String ranking_flag) {
		this.ranking_flag = ranking_flag;
	}

	public String getRanking_index() {
		return ranking_index;
	}

	public void setRanking_index(String ranking_index) {
		this.ranking_index = ranking_index;
	}

	public String getUser_grade_point() {
		return user_grade_point;
	}

	public void setUser_grade_point(String user_grade_point) {
		this.user_grade_point = user_grade_point;
	}

	public boolean is_free_start() {
		return is_free_start;
	}

	public void setIs_free_start(boolean is_free_start) {
		this.is_free_start = is_free_start;
	}

	public boolean is_free_live() {
		return is_free_live;
	}

	public void setIs_free_live(boolean is_free_live) {
		this.is_free_live = is_free_live;
	}

	public boolean is_free_end() {
		return is_free_end;
	}

	public void setIs_free_end(boolean is_free_end) {
		this.is_free_end = is_free_end;
	}

	public boolean is_purchase_open() {
		return is_purchase_open;
	}

	public void setIs_purchase_open(boolean is_purchase_open) {
		this.is_purchase_open = is_purchase_open;
	}


	public boolean is_mark_new() {
		return is_mark_new;
	}

	public void setIs_mark_new(boolean is_mark_new) {
		this.is_mark_new = is_mark_new;
	}

	public boolean is_mark_up() {
		return is_mark_up;
	}

	public void setIs_mark_up(boolean is_mark_up) {
		this.is_mark_up = is_mark_up;
	}

	public boolean is_epub() {
		return is_epub;
	}

	public void setIs_epub(boolean is_epub) {
		this.is_epub = is_epub;
	}

	public boolean is_three_event() {
		return is_three_event;
	}

	public void setIs_three_event(boolean is_three_event) {
		this.is_three_event = is_three_event;
	}

	public String getCount_view() {
		return count_view;
	}

	public void setCount_view(String count_view) {
		this.count_view = count_view;
	}

	public String getCount_bookmark() {
		return count_bookmark;
	}

	public void setCount_bookmark(String count_bookmark) {
		this.count_bookmark = count_bookmark;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getGenre_free() {
		return genre_free;
	}

	public void setGenre_free(String genre_free) {
		this.genre_free = genre_free;
	}

	public boolean is_serials() {
		return is_serials;
	}

	public void setIs_serials(boolean is_serials) {
		this.is_serials = is_serials;
	}

	public boolean is_my_bookmark() {
		return is_my_bookmark;
	}

	public void setIs_my_bookmark(boolean is_my_bookmark) {
		this.is_my_bookmark = is_my_bookmark;
	}

	public List<String> getWeekdays() {
		return weekdays;
	}

	public void setWeekdays(List<String> weekdays) {
		this.weekdays = weekdays;
	}

	public String getMy_read_chapter() {
		return my_read_chapter;
	}

	public void setMy_read_chapter(String my_read_chapter) {
		this.my_read_chapter = my_read_chapter;
	}

	public String getMy_read_chapter_title() {
		return my_read_chapter_title;
	}

	public void setMy_read_chapter_title(String my_read_chapter_title) {
		this.my_read_chapter_title = my_read_chapter_title;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}


	public Middle_SectionData getMiddle_section() {
		return middle_section;
	}

	public void setMiddle_section(Middle_SectionData middle_section) {
		// Setters accept null, so the object built by the JSON constructor can be replaced by
		// null, after which getMiddle_section returns null.
		this.middle_section = middle_section;
	}

	public String getMy_read_chapter_id() {
		return my_read_chapter_id;
	}

	public void setMy_read_chapter_id(String my_read_chapter_id) {
		this.my_read_chapter_id = my_read_chapter_id;
	}

	public String getMy_read_date() {
		return my_read_date;
	}

	public void setMy_read_date(String my_read_date) {
		this.my_read_date = my_read_date;
	}

	public String getMy_buy_date() {
		return my_buy_date;
	}

	public void setMy_buy_date(String my_buy_date) {
		this.my_buy_date = my_buy_date;
	}

	public boolean isBookshelf() {
		return bookshelf;
	}

	public void setBookshelf(boolean bookshelf) {
		this.bookshelf = bookshelf;
	}

	public String getFreeResetDatetime() {
		return freeResetDatetime;
	}

	public void setFreeResetDatetime(String freeResetDatetime) {
		this.freeResetDatetime = freeResetDatetime;
	}

	public String getFreeResetDatetimeBlock() {
		return freeResetDatetimeBlock;
	}

	public void setFreeResetDatetimeBlock(String freeResetDatetimeBlock) {
		this.freeResetDatetimeBlock = freeResetDatetimeBlock;
	}

	public String getBookmark_id() {
		return bookmark_id;
	}

	public void setBookmark_id(String bookmark_id) {
		this.bookmark_id = bookmark_id;
	}

	public String getBookmark_bell() {
		return bookmark_bell;
	}

	public void setBookmark_bell(String bookmark_bell) {
		this.bookmark_bell = bookmark_bell;
	}

	public String getWr_level() {
		return wr_level;
	}

	public void setWr_level(String wr_level) {
		this.wr_level = wr_level;
	}

	public String getGong() { return gong; }

	public void setGong(String gong) { this.gong = gong; }

	public String getComic_direction() { return comic_direction;	}

	public void setComic_direction(String comic_direction) { this.comic_direction = comic_direction; }

	public String getEvent_time() { return event_time;	}

	public void setEvent_time(String event_time) { this.event_time = event_time; }

	public String getFree_type() { return free_type;	}

	public void setFree_type(String free_type) { this.free_type = free_type; }

	public String getWide_cover() { return wide_cover;	}

	public void setWide_cover(String wide_cover) { this.wide_cover = wide_cover; }

	public String getSell_cnt() { return sell_cnt;	}

	public void setSell_cnt(String sell_cnt) { this.sell_cnt = sell_cnt; }

	public String getContest () {
		// A null field is replaced by "" and written back, so this read has a side effect. Any
		// other value, empty or not, is returned as stored, and setContest can store null again.
		if(null == is_contest) is_contest = "";
		return is_contest;
	}

	public void setContest(String isContest) {	is_contest = isContest; }

	public BookFreeInfoData getFreedatainfo() {		return freedatainfo;	}

	public void setFreedatainfo(BookFreeInfoData freedatainfo) {
		this.freedatainfo = freedatainfo;
	}

	public EpubAllDiscountData getDiscountinfo() {		return discountinfo;	}

	public void setDiscountinfo(EpubAllDiscountData discountinfo) {
		this.discountinfo = discountinfo;
	}

	public EpisodeAllDiscountData getDiscount() {
		return discount;
	}

	public void setDiscount(EpisodeAllDiscountData discount) {
		this.discount = discount;
	}

	public String getFirst_cid() {
		return first_cid;
	}

	public void setFirst_cid(String first_cid) {
		this.first_cid = first_cid;
	}

	public String getLast_view_cid() {
		return last_view_cid;
	}

	public void setLast_view_cid(String last_view_cid) {
		this.last_view_cid = last_view_cid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<BuffData> getBuff() {
		return buff;
	}

	/**
	 * The only place buff gets a value; the list reference is stored as given, not copied.
	 */
	public void setBuff(List<BuffData> buff) {
		this.buff = buff;
	}

	public String getSpeciality_original() {
		return speciality_original;
	}

	public void setSpeciality_original(String speciality_original) {
		this.speciality_original = speciality_original;
	}
}
