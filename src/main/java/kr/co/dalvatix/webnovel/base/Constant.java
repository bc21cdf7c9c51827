/*
 * Holds the app's shared constants: preference, intent and notification keys, server and state
 * codes, request codes, banner aspect ratios and storage path pieces. It also holds a group of
 * non-final static fields that act as process-wide shared state. Any class can read or overwrite
 * those fields, and they are plain fields with no synchronization or volatile marking. The only
 * logic is getInfoFileName, which builds a per-book data path from a book id.
 */
package kr.co.dalvatix.webnovel.base;

import kr.co.dalvatix.webnovel.data.BookItemData;

public class Constant {

    /**
     * Unlike most members here this is not final, so every reader sees whatever value was last
     * assigned anywhere in the process.
     */
    public static boolean ISNONMEMBER = false; //앱 처음 실행 및 재인증 시 비회원 여부 체크
    public static boolean IS_ADULT_BOOK = false; //로드될 책이 성인물인지 아닌지 체크
    public static int BOOK_CATEGORY = 0; //책 장르(로맨스 일, 이, 삼 판타지)
    /**
     * Starts null and stays null until some code assigns a book, so a reader must handle the null
     * case.
     */
    public static BookItemData BOOK_ITEM_DATA = null;
    public static final String AId = "YOUR_TSTORE_APP_ID";
    /**
     * Non-final, so the default of 1 can be replaced at runtime; code that checks the store must
     * read it after any such assignment.
     */
    public static int STORE_TYPE = 1;     // 1 - 구글스토어, 2 - T스토어, 3- 네이버스토어
    /**
     * Has no initializer, so it starts false, as every uninitialized boolean field does in Java.
     */
    public static boolean isAppProcess;

    public static boolean g_isShowGuide = false;

    /**
     * Each ratio is width divided by height, so a height comes from dividing a width by it: a
     * 1080-wide zone banner gives 1080 / 2.18 ≈ 495.
     */
    public static final float ZONE_BANNER   =	2.18f;	//  넓이/높이
    public static final float LINE_BANNER   =	4.74f;	//  넓이/높이
    public static final float HALF_BANNER   =	5.68f;	//  넓이/높이
    public static final float MAIN_BANNER   =	2.18f;	//  넓이/높이
    public static final float BOTTOM_BANNER =	5.21f;	//  넓이/높이


    public static final String NONMEMBER_TITLE = "스토리북 추천 인기작";

    /**
     * If these strings are used as storage keys, changing a value means anything saved under the
     * old string is no longer found.
     */
    public static final String PREF_KEY_NAME = "ErovelPref";
    public static final String PREF_KEY_ISLOGIN = "islogin";
    public static final String PREF_KEY_IMAGECAPTURE_URI = "imagecapture_uri";

    //session_login_ID truevalue
    public static final String PREF_KEY_SESSION_LOGINID = "session_login_ID";

    //login truevalue
    public static final String PREF_KEY_LOGINID = "login_ID";
    public static final String PREF_KEY_VIEWER = "viewer";

    public static final String PREF_KEY_USER_LEVEL = "user_level";
    public static final String PREF_KEY_SCROLLMODE = "ScrollView_mode";

    //web token
    public static final String PREF_KEY_NEW_WEB_TOKEN = "new_web_token";
    //app token
    public static final String PREF_KEY_NEW_AUTH_TOKEN = "new_auth_token";
    //푸쉬 번호
    public static final String PREF_KEY_NEW_MB_NO = "new_mb_no";
    //푸쉬 ID
    public static final String PREF_KEY_NEW_MB_ID = "new_mb_id";
    //푸쉬 token
    public static final String PREF_KEY_NEW_MB_TOKEN_NO = "new_mb_token_no";
    //푸쉬 token ID
    public static final String PREF_KEY_NEW_MB_TOKEN_ID = "new_mb_token_id";
    //푸쉬 회원 인증키
    public static final String PREF_KEY_NEW_MB_CERTIFIED = "new_mb_certified";

    //최초 회원 여부
    public static final String PREF_KEY_FIRST_MEMBER = "first_member";
    //최초 회원 등준
    public static final String PREF_KEY_S_MB_NO = "s_mb_no";

    /**
     * Unlike the neighbouring keys these lack the PREF_ prefix, so the prefix alone does not mark
     * which keys belong to preferences.
     */
    public static final String KEY_LOGIN_TOKEN = "login_token";

