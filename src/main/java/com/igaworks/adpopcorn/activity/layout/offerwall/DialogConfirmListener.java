/*
 * Confirm-button handler for the agreement prompt. It closes the dialog and requests the offerwall
 * through the layout and showOnConfirm held by the AgreementClickListener that created it. It does
 * not record consent.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {

    final AgreementClickListener agreementListener;

    @Override
    public void onClick(View view)
    {
        agreementListener.offerwall.dismissCurrentDialog();
        agreementListener.offerwall.checkAndShowOfferwall(agreementListener.showOnConfirm);
    }

    DialogConfirmListener(AgreementClickListener agreementclicklistener)
    {
        agreementListener = agreementclicklistener;
    }
}
