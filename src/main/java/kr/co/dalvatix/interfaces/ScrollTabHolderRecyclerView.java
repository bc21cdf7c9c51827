package kr.co.dalvatix.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView variant of the scroll holder, with the running scroll total passed in alongside the
 * deltas.
 */
public interface ScrollTabHolderRecyclerView {
    /**
     * Callback method to be invoked when the RecyclerView has
     * been scrolled.
     *
     * @param recyclerView The RecyclerView that was scrolled
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, int allScrollY);

    /**
     * Adjusts scroll
     *
     * @param scrollHeight - scrollHeight
     */
    public void adjustScroll(int scrollHeight);
}
