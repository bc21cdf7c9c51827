/*
 * All three constructors end with a RoundViewDelegate for this view, so getDelegate never returns
 * null once construction finishes.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a rounded, stroked background set through getDelegate().
 */
public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context);
    }

    /**
     * Used when a style attribute is passed; it creates the delegate itself instead of chaining to
     * the two-argument constructor.
     */
    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
