/*
 * Wraps one response of the review list API: status, token, code and message; a ResultData with
 * category info, the request echo, a top section and review items; a single review item; a checkup
 * block; and a header height. Two more constructors make list rows that carry only a type plus
 * either a review item or a header height, so the same class backs both the parsed response and
 * synthetic rows. Fields that the chosen constructor does not touch stay null, false or 0.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class  ReviewsData {
    /*
"type": "reviewItem",
"status": true,
"token": "토큰",
"code": "REVIEW",
"message": "리뷰리스트",
"result": {},
"item": {},
"header_height": 12
     */

    private String type;
    private boolean status;
    private String token;
    private String code;
    private String message;
    private ResultData result;
    private ReviewItemData item;
    /**
     * Only the JSON constructor sets this; both row constructors leave it null.
     */
    private CheckupData checkup;
    private int header_height;

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    /**
     * result, item and checkup are constructed on every call, whatever the lookups return, so they
     * are not null after this constructor. header_height defaults to 0 when absent.
     */
    public ReviewsData(JSONObject jsonObject) {
        type = UJson.getString(jsonObject, "type");
        status = UJson.getBoolean(jsonObject, "status", false);
        token = UJson.getString(jsonObject, "token");
        code = UJson.getString(jsonObject, "code");
        message = UJson.getString(jsonObject, "message");
        // The ReviewsData prefix names the same inner class; it is created with this instance as
        // its outer object.
        result = new ReviewsData.ResultData(UJson.getJSONObject(jsonObject, "result"));
        // A top-level "item" is parsed with the same constructor as the review rows in the result
        // list.
        item = new ReviewItemData(UJson.getJSONObject(jsonObject, "item"));
        header_height = UJson.getInt(jsonObject, "header_height", 0);
        checkup = new CheckupData(UJson.getJSONObject(jsonObject,"checkup"));
    }

    /**
     * 지정한 type의 리스트 항목으로 리뷰 항목을 감싼다
     */
    public ReviewsData(String type, ReviewItemData item) {
        // Used for rows that wrap one review; result, checkup and status stay unset, and
        // header_height stays 0.
        this.type= type;
        this.item= item;
    }

    /**
     * Used for a row that only reserves space: new ReviewsData(type, 12) gives getHeader_height()
     * 12 and getItem() null.
     */
    public ReviewsData(String type,int header_height){
        this.type = type;
        this.header_height = header_height;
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

    public ReviewItemData getItem() {
        return item;
    }

    public void setItem(ReviewItemData item) {
        this.item = item;
    }

    public int getHeader_height() {
        return header_height;
    }

    public void setHeader_height(int header_height) {
        this.header_height = header_height;
    }

    /**
     * The "result" block. It is an inner, not static, class, so it is built through an enclosing
     * ReviewsData, as the JSON constructor does.
     */
    public class ResultData {
/*
    "info": {
				"genre_category_id": "13",
				"genre_category_name_kr": "전체",
				"genre_sub_category_id": "0",
				"genre_sub_category_name_kr": "전체"
			},
			"requests": {
				"xref": "",
				"page": "1",
				"orderby": "latest",
				"person": "all",
				"genre_category_id": "13",
				"genre_sub_category_id": "0",
				"is_complete": "",
				"is_free": "",
				"is_epub": "",
				"suri": ""
			},
			"top_section": {
				"section_title": "추천 이벤트",
				"items": []
			},
			"items": []
*/
        private CategoryInfoData info;
        private CategoryRequestsData requests;
        private List<ReviewItemData> items;
        private TopSectionData top_section;

        /**
         * info, requests and top_section reuse the category and section types; whether items is
         * empty or null for a missing array depends on ArrJSon.getReviewItemData.
         */
        public ResultData(JSONObject jsonObject) {
            info = new CategoryInfoData(UJson.getJSONObject(jsonObject, "info"));
            requests = new CategoryRequestsData(UJson.getJSONObject(jsonObject, "requests"));
            top_section = new TopSectionData(UJson.getJSONObject(jsonObject, "top_section"));
            items = ArrJSon.getReviewItemData(UJson.getJSONArray(jsonObject, "items"));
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

        public List<ReviewItemData> getItems() {
            return items;
        }

        public void setItems(List<ReviewItemData> items) {
            this.items = items;
        }

        public TopSectionData getTop_section() {
            return top_section;
        }

        public void setTop_section(TopSectionData top_section) {
            this.top_section = top_section;
        }
    }
}
