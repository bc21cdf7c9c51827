/*
 * Handles a click on the offerwall's user-agreement control. A selected view records consent in
 * the preference store and asks the layout to show the offerwall. An unselected view opens a
 * prompt dialog, whose confirm button comes back through DialogConfirmListener. Any exception on
 * either path is caught and ignored.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.view.View;

import com.igaworks.adpopcorn.activity.campaign.dialog.ErrorDialog;
import com.igaworks.adpopcorn.manager.AdpopcornSdk;
import com.igaworks.adpopcorn.manager.PreferenceStore;

class AgreementClickListener implements View.OnClickListener {

    final OneStoreOfferWallLayout offerwall;

    /**
     * Passed unchanged to checkAndShowOfferwall, both here when the agreement is accepted and from
     * DialogConfirmListener after the prompt is confirmed.
     */
    final boolean showOnConfirm;

    @Override
    public void onClick(View v)
    {
        try
        {
            if (v != null && v.isSelected())
            {
                // agreement checked: remember the consent and continue to the offerwall
                offerwall.dismissCurrentDialog();
                PreferenceStore.getInstance().putBoolean(offerwall.hostContext, "adpopcorn_parameter", "check_user_agreement", true);
                offerwall.checkAndShowOfferwall(showOnConfirm);
                // The accepted callback fires only when an SDK instance exists for the host
                // context, and only after checkAndShowOfferwall has run.
                if (AdpopcornSdk.getInstance(offerwall.hostContext) != null)
                    AdpopcornSdk.getInstance(offerwall.hostContext).onAgreementAccepted();
            }
            else
            {
                // agreement not checked: show a dialog asking for it
                offerwall.dismissCurrentDialog();
                String strTitle = offerwall.stringTable.agreementTitle;
                String strDescription = offerwall.stringTable.agreementMessage;
                String strConfirm = offerwall.stringTable.confirmText;
                // The dialog is stored in currentDialog so a later dismissCurrentDialog closes it.
                // Its confirm listener holds this object, which is how it reaches the layout and
                // showOnConfirm.
                offerwall.currentDialog = new ErrorDialog(offerwall.hostContext, offerwall.dialogTheme, strTitle, strDescription, -1, strConfirm, new DialogConfirmListener(this), offerwall.isLandscape(offerwall.hostContext, false), false);
                offerwall.currentDialog.setCancelable(true);
                offerwall.currentDialog.show();
            }
        }
        catch (Exception e)
        {}
    }

    AgreementClickListener(OneStoreOfferWallLayout offerwalllayout, boolean showOnConfirm)
    {
        offerwall = offerwalllayout;
        this.showOnConfirm = showOnConfirm;
    }
}
