/*
 * Sends the app's EPUB requests (sub-book list, purchase list, full list, own book list, single
 * buy, history, update and bulk buy) through one Retrofit interface, and turns each reply into a
 * typed result object for a listener given per call. Each public method starts a private overload
 * with retried set to false. That overload enqueues the call, reads the body with Util.getZipText,
 * parses it with UJson and the matching result class, and picks a callback from the parsed status,
 * code and message. All requests share the interface built in the constructor and the Context used
 * for token refresh.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.EpubInterface;
import kr.co.dalvatix.webnovel.data.MyPocketBookResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubBuyAllResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubBuyResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubOwnResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubUpdateResultData;
import kr.co.dalvatix.webnovel.data.MyPocketHistoryBookResultData;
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

/**
 * Wraps the EPUB endpoints of the server. Every call is asynchronous, and each result goes to a
 * listener that gets exactly one callback per attempt. A 401 reply triggers a token refresh and
 * then repeats the same request once with the same arguments.
 */
public class EpubClass {

    /**
     * The caller's Context. It gives the API base URL in the constructor, and every token refresh
     * through Util.postAuthToken uses it.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * The application Context taken from mContext. It is handed to Util.getHeader, so the HTTP
     * client gets the application context rather than the caller's.
     */
    private Context mAppContext;

    /**
     * The Retrofit proxy that every request method enqueues on. It is set only by the two-argument
     * constructor, so an instance from the no-argument constructor has no interface to send
     * requests with.
     */
    private EpubInterface mEpubInterface;

    public EpubClass(){}

