/*
 * Callbacks that report the scroll direction together with the current Y position.
 */
package kr.co.dalvatix.interfaces;

public interface OnDetectScrollListener {
    void onUpScrolling(int scrollYPos);
    void onDownScrolling(int scrollYPos);
}
