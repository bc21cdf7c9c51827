// Stand-in for the IGAWorks Adpopcorn SDK (not served): dp to px and the display height.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
