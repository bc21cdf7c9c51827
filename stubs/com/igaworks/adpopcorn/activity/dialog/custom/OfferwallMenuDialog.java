// Stand-in for the IGAWorks Adpopcorn SDK (not served): the offer wall's menu (help, reward history, close).
package com.igaworks.adpopcorn.activity.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.activity.dialog.CommonDialogs;
import com.igaworks.adpopcorn.activity.dialog.RewardHistoryDialog;
import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;

public class OfferwallMenuDialog extends Dialog {

    /** helpListener runs when "help" is picked (after the menu closes). */
    public OfferwallMenuDialog(final Context context, final int theme, final AdpopcornConfig texts, final View.OnClickListener helpListener) {
        super(context, theme);
        LinearLayout card = CommonDialogs.card(this, context, false);
        CommonDialogs.addMenuItem(card, texts.helpText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (helpListener != null) helpListener.onClick(view);
            }
        });
        CommonDialogs.addMenuItem(card, texts.rewardHistoryTitle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                new RewardHistoryDialog(context, theme, false, texts, false, 0).show();
            }
        });
        CommonDialogs.addButtons(card, null, null, texts.closeText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
