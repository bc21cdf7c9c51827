/*
 * Holds a destination link, a toast text and an image string, either read from JSON keys of the
 * same names or left unset for the setters to fill.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class HomeLinkData {

    private String link; // 이동페이지
    private String toast_text;
    private String image;



    public HomeLinkData(JSONObject object) {
        link = UJson.getString(object,"link");
        toast_text = UJson.getString(object, "toast_text");
        image = UJson.getString(object,"image");

    }

    /**
     * This no-argument form leaves all three fields null so they can be set one by one.
     */
    public HomeLinkData(){
        
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getToast_text() {
        return toast_text;
    }

    public void setToast_text(String toast_text) {
        this.toast_text = toast_text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
