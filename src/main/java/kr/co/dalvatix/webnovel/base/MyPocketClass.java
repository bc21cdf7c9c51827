/*
 * Sends each MyPocket request through a Retrofit interface and hands the parsed JSON reply to a
 * listener the caller supplies. Every public method forwards to a private twin with retried set to
 * false. The twin builds text/plain or multipart parts and enqueues the call. Its onResponse
 * decodes the body with Util.getZipText, parses it with UJson and picks one listener callback from
 * the status, result, code and message fields. The only shared state is the Retrofit interface and
 * the contexts set by the two-argument constructor, which must run before any request. A reply
 * whose JSON code is "401" drives Util.postAuthToken, and on success the private twin is called
 * again with retried set to true.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.MyPocketInterface;
import kr.co.dalvatix.webnovel.data.MyPocketBookResultData;
import kr.co.dalvatix.webnovel.data.MyPocketDeviceListResultData;
import kr.co.dalvatix.webnovel.data.MyPocketDeviceRegDelResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeViewResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEventResultData;
import kr.co.dalvatix.webnovel.data.MyPocketHistoryBookResultData;
import kr.co.dalvatix.webnovel.data.MyPocketHistoryEpisodeResultData;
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
 * Client for the MyPocket endpoints. Each method queues one asynchronous request and reports the
 * outcome through its own listener. A response of code "401" renews the auth token and sends the
 * same request again once. The caller then hears only the result of that repeat, never of the
 * first 401 response itself; a 401 on the repeat is handled like other server failures.
 */
public class MyPocketClass {
    /**
     * Context handed to Util.postAuthToken whenever a token must be renewed; the Retrofit setup
     * reads mAppContext instead.
     */
    private Context mContext;
    /**
     * Application context taken from the constructor's context and used only for the base URL and
     * the HTTP client.
     */
    private Context mAppContext;
    private Activity mActivity;
    /**
     * Retrofit-generated proxy that every request method calls; it stays null unless the
     * two-argument constructor ran.
     */
    private MyPocketInterface mMyPocketInterface;

    /**
     * Leaves every field null, so an instance made here has no interface to send through; the
     * request methods need the two-argument constructor.
     */
    public MyPocketClass() {

    }

