/*
 * Completion callback; onFailure receives a code and a listener of this type.
 */
package kr.co.dalvatix.interfaces;

public interface onAuthTokenCompletedListener {
        void onComplete();
        void onFailure(int code, onAuthTokenCompletedListener listener);
}
