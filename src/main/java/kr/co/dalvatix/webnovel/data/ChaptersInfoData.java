/*
 * Holds the info block of a chapter-list response, reading five keys from a JSON object into
 * strings. Counts such as totalCount and my_read_cnt are kept as text, so callers convert them to
 * numbers themselves. Each key is read once, and setters replace values without checks.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ChaptersInfoData{
    private String totalCount;
    private String first_cid;
    private String my_last_cid;
    private String my_last_no;
    private String my_read_cnt;

    public ChaptersInfoData(JSONObject object){
        // This key is camel-case totalCount, unlike the snake-case keys read below.
        totalCount = UJson.getString(object, "totalCount");
        first_cid = UJson.getString(object, "first_cid");
        my_last_cid = UJson.getString(object, "my_last_cid");
        my_last_no = UJson.getString(object, "my_last_no");
        my_read_cnt = UJson.getString(object, "my_read_cnt");
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getFirst_cid() {
        return first_cid;
    }

    public void setFirst_cid(String first_cid) {
        this.first_cid = first_cid;
    }

    public String getMy_last_cid() {
        return my_last_cid;
    }

    public void setMy_last_cid(String my_last_cid) {
        this.my_last_cid = my_last_cid;
    }

    public String getMy_last_no() {
        return my_last_no;
    }

    public void setMy_last_no(String my_last_no) {
        this.my_last_no = my_last_no;
    }

    public String getMy_read_cnt() {
        return my_read_cnt;
    }

    public void setMy_read_cnt(String my_read_cnt) {
        this.my_read_cnt = my_read_cnt;
    }
}