    public static final String KEY_LOGIN_PATH = "login_path";

    //TSTORE 인앱
    public static final String PREF_KEY_TSTORE_INAPP = "tstore_inapp";

    public static final String PREF_GCM_REGID = "gcm_regid";

    /**
     * Ends with an underscore, so it reads as a prefix; each distinct suffix appended to it forms
     * a separate key.
     */
    public static final String PREF_GUIDE_ = "pref_guide_";

    public static final String PREF_APP_AUTHORITY = "app_authoriry";

    //로그인 타입관련 프리퍼런스 키
    public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";
    public static final String KEY_LOGIN_TYPE_DALVATIX = "dalvatix";
    /**
     * Request codes in this class (8675 here, and 200, 300, 400, 700 and 800 below) are all
     * distinct, so each returned result can be matched to the request that produced it.
     */
    public static final int REQUEST_CODE_LOGIN = 8675;

    //서둘형 저장 타입 구분용
    public static final String PREF_CATEGORY_ALL_PAYFREE = "category_all_payfree";     //1. 연재/완결 여부
    /**
     * Each of the six category keys has its own string, so the six settings can be stored side by
     * side without overwriting one another.
     */
    public static final String PREF_CATEGORY_ALL_ADULT = "category_all_adult";      //2. 성인물 여부
    public static final String PREF_CATEGORY_ALL_SUB = "category_all_sub";         //3. 세부 장르
    public static final String PREF_CATEGORY_ALL_SERIALS = "category_all_serials";    //4. 연재 여부
    public static final String PREF_CATEGORY_ALL_CHAPTER = "category_all_chapter";   //5. 회차 보기 방식
    public static final String PREF_CATEGORY_ALL_MONOPOLY = "category_all_monopoly";  //6. 선독점 여부

    //"세부 장틀" 콩통으로 관리하는 친구들
    public static final String PREF_SUBGENRE_ALL = "remove_subgenre_all";


    //TSTORE인앱 구필
    public static final String PREF_TSTORE_INAPP_ISTSTOREINAPP = "iststoreinapp";
    public static final String PREF_TSTORE_INAPP_RECEIPT = "signdata";

    public static final String PREF_TSTORE_INAPP_CODE = "code";
    public static final String PREF_TSTORE_INAPP_MESSAGE = "message";

    /**
     * These values are short generic words such as "code" and "name", so they must not share one
     * key space with other keys that use the same words.
     */
    public static final String PREF_TSTORE_INAPP_APPID = "default";
    public static final String PREF_TSTORE_INAPP_PRODUCTID = "product_id";
    public static final String PREF_TSTORE_INAPP_TXID = "txid";
    public static final String PREF_TSTORE_INAPP_PURCHASABILITY = "purchasability";
    public static final String PREF_TSTORE_INAPP_TYPE = "type";
    public static final String PREF_TSTORE_INAPP_KIND = "kind";
    public static final String PREF_TSTORE_INAPP_NAME = "name";
    public static final String PREF_TSTORE_INAPP_PRICE = "price";
    public static final String PREF_TSTORE_INAPP_COUNT = "count";
    public static final String PREF_TSTORE_INAPP_VALIDITY = "validity";
    public static final String PREF_TSTORE_INAPP_STARTDATE = "startDate";
    public static final String PREF_TSTORE_INAPP_ENDDATE = "endDate";


    //장르 카테고리 구분
    public static int CATEGORY_ROMANCE = 1;
    /**
     * These genre numbers are non-final ints, so any class can reassign them and change what a
     * genre comparison matches.
     */
    public static int CATEGORY_FANTASY = 2;
    public static int CATEGORY_BL = 3;

    public static final String TAB_WEBTOON_CODE = "toon";
    public static final String TAB_WEBTOON_TEST_CODE = "all";

