/*
 * Wraps both of ViewPager's touch entry points in the same guard, so the drag logic is unchanged
 * for every event that does not throw.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable pages. A second finger lifted during a pinch can reach the pager with a
 * pointer index it no longer tracks, and ViewPager then throws IllegalArgumentException
 * ("pointerIndex out of range"); such an event is dropped instead.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The dropped event is reported as not handled; later events of the gesture still
            // reach ViewPager.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting on the failing event leaves it to the child page.
            return false;
        }
    }
}
