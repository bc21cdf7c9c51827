/*
 * Pairs a home tab's category name with its pre-built View. Both are set once in the constructor,
 * and neither has a setter.
 */
package kr.co.dalvatix.webnovel.data;

import android.view.View;

/**
 * A page of the tabbed home cards: a prepared view and the category it shows, which is reported
 * when the page is selected.
 */
public class MainTabSwipeData {
    private String category;
    /**
     * Holds a reference to the View, not a copy, so the page keeps the view alive as long as this
     * object lives.
     */
    private View view;

    public MainTabSwipeData(String category, View view) {
        this.category = category;
        this.view = view;
    }

    public String getCategory() {
        return category;
    }

    public View getView() {
        return view;
    }
}
