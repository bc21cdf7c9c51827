/*
 * Caps a ScrollView's height at 310dp by passing an AT_MOST height of that size to the superclass
 * in onMeasure, so the view grows with its content up to the cap and scrolls beyond it.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    private final int defaultHeight = (int) (200);
    /**
     * Pixels, not dp; set by a constructor or init and read only by onMeasure.
     */
    private float maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
        // Set unconditionally here, unlike the attribute constructors, so views built in code
        // always get the cap.
        maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,310, getResources().getDisplayMetrics());
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle, int styleDefault) {
        super(context, attrs, defStyle, styleDefault);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    /**
     * The limit is a fixed 310dp, which is 930 px on a 3.0 density. With no attrs or in edit mode,
     * maxHeight stays 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,310, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, not combined: the view always gets AT_MOST
        // maxHeight, e.g. 310dp at density 2.625 is 813.75, truncated to 813 px. With maxHeight 0
        // the view measures to zero height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST));
    }

}
