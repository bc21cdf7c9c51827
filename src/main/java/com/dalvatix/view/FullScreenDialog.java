/*
 * Builds the dialog with a fixed theme in the constructor and widens its window once the dialog is
 * created. Subclasses that override onCreate must call super to keep the full-size window.
 */
package com.dalvatix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import kr.co.dalvatix.webnovel.R;

/**
 * Dialog without a title that covers the whole screen (theme FullScreenDialogTheme). Callers and
 * subclasses set the content view right after construction and may make the window background
 * transparent so the layout draws its own backdrop.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context, R.style.FullScreenDialogTheme);
        // Requested in the constructor because window features must be set before any content view
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면 전체 크기로
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
