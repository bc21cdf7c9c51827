// Stand-in for the IGAWorks Adpopcorn SDK (not served): the "loading more" row at the bottom of the offer wall, kept clear of the bottom bar (height in dp).
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DensityUtil;

public class FooterLoadingLayout extends LinearLayout {

    /**
     * bottomBarHeight is the height (dp) of the bar the row sits above. Child id 0 is the loading
     * row (spinner and text), id 1 its text.
     */
    public FooterLoadingLayout(Context context, int bottomBarHeight) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = DensityUtil.dpToPx(context, bottomBarHeight);
        setLayoutParams(params);
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.parseColor("#e6ffffff"));
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 40)));

        ProgressBar spinner = new ProgressBar(context);
        LayoutParams spinnerParams = new LayoutParams(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20));
        spinnerParams.rightMargin = DensityUtil.dpToPx(context, 8);
        spinner.setLayoutParams(spinnerParams);
        spinner.setIndeterminate(true);
        row.addView(spinner);

        TextView text = new TextView(context);
        text.setId(1);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text.setTextColor(Color.parseColor("#8c8c8c"));
        row.addView(text);

        addView(row);
    }
}
