/*
 * A NestedScrollView that reports to one optional listener whether the bottom of its last child is
 * on screen, taps that did not scroll, and every touch event. It also records the direction of the
 * last scroll change. Tap detection relies on the order of events: ACTION_DOWN clears isScrolling,
 * any scroll change before ACTION_UP sets it, and ACTION_UP counts as a tap only if it is still
 * false.
 */
package kr.co.dalvatix.webnovel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class InteractiveScrollView extends NestedScrollView {

    private OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * This method is called every time the actual contentHeight is needed. So it is calculated each time.
     */
    public int getScrollHeight() {
        // Sums the heights of all direct children. With no children it returns 0.
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentHeight += getChildAt(i).getHeight();
        }

        return contentHeight;
    }

    private String TAG = "InteractiveScrollView";

    private int mLastFirstVisibleItem;
    private boolean isUpScroll = false;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt (getChildCount() - 1);

        // Example: last child bottom 2000, view height 800 and scrollY 1200 give diff 0, so
        // onBottomReached fires. With scrollY 1100, diff is 100 and onBottomNotReached gets t.
        int diff = view.getBottom() - (getHeight() + getScrollY());

        if (mListener != null) {
            if (diff <= 0) {
                mListener.onBottomReached();
            }else {
                mListener.onBottomNotReached(t);
            }
        }


            // mLastFirstVisibleItem holds the previous top offset t. A larger t means the content
            // moved up, so isUpScroll becomes false. An equal t leaves the flag as it was.
            if(mLastFirstVisibleItem < t){
                isUpScroll = false;
            }
            if(mLastFirstVisibleItem > t){
                isUpScroll = true;
            }
            mLastFirstVisibleItem = t;
            // Marks that scrolling happened during the current gesture. onTouchEvent reads this on
            // ACTION_UP.
            isScrolling = true;



        super.onScrollChanged(l, t, oldl, oldt);
    }

    private boolean isScrolling = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == event.ACTION_DOWN){
            isScrolling = false;
        }

        if(mListener != null) {
            // getAction is compared without masking, so ACTION_UP matches only when the first
            // pointer lifts. The tap coordinates come from pointer 0, relative to this view.
            if (event.getActionIndex() == 0) {
                if(event.getAction() == event.ACTION_UP && !isScrolling){
                    mListener.onClicked(event.getX(0), event.getY(0));
                }
            }

            // The listener sees every event, ACTION_DOWN included, before the parent class handles
            // it.
            mListener.onTouch(event);
        }

        // An IllegalArgumentException from the parent class is printed and the event is reported
        // as not handled.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }



    public OnBottomReachedListener getOnBottomReachedListener() {
        return mListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mListener = onBottomReachedListener;
    }

    /*
     * Event listener.
     */
    public interface OnBottomReachedListener {
        void onBottomReached();
        void onBottomNotReached(int scrollY);
        void onClicked(float x, float y);

        void onTouch(MotionEvent event);
    }

    public boolean isUpScroll() {
        return isUpScroll;
    }
}