    //섹션 호출 태그 for 네비게이션
    public static final String CODE_SECTION_TYPE01 = "type01";
    /**
     * The numbers are zero-padded to two digits, so a code built from section 5 must be "type05",
     * not "type5".
     */
    public static final String CODE_SECTION_TYPE02 = "type02";
    public static final String CODE_SECTION_TYPE03 = "type03";
    public static final String CODE_SECTION_TYPE04 = "type04";
    public static final String CODE_SECTION_TYPE05 = "type05";
    public static final String CODE_SECTION_TYPE06 = "type06";
    public static final String CODE_SECTION_TYPE07 = "type07";
    public static final String CODE_SECTION_TYPE08 = "type08";
    public static final String CODE_SECTION_TYPE09 = "type09";
    public static final String CODE_SECTION_TYPE10 = "type10";
    public static final String CODE_SECTION_TYPE11 = "type11";
    public static final String CODE_SECTION_TYPE12 = "type12";
    public static final String CODE_SECTION_TYPE13 = "type13";
    public static final String CODE_SECTION_TYPE14 = "type14";
    public static final String CODE_SECTION_TYPE15 = "type15";
    public static final String CODE_SECTION_TYPE16 = "type16";
    public static final String CODE_SECTION_TYPE17 = "type17";
    public static final String CODE_SECTION_TYPE18 = "type18";
    public static final String CODE_SECTION_TYPE19 = "type19";
    public static final String CODE_SECTION_TYPE20 = "type20";
    public static final String CODE_SECTION_TYPE21 = "type21";
    public static final String CODE_SECTION_TYPE22 = "type22";
    public static final String CODE_SECTION_TYPE23 = "type23";

    /**
     * The t-series and type30 use their own strings and do not overlap the numbered type01 to
     * type23 range.
     */
    public static final String CODE_SECTION_TYPE_T01 = "type_t01";
    public static final String CODE_SECTION_TYPE_T02 = "type_t02";
    public static final String CODE_SECTION_TYPE_T03 = "type_t03";
    public static final String CODE_SECTION_TYPE_T04 = "type_t04";

    public static final String CODE_SECTION_TYPE30 = "type30";

    /**
     * The check-up code is a string, so it must be compared with equals and not ==.
     */
    public static final String CODE_CHECK_UP = "999";


    public static final String BOOK_STATES_NONE = "1";
    /**
     * Several state codes share a string: NONE and VIEWERMOVE are both "1", OPEN and BACK are both
     * "3", NONE and CLOSE under MESSAGE are both "2". An equals check against one of a pair is
     * also true for the other.
     */
    public static final String BOOK_STATES_VIEWERMOVE = "1";
    public static final String BOOK_STATES_MESSAGE_NONE = "2";
    public static final String BOOK_STATES_MESSAGE_OPEN = "3";
    public static final String BOOK_STATES_MESSAGE_BACK = "3";
    public static final String BOOK_STATES_MESSAGE_CLOSE = "2";
    public static final String BOOK_STATES_MESSAGE_SELECTION = "4";

    //return_code 관련 code 값
    public static final String CODE_SECESSION_ID = "400";
    /**
     * Both return codes are strings, so a response's return_code is matched with equals.
     */
    public static final String CODE_AUTH_TOKEN_EXPIRE = "401";

    // 상태 값
    public static final String BOOK_STATUS_CHARGE = "1";
    public static final String BOOK_END_SERIESOFF = "1";

    // 책 리소스 저장폴더 명
    public static final String BOOK_RES_FOLDER = "/bookRes/";

    public static final String BOOK_SHELF_FILE = "/bookshelf.nov";
    public static final String BOOK_STATES_MYBOOKSHELF_REFUSED = "5";

    //뷰어 사이트 클릭
    public static final int CLICK_LEFT = 0;
    /**
     * The three click areas take the distinct values 0, 1 and 2.
     */
    public static final int CLICK_RIGHT = 1;
    public static final int CLICK_CENTER = 2;


    public static final String CHAPTER_SUBJECT = "dalvatix_subject";

    //////** 앨범, 카메라 **/////////////
    public static final int PICK_FROM_CAMERA      =  200;
    public static final int PICK_FROM_ALBUM       =  300;
    public static final int CROP_FROM_CAMERA      =  400;
    public static final int REQ_CODE_MYHISTORY    =  700;
    public static final int REQ_CODE_MYPOCKET_OWN =  800;
    //////** 서재 **/////////////
    public static       int SHELF_COUNT  =  6;

    //////** TSTORE 결제 **/////////////
    public static       int TSTORE_PROCESS_COUNT  =  0;

    public static final int ROOP_DRAINAGE = 500;

    /**
     * Used as a fixed batch size of 10.
     */
    public static final int LIST_ADD_COUNT = 10;

    // 네비게이션 메인 key
    public static final String KEY_NAVIGATION_SUBTITLE = "native_subtitle";

