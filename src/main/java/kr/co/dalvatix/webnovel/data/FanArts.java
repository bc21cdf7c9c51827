/*
 * Reads the full image and thumbnail strings through UJson. CategoryCharactersItemData builds one
 * per fanArts entry and skips entries that fail.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * A fan-art picture of a character: the full image and its thumbnail.
 */
public class FanArts {
    private String image;
    private String image_thumb;

    public FanArts(JSONObject object) {
        image = UJson.getString(object, "image");
        image_thumb = UJson.getString(object, "image_thumb");
    }

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }
}
