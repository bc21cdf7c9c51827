// Stand-in for the IGAWorks Adpopcorn SDK (not served): a message with one button (the common offer-wall message dialog).
package com.igaworks.adpopcorn.activity.campaign.dialog;

import android.content.Context;
import android.view.View;

import com.igaworks.adpopcorn.activity.dialog.CommonDialogs;

public class ErrorDialog extends CommonDialogs.ErrorDialog {
    public ErrorDialog(Context context, int theme, String title, String message, int messageMaxLines, String confirmText,
                       View.OnClickListener confirmListener, boolean landscape, boolean fullScreen) {
        super(context, theme, title, message, messageMaxLines, confirmText, confirmListener, landscape, fullScreen);
    }
}
