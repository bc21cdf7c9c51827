// Stand-in for the IGAWorks Adpopcorn SDK (not served): the SDK user's settings, read from the SDK preferences and the app's manifest.
package com.igaworks.adpopcorn.sdk;

public class UserSettings {
    private final String appKey;
    private final String adid;
    private final String usn;
    private final boolean loadDeferred;
    private final boolean mediaBlocked;
    private final boolean userBlocked;
    private final boolean signRequired;

    public UserSettings(String appKey, String adid, String usn, boolean loadDeferred, boolean mediaBlocked,
                        boolean userBlocked, boolean signRequired) {
        this.appKey = appKey;
        this.adid = adid;
        this.usn = usn;
        this.loadDeferred = loadDeferred;
        this.mediaBlocked = mediaBlocked;
        this.userBlocked = userBlocked;
        this.signRequired = signRequired;
    }

    public String getAppKey() { return appKey; }
    public String getAdid() { return adid; }
    public String getUsn() { return usn; }
    public boolean isLoadDeferred() { return loadDeferred; }
    public boolean isMediaBlocked() { return mediaBlocked; }
    public boolean isUserBlocked() { return userBlocked; }
    public boolean isSignRequired() { return signRequired; }
}
