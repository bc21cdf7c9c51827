/*
 * Reads five banner strings through UJson and exposes them unchanged. list_opt and date_end are
 * not interpreted here, so decoding them, such as handling the no-end date, is left to callers.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One banner of a flicking (auto-sliding) banner or of the pocket event list.
 */
public class FlickingImageData {
    private String title;
    private String image;
    private String link;
    private String list_opt;  // 1: 알림, 2: 이벤트 (pocket event list)
    private String date_end;  // "yyyy-MM-dd ..." or "0000-00-00" when it has no end

    public FlickingImageData(JSONObject object) {
        title = UJson.getString(object, "title");
        image = UJson.getString(object, "image");
        link = UJson.getString(object, "link");
        list_opt = UJson.getString(object, "list_opt");
        date_end = UJson.getString(object, "date_end");
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getList_opt() {
        return list_opt;
    }

    public String getDate_end() {
        return date_end;
    }
}
