package kr.co.dalvatix.interfaces;

/**
 * Variant of the scroll holder for NestedScrollView; it passes no position, so the receiver must
 * read it from the view.
 */
public interface ScrollTabHolderNestedScrollView {
    /**
     * Callback method to be invoked when the scroll position has
     * changed.
     *
     */
    public void onScrollChanged();

}
