/*
 * Builds a transparent full-screen popup from the first item of PopupData only. The image is
 * loaded with Glide, and the popup shows itself from the load callback only if no cookie exists
 * for the item's popup key. Tapping the image opens the item's link. The hide button stores a
 * cookie for the item's expire_day days before closing. If the data has no items, no image is
 * loaded, so this code never shows the popup.
 */
package kr.co.dalvatix.webnovel.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatix.view.FullScreenDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.PopupData;
import kr.co.dalvatix.webnovel.data.PopupItemsData;
import kr.co.dalvatix.webnovel.util.Util;

public class MainPopup extends FullScreenDialog {

    private LinearLayout llClose;
    private ImageView ivImage;
    private LinearLayout llCookie;
    private TextView tvCookies;
    /**
     * Popup key of the first item. It stays empty when there are no items, and the hide button
     * then only closes the popup.
     */
    private String cookie_key = "";

    private PopupData popupData;

    private Context mContext;
    private NativeBaseActivity mActivity;

    public MainPopup(NativeBaseActivity activity, Context context, PopupData data) {
        super(context);
        setContentView(R.layout.popup_main);

        mContext = context;
        mActivity = activity;
        popupData = data;

        // Color 0 is fully transparent, so only the popup layout is visible over the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        initLayout();
    }

    private void initLayout() {
        llClose = (LinearLayout) findViewById(R.id.ll_popup_main_close);
        ivImage = (ImageView) findViewById(R.id.iv_popup_main_img);

        llCookie = (LinearLayout) findViewById(R.id.ll_popup_main_cookie);
        tvCookies = (TextView) findViewById(R.id.tv_popup_main_cookie);

        // Every use of get(0) below depends on this check, including the hide handler, which reads
        // item 0 only when cookie_key was set here.
        if (popupData != null && popupData.getItems() != null && popupData.getItems().size() > 0) {

            cookie_key = popupData.getItems().get(0).getPopup_key();
            if(!TextUtils.isEmpty(popupData.getItems().get(0).getExpire_day()))
                tvCookies.setText(popupData.getItems().get(0).getExpire_day() +"일간 보지않기");

            // Skips the load when the activity is finishing, so the popup is not shown for a
            // closing screen.
            if (!mActivity.isFinishing()) {
                Glide.with(mContext)
                        .load(popupData.getItems().get(0).getImage())
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a load error show() is never called, so the popup stays hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            // Show the popup only once the image is loaded and the user hasn't hidden it
                            if(!TextUtils.isEmpty(cookie_key)) {

                                if(!Util.isCookieExist(mContext, cookie_key))
                                    show();

                            } else if(TextUtils.isEmpty(cookie_key)){
                                show();
                            }

                            return false;
                        }
                    })
                    .into(ivImage);
            }

            // The item is kept in the view tag so the click handler reads the same first item.
            ivImage.setTag(popupData.getItems().get(0));
            ivImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupItemsData data = (PopupItemsData) v.getTag();

                    if (!TextUtils.isEmpty(data.getLink())) {
                        // The popup stays open after the link opens.
                        Util.loadLink(mActivity, mContext, data.getLink(), data.getTitle());
                    }
                }
            });
        }

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Hides the popup for the item's expire_day days. A value that is not a number, or an
        // empty one, falls back to the Util.setCookie overload without a day count.
        llCookie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!TextUtils.isEmpty(cookie_key)) {

                    if (!TextUtils.isEmpty(popupData.getItems().get(0).getExpire_day())) {
                        try {
                            Util.setCookie(mContext, cookie_key, Integer.parseInt(popupData.getItems().get(0).getExpire_day()));
                        } catch (NumberFormatException e) {
                            Util.setCookie(mContext, cookie_key);
                        }
                    } else {
                        Util.setCookie(mContext, cookie_key);
                    }
                }

                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
