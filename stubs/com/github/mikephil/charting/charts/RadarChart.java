// Stand-in for MPAndroidChart 3.0.0-beta's RadarChart (not served): draws the web, the data polygons and the labels of its data on a Canvas; a tap highlights the nearest spoke.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * Extends ViewGroup directly, unlike the library's RadarChart, which extends PieRadarChartBase and
 * Chart, so methods from those classes, such as animateXY, are not here.
 */
public class RadarChart extends ViewGroup {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis();
    private final Legend mLegend = new Legend();

    private RadarData mData;
    private String mDescription = "";

    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    /** Spoke picked by the last tap, or -1. */
    private int mHighlightIndex = -1;

    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RadarChart(Context context) {
        super(context);
        init();
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(RadarData data) {
        mData = data;
        mHighlightIndex = -1;
        invalidate();
    }

    public RadarData getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc != null ? desc : "";
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Width of the spokes, in dp. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    /** Width of the rings, in dp. */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    /** Alpha (0-255) of the whole web. */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private int spokeCount() {
        return mData == null ? 0 : mData.getMaxEntryCount();
    }

    private float yMin() {
        if (mYAxis.isAxisMinCustom()) return mYAxis.getAxisMinimum();
        float min = 0f;
        for (IRadarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) min = Math.min(min, set.getEntryForIndex(i).getValue());
        }
        return min;
    }

    private float yMax() {
        if (mYAxis.isAxisMaxCustom()) return mYAxis.getAxisMaximum();
        float max = 0f;
        for (IRadarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getValue());
        }
        return max;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Radius of the outer web, leaving room for the spoke labels around it. */
    private float radius(int count) {
        float labelW = 0f, labelH = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            for (int i = 0; i < count; i++) {
                labelW = Math.max(labelW, mTextPaint.measureText(mXAxis.getFormattedLabel(i)));
            }
            labelH = mTextPaint.getFontSpacing();
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * labelW;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * labelH;
        return Math.max(0f, Math.min(w, h) / 2f - dp(5));
    }

    /** Angle in degrees of spoke i: the first points up, the rest follow clockwise. */
    private float angle(int i, int count) {
        return 270f + i * (360f / count);
    }

    private float px(float r, float angle) {
        return centerX() + r * (float) Math.cos(Math.toRadians(angle));
    }

    private float py(float r, float angle) {
        return centerY() + r * (float) Math.sin(Math.toRadians(angle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = spokeCount();
        // With no data nothing at all is drawn here, while the library's chart draws its no-data
        // text in that case.
        if (count == 0) return;

        float radius = radius(count);
        float min = yMin();
        float max = yMax();
        float range = max > min ? max - min : 1f;
        float cx = centerX(), cy = centerY();

        // the web: spokes, then one ring per y-axis label
        mWebPaint.setStrokeWidth(dp(mWebLineWidth));
        mWebPaint.setColor(mWebColor);
        mWebPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < count; i++) {
            float a = angle(i, count);
            canvas.drawLine(cx, cy, px(radius, a), py(radius, a), mWebPaint);
        }
        int rings = mYAxis.getLabelCount();
        mWebPaint.setStrokeWidth(dp(mInnerWebLineWidth));
        mWebPaint.setColor(mWebColorInner);
        mWebPaint.setAlpha(mWebAlpha);
        for (int k = 1; k < rings; k++) {
            float r = radius * k / (rings - 1);
            mPath.reset();
            for (int i = 0; i < count; i++) {
                float a = angle(i, count);
                if (i == 0) mPath.moveTo(px(r, a), py(r, a));
                else mPath.lineTo(px(r, a), py(r, a));
            }
            mPath.close();
            canvas.drawPath(mPath, mWebPaint);
        }

        // the data polygons
        for (IRadarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            mPath.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float r = radius * (set.getEntryForIndex(i).getValue() - min) / range;
                float a = angle(i, count);
                if (i == 0) mPath.moveTo(px(r, a), py(r, a));
                else mPath.lineTo(px(r, a), py(r, a));
            }
            mPath.close();
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getFillColor());
                mDataPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(mPath, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setStrokeWidth(dp(set.getLineWidth()));
            mDataPaint.setColor(set.getColor());
            canvas.drawPath(mPath, mDataPaint);

            if (mData.isDrawValuesEnabled()) {
                mTextPaint.setTextSize(dp(mData.getValueTextSize()));
                mTextPaint.setColor(mData.getValueTextColor());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float v = set.getEntryForIndex(i).getValue();
                    float r = radius * (v - min) / range;
                    float a = angle(i, count);
                    canvas.drawText(String.valueOf(Math.round(v)), px(r, a), py(r, a) - dp(5), mTextPaint);
                }
            }

            if (mHighlightIndex >= 0 && mHighlightIndex < set.getEntryCount()) {
                float r = radius * (set.getEntryForIndex(mHighlightIndex).getValue() - min) / range;
                float a = angle(mHighlightIndex, count);
                mDataPaint.setColor(set.getHighLightColor());
                mDataPaint.setStrokeWidth(dp(1));
                if (set.isHighlightIndicatorsEnabled()) {
                    canvas.drawLine(cx, cy, px(radius, a), py(radius, a), mDataPaint);
                }
                if (set.isDrawHighlightCircleEnabled()) {
                    canvas.drawCircle(px(r, a), py(r, a), dp(4), mDataPaint);
                }
            }
        }

