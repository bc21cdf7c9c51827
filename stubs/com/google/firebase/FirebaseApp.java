// Stand-in for Firebase core (not served): the default FirebaseApp, holding the application context.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final List<FirebaseApp> sApps = new ArrayList<>();

    private final String name;
    private final Context applicationContext;

    private FirebaseApp(String name, Context applicationContext) {
        this.name = name;
        this.applicationContext = applicationContext;
    }

    /**
     * The apps initialised in this process. The real SDK creates the default app at process start
     * (its init provider); here it is created from the given context the first time it is asked for.
     */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (sApps) {
            if (sApps.isEmpty() && context != null) {
                initializeApp(context);
            }
            return new ArrayList<>(sApps);
        }
    }

    /** Creates the default app once; later calls return the existing one. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (sApps) {
            for (FirebaseApp app : sApps) {
                if (DEFAULT_APP_NAME.equals(app.name)) {
                    return app;
                }
            }
            // No FirebaseOptions are read, so this never returns null, unlike the SDK, which
            // returns null when its resources lack the needed values.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            FirebaseApp app = new FirebaseApp(DEFAULT_APP_NAME, appContext);
            sApps.add(app);
            Log.i(TAG, "Default FirebaseApp initialized");
            return app;
        }
    }

    /** The default app; like the SDK, it throws when no app has been initialised yet. */
    public static FirebaseApp getInstance() {
        synchronized (sApps) {
            for (FirebaseApp app : sApps) {
                if (DEFAULT_APP_NAME.equals(app.name)) {
                    return app;
                }
            }
        }
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }
}
