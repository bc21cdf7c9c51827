/*
 * Reads page and pagePerNum from a JSON object and keeps both as strings with plain accessors;
 * ChaptersData.ResultData fills it from the requests object, and callers needing numbers must
 * parse them.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ChaptersRequestData{
    private String page;
    private String pagePerNum;

    public ChaptersRequestData(JSONObject object){
        page= UJson.getString(object, "page");
        pagePerNum = UJson.getString(object, "pagePerNum");
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPagePerNum() {
        return pagePerNum;
    }

    public void setPagePerNum(String pagePerNum) {
        this.pagePerNum = pagePerNum;
    }
}
