/*
 * Builds a titled ranking section whose items appear either as a vertical stack of views or as a
 * swipeable ViewPager whose height follows the selected page. Categories can be rendered into two
 * containers at once, llCategory and a second row llCategory2, and later highlighted by title with
 * setCategory for the plain style or setCategoryType21 for pill buttons. An optional three-way age
 * switch saves its choice in preferences and reports taps to a listener. One Link string is shared
 * by the more controls and read at tap time, so the last of setMoreClickListener, setCategory or
 * setCategoryType21 decides the target.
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
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class ListVerticalView extends LinearLayout {
    private LinearLayout llCategory;
    private LinearLayout llCategory2;
    private LinearLayout llItems;
    private LinearLayout llItems_bottom_line;

    private ViewPager vpItems;
    
    private TextView tvTitle;
    private LinearLayout llMore;
    private LinearLayout llCategoryMore;
    private LinearLayout llCategoryMore2;
    private LinearLayout llChoice;

    private RelativeLayout[] rlAge = new RelativeLayout[3];  // 19세, 15세, 29세
    /**
     * Parallel to rlAge: the row at index i takes the tap, while the text view at i holds the
     * selected state that getChoice reads.
     */
    private TextView[] tvAge = new TextView[3]; 

    private Activity mActivity;
    private Context mContext;
    
    public ListVerticalView(Activity context, Context context2) {
        super(context2);
        
        mActivity = context;
        mContext = context2;
        
        initView();
    }

    public ListVerticalView(Activity context, Context context2, AttributeSet attrs) {
        super(context2, attrs);
        
        mActivity = context;
        mContext = context2;
        
        initView();
    }

    public ListVerticalView(Activity context, Context context2, AttributeSet attrs, int defStyleAttr) {
        super(context2, attrs);
        
        mActivity = context;
        mContext = context2;
        
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_list_vertical, this, true);

        llCategory = findViewById(R.id.ll_view_list_category);
        llCategory2 = findViewById(R.id.ll_view_list_category2);
        llItems = findViewById(R.id.ll_view_list_Items);
        llItems_bottom_line = findViewById(R.id.ll_view_list_bottom_line);

        vpItems = findViewById(R.id.vp_view_list_items);

        tvTitle = findViewById(R.id.tv_view_list_title);

        llMore = findViewById(R.id.ll_view_list_more);
        llCategoryMore = findViewById(R.id.ll_view_list_zone_more);
        llCategoryMore2 = findViewById(R.id.ll_view_list_zone_more2);

        // The age switch starts hidden; only setSwitch shows it.
        llChoice = findViewById(R.id.ll_choice);
        llChoice.setVisibility(View.GONE);
        
        rlAge[0] = findViewById(R.id.rl_age_19);
        rlAge[1] = findViewById(R.id.rl_age_15);
        rlAge[2] = findViewById(R.id.rl_age_29);

        tvAge[0] = findViewById(R.id.tv_age_19);
        tvAge[1] = findViewById(R.id.tv_age_15);
        tvAge[2] = findViewById(R.id.tv_age_29);
        
        setDefaultLayout();

        tvAge[0].setText("· 19세");
        tvAge[1].setText("· 15세");
        tvAge[2].setText("· 29세");
    }
    
    private void setDefaultLayout() {
        llMore.setVisibility(View.GONE);
        // The second category row stays hidden until setSwitch, or addCategory with more than one
        // entry, shows it.
        llCategory2.setVisibility(View.GONE);

        llCategoryMore.setVisibility(View.GONE);
        llCategoryMore2.setVisibility(View.GONE);
    }
    
    public final void setTitle(String title) {
        tvTitle.setText(title);
    }
    
    /**
     * Returns the first index whose label is selected, or 0 when none is, so no selection and the
     * first option look the same to callers.
     */
    public int getChoice() {
        int index = 0;
        for (int i=0; i<rlAge.length; i++) {
            if (tvAge[i].isSelected()) {
                index = i;
                break;
            }
        }

        return index;
    }
    
    /**
     * Selects only the label at index and deselects the rest; an index outside 0 to 2 leaves all
     * three deselected. With set true the index is saved under home_ranking_type, so taps persist
     * a choice while setSwitch restores one without rewriting it.
     */
    private void setChoice(int index, boolean set) {
        for (int i=0; i<rlAge.length; i++) {
            tvAge[i].setSelected(i == index);
        }
        
        if (set) {
            UPreferences.setInt(mContext, "home_ranking_type", index);
        }
    }

    /**
     * Shows the second category row and the age switch, rebinds each age row's tap, then applies
     * choice without saving it. A tap updates selection and preferences before calling the
     * listener, so getChoice already returns the new index inside the callback.
     */
    public void setSwitch(String title, int choice, final onSwitchListener m_onSwitchListener) {
        tvTitle.setText(title);
        llCategory2.setVisibility(View.VISIBLE);
        llChoice.setVisibility(View.VISIBLE);

        for (int i=0; i<rlAge.length; i++) {
            // Copied to a final local because the anonymous listener needs a fixed value for each
            // row, not the changing loop variable.
            final int nChoiceIndex = i;
            rlAge[i].setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    setChoice(nChoiceIndex, true);
                    m_onSwitchListener.onSelected(nChoiceIndex);
                }
            });
        }

        setChoice(choice, false);
    }

    public final void addCategory(List<TabsData> arrTabdata, List<TabsData> arrTabdata2, List<TabsData> arrTabdata3, List<TabsData> arrTabdata4,
                                  final String type, final onCategoryClickListener m_onCategoryClickListener) {
        // Any type other than type22 uses only the fourth list.
        List<TabsData> arrData = arrTabdata4;

        // type22 uses the longest of the first three lists
        if ("type22".equals(type)) {
            // Ties go to the later list here and to the first list in the else branch: sizes 3, 5,
            // 5 pick the second list, sizes 5, 2, 5 pick the first, sizes 4, 2, 6 pick the third.
            if (arrTabdata.size() < arrTabdata2.size())
            {
                if (arrTabdata2.size() >= arrTabdata3.size()) {
                    arrData = arrTabdata2;
                }
                else {
                    arrData = arrTabdata3;
                }
            }
            else
            {
                if (arrTabdata.size() < arrTabdata3.size()) {
                    arrData = arrTabdata3;
                }
                else {
                    arrData = arrTabdata;
                }
            }
        }

        // Both rows are cleared so repeated calls rebuild rather than append.
        llCategory.removeAllViews();
        llCategory2.removeAllViews();

        // Converted once before the loop; 3dp is half the gap between neighbouring pills.
        int px7 = Util.getDptoPx(mContext, 7.5f);
        int px5 = Util.getDptoPx(mContext, 5);
        int px3 = Util.getDptoPx(mContext, 3);

        for (int i=0; i<arrData.size(); i++)
        {
            // Two views per entry, one for each row, because a view can have only one parent.
            RoundTextView itemText = new RoundTextView(mContext);
            RoundTextView itemText2 = new RoundTextView(mContext);

            // Visibility is reset on each pass and settled by the size check below; with an empty
            // list the loop never runs and both keep their previous visibility.
            llCategory2.setVisibility(View.GONE);
            llItems_bottom_line.setVisibility(View.GONE);

            // With a single entry nothing is added to either row, and the second row and bottom
            // line stay hidden.
            if (arrData.size() <= 1) {
                continue;
            }

            llItems_bottom_line.setVisibility(View.VISIBLE);
            llCategory2.setVisibility(View.VISIBLE);

            if (type.equals("type21") || type.equals("type22")) {
                // One params object serves both pills of the entry. No left margin on the first
                // pill and no right margin on the last, so with three entries each inner gap is
                // 3dp plus 3dp, 6dp, and the outer edges have none.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (i > 0) {
                    params.leftMargin = px3;
                }

                if (i < (arrData.size() - 1)) {
                    params.rightMargin = px3;
                }

                itemText.setLayoutParams(params);
                itemText.setPadding(px7, px5, px7, px5);

                // Pill labels carry no bullet prefix, which is why setCategoryType21 compares the
                // title directly.
                itemText.setText(arrData.get(i).getTitle());
                itemText.setTag(arrData.get(i));
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));

                itemText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabsData m_data = (TabsData) v.getTag();

                        m_onCategoryClickListener.onClick(m_data.getTitle(), m_data.getMore_link(), type);
                    }
                });

                itemText2.setLayoutParams(params);
                itemText2.setPadding(px7, px5, px7, px5);

                itemText2.setText(arrData.get(i).getTitle());
                itemText2.setTag(arrData.get(i));
                itemText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 12));
                itemText2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabsData m_data = (TabsData) v.getTag();
                        m_onCategoryClickListener.onClick(m_data.getTitle(), m_data.getMore_link(), type);
                    }
                });

            } else {
                // Plain style for other types: bullet-prefixed labels, the first without left
                // padding, later matched by setCategory.
                ViewGroup.LayoutParams itemLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemText.setLayoutParams(itemLayoutParam);
                
                if ( i == 0) {
                    itemText.setPadding(0, px5, px7, px5);
                }
                else {
                    itemText.setPadding(px7, px5, px7, px5);
                }

                itemText.setText("· " + arrData.get(i).getTitle());
                itemText.setTag(arrData.get(i));
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext,13));

                itemText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabsData m_data = (TabsData) v.getTag();

                        m_onCategoryClickListener.onClick(m_data.getTitle(), m_data.getMore_link(), type);
                    }
                });
            }

            // itemText2 is added in every branch, blank in the plain style, so both rows keep the
            // same child count and setCategoryType21 can read llCategory2 at the same index as
            // llCategory.
            llCategory2.addView(itemText2);
            llCategory.addView(itemText);
        }
    }
    
    /**
     * Switches to stacked mode; setViewPagerItmes switches back, so only one of llItems and
     * vpItems shows at a time.
     */
    public final void addItems(List<View> arrView) {
        vpItems.setVisibility(View.GONE);
        llItems.setVisibility(View.VISIBLE);

        llItems.removeAllViews();
        for (int i=0; i<arrView.size(); i++) {
            llItems.addView(arrView.get(i));
        }
    }

    private String Link = "";
    
    /**
     * Also wires llCategoryMore2; setCategoryMoreClickListener binds that view too, and whichever
     * call runs last owns its tap.
     */
    public final  void setMoreClickListener(String link, final String title, final onMoreClickListener m_onMoreClickListener) {
        Link = link;
        
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);            
                }
            }
        });

        llCategoryMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }
    
    /**
     * Both more controls are toggled together, one beside each category row.
     */
    public final void setCategoryMore(boolean bShow) {
        if (bShow) {
            llCategoryMore.setVisibility(View.VISIBLE);
            llCategoryMore2.setVisibility(View.VISIBLE);
        }
        else {
            llCategoryMore.setVisibility(View.GONE);
            llCategoryMore2.setVisibility(View.GONE);
        }
    }
    
    public final void setMore(boolean bShow) {
        if (bShow) llMore.setVisibility(View.VISIBLE);
        else llMore.setVisibility(View.GONE);
    }

    /**
     * Leaves Link unchanged; taps go to the link last stored by setMoreClickListener, setCategory
     * or setCategoryType21.
     */
    public final void setCategoryMoreClickListener(final String title, final onMoreClickListener m_onMoreClickListener) {
        llCategoryMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);            
                }
            }
        });

        llCategoryMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Link)) {
                    m_onMoreClickListener.onClick(Link, title);
                }
            }
        });
    }

    /**
     * Styles every pill as a round outline, fills the ones whose text equals title, then hides
     * pills past arrTabdata's size. Example: five pills and a three-entry list leave pills 3 and 4
     * gone. The casts rely on the children coming from addCategory, which creates only
     * RoundTextView.
     */
    public void setCategoryType21(List<TabsData> arrTabdata, String title, String link) {
        for (int i=0; i<llCategory.getChildCount(); i++) {
            RoundTextView tvCategory = (RoundTextView)llCategory.getChildAt(i);
            tvCategory.getDelegate().setCornerRadius(100);
            tvCategory.getDelegate().setStrokeWidth(1);
            tvCategory.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.ranktab_select));
            // One title comparison drives both fill and text color, so matching pills look
            // selected and, with no match, every pill stays transparent.
            tvCategory.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, title.equals(tvCategory.getText().toString()) ? R.color.ranktab_select : android.R.color.transparent));
            tvCategory.setTextColor(ContextCompat.getColor(mContext, title.equals(tvCategory.getText().toString()) ? R.color.type21_selected_text_color : R.color.type21_unselected_text_color));

            RoundTextView tvCategory2 = (RoundTextView)llCategory2.getChildAt(i);
            tvCategory2.getDelegate().setCornerRadius(100);
            tvCategory2.getDelegate().setStrokeWidth(1);
            tvCategory2.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.ranktab_select));
            tvCategory2.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, title.equals(tvCategory2.getText().toString()) ? R.color.ranktab_select : android.R.color.transparent));
            tvCategory2.setTextColor(ContextCompat.getColor(mContext, title.equals(tvCategory2.getText().toString()) ? R.color.type21_selected_text_color : R.color.type21_unselected_text_color));

            if(i < arrTabdata.size()) {
                tvCategory.setVisibility(View.VISIBLE);
                tvCategory2.setVisibility(View.VISIBLE);
            }else{
                tvCategory.setVisibility(View.GONE);
                tvCategory2.setVisibility(View.GONE);
            }
        }

        Link = link;
    }

    /**
     * Matches bullet-prefixed labels, so it suits the plain style; pill labels have no prefix,
     * never match and all get the plain color.
     */
    public void setCategory(String title, String link) {
        for (int i=0; i<llCategory.getChildCount(); i++) {
            TextView tvCategory = (TextView)llCategory.getChildAt(i);
            if (new String("· " + title).equals(tvCategory.getText().toString())) {
                tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.unit_color));
            } else {
                tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
            }
        }
        
        Link = link;
    }

    /**
     * Kept so the next setViewPagerItmes call can remove it before adding its own.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Each call replaces the page listener added by the previous call. arrData must be non-empty,
     * because of the get(0) below.
     */
    public void setViewPagerItmes(final List<MainTabSwipeData> arrData, final addOnPageChangeListener mAddOnPageChangeListener) {

        vpItems.setVisibility(View.VISIBLE);
        llItems.setVisibility(View.GONE);

        // A new adapter per call; the listener below closes over this call's arrData, so a page
        // position always indexes the list the adapter was built from.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(mContext, arrData);
        vpItems.setAdapter(pagerAdapter);

        if (mPageChangeListener != null) {
            vpItems.removeOnPageChangeListener(mPageChangeListener);
        }

        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resizePager(position);
                // position indexes arrData, which holds one entry per page.
                mAddOnPageChangeListener.OnPageSelected(arrData.get(position).getCategory());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpItems.addOnPageChangeListener(mPageChangeListener);

        // Deferred until after layout so the pager has a width and page 0 can be found by tag; the
        // first page's height is applied and its category reported here.
        vpItems.post(new Runnable() {
            @Override
            public void run() {
                resizePager(0);
                mAddOnPageChangeListener.OnPageSelected(arrData.get(0).getCategory());
            }
        });
    }

    /**
     * Looks the page up by an Integer tag equal to position, so page views must be tagged that
     * way; if none has the tag yet, the pager keeps its current height.
     */
    public void resizePager(int position) {
        View view = vpItems.findViewWithTag(position);

        if (null == view) return;

        // Measured at the pager's width with an unbounded height, giving the page's natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(vpItems.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int measuredHeight = view.getMeasuredHeight();
        // Replacing the pager's params with RelativeLayout ones assumes its parent is a
        // RelativeLayout; width fills the parent, height becomes the page's measured height, and
        // any earlier margins or rules are replaced.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);

        vpItems.setLayoutParams(params);
    }

    /**
     * Exposes the pager so callers can change pages or attach their own listeners.
     */
    public ViewPager getViewPagerItems() {
        return vpItems;
    }

    public interface onMoreClickListener {
        void onClick(String link, String title);
    }
    
    /**
     * type is passed back so one listener can serve sections of different types.
     */
    public interface onCategoryClickListener {
        void onClick(String title, String link, String type);
    }
    
    public interface onSwitchListener {
        void onSelected(int choice);
    }

    public interface addOnPageChangeListener {
        void OnPageSelected(String category);
    }
}
