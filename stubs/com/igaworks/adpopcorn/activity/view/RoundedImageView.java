// Stand-in for the IGAWorks Adpopcorn SDK (not served): an ImageView clipped to rounded corners (radius in px).
package com.igaworks.adpopcorn.activity.view;

import android.content.Context;

public class RoundedImageView extends com.igaworks.adpopcorn.activity.widget.ColorImageView {
    public RoundedImageView(Context context, int cornerRadiusPx) {
        super(context, cornerRadiusPx);
    }
}
