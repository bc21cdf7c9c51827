/*
 * Puts both of ViewPager's touch entry points behind one flag toggled by setPagingEnabled and
 * setPagingDisabled. The flag is checked on every event, so a change takes effect on the next
 * touch.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, e.g. while its pages are refreshing. It starts
 * enabled. While disabled it neither intercepts nor handles touches, so the pages still get
 * theirs; setCurrentItem from code still works.
 */
public class CustomViewPager extends ViewPager {
    private boolean isPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits: while disabled, super is not called at all, so the pager starts no drag
        // from this event.
        return isPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled() {
        isPagingEnabled = true;
    }

    public void setPagingDisabled() {
        isPagingEnabled = false;
    }
}
