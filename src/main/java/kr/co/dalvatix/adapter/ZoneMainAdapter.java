/*
 * Reuses MainAdapter and only fixes its arguments: there is no tab-click listener, and the
 * category is either the zone-home one or an empty one, chosen by isMain.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;

import java.util.List;

import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.ZoneMainData;

/**
 * RecyclerView adapter for the zone home (FragmentZoneMain) and for the genre and promotion pages
 * (FragmentGenre, FragmentPromotion): the rows and section views of MainAdapter, without a tab-click
 * listener (type_t02 arrives here already rewritten to type_t04 by FragmentZoneMain, and is drawn
 * as a CardFrameView like other unlisted types).
 */
public class ZoneMainAdapter extends MainAdapter {
    // Analytics category of the zone home, the same as FragmentZoneMain's.
    private static final String CATEGORY = "ZONE_HOME";

    /**
     * isMain is true for the zone home: its ranking slides start on the home tab, its first type02
     * list opens on the home tab, and clicks on its cards are logged under the zone-home category.
     * The genre and promotion pages pass false.
     */
    public ZoneMainAdapter(NativeBaseActivity mActivity, Context context, List<ZoneMainData> arrData, boolean isMain) {
        // The listener passed up is null. With isMain false the category is empty, so under
        // MainAdapter's rule card clicks are not logged.
        super(mActivity, context, arrData, isMain, isMain ? CATEGORY : "", null);
    }
}
