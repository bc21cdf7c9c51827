/*
 * Holds one alert button read from a JSON object: message, button type, link and title, each taken
 * as a string through UJson.getString. The no-argument constructor leaves all four fields null for
 * callers that fill them through the setters.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ViewerAlertButtonArray {
    private String                 msg;
    private String                 btn_type;
    private String                 link;
    private String                 title;

    public ViewerAlertButtonArray() {
    }

    public ViewerAlertButtonArray(JSONObject obj) {
        //msg : string 내용
        //btn_type : string "goto" - link로 이동, "close" - 닫는다.
        //link : string 이동하는 link
        msg = UJson.getString(obj, "msg");
        btn_type = UJson.getString(obj, "btn_type");
        link = UJson.getString(obj, "link");
        // title is read like the other keys even though the key notes above list only msg,
        // btn_type and link.
        title = UJson.getString(obj, "title");
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBtn_type() {
        return btn_type;
    }

    public void setBtn_type(String btn_type) {
        this.btn_type = btn_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
