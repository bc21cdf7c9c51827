// Stand-in for Firebase Cloud Messaging (not served): the push token is made on this device and kept in SharedPreferences; no server is asked.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    private static FirebaseMessaging sInstance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** The messaging instance of the default FirebaseApp, which must exist (see FirebaseApp.getApps). */
    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The device's token: made once from this device's ANDROID_ID and a random UUID, then kept
     * in SharedPreferences, so the same token comes back until the app data is cleared.
     */
    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String instance = UUID.randomUUID().toString().replace("-", "");
            token = TextUtils.isEmpty(androidId) ? instance : androidId + ":" + instance;
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        // The returned task is always already complete, unlike the SDK, whose task can finish
        // later.
        return Tasks.forResult(token);
    }
}
