// Stand-in for the IGAWorks Adpopcorn SDK (not served): the SDK's SharedPreferences (one file per name), completed campaigns and pending rewards.
package com.igaworks.adpopcorn.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PreferenceStore {
    private static final String COMPLETED = "adpopcorn_completed_campaign_sp";
    private static final String PENDING = "adpopcorn_pending_reward_sp";
    private static final String PARAMETERS = "adpopcorn_parameter";
    /** How long a campaign completed on this device is kept out of the list. */
    private static final long COMPLETED_KEEP_MILLIS = 24L * 60 * 60 * 1000;

    private static PreferenceStore sInstance;

    protected PreferenceStore() {
    }

    public static synchronized PreferenceStore getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceStore();
        }
        return sInstance;
    }

    protected SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public void clearPreferences(Context context, String name) {
        prefs(context, name).edit().clear().apply();
    }

    /** The user parameters stored for the SDK (user id and the like), as a JSON object. */
    public JSONObject getUserParameter(Context context) {
        JSONObject params = new JSONObject();
        for (Map.Entry<String, ?> e : prefs(context, PARAMETERS).getAll().entrySet()) {
            try {
                params.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // keys are never null
            }
        }
        return params;
    }

    public void saveCompletedCampaign(Context context, String campaignKey) {
        prefs(context, COMPLETED).edit().putLong(campaignKey, System.currentTimeMillis()).apply();
    }

    public boolean isCompletedCampaign(Context context, String campaignKey) {
        return prefs(context, COMPLETED).contains(campaignKey);
    }

    /** Forgets completions older than a day; the server's list is the record for those. */
    public void resetCampaignCache(Context context) {
        SharedPreferences p = prefs(context, COMPLETED);
        SharedPreferences.Editor editor = p.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
            Object saved = e.getValue();
            if (!(saved instanceof Long) || now - (Long) saved > COMPLETED_KEEP_MILLIS) {
                editor.remove(e.getKey());
            }
        }
        editor.apply();
    }

    /** Keeps what is needed to claim an install reward later, under the app's package name. */
    public void savePendingReward(Context context, String packageName, String auth, String sign, String campaignKey) {
        try {
            JSONObject o = new JSONObject();
            o.put("auth", auth);
            o.put("sign", sign);
            o.put("campaign_key", campaignKey);
            prefs(context, PENDING).edit().putString(packageName, o.toString()).apply();
        } catch (JSONException ignored) {
            // put never fails for string values
        }
    }
}
