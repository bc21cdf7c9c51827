/*
 * Reads text and color through UJson; the color string is stored as received, with no parsing or
 * checking here.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One coloured piece of a discount banner text.
 */
public class ColorTextData {
    private String text;
    private String color;

    public ColorTextData(JSONObject object) {
        text = UJson.getString(object, "text");
        color = UJson.getString(object, "color");
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
