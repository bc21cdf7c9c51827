package kr.co.dalvatix.webnovel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 설정 관련 static 값들 및 읽기,저장 기능 제공
 */
public class UPreferences
{
	/**
	 * Keys for the default SharedPreferences file. Each name is the stored key, so renaming one
	 * loses values already saved under it.
	 */
	public static final String PREF_INTRO_LAST_PAGE = "intro";
	public static final String PREF_INTRO_FANTASY_LAST_PAGE = "intro/fantasy";
	public static final String PREF_INTRO_ROMANCE_LAST_PAGE = "intro/romance";
	public static final String PREF_INTRO_BL_LAST_PAGE = "intro/bl";
	public static final String PREF_INTRO_TOON_LAST_PAGE = "intro/toon";
	public static final String PREF_INTRO_EPUB_LAST_PAGE = "intro/epub";
	public static final String PREF_INTRO_END_LAST_PAGE = "intro/end";

	public static final String PREF_ENC_KEY = "pref_enc_key";

	public static final String PREF_APP_LOCK = "pref_app_lock"; //app lock 사용
	public static final String PREF_APP_SALSE = "pref_app_sales"; //할인설정
	public static final String PREF_CFREE_SHOW = "pref_cfree_show"; //기다리면 무료 표시
	
	public static final String PREF_CHAPTER_ORDER = "chapter_order"; //회차화면 정렬
	public static final String PREF_CHAPTER_EXTRA_ORDER = "chapter_extra_order"; //외전화면 정렬
	
	public static final String PREF_ADULT_SHOW = "pref_adult_show"; // 접근 가능 설정 : 성인
	public static final String PREF_ADULT_USE = "pref_adult_use"; // 접근 제어 설정 :사용
	public static final String PREF_ADULT_STIME = "pref_adult_stime"; // 접근 제어 설정 :시작시간
	public static final String PREF_ADULT_ETIME = "pref_adult_etime"; // 접근 제어 설정 :종료시간

	public static final String PREF_COVER_ADULT_SHOW = "pref_cover_adult_show"; // 접근 제어 표지 설정 :사용
	
	public static final String PREF_HOME_RANKING_TYPE = "home_ranking_type"; //홈 랭킹 분류 타입 설정 :TYPE
	/**
	 * Prefix key: callers append a suffix to build the full key.
	 */
	public static final String PREF_HOME_RANKING_CHICE = "home_ranking_"; //홈 랭킹 분류 타입 설정 :CHICE
	public static final String PREF_HOME_POPUP_DATE = "home_popup_date"; //홈 고정 팝업 보이지 않게 설정한 날의 날짜 값 
	public static final String PREF_REVIEW_POPUP_DATE = "pref_review_popup_date"; //뷰어 종료 리뷰 팝업 보이지 않게 날자 설정 값 
	public static final String PREF_REVIEW_CLOSEDAY = "pref_review_closeday"; //뷰어 종료 리뷰 보이지 않게 설정
	public static final String PREF_REVIEW_OPEN_CHAPTER = "pref_review_open_chapter"; //뷰어 종료 리뷰 작품의 total 회차 저장용
	
	public static final String PREF_MENU_OPEN_DATE = "menu_open_date"; //방명록 팝업에서 보이지 않게 설정한 날의 날짜 값
	public static final String PREF_UGC_AGREEMENT = "pref_ugc_agreement"; //방명록 사용자 생성 콘텐츠 이용약관 최신 version 값
	public static final String PREF_PUSH_SEND_TIME = "pref_push_send_time"; //마지막 Push 동기화 한 시간
	public static final String PREF_PUSH_TOKEN_ID = "pref_push_token_id"; 
	public static final String PREF_PUSH_AUTHOR = "pref_push_author"; //작가컬렉션 동작 유무
	
	public static final String PREF_FCM_TITLE = "pref_fcm_title"; //fcm event 제목
	public static final String PREF_FCM_TEXT = "pref_fcm_text"; //fcm event 내용
	
	public static final String PREF_LOW_VERSION_POPUP = "pref_low_version_popup"; //하위 버전 사용시 팝업 설정
	public static final String PREF_FCM_LINK = "pref_fcm_link"; //fcm event 링크
	public static final String PREF_FCM_GID = "pref_fcm_gid"; //fcm gift 동작
	
	public static final String PREF_FCM_ZONE = "pref_fcm_zone"; //fcm event 동작
	public static final String PREF_FCM_EVENT_ICON = "pref_fcm_event_icon"; //fcm gift event icon 표시
	public static final String PREF_FCM_AGREE = "pref_fcm_agree"; //fcm Agree popup
	public static final String PREF_FCM_AGREE_DATE = "pref_fcm_agree_date"; //fcm Agree popup 날짜
	
