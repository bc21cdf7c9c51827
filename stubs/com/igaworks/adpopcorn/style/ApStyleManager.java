// Stand-in for the IGAWorks Adpopcorn SDK (not served): keeps the custom style of the offer wall.
package com.igaworks.adpopcorn.style;

import java.util.HashMap;
import java.util.Map;

public class ApStyleManager {
    private static final Map<String, Object> sCustomStyle = new HashMap<>();

    private ApStyleManager() {
    }

    /** Merges the given keys (e.g. TOP_BAR_TEXT_COLOR, OFFERWALL_TITLE_TEXT) into the offer wall's style. */
    public static void setCustomOfferwallStyle(Map<String, Object> style) {
        if (style != null) {
            sCustomStyle.putAll(style);
        }
    }

    public static Object getCustomOfferwallStyle(String key) {
        return sCustomStyle.get(key);
    }
}
