/*
 * A Runnable that opens MainPopupActivity with the given PopupData. It does nothing if the data,
 * the activity or the item list is missing, or if the first item's popup_key is empty. It also
 * skips the popup when Util.isCookieExist finds a cookie for that key, so that cookie can keep the
 * popup from showing.
 */
package kr.co.dalvatix.webnovel.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import kr.co.dalvatix.webnovel.activity.MainPopupActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.PopupData;
import kr.co.dalvatix.webnovel.data.PopupItemsData;
import kr.co.dalvatix.webnovel.util.Util;

public class MainPopupHandlerClass implements Runnable{

    private NativeBaseActivity mActivity;
    private Context mContext;
    private PopupData data;

    public MainPopupHandlerClass(){}

    public MainPopupHandlerClass(NativeBaseActivity mActivity, Context mContext, PopupData data) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public void run() {
        // Only the first item is checked. Its popup_key decides for the whole popup.
        if(data == null || mActivity == null || data.getItems() == null || data.getItems().size() <= 0
                || ((PopupItemsData) data.getItems().get(0)).getPopup_key() == null){
            return;
        }

        String popup_key = ((PopupItemsData) data.getItems().get(0)).getPopup_key();
        // TextUtils.isEmpty catches a key of zero length, which the null check above lets through.
        if(TextUtils.isEmpty(popup_key) || Util.isCookieExist(mContext, popup_key)){
            return;
        }

        Intent intent = new Intent(mActivity, MainPopupActivity.class);
        // The whole PopupData goes in as one extra, so PopupData must be Parcelable or
        // Serializable for putExtra to accept it.
        intent.putExtra("popupdata", data);
        mActivity.startActivity(intent);

    }
}
