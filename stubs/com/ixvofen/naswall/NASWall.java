// Stand-in for the NAS Wall offer-wall SDK (not served): opening the wall shows that there are no offers; nothing is rewarded.
package com.ixvofen.naswall;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class NASWall {
    private static final String TAG = "NASWall";

    private static boolean sInitialized;
    private static boolean sTestMode;

    private NASWall() {
    }

    public static void init(Activity activity, boolean testMode) {
        sInitialized = true;
        sTestMode = testMode;
        Log.i(TAG, "init" + (testMode ? " (test mode)" : ""));
    }

    public static void open(Activity activity, String userKey) {
        if (!sInitialized) {
            Log.w(TAG, "open before init");
            return;
        }
        Log.i(TAG, "open for " + userKey + (sTestMode ? " (test mode)" : "") + ": no offers");
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("무료충전소")
                .setMessage("참여 가능한 광고가 없습니다.")
                .setPositiveButton("확인", null)
                .show();
    }
}
