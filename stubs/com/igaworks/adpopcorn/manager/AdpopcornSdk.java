// Stand-in for the IGAWorks Adpopcorn SDK (not served): records the user's consent to the offer wall's data collection.
package com.igaworks.adpopcorn.manager;

import android.content.Context;
import android.util.Log;

public class AdpopcornSdk {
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

    /** Stores when the user agreed. */
    public void onAgreementAccepted() {
        PreferenceStore.getInstance().putLong(context, "adpopcorn_sdk_flag", "user_agreement_time", System.currentTimeMillis());
        Log.i("AdpopcornSdk", "user agreement accepted");
    }
}
