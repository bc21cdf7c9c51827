/*
 * Shows a full-screen splash, then, 500 ms later, posts an auth token through Util.postAuthToken.
 * If that call fails, it records the failure for isAuthFailed and closes. If it succeeds, the
 * splash closes right after a push-token request starts, so the rest of the flow runs once the
 * splash is gone. The push token is requested up to POST_COUNT times. It is then sent with device
 * and app details to MainHomeClass.postApp, whose reply may store config values and may show a
 * forced or optional update alert. When no update alert is needed, or the post fails, popupDismiss
 * runs and may show a one-time notice for old OS versions.
 */
package kr.co.dalvatix.webnovel.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalvatix.view.FullScreenDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.AppAPIData;
import kr.co.dalvatix.webnovel.data.ConfigData;
import kr.co.dalvatix.webnovel.data.VersionData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Not cancelable, so the splash stays up until the auth result arrives; the host activity asks
 * isAuthFailed after it closes.
 */
public class IntroDialog extends FullScreenDialog {

    /**
     * Sends the registration post in postApp; it is built once in the constructor from the same
     * activity and context.
     */
    private MainHomeClass mMainHomeClass;
    private Context mContext;
    private NativeBaseActivity mActivity;
    /**
     * Number of push-token requests made so far; setDefaultGCM adds one before each request and
     * compares it with POST_COUNT.
     */
    private int count = 0;
    /**
     * Becomes true only in the auth failure callback and is never reset.
     */
    private boolean isError = false;
    private long time;

    // Maximum number of attempts to obtain a non-empty push token
    private static final int POST_COUNT = 5;

    public IntroDialog(NativeBaseActivity activity, final Context context) {
        super(context);

        setContentView(R.layout.dialog_splash);

        ImageView ivDalvatix = (ImageView)findViewById(R.id.iv_dalvatix);
        Glide.with(context)
                .load(R.drawable.img_intro)
                .dontAnimate()
                .into(ivDalvatix);

        // Back press and outside touches cannot close the splash, so only the callbacks below end
        // it.
        setCancelable(false);

        mActivity = activity;
        mContext = context;
        mMainHomeClass = new MainHomeClass(mActivity, mContext);

        // The Handler is bound to the looper of the thread running the constructor, so init runs
        // on that thread after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        },500);
    }

