// Stand-in for the IGAWorks Adpopcorn SDK (not served): the special-offer header of the offer wall (the offer-wall header row: flipper id 1 in row id 0, plus two campaigns).
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.content.Context;
import android.view.View;

import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.util.List;

public class SpecialOfferLayout extends OfferWallListView {

    /** width is the screen width the banner scales to; landscape lays the flipper beside two campaigns. */
    public SpecialOfferLayout(Context context, int width, boolean landscape, int itemType, AdpopcornConfig texts,
                              View.OnClickListener clickListener) {
        super(context, width, landscape, itemType, texts, clickListener);
    }

    /** Shows the first two campaigns beside the flipper. */
    public void setCampaigns(List<Campaign> campaigns, boolean reload) {
        updateCampaigns(campaigns, reload);
    }
}