    /**
     * Builds the Retrofit interface once per instance, taking the base URL and OkHttp client from
     * Util. Every call returns a raw ResponseBody, which Retrofit passes through as is, so each
     * handler decodes the body itself with Util.getZipText.
     */
    public MyPocketClass(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mAppContext = context.getApplicationContext();
        mMyPocketInterface = new Retrofit.Builder()
                .baseUrl(Util.getBaseAPIUrl(mAppContext))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(mAppContext))
                .build().create(MyPocketInterface.class);
    }

    /**
     * Starts the book request as a first attempt and returns at once. The listener hears back
     * later on Retrofit's callback thread, which on Android is the main thread by default.
     */
    public void getMyPocketBook(String last_date, onBookSyncComlpetedListener onComlpetedListener) {
        getMyPocketBook(last_date, onComlpetedListener, false);
    }

    /**
     * retried is false on the caller's attempt and true only on the repeat queued after a token
     * renewal; that flag is what stops a second 401 from renewing again.
     */
    private void getMyPocketBook(String last_date, onBookSyncComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_tab, parameter_sort_type, parameter_last_date;
        // The fields go out as text/plain parts. Only last_date comes from the caller; tab and
        // sort type are fixed at "1" for every call.
        parameter_tab = RequestBody.create(MediaType.parse("text/plain"), "1");
        parameter_sort_type = RequestBody.create(MediaType.parse("text/plain"), "1");
        parameter_last_date = RequestBody.create(MediaType.parse("text/plain"), last_date);

        // A new Call is built on every pass, including the repeat, because a Retrofit Call can be
        // enqueued only once.
        mMyPocketInterface.getMyPocketBook(parameter_tab, parameter_sort_type, parameter_last_date).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful holds only for HTTP 200 to 299. Any other HTTP status, including an
                // HTTP 401, skips the JSON checks and goes straight to onFailure. The renewal
                // below therefore reacts only to a "401" code inside the JSON body.
                if (response.isSuccessful()) {
                    // TextUtils.isEmpty is true for both null and "", so either result from
                    // getZipText counts as a failure before any parsing is tried.
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketBookResultData oMyPocketBookResultData = new MyPocketBookResultData(UJson.createJsonObject(jsonOutput));
                        // A reply is accepted only when status is true and a result object is
                        // present. Status true with a null result cannot enter the 401 branch,
                        // which needs status false. It falls through to the message checks and,
                        // failing those, to onFailure.
                        if (oMyPocketBookResultData.isStatus() && oMyPocketBookResultData.getResult() != null) {
                            onComlpetedListener.onComplete(oMyPocketBookResultData);
                        } else if (!retried && !oMyPocketBookResultData.isStatus() && oMyPocketBookResultData.getCode().equals("401")) {
                            // Renewal starts at count 0 with one listener object that is reused
                            // for the whole loop. Because the && above short-circuits, getCode is
                            // not read at all once retried is true.
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat reuses the original last_date and listener and
                                    // passes retried as true, so a 401 on it cannot start another
                                    // renewal.
                                    getMyPocketBook(last_date, onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    // The count postAuthToken hands back is passed straight into
                                    // the next attempt together with this same listener. A later
                                    // success therefore still reaches onComplete above and repeats
                                    // the request. How the count changes between attempts is
                                    // decided inside postAuthToken.
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        // Once the count reaches 5, failure is reported instead
                                        // of sending the request again.
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (oMyPocketBookResultData.getMessage().equals("DEVICE_HAVE_MAX")) {
                            // Reached when status is false and the code is not a first "401", or
                            // when status is true but the result is null; the message text alone
                            // then picks the callback.
                            onComlpetedListener.onMaxDevice();
                        } else if (oMyPocketBookResultData.getMessage().equals("MEMBER_DONT_USE")) {
                            // The messages are compared exactly and case-sensitively; any message
                            // other than these two ends in onFailure.
                            onComlpetedListener.onDontUse();
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors, a cancelled call, or an exception while building the request or
                // reading the reply all land here. Each is reported as a plain failure with no
                // detail passed on.
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Follows the book request step for step, adding bid and sending sort type "2" instead of "1".
     */
    public void getMyPocketEpisode(String last_date, String bid, onEpisodeSyncComlpetedListener onComlpetedListener) {
        getMyPocketEpisode(last_date, bid, onComlpetedListener, false);
    }

    private void getMyPocketEpisode(String last_date, String bid, onEpisodeSyncComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_tab, parameter_sort_type, parameter_last_date, parameter_bid;
        parameter_tab = RequestBody.create(MediaType.parse("text/plain"), "1");
        parameter_sort_type = RequestBody.create(MediaType.parse("text/plain"), "2");
        parameter_last_date = RequestBody.create(MediaType.parse("text/plain"), last_date);
        // bid becomes its own text/plain part beside the three fields shared with the book
        // request.
        parameter_bid = RequestBody.create(MediaType.parse("text/plain"), bid);

        mMyPocketInterface.getMyPocketEpisode(parameter_tab, parameter_sort_type, parameter_last_date, parameter_bid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketEpisodeResultData oMyPocketEpisodeResultData = new MyPocketEpisodeResultData(UJson.createJsonObject(jsonOutput));
                        // The acceptance rule matches the book request: status true and a non-null
                        // result.
                        if (oMyPocketEpisodeResultData.isStatus() && oMyPocketEpisodeResultData.getResult() != null) {
                            onComlpetedListener.onComplete(oMyPocketEpisodeResultData);
                        } else if (!retried && !oMyPocketEpisodeResultData.isStatus() && oMyPocketEpisodeResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // Repeats with the same last_date, bid and listener, now
                                    // marked as retried.
                                    getMyPocketEpisode(last_date, bid, onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    // Runs the same renewal loop as the book request: the returned
                                    // count and listener are fed back in until renewal succeeds or
                                    // the count reaches 5.
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (oMyPocketEpisodeResultData.getMessage().equals("DEVICE_HAVE_MAX")) {
                            // As in the book request, this branch also catches status-true replies
                            // with no result, so a message can select onMaxDevice or onDontUse
                            // even then.
                            onComlpetedListener.onMaxDevice();
                        } else if (oMyPocketEpisodeResultData.getMessage().equals("MEMBER_DONT_USE")) {
                            onComlpetedListener.onDontUse();
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * All three values are passed through as given. Unlike the sync requests, no fixed fields are
     * added.
     */
    public void getMyPocketEpisodeView(String bid, String cid, String free_own, onEpisodeViewComlpetedListener onComlpetedListener) {
        getMyPocketEpisodeView(bid, cid, free_own, onComlpetedListener, false);
    }

    private void getMyPocketEpisodeView(String bid, String cid, String free_own, onEpisodeViewComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_bid, parameter_cid, parameter_free_own;
        parameter_bid = RequestBody.create(MediaType.parse("text/plain"), bid);
        parameter_cid = RequestBody.create(MediaType.parse("text/plain"), cid);
        parameter_free_own = RequestBody.create(MediaType.parse("text/plain"), free_own);

        mMyPocketInterface.getMyPocketEpisodeView(parameter_bid, parameter_cid, parameter_free_own).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketEpisodeViewResultData oMyPocketEpisodeViewResultData = new MyPocketEpisodeViewResultData(UJson.createJsonObject(jsonOutput));
                        // Success needs status true and a result present, the same rule as the two
                        // sync requests.
                        if (oMyPocketEpisodeViewResultData.isStatus() && oMyPocketEpisodeViewResultData.getResult() != null) {
                            onComlpetedListener.onComplete(oMyPocketEpisodeViewResultData);
                        } else if (!retried && !oMyPocketEpisodeViewResultData.isStatus() && oMyPocketEpisodeViewResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat resends the same bid, cid and free_own values.
                                    getMyPocketEpisodeView(bid, cid, free_own, onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (oMyPocketEpisodeViewResultData.getMessage().equals("BUY_NOT_ENOUGH_MONEY")) {
                            // Only the exact message BUY_NOT_ENOUGH_MONEY gets its own callback
                            // here. The DEVICE_HAVE_MAX and MEMBER_DONT_USE messages get no
                            // special handling in this request and end in onFailure.
                            onComlpetedListener.onShortage();
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Sends one bid with a list of cid values. The listener has only onComplete and onFailure, so
     * every other outcome, a renewal that gives up included, is reported as onFailure.
     */
    public void getMyPocketEpisodeViewSync(String bid, List<String> cid_list, onEpisodeViewSyncComlpetedListener onComlpetedListener) {
        getMyPocketEpisodeViewSync(bid, cid_list, onComlpetedListener, false);
    }

    private void getMyPocketEpisodeViewSync(String bid, List<String> cid_list, onEpisodeViewSyncComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_bid;
        parameter_bid = RequestBody.create(MediaType.parse("text/plain"), bid);

        // Builds one multipart part per cid, each named item[] and kept in list order. For
        // cid_list ["10","11"] the array holds two parts, both named item[]. An empty list sends
        // none.
        MultipartBody.Part[] parameter_cid = new MultipartBody.Part[cid_list.size()];
        for (int i = 0; i < cid_list.size(); i++) {
            parameter_cid[i] = MultipartBody.Part.createFormData("item[]", cid_list.get(i));
        }

        mMyPocketInterface.getMyPocketEpisodeViewSync(parameter_bid, parameter_cid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        // The reply is parsed into the same result type as the single-episode view
                        // request and passed on whole.
                        MyPocketEpisodeViewResultData oMyPocketEpisodeViewResultData = new MyPocketEpisodeViewResultData(UJson.createJsonObject(jsonOutput));
                        if (oMyPocketEpisodeViewResultData.isStatus() && oMyPocketEpisodeViewResultData.getResult() != null) {
                            onComlpetedListener.onComplete(oMyPocketEpisodeViewResultData);
                        } else if (!retried && !oMyPocketEpisodeViewResultData.isStatus() && oMyPocketEpisodeViewResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat rebuilds the parts from the same cid_list object.
                                    // If the caller changes that list before renewal finishes, the
                                    // repeated request carries the changed contents.
                                    getMyPocketEpisodeViewSync(bid, cid_list, onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Takes no request fields; the call carries only what the HTTP client from Util.getHeader
     * adds.
     */
    public void getMyPocketDeviceList(onDeviceListComlpetedListener onComlpetedListener) {
        getMyPocketDeviceList(onComlpetedListener, false);
    }

    private void getMyPocketDeviceList(onDeviceListComlpetedListener onComlpetedListener, final boolean retried) {
        mMyPocketInterface.getMyPocketDeviceList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketDeviceListResultData oMyPocketDeviceListResultData = new MyPocketDeviceListResultData(UJson.createJsonObject(jsonOutput));
                        // Success needs status true and a non-null result; a status-true reply
                        // without one goes to onFailure below.
                        if (oMyPocketDeviceListResultData.isStatus() && oMyPocketDeviceListResultData.getResult() != null) {
                            onComlpetedListener.onComplete(oMyPocketDeviceListResultData);
                        } else if (!retried && !oMyPocketDeviceListResultData.isStatus() && oMyPocketDeviceListResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat needs no arguments beyond the listener, since the
                                    // request has no fields to rebuild.
                                    getMyPocketDeviceList(onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else {
                            // A status-false reply that is not a first "401" ends here, as does a
                            // status-true reply with no result. This listener has no
                            // server-failure callback to receive them.
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * del_id picks the endpoint: an empty string calls the register endpoint, and any other text
     * calls the delete endpoint with that id. Both paths share one listener and one reply handler.
     */
    public void getMyPocketDeviceReg(String del_id, onDeviceRegDelComlpetedListener onComlpetedListener) {
        getMyPocketDeviceReg(del_id, onComlpetedListener, false);
    }

    private void getMyPocketDeviceReg(String del_id, onDeviceRegDelComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_del_id;
        parameter_del_id = RequestBody.create(MediaType.parse("text/plain"), del_id);

        Call<ResponseBody> call;
        // For del_id "" the register call goes out with no fields. For del_id "7" the delete call
        // sends "7" as a text/plain part.
        if (TextUtils.isEmpty(del_id)) {
            call = mMyPocketInterface.getMyPocketDeviceReg();//기기 등록
        } else {
            call = mMyPocketInterface.getMyPocketDeviceDel(parameter_del_id);//기기 삭제
        }

        // One callback serves both endpoints, so the listener learns the outcome but not which
        // endpoint produced it.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketDeviceRegDelResultData oMyPocketDeviceRegDelResultData = new MyPocketDeviceRegDelResultData(UJson.createJsonObject(jsonOutput));
                        // Status true alone is success here; the result object is not checked,
                        // unlike the list and sync requests.
                        if (oMyPocketDeviceRegDelResultData.isStatus()) {
                            onComlpetedListener.onComplete(oMyPocketDeviceRegDelResultData);
                        } else if (!retried && !oMyPocketDeviceRegDelResultData.isStatus() && oMyPocketDeviceRegDelResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat runs the same del_id test again, so it returns to
                                    // the same endpoint as the first attempt.
                                    getMyPocketDeviceReg(del_id, onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!oMyPocketDeviceRegDelResultData.isStatus()) {
                            // Takes every status-false reply other than a first "401", including a
                            // "401" on the repeat. The parsed data is handed over so the caller
                            // can read the server's code and message itself.
                            onComlpetedListener.onServerFailure(oMyPocketDeviceRegDelResultData);
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * mode is passed through unchanged and tab is fixed at "2". Each bid in bid_list becomes its
     * own item[] part.
     */
    public void getMyPocketHistoryBookEdit(String mode, List<String> bid_list, onHistoryBookComlpetedListener onComlpetedListener) {
        getMyPocketHistoryBookEdit(mode, bid_list, onComlpetedListener, false);
    }

    private void getMyPocketHistoryBookEdit(String mode, List<String> bid_list, onHistoryBookComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_mode, parameter_tab;
        parameter_mode = RequestBody.create(MediaType.parse("text/plain"), mode);
        parameter_tab = RequestBody.create(MediaType.parse("text/plain"), "2");

        // Built like the cid parts of the view sync. For bid_list ["5","8"] two item[] parts go
        // out in that order; an empty list sends none.
        MultipartBody.Part[] item_list = new MultipartBody.Part[bid_list.size()];
        for (int i = 0; i < bid_list.size(); i++) {
            item_list[i] = MultipartBody.Part.createFormData("item[]", bid_list.get(i));
        }

        // The interface takes tab before mode, the reverse of the order the two bodies are built
        // in above.
        mMyPocketInterface.getMyPocketHistoryBookEdit(parameter_tab, parameter_mode, item_list).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        // The reply is parsed into the same result type the history book listing
                        // uses and goes to the same listener type.
                        MyPocketHistoryBookResultData oMyPocketHistoryBookResultData = new MyPocketHistoryBookResultData(UJson.createJsonObject(jsonOutput));
                        if (oMyPocketHistoryBookResultData.isStatus()) {
                            onComlpetedListener.onComplete(oMyPocketHistoryBookResultData);
                        } else if (!retried && !oMyPocketHistoryBookResultData.isStatus() && oMyPocketHistoryBookResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // Repeats with the same mode and the same bid_list object, so
                                    // the parts are rebuilt from that list's contents at the time
                                    // of the repeat.
                                    getMyPocketHistoryBookEdit(mode, bid_list, onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!oMyPocketHistoryBookResultData.isStatus()) {
                            // As with device registration, the server's own failure data reaches
                            // the caller here, a "401" on the repeat included.
                            onComlpetedListener.onServerFailure(oMyPocketHistoryBookResultData);
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Takes no input from the caller, so every call sends identical request fields.
     */
    public void getMyPocketHistoryBook(onHistoryBookComlpetedListener onComlpetedListener) {
        getMyPocketHistoryBook(onComlpetedListener, false);
    }

    private void getMyPocketHistoryBook(onHistoryBookComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_bid, parameter_tab, parameter_last_date;

        // The part held in parameter_bid is fixed at "3", tab at "1" and last_date at "0".
        parameter_bid = RequestBody.create(MediaType.parse("text/plain"), "3");
        parameter_tab = RequestBody.create(MediaType.parse("text/plain"), "1");
        parameter_last_date = RequestBody.create(MediaType.parse("text/plain"), "0");

        mMyPocketInterface.getMyPocketHistoryBook(parameter_bid, parameter_tab, parameter_last_date).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketHistoryBookResultData oMyPocketHistoryBookResultData = new MyPocketHistoryBookResultData(UJson.createJsonObject(jsonOutput));
                        // Status true alone counts as success; whatever result the parsed data
                        // holds is passed on unchecked.
                        if (oMyPocketHistoryBookResultData.isStatus()) {
                            onComlpetedListener.onComplete(oMyPocketHistoryBookResultData);
                        } else if (!retried && !oMyPocketHistoryBookResultData.isStatus() && oMyPocketHistoryBookResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat rebuilds the same three fixed parts and is marked
                                    // as retried.
                                    getMyPocketHistoryBook(onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!oMyPocketHistoryBookResultData.isStatus()) {
                            // Takes every status-false reply other than a first "401" and passes
                            // the parsed data to the caller.
                            onComlpetedListener.onServerFailure(oMyPocketHistoryBookResultData);
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Mirrors the history book request, with different fixed values and its own result type.
     */
    public void getMyPocketHistoryEpisode(onHistoryEpisodeComlpetedListener onComlpetedListener) {
        getMyPocketHistoryEpisode(onComlpetedListener, false);
    }

    private void getMyPocketHistoryEpisode(onHistoryEpisodeComlpetedListener onComlpetedListener, final boolean retried) {
        RequestBody parameter_bid, parameter_tab, parameter_last_date;

        // The fixed values here are "1", "2" and "0" for parameter_bid, tab and last_date, which
        // differ from the history book request in the first two.
        parameter_bid = RequestBody.create(MediaType.parse("text/plain"), "1");
        parameter_tab = RequestBody.create(MediaType.parse("text/plain"), "2");
        parameter_last_date = RequestBody.create(MediaType.parse("text/plain"), "0");

        mMyPocketInterface.getMyPocketHistoryEpisode(parameter_bid, parameter_tab, parameter_last_date).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketHistoryEpisodeResultData oMyPocketHistoryEpisodeResultData = new MyPocketHistoryEpisodeResultData(UJson.createJsonObject(jsonOutput));
                        // Status true alone counts as success, as in the other history requests.
                        if (oMyPocketHistoryEpisodeResultData.isStatus()) {
                            onComlpetedListener.onComplete(oMyPocketHistoryEpisodeResultData);
                        } else if (!retried && !oMyPocketHistoryEpisodeResultData.isStatus() && oMyPocketHistoryEpisodeResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat rebuilds the same fixed parts and is marked as
                                    // retried.
                                    getMyPocketHistoryEpisode(onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!oMyPocketHistoryEpisodeResultData.isStatus()) {
                            // Takes every status-false reply other than a first "401", with the
                            // parsed data handed to the caller.
                            onComlpetedListener.onServerFailure(oMyPocketHistoryEpisodeResultData);
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Sends no request fields. Status true alone is success, and every other outcome, a renewal
     * that gives up included, is onFailure.
     */
    public void getMyPocketEvent(onEventComlpetedListener onComlpetedListener) {
        getMyPocketEvent(onComlpetedListener, false);
    }

    private void getMyPocketEvent(onEventComlpetedListener onComlpetedListener, final boolean retried) {
        mMyPocketInterface.getMyPocketEvent().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonOutput = Util.getZipText(response);
                    if (TextUtils.isEmpty(jsonOutput)) {
                        onComlpetedListener.onFailure();
                    } else {
                        MyPocketEventResultData oMyPocketEventResultData = new MyPocketEventResultData(UJson.createJsonObject(jsonOutput));
                        // The result object is not checked, so a status-true reply is passed on
                        // even if it carries no result.
                        if (oMyPocketEventResultData.isStatus()) {
                            onComlpetedListener.onComplete(oMyPocketEventResultData);
                        } else if (!retried && !oMyPocketEventResultData.isStatus() && oMyPocketEventResultData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat needs only the listener, since the call takes no
                                    // fields.
                                    getMyPocketEvent(onComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int retry_count, onAuthTokenCompletedListener onCompletedListener) {
                                    if (retry_count < 5) {
                                        Util.postAuthToken(mContext, retry_count, onCompletedListener);
                                    } else {
                                        onComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else {
                            onComlpetedListener.onFailure();
                        }
                    }
                } else {
                    onComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Callbacks for the book request. onComplete gets a reply with status true and a result set.
     * onMaxDevice and onDontUse fire on the DEVICE_HAVE_MAX and MEMBER_DONT_USE messages.
     * onFailure covers HTTP errors, empty bodies, a renewal that gives up and every other reply.
     */
    public interface onBookSyncComlpetedListener {
        void onComplete(MyPocketBookResultData oMyPocketBookResultData);

        void onFailure();

        void onMaxDevice();

        void onDontUse();
    }

    /**
     * Has the same contract as onBookSyncComlpetedListener and is used by the episode request.
     */
    public interface onEpisodeSyncComlpetedListener {
        void onComplete(MyPocketEpisodeResultData oMyPocketEpisodeResultData);

        void onFailure();

        void onMaxDevice();

        void onDontUse();
    }

    /**
     * onShortage fires only on the BUY_NOT_ENOUGH_MONEY message. onComplete needs status true and
     * a result present. Everything else is onFailure.
     */
    public interface onEpisodeViewComlpetedListener {
        void onComplete(MyPocketEpisodeViewResultData oMyPocketEpisodeViewResultData);

        void onFailure();

        void onShortage();
    }

    /**
     * With only two callbacks, a status-false reply and a transport error look the same to the
     * caller.
     */
    public interface onEpisodeViewSyncComlpetedListener {
        void onComplete(MyPocketEpisodeViewResultData oMyPocketEpisodeViewResultData);

        void onFailure();
    }

    /**
     * As in the view sync, every outcome that is not a reply with a result arrives as onFailure.
     */
    public interface onDeviceListComlpetedListener {
        void onComplete(MyPocketDeviceListResultData oMyPocketDeviceListResultData);

        void onFailure();
    }

    /**
     * onServerFailure receives every status-false reply except a first "401". onFailure covers
     * transport errors, non-2xx replies, empty bodies and a renewal that gives up.
     */
    public interface onDeviceRegDelComlpetedListener {
        void onComplete(MyPocketDeviceRegDelResultData oMyPocketDeviceRegDelResultData);

        void onFailure();

        void onServerFailure(MyPocketDeviceRegDelResultData oMyPocketDeviceRegDelResultData);
    }

    /**
     * Shared by the history book listing and the history book edit requests, with the same split
     * between onServerFailure and onFailure as the device listener.
     */
    public interface onHistoryBookComlpetedListener {
        void onComplete(MyPocketHistoryBookResultData oMyPocketHistoryBookResultData);

        void onFailure();

        void onServerFailure(MyPocketHistoryBookResultData oMyPocketHistoryBookResultData);
    }

    /**
     * Has the same split as the history book listener, carrying the episode history result type
     * instead.
     */
    public interface onHistoryEpisodeComlpetedListener {
        void onComplete(MyPocketHistoryEpisodeResultData oMyPocketHistoryEpisodeResultData);

        void onFailure();

        void onServerFailure(MyPocketHistoryEpisodeResultData oMyPocketHistoryEpisodeResultData);
    }

    /**
     * Only success or failure is reported; the parsed data of a failed reply is not passed on.
     */
    public interface onEventComlpetedListener {
        void onComplete(MyPocketEventResultData oMyPocketEventResultData);

        void onFailure();
    }
}
