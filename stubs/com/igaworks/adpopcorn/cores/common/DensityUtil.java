// Stand-in for the IGAWorks Adpopcorn SDK (not served): dp to px, and the screen size the offer wall lays out for.
package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtil {
    /** The screen the offer wall was set up for; 0 means not set (the whole display is used). */
    private static int sScreenWidth;
    private static int sScreenHeight;

    private DensityUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dpToPxFloat(context, dp);
    }

    /** Takes the activity window's size. */
    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    /** Like initScreen, but the width is the given one (an embedded offer wall). */
    public static void initScreenWithWidth(Activity activity, int width) {
        initScreen(activity);
        if (width > 0) {
            sScreenWidth = width;
        }
    }

    public static void resetScreen() {
        sScreenWidth = 0;
        sScreenHeight = 0;
    }

    public static int getScreenWidth() {
        return sScreenWidth > 0 ? sScreenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sScreenHeight > 0 ? sScreenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }
}
