// Stand-in for the IGAWorks Adpopcorn SDK (not served): the offer wall's top bar: back button (id 1), title from the style table, menu text (id 2).
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.sdk.ResourceLocator;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

public class TitleBarLayout extends RelativeLayout {

    public TitleBarLayout(Context context) {
        super(context);
        StyleManager style = StyleManager.getInstance();
        int barHeight = DensityUtil.dpToPx(context, style.getInt("TOP_BAR_HEIGHT"));
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
        setBackgroundColor(style.getInt("TOP_BAR_BG_COLOR"));

        // back button: a touch area the height of the bar holding the arrow
        LinearLayout close = new LinearLayout(context);
        close.setId(1);
        close.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 56), barHeight);
        closeParams.addRule(ALIGN_PARENT_LEFT);
        closeParams.addRule(CENTER_VERTICAL);
        close.setLayoutParams(closeParams);
        ImageView arrow = new ImageView(context);
        int resId = style.getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
        if (resId == -100) {
            arrow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 24), DensityUtil.dpToPx(context, 24)));
            ResourceLocator.loadAssetImage(context, "igaw_ap_ic_arrow_back.png", arrow, false);
        } else {
            APSize size = style.getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            arrow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, size.getWidth()), DensityUtil.dpToPx(context, size.getHeight())));
            arrow.setImageResource(resId);
        }
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        close.addView(arrow);
        addView(close);

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (style.getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE")) {
            titleParams.addRule(RIGHT_OF, 1);
        } else {
            titleParams.addRule(CENTER_HORIZONTAL);
        }
        titleParams.addRule(CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        TextStyler.applyStyle(title, style.getString("OFFERWALL_TITLE_TEXT"), style.getInt("TOP_BAR_TEXT_SIZE_DP"),
                style.getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, style.getBoolean("TOP_BAR_TEXT_BOLD"));
        addView(title);

        TextView menu = new TextView(context);
        menu.setId(2);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        menuParams.rightMargin = DensityUtil.dpToPx(context, 16);
        menu.setLayoutParams(menuParams);
        menu.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(menu, "⋮", style.getInt("TOP_BAR_TEXT_SIZE_DP") + 3, style.getInt("TOP_BAR_TEXT_COLOR"),
                null, 0, 1, TextUtils.TruncateAt.END, true);
        addView(menu);
    }
}
