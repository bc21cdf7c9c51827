// Stand-in for the IGAWorks Adpopcorn SDK entry point (not served): keeps the user id; opening the offer wall shows its styled title bar and that there are no offers; nothing is rewarded.
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;
import com.igaworks.adpopcorn.sdk.PreferenceStore;
import com.igaworks.adpopcorn.style.StyleManager;

public class IgawAdpopcorn {
    private static final String TAG = "IgawAdpopcorn";

    private IgawAdpopcorn() {
    }

    /** Stores the user id (usn) the SDK sends with its requests. */
    public static void setUserId(Context context, String userId) {
        PreferenceStore.getInstance().putString(context, "adpopcorn_parameter", "usn", userId);
        Log.i(TAG, "user id " + userId);
    }

    /**
     * No offers are served here: the wall opens as a dialog with the offer wall's title bar (title
     * and colours from the style, including ApStyleManager's) and the empty-list message.
     */
    public static void openOfferWall(Context context) {
        Log.i(TAG, "openOfferWall for " + PreferenceStore.getInstance().getString(context, "adpopcorn_parameter", "usn", "") + ": no offers");
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;

        StyleManager style = StyleManager.getInstance();
        AdpopcornConfig texts = AdpopcornConfig.getInstance();
        TextView topBar = new TextView(context);
        topBar.setText(style.getString("OFFERWALL_TITLE_TEXT"));
        topBar.setTextColor(style.getInt("TOP_BAR_TEXT_COLOR"));
        topBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getInt("TOP_BAR_TEXT_SIZE_DP"));
        topBar.setBackgroundColor(style.getInt("TOP_BAR_BG_COLOR"));
        int pad = DensityUtil.dpToPx(context, 16);
        topBar.setPadding(pad, pad, pad, pad);

        new AlertDialog.Builder(context)
                .setCustomTitle(topBar)
                .setMessage(texts.emptyListMessage)
                .setPositiveButton(texts.confirmText, null)
                .show();
    }
}
