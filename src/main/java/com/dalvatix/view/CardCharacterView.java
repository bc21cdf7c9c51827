/*
 * Builds a titled character section with a row of category tabs, optional more buttons, and items
 * shown either as a plain list or in a ViewPager. Callers fill the tabs with addCategory and then
 * mark a selection through setCategory, which also stores the link used by the category-more
 * button. addItems and setViewPagerItmes each show their own container and hide the other. In
 * pager mode, resizePager recomputes the pager height for each page, and every page selection is
 * reported to the caller with that page's category.
 */
package com.dalvatix.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import kr.co.dalvatix.adapter.ViewPagerAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.MainTabSwipeData;
import kr.co.dalvatix.webnovel.data.TabsData;
import kr.co.dalvatix.webnovel.util.Util;

public class CardCharacterView extends LinearLayout {
    /**
     * Receives the tab title and its more link, in that order; onMoreClickListener below takes the
     * same two values with the link first.
     */
    public interface onCategoryClickListener {
        void onClick(String category, String link);
    }

    public interface onMoreClickListener {
        void onClick(String link, String category);
    }
    /**
     * Attributes
     */
    private Context mContext;
    private Activity mActivity;

    private LinearLayout llCategory;
    private LinearLayout llItems;
    private LinearLayout llMore;
    private LinearLayout llCategoryMore;
    private TextView tvTitle;
    private ViewPager vpItems;
    public interface addOnPageChangeListener{
        void OnPageSelected(String category);
    }
    private String Link;

    public CardCharacterView(Activity activity, Context context) {
        super(context);
        mContext = context;
        mActivity = activity;
        initView();
    }

    public CardCharacterView(Activity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = activity;
        initView();
    }

    public CardCharacterView(Activity activity, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        mActivity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_card_character, this, true);

        llCategory = (LinearLayout) findViewById(R.id.ll_card_character_category);
        llItems = (LinearLayout) findViewById(R.id.ll_card_character_items);
        vpItems = (ViewPager) findViewById(R.id.vp_card_character_items);
        tvTitle = (TextView) findViewById(R.id.tv_card_character_title);
        llMore = (LinearLayout) findViewById(R.id.ll_card_character_more);
        llCategoryMore = (LinearLayout) findViewById(R.id.ll_card_character_category_more);
        setDefaultLayout();
    }

    /**
     * Both more buttons start hidden until setMore or setCategoryMore shows them.
     */
    private void setDefaultLayout() {
        llMore.setVisibility(GONE);
        llCategoryMore.setVisibility(GONE);
    }

    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    public final void addCategory(List<TabsData> list, final onCategoryClickListener categoryClickListener) {
        llCategory.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The first tab has no left padding, and later tabs get the larger value on both sides
            // with the smaller one above and below. Both values convert dp to pixels with the
            // activity's metrics.
            int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, Util.getMetrix(mActivity));
            int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, Util.getMetrix(mActivity));
            if(i == 0) {
                tv.setPadding(0,dp10,dp15,dp10);
            } else {
                tv.setPadding(dp15,dp10,dp15,dp10);
            }
            // The "· " prefix is part of the text and setCategory matches against it, so titles
            // must stay identical between the two calls.
            tv.setText("· " + list.get(i).getTitle());
            tv.setTag(list.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 13));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabsData data = (TabsData) v.getTag();
                    categoryClickListener.onClick(data.getTitle(), data.getMore_link());
                }
            });
            llCategory.addView(tv);
        }
    }

    public final void setMore(boolean isShow) {
        if (isShow) {
            llMore.setVisibility(VISIBLE);
        } else {
            llMore.setVisibility(GONE);
        }
    }

    public final void setMoreClickListener(final String link, final String category, final onMoreClickListener moreClickListener) {
        llMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                moreClickListener.onClick(link, category);
            }
        });
    }

    public final void setCategoryMore(boolean isShow) {
        if (isShow) {
            llCategoryMore.setVisibility(VISIBLE);
        } else {
            llCategoryMore.setVisibility(GONE);
        }
    }

    public final void setCategoryMoreClickListener(final String category, final onMoreClickListener moreClickListener) {
        llCategoryMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Link is read at tap time, so the most recent setCategory decides what is sent.
                // Until a non-empty link is stored, the tap does nothing.
                if(!TextUtils.isEmpty(Link)){
                    moreClickListener.onClick(Link, category);
                }
            }
        });
    }

    public void setCategory(String selectedCategory, String link) {
        for (int i = 0; i < llCategory.getChildCount(); i++) {
            TextView child = (TextView) llCategory.getChildAt(i);
            // The tab whose text equals the prefixed title gets unit_color and all others are
            // reset to font_info; if none matches, all are reset.
            if (new String("· " + selectedCategory).equals(child.getText().toString())) {
                child.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                child.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            }
        }
        Link = link;
    }

    /**
     * Switches to list mode by hiding the pager, and clears the container so each call replaces
     * its contents.
     */
    public final void addItems(List<View> list) {
        vpItems.setVisibility(GONE);
        llItems.setVisibility(VISIBLE);
        llItems.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            llItems.addView(list.get(i));
        }
    }

    public void setViewPagerItmes(final List<MainTabSwipeData> arrData, final addOnPageChangeListener pageChangeListener) {
        vpItems.setVisibility(VISIBLE);
        llItems.setVisibility(GONE);
        ViewPagerAdapter adapter = new ViewPagerAdapter(mContext, arrData);
        vpItems.setAdapter(adapter);
        // Removing old listeners keeps repeated calls from reporting each selection more than
        // once.
        vpItems.clearOnPageChangeListeners();
        vpItems.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                resizePager(position);
                pageChangeListener.OnPageSelected(arrData.get(position).getCategory());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Posted so it runs after layout, when the pager has a width. It reports page 0 itself,
        // since no selection event has happened yet. arrData must not be empty, or get(0) throws.
        vpItems.post(new Runnable() {
            @Override
            public void run() {
                resizePager(0);
                pageChangeListener.OnPageSelected(arrData.get(0).getCategory());
            }
        });
    }

    // Called when the item is viewed
    public void resizePager(int position) {
        // Looks up the page by an Integer tag equal to its position, so the adapter's page views
        // must carry that tag. If the page has not been created yet, the height stays unchanged.
        View child = vpItems.findViewWithTag(position);
        if(child == null) return;
        // Width is fixed to the pager's width and height is left unbounded, so the measured height
        // is the page's natural height at that width. For example, a page whose content needs 600
        // px produces a 600 px tall pager.
        int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(vpItems.getWidth(), View.MeasureSpec.EXACTLY);
        int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(wMeasureSpec, hMeasureSpec);
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();

        // These new RelativeLayout params replace any previous params on the pager, including
        // margins, with full width and the measured height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                h
        );
        vpItems.setLayoutParams(params);
    }

    public ViewPager getViewPagerItems() {
        return vpItems;
    }
}
