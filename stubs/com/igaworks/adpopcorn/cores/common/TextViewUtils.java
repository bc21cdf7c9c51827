// Stand-in for the IGAWorks Adpopcorn SDK (not served): styles a TextView, as TextStyler.applyStyle does.
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {
    private TextViewUtils() {
    }

    public static void applyText(TextView view, String text, int sizeDp, int color, Typeface typeface, int typefaceStyle,
                                 int maxLines, TextUtils.TruncateAt truncateAt, boolean bold) {
        TextStyler.applyStyle(view, text, sizeDp, color, typeface, typefaceStyle, maxLines, truncateAt, bold);
    }
}
