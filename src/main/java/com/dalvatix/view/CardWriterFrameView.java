/*
 * A titled container for a row of writer cards. It inflates view_card_writer_frame and offers a
 * title setter and addItems, which replaces every child of the item row with the given views.
 */
package com.dalvatix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.dalvatix.webnovel.R;

/** 작가 그룹 FrameView */
public class CardWriterFrameView extends LinearLayout {

    private Activity mActivity;
    private Context mContext;
    private LinearLayout llItems;
    private TextView tvTitle;
    private String CATEGORY = "";

    public CardWriterFrameView(Activity activity, Context context) {
        super(context);
        mActivity = activity;
        mContext = context;
        initView();
    }

    public CardWriterFrameView(Activity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = activity;
        mContext = context;
        initView();
    }

    public CardWriterFrameView(Activity activity, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mActivity = activity;
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_card_writer_frame, this, true);

        // The row that addItems fills, and the title label beside it.
        llItems = findViewById(R.id.ll_card_writer_items);
        tvTitle = findViewById(R.id.tv_card_writer_title);
    }

    public final void setTitle(String str) {
        tvTitle.setText(str);
    }

    /**
     * Makes the row visible and clears it before adding, so a second call replaces the cards
     * instead of appending to them; views keep their list order. An empty list leaves a visible
     * but empty row, and a view that already has a parent makes addView throw.
     */
    public final void addItems(List<View> viewsList) {
        llItems.setVisibility(VISIBLE);
        llItems.removeAllViews();
        for (int i = 0; i < viewsList.size(); i++) {
            llItems.addView(viewsList.get(i));
        }
    }
}
