/*
 * Wraps a ProgressDialog so callers can show, hide and query it even when no dialog has been
 * built. The four-argument constructor builds the dialog at once from the activity, message and
 * cancel flag. The no-argument constructor leaves it unbuilt, so show does nothing and isShowing
 * reports false.
 */
package kr.co.dalvatix.webnovel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ProgressAlertClass{

    private ProgressDialog mDialog;
    private Activity mActivity;
    private Context mContext;
    private String mMessage;
    private boolean mCancelable;

    public ProgressAlertClass() {

    }

    public ProgressAlertClass(Activity mActivity, Context mContext,String message, boolean cancelable) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        this.mMessage = message;
        this.mCancelable = cancelable;
        init();
    }

    /**
     * The dialog is built from mActivity rather than mContext and reuses the stored message and
     * cancel flag, so setCancelable can rebuild it with the same settings.
     */
    private void init(){
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(mMessage);
        mDialog.setCancelable(mCancelable);
    }

    public void show(){
        if(mDialog != null)
        mDialog.show();
    }

    public void dismiss(){
        Util.dismiss(mDialog);
    }

    public void setCancelable(boolean cancelable){
        this.mCancelable = cancelable;
        if(mDialog != null){
            mDialog.setCancelable(mCancelable);
        }else if(mActivity != null){
            // The dialog is only built when an activity is available; with the no-argument
            // constructor mDialog stays null.
            init();
        }
    }

    public boolean isShowing(){
        if(mDialog == null) {
            return false;
        }else{
            return mDialog.isShowing();
        }
    }

}