    public EpubClass(Activity mActivity, Context mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        // This must be set before the builder below, because Util.getHeader reads it.
        mAppContext = mContext.getApplicationContext();

        // The base URL comes from Util.getEpubApi. The endpoints used here return a raw
        // ResponseBody, so replies are read by hand through Util.getZipText and UJson rather than
        // through the Gson converter.
        mEpubInterface = new Retrofit.Builder()
                .baseUrl(Util.getEpubApi(mContext))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(mAppContext))
                .build()
                .create(EpubInterface.class);
    }

    /**
     * getEpubSubBookList and getEpubAllBookList both use this listener. onComplete gets data whose
     * status is true and whose result is non-null. onFailure carries no detail, so empty bodies,
     * HTTP errors, network errors and refused statuses all look the same to the caller.
     */
    public interface onEpubSubBookListener {
        void onComplete(MyPocketEpubResultData data);

        void onFailure();
    }

    /**
     * Starts the first attempt. The caller cannot set the retried flag.
     */
    public void getEpubSubBookList(final String bid, final String last_date, final onEpubSubBookListener onListener) {
        getEpubSubBookList(bid, last_date, onListener, false);
    }

    /**
     * retried is true only on the attempt made after a token refresh. It is the only thing that
     * stops the 401 branch from refreshing again.
     */
    private void getEpubSubBookList(final String bid, final String last_date, final onEpubSubBookListener onListener, final boolean retried) {
         // No callback executor is set on the builder, so on Android Retrofit runs these callbacks
         // on the main thread.
         mEpubInterface.getEpubSubBookList(bid, last_date).enqueue(new Callback<ResponseBody>() {
             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                 // isSuccessful is true only for HTTP 2xx. A plain HTTP 401 status goes to the
                 // else branch and fails at once; only a "401" code inside a 2xx JSON body leads
                 // to a refresh.
                 if (response.isSuccessful()) {
                     // Util.getZipText turns the body into text. TextUtils.isEmpty treats both
                     // null and zero length as empty, and either one ends in onFailure before any
                     // parsing.
                     String data = Util.getZipText(response);

                     if (TextUtils.isEmpty(data)) {
                         onListener.onFailure();
                         return;
                     }

                     JSONObject jsonObject = UJson.createJsonObject(data);
                     final MyPocketEpubResultData mData = new MyPocketEpubResultData(jsonObject);

                     // Both conditions are needed. A reply with status true but no result skips
                     // the 401 branch, because that branch needs status false, and it ends in the
                     // onFailure below.
                     if (mData.isStatus() && mData.getResult() != null) {
                         onListener.onComplete(mData);
                         return;
                     }

                     // The code is compared as the string "401", not as a number.
                     if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                                 // The refresh starts with a count of 0. Util.postAuthToken
                                 // reports back through this anonymous listener.
                                 Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                     @Override
                                     public void onComplete() {
                                         // This repeats the whole request once. Another 401 on the
                                         // repeat ends in onFailure.
                                         getEpubSubBookList(bid, last_date, onListener, true);
                                     }

                                     // The count and listener that Util reports are passed
                                     // straight back to Util.postAuthToken, so the loop ends only
                                     // when Util reports a count of 5 or more.
                                     @Override
                                     public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                         // When Retry reaches 5, refreshing stops and the listener
                                         // gets onFailure.
                                         if (Retry < 5) {
                                             Util.postAuthToken(mContext, Retry, mListener);
                                         } else {
                                             onListener.onFailure();
                                         }
                                     }
                                 });

                         // The listener gets no callback yet. The outcome comes from the repeated
                         // request or the failed refresh.
                         return;
                     }

                     // This is reached for status false with a code other than "401", and for a
                     // second "401" on the retried attempt.
                     onListener.onFailure();

                 } else {
                     onListener.onFailure();
                 }
             }

             @Override
             public void onFailure(Call<ResponseBody> call, Throwable t) {
                 // Retrofit calls this when the request cannot be sent or its response cannot be
                 // read, so no reply was parsed.
                 onListener.onFailure();
             }
         });
    }

    /**
     * Compared with onEpubSubBookListener, this adds onAlert. onAlert gets the parsed data when
     * the server refuses the request and gives message text the caller can show.
     */
    public interface onEpubBuyListListener {
        void onComplete(MyPocketEpubOwnResultData data);

        void onFailure();

        void onAlert(MyPocketEpubOwnResultData data);
    }

    /**
     * Fetches the purchase list for one bid, starting with retried false.
     */
    public void getEpubBuyList(final String bid, final onEpubBuyListListener onListener) {
        getEpubBuyList(bid, onListener, false);
    }

    /**
     * The steps are the same as in getEpubSubBookList, with one more outcome, onAlert, for
     * refusals that carry message text.
     */
    private void getEpubBuyList(final String bid, final onEpubBuyListListener onListener, final boolean retried) {
        mEpubInterface.getEpubBuyList(bid).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketEpubOwnResultData mData = new MyPocketEpubOwnResultData(jsonObject);

                    // As with the list calls, success needs a non-null result as well as a true
                    // status.
                    if (mData.isStatus() && mData.getResult() != null) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat passes true, so a second "401" can no longer refresh.
                                // It goes on to the onAlert or onFailure checks below.
                                getEpubBuyList(bid, onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });
                        // Returning here keeps the onAlert check below from running on the first
                        // attempt.
                        return;
                    }

                    // This check runs only after the 401 check. A 401 with message text is
                    // therefore refreshed and retried once; only a 401 on the retry reaches it.
                    if (!mData.isStatus() && !TextUtils.isEmpty(mData.getMessage_text())) {
                        onListener.onAlert(mData);
                        return;
                    }

                    // Example: status false, code "500" and empty message text end here. Status
                    // true with a null result also ends here.
                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }

    /**
     * Handled exactly like getEpubSubBookList, with the same listener and the same result type,
     * but it calls the all-books endpoint.
     */
    public void getEpubAllBookList(final String bid, final String last_date, final onEpubSubBookListener onListener) {
        getEpubAllBookList(bid, last_date, onListener, false);
    }

    /**
     * The retry passes the same bid and last_date again, so the repeat asks for the same data as
     * the first attempt.
     */
    private void getEpubAllBookList(final String bid, final String last_date, final onEpubSubBookListener onListener, final boolean retried) {
        mEpubInterface.getEpubAllBookList(bid, last_date).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketEpubResultData mData = new MyPocketEpubResultData(jsonObject);

                    if (mData.isStatus() && mData.getResult() != null) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // On this repeat retried is true, so a further "401" falls through
                                // to onFailure.
                                getEpubAllBookList(bid, last_date, onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });

                        return;
                    }

                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }

    /**
     * Used only by getEpubMyBookList. onComplete gets MyPocketBookResultData with a non-null
     * result.
     */
    public interface onEpubBookSyncListener {
        void onComplete(MyPocketBookResultData data);

        void onFailure();
    }

    /**
     * Unlike the other list calls, it takes no bid, only last_date.
     */
    public void getEpubMyBookList(final String last_date, final onEpubBookSyncListener onListener) {
        getEpubMyBookList(last_date, onListener, false);
    }

    private void getEpubMyBookList(final String last_date, final onEpubBookSyncListener onListener, final boolean retried) {
        mEpubInterface.getEpubMyBookList(last_date).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketBookResultData mData = new MyPocketBookResultData(jsonObject);

                    // Success needs a true status and a non-null result. A true status with a null
                    // result ends in onFailure.
                    if (mData.isStatus() && mData.getResult() != null) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // Makes the same request again with the same last_date, marked as
                                // retried.
                                getEpubMyBookList(last_date, onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });

                        return;
                    }

                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }

    /**
     * onShortage is separate from onFailure. It fires when the server's message is
     * "BUY_NOT_ENOUGH_MONEY", so the caller can tell a lack of funds apart from other refusals.
     */
    public interface onEpubBuyListener {
        void onComplete(MyPocketEpubBuyResultData data);

        void onFailure();

        void onShortage();
    }

    /**
     * Buys the item with the given epid, starting with retried false.
     */
    public void getEpubBuy(final String epid, final onEpubBuyListener onListener) {
        getEpubBuy(epid, onListener, false);
    }

    private void getEpubBuy(final String epid, final onEpubBuyListener onListener, final boolean retried) {
        mEpubInterface.getEpubBuy(epid).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketEpubBuyResultData mData = new MyPocketEpubBuyResultData(jsonObject);

                    // Unlike the list calls, only the status is checked. The result field of the
                    // data is not checked before onComplete.
                    if (mData.isStatus()) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The purchase request is sent again with the same epid after a
                                // successful refresh.
                                getEpubBuy(epid, onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });

                        return;
                    }

                    // This check runs after the 401 branch. A refused first attempt with code
                    // "401" is refreshed and retried, and only a refusal that is not a first 401
                    // is checked for this message.
                    if (mData.getMessage().equals("BUY_NOT_ENOUGH_MONEY")) {
                        onListener.onShortage();
                        return;
                    }

                    // Refusals with any other message end here. Example: status false, code "400"
                    // and message "ERROR" give onFailure.
                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }

    /**
     * onComplete gets the parsed history data. Any other outcome gives onFailure with no detail.
     */
    public interface onEpubHistoryListener {
        void onComplete(MyPocketHistoryBookResultData data);

        void onFailure();
    }

    /**
     * Takes no request arguments. It starts the first attempt with retried false.
     */
    public void getEpubHistory(final onEpubHistoryListener onListener) {
        getEpubHistory(onListener, false);
    }

    private void getEpubHistory(final onEpubHistoryListener onListener, final boolean retried) {
        mEpubInterface.getEpubHistory().enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketHistoryBookResultData mData = new MyPocketHistoryBookResultData(jsonObject);

                    // Only the status decides success. The result inside the data is not checked
                    // here.
                    if (mData.isStatus()) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The history call is repeated once after the refresh.
                                getEpubHistory(onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });

                        return;
                    }

                    // Reached for status false with a code other than "401", or for a "401" on the
                    // retried attempt.
                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }

    /**
     * onServerFailure gets the parsed data for any refused status that is not refreshed, so the
     * caller can read the server's code and message. onFailure covers empty bodies and transport
     * errors.
     */
    public interface onEpubUpdateListener {
        void onComplete(MyPocketEpubUpdateResultData data);

        void onFailure();

        void onServerFailure(MyPocketEpubUpdateResultData data);
    }

    /**
     * mode and item are held by the anonymous callbacks, so a retry sends them again.
     */
    public void getEpubUpdate(final String mode, final List<String> item, final onEpubUpdateListener onListener) {
        getEpubUpdate(mode, item, onListener, false);
    }

    private void getEpubUpdate(final String mode, final List<String> item, final onEpubUpdateListener onListener, final boolean retried) {
        // mode is sent as a text/plain multipart body.
        RequestBody mModeBody = RequestBody.create(MediaType.parse("text/plain"), mode);

        // Each string in item becomes its own form part named "item[]". Example: ["a","b"] gives
        // two parts; an empty list gives an empty array, so no item parts are sent.
        MultipartBody.Part[] mPartFile = new MultipartBody.Part[item.size()];
        for (int i = 0; i < item.size(); i++) {
            mPartFile[i] = MultipartBody.Part.createFormData("item[]", item.get(i));
        }

        // The parts are built again on every attempt, because building happens in this overload
        // before enqueue.
        mEpubInterface.getEpubUpdate(mModeBody, mPartFile).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketEpubUpdateResultData mData = new MyPocketEpubUpdateResultData(jsonObject);

                    if (mData.isStatus()) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The retry reads the same List object again, so it sends whatever
                                // the list holds at that moment.
                                getEpubUpdate(mode, item, onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });

                        return;
                    }

                    // Every failed status other than a first 401 ends here, so the onFailure call below
                    // runs only for empty bodies and network or HTTP errors.
                    if(!mData.isStatus()){
                        onListener.onServerFailure(mData);
                        return;
                    }

                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }

    /**
     * The same three-way split as onEpubUpdateListener, for the bulk purchase.
     */
    public interface onEpubBuyAllListener {
        void onComplete(MyPocketEpubBuyAllResultData data);

        void onFailure();

        void onServerFailure(MyPocketEpubBuyAllResultData data);
    }

    /**
     * coupon and ruby are each sent as a text/plain part, and item becomes the repeated parts.
     */
    public void getEpubBuyAll(final String coupon, final String ruby, final List<String> item, final onEpubBuyAllListener onListener) {
        getEpubBuyAll(coupon, ruby, item, onListener, false);
    }

    private void getEpubBuyAll(final String coupon, final String ruby, final List<String> item, final onEpubBuyAllListener onListener, final boolean retried) {
        // RequestBody.create with text/plain turns each string into a plain text part.
        RequestBody mCouponBody = RequestBody.create(MediaType.parse("text/plain"), coupon);
        RequestBody mRubyBody = RequestBody.create(MediaType.parse("text/plain"), ruby);

        // Each item is sent as a form part named "items[]", not "item[]" as in getEpubUpdate.
        MultipartBody.Part[] mPartFile = new MultipartBody.Part[item.size()];
        for (int i = 0; i < item.size(); i++) {
            mPartFile[i] = MultipartBody.Part.createFormData("items[]", item.get(i));
        }

        // The coupon and ruby bodies and the item parts are passed to the interface in that order.
        mEpubInterface.getEpubBuyAll(mCouponBody, mRubyBody, mPartFile).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String data = Util.getZipText(response);

                    if (TextUtils.isEmpty(data)) {
                        onListener.onFailure();
                        return;
                    }

                    JSONObject jsonObject = UJson.createJsonObject(data);
                    final MyPocketEpubBuyAllResultData mData = new MyPocketEpubBuyAllResultData(jsonObject);

                    if (mData.isStatus()) {
                        onListener.onComplete(mData);
                        return;
                    }

                    if (!mData.isStatus() && mData.getCode().equals("401") && !retried) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The same coupon, ruby and list are used to build the repeated
                                // bulk-buy request.
                                getEpubBuyAll(coupon, ruby, item, onListener, true);
                            }

                            @Override
                            public void onFailure(int Retry, onAuthTokenCompletedListener mListener) {
                                if (Retry < 5) {
                                    Util.postAuthToken(mContext, Retry, mListener);
                                } else {
                                    onListener.onFailure();
                                }
                            }
                        });

                        return;
                    }

                    // As in getEpubUpdate, any failed status that is not a first 401 goes to
                    // onServerFailure with the parsed data.
                    if(!mData.isStatus()){
                        onListener.onServerFailure(mData);
                        return;
                    }

                    onListener.onFailure();

                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onListener.onFailure();
            }
        });
    }
}
