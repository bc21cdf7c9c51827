// Stand-in for the IGAWorks Adpopcorn SDK (not served): the SDK's images, read from the app's assets (igaw_ap_*.png) and kept in memory.
package com.igaworks.adpopcorn.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceLocator {
    private static final String TAG = "ResourceLocator";
    private static final Map<String, Bitmap> sCache = new HashMap<>();

    private ResourceLocator() {
    }

    /**
     * Sets the asset image on the view; skipCache reads the file again instead of the kept copy.
     * A missing asset leaves the view as it is.
     */
    public static void loadAssetImage(Context context, String assetName, ImageView view, boolean skipCache) {
        Bitmap bitmap = getAssetBitmap(context, assetName, skipCache);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static void loadImage(Context context, String assetName, ImageView view, boolean skipCache) {
        loadAssetImage(context, assetName, view, skipCache);
    }

    public static Bitmap getAssetBitmap(Context context, String assetName, boolean skipCache) {
        synchronized (sCache) {
            Bitmap bitmap = skipCache ? null : sCache.get(assetName);
            if (bitmap != null) return bitmap;
            InputStream in = null;
            try {
                in = context.getAssets().open(assetName);
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) sCache.put(assetName, bitmap);
                return bitmap;
            } catch (IOException e) {
                Log.w(TAG, "asset not found: " + assetName);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // nothing left to release
                    }
                }
            }
        }
    }

    /** Forgets the kept images. */
    public static void clear() {
        synchronized (sCache) {
            sCache.clear();
        }
    }
}
