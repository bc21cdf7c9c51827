/*
 * Lets a view report taps without taking over its touch stream. Every event is fed to a
 * GestureDetector, whose single-tap callback calls the listener, while onTouch returns false so
 * the view handles the same events as usual.
 */
package kr.co.dalvatix.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a single tap as onClick() and always returns false, so the view it
 * is set on (a WebView) still gets the touch and keeps scrolling.
 */
public class OnClickWithOnTouchListener implements View.OnTouchListener {

    public interface OnClickListener {
        void onClick();
    }

    private final GestureDetector mGestureDetector;
    private final OnClickListener mOnClickListener;

    public OnClickWithOnTouchListener(Context context, OnClickListener listener) {
        mOnClickListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on and report the tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap: down and up within the touch slop and the tap timeout.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // The detector's result is ignored, so the view always receives the event.
        return false;
    }
}
