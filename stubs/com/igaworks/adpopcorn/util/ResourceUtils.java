// Stand-in for the IGAWorks Adpopcorn SDK (not served): looks up the app's resources by name.
package com.igaworks.adpopcorn.util;

import android.content.Context;

public class ResourceUtils {
    private ResourceUtils() {
    }

    /** The id of resource name of the given type in the app's package; 0 if there is none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
