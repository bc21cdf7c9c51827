/*
 * Holds one entry parsed from a JSON object: five strings and three flags, plus a copy constructor
 * that duplicates an existing entry. It implements Serializable, and every field is a String or
 * boolean, so instances serialize without extra handling. Setters change fields with no checks.
 */
package kr.co.dalvatix.webnovel.data;

import java.io.Serializable;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class DepthListData implements Serializable{
    private String depth_code;
    private String depth_title;
    private String color;
    private String link_type;
    private String link;

    private boolean is_open;
    private boolean is_option_order;
    private boolean is_tab_show;

    public DepthListData(JSONObject object){
        depth_code = UJson.getString(object, "depth_code");
        depth_title = UJson.getString(object, "depth_title");
        color = UJson.getString(object, "color");
        link_type = UJson.getString(object, "link_type");
        link = UJson.getString(object, "link");
        // The third argument is false for is_open but true for is_option_order and is_tab_show, so
        // the last two lean the other way whenever UJson falls back to that argument.
        is_open = UJson.getBoolean(object, "is_open", false);
        is_option_order = UJson.getBoolean(object, "is_option_order", true);
        is_tab_show = UJson.getBoolean(object, "is_tab_show", true);
    }
    /**
     * Copies field by field, reading the flags directly because private access is allowed within
     * the class. Strings are immutable, so later setter calls on either object do not change the
     * other.
     */
    public DepthListData(DepthListData depthListData){
        depth_code = depthListData.getDepth_code();
        depth_title = depthListData.getDepth_title();
        color = depthListData.getColor();
        link_type = depthListData.getLink_type();
        link = depthListData.getLink();
        is_open = depthListData.is_open;
        is_option_order = depthListData.is_option_order;
        is_tab_show = depthListData.is_tab_show;
    }

    public String getDepth_code() {
        return depth_code;
    }

    public void setDepth_code(String depth_code) {
        this.depth_code = depth_code;
    }

    public String getDepth_title() {
        return depth_title;
    }

    public void setDepth_title(String depth_title) {
        this.depth_title = depth_title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean is_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public boolean is_option_order() {
        return is_option_order;
    }

    public void setIs_option_order(boolean is_option_order) {
        this.is_option_order = is_option_order;
    }

    public boolean is_tab_show() {
        return is_tab_show;
    }

    public void setIs_tab_show(boolean is_tab_show) {
        this.is_tab_show = is_tab_show;
    }
}
