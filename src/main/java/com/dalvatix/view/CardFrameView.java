/*
 * Builds a card section from view_card_frame with a title, a category row, a details bar holding a
 * subtitle and "more" buttons, and an items area. The items area shows either a rounded linear
 * container or a ViewPager. addItems and addViewItems switch to the container and
 * setViewPagerItmes switches to the pager, each by toggling visibility. The Link field is written
 * by setFrameSubTitleMoreClick, setMoreClickListener and setCategory, and all three click handlers
 * read it at click time, so the last of those calls decides which link is reported. In pager mode
 * the pager's height is reset to the measured height of the selected page.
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

/**
 * 카드 Frame 제작
 */
public class CardFrameView extends LinearLayout {
    /**
     * View Component
     */
    private RelativeLayout rlDetails;

    private LinearLayout llCardFrameTitle;
    private LinearLayout llSubtitle;
    private LinearLayout llCategory;
    private LinearLayout llCategoryMore;

    private TextView tvTitle;
    private TextView tvSubTitle;

    private RoundLinearLayout llItems;
    private ViewPager vpItems;
    private LinearLayout llMore;

    /**
     * Holds the link shared by the click handlers. Because they read the field rather than a
     * captured copy, later setters change what earlier listeners report; while it is null or
     * empty, those clicks do nothing.
     */
    private String Link = "";

    /**
     * Used only to get display metrics from Util.getMetrix for dp-to-pixel conversion.
     */
    private Activity mActivity;
    private Context mContext;

    public CardFrameView(Activity activity, Context context) {
        super(context);

        mActivity = activity;
        mContext = context;
        initView();
    }

    public CardFrameView(Activity activity, Context context, AttributeSet attrs) {
        super(context, attrs);

        mActivity = activity;
        mContext = context;
        initView();
    }

    public CardFrameView(Activity activity, Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs);

