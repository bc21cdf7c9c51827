/*
 * Describes one section of a listing screen: its codes, type, title, time, label, more-link and
 * comment strings; three flags; a list of books; and three tab lists. The JSON constructor fills
 * all of them, and the no-argument constructor leaves everything null or false for the setters.
 * getSection_title is the only getter that changes its value, turning null or empty into ""; the
 * others return the stored value.
 */
package kr.co.dalvatix.webnovel.data;

import android.text.TextUtils;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class SectionData {

    /**
     * Read from "section_epub" but exposed as is_epub.
     */
    private boolean section_epub;
    private boolean is_tab;
    private boolean is_tab_random;
    private String section_next_code;
    private String section_code;
    private String section_type;
    private String section_title;
    private String section_time;
    private String section_label;
    private String section_more_link;
    private String section_comment;
    private List<BookItemData> items;
    private List<TabsData> tabs;
    /**
     * Parsed from its own key, like tabs and tabs_adult. The class does not choose among the three
     * lists; callers pick one.
     */
    private List<TabsData> tabs_none;
    private List<TabsData> tabs_adult;


    /**
     * Leaves the lists null, so code that iterates getItems or getTabs on such an object must set
     * them first or check for null.
     */
    public SectionData() {

    }

    /**
     * Every flag defaults to false. The four lists are built by ArrJSon from arrays found by exact
     * key, so a misspelled key only affects that one list.
     */
    public SectionData(JSONObject jsonObject) {
        section_next_code = UJson.getString(jsonObject, "section_next_code");
        section_code = UJson.getString(jsonObject, "section_code");
        section_type = UJson.getString(jsonObject, "section_type");
        section_title = UJson.getString(jsonObject, "section_title");
        section_time = UJson.getString(jsonObject, "section_time");
        section_label = UJson.getString(jsonObject, "section_label");
        section_more_link = UJson.getString(jsonObject, "section_more_link");
        section_comment = UJson.getString(jsonObject, "section_comment");
        is_tab = UJson.getBoolean(jsonObject, "is_tab", false);
        is_tab_random = UJson.getBoolean(jsonObject, "is_tab_random", false);
        section_epub = UJson.getBoolean(jsonObject, "section_epub", false);
        items = ArrJSon.getBookItemData(UJson.getJSONArray(jsonObject, "items"));
        tabs = ArrJSon.getTabsData(UJson.getJSONArray(jsonObject, "tabs"));
        tabs_none = ArrJSon.getTabsData(UJson.getJSONArray(jsonObject, "tabs_none"));
        tabs_adult = ArrJSon.getTabsData(UJson.getJSONArray(jsonObject, "tabs_adult"));
    }


    public String getSection_next_code() {
        return section_next_code;
    }

    public void setSection_next_code(String section_next_code) {
        this.section_next_code = section_next_code;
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

    /**
     * TextUtils.isEmpty is true for null and for length 0, so null and "" both give "". A title
     * made of one space is not empty and is returned unchanged.
     */
    public String getSection_title() {
        return TextUtils.isEmpty(section_title)?"":section_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }


    public String getSection_more_link() {
        return section_more_link;
    }

    public void setSection_more_link(String section_more_link) {
        this.section_more_link = section_more_link;
    }


    /**
     * Named after the key's meaning rather than the field; it reports the "section_epub" flag.
     */
    public boolean is_epub() {
        return section_epub;
    }

    public void setSection_epub(boolean section_epub) {
        this.section_epub = section_epub;
    }

    public boolean is_tab() {
        return is_tab;
    }


    public void setIs_tab(boolean is_tab) {
        this.is_tab = is_tab;
    }

    public boolean is_tab_random() {
        return is_tab_random;
    }

    public void setIs_tab_random(boolean is_tab_random) {
        this.is_tab_random = is_tab_random;
    }


    public List<BookItemData> getItems() {
        return items;
    }

    public void setItems(List<BookItemData> items) {
        this.items = items;
    }

    public List<TabsData> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabsData> tabs) {
        this.tabs = tabs;
    }

    public List<TabsData> getTabs_none() {
        return tabs_none;
    }

    public void setTabs_none(List<TabsData> tabs_none) {
        this.tabs_none = tabs_none;
    }

    public List<TabsData> getTabs_adult() {
        return tabs_adult;
    }

    public void setTabs_adult(List<TabsData> tabs_adult) {
        this.tabs_adult = tabs_adult;
    }

    public String getSection_time() {
        return section_time;
    }

    public void setSection_time(String section_time) {
        this.section_time = section_time;
    }

    public String getSection_label() {
        return section_label;
    }

    public void setSection_label(String section_label) {
        this.section_label = section_label;
    }

    public String getSection_comment() {
        return section_comment;
    }

    public void setSection_comment(String section_comment) {
        this.section_comment = section_comment;
    }
}
