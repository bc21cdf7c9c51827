// Stand-in for the IGAWorks Adpopcorn SDK (not served): works out the app's signing-certificate digest; with no SDK server it is recorded in the SDK preferences and the log.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.igaworks.adpopcorn.sdk.PreferenceStore;

import java.security.MessageDigest;

public class SignReporter {
    private static final String TAG = "SignReporter";

    private SignReporter() {
    }

    public static void sendSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                Log.w(TAG, "no signing certificate");
                return;
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Signature signature : info.signatures) {
                md.update(signature.toByteArray());
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            PreferenceStore.getInstance().putString(context, "adpopcorn_sdk_flag", "app_sign", sb.toString());
            Log.d(TAG, "sign " + sb);
        } catch (Exception e) {
            Log.w(TAG, "sign not available", e);
        }
    }
}
