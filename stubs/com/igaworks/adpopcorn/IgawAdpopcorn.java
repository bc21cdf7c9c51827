// Stand-in for the IGAWorks Adpopcorn SDK entry point (not served): opening the offer wall shows its styled title and that there are no offers; nothing is rewarded.
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.ApStyleManager;

public class IgawAdpopcorn {
    private static final String TAG = "IgawAdpopcorn";

    private static String sUserId;

    private IgawAdpopcorn() {
    }

    public static void setUserId(Context context, String userId) {
        sUserId = userId;
        Log.i(TAG, "user id " + userId);
    }

    public static void openOfferWall(Context context) {
        Log.i(TAG, "openOfferWall for " + sUserId + ": no offers");
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;

        Object title = ApStyleManager.getCustomOfferwallStyle("OFFERWALL_TITLE_TEXT");
        Object titleColor = ApStyleManager.getCustomOfferwallStyle("TOP_BAR_TEXT_COLOR");
        float density = context.getResources().getDisplayMetrics().density;

        TextView topBar = new TextView(context);
        topBar.setText(title instanceof String ? (String) title : "Offerwall");
        topBar.setTextColor(titleColor instanceof Integer ? (Integer) titleColor : Color.WHITE);
        topBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        topBar.setBackgroundColor(Color.parseColor("#3e3877"));
        int pad = (int) (16 * density);
        topBar.setPadding(pad, pad, pad, pad);

        new AlertDialog.Builder(context)
                .setCustomTitle(topBar)
                .setMessage("참여 가능한 광고가 없습니다.")
                .setPositiveButton("확인", null)
                .show();
    }
}
