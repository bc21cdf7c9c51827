/*
 * Reads one banner entry's image and link strings from a JSON object at construction.
 * MainBannerData builds one of these per element of its items array and skips any element whose
 * construction throws.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One image of a home banner and the link it opens.
 */
public class ItemsData {
    private String image;
    private String link;

    public ItemsData(JSONObject object) {
        image = UJson.getString(object, "image");
        link = UJson.getString(object, "link");
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
