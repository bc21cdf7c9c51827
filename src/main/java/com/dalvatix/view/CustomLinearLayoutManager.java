/*
 * Keeps LinearLayoutManager's default vertical orientation and only reports that it cannot scroll
 * vertically, so the RecyclerView passes vertical drags on instead of consuming them.
 */
package com.dalvatix.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a RecyclerView laid out at full height inside a ScrollView.
 * The list does not scroll on its own; the outer ScrollView scrolls it, and paging reads
 * getItemCount and findFirstVisibleItemPosition from here.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
