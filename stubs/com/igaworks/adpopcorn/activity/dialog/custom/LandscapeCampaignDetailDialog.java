// Stand-in for the IGAWorks Adpopcorn SDK (not served): a campaign's detail sheet in landscape (the campaign dialog, centred).
package com.igaworks.adpopcorn.activity.dialog.custom;

import android.content.Context;
import android.view.View;

import com.igaworks.adpopcorn.activity.campaign.CampaignDialog;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.model.Campaign;

public class LandscapeCampaignDetailDialog extends CampaignDialog {
    public LandscapeCampaignDetailDialog(Context context, int theme, Campaign campaign, AdpopcornConfig labels,
                                         View.OnClickListener participateListener, boolean centered, boolean disableImage) {
        super(context, theme, campaign, labels, participateListener, centered, disableImage);
    }
}
