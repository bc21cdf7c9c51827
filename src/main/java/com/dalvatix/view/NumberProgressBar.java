/*
 * Stores colours, text size and a clamped value, with each setter asking for a redraw, and lays
 * everything out again in onDraw from the current width. The text position is computed first and
 * both bars are placed around it, so bar and text never overlap. onMeasure sizes the height to fit
 * the taller of the text and the bars.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress gauge: the reached bar runs from the left to the progress point, the
 * "NN%" text sits at that point, and the unreached bar runs from after the text to the right.
 * The value is a percentage from 0 to 100.
 */
public class NumberProgressBar extends View {
    /**
     * Bar heights and the gap between bar and text are in dp and converted once in the
     * constructor.
     */
    private static final float REACHED_BAR_HEIGHT_DP = 1.5f;
    private static final float UNREACHED_BAR_HEIGHT_DP = 1.0f;
    private static final float TEXT_OFFSET_DP = 3f;

    private int mReachedBarColor = 0xFF3498DB;
    private int mUnreachedBarColor = 0xFFCCCCCC;
    private int mTextColor = 0xFF3498DB;
    private float mTextSize;

    private final float mReachedBarHeight;
    private final float mUnreachedBarHeight;
    private final float mTextOffset;

    private float mValue = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mReachedBarHeight = dp2px(REACHED_BAR_HEIGHT_DP);
        mUnreachedBarHeight = dp2px(UNREACHED_BAR_HEIGHT_DP);
        mTextOffset = dp2px(TEXT_OFFSET_DP);
        // The default text size is 10sp, converted to pixels with the screen's scaled density.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(mTextSize);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setReachedBarColor(int color) {
        mReachedBarColor = color;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        mUnreachedBarColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setProgressTextSize(float size) {
        mTextSize = size;
        mTextPaint.setTextSize(size);
        // The height of the view follows the text.
        requestLayout();
        invalidate();
    }

    /**
     * Progress in percent, kept within 0 to 100.
     */
    public void setValue(float percent) {
        // Out-of-range input is clamped: -5 becomes 0 and 120 becomes 100.
        mValue = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the text's ascent-to-descent height or the thicker bar, whichever is
        // larger, rounded up, plus the vertical padding; the width is taken from the spec as
        // given.
        int wanted = (int) Math.ceil(Math.max(mTextPaint.descent() - mTextPaint.ascent(),
                Math.max(mReachedBarHeight, mUnreachedBarHeight))) + getPaddingTop() + getPaddingBottom();
        // resolveSize honours an exact or at-most height from the parent.
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float available = right - left;
        // Nothing is drawn while the padding leaves no width.
        if (available <= 0) {
            return;
        }

        // The fraction is cut off, not rounded: 99.9 shows 99%.
        String text = (int) mValue + "%";
        float textWidth = mTextPaint.measureText(text);

        // 텍스트 시작 위치: 진행 지점, 오른쪽 끝을 넘지 않게
        float textStart = left + (available - textWidth) * mValue / 100f;
        // With 200 pixels available, text 30 wide and value 50, the text starts 85 pixels from the
        // left; at 100 it ends at the right edge, so the clamp only matters when the text is wider
        // than the space.
        textStart = Math.max(left, Math.min(textStart, right - textWidth));

        float reachedEnd = textStart - mTextOffset;
        // At 0 the reached bar is skipped entirely; it is also skipped when the text leaves no
        // room for it.
        if (mValue > 0 && reachedEnd > left) {
            mReachedPaint.setColor(mReachedBarColor);
            canvas.drawRect(left, centerY - mReachedBarHeight / 2f, reachedEnd, centerY + mReachedBarHeight / 2f, mReachedPaint);
        }

        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100 the text ends at the right edge, so the unreached bar would start past it and is
        // not drawn.
        if (unreachedStart < right) {
            mUnreachedPaint.setColor(mUnreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2f, right, centerY + mUnreachedBarHeight / 2f, mUnreachedPaint);
        }

        mTextPaint.setColor(mTextColor);
        // ascent is negative, so subtracting the mean of descent and ascent centres the text's
        // glyph box on centerY.
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, textStart, baseline, mTextPaint);
    }
}
