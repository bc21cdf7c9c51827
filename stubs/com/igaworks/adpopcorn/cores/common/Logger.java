// Stand-in for the IGAWorks Adpopcorn SDK (not served): SDK logging to android.util.Log at the given priority (3 debug, 4 info, ...).
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void debug(Context context, String tag, String message, int priority) {
        Log.println(priority, tag, message);
    }

    public static void info(Context context, String tag, String message, int priority) {
        Log.println(Math.max(priority, Log.INFO), tag, message);
    }
}
