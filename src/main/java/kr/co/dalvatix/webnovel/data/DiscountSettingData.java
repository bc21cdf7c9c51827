/*
 * Parses a setting object into a body_color string and a list of ColorTextData built from the
 * content array.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountSettingData {
    private String body_color;
    private List<ColorTextData> content;

    public DiscountSettingData(JSONObject object){
        body_color = UJson.getString(object, "body_color");
        content = getColorTextData(UJson.getJSONArray(object, "content"));
    }
    /**
     * A null array gives an empty list. An element that is not a JSONObject, or that fails in the
     * ColorTextData constructor, is dropped silently, so the list can be shorter than the array
     * and indices may shift.
     */
    private List<ColorTextData> getColorTextData(JSONArray array) {
        List<ColorTextData> result = new ArrayList<ColorTextData>();

        if (array != null) {
            for (int ii = 0; ii < array.length(); ii++) {
                try{
                    JSONObject json = array.getJSONObject(ii);
                    ColorTextData data = new ColorTextData(json);
                    result.add(data);
                }catch (Exception e){ }
            }
        }
        return result;
    }
    public String getBody_color() {
        return body_color;
    }

    public void setBody_color(String body_color) {
        this.body_color = body_color;
    }

    public List<ColorTextData> getContent() {
        return content;
    }

    public void setContent(List<ColorTextData> content) {
        this.content = content;
    }

}
