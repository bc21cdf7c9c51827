// Stand-in for the IGAWorks Adpopcorn SDK (not served): the list's rounded ImageView (the same view as activity.widget.ColorImageView).
package com.igaworks.adpopcorn.activity.view;

import android.content.Context;

public class ColorImageView extends com.igaworks.adpopcorn.activity.widget.ColorImageView {
    public ColorImageView(Context context, int cornerRadiusPx) {
        super(context, cornerRadiusPx);
    }
}