    //딥링크 카테고리 key
    public static final String KEY_NAVIGATION_DRAWER = "navigation_drawer";
    public static final String KEY_NAVIGATION_ZONE_TITLE = "navigation_zone_title";
    public static final String KEY_NAVIGATION_ZONE_CODE = "navigation_zone_code";
    public static final String KEY_NAVIGATION_SUBCATEGORY_LIST = "navigation_subcategory_list";
    public static final String KEY_NAVIGATION_SUBCATEGORY_TITLE = "navigation_subcategory_title";
    public static final String KEY_NAVIGATION_SUBCATEGORY_CODE = "navigation_subcategory_code";
    public static final String KEY_NAVIGATION_SUBCATEGORY_SUB = "navigation_subcategory_sub";
    public static final String KEY_NAVIGATION_GROBAL_LIST = "navigation_grobal_list";


    //웹툰 관련 임시
    public static int WEBTOON_OWN_COUPON = 0;
    public static int WEBTOON_RENTAL_COUPON = 0;
    public static int WEBTOON_RENTAL_DAY = 0;
    public static int GIFT_BOX_COUNT = 0;

    //메인 & 서브 전환
    public static final String KEY_SUBMAIN_GO_SUBCATEOGRY = "submain_go_subcategory";


    /**
     * The value is in seconds; an API that takes milliseconds needs 3600 * 1000 = 3,600,000.
     */
    public final static int PUSH_AGAIN_SEND_TIME = 3600;  // 초단위 (1시간)

    public static final int TABLET_TEXT = 5;
    public static final float TABLET_RATIO = 1.5f;

    /**
     * The three alert button flags are the distinct strings "1", "2" and "3".
     */
    public static final String FLAG_ALERT_BUTTON_URL = "1";
    public static final String FLAG_ALERT_BUTTON_MOVECAPTER = "2";
    public static final String FLAG_ALERT_BUTTON_COOKIE = "3";

    //fcm push type
    public static final String KEY_FCM_TRANSPARENT_TYPE = "fcm_transparent_type";

    /**
     * Ends in "id=", so a package name must be appended to form a full link, while the next URL
     * already carries its package name.
     */
    public static final String APP_URL_GOOGLE = "market://details?id=";
    public static final String APP_URL_NAVER = "appstore://store?packageName=kr.co.dalvatix.webnovel";

    /**
     * These strings name store variants; a comparison against them must match their exact
     * lower-case spelling.
     */
    public static final String FLAVOR_GOOGLESTORE = "googlestore";
    public static final String FLAVOR_TSTORE = "tstore";
    public static final String FLAVOR_NAVERSTORE = "naverstore";
    public static final String FLAVOR_BLAPP = "blapp";
    public static final String FLAVOR_FANTASYAPP = "fantasyapp";

    /**
     * These keys are short strings ("sid", "rid", "bid", "cid"), so the receiving side must read
     * them back under exactly the same strings.
     */
    public static final String KEY_CHAT_STORYID = "sid";
    public static final String KEY_CHAT_ROOMID = "rid";

    public static final String KEY_VIEW_BID = "bid";
    public static final String KEY_VIEW_CID = "cid";
    public static final String KEY_VIEW_EPUB = "epub";

    /**
     * Concatenates the id between a fixed folder prefix and extension: bid "123" gives
     * "/.bookData/.bookData_123.ero". A null bid becomes the text "null" through Java string
     * concatenation, giving ".bookData_null.ero". The result starts with a slash, so it is a
     * fragment to be joined to a base directory.
     */
    public static String getInfoFileName(String bid) {
        return "/.bookData/.bookData_" + bid + ".ero";
    }

    //푸시알림 수신동의
    public static final String NOTI_KEY_INITPOPUP = "noti_key_initpopup";
    /**
     * Each notification key has its own string, so consent flags and popup fields stored with them
     * do not collide.
     */
    public static final String NOTI_KEY_ISGCM = "noti_key_gcm";
    public static final String NOTI_KEY_ISFANTASY = "noti_key_isfantasy";
    public static final String NOTI_KEY_ZONE = "noti_key_zone";
    public static final String NOTI_FCM_GID = "noti_fcm_gid";

    //푸시알림 수신동의 - 팝업
    public static final String NOTI_KEY_LINK_URL = "noti_key_link_url";
    public static final String NOTI_KEY_POPUP_TITLE = "noti_key_popup_title";
    public static final String NOTI_KEY_POPUP_CONTENT = "noti_key_popup_content";
    public static final String NOTI_KEY_POPUP_IMAGE = "noti_key_popup_image";

}
