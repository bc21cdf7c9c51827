/*
 * Decides per child in hasDivider whether it gets a divider, then uses that answer twice:
 * getItemOffsets reserves a strip after the item and onDraw paints the divider into it. Vertical
 * lists put the strip below each row, and any other orientation puts it to the right of each
 * column. The thickness is the drawable's intrinsic size, at least one pixel.
 */
package com.dalvatix.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows (or columns) of a list: the theme's list divider, or the given
 * drawable. isShowLast also draws one after the last item; without it only the gaps between
 * items get one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute read for the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private boolean isShowLast;

    /**
     * The divider comes from the activity's theme.
     */
    public DividerItemDecoration(Activity activity, Context context, int orientation, boolean isShowLast) {
        // The activity is preferred for its theme; with a null activity the given context's theme
        // is used.
        this(activity != null ? activity : context, orientation, isShowLast);
    }

    public DividerItemDecoration(Context context, int orientation, boolean isShowLast) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This is null if the theme defines no list divider; every path then draws nothing and
        // reserves no space.
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        this.isShowLast = isShowLast;
    }

    /**
     * The divider is the given drawable; the last item gets none.
     */
    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        mOrientation = orientation;
        this.isShowLast = false;
    }

    /**
     * Shared rule for drawing and offsets. No drawable, or a child with no adapter position, gives
     * no divider; otherwise every item but the last gets one, or all items with isShowLast. With 5
     * items and isShowLast false, positions 0 to 3 get one and position 4 does not.
     */
    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return isShowLast || position < state.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Any orientation other than VERTICAL is drawn as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its padding, not just the child's width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Drawables without an intrinsic height, such as a plain colour, report -1; the floor
        // makes them one pixel thick.
        final int height = Math.max(mDivider.getIntrinsicHeight(), 1);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just below the child's bottom margin and shifted by its translation, so the
            // divider follows rows that are animating.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + height);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int width = Math.max(mDivider.getIntrinsicWidth(), 1);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same placement rule applies horizontally: right after the child's right margin,
            // moved by its X translation.
            final int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            mDivider.setBounds(left, top, left + width, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items without a divider reserve nothing, so the last item sits flush unless isShowLast
        // is set.
        if (!hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom edge gets space, matching where drawVertical paints; an intrinsic
            // height of 2 reserves 2 pixels below each row.
            outRect.set(0, 0, 0, Math.max(mDivider.getIntrinsicHeight(), 1));
        } else {
            outRect.set(0, 0, Math.max(mDivider.getIntrinsicWidth(), 1), 0);
        }
    }
}
