/*
 * Holds one favorites section: its color data, title, a visibility flag and four separate book
 * lists, one for all items and one each for romance, fantasy and bl. Nothing here keeps the genre
 * lists consistent with items_all, so a book may sit in several lists or in none of the genre
 * ones.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class MyFavoriteSectionData {
    private SectionColorData section_color;
    private String section_title;
    private boolean section_view;
    private List<BookItemData> items_all;
    private List<BookItemData> items_romance;
    private List<BookItemData> items_fantasy;
    private List<BookItemData> items_bl;

    public SectionColorData getSection_color() {
        return section_color;
    }

    public void setSection_color(SectionColorData section_color) {
        this.section_color = section_color;
    }

    public String getSection_title() {
        return section_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public boolean isSection_view() {
        return section_view;
    }

    /**
     * The setter is named setIsSection_view while the getter is isSection_view, so code looking up
     * this property by a setSection_view name will not find it.
     */
    public void setIsSection_view(boolean section_view) {
        this.section_view = section_view;
    }

    public List<BookItemData> getItems_all() {
        return items_all;
    }

    public void setItems_all(List<BookItemData> items_all) {
        this.items_all = items_all;
    }

    public List<BookItemData> getItems_romance() {
        return items_romance;
    }

    public void setItems_romance(List<BookItemData> items_romance) {
        this.items_romance = items_romance;
    }

    public List<BookItemData> getItems_fantasy() {
        return items_fantasy;
    }

    public void setItems_fantasy(List<BookItemData> items_fantasy) {
        this.items_fantasy = items_fantasy;
    }

    public List<BookItemData> getItems_bl() {
        return items_bl;
    }

    public void setItems_bl(List<BookItemData> items_bl) {
        this.items_bl = items_bl;
    }
}
