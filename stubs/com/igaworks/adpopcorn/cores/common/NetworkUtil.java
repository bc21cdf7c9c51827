// Stand-in for the IGAWorks Adpopcorn SDK (not served): connectivity checks and the request sign.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", another type's name in lower case, or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
        return info.getTypeName().toLowerCase(java.util.Locale.US);
    }

    /** The sign of a campaign's auth token: HMAC-SHA256 keyed with the campaign key. */
    public static String makeSign(String campaignKey, String auth) {
        try {
            return HmacUtil.sign(campaignKey, auth);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
