/*
 * Lays out banner items in rows of two. addItems clears the view, creates a horizontal row at
 * every even index and adds each image to the current row. Each image carries its item as a tag,
 * and the click listener reads it back to open the link through Util.loadLink.
 */
package com.dalvatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Banner section of half-width images, two to a row, each as high as a full-width banner
 * (BannerView). A tap opens the item's link.
 */
public class HalfBannerView extends LinearLayout {
    private Context mContext;
    private NativeBaseActivity mActivity;
    /**
     * Filled once in the constructor from the activity's default display; the image sizes in
     * addItems come from its width.
     */
    private DisplayMetrics metrics;

    public HalfBannerView(NativeBaseActivity mActivity, Context context) {
        super(context);
        this.mContext = context;
        this.mActivity = mActivity;
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setOrientation(VERTICAL);
    }

    public void addItems(final List<BookItemData> items) {
        removeAllViews();
        int iw = metrics.widthPixels / 2;
        // For a 1080-pixel-wide display each image is 540 by 227 pixels (1080 / 4.74 = 227.8,
        // truncated).
        int ih = (int) (metrics.widthPixels / 4.74f);

        LinearLayout llRow = null;
        for (int i = 0; i < items.size(); i++) {
            // 두 개씩 한 줄
            if (i % 2 == 0) {
                // Even indexes start a row, so llRow is always set before the first llRow.addView;
                // with an odd count the last row holds one image on the left.
                llRow = new LinearLayout(mContext);
                llRow.setOrientation(HORIZONTAL);
                addView(llRow, new LayoutParams(LayoutParams.MATCH_PARENT, ih));
            }

            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LayoutParams(iw, ih));

            Util.setDefaultImage(mContext, items.get(i).getImage(), iv, R.drawable.bg_thumb);

            // The item travels with the view, so the listener reads the tapped item from the view
            // it is given.
            iv.setTag(items.get(i));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookItemData tag = (BookItemData) v.getTag();
                    // A tap on an item without a link does nothing.
                    if (tag != null && !TextUtils.isEmpty(tag.getLink())) {
                        Util.loadLink(mActivity, mContext, tag.getLink(), tag.getTitle());
                    }
                }
            });

            llRow.addView(iv);
        }
    }
}
