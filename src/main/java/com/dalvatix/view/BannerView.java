/*
 * Shows a vertical strip of full-width banner images, one per BookItemData, inside the frame
 * inflated from view_card_banner. Screen metrics are read once in each constructor from the
 * activity's default display, and each addItems call rebuilds the strip from that width. A tap
 * reads the item back from the view's tag, records analytics through sendLog when a category was
 * given, and hands the link to Util.loadLink.
 */
package com.dalvatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.util.Util;

public class BannerView extends LinearLayout {
    /**
     * Attributes
     */
    private LinearLayout llFrame;

    private Context mContext;
    int device_width = 0;
    /**
     * Stays empty unless the category constructor is used, which leaves analytics off in sendLog.
     */
    private String strCategory = "";

    private NativeBaseActivity mActivity;
    private DisplayMetrics metrics;

    public BannerView(NativeBaseActivity mActivity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mActivity = mActivity;
        // Metrics are captured only in the constructors, so later width changes such as rotation
        // are not reflected in banner sizes.
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initView();
    }

    public BannerView(NativeBaseActivity mActivity, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        this.mActivity = mActivity;
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initView();
    }

    public BannerView(NativeBaseActivity mActivity, Context context, String category) {
        super(context);
        this.mContext = context;
        this.mActivity = mActivity;
        strCategory = category;
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_card_banner, this, true);

        llFrame = (LinearLayout) findViewById(R.id.ll_card_banner_frame);
    }

    public void addItems(final List<BookItemData> items) {
        // Clearing first makes each call replace the previous banners; an empty list leaves the
        // strip empty.
        llFrame.removeAllViews();
        device_width = metrics.widthPixels;
        for(int i=0; i<items.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int iw = device_width;
            // Height is the full screen width divided by Constant.LINE_BANNER and truncated, so
            // every banner keeps the same proportions. For example, a width of 1080 with a divisor
            // of 3 would give 360 pixels.
            int ih = (int) (iw/Constant.LINE_BANNER);
            iv.setLayoutParams(new LayoutParams(iw, ih));

            Util.setDefaultImage(mContext, items.get(i).getImage(), iv, R.drawable.bg_thumb);

            // The item travels on the tag, so the listener needs no loop index. An item with an
            // empty link does nothing on tap.
            iv.setTag(items.get(i));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookItemData tag = (BookItemData) v.getTag();
                    if(tag != null && !TextUtils.isEmpty(tag.getLink())){
                        sendLog(tag);
                        Util.loadLink(mActivity, mContext, tag.getLink(), tag.getTitle());
                    }
                }
            });

            llFrame.addView(iv);
        }
    }

    //테마이벤트(dedicated banner)
    public void addItems(final List<BookItemData> items, String check) {
        llFrame.removeAllViews();
        device_width = metrics.widthPixels;
        for(int i=0; i<items.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);    // 이미지를 전달 받은 width에 꼭맞게 출력

            int iw = device_width;
            int ih = (int) (iw/Constant.LINE_BANNER);
            iv.setLayoutParams(new LayoutParams(iw, ih));
            Util.setDefaultImage(mContext, items.get(i).getImage(), iv, R.drawable.bg_thumb);

            iv.setTag(items.get(i));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookItemData tag = (BookItemData) v.getTag();
                    if(tag != null && !TextUtils.isEmpty(tag.getLink())){
                        sendLog(tag);
                        // Only this exact link keeps the item's own title; every other link opens
                        // with the fixed 테마이벤트 title.
                        if(tag.getLink().equals("dalvatix://tnk")) {
                            Util.loadLink(mActivity, mContext, tag.getLink(), tag.getTitle());
                        } else{
                            Util.loadLink(mActivity, mContext, tag.getLink(), "테마이벤트");
                        }
                    }
                }
            });

            llFrame.addView(iv);
        }
    }


    /**
     * Logs two events, the category first and then the banner title. Any exception is discarded,
     * so the click still goes on to load the link.
     */
    private void sendLog(BookItemData mData) {
        if(!TextUtils.isEmpty(strCategory)) {
            try {
                Util.sendTracker(mActivity.mFirebaseAnalytics, strCategory, "click", "배너");
                Util.sendTracker(mActivity.mFirebaseAnalytics, "배너", "click", mData.getTitle());
            } catch (Exception e) {
            }
        }
    }
}
