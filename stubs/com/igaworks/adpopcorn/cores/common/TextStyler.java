// Stand-in for the IGAWorks Adpopcorn SDK (not served): styles a TextView (text, size in dp, colour, typeface, lines) and names/colours the participation types.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class TextStyler {
    private TextStyler() {
    }

    /**
     * Sets text, size (dp) and colour; the typeface is the given one, or the config's font family,
     * or the default, in typefaceStyle (plus bold if asked); maxLines above 0 limits the lines and
     * ellipsizes with truncateAt.
     */
    public static void applyStyle(TextView view, String text, int sizeDp, int color, Typeface typeface, int typefaceStyle,
                                  int maxLines, TextUtils.TruncateAt truncateAt, boolean bold) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(color);
        Typeface base = typeface;
        if (base == null) {
            String family = AdpopcornConfig.getInstance().fontFamily;
            base = TextUtils.isEmpty(family) ? Typeface.DEFAULT : Typeface.create(family, Typeface.NORMAL);
        }
        int style = typefaceStyle & Typeface.BOLD_ITALIC;
        view.setTypeface(base, bold ? (style | Typeface.BOLD) : style);
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
            view.setEllipsize(truncateAt);
        }
    }

    public static void apply(TextView view, String text, int sizeDp, int color, Typeface typeface, int typefaceStyle,
                             int maxLines, TextUtils.TruncateAt truncateAt, boolean bold) {
        applyStyle(view, text, sizeDp, color, typeface, typefaceStyle, maxLines, truncateAt, bold);
    }

    public static void setStyledText(TextView view, String text, int sizeDp, int color, Typeface typeface, int typefaceStyle,
                                     int maxLines, TextUtils.TruncateAt truncateAt, boolean bold) {
        applyStyle(view, text, sizeDp, color, typeface, typefaceStyle, maxLines, truncateAt, bold);
    }

    public static void setTextStyle(TextView view, String text, int sizeDp, int color, Typeface typeface, int typefaceStyle,
                                    int maxLines, TextUtils.TruncateAt truncateAt, boolean bold) {
        applyStyle(view, text, sizeDp, color, typeface, typefaceStyle, maxLines, truncateAt, bold);
    }

    /** Whether some app on the device opens adpopcorn:// links. */
    public static boolean canUseCustomScheme(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("adpopcorn://check"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the view is shown and at least part of it is on screen. */
    public static boolean isVisibleOnScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The colour as "#AARRGGBB" with its alpha replaced by alphaPercent (0-100). */
    public static String toColorStringWithAlpha(int color, int alphaPercent) {
        int alpha = Math.max(0, Math.min(255, Math.round(alphaPercent * 255 / 100f)));
        return String.format(Locale.US, "#%02x%06x", alpha, color & 0xffffff);
    }

    private static final int GROUP_INSTALL = 0;
    private static final int GROUP_EXECUTE = 1;
    private static final int GROUP_VIDEO = 2;
    private static final int GROUP_ACTION = 3;
    private static final int GROUP_JOIN = 4;
    private static final int GROUP_OTHER = 5;

    /** Participation type codes grouped as the offer wall's tabs group them. */
    private static int group(int type) {
        switch (type) {
            case 1: case 6: case 7: case 23:
                return GROUP_INSTALL;
            case 2: case 10: case 18: case 25: case 30:
                return GROUP_EXECUTE;
            case 16: case 26: case 27:
                return GROUP_VIDEO;
            case 28: case 31: case 32: case 33: case 34: case 36: case 37:
                return GROUP_ACTION;
            case 29: case 35:
                return GROUP_JOIN;
            default:
                return GROUP_OTHER;
        }
    }

    public static String getPartiTypeLabel(AdpopcornConfig labels, int type) {
        switch (group(type)) {
            case GROUP_INSTALL: return labels.installTypeLabel;
            case GROUP_EXECUTE: return labels.executeTypeLabel;
            case GROUP_VIDEO: return labels.videoTypeLabel;
            case GROUP_ACTION: return labels.actionTypeLabel;
            case GROUP_JOIN: return labels.joinTypeLabel;
            default: return labels.defaultTypeLabel;
        }
    }

    public static String getBadgeText(AdpopcornConfig labels, int type) {
        return getPartiTypeLabel(labels, type);
    }

    public static int getBadgeColor(int type) {
        switch (group(type)) {
            case GROUP_INSTALL: return Color.parseColor("#3e3877");
            case GROUP_EXECUTE: return Color.parseColor("#27ae60");
            case GROUP_VIDEO: return Color.parseColor("#e74c3c");
            case GROUP_ACTION: return Color.parseColor("#4169e1");
            case GROUP_JOIN: return Color.parseColor("#f39c12");
            default: return Color.parseColor("#8c8c8c");
        }
    }

    public static int getBadgeBackgroundColor(int type) {
        return getBadgeColor(type);
    }

    public static int getBadgeTextColor(int type) {
        return Color.WHITE;
    }
}
