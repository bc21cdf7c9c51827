// Stand-in for the IGAWorks Adpopcorn SDK (not served): looks up the app's resources by name and sets the SDK's asset images (igaw_ap_*.png).
package com.igaworks.adpopcorn.util;

import android.content.Context;
import android.widget.ImageView;

public class ResourceLocator {
    private ResourceLocator() {
    }

    /** The id of resource name of the given type in the app's package; 0 if there is none. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static void loadAsset(Context context, String assetName, ImageView view, boolean skipCache) {
        com.igaworks.adpopcorn.sdk.ResourceLocator.loadAssetImage(context, assetName, view, skipCache);
    }

    public static void loadAssetImage(Context context, String assetName, ImageView view, boolean skipCache) {
        com.igaworks.adpopcorn.sdk.ResourceLocator.loadAssetImage(context, assetName, view, skipCache);
    }

    public static void setAssetImage(Context context, String assetName, ImageView view, boolean skipCache) {
        com.igaworks.adpopcorn.sdk.ResourceLocator.loadAssetImage(context, assetName, view, skipCache);
    }
}