    /**
     * Both outcomes close the splash; only success goes on to register for push.
     */
    private void init(){
        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
            @Override
            public void onComplete() {
                // setDefaultGCM only starts an asynchronous token request, so dismiss runs before
                // any token or server reply arrives.
                setDefaultGCM();
                dismiss();
            }

            @Override
            public void onFailure(int error, onAuthTokenCompletedListener listener) {
                isError = true;
                dismiss();
            }
        });
    }

    /**
     * True only when the auth token post reported failure; it stays false on success and while the
     * request is still pending.
     */
    public boolean isAuthFailed(){
        return isError;
    }

    /**
     * Requests the push token and retries while it comes back empty. For example, count becomes 1
     * on the first call, and empty tokens trigger calls 2 to 5. On call 5, count is not below 5,
     * so postApp runs with the empty token. A failed request posts an empty token at once. If no
     * FirebaseApp is initialized, nothing is requested and postApp is never called.
     */
    private void setDefaultGCM() {
        try{
            if(mContext != null){
                count = count + 1;
                // FirebaseMessaging.getInstance would throw without an initialized default app, so
                // this check guards the request.
                if (!FirebaseApp.getApps(mContext).isEmpty()) {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String resId) {
                                    if(TextUtils.isEmpty(resId)) {
                                        if(count < POST_COUNT) {
                                            setDefaultGCM();
                                        } else {
                                            postApp(resId);
                                        }
                                    } else {
                                        postApp(resId);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    e.printStackTrace();
                                    postApp("");
                                }
                            });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports device id, OS API level, app version name, push token and member number to the
     * server. A successful reply then decides which alert, if any, follows.
     */
    private void postApp(final String str_reg_id) {

        // Used as the version name when the package lookup throws NameNotFoundException.
        String versionName = "0";

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mMainHomeClass.postApp(Util.getDevicesUUID(mContext),
                "android",
                Integer.toString(Build.VERSION.SDK_INT),
                "bl",
                "google",
                versionName,
                str_reg_id,
                Util.getMB_NO(mContext),
                new MainHomeClass.onPostAppComlpetedListener() {

                    @Override
                    public void onComplete(AppAPIData data) {

                        // Only a reply with status true and a non-null result is acted on;
                        // otherwise no branch below runs.
                        if (data != null && data.isStatus() && data.getResult() != null) {

                            // The token just sent and the send time in whole seconds since the
                            // epoch are stored only after the server accepted them.
                            UPreferences.setString(mContext, "pref_push_token_id", str_reg_id);
                            UPreferences.setInt(mContext, "pref_push_send_time", (int) (System.currentTimeMillis() / 1000));

                            ConfigData configData = data.getResult().getConfig();

                            if (configData != null) {
                                if (!TextUtils.isEmpty(configData.getBaseUrl()))
                                    Util.setBaseWebviewUrl(mContext, data.getResult().getConfig().getBaseUrl());

                                // The API token key is stored only when it is exactly 32
                                // characters long; any other length leaves the old stored key in
                                // place.
                                if (!TextUtils.isEmpty(configData.getApiTokenKey()) && configData.getApiTokenKey().length() == 32) {
                                    UPreferences.setString(mContext, "pref_enc_key", configData.getApiTokenKey());
                                }
                            }

                            if (data.getResult().getVersion() != null) {

                                VersionData versionData = data.getResult().getVersion();

                                if (!TextUtils.isEmpty(versionData.getLast_version())) {

                                    // Dots are stripped and the remaining digits are compared as
                                    // the integers Util.getInteger returns. For example, server
                                    // "2.0.1" becomes "201" and app "2.0.0" becomes "200", so an
                                    // update is offered.
                                    if (Util.getInteger(versionData.getLast_version().replace(".", "")) > Util.getInteger(Util.getAPIAppVersion(mContext).replace(".", ""))) {

                                        // A forced update gives no way to keep using the app: both
                                        // buttons finish the activity.
                                        if (versionData.is_update_force()) {

                                            final List<ViewerAlertArray> viewer_alert_array = new ArrayList<ViewerAlertArray>();
                                            final List<ViewerAlertButtonArray> button_list = new ArrayList<ViewerAlertButtonArray>();

                                            ViewerAlertButtonArray data1 = new ViewerAlertButtonArray();
                                            data1.setBtn_type("0");
                                            data1.setMsg("종료하기");
                                            button_list.add(data1);

                                            ViewerAlertButtonArray data2 = new ViewerAlertButtonArray();
                                            data2.setBtn_type("1");
                                            data2.setMsg("업데이트");
                                            button_list.add(data2);

                                            ViewerAlertArray data3 = new ViewerAlertArray();
                                            data3.setAlert_type("alert");
                                            data3.setTitle("알림");
                                            if (!TextUtils.isEmpty(versionData.getUpdate_force_message())) {
                                                data3.setText(versionData.getUpdate_force_message());
                                            } else {
                                                data3.setText("현재 버전은 지원하지 않습니다. 최신버전으로 업데이트 해주세요.");
                                            }
                                            data3.setBtn_list(button_list);
                                            viewer_alert_array.add(data3);

                                            new AlertClass(mContext, mActivity, viewer_alert_array, new AlertClass.AlertButtonListener() {

                                                @Override
                                                public void onClickListener(int idx, List<ViewerAlertButtonArray> data) {

                                                    // Button type "0" only closes the app; type "1" also
                                                    // opens the store page through goUpdate.
                                                    if (data.get(idx).getBtn_type().equals("0")) {
                                                        mActivity.finish();
                                                        dismiss();

                                                    } else if (data.get(idx).getBtn_type().equals("1")) {
                                                        mActivity.finish();
                                                        goUpdate();
                                                        dismiss();
                                                    }
                                                }
                                            });

                                        } else {
                                            // An optional update lets type "0" close only the
                                            // splash, so the app keeps running.
                                            if (versionData.is_update()) {

                                                final List<ViewerAlertArray> viewer_alert_array = new ArrayList<ViewerAlertArray>();
                                                final List<ViewerAlertButtonArray> button_list = new ArrayList<ViewerAlertButtonArray>();

                                                ViewerAlertButtonArray data1 = new ViewerAlertButtonArray();
                                                data1.setBtn_type("0");
                                                data1.setMsg("나중에");
                                                button_list.add(data1);

                                                ViewerAlertButtonArray data2 = new ViewerAlertButtonArray();
                                                data2.setBtn_type("1");
                                                data2.setMsg("업데이트");
                                                button_list.add(data2);

                                                ViewerAlertArray data3 = new ViewerAlertArray();
                                                data3.setAlert_type("alert");
                                                data3.setTitle("알림");

                                                if (!TextUtils.isEmpty(versionData.getUpdate_message())) {
                                                    data3.setText(versionData.getUpdate_message());
                                                } else {
                                                    data3.setText("업데이트가 있습니다. 최신버전으로 업데이트 해주세요.");
                                                }
                                                data3.setBtn_list(button_list);
                                                viewer_alert_array.add(data3);

                                                new AlertClass(mContext, mActivity, viewer_alert_array, new AlertClass.AlertButtonListener() {

                                                    @Override
                                                    public void onClickListener(int idx, List<ViewerAlertButtonArray> data) {

                                                        if (data.get(idx).getBtn_type().equals("0")) {
                                                            dismiss();

                                                        } else if (data.get(idx).getBtn_type().equals("1")) {
                                                            goUpdate();
                                                            dismiss();
                                                        }
                                                    }
                                                });

                                            } else {
                                                // The server's version is newer, but neither update
                                                // flag is set, so the flow goes on as if no update
                                                // existed.
                                                popupDismiss();
                                            }
                                        }
                                    } else {
                                        popupDismiss();
                                    }
                                } else {
                                    popupDismiss();
                                }
                            } else {
                                popupDismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        popupDismiss();
                    }
                });
    }

    /**
     * Opens the store page for the package id written in the Uri; nothing opens if no app
     * can handle a market: URI.
     */
    private void goUpdate() {
        final Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
        marketLaunch.setData(Uri.parse("market://details?id=kr.co.dalvatix.webnovel.bl"));
        try {
            mActivity.startActivity(marketLaunch);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end of the flow when no update alert is shown. It closes the splash and then, only on
     * API levels below 14, shows a notice until the user opts out.
     */
    private void popupDismiss() {

        dismiss();

        // The stored flag suppresses the old-OS notice on later launches.
        boolean isLowVersionPopup = UPreferences.getBoolean(mContext, "pref_low_version_popup", false);

        if (Build.VERSION.SDK_INT < 14 && !isLowVersionPopup) {

            String string = "중요! 공지사항";

            new AlertClass(mContext, mActivity, 3, Util.getUserTwoDialog(string, "구글정책으로 OS버전 <font color='#C62125'><big>4.0.0</big></font>미만은 11월이후 업데이트를 지원하지 않습니다." +
                    "\n\n※ 귀하의 단말기 OS버전은 " + "<font color='#C62125'><big>" + Build.VERSION.RELEASE + "</big></font>" + "으로 해당됩니다. 참고하시기 바랍니다.", "다시안보기", "확인"), new AlertClass.AlertButtonListener() {

                @Override
                public void onClickListener(int idx, List<ViewerAlertButtonArray> data) {

                    // Only a button whose type is "0" stores the opt-out flag; any other button
                    // just closes the notice.
                    if (data.get(idx).getBtn_type().equals("0")) {
                        UPreferences.setBoolean(mContext, "pref_low_version_popup", true);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
