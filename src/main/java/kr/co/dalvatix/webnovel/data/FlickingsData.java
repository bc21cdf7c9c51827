/*
 * Parses a section block of a response into string settings plus a list of FlickingImageData built
 * from its items array. The list is produced by a private helper during construction and is never
 * null afterward unless setItems replaces it with null.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlickingsData {

    private String title; // "오토플리킹"
    private String section_code; // 1
    private String section_type; // "A"
    private String section_title; // ""
    private String banner_height; // ""
    /**
     * Unlike the other flags in this package, is_open passes true as its fallback, so a section
     * without the key counts as open.
     */
    private boolean is_open;


    private List<FlickingImageData> items;


    public FlickingsData(JSONObject object) {

        title = UJson.getString(object, "title");
        section_code = UJson.getString(object, "section_code");
        section_type = UJson.getString(object, "section_type");
        section_title = UJson.getString(object, "section_title");
        banner_height = UJson.getString(object, "banner_height");
        is_open = UJson.getBoolean(object, "is_open", true);
        items = getFlickingImageData(UJson.getJSONArray(object, "items"));

    }

    /**
     * A null array gives an empty list, and each element that getJSONObject or the
     * FlickingImageData constructor rejects is skipped silently. For example, a 3-element array
     * whose second entry is a string yields 2 items that keep their original order.
     */
    private List<FlickingImageData> getFlickingImageData(JSONArray array) {
        List<FlickingImageData> arrayList = new ArrayList<>();
        if( array != null ) {
            for( int i=0; i<array.length(); i++ ) {
                try {
                    arrayList.add( new FlickingImageData(array.getJSONObject(i)) );
                } catch (Exception e) {
                }
            }
        }
        return arrayList;
    }

    public boolean is_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public String getSection_code() {
        return section_code;
    }

    public void setSection_code(String section_code) {
        this.section_code = section_code;
    }

    public String getSection_type() {
        return section_type;
    }

    public void setSection_type(String section_type) {
        this.section_type = section_type;
    }

    public String getSection_title() {
        return section_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public String getBanner_height() {
        return banner_height;
    }

    public void setBanner_height(String banner_height) {
        this.banner_height = banner_height;
    }

    public List<FlickingImageData> getItems() {
        return items;
    }

    public void setItems(List<FlickingImageData> items) {
        this.items = items;
    }
}