        mActivity = activity;
        mContext = context;
        initView();
    }

    /**
     * init View
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated views to this view; the lookups below depend on it.
        inflater.inflate(R.layout.view_card_frame, this, true);

        rlDetails = findViewById(R.id.rl_card_frame_detail);

        llCardFrameTitle = findViewById(R.id.ll_card_frame_title);
        llCategory = findViewById(R.id.ll_card_frame_category);
        llSubtitle = findViewById(R.id.ll_card_frame_subtitle);
        llItems = findViewById(R.id.ll_card_frame_items);
        vpItems = findViewById(R.id.vp_card_frame_items);

        tvTitle = findViewById(R.id.tv_card_frame_title);
        tvSubTitle = findViewById(R.id.tv_card_frame_subtitle);

        llMore = findViewById(R.id.ll_card_frame_more);
        llCategoryMore = findViewById(R.id.ll_card_frame_category_more);

        setDefaultLayout();

    }

    private void setDefaultLayout() {
        // The title row and category row stay visible by default; the details bar and everything
        // in it start hidden.
        llSubtitle.setVisibility(View.GONE);
        llMore.setVisibility(View.GONE);
        rlDetails.setVisibility(View.GONE);
        llCategoryMore.setVisibility(View.GONE);
    }

    /**
     * 버티컬타입의 타이틀뷰 셋팅
     * @param title
     */
    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 원형탭 타입에서의 타이틀 뷰 닫기
     */
    public final void setTitleGONE() {
        // Hides only the title row; the details bar and category row are unaffected.
        llCardFrameTitle.setVisibility(View.GONE);
    }

    /**
     * 서브 타이틀 셋팅
     */
    public final void setFrameSubTitle(String subTitle) {
        // Shows the details bar with just the subtitle and hides both "more" buttons. No listener
        // is set here, but one set earlier by setFrameSubTitleMoreClick stays on llSubtitle.
        rlDetails.setVisibility(View.VISIBLE);
        llCategoryMore.setVisibility(View.GONE);
        llMore.setVisibility(View.GONE);

        llSubtitle.setVisibility(View.VISIBLE);
        tvSubTitle.setText(subTitle);
    }

    /**
     * 서브 타이틀 셋팅
     */
    public final void setFrameSubTitleMoreClick(final String title, String link, final onMoreClickListener m_onMoreClickListener) {
        rlDetails.setVisibility(View.VISIBLE);
        llCategoryMore.setVisibility(View.GONE);
        llMore.setVisibility(View.GONE);

        llSubtitle.setVisibility(View.VISIBLE);
        tvSubTitle.setText(title);
        // Stored in the shared field instead of being captured; a later setMoreClickListener or
        // setCategory changes the link this subtitle reports, while title stays fixed.
        Link = link;


        llSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    /**
     * 카테고리 추가
     * @param categoryList
     */
    public final void addCategory(List<TabsData> categoryList, final String type, final onCategoryClickListener m_onCategoryClickListener) {
        // Rebuilds the row on each call; an empty list leaves it empty.
        llCategory.removeAllViews();
        for (int i = 0; i < categoryList.size(); i++) {
            TextView categoryText = new TextView(mContext);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryText.setLayoutParams(param);

            // The cast truncates the converted values; for example, at density 1.5, 7.5dp becomes
            // 11.25 and then 11 px, and 5dp becomes 7 px.
            float sidePaddingDp = 7.5f;
            int vPaddingDp = 5;
            int sidePaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sidePaddingDp, Util.getMetrix(mActivity));
            int vPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vPaddingDp, Util.getMetrix(mActivity));

            // The first category gets no left padding; every later one gets side padding on both
            // sides.
            if (i == 0) {
                categoryText.setPadding(0, vPaddingPx, sidePaddingPx, vPaddingPx);
            }
            else {
                categoryText.setPadding(sidePaddingPx, vPaddingPx, sidePaddingPx, vPaddingPx);
            }

            // The "· " prefix is part of the displayed text, and setCategory relies on it when
            // matching categories.
            categoryText.setText("· " + categoryList.get(i).getTitle());
            categoryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 14));
            // The TabsData is stored as the tag so the listener reads the tapped entry's title and
            // more link; type comes from this call.
            categoryText.setTag(categoryList.get(i));
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TabsData temp = (TabsData) view.getTag();
                    m_onCategoryClickListener.onClick(temp.getTitle(), temp.getMore_link(), type);
                }
            });

            llCategory.addView(categoryText);
        }
    }

    /**
     * items 컬렉션 추가
     * @param itemsView - 컬렉션의 검색어 아이템들
     */
    public final void addItems(List<View> itemsView) {
        // Switches to list mode, hiding the pager.
        vpItems.setVisibility(View.GONE);
        llItems.setVisibility(View.VISIBLE);
        llItems.removeAllViews();
        for (int i = 0; i < itemsView.size(); i++) {
            llItems.addView(itemsView.get(i));
        }
    }

    /**
     * 아이템 태그목록은 별도의 배경부분이 필요함.
     */
    public final void setItemsBackground() {
        // For example, at density 3.0 the side padding is 51 px and the top and bottom padding is
        // 30 px.
        int paddingSideDp = 17;
        int paddingShortDp = 10;
        int sidePaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingSideDp, Util.getMetrix(mActivity));
        int shortPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingShortDp, Util.getMetrix(mActivity));

        // Stroke and fill go through the layout's delegate, while padding is set on the layout
        // itself in pixels.
        llItems.getDelegate().setStrokeWidth(1);
        llItems.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.line_gray));
        llItems.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        llItems.setPadding(sidePaddingPx, shortPaddingPx, sidePaddingPx, shortPaddingPx);
    }

    /**
     * 카드 프레임 아이템 추가
     * @param view
     */
    public final void addViewItems(View view) {
        vpItems.setVisibility(View.GONE);
        llItems.setVisibility(View.VISIBLE);
        llItems.addView(view);
    }

    /**
     * 더보기 설정
     */
    public final void setMore(boolean isMore) {
        // The details bar becomes visible even when isMore is false; only the "more" button
        // follows the flag.
        rlDetails.setVisibility(View.VISIBLE);
        if(isMore) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }
    }

    /**
     * 더보기 버튼 클릭 리스너
     * @param link
     * @param m_onMoreClickListener
     */
    public final void setMoreClickListener(String link, final String title, final onMoreClickListener m_onMoreClickListener) {
        // Overwrites the shared link, which also changes what the subtitle and category-more
        // clicks report.
        Link = link;

        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    /**
     * 카테고리 더보기 설정
     */
    public final void setCategoryMore(boolean isCategoryMore) {
        // Controls visibility only; setFrameSubTitle and setFrameSubTitleMoreClick hide this
        // button again.
        if(isCategoryMore) {
            llCategoryMore.setVisibility(View.VISIBLE);
        } else {
            llCategoryMore.setVisibility(View.GONE);
        }
    }

    /**
     * 카테고리 더보기 버튼 클릭 리스너
     * @param m_onMoreClickListener
     */
    public final void setCategoryMoreClickListener(final String title, final onMoreClickListener m_onMoreClickListener) {
        // Unlike the other setters this does not take a link; it reports whatever Link holds at
        // click time, usually set by setCategory.
        llCategoryMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    /**
     * See Details 카테고리 선택 가능.
     * @param category
     */
    public void setCategory(String category, String link) {
        // A child is highlighted only if its text equals "· " plus category exactly, so "Romance"
        // matches "· Romance"; all others get the info colour. Each child is cast to TextView,
        // which holds because addCategory only adds TextViews.
        for(int i=0; i<llCategory.getChildCount(); i++) {
            TextView textView = (TextView) llCategory.getChildAt(i);
            String textViewCategory = new String("· " + category);
            if(textViewCategory.equals(textView.getText().toString())) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            }
        }

        // Set after highlighting, so the category-more button then reports this category's link.
        Link = link;
    }

    /**
     * ViewPager 셋팅
     */
    public void setViewPagerItmes(final List<MainTabSwipeData> arrData, final addOnPageChangeListener mAddOnPageChangeListener) {
        // Switches to pager mode. Each call replaces the page listener of the previous call.
        vpItems.setVisibility(View.VISIBLE);
        llItems.setVisibility(View.GONE);

        // A new adapter is created on every call, replacing the old pages.
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(mContext, arrData);
        vpItems.setAdapter(mViewPagerAdapter);

        // Removes every page listener on the pager, including any that other code added through
        // getViewPagerItems.
        vpItems.clearOnPageChangeListeners();
        vpItems.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes arrData directly to find the category to report.
                resizePager(position);
                mAddOnPageChangeListener.OnPageSelected(arrData.get(position).getCategory());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Deferred until the pager has been laid out, so getWidth is non-zero and page views may
        // exist. onPageSelected is not fired for the initial page, so page 0 is handled here;
        // arrData must not be empty or get(0) throws.
        vpItems.post(new Runnable() {
            @Override
            public void run() {
                resizePager(0);
                mAddOnPageChangeListener.OnPageSelected(arrData.get(0).getCategory());
            }
        });
    }

    /**
     * 뷰페이저 사이즈 재셋팅
     * @param position
     */
    public void resizePager(int position) {
        // Find the current child view
        View child = (View) vpItems.findViewWithTag(position);
        // Only finds a page whose tag equals the Integer position; if that page does not exist
        // yet, the pager keeps its current height.
        if(child == null) return;

        // Measure the child to get its height
        child.measure(View.MeasureSpec.makeMeasureSpec(vpItems.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Measured at the pager's exact width with unbounded height, so this is the page's natural
        // height at that width.
        int childHeight = child.getMeasuredHeight();

        // Update the pager LayoutParams
        RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, childHeight);
        // New params replace the old ones, dropping any RelativeLayout rules or margins the pager
        // had; for example, a page measured at 480 px makes the pager 480 px tall.
        vpItems.setLayoutParams(relayoutParams);
    }

    /**
     * Gives callers direct access to the pager; listeners added through it are cleared by the next
     * setViewPagerItmes.
     */
    public ViewPager getViewPagerItems() {
        return vpItems;
    }

    /**
     * Called with the selected page's category string, both on page changes and once for page 0
     * after posting.
     */
    public interface addOnPageChangeListener{
        void OnPageSelected(String selectLink);
    }

    /**
     * Receives the current shared link and the title captured by the setter that installed the
     * listener.
     */
    public interface onMoreClickListener{
        void onClick(String link, String title);
    }

    /**
     * Receives the tapped category's title and more link, plus the type passed to addCategory.
     */
    public interface onCategoryClickListener{
        void onClick(String title, String link, String type);
    }

}
