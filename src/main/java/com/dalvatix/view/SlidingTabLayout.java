/*
 * Builds a row of tab views from a ViewPager's adapter and keeps it in step with the pager in both
 * directions. setViewPager registers an InternalViewPagerListener. On every scroll, that listener
 * moves the SlidingTabStrip's indicator position and offset and scrolls this view to follow. It
 * then passes each event on to the listener given to setOnPageChangeListener. A tap goes the other
 * way, from TabClickListener to setCurrentItem. The title views and their original colours sit in
 * two lists indexed like the strip's children, so setSelectedTab can recolour the selected title
 * and restore the others.
 */
package com.dalvatix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling tab strip bound to a ViewPager: one tab per page with the adapter's page
 * title, an indicator under the selected tab in the colorizer's colour, a tap selects that page,
 * and the strip scrolls to follow the pager. The selected tab view is marked selected and its
 * title takes the indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the indicator colour for a tab position. It is asked at draw time for the selected
     * tab and its neighbour, and again when the selected title is recoloured.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * These dip and sp sizes become pixels only when used, through the display density; for
     * example, 24 dip at density 2.0 gives a 48 px title offset.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Pixels of the previous tab left visible when scrolling to a tab, fixed from the density at
     * construction.
     */
    private final int mTitleOffset;

    /**
     * Zero means no custom layout, and populateTabStrip then builds the default bold TextViews.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewIconViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    /**
     * Every callback from the pager is passed on to this listener after the strip has been
     * updated; null stops the forwarding.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * Kept so the next setViewPager can unregister it from the old pager before binding a new one.
     */
    private InternalViewPagerListener mInternalListener;

    // 탭별 제목 뷰와 원래 글자색 (선택 해제 시 복원)
    private final List<TextView> mTitleViews = new ArrayList<>();
    /**
     * A tab without a title view holds null in both lists, so entry i always belongs to strip
     * child i.
     */
    private final List<ColorStateList> mTitleColors = new ArrayList<>();

    /**
     * This strip is the only child of this scroll view, and every tab view lives in it.
     */
    private final SlidingTabStrip mTabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the tabs are narrower than the view.
        setFillViewport(true);

        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        // HorizontalScrollView takes a single child, so tabs are added to this strip and never to
        // this view.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // The strip redraws with the new colours, and reselecting the current tab repaints its
        // title, whose colour also comes from the colorizer.
        mTabStrip.setCustomTabColorizer(tabColorizer);
        if (mViewPager != null) {
            setSelectedTab(mViewPager.getCurrentItem());
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only while tabs are built, so it must be set before setViewPager to have any
        // effect.
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Listener that receives the pager's page changes through this strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Tab layout to inflate for each tab and the id of its title TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // An icon id of 0 means no icon view is looked up.
        setCustomTabView(layoutResId, textViewId, 0);
    }

    /**
     * As above, with the id of an icon view in the tab layout. The pager adapter gives no icons,
     * so that view is hidden.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        // Only stored here; tabs already built keep their layout until setViewPager builds them
        // again.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIconViewId = iconViewId;
    }

    /**
     * Binds the strip to the pager and builds one tab per page. A second call (after a title
     * change, say) drops the old tabs and builds them again from the adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs and both title lists are cleared together so the three stay the same length.
        mTabStrip.removeAllViews();
        mTitleViews.clear();
        mTitleColors.clear();

        // Without this, the previous pager would keep moving this strip after it is rebound.
        if (mViewPager != null && mInternalListener != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }

        mViewPager = viewPager;
        // A null pager leaves the strip empty and unbound.
        if (viewPager != null) {
            mInternalListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    /**
     * The fallback tab gets 16 dip padding on every side, so at density 3.0 each side is 48 px. It
     * carries LinearLayout.LayoutParams, which the even-distribution step casts to.
     */
    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Builds the tabs in adapter order, so strip child i is page i. Does nothing when the pager
     * has no adapter.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final View.OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (mTabViewLayoutId != 0) {
                // Inflated against the strip without attaching, so the root gets LinearLayout
                // params while addView below does the attaching.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                if (mTabViewIconViewId != 0) {
                    View iconView = tabView.findViewById(mTabViewIconViewId);
                    if (iconView != null) {
                        iconView.setVisibility(View.GONE);
                    }
                }
            }

            // Also reached whenever the custom layout id is 0.
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout whose title id is not found can still be titled if its root is a
            // TextView.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }

            // Zero width with weight 1 gives each tab an equal share; for example, four tabs on a
            // 1080 px strip get 270 px each.
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Added even when null to keep index i matching tab i.
            mTitleViews.add(tabTitleView);
            // The colours read here, before any selection, are the ones setSelectedTab restores.
            mTitleColors.add(tabTitleView != null ? tabTitleView.getTextColors() : null);

            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
        }

        // The pager may already be past page 0, so the indicator, selection and scroll all start
        // from its current item.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        setSelectedTab(current);
        scrollToTab(current, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Scrolls again once attached, because the scroll made while building ran before the new
        // tabs had been laid out.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the given tab, moved by positionOffset pixels, sits a little in from the left
     * edge.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        // Out-of-range indexes are ignored, including any index before tabs exist.
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: a tab left of 300 px, a drag offset of 90 px and a 48 px title offset give
            // 300 + 90 − 48 = 342. The first tab at rest stays at 0 with no title offset.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // 앞 탭이 조금 보이도록
                targetScrollX -= mTitleOffset;
            }

            // HorizontalScrollView clamps the value to its scroll range.
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Marks the tab at position selected and gives its title the indicator colour; the other
     * titles get back the colours they were laid out with.
     */
    private void setSelectedTab(int position) {
        // Runs over the strip's children, so a position outside them leaves every tab unselected.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            boolean selected = (i == position);
            mTabStrip.getChildAt(i).setSelected(selected);

            TextView title = i < mTitleViews.size() ? mTitleViews.get(i) : null;
            if (title == null) {
                continue;
            }
            if (selected) {
                // Uses the colorizer's colour for this tab, or the strip default when none is set.
                title.setTextColor(mTabStrip.getIndicatorColor(i));
            } else if (mTitleColors.get(i) != null) {
                title.setTextColor(mTitleColors.get(i));
            }
        }
    }

    /**
     * Tracks the scroll state so that onPageSelected can tell a drag, which onPageScrolled already
     * follows, from a jump.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE, until the pager reports a state.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // positionOffset runs from 0 at the page toward 1 at the next page, and the strip
            // slides the indicator by that fraction.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // The scroll moves by the same fraction of the tab's width; half way past a 200 px tab
            // adds 100 px.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page chosen without dragging (a tab tap, setCurrentItem) moves the indicator here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Title colours and selected state change for every selected page, whether it was
            // dragged or not.
            setSelectedTab(position);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the tapped tab's index by identity; the pager's page-change callbacks then
            // update the strip.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Row of tab views that draws the selection indicator under the selected tab, sliding it
     * toward the next tab while the pager is dragged.
     */
    private static class SlidingTabStrip extends LinearLayout {
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint;

        /**
         * The page the indicator starts from and the 0–1 fraction it has moved toward the next
         * tab. Both are always set together, followed by a redraw.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        private TabColorizer mCustomTabColorizer;

        SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so the indicator would never be drawn without
            // this.
            setWillNotDraw(false);

            final float density = getResources().getDisplayMetrics().density;
            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            mSelectedIndicatorPaint = new Paint();
        }

        void setCustomTabColorizer(TabColorizer customTabColorizer) {
            mCustomTabColorizer = customTabColorizer;
            invalidate();
        }

        int getIndicatorColor(int position) {
            return mCustomTabColorizer != null ? mCustomTabColorizer.getIndicatorColor(position) : DEFAULT_SELECTED_INDICATOR_COLOR;
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();

            // Nothing is drawn before tabs exist, or when the position is past the last tab.
            if (childCount > 0 && mSelectedPosition < childCount) {
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = getIndicatorColor(mSelectedPosition);

                // Only movement toward a following tab blends; on the last tab the indicator stays
                // put.
                if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                    int nextColor = getIndicatorColor(mSelectedPosition + 1);
                    if (color != nextColor) {
                        // nextColor is passed as color1, so the offset is its weight: at 0.25 the
                        // result is one quarter next colour and three quarters current colour.
                        color = blendColors(nextColor, color, mSelectionOffset);
                    }

                    // Moves the indicator part way to the next tab.
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // The edges are interpolated linearly; for example, lefts of 0 and 200 at
                    // offset 0.25 give a left of 50.
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }

                mSelectedIndicatorPaint.setColor(color);
                // A band of the indicator's thickness along the bottom edge of the strip.
                canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
            }
        }

        /**
         * Mix of color1 and color2, ratio 1.0 giving color1 and 0.0 giving color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            // Each channel is mixed separately, and >>> keeps alpha non-negative. For example,
            // channels 200 and 100 at ratio 0.25 give 50 + 75 = 125. The int cast truncates, and
            // ratios in 0–1 keep results within 0–255.
            final float inverseRation = 1f - ratio;
            int a = (int) ((color1 >>> 24) * ratio + (color2 >>> 24) * inverseRation);
            int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverseRation);
            int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverseRation);
            int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverseRation);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