	/**
	 * Shared across all uses without a per-item tag.
	 */
	public static final String PREF_BOOK_LAST_TIME = "sync_book_last_time"; //마지막 book 동기화 한 시간, tag 없이 공유 세팅
	
	public static final String PREF_POCKET_BOOK_ORDER = "book_order"; //작품 정보 순서 캐쉬
	public static final String PREF_POCKET_EPISODE_ORDER = "episode_order"; //회차 정보 순서 캐쉬
	
	public static final String PREF_POCKET_EPISODE_OWN_ORDER = "episode_own_order"; // 전자책 회차 정보 순서 캐쉬:소유
	
	public static final String PREF_VIEWER_AUTO = "viewer_auto"; // 뷰어 자동 넘김
	public static final String PREF_VIEWER_THEME = "viewer_theme"; // 뷰어 테마
	public static final String PREF_VIEWER_BRIGHT = "viewer_bright"; // 밝기
	public static final String PREF_VIEWER_FONT = "viewer_font"; // 글씨체
	public static final String PREF_VIEWER_FONT_SIZE = "viewer_font_size"; // 글씨크기
	public static final String PREF_VIEWER_LINE = "viewer_line"; // 줄간격
	public static final String PREF_VIEWER_LOAD_TIME = "view_load_time";// 뷰어 원클릭 로딩 시간
	/**
	 * Prefix keys from here on are completed with an identifier. Stored values are kept per item,
	 * so the suffix format must stay stable.
	 */
	public static final String PREF_VIEWER_LAST_PERSENT = "view_last_persent_"; //웹소설 고유한 식별키와 함께 보관하는 뷰어 진행률
	public static final String PREF_VIEWER_LAST_BID = "view_last_bid_"; //웹소설 고유한 식별키와 함께 보관하는 변경된 회차 채크용 bid 
	public static final String PREF_VIEWER_LAST_CID = "view_last_cid_"; //웹소설 고유한 식별키와 함께 보관하는 변경된 회차 채크용 cid
	
	
	public static final String PREF_VIEWER_LAST_EPUB_PERSENT = "view_last_epub_pid_"; //epub 전자책 고유한 식별키와 함께 보관하는 뷰어 진행률(web 다운로드용 epub)
	public static final String PREF_VIEWER_LAST_EPUB_PAGE = "view_last_epub_pid_"; //epub 전자책 고유한 식별키와 함께 보관하는 뷰어 페이지 보관용(app 다운로드용 epub)
	public static final String PREF_VIEWER_LAST_EPUB_BID = "view_last_epub_bid_"; //epub 전자책 고유한 식별키와 함께 보관하는 변경된 회차 채크용 bid 
	public static final String PREF_VIEWER_LAST_EPUB_CID = "view_last_epub_cid_"; //epub 전자책 고유한 식별키와 함께 보관하는 변경된 회차 채크용 cid
	public static final String PREF_VIEWER_LAST_EPUB_EID = "view_last_epub_eid_"; //epub 전자책 고유한 식별키와 함께 보관하는 변경된 회차 채크용 eid(app 다운로드용 epub)
	
	public static final String PREF_VIEWER_METHOD = "viewer_method"; //ebook 웹소설 뷰어 큐식 세로넘김, 스크롤 
	public static final String PREF_VIEWER_METHOD_EPUB = "viewer_method_epub"; //ebook(EPUB 전자책) 뷰어 가로넘김, 세로넘김 
	
	public static final String PREF_BOOK_TITLE = "book_title_name"; //전체 검색기능을 위한 book title
	
	/**
	 * Completed with a user identifier, giving each user their own stored shelf name.
	 */
	public static final String PREF_MYBOOKSHELF_NAME = "pref_mybookshelf_name_"; //사용자 이름 고유한 식별키와 함께 보관하는 본인의 서재 이름
	
	public static final String PREF_MYPOCKET_EPISODE_BID = "pref_mypocket_episode_bid"; // 새로고침:MY포켓

	public static final String PREF_MYPOCKET_ITEMTYPE = "pref_mypocket_itemtype"; // view_type MY포켓 유저가 설정한 전자책, 웹소설 type 
	public static final String PREF_EPUB_ITEMTYPE = "pref_epub_itemtype"; // view_type 유저가 설정한 전자책, 웹소설 type 
	
	/**
	 * Prefix for per-room keys.
	 */
	public static final String PREF_CHAT_INDEX = "pref_chat_index_"; //채팅 방문 유저 수에 다른 익명 index
	public static final String PREF_AUTOCHAT_INDEX = "pref_chat_autoindex_"; //채팅 자동 index
	
	public static final String PREF_WEBTOON_VIEWER_AUTO_OWN = "online_webtoon_viewer_auto_own"; //회차 인증 웹툰 이어서 자동넘김
	public static final String PREF_WEBTOON_VIEWER_WEBMORE = "pref_webton_viewer_webmore"; //회차 MORE사이트 링크
	
