/*
 * Decides per gesture whether SwipeRefreshLayout may intercept. The down event records the start x
 * and clears the refusal flag, and each move compares the total horizontal travel with the slop.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that leaves sideways swipes to its content (the day pager and the banner in
 * the header). Once a gesture has moved further sideways than the touch slop, the rest of it is
 * not intercepted.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mPrevX;
    /**
     * Set once a gesture has moved sideways past the slop; it stays set until the next
     * ACTION_DOWN.
     */
    private boolean mDeclined;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mDeclined = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Measured from the down position, not from the previous move, since mPrevX is set
                // only on ACTION_DOWN.
                final float xDiff = Math.abs(event.getX() - mPrevX);
                if (mDeclined || xDiff > mTouchSlop) {
                    mDeclined = true;
                    return false;
                }
                break;
        }
        // Moves still within the slop go to the parent logic, so a vertical pull can still be
        // intercepted for refresh.
        return super.onInterceptTouchEvent(event);
    }
}
