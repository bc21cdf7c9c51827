/*
 * Builds a card section by inflating view_card_frame_expansion into itself and binding its title,
 * subtitle, timer, event and item containers. It starts with the subtitle, the timer and the
 * bottom bar hidden. Callers then set the title text, pick a title background and subtitle colour
 * from a type string, and choose what the bottom bar shows. setSubTitle and setSubTimer each hide
 * the other's view, so the later call decides which one shows. Item views are put into llItems
 * either as a full replacement list or one at a time.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.util.Util;

public class CardFrameExpansionView extends LinearLayout {
    /**
     * View Component
     */
    private RelativeLayout rlBackground;
    private LinearLayout llBackground;
    private LinearLayout llTitle;
    private LinearLayout llItems;
    private RelativeLayout rlBottoms;
    private LinearLayout llEvents;
    private LinearLayout llSubTimer;

    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvSubTimer;
    private TextView tvEvent;

    /**
     * Used only as an argument to Util.loadLink when the event row is tapped.
     */
    private NativeBaseActivity mActivity;
    /**
     * Kept separately from getContext() and used both for resolving subtitle colours and for
     * Util.loadLink.
     */
    private Context mContext;

    public CardFrameExpansionView(NativeBaseActivity activity, Context context) {
        super(context);

        mContext = context;
        mActivity = activity;
        initView();
    }

    public CardFrameExpansionView(NativeBaseActivity activity, Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mActivity = activity;
        initView();
    }

    public CardFrameExpansionView(NativeBaseActivity activity, Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs);

        mContext = context;
        mActivity = activity;
        initView();
    }

    /**
     * init view
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this view; this must run
        // before the findViewById calls below or they return null.
        inflater.inflate(R.layout.view_card_frame_expansion, this, true);

        rlBackground = (RelativeLayout) findViewById(R.id.rl_card_frame_expansion_background);
        llBackground = (LinearLayout) findViewById(R.id.ll_card_frame_expansion_background);
        llTitle = (LinearLayout) findViewById(R.id.ll_card_frame_expansion_title);
        llItems = (LinearLayout) findViewById(R.id.ll_card_frame_expansion_item);
        rlBottoms = (RelativeLayout) findViewById(R.id.rl_card_frame_expansion_bottom);
        llEvents = (LinearLayout) findViewById(R.id.ll_card_frame_expansion_event);
        llSubTimer = (LinearLayout) findViewById(R.id.ll_card_frame_expansion_sub_timer);

        tvTitle = (TextView) findViewById(R.id.tv_card_frame_expansion_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_card_frame_expansion_sub_title);
        tvSubTimer = (TextView) findViewById(R.id.tv_card_frame_expansion_sub_timer);
        tvEvent = (TextView) findViewById(R.id.tv_card_frame_expansion_event);

        // Runs last because it needs the bound views.
        setDefaultLayout();
    }

    /**
     * 디폴트 레이아웃 셋팅
     */
    private void setDefaultLayout() {
        llSubTimer.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.GONE);
        rlBottoms.setVisibility(View.GONE);
    }

    /**
     * 백그라운드 컬러
     */
    @Override
    public final void setBackgroundColor(int color) {
        // Overrides LinearLayout's version, so the colour goes to the inner rlBackground and this
        // view's own background stays unchanged.
        rlBackground.setBackgroundColor(color);
    }

    /**
     * 백그라운드 패딩값 적용
     */
    public final void setBackgounrdPadding(int padding) {
        // The same pixel value is applied to all four sides of llBackground; outer spacing is not
        // affected.
        llBackground.setPadding(padding, padding, padding, padding);
    }

    /**
     * 타이틀 셋팅
     * @param title
     */
    public final void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 타이틀 백그라운드
     * @param type
     */
    public final void setTitleBackground(String type) {
        // type must be non-null, since equals is called on it. Any type outside the three groups
        // leaves the current background as it was; for example "type08" gives pattern2.
        if (type.equals("type06") || type.equals("type14")) {
            llTitle.setBackgroundResource(R.drawable.section_title_pattern1);
        } else if (type.equals("type07") || type.equals("type08") || type.equals("type15")) {
            llTitle.setBackgroundResource(R.drawable.section_title_pattern2);
        } else if (type.equals("type12") || type.equals("type17")) {
            llTitle.setBackgroundResource(R.drawable.section_title_pattern3);
        }
    }

    /**
     * 서브 타이틀 셋팅
     */
    public final void setSubTitle(String subTitle, String type) {
        // Hides the timer so that subtitle and timer never show together.
        llSubTimer.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.VISIBLE);

        tvSubTitle.setText(subTitle);

        //서브 타이틀 컬러 셋팅
        if (type.equals("type06") || type.equals("type14")) {
            tvSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.event_title_blue_text));
        } else if (type.equals("type07") || type.equals("type08") || type.equals("type15")) {
            tvSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.event_title_yellow_text));
        } else if (type.equals("type12") || type.equals("type17")) {
            tvSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.event_title_light_yellow_text));
        }

        // The event row is shown even if setEvents was never called; it then has the layout's
        // default text and no click listener.
        rlBottoms.setVisibility(View.VISIBLE);
        llEvents.setVisibility(View.VISIBLE);
    }

    /**
     * 서브 타이머 셋팅
     * @param timer
     */
    public final void setSubTimer(String timer) {
        tvSubTitle.setVisibility(View.GONE);
        llSubTimer.setVisibility(View.VISIBLE);

        tvSubTimer.setText(timer);

        rlBottoms.setVisibility(View.VISIBLE);
        // In timer mode the event row is hidden; a later setEvents makes it visible again.
        llEvents.setVisibility(View.GONE);
    }

    /**
     * 이벤트 셋팅
     * @param text
     * @param link
     */
    public final void setEvents(final String text, final String link) {
        // Does not change subtitle or timer visibility, so this can be combined with either of
        // them.
        rlBottoms.setVisibility(View.VISIBLE);
        llEvents.setVisibility(View.VISIBLE);

        tvEvent.setText(text);
        // Each call replaces the previous listener; text and link are captured as they were at
        // this call.
        llEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.loadLink(mActivity, mContext, link, text);
            }
        });
    }

    /**
     * 아이템 리스트 추가
     * @param itemsView
     */
    public final void addItems(List<View> itemsView) {
        // Replaces all existing items, and an empty list just clears them. The given views must
        // not already have a parent, or addView throws IllegalStateException.
        llItems.removeAllViews();
        for (int i = 0; i < itemsView.size(); i++) {
            llItems.addView(itemsView.get(i));
        }
    }

    /**
     * 아이템 추가
     * @param view
     */
    public final void addItem(View view) {
        // Appends after any items already present, including those from addItems, without
        // clearing.
        llItems.addView(view);
    }
}
