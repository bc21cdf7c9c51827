/*
 * Parses a viewer response: the top-level status, token, code and message plus a result object and
 * a checkup object. The constructor builds the inner ResultData, which in turn builds the book
 * info, three ViewerChapterData instances for the current, next and previous chapters, the viewer
 * contents, related, recommended and hot-issue book lists, characters, user grade and special
 * reviews. Lists come either from ArrJSon or from three local helpers that skip elements that fail
 * to parse and return an empty list for a missing array. Everything is read once at construction;
 * later changes go through setters.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewerData {
    /**
     * status uses false as its fallback value when read in the constructor.
     */
    private boolean             status;
    private String              token;
    private String              code;
    private String              message;
    private ResultData          result;
    private CheckupData         checkup;

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    /**
     * Reads the four scalar keys, then builds result and checkup; both nested objects are created
     * with new, so after construction neither field is null even if the keys are absent, as long
     * as their constructors accept what UJson returns.
     */
    public ViewerData(JSONObject obj) {
        //status : <boolean>
        //token : <string> jwt 로그인 토큰
        //code : <string> 스테이터스 코드
        //message : <string> 스테이터스 메시지
        //result : <result_object> 결과
        status = UJson.getBoolean(obj, "status", false);
        token = UJson.getString(obj, "token");
        code = UJson.getString(obj, "code");
        message = UJson.getString(obj, "message");
        // ResultData is an inner, non-static class, so this call binds the new result to this
        // ViewerData instance; code elsewhere cannot create one without an enclosing ViewerData.
        result = new ResultData(UJson.getJSONObject(obj, "result"));
        checkup = new CheckupData(UJson.getJSONObject(obj, "checkup"));
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultData getResult() {
        return result;
    }

    public void setResult(ResultData result) {
        this.result = result;
    }

    /**
     * Holds the payload of one viewer response. Besides the title strings it owns nested parsed
     * objects and lists; the three chapter fields all use ViewerChapterData, so the same price and
     * flag rules apply to the current, next and previous chapters.
     */
    public class ResultData {
        private String                  cookie_alert;
        private ViewerAlertArray          cookie_alert_content;
        private List<ViewerAlertArray>    alert_lists;
        private BookItemData              book_info;
        private ViewerChapterData         chapter_info;
        private ViewerChapterData         chapter_next;
        private ViewerChapterData         chapter_prev;
        private List<ViewerContentsArray> contents;
        private String                    relations_title;
        private List<BookItemData>        relations;
        private String                    recommends_title;
        private List<BookItemData>        recommends;
        private String                    hotissueds_title;
        private List<BookItemData>        hotissueds;
        private List<CategoryCharactersItemData>  characters;
        private UserGradeData             usergrade;
        private TopSectionData            special_reviews;

        /**
         * Parses every result key in turn. An exception from any nested constructor here is not
         * caught and propagates out of the ViewerData constructor, unlike the per-element catches
         * in the list helpers below.
         */
        public ResultData(JSONObject obj) {
            //cookie_alert : string ref에 이 값이 있으면 쿠키메모랑 같다.
            //cookie_alert_content : alert_array 
            //alert_lists : alert_array[] 버블리스트들 다중일때
            cookie_alert = UJson.getString(obj, "cookie_alert");
            cookie_alert_content = new ViewerAlertArray(UJson.getJSONObject(obj, "cookie_alert_content"));
            // alert_lists uses the local helper rather than ArrJSon.getViewerAlertArray, which
            // ViewerChapterData uses for the same key.
            alert_lists = createViewerAlertArray(UJson.getJSONArray(obj, "alert_lists"));

            //book_info : book-array
            book_info = new BookItemData(UJson.getJSONObject(obj, "book_info"));

            //chapter_info : chapter_array 내용
            //chapter_next : chapter_array 내용. 없다면 null-object
            //chapter_prev : chapter_array 내용. 없다면 null-object
            chapter_info = new ViewerChapterData(UJson.getJSONObject(obj, "chapter_info"));
            // chapter_next and chapter_prev are always wrapped in new ViewerChapterData objects,
            // including when the response sends a null-object because there is no next or previous
            // chapter, so these getters do not return null after construction.
            chapter_next = new ViewerChapterData(UJson.getJSONObject(obj, "chapter_next"));
            chapter_prev = new ViewerChapterData(UJson.getJSONObject(obj, "chapter_prev"));

            //contents : 보기 데이터 array[]
            contents = createViewerContentsArray(UJson.getJSONArray(obj, "contents"));

            //relations_title : string 연관작 타이틀 문구
            //relations : array[] 연관작
            relations_title = UJson.getString(obj, "relations_title");
            // The three book lists use ArrJSon.getBookItemData, each paired with its own title
            // string read just before it.
            relations = ArrJSon.getBookItemData(UJson.getJSONArray(obj, "relations"));

            //recommends_title : string 추천 타이틀 문구
            //recommends : array[] 추천작
            recommends_title = UJson.getString(obj, "recommends_title");
            recommends = ArrJSon.getBookItemData(UJson.getJSONArray(obj, "recommends"));

            //hotissueds_title : string 핫이슈 타이틀 문구
            //hotissueds : array[] 핫이슈작
            hotissueds_title = UJson.getString(obj, "hotissueds_title");
            hotissueds = ArrJSon.getBookItemData(UJson.getJSONArray(obj, "hotissueds"));

            //characters : array[] 등장인물 (리스트)
            characters = createCategoryCharactersItemData(UJson.getJSONArray(obj, "characters"));

            //usergrade : {} 사용자 등급
            usergrade = new UserGradeData(UJson.getJSONObject(obj, "usergrade"));

            //special_reviews : {} 스페셜리뷰. special_reviews 안에 list가 다시 있다. 여기에 있는 리스트가 사용된다.
            special_reviews = new TopSectionData(UJson.getJSONObject(obj, "special_reviews"));
        }

        /**
         * Builds one CategoryCharactersItemData per array element. A null array yields an empty
         * list, not null. Any exception for an element, from getJSONObject on a non-object or from
         * the item constructor, is swallowed and that element skipped: for [obj, 5, obj] the
         * result has 2 items, so list indexes no longer match array indexes.
         */
        private List<CategoryCharactersItemData> createCategoryCharactersItemData(JSONArray jsonarr) {
            List<CategoryCharactersItemData> ret = new ArrayList<CategoryCharactersItemData>();
            if (jsonarr != null) {
                for (int i = 0; i < jsonarr.length(); i++) {
                    try {
                        ret.add(new CategoryCharactersItemData(jsonarr.getJSONObject(i)));
                    } catch (Exception e) {}
                }
            }
            return ret;
        }

        /**
         * Same pattern as the characters helper, producing ViewerContentsArray items; its result
         * is the list getContents returns.
         */
        private List<ViewerContentsArray> createViewerContentsArray(JSONArray jsonarr) {
            List<ViewerContentsArray> ret = new ArrayList<ViewerContentsArray>();
            if (jsonarr != null) {
                for (int i = 0; i < jsonarr.length(); i++) {
                    try {
                        ret.add(new ViewerContentsArray(jsonarr.getJSONObject(i)));
                    } catch (Exception e) {}
                }
            }
            return ret;
        }


        /**
         * Same skip-on-failure pattern for alert bubbles; a null alert_lists array gives an empty
         * list.
         */
        private List<ViewerAlertArray> createViewerAlertArray(JSONArray jsonarr) {
            List<ViewerAlertArray> ret = new ArrayList<ViewerAlertArray>();
            if (jsonarr != null) {
                for (int i = 0; i < jsonarr.length(); i++) {
                    try {
                        ret.add(new ViewerAlertArray(jsonarr.getJSONObject(i)));
                    } catch (Exception e) {}
                }
            }
            return ret;
        }

        public String getCookie_alert() {
            return cookie_alert;
        }

        public void setCookie_alert(String cookie_alert) {
            this.cookie_alert = cookie_alert;
        }

        public ViewerAlertArray getCookie_alert_content() {
            return cookie_alert_content;
        }

        public void setCookie_alert_content(ViewerAlertArray cookie_alert_content) {
            this.cookie_alert_content = cookie_alert_content;
        }

        public List<ViewerAlertArray> getAlert_lists() {
            return alert_lists;
        }

        public void setAlert_lists(List<ViewerAlertArray> alert_lists) {
            this.alert_lists = alert_lists;
        }

        public BookItemData getBook_info() {
            return book_info;
        }

        public void setBook_info(BookItemData book_info) {
            this.book_info = book_info;
        }

        public ViewerChapterData getChapter_info() {
            return chapter_info;
        }

        public void setChapter_info(ViewerChapterData chapter_info) {
            this.chapter_info = chapter_info;
        }

        public ViewerChapterData getChapter_next() {
            return chapter_next;
        }

        public void setChapter_next(ViewerChapterData chapter_next) {
            this.chapter_next = chapter_next;
        }

        public ViewerChapterData getChapter_prev() {
            return chapter_prev;
        }

        public void setChapter_prev(ViewerChapterData chapter_prev) {
            this.chapter_prev = chapter_prev;
        }

        /**
         * Returns the parsed contents list, empty rather than null when the key was missing,
         * unless setContents replaced it.
         */
        public List<ViewerContentsArray> getContents() {
            return contents;
        }

        public void setContents(List<ViewerContentsArray> contents) {
            this.contents = contents;
        }

        public List<BookItemData> getRelations() {
            return relations;
        }

        public void setRelations(List<BookItemData> relations) {
            this.relations = relations;
        }

        public List<BookItemData> getRecommends() {
            return recommends;
        }

        public void setRecommends(List<BookItemData> recommends) {
            this.recommends = recommends;
        }

        public List<BookItemData> getHotissueds() {
            return hotissueds;
        }

        public void setHotissueds(List<BookItemData> hotissueds) {
            this.hotissueds = hotissueds;
        }

        /**
         * characters comes from the local helper, so it is not null after construction unless
         * setCharacters replaces it with null.
         */
        public List<CategoryCharactersItemData> getCharacters() {
            return characters;
        }

        public void setCharacters(List<CategoryCharactersItemData> characters) {
            this.characters = characters;
        }

        public UserGradeData getUsergrade() {
            return usergrade;
        }

        public void setUsergrade(UserGradeData usergrade) {
            this.usergrade = usergrade;
        }

        public TopSectionData getSpecial_reviews() {
            return special_reviews;
        }

        public void setSpecial_reviews(TopSectionData special_reviews) {
            this.special_reviews = special_reviews;
        }

        public String getRelations_title() {
            return relations_title;
        }

        public void setRelations_title(String relations_title) {
            this.relations_title = relations_title;
        }

        public String getRecommends_title() {
            return recommends_title;
        }

        public void setRecommends_title(String recommends_title) {
            this.recommends_title = recommends_title;
        }

        public String getHotissueds_title() {
            return hotissueds_title;
        }

        public void setHotissueds_title(String hotissueds_title) {
            this.hotissueds_title = hotissueds_title;
        }
    }

    /**
     * RequestData has no members and nothing in this file constructs it.
     */
    public class RequestData {
    }

}
