// Stand-in for the IGAWorks Adpopcorn SDK (not served): releases a view tree's images, as ViewCleaner.clean does.
package com.igaworks.adpopcorn.cores.common;

import android.view.View;

public class ViewUtils {
    private ViewUtils() {
    }

    public static void releaseViews(View view) {
        ViewCleaner.clean(view);
    }
}
