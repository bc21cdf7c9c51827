// Stand-in for the IGAWorks Adpopcorn SDK (not served): the SDK's SharedPreferences, as com.igaworks.adpopcorn.sdk.PreferenceStore.
package com.igaworks.adpopcorn.util;

public class SdkPreferences extends com.igaworks.adpopcorn.sdk.PreferenceStore {
    private static SdkPreferences sInstance;

    protected SdkPreferences() {
    }

    public static synchronized SdkPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new SdkPreferences();
        }
        return sInstance;
    }
}
