package kr.co.dalvatix.interfaces;

import android.widget.AbsListView;

/**
 * Implemented by each tab's list so a shared header can follow the scroll of whichever AbsListView
 * is active.
 */
public interface ScrollTabHolder {
    /**
     * Callback method to be invoked when this AbsListView has
     * been scrolled.
     *
     * @param view               The AbsListView that was scrolled
     * @param firstVisibleItem   The first visible item
     * @param visibleItemCount   The visible item count
     * @param totalItemCount     The total item count
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    /**
     * Adjusts scroll
     *
     * @param scrollHeight - scrollHeight
     */
    public void adjustScroll(int scrollHeight);
}
