// Stand-in for the IGAWorks Adpopcorn SDK (not served): a host-supplied list row layout; 0 ids mean the SDK's own row is used.
package com.igaworks.adpopcorn.style;

public class APCustomOfferwallLayout {
    /** Row layout resource; 0 uses the SDK's generated row. */
    public static int layoutResId = 0;
    /** Row height in px for the custom layout. */
    public static int height = -2;
    public static int backgroundLayoutResId = 0;
    public static int campaignIconIvResId = 0;
    public static int videoIconIvResId = 0;
    public static int titleTvResId = 0;
    public static int scheduleTvResId = 0;
    public static int rewardTvResId = 0;
    public static int badgeIconIvResId = 0;
    public static int partiTypeTvResId = 0;
    public static int conditionTvResId = 0;
    /** Whether the special offer area shows when a custom layout is used. */
    public static boolean specialOfferVisibility = true;

    private APCustomOfferwallLayout() {
    }
}
