/*
 * Model for one book entry, filled either from a JSON object or as a bare row with only a type and
 * height. The JSON constructor copies each key into the field of the same name, while ownType and
 * group are never read from JSON and are set only through their setters. Several getters replace
 * missing values so callers get a usable string. Type, title and step give an empty string for
 * null, ownType gives "0", is_view gives an empty string for null or empty, and getMarketUpdate
 * falls back to date_insert.
 */
package kr.co.dalvatix.webnovel.data;

import android.text.TextUtils;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MyPocketBookData {
    private int height;
    private int group;

    /**
     * mbno and isDelete are public, so other code may read and write them directly; neither has a
     * getter or setter here.
     */
    public String mbno;
    private String bid;
    private String ownType;
    private String title;
    private String description;
    private String adult;
    private String cover;
    private String end;
    private String end_date;
    private String step;
    private String stop_date;
    private String stop_comment;
    private String market_update;
    private String date_insert;
    private String read_date;
    private String bookInfo;
    private String chapter_all_count;
    private String chapter_count;
    private String is_use;
    private String is_view;
    private String n_name;
    private String del_yn;
    private String type;
    public boolean isDelete;


    /**
     * Leaves every field at its default: null strings, 0 for height and group, false for isDelete.
     */
    public MyPocketBookData() {
    }
    public MyPocketBookData(JSONObject jsonObject) {
        // super() calls Object's constructor, which Java would call anyway, so the line has no
        // effect on the fields.
        super();
        mbno = UJson.getString(jsonObject, "mbno");
        bid = UJson.getString(jsonObject, "bid");
        title = UJson.getString(jsonObject, "title");
        description = UJson.getString(jsonObject, "description");
        adult = UJson.getString(jsonObject, "adult");
        cover = UJson.getString(jsonObject, "cover");
        end = UJson.getString(jsonObject, "end");
        end_date = UJson.getString(jsonObject, "end_date");
        step = UJson.getString(jsonObject, "step");
        stop_date = UJson.getString(jsonObject, "stop_date");
        stop_comment = UJson.getString(jsonObject, "stop_comment");
        market_update = UJson.getString(jsonObject, "market_update");
        date_insert = UJson.getString(jsonObject, "date_insert");
        read_date = UJson.getString(jsonObject, "read_date");
        bookInfo = UJson.getString(jsonObject, "bookInfo");
        chapter_all_count = UJson.getString(jsonObject, "chapter_all_count");
        chapter_count = UJson.getString(jsonObject, "chapter_count");
        is_use = UJson.getString(jsonObject, "is_use");
        is_view = UJson.getString(jsonObject, "is_view");
        n_name = UJson.getString(jsonObject, "n_name");
        del_yn = UJson.getString(jsonObject, "del_yn");
        // isDelete is read as a boolean and height as an int, with false and 0 passed as the last
        // arguments; every other key is stored as a string.
        isDelete = UJson.getBoolean(jsonObject, "isDelete", false);
        type = UJson.getString(jsonObject, "type");
        height = UJson.getInt(jsonObject, "height", 0);
    }

    /**
     * Builds an entry carrying only type and height, leaving bid, title and the rest null; the
     * normalizing getters still return "" for title and step.
     */
    public MyPocketBookData(String type, int height) {
        super();
        this.type = type;
        this.height = height;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }
    public String getOwnType() {
        // A null ownType reads as "0". Since the JSON constructor never sets it, every instance
        // built from JSON returns "0" until setOwnType is called.
        return ownType == null ? "0" : ownType;
    }

    public void setOwnType(String ownType) {
        this.ownType = ownType;
    }
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStep() {
        return step == null ? "" : step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStop_date() {
        return stop_date;
    }

    public void setStop_date(String stop_date) {
        this.stop_date = stop_date;
    }

    public String getStop_comment() {
        return stop_comment;
    }

    public void setStop_comment(String stop_comment) {
        this.stop_comment = stop_comment;
    }

    /**
     * Returns the first non-empty value of market_update and date_insert, else the fixed string
     * "0000-00-00 00:00:00"; TextUtils.isEmpty treats null and "" alike. For example,
     * market_update null with date_insert empty gives the fixed string, and a non-empty
     * market_update is returned even when date_insert is also set. The result is never null.
     */
    public String getMarketUpdate() {
        if(TextUtils.isEmpty(market_update)) {
           if(TextUtils.isEmpty(date_insert)) {
               return "0000-00-00 00:00:00";
           } else {
               return date_insert;
           }
        } else {
            return market_update;
        }

    }

    /**
     * The setter and getter are named setMarketUpdate and getMarketUpdate, unlike the field
     * market_update.
     */
    public void setMarketUpdate(String market_update) {
        this.market_update = market_update;
    }

    public String getRead_date() {
        return read_date;
    }

    public void setRead_date(String read_date) {
        this.read_date = read_date;
    }

    public String getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(String bookInfo) {
        this.bookInfo = bookInfo;
    }

    public String getChapter_all_count() {
        return chapter_all_count;
    }

    public void setChapter_all_count(String chapter_all_count) {
        this.chapter_all_count = chapter_all_count;
    }

    public String getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public String getIs_view() {
        if(TextUtils.isEmpty(is_view)) {
            return "";
        } else {
            return is_view;
        }
    }

    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public String getN_name() {
        return n_name;
    }

    public void setN_name(String n_name) {
        this.n_name = n_name;
    }

    public String getDel_yn() {
        return del_yn;
    }

    public void setDel_yn(String del_yn) {
        this.del_yn = del_yn;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getGroup() {
        return group;
    }
}
