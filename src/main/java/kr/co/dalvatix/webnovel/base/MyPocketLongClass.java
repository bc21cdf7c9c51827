/*
 * Sends two multipart requests for a book identified by bid and reports each outcome to a listener
 * supplied by the caller. The first reads the user's own record. The second buys a list of items
 * with the given coupon and ruby totals. Each public method hands off to a private overload that
 * carries a retried flag. That overload parses the response text into a result object and picks a
 * success, failure or server-failure callback. A 401 code refreshes the token through
 * Util.postAuthToken and then replays the same request once, with retried set to true, so the
 * refresh-and-replay cycle cannot repeat.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.MyPocketInterface;
import kr.co.dalvatix.webnovel.data.MyPocketAllBuyResultData;
import kr.co.dalvatix.webnovel.data.MyPocketOwnResultData;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyPocketLongClass {

    /**
     * mContext is what Util.postAuthToken receives on a 401. mAppContext is taken from it in the
     * constructor and is used only to build the Retrofit service.
     */
    private Context mContext;
    private Context mAppContext;
    private Activity mActivity;
    private MyPocketInterface mMyPocketInterface;

    public MyPocketLongClass() {
    }

    /**
     * context must not be null, because its application context is read at once. The no-argument
     * constructor above leaves the service null, so requests need an instance created here.
     */
    public MyPocketLongClass(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mAppContext = mContext.getApplicationContext();
        mMyPocketInterface = (new Retrofit.Builder())
                .baseUrl(Util.getBaseAPIUrl(mAppContext))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(mAppContext, 90))
                .build().create(MyPocketInterface.class);

    }

    /**
     * Asks for page "1" with one row per page, so only the first own record is fetched. The
     * listener gets exactly one callback per request, unless a 401 starts a single retry.
     */
    public void getMyPocketOwn(String bid, onOwnEpisodeComlpetedListener comlpetedListener) {
        getMyPocketOwn(bid, comlpetedListener, false);
    }

    /**
     * retried is false for the caller's request and true only for the single replay made after a
     * token refresh. Every value goes out as a text/plain multipart part.
     */
    private void getMyPocketOwn(String bid, onOwnEpisodeComlpetedListener comlpetedListener, final boolean retried) {
        RequestBody RBbid = RequestBody.create(MediaType.parse("text/plain"), bid);
        RequestBody RBselectPage = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody RBitemRow = RequestBody.create(MediaType.parse("text/plain"), "1");
        Call<ResponseBody> result = mMyPocketInterface.getMyPocketOwn(RBbid, RBselectPage, RBitemRow);
        // enqueue runs the request in the background, so this method returns before any listener
        // method is called.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status goes straight to onFailure, and so does a successful response
                // whose text is empty. Only non-empty text is parsed.
                if (response.isSuccessful()) {
                    String jsonStr = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonStr)) {
                        comlpetedListener.onFailure();
                    } else {
                        MyPocketOwnResultData data = new MyPocketOwnResultData(UJson.createJsonObject(jsonStr));
                        // Success needs both a true status and a result. For example, a true
                        // status with a null result also fails the next check, because
                        // !data.isStatus() is false, so it is reported through onServerFailure.
                        if (data.isStatus() && data.getResult() != null) {
                            comlpetedListener.onComplete(data);
                        } else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
                            // Auth token expired: refresh it and retry the request
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The retry reuses the same arguments and listener. Another
                                    // 401 on the retry is reported as onServerFailure, so only
                                    // one retry is made.
                                    getMyPocketOwn(bid, comlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int i, onAuthTokenCompletedListener completedListener) {
                                    // Util passes back the attempt count. Up to five refresh
                                    // attempts are made before the failure is reported.
                                    if (i < 5) {
                                        Util.postAuthToken(mContext, i, completedListener);
                                    } else {
                                        comlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else {
                            comlpetedListener.onServerFailure(data);
                        }

                    }

                } else {
                    comlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors are reported as onFailure, with no token refresh or retry.
                comlpetedListener.onFailure();
            }
        });
    }

    public void getMyPocketAllBuy(String bid, List<String> item, String total_coupon, String total_ruby, onAllBuyComlpetedListener comlpetedListener) {
        getMyPocketAllBuy(bid, item, total_coupon, total_ruby, comlpetedListener, false);
    }

    /**
     * Each entry of item becomes its own form-data part named "item[]", in list order. For
     * example, item ["3","7"] yields two parts that are both named item[], and an empty list sends
     * none. All arguments are kept so the replay after a token refresh can send them again.
     */
    private void getMyPocketAllBuy(String bid, List<String> item, String total_coupon, String total_ruby, onAllBuyComlpetedListener comlpetedListener, final boolean retried) {
        RequestBody RBbid = RequestBody.create(MediaType.parse("text/plain"), bid);
        MultipartBody.Part[] items = new MultipartBody.Part[item.size()];
        for (int i = 0; i < item.size(); i++) {
            items[i] = MultipartBody.Part.createFormData("item[]", item.get(i));
        }
        RequestBody RBtotal_coupon = RequestBody.create(MediaType.parse("text/plain"), total_coupon);
        RequestBody RBtotal_ruby = RequestBody.create(MediaType.parse("text/plain"), total_ruby);
        Call<ResponseBody> result = mMyPocketInterface.getMyPocketAllBuy(RBbid, items, RBtotal_coupon, RBtotal_ruby);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonStr = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonStr)) {
                        comlpetedListener.onFailure();
                    } else {
                        MyPocketAllBuyResultData data = new MyPocketAllBuyResultData(UJson.createJsonObject(jsonStr));
                        // Unlike the own-record request, a true status alone counts as success
                        // here, and the result is not checked.
                        if (data.isStatus()) {
                            comlpetedListener.onComplete(data);
                        } else if (!retried && !data.isStatus() && data.getCode().equals("401")) {
                            // Auth token expired: refresh it and retry the request
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    getMyPocketAllBuy(bid, item, total_coupon, total_ruby, comlpetedListener, true);
                                }

                                // This is the same bounded refresh loop as in the own-record
                                // request. The count i handed back is passed to the next attempt,
                                // and once it reaches 5 the purchase is reported as onFailure.
                                @Override
                                public void onFailure(int i, onAuthTokenCompletedListener completedListener) {
                                    if (i < 5) {
                                        Util.postAuthToken(mContext, i, completedListener);
                                    } else {
                                        comlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!data.isStatus()) {
                            if (data.getMessage().equals("BUY_NOT_ENOUGH_MONEY")) {
                                comlpetedListener.onShortage();
                            } else {
                                comlpetedListener.onServerFailure(data);
                            }
                        } else {
                            comlpetedListener.onFailure();
                        }

                    }

                } else {
                    comlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                comlpetedListener.onFailure();
            }
        });
    }

    /**
     * onFailure covers transport errors, non-2xx responses, empty text and a token refresh that
     * gives up. onServerFailure covers parsed responses that are not a success.
     */
    public interface onOwnEpisodeComlpetedListener {
        void onComplete(MyPocketOwnResultData resultData);

        void onFailure();

        void onServerFailure(MyPocketOwnResultData data);
    }

    /**
     * onShortage carries no data and is chosen only by the BUY_NOT_ENOUGH_MONEY message. The other
     * two callbacks split the same way as in the own-record listener.
     */
    public interface onAllBuyComlpetedListener {
        void onComplete(MyPocketAllBuyResultData resultData);

        void onFailure();

        void onShortage();

        void onServerFailure(MyPocketAllBuyResultData data);
    }
}
