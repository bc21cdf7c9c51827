// Stand-in for the IGAWorks Adpopcorn SDK (not served): the SDK session (user settings, campaign links, events); nothing is rewarded.
package com.igaworks.adpopcorn.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

public class AdpopcornSdk {
    private static final String TAG = "AdpopcornSdk";
    private static final String PARAMETERS = "adpopcorn_parameter";
    private static final String FLAGS = "adpopcorn_sdk_flag";

    /** Set from the server's IsTest answers. */
    public static boolean isTestMode = false;
    /** Reward history goes to the staging server. */
    public static boolean stagingMode = false;
    /** Offer-wall requests go to the staging server. */
    public static boolean useStagingServer = false;

    private static AdpopcornSdk sInstance;

    private final Context context;

    private AdpopcornSdk(Context context) {
        this.context = context;
    }

    public static synchronized AdpopcornSdk getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sInstance = new AdpopcornSdk(app);
        }
        return sInstance;
    }

    /**
     * The app key from the manifest meta-data "igaworks_app_key", this device's SDK id (made once
     * and kept), the user id set by IgawAdpopcorn.setUserId, and the SDK flags.
     */
    public UserSettings getUserSettings() {
        PreferenceStore store = PreferenceStore.getInstance();
        String appKey = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("igaworks_app_key") != null) {
                appKey = String.valueOf(ai.metaData.get("igaworks_app_key"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "own package not found", e);
        }
        String adid = store.getString(context, PARAMETERS, "adid", null);
        if (TextUtils.isEmpty(adid)) {
            adid = UUID.randomUUID().toString();
            store.putString(context, PARAMETERS, "adid", adid);
        }
        String usn = store.getString(context, PARAMETERS, "usn", "");
        return new UserSettings(appKey, adid, usn,
                store.getBoolean(context, FLAGS, "load_deferred", false),
                store.getBoolean(context, FLAGS, "media_blocked", false),
                store.getBoolean(context, FLAGS, "user_blocked", false),
                store.getBoolean(context, FLAGS, "sign_required", false));
    }

    public void onOfferwallClosed() {
        trackEvent("close_offerwall", "");
    }

    /** Opens the campaign's page in the browser. */
    public void openCampaignUrl(String url, String campaignKey, String participatedTid) {
        trackEvent("open_campaign_url", campaignKey + " tid=" + participatedTid);
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no app opens " + url, e);
        }
    }

    /** Reads the reward total the offer wall stored last; with showToast it is also shown. */
    public void refreshUserReward(boolean showToast) {
        long quantity = PreferenceStore.getInstance().getLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        String currency = PreferenceStore.getInstance().getString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
        Log.d(TAG, "user reward " + quantity + currency);
        if (showToast) {
            Toast.makeText(context, quantity + currency, Toast.LENGTH_SHORT).show();
        }
    }

    public void trackEvent(String event, String value) {
        Log.d(TAG, "event " + event + " " + value);
    }
}
