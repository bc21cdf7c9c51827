// Stand-in for the IGAWorks Adpopcorn SDK (not served): the offer wall's style table (colours, sizes in dp, flags, texts), with the host's ApStyleManager values taking precedence.
package com.igaworks.adpopcorn.style;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StyleManager {
    private static StyleManager sInstance;
    private static Table sTable;

    private final Map<String, Object> defaults = new HashMap<>();

    private StyleManager() {
        // top bar
        defaults.put("OFFERWALL_TITLE_TEXT", "오퍼월");
        defaults.put("TOP_BAR_HEIGHT", 56);
        defaults.put("TOP_BAR_BG_COLOR", "#3e3877");
        defaults.put("TOP_BAR_TEXT_COLOR", "#ffffff");
        defaults.put("TOP_BAR_TEXT_SIZE_DP", 17);
        defaults.put("TOP_BAR_TEXT_BOLD", true);
        defaults.put("TOP_BAR_BACK_BTN_RESOURCE_ID", -100);
        defaults.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(24, 24));
        defaults.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", false);
        // offer wall
        defaults.put("OFFERWALL_BG_COLOR", "#f7f7f8");
        defaults.put("OFFERWALL_THEME_COLOR", "#3e3877");
        defaults.put("OFFERWALL_TOP_PADDING", 0);
        defaults.put("OFFERWALL_LIST_ITEM_HEIGHT", 80);
        defaults.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);
        defaults.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 50);
        defaults.put("OFFERWALL_ONESTORE_MEDIA_MODE", true);
        defaults.put("SPECIAL_OFFER_BOTTOM_MARGIN_DP", 20);
        defaults.put("DISABLE_SPECIAL_OFFER", false);
        defaults.put("DISABLE_CAMPAIGN_BADGE", false);
        // bottom bar
        defaults.put("BOTTOM_BAR_HEIGHT", 40);
        defaults.put("BOTTOM_BAR_BG_COLOR", "#ffffff");
        defaults.put("BOTTOM_BAR_TEXT_COLOR", "#8c8c8c");
        defaults.put("BOTTOM_BAR_TEXT_SIZE_DP", 11);
        defaults.put("BOTTOM_BAR_TEXT_BOLD", false);
        defaults.put("BOTTOM_BAR_TEXT_DIVIDER_COLOR", "#dddddd");
        defaults.put("BOTTOM_BAR_ICON_COLOR", "#8c8c8c");
        defaults.put("DISABLE_BOTTOM_BAR_ICON", false);
        defaults.put("BOTTOM_BAR_IGAWORKS_LINK_TEXT", "IGAWorks");
        defaults.put("BOTTOM_BAR_IGAWORKS_LINK_TEXT_COLOR", "#8c8c8c");
        defaults.put("BOTTOM_BAR_CLICKABLE_IGAWORKS_LINK_TEXT", false);
        // campaign list
        defaults.put("CAMPAIGN_LIST_BG_COLOR", "#ffffff");
        defaults.put("CAMPAIGN_LIST_CORNER_ROUND_DP", 10);
        defaults.put("CAMPAIGN_LIST_DIVIDER_COLOR", "#eeeeee");
        defaults.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 20);
        defaults.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(56, 56));
        defaults.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", "#000000");
        defaults.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 14);
        defaults.put("CAMPAIGN_LIST_BADGE_SIZE", new APSize(60, 18));
        defaults.put("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP", 10);
        defaults.put("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE", new APSize(70, 18));
        defaults.put("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY", 40);
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP", 1);
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP", 3);
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR", "#ffffff");
        defaults.put("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR", "#eeeeee");
        defaults.put("COMING_SOON_LAYOUT_BG_COLOR", "#f7f7f8");
        defaults.put("COMING_SOON_BADGE_COLOR", "#ffffff");
        defaults.put("COMING_SOON_BADGE_LINE_COLOR", "#8c8c8c");
        defaults.put("COMING_SOON_BADGE_TEXT_COLOR", "#8c8c8c");
        defaults.put("COMING_SOON_BADGE_DESC_TEXT_COLOR", "#8c8c8c");
        defaults.put("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP", 11);
        // feed offer wall
        defaults.put("FEED_OFFERWALL_BTN_COLOR", "#4169e1");
        defaults.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", "#4169e1");
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID", -100);
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE", new APSize(20, 20));
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR", "#ffffff");
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR", "#ffe400");
        defaults.put("FEED_DETAIL_DIALOG_BTN_COLOR", "#3e3877");
        defaults.put("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR", "#4b469c");
        defaults.put("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR", "#ffffff");
        // dialogs
        defaults.put("DIALOG_BG_OPACITY", 60);
        defaults.put("DIALOG_DIVIDER_LR_PADDING", 15);
        defaults.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 5);
        defaults.put("COMMON_DIALOG_BTN_STROKE_DP", 1);
        defaults.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", "#3e3877");
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff");
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#3e3877");
        defaults.put("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG", false);
        defaults.put("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", "#ffffff");
        defaults.put("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR", "#ffffff");
        defaults.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", "#ffffff");
        defaults.put("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR", "#e5e5e5");
        defaults.put("CAMPAIGN_DIALOG_APP_ICON_SIZE", new APSize(56, 56));
        defaults.put("CAMPAIGN_DIALOG_BADGE_SIZE", new APSize(60, 20));
        defaults.put("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP", 11);
        defaults.put("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", "#000000");
        defaults.put("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP", 17);
        defaults.put("CAMPAIGN_DIALOG_DESC_TEXT_COLOR", "#8c8c8c");
        defaults.put("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE", new APSize(80, 20));
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP", 1);
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP", 3);
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP", 5);
        defaults.put("CAMPAIGN_DIALOG_BTN_STROKE_DP", 1);
        defaults.put("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION", false);
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE", new APSize(140, 45));
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#ffffff");
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 16);
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE", new APSize(140, 45));
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#3e3877");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 16);
        defaults.put("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID", -100);
        defaults.put("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR", "#ffffff");
        defaults.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", "#ffffff");
        // reward history
        defaults.put("REWARD_HISTORY_DIALOG_TOP_PADDING", 20);
        defaults.put("REWARD_HISTORY_DIALOG_LR_PADDING", 20);
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR", "#eeeeee");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", "#8c8c8c");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 12);
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", "#000000");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 12);
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", "#3e3877");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 12);
    }

    public static synchronized StyleManager getInstance() {
        if (sInstance == null) {
            sInstance = new StyleManager();
        }
        return sInstance;
    }

    /** The same table, answering colours as "#AARRGGBB" strings. */
    public static synchronized Table instance() {
        if (sTable == null) {
            sTable = new Table(getInstance());
        }
        return sTable;
    }

    /** The host's value (ApStyleManager) if set, else the default; unknown keys throw. */
    private Object value(String key) {
        Object custom = ApStyleManager.getCustomOfferwallStyle(key);
        if (custom != null) return custom;
        if (!defaults.containsKey(key)) throw new IllegalArgumentException("unknown style key " + key);
        return defaults.get(key);
    }

    /** A number, or a colour given as "#RRGGBB"/"#AARRGGBB" parsed to its int. */
    public int getInt(String key) {
        Object v = value(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        return Color.parseColor(v.toString());
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    public int getColor(String key) {
        return getInt(key);
    }

    /** A text; a colour stored as an int comes back as "#AARRGGBB". */
    public String getString(String key) {
        Object v = value(key);
        if (v instanceof Integer) return toColorString((Integer) v);
        return v.toString();
    }

    public boolean getBoolean(String key) {
        Object v = value(key);
        if (v instanceof Boolean) return (Boolean) v;
        return Boolean.parseBoolean(v.toString());
    }

    public APSize getSize(String key) {
        return (APSize) value(key);
    }

    public APSize getSizeValue(String key) {
        return getSize(key);
    }

    static String toColorString(int color) {
        return String.format(Locale.US, "#%08x", color);
    }

    /** The style table with colours as strings, for callers that parse them themselves. */
    public static class Table {
        private final StyleManager styles;

        Table(StyleManager styles) {
            this.styles = styles;
        }

        public String getColor(String key) {
            return toColorString(styles.getInt(key));
        }

        public int getInt(String key) {
            return styles.getInt(key);
        }

        public APSize getSize(String key) {
            return styles.getSize(key);
        }

        public boolean isEnabled(String key) {
            return styles.getBoolean(key);
        }
    }
}
