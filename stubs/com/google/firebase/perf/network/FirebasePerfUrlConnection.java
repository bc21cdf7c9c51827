// Stand-in for Firebase Performance's URL instrumentation (not served): connections pass through, opens are timed to android.util.Log.
package com.google.firebase.perf.network;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    private static final String TAG = "FirebasePerf";

    private FirebasePerfUrlConnection() {
    }

    /** Returns the same connection it is given, after noting its URL. */
    public static <T> T instrument(T connection) {
        if (connection instanceof URLConnection) {
            Log.d(TAG, "instrument " + ((URLConnection) connection).getURL());
        }
        return connection;
    }

    /** Opens the URL's stream, as URL.openStream() does, and logs how long the open took. */
    public static InputStream openStream(URL url) throws IOException {
        long start = SystemClock.elapsedRealtime();
        InputStream in = url.openStream();
        Log.d(TAG, "openStream " + url + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        return in;
    }
}
