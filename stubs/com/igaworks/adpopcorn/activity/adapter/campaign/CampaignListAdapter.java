// Stand-in for the IGAWorks Adpopcorn SDK (not served): the offer wall's campaign list adapter (the SDK's campaign list rows), with release().
package com.igaworks.adpopcorn.activity.adapter.campaign;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.util.List;

public class CampaignListAdapter extends com.igaworks.adpopcorn.activity.campaignlist.CampaignListAdapter {
    public CampaignListAdapter(Context context, List<Campaign> campaigns, AdpopcornConfig labels, boolean compactView,
                               int displayType, int listType, boolean highlightRewards) {
        super(context, campaigns, labels, compactView, displayType, listType, highlightRewards);
    }

    /** Frees the rows' images when the offer wall closes. */
    public void release() {
        recycleViews();
    }
}
