/*
 * Models one row of a review list. The JSON constructor reads the reviewer, the content, counts
 * and flags, and builds a nested EmblemData from the "emblem" object. A second constructor makes a
 * wrapper row whose type tags its place in the list and whose item points to another
 * ReviewItemData, so one class serves both real reviews and marker rows. Ids, counts and dates
 * stay strings exactly as received.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ReviewItemData {

    /*

    item": {
				"type": "reviewItem",
				"review_id": "1",
				"nickname": "닉네임",
				"device_id": "디바이스ID",
				"mb_no": "회원번호",
				"emblem_id": "13",
				"content": "12345678900",
				"count_like": "2",
				"date_insert": "20181030182256",
				"profile_image": "이미지주소",
				"profile_title": "센스있는사용자",
				"item_id": "2",

     */
    private String review_id;
    private String nickname;
    private String device_id;
    private String mb_no;
    private String emblem_id;
    private String content;
    private String count_like;
    private String date_insert;
    private String profile_image;
    private String profile_title;
    private EmblemData emblem;
    private boolean is_my_like;
    private String type;
    private ReviewItemData item;
    private String item_id;
    private String chapter_no;
    private boolean is_best;
    private boolean is_blind;
    private boolean is_choice;
    private boolean is_my_review;
    private String link_report;

    /**
     * Every boolean passes false as its default, so a missing flag reads as not set. The item
     * field is never read here, so a row built from JSON has a null getItem.
     */
    public ReviewItemData(JSONObject jsonObject) {
        type = UJson.getString(jsonObject, "type");
        review_id = UJson.getString(jsonObject, "review_id");
        nickname = UJson.getString(jsonObject, "nickname");
        device_id = UJson.getString(jsonObject, "device_id");
        mb_no = UJson.getString(jsonObject, "mb_no");
        emblem_id = UJson.getString(jsonObject, "emblem_id");
        content = UJson.getString(jsonObject, "content");
        count_like = UJson.getString(jsonObject, "count_like");
        date_insert = UJson.getString(jsonObject, "date_insert");
        profile_image = UJson.getString(jsonObject, "profile_image");
        profile_title = UJson.getString(jsonObject, "profile_title");
        item_id = UJson.getString(jsonObject, "item_id");
        // An EmblemData is created on every call, whatever the lookup returns. Because it is an
        // inner class, the enclosing row supplies its outer instance.
        emblem = new EmblemData(UJson.getJSONObject(jsonObject,"emblem"));
        is_my_like = UJson.getBoolean(jsonObject, "is_my_like", false);
        chapter_no = UJson.getString(jsonObject, "chapter_no");
        is_best = UJson.getBoolean(jsonObject, "is_best", false);
        is_blind = UJson.getBoolean(jsonObject, "is_blind", false);
        is_choice = UJson.getBoolean(jsonObject, "is_choice", false);
        is_my_review = UJson.getBoolean(jsonObject,"is_my_review", false);
        link_report = UJson.getString(jsonObject,"link_report");
    }

    /**
     * 지정한 type의 리스트 항목으로 다른 항목을 감싼다
     */
    public ReviewItemData(String type,ReviewItemData item) {
        // Only type and item are set. Every review field stays null or false, so getContent,
        // getEmblem and the rest return null on a wrapper; callers must use getItem for the
        // wrapped data.
        this.type= type;
        this.item= item;
    }


    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getMb_no() {
        return mb_no;
    }

    public void setMb_no(String mb_no) {
        this.mb_no = mb_no;
    }

    public String getEmblem_id() {
        return emblem_id;
    }

    public void setEmblem_id(String emblem_id) {
        this.emblem_id = emblem_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A string, not an int; showing "2" needs no parsing, but doing arithmetic on it does.
     */
    public String getCount_like() {
        return count_like;
    }

    public void setCount_like(String count_like) {
        this.count_like = count_like;
    }

    /**
     * The sample value "20181030182256" is fourteen digits, year through second, with no
     * separators; formatting is left to callers.
     */
    public String getDate_insert() {
        return date_insert;
    }

    public void setDate_insert(String date_insert) {
        this.date_insert = date_insert;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getProfile_title() {
        return profile_title;
    }

    public void setProfile_title(String profile_title) {
        this.profile_title = profile_title;
    }

    public EmblemData getEmblem() {
        return emblem;
    }

    public void setEmblem(EmblemData emblem) {
        this.emblem = emblem;
    }

    public boolean is_my_like() {
        return is_my_like;
    }

    public void setIs_my_like(boolean is_my_like) {
        this.is_my_like = is_my_like;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    /**
     * Non-null only for rows built with the wrapper constructor or given a value through setItem.
     */
    public ReviewItemData getItem() {
        return item;
    }

    public void setItem(ReviewItemData item) {
        this.item = item;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    /**
     * Styling for a reviewer's emblem: three file strings and three color strings. It is an inner,
     * not static, class, so every instance is tied to a ReviewItemData and must be created through
     * one. The sample colors keep a leading '#' and may be empty, as color_font is, so check them
     * before parsing.
     */
    public class EmblemData {
        /*
            "color_font": "",
            "color_background": "#fffae8",
            "color_border": "#d7c38e"
         */
        private String file_emblem;
        private String file_title;
        private String file_background;
        private String color_font;
        private String color_background;
        private String color_border;

        /**
         * Fills each of the six fields from its own key, with no defaults and no conversion.
         */
        public EmblemData(JSONObject jsonObject) {
            file_emblem = UJson.getString(jsonObject, "file_emblem");
            file_title = UJson.getString(jsonObject, "file_title");
            file_background = UJson.getString(jsonObject, "file_background");
            color_font = UJson.getString(jsonObject, "color_font");
            color_background = UJson.getString(jsonObject, "color_background");
            color_border = UJson.getString(jsonObject, "color_border");
        }

        public String getFile_emblem() {
            return file_emblem;
        }

        public void setFile_emblem(String file_emblem) {
            this.file_emblem = file_emblem;
        }

        public String getFile_title() {
            return file_title;
        }

        public void setFile_title(String file_title) {
            this.file_title = file_title;
        }

        public String getFile_background() {
            return file_background;
        }

        public void setFile_background(String file_background) {
            this.file_background = file_background;
        }

        public String getColor_font() {
            return color_font;
        }

        public void setColor_font(String color_font) {
            this.color_font = color_font;
        }

        public String getColor_background() {
            return color_background;
        }

        public void setColor_background(String color_background) {
            this.color_background = color_background;
        }

        public String getColor_border() {
            return color_border;
        }

        public void setColor_border(String color_border) {
            this.color_border = color_border;
        }
    }

    public String getChapter_no() {
        return chapter_no;
    }

    public void setChapter_no(String chapter_no) {
        this.chapter_no = chapter_no;
    }

    /**
     * The best, blind, choice and my-review flags each come from a key of the same name, default
     * to false when absent, and can be changed by the setters.
     */
    public boolean is_best() {
        return is_best;
    }

    public void setIs_best(boolean is_best) {
        this.is_best = is_best;
    }

    public boolean is_blind() {
        return is_blind;
    }

    public void setIs_blind(boolean is_blind) {
        this.is_blind = is_blind;
    }

    public boolean is_choice() {
        return is_choice;
    }

    public void setIs_choice(boolean is_choice) {
        this.is_choice = is_choice;
    }

    public boolean is_my_review() {
        return is_my_review;
    }

    public void setIs_my_review(boolean is_my_review) {
        this.is_my_review = is_my_review;
    }

    /**
     * Stored as received from "link_report"; nothing here checks its form.
     */
    public String getLink_report() {
        return link_report;
    }

    public void setLink_report(String link_report) {
        this.link_report = link_report;
    }
}
