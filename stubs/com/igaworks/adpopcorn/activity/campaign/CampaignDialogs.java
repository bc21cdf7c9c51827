// Stand-in for the IGAWorks Adpopcorn SDK (not served): the campaign screens' loading and message dialogs (the common offer-wall dialogs).
package com.igaworks.adpopcorn.activity.campaign;

import android.content.Context;
import android.view.View;

import com.igaworks.adpopcorn.activity.dialog.CommonDialogs;

public class CampaignDialogs {
    private CampaignDialogs() {
    }

    public static int getLoadingDialogStyle(Context context) {
        return CommonDialogs.getDialogTheme(context);
    }

    public static class LoadingDialog extends CommonDialogs.LoadingDialog {
        public LoadingDialog(Context context, int theme) {
            super(context, theme);
        }
    }

    public static class ErrorDialog extends CommonDialogs.ErrorDialog {
        public ErrorDialog(Context context, int theme, String title, String message, int messageMaxLines, String negativeText,
                           View.OnClickListener negativeListener, String positiveText, View.OnClickListener positiveListener,
                           boolean landscape) {
            super(context, theme, title, message, messageMaxLines, negativeText, negativeListener, positiveText, positiveListener, landscape);
        }
    }
}
