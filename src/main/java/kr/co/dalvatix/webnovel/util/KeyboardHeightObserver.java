/*
 * Callback that receives a new keyboard height along with the screen orientation.
 */
package kr.co.dalvatix.webnovel.util;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int keyboardheight, int orientation);
}
