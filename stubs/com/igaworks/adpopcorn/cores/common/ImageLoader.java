// Stand-in for the IGAWorks Adpopcorn SDK (not served): loads campaign images through Glide 3 into a view (if its tag still names the URL) and/or a callback.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {
    private static Context sAppContext;

    private ImageLoader() {
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** Keeps the application context for later loads. */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets up the loader and lets paused requests run again. */
    public static void prepare(Context context) {
        init(context);
        Glide.with(sAppContext).resumeRequests();
    }

    /** Stops pending loads and frees the memory cache. */
    public static void release(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Glide.with(appContext).pauseRequests();
        Glide.get(appContext).clearMemory();
    }

    public static void load(Context context, String url, ImageView view, int width, int height, BitmapCallback callback) {
        loadImage(context, url, view, width, height, callback);
    }

    /**
     * Loads url at width x height px (0 = original size). The bitmap goes into view only while the
     * view's tag is still this url (or the view has no tag), then to callback; a failure hands
     * null to the callback.
     */
    public static void loadImage(Context context, final String url, final ImageView view, int width, int height, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onBitmapLoaded(null);
            return;
        }
        if (sAppContext == null) init(context);
        int w = width > 0 ? width : Target.SIZE_ORIGINAL;
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        Glide.with(sAppContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (view != null && (view.getTag() == null || url.equals(view.getTag()))) {
                    view.setImageBitmap(resource);
                }
                if (callback != null) callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) callback.onBitmapLoaded(null);
            }
        });
    }
}
