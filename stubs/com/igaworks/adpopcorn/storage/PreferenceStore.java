// Stand-in for the IGAWorks Adpopcorn SDK (not served): the SDK's SharedPreferences, as com.igaworks.adpopcorn.sdk.PreferenceStore.
package com.igaworks.adpopcorn.storage;

public class PreferenceStore extends com.igaworks.adpopcorn.sdk.PreferenceStore {
    private static PreferenceStore sInstance;

    protected PreferenceStore() {
    }

    public static synchronized PreferenceStore getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceStore();
        }
        return sInstance;
    }
}
