/*
 * Holds one RoundViewDelegate, built after the RelativeLayout constructor runs, since the delegate
 * sets this view's background; getDelegate always returns that instance.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with a rounded, stroked background set through getDelegate().
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
