/*
 * Shows a horizontally scrolling strip of book entries, grouped into columns of three rows, and
 * switches among loading, error and item states. Every constructor inflates the layout through
 * initView and starts in the loading state. setRealTimeHistoryData swaps to the item state and
 * builds one vertical column per three entries, with getList wrapping three getListItem rows.
 * setFailure shows the error state. The refresh listener scrolls back to the start and shows
 * loading again before handing control to the caller. Row clicks open the item and, when a
 * category was given, send two tracker events.
 */
package com.dalvatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.util.Util;

public class ListHorizontalRealTimeView extends LinearLayout {
    private LinearLayout llError;
    private LinearLayout llLoading;
    private LinearLayout llRefresh;

    private LinearLayout llItems;
    private HorizontalScrollView hsView;

    private NativeBaseActivity mActivity;
    private Context mContext;

    private TextView tvTitle;

    private List<BookItemData> arrData;

    /**
     * Set from the window by the activity constructor and from the display metrics by the XML
     * constructors.
     */
    private int device_width;
    private String strCategory;

    public ListHorizontalRealTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        // The XML constructors take the screen width from the resources' display metrics;
        // mActivity and strCategory stay unset, so sendLog never tracks for these instances.
        device_width = context.getResources().getDisplayMetrics().widthPixels;
        initView();
    }

    public ListHorizontalRealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        device_width = context.getResources().getDisplayMetrics().widthPixels;
        initView();
    }

    /**
     * Used when the view is built in code: width comes from the activity's default display, and
     * the category passed here is what enables tracking in sendLog.
     */
    public ListHorizontalRealTimeView(NativeBaseActivity activity, Context context, String category) {
        super(context);
        mActivity = activity;
        mContext = context;
        strCategory = category;
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_width = metrics.widthPixels;
        initView();
    }

    /**
     * Must finish before any public setter is called, since every child view field is looked up
     * here; a new view therefore shows only the loading block.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_list_horizontal_realtime, this, true);

        llError = (LinearLayout) findViewById(R.id.ll_contents_error);
        llLoading = (LinearLayout) findViewById(R.id.ll_contents_loading);

        tvTitle = (TextView) findViewById(R.id.tv_list_horizontal_realtime_title);
        llItems = (LinearLayout) findViewById(R.id.ll_list_horizontal_realtime_items);
        llRefresh = (LinearLayout) findViewById(R.id.ll_list_horizontal_realtime_close);
        hsView = (HorizontalScrollView) findViewById(R.id.hs_list_horizontal_realtime_items);

        llError.setVisibility(View.GONE);
        llItems.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
    }

    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The view argument is passed unchanged to the callback. Scrolling to 0,0 makes reloaded
     * columns start at the first one, and loading stays visible until setRealTimeHistoryData or
     * setFailure runs.
     */
    public final void setRefreshClickListener(final ListHorizontalRealTimeView view, final onRefreshClickListener mOnRefreshClickListener) {
        llRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hsView.scrollTo(0,0);

                llError.setVisibility(View.GONE);
                llItems.setVisibility(View.GONE);
                llLoading.setVisibility(View.VISIBLE);

                mOnRefreshClickListener.onClickListener(view);
            }
        });
    }

    /**
     * Shows the item block and rebuilds all columns from scratch, so calling it again replaces
     * rather than appends. An empty list leaves the item block visible but with no columns.
     */
    public final void setRealTimeHistoryData(List<BookItemData> arrBt) {
        llError.setVisibility(View.GONE);
        llItems.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);

        llItems.removeAllViews();

        // arrData must be filled before the loop, because getListItem compares ranks against
        // arrData.size() to hide the last divider.
        arrData = new ArrayList<>();
        arrData.addAll(arrBt);

        // Steps by three, one column per step; for 7 items i is 0, 3 and 6, and the third column
        // gets item 7 plus two null slots.
        for (int i = 0; i < arrData.size(); i+=3) {
            BookItemData data1 = arrData.get(i);
            BookItemData data2 = null;
            if (arrData.size() > i+1) {
                data2 = arrData.get(i+1);
            }
            BookItemData data3 = null;
            if (arrData.size() > i+2) {
                data3 = arrData.get(i+2);
            }
            llItems.addView(getList(data1, data2, data3));
        }
    }

    private View getList(BookItemData data1, BookItemData data2, BookItemData data3) {
        LinearLayout llList = new LinearLayout(mContext);
        // Each column is 70% of the screen width, for example 756 px on a 1080 px wide screen, so
        // part of the next column shows at the edge.
        int width_dp = (int) ((double)device_width * 0.7);
        llList.setLayoutParams(new LinearLayout.LayoutParams(width_dp, ViewGroup.LayoutParams.MATCH_PARENT));

        llList.setOrientation(LinearLayout.VERTICAL);
        llList.setGravity(Gravity.CENTER);
        llList.addView(getListItem(data1));
        llList.addView(getListItem(data2));
        llList.addView(getListItem(data3));

        return llList;
    }

    private void sendLog(BookItemData data) {
        // strCategory is only non-empty for the activity constructor, which also sets mActivity;
        // exceptions from the tracker are swallowed so the click still goes on to open the item.
        if (!TextUtils.isEmpty(strCategory)) {
            try {
                Util.sendTracker(mActivity.mFirebaseAnalytics, strCategory, "click", "지금 가장 인기있는 회차는?");
                Util.sendTracker(mActivity.mFirebaseAnalytics, "지금 가장 인기있는 회차는?", "click", data.getTitle());
            } catch (Exception ignore) {}
        }
    }

    /**
     * A null entry still inflates a row but makes it INVISIBLE, so it keeps its space and short
     * final columns line up with full ones.
     */
    private View getListItem(BookItemData data) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_horizontal_realtime, null);

        int width_dp = (int) ((double)device_width * 0.7);
        view.setLayoutParams(new LinearLayout.LayoutParams(width_dp, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llBackground = (LinearLayout) view.findViewById(R.id.ll_realtime_background);
        TextView tvZone = (TextView) view.findViewById(R.id.tv_realtime_zone);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_realtime_title);
        TextView tvAuthor = (TextView) view.findViewById(R.id.tv_realtime_author);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_realtime_no);
        View vLine = view.findViewById(R.id.v_realtime_line);
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_realtime_img);
        ImageView ivAdult = (ImageView) view.findViewById(R.id.iv_realtime_adult);

        if (data != null) {
            view.setVisibility(View.VISIBLE);

            // The listener reads the entry back from the tag instead of the outer variable, and
            // ignores entries with an empty bid.
            llBackground.setTag(data);
            llBackground.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookItemData data = (BookItemData) view.getTag();
                    if (data != null && !TextUtils.isEmpty(data.getBid())) {
                        sendLog(data);
                        Util.loadView(mContext, data.getBid(), data);
                    }
                }
            });
            String strZone = data.getZone();
            int zone_color = 0;
            String logo;
            String zoneName = strZone;
            // The zone label is only touched when both author and title are non-empty; otherwise
            // tvZone keeps whatever state the layout gives it.
            if (!TextUtils.isEmpty(data.getWr_name()) && !TextUtils.isEmpty(data.getTitle())) {
                if (TextUtils.isEmpty(strZone)){
                    tvZone.setVisibility(View.GONE);
                } else {
                    if (strZone.equals(mContext.getString(R.string.romance_code))) {
                        logo = mContext.getString(R.string.romance_logo);
                        zoneName = "[" + logo + "]";
                        zone_color = ContextCompat.getColor(mContext, R.color.romance_color);
                    } else if (strZone.equals(mContext.getString(R.string.fantasy_code))) {
                        logo = mContext.getString(R.string.fantasy_logo);
                        zoneName = "[" + logo + "]";
                        zone_color = ContextCompat.getColor(mContext, R.color.fantasy_color);
                    } else if (strZone.equals(mContext.getString(R.string.bl_code))) {
                        logo = mContext.getString(R.string.bl_logo);
                        zoneName = "[" + logo + "]";
                        zone_color = ContextCompat.getColor(mContext, R.color.bl_color);
                    }
                    tvZone.setVisibility(View.VISIBLE);
                    tvZone.setTextColor(zone_color);
                    tvZone.setText(zoneName);
                }
            }

            // The first title is wrapped in bold tags and joined with " | ", then rendered through
            // Util.fromHtml.
            String strTitle = "<b>"+data.getCtitle()+"</b> | "+data.getTitle();
            tvTitle.setText(Util.fromHtml(strTitle));
            tvAuthor.setText(data.getWr_name());

            if (data.getCover() != null) {
                Util.setCircleImage(mContext, data.getCover(), ivImg, data.is_adult());
            }
            int adult = data.is_adult() ? View.VISIBLE : View.GONE;
            ivAdult.setVisibility(adult);

            String strNo = data.getRanking_num();
            int num = Util.getInteger(strNo);

            int colorNo;
            // Rank values below 4 get the font_ranking_num color and all others
            // font_ranking_num_none.
            if (num < 4) {
                colorNo = ContextCompat.getColor(mContext, R.color.font_ranking_num);
            } else {
                colorNo = ContextCompat.getColor(mContext, R.color.font_ranking_num_none);
            }
            tvNo.setTextColor(colorNo);
            tvNo.setText(strNo);

            // Divider handling relies on the rank text matching the entry's position: ranks 3, 6,
            // 9 sit at the bottom of a column and lose their line, and so does the rank equal to
            // the list size. With 7 entries, ranks 3, 6 and 7 hide it.
            vLine.setVisibility(View.VISIBLE);
            int numberInt = Util.getInteger(strNo);
            if (numberInt % 3 == 0) {
                vLine.setVisibility(View.INVISIBLE);
            } else if (arrData.size() == numberInt) {
                vLine.setVisibility(View.INVISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's height in the column.
            view.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Shows only the error block; existing item views are hidden but not removed.
     */
    public final void setFailure() {
        llError.setVisibility(View.VISIBLE);
        llItems.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
    }

    /**
     * A concrete class with an empty default, so callers subclass it and override only
     * onClickListener.
     */
    public static class onRefreshClickListener {
        public void onClickListener(ListHorizontalRealTimeView view) {}
    }
}
