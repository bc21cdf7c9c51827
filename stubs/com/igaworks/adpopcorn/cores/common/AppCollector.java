// Stand-in for the IGAWorks Adpopcorn SDK (not served): the installed-app collection schedule; this stand-in sends no app list anywhere and answers that collection is off.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adpopcorn.cores.model.ApiResponse;
import com.igaworks.adpopcorn.sdk.PreferenceStore;
import com.igaworks.adpopcorn.sdk.network.ApiRequester;

public class AppCollector {
    private static final String TAG = "AppCollector";
    private static final String PREFS = "adpopcorn_app_collector_sp";
    /** Request type under which the result comes back (the collection period). */
    private static final int REQUEST_COLLECT = 23;

    private AppCollector() {
    }

    /**
     * Collection is due once the saved period has run out. No list is ever sent from this
     * stand-in: the listener gets an error answer, which switches collection off.
     */
    public static void collectInstalledApps(Context context, final ApiRequester.ResponseListener listener) {
        long start = PreferenceStore.getInstance().getLong(context, PREFS, "collect_start", 0L);
        long hours = PreferenceStore.getInstance().getLong(context, PREFS, "collect_period_hours", 0L);
        if (hours > 0 && System.currentTimeMillis() < start + hours * 3600000L) {
            Log.d(TAG, "collection period still running");
            return;
        }
        Log.i(TAG, "installed-app collection is not sent by this stand-in");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNetResponseListener(REQUEST_COLLECT, new ApiResponse("", false, true));
            }
        });
    }

    /** Stores when collection started and for how many hours it lasts; 0, 0 turns it off. */
    public static void saveCollectPeriod(Context context, long startMillis, long periodHours) {
        PreferenceStore.getInstance().putLong(context, PREFS, "collect_start", startMillis);
        PreferenceStore.getInstance().putLong(context, PREFS, "collect_period_hours", periodHours);
    }
}
