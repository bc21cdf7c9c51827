// Stand-in for the IGAWorks Adpopcorn SDK (not served): lets go of the images of a view tree when a screen closes.
package com.igaworks.adpopcorn.cores.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class ViewCleaner {
    private ViewCleaner() {
    }

    /** Clears every ImageView's image and detaches background drawables in the tree; the views stay. */
    public static void clean(View view) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clean(group.getChildAt(i));
            }
        }
    }

    public static void recycle(View view) {
        clean(view);
    }

    public static void recycleViews(View view) {
        clean(view);
    }

    /** Cleans the tree, then removes the children of every group (except adapter views). */
    public static void unbindViews(View view) {
        clean(view);
        removeChildren(view);
    }

    private static void removeChildren(View view) {
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                removeChildren(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }
}
