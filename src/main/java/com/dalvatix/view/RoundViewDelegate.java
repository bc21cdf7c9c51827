/*
 * Keeps every background setting in fields and rebuilds the drawable from all of them on each
 * setter, so the order of setter calls does not matter. makeDrawable turns the fields into one
 * GradientDrawable. Once a press colour has been set, setBgSelector wraps two of those drawables
 * in a pressed-state list.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Rounded, stroked background of RoundTextView, RoundLinearLayout and RoundRelativeLayout, set
 * from code. Radii and stroke width are in dp. Every setter rebuilds the background of the view
 * at once, so a view that is already bound (a list row, a selected tab) changes without a refresh
 * call. Values are kept, so a recycled row keeps the corners set earlier.
 */
public class RoundViewDelegate {
    private final View view;
    private final Context context;

    private int backgroundColor;
    private int backgroundPressColor;
    /**
     * Set by setBackgroundPressColor and never cleared, so every later rebuild keeps the pressed
     * state.
     */
    private boolean hasPressColor = false;

    /**
     * Radius in dp for the whole view, used only while all four per-corner radii are 0.
     */
    private int cornerRadius;
    private int cornerRadius_TL;
    private int cornerRadius_TR;
    private int cornerRadius_BL;
    private int cornerRadius_BR;

    /**
     * Stroke width in dp; 0 or less draws no stroke.
     */
    private float strokeWidth;
    private int strokeColor;

    public RoundViewDelegate(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    /**
     * Colour shown while the view is pressed; the view must be clickable for it to show.
     */
    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        this.hasPressColor = true;
        setBgSelector();
    }

    /**
     * Radius in dp for all four corners. A radius above half the height gives a pill.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    // 모서리별 라운드: 하나라도 0보다 크면 전체 라운드 대신 사용
    public void setCornerRadius_TL(int cornerRadius_TL) {
        this.cornerRadius_TL = cornerRadius_TL;
        setBgSelector();
    }

    public void setCornerRadius_TR(int cornerRadius_TR) {
        this.cornerRadius_TR = cornerRadius_TR;
        setBgSelector();
    }

    public void setCornerRadius_BL(int cornerRadius_BL) {
        this.cornerRadius_BL = cornerRadius_BL;
        setBgSelector();
    }

    public void setCornerRadius_BR(int cornerRadius_BR) {
        this.cornerRadius_BR = cornerRadius_BR;
        setBgSelector();
    }

    /**
     * Converted each time a drawable is built, using the context's current density.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a fresh drawable from the current fields on every call; the pressed and normal
     * drawables differ only in fill colour.
     */
    private GradientDrawable makeDrawable(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);

        // Corners left at 0 stay square once another corner is set: a top-left radius of 8 with
        // the rest at 0 rounds only the top left.
        if (cornerRadius_TL > 0 || cornerRadius_TR > 0 || cornerRadius_BR > 0 || cornerRadius_BL > 0) {
            // 순서: 좌상, 우상, 우하, 좌하 (각 x, y)
            float tl = dp2px(cornerRadius_TL);
            float tr = dp2px(cornerRadius_TR);
            float br = dp2px(cornerRadius_BR);
            float bl = dp2px(cornerRadius_BL);
            gd.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        } else {
            gd.setCornerRadius(dp2px(cornerRadius));
        }

        // A width below one pixel but above zero (0.7dp on a low density screen) still draws one
        // pixel.
        int strokePx = strokeWidth > 0 ? Math.max(1, Math.round(dp2px(strokeWidth))) : 0;
        // With a width of 0 the stroke colour has no visible effect.
        gd.setStroke(strokePx, strokeColor);
        return gd;
    }

    private void setBgSelector() {
        if (hasPressColor) {
            StateListDrawable bg = new StateListDrawable();
            // The pressed state must be added before the empty state set, because
            // StateListDrawable uses the first match and an empty set matches every state.
            bg.addState(new int[]{android.R.attr.state_pressed}, makeDrawable(backgroundPressColor));
            bg.addState(new int[]{}, makeDrawable(backgroundColor));
            view.setBackground(bg);
        } else {
            // Without a press colour a single drawable is enough, so no state handling is added.
            view.setBackground(makeDrawable(backgroundColor));
        }
    }
}
