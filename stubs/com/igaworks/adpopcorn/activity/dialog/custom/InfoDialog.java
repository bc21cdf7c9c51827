// Stand-in for the IGAWorks Adpopcorn SDK (not served): the offer wall's help: the FAQ note, the FAQ screen and the reward history.
package com.igaworks.adpopcorn.activity.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.activity.dialog.CommonDialogs;
import com.igaworks.adpopcorn.activity.dialog.FaqDialog;
import com.igaworks.adpopcorn.activity.dialog.RewardHistoryDialog;
import com.igaworks.adpopcorn.activity.layout.offerwall.OneStoreOfferWallLayout;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;

public class InfoDialog extends Dialog {

    /** The reward history lists feed titles when offerwall is a feed offer wall (type 2). */
    public InfoDialog(final Context context, final int theme, final boolean landscape, final AdpopcornConfig texts,
                      final boolean fullScreen, final OneStoreOfferWallLayout offerwall) {
        super(context, theme);
        if (fullScreen && getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final int historyListType = offerwall != null && offerwall.getOfferwallType() == 2 ? 2 : 0;
        final View.OnClickListener openHistory = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RewardHistoryDialog(context, theme, landscape, texts, fullScreen, historyListType).show();
            }
        };
        LinearLayout card = CommonDialogs.card(this, context, landscape);
        CommonDialogs.addTitle(card, texts.helpText);
        CommonDialogs.addMessage(card, texts.faqGuideMessage, -1);
        CommonDialogs.addMenuItem(card, texts.faqText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FaqDialog(context, theme, texts, openHistory).show();
            }
        });
        CommonDialogs.addMenuItem(card, texts.rewardHistoryTitle, openHistory);
        CommonDialogs.addButtons(card, null, null, texts.closeText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
