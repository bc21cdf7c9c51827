/*
 * Holds either a search API response or one row of a search result list. The JSON constructor
 * reads the envelope fields and builds a ResultData (flickings, info, requests, sections and
 * items), a top-level book item and a checkup block. Five other constructors set the type plus at
 * most one payload: a book, a height, a title, a sub-section, or nothing. A list adapter can
 * therefore branch on getType to learn which field is meaningful. Any field the chosen constructor
 * does not touch keeps its default.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/*
{
    "type": "search",
    "status": false, //결과 상태
    "token": "토큰",
    "code": "ERR16",
    "message": "검색 결과가 없습니다.",
    "result": {
        "flickings": [ ],
        "info":{ "search_word": "검색어"},
        "requests": { "term":"" , "page":"1", "searchfield":"" },
        "items":[ ]
    }
}
 */
public class SearchData {

    private String type;
    private boolean status;
    private String token;
    private String code;
    private String message;
    /**
     * Set only by the (type, height) constructor or by setHeight; the JSON constructor leaves it
     * 0.
     */
    private int height;
    private ResultData result;
    private BookItemData item;
    private CheckupData checkup;
    /**
     * Public and without accessors, so it is read and written directly; only the (type, strTitle)
     * constructor assigns it.
     */
    public String strTitle;
    /**
     * Separate from ResultData's sectionitems. The JSON constructor fills only that one, so this
     * is null unless the (type, subSectionData) constructor or the setter supplies it.
     */
    private SubSectionData subSectionData;


    /**
     * Unlike ReviewsData, this constructor reads no height, so a parsed response reports
     * getHeight() as 0 and strTitle as null.
     */
    public SearchData(JSONObject jsonObject) {
        type = UJson.getString(jsonObject, "type");
        status = UJson.getBoolean(jsonObject, "status", false);
        token = UJson.getString(jsonObject, "token");
        code = UJson.getString(jsonObject, "code");
        message = UJson.getString(jsonObject, "message");
        result = new ResultData(UJson.getJSONObject(jsonObject, "result"));
        item = new BookItemData(UJson.getJSONObject(jsonObject, "item"));
        checkup = new CheckupData(UJson.getJSONObject(jsonObject,"checkup"));
    }

    public SearchData(String type, BookItemData item){
        this.type = type;
        this.item = item;
    }

    /**
     * item is already null by default; the explicit null makes it plain that a height row carries
     * no book.
     */
    public SearchData(String type, int height){
        this.height = height;
        this.type =type;
        this.item = null;
    }

    public SearchData(String type, String strTitle) {
        this.type = type;
        this.strTitle = strTitle;
    }
    /**
     * A row identified by its type alone, for example a fixed header or divider; every payload
     * getter returns null or 0.
     */
    public SearchData(String type) {
        this.type = type;
    }


    public SearchData(String type, SubSectionData subSectionData) {
        this.type = type;
        this.subSectionData = subSectionData;
    }

    public int getHeight() {
        return height;
    }


    public void setHeight(int height) {
        this.height = height;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public BookItemData getItem() {
        return item;
    }

    public void setItem(BookItemData item) {
        this.item = item;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    public SubSectionData getSubSectionData() {
        return subSectionData;
    }

    public void setSubSectionData(SubSectionData subSectionData) {
        this.subSectionData = subSectionData;
    }

    /**
     * The "result" block of a search reply. It is an inner class, so each instance belongs to a
     * SearchData.
     */
    public class ResultData {
        /*
        "flickings": [],
        "info":{ "search_word": "검색어"},
        "requests": { "term":"" , "page":"1", "searchfield":"" },
        "items":[ ]
         */
        private CategoryInfoData info;
        private CategoryRequestsData requests;
        private SubSectionData sectionitems;
        private FlickingsData flickings;
        private List<BookItemData> items;

        public ResultData(JSONObject jsonObject) {
            // A FlickingsData is built from the "flickings" lookup, although the sample shows that
            // key holding an array; the result depends on what UJson.getJSONObject returns for it.
            flickings = new FlickingsData(UJson.getJSONObject(jsonObject, "flickings"));
            info = new CategoryInfoData(UJson.getJSONObject(jsonObject, "info"));
            requests = new CategoryRequestsData(UJson.getJSONObject(jsonObject, "requests"));
            // Read from the key "sections", not "sectionitems"; renaming the field is harmless,
            // but the key must match the server's.
            sectionitems = new SubSectionData(UJson.getJSONObject(jsonObject,"sections"));
            // Search hits become the same BookItemData type used for section and list books, so
            // the same row code can display them.
            items = ArrJSon.getBookItemData(UJson.getJSONArray(jsonObject, "items"));
        }

        public FlickingsData getFlickings() {
            return flickings;
        }

        public void setFlickings(FlickingsData flickings) {
            this.flickings = flickings;
        }

        public CategoryInfoData getInfo() {
            return info;
        }

        public void setInfo(CategoryInfoData info) {
            this.info = info;
        }

        public CategoryRequestsData getRequests() {
            return requests;
        }

        public void setRequests(CategoryRequestsData requests) {
            this.requests = requests;
        }

        public SubSectionData getSectionitems() {
            return sectionitems;
        }

        public void setSectionitems(SubSectionData sectionitems) {
            this.sectionitems = sectionitems;
        }

        public List<BookItemData> getItems() {
            return items;
        }

        public void setItems(List<BookItemData> items) {
            this.items = items;
        }
    }
}
