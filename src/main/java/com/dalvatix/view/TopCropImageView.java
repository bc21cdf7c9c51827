/*
 * Scales its drawable uniformly until it covers the padded area, pinned at the top-left, so any
 * overflow is cropped on the right or bottom. The scale is recomputed in setFrame, before the new
 * size applies, and again after layout, when getWidth and getHeight reflect the new bounds.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void init() {
        // The MATRIX scale type makes the view draw with the matrix built in recomputeImgMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    private void recomputeImgMatrix() {
        Drawable d = getDrawable();

        // There is nothing to scale before a drawable is set.
        if (d == null) {
            return;
        }

        Matrix matrix = getImageMatrix();

        int paddingLeft   = getPaddingLeft();
        int paddingRight  = getPaddingRight();
        int paddingTop    = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int availableWidth  = getWidth() - paddingLeft - paddingRight;
        int availableHeight = getHeight() - paddingTop - paddingBottom;

        int intrinsicWidth  = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();

        float scale;
        // Compares aspect ratios by cross-multiplying: an image wider than the area is fitted to
        // the height, otherwise to the width. Example: a 100x200 image in a 300x300 area gives
        // 30000 <= 60000, so scale = 300 / 100 = 3, making it 300x600 with the bottom 300 pixels
        // cropped.
        if (intrinsicWidth * availableHeight > intrinsicHeight * availableWidth) {
            scale = (float) availableHeight / (float) intrinsicHeight;
        } else {
            scale = (float) availableWidth / (float) intrinsicWidth;
        }
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
