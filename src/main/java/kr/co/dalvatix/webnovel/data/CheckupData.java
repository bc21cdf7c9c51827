/*
 * Reads the two maintenance-notice strings through UJson. Responses that Gson fills also declare
 * this type, and then this constructor is not run, so the empty-string default applies only to
 * objects built here.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * 서버 점검(code "999") 안내 내용. Util.showCheckUpDialog 가 제목과 내용을 보여준다.
 * A null object (no "checkup" key) gives empty strings.
 */
public class CheckupData {
    private String title;   // 점검 안내 제목
    private String content; // 점검 안내 내용

    public CheckupData(JSONObject object) {
        title = UJson.getString(object, "title");
        content = UJson.getString(object, "content");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
