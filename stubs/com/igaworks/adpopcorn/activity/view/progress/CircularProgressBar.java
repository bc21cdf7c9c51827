// Stand-in for the IGAWorks Adpopcorn SDK (not served): a ring progress bar (style 0 ticks, 1 filled pie, 2 stroked arc) with a start-to-end colour sweep.
package com.igaworks.adpopcorn.activity.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

public class CircularProgressBar extends View {
    public static final int STYLE_LINE = 0;
    public static final int STYLE_SOLID = 1;
    public static final int STYLE_SOLID_LINE = 2;

    private static final int TICKS = 45;

    private int style = STYLE_LINE;
    private int max = 100;
    private int progress;
    private int backgroundColor = Color.LTGRAY;
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        this.startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        this.endColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) return;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f * progress / max;

        SweepGradient gradient = new SweepGradient(cx, cy, startColor, endColor);
        Matrix rotate = new Matrix();
        rotate.setRotate(-90, cx, cy);
        gradient.setLocalMatrix(rotate);

        if (style == STYLE_LINE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke / 2);
            int reached = Math.round(TICKS * (float) progress / max);
            for (int i = 0; i < TICKS; i++) {
                double a = Math.toRadians(-90 + i * 360.0 / TICKS);
                paint.setShader(i < reached ? gradient : null);
                paint.setColor(backgroundColor);
                canvas.drawLine(cx + (float) Math.cos(a) * (radius - stroke), cy + (float) Math.sin(a) * (radius - stroke),
                        cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, paint);
            }
            paint.setShader(null);
        } else if (style == STYLE_SOLID) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setShader(gradient);
            canvas.drawArc(oval, -90, sweep, true, paint);
            paint.setShader(null);
        } else {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setShader(gradient);
            canvas.drawArc(oval, -90, sweep, false, paint);
            paint.setShader(null);
        }
    }
}
