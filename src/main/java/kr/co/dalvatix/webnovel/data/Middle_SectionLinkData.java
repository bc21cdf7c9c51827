/*
 * Holds one notice row as four strings. They are filled from JSON by the first constructor, or
 * left null by the empty one and then set through setters. popup has no setter, so a row built
 * with the empty constructor always has a null popup.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * A notice row of a book page's middle section (remake, serially, review-free): title, text,
 * popup text and the link it opens. The empty constructor is for rows the screen fills itself.
 */
public class Middle_SectionLinkData {
    private String title;
    private String content;
    /**
     * Only the JSON constructor sets this field.
     */
    private String popup;
    private String link;

    public Middle_SectionLinkData(JSONObject object) {
        title = UJson.getString(object, "title");
        content = UJson.getString(object, "content");
        popup = UJson.getString(object, "popup");
        link = UJson.getString(object, "link");
    }

    /**
     * Every field starts null here; afterwards only title, content and link can be assigned.
     */
    public Middle_SectionLinkData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPopup() {
        return popup;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
