/*
 * Section card that inflates a titled container and fills it with book item views supplied by the
 * caller. setTitle sets the heading, and addItems replaces the container's children with the given
 * views in list order.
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

public class CardMyfavoriteSectionFrameView extends LinearLayout {
    private Activity mActivity;
    private Context mContext;
    private LinearLayout llItems;
    private TextView tvTitle;

    private String CATEGORY = "";

    public CardMyfavoriteSectionFrameView(Activity activity, Context context) {
        super(context);
        mActivity = activity;
        mContext = context;

        initView();
    }

    public CardMyfavoriteSectionFrameView(Activity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = activity;
        mContext = context;

        initView();
    }

    public CardMyfavoriteSectionFrameView(Activity activity, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mActivity = activity;
        mContext = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_card_myfavorite_section, this, true);

        llItems = findViewById(R.id.ll_card_myfavorite_items);
        tvTitle = findViewById(R.id.tv_card_myfavorite_title);

    }

    public final void setTitle(String strTitle) {
        tvTitle.setText(strTitle);
    }

    /**
     * Clears first, so each call replaces the previous items rather than appending to them; an
     * empty list leaves the container visible but empty. A view that already has a parent makes
     * addView throw IllegalStateException, so attached item views cannot be reused here.
     */
    public final void addItems(List<View> itemView) {
        llItems.setVisibility(VISIBLE);
        llItems.removeAllViews();

        for (int i = 0; i < itemView.size(); i++) {
            llItems.addView(itemView.get(i));
        }
    }
}