	public static final String PREF_VIEWER_IMAGE_POPUP_TIME = "online_viewer_image_popup_time"; //회차 인증 이미지 처리 유무 popup hide time
	/**
	 * Prefix completed with an identifier.
	 */
	public static final String PREF_NONMEMBER_FREE_CHAPTER = "pref_nonmember_free_chapter_"; //비회원 무료 회차 cid 갯수
	public static final String PREF_NONMEMBER_FREE_BIDS = "pref_nonmember_free_bids"; //비회원 무료 회차 cid 갯수 작품 최대 갯수	
	public static final String PREF_ONLINE_VIEWER_AUTO = "online_viewer_auto"; //회차 인증 자동넘김
	public static final String PREF_ONLINE_VIEWER_IMAGE = "online_viewer_image"; 

	/**
	 * 설정 정보 초기화
	 * 
	 * @param context
	 */
	public static void clear(Context context)
	{
		// Removes every key in the default preferences file, not just those declared here.
		// commit() writes synchronously, so the wipe is done on return.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 설정 정보 Boolean 값 읽기, 읽기 실패시 false 반환
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(Context context, String key)
	{
		return UPreferences.getBoolean(context, key, false);
	}

	/**
	 * 설정 정보 Boolean 값 읽기, 읽기 실패시 defValue 반환
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue)
	{
		// A null context returns false whatever defValue is.
		if (null == context) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reading a key stored under another type throws ClassCastException from
		// SharedPreferences, so each key must keep one type.
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * 설정 정보 Boolean 값 저장
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setBoolean(Context context, String key, boolean value)
	{
		// Returns false without writing when context is null. Otherwise the result is the commit
		// outcome.
		if (null == context) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// commit() blocks until the write reaches disk and reports success. Calling it on the main
		// thread stalls the UI for that time.
		return editor.commit();
	}

	/**
	 * 설정 정보 String 값 읽기, 읽기 실패시 빈값 반환
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key)
	{
		return UPreferences.getString(context, key, "");
	}

	/**
	 * 설정 정보 String 값 읽기, 읽기 실패시 defValue 반환
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String getString(Context context, String key, String defValue)
	{
		// A null context yields defValue. A stored value is returned as saved, with no trimming.
		if (null == context) return defValue;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, defValue);
	}

	/**
	 * 설정 정보 String 값 저장
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setString(Context context, String key, String value)
	{
		if (null == context) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Storing null through putString removes the key, so a later read returns the default.
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * 설정 정보 float 값 읽기, 읽기 실패시 0 반환
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static float getFloat(Context context, String key)
	{
		// A default of 0 cannot be told apart from a stored 0.
		return UPreferences.getFloat(context, key, 0);
	}

	/**
	 * 설정 정보 float 값 읽기, 읽기 실패시 defValue 반환
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static float getFloat(Context context, String key, float defValue)
	{
		if (null == context) return defValue;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Values must have been saved with setFloat. An int or long under the same key makes
		// getFloat throw.
		return prefs.getFloat(key, defValue);
	}

	/**
	 * 설정 정보 float 값 저장
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setFloat(Context context, String key, float value)
	{
		if (null == context) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	/**
	 * 설정 정보 int 값 읽기, 읽기 실패시 0 반환
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getInt(Context context, String key)
	{
		// A default of 0 cannot be told apart from a stored 0.
		return UPreferences.getInt(context, key, 0);
	}

	/**
	 * 설정 정보 int 값 읽기, 읽기 실패시 defValue 반환
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static int getInt(Context context, String key, int defValue)
	{
		if (null == context) return defValue;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Values must have been saved with setInt. A long stored under the same key makes getInt
		// throw.
		return prefs.getInt(key, defValue);
	}

	/**
	 * 설정 정보 int 값 저장
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setInt(Context context, String key, int value)
	{
		if (null == context) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * 설정 정보 long 값 읽기, 읽기 실패시 0 반환
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getLong(Context context, String key)
	{
		// A default of 0 cannot be told apart from a stored 0.
		return UPreferences.getLong(context, key, 0);
	}

	/**
	 * 설정 정보 long 값 읽기, 읽기 실패시 defValue 반환
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static long getLong(Context context, String key, long defValue)
	{
		if (null == context) return defValue;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Values must have been saved with setLong. A key written by setInt makes getLong throw,
		// so timestamps need setLong throughout.
		return prefs.getLong(key, defValue);
	}

	/**
	 * 설정 정보 long 값 저장
	 *
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean setLong(Context context, String key, long value)
	{
		if (null == context) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		// Same synchronous commit as the other setters. The return value is false when the write
		// fails.
		return editor.commit();
	}

}
