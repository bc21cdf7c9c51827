/*
 * Callback that fires when a delete finishes; it carries no result data.
 */
package kr.co.dalvatix.interfaces;

public interface OnDeleteListener {
    void OnDeleteCompleteListener();
}