        // ring values along the first spoke
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mYAxis.getTextSize()));
            mTextPaint.setColor(mYAxis.getTextColor());
            for (int k = 0; k < rings; k++) {
                float value = min + range * k / (rings - 1);
                float r = radius * k / (rings - 1);
                canvas.drawText(mYAxis.getFormattedLabel(value), cx + dp(mYAxis.getXOffset()), py(r, angle(0, count)) + dp(mYAxis.getYOffset()), mTextPaint);
            }
        }

        // spoke labels just outside the web
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            float half = mTextPaint.getFontSpacing() / 2f;
            for (int i = 0; i < count; i++) {
                String label = mXAxis.getFormattedLabel(i);
                float a = angle(i, count);
                float cos = (float) Math.cos(Math.toRadians(a));
                float sin = (float) Math.sin(Math.toRadians(a));
                float w = mTextPaint.measureText(label) / 2f;
                float x = px(radius, a) + cos * (w + dp(mXAxis.getXOffset()));
                float y = py(radius, a) + sin * (half + dp(mXAxis.getYOffset())) + half / 2f;
                canvas.drawText(label, x, y, mTextPaint);
            }
        }

        // legend: one colour box and label per named data set, bottom left
        if (mLegend.isEnabled()) {
            mTextPaint.setTextSize(dp(mLegend.getTextSize()));
            mTextPaint.setColor(mLegend.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float x = getPaddingLeft() + dp(mLegend.getXOffset());
            float y = getHeight() - getPaddingBottom() - dp(mLegend.getYOffset());
            float box = dp(mLegend.getTextSize());
            for (IRadarDataSet set : mData.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().length() == 0) continue;
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, mDataPaint);
                x += box + dp(4);
                canvas.drawText(set.getLabel(), x, y, mTextPaint);
                x += mTextPaint.measureText(set.getLabel()) + dp(8);
            }
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        // description, bottom right
        if (mDescription.length() > 0) {
            mTextPaint.setTextSize(dp(8));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5), mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** A tap highlights the spoke nearest to it; a second tap on the same spoke clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled in this stub: a drag does not rotate the web, though rotation by
        // touch is on by default in the library's chart, and no value-selected listener is told
        // about a highlight.
        int count = spokeCount();
        if (count == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double deg = Math.toDegrees(Math.atan2(event.getY() - centerY(), event.getX() - centerX()));
            float step = 360f / count;
            int index = (int) Math.round(((deg - 270 + 720) % 360) / step) % count;
            mHighlightIndex = (index == mHighlightIndex) ? -1 : index;
            invalidate();
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
