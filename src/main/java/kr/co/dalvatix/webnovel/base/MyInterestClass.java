/*
 * Sends the user's library requests (favorites, view history, gift box, notices, notice settings
 * and bookmarks) through one Retrofit service and reports each result to a caller-supplied
 * listener. Each public method only forwards to a private overload with retried set to false. That
 * overload builds the call, enqueues it and sorts the parsed body into success, token refresh,
 * check-up dialog or failure. The service, activity and context are set once by the two-argument
 * constructor and shared by every request, so that constructor must run before any request method
 * is called.
 */
package kr.co.dalvatix.webnovel.base;

import android.content.Context;
import android.text.TextUtils;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.MyInterestInterface;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.GiftBoxData;
import kr.co.dalvatix.webnovel.data.GiftBoxGetData;
import kr.co.dalvatix.webnovel.data.GiftBoxSubData;
import kr.co.dalvatix.webnovel.data.MyBookMarksData;
import kr.co.dalvatix.webnovel.data.MyFavoriteData;
import kr.co.dalvatix.webnovel.data.MyNoticeData;
import kr.co.dalvatix.webnovel.data.MyNoticeSetData;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps the MyInterestInterface endpoints for favorites, view history, gift box, notices and
 * bookmarks. Every call follows the same response handling: success goes to the listener, code
 * "401" refreshes the token and retries once, code "999" shows the check-up dialog, and anything else
 * goes to the listener's failure callback. Callbacks arrive through Retrofit's enqueue, which on
 * Android delivers them on the main thread.
 */
public class MyInterestClass {

    /**
     * Used only as the host for the check-up dialog shown on code "999".
     */
    private NativeBaseActivity mActivity;
    /**
     * mContext supplies the base URL, the HTTP client, the token refresh and the dialog. The
     * constructor also fills mAppContext, but no request method reads it.
     */
    private Context mContext, mAppContext;
    /**
     * Proxy built once in the constructor. Every request method in this class calls through this
     * one instance.
     */
    private MyInterestInterface mMyInterestInterface;

    /**
     * Sets no fields, so mMyInterestInterface stays null here. The request methods all call
     * through that field, which only the two-argument constructor assigns.
     */
    public MyInterestClass() {

    }

    /**
     * Both the base URL and the OkHttp client come from Util using the passed context. Gson turns
     * each JSON body into the data class named in the matching Call type.
     */
    public MyInterestClass(NativeBaseActivity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
        this.mAppContext = context.getApplicationContext();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Util.getBaseAPIUrl(mContext))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(mContext))
                .build();

        // Retrofit generates the implementation of MyInterestInterface at runtime from the
        // builder's settings.
        mMyInterestInterface = retrofit.create(MyInterestInterface.class);
    }

    /**
     * Callers always start with retried false, so at most one token refresh and repeat can follow
     * this call.
     */
    public void getMyFavoriteList(final int type, final String mb_no, final String page, final int more_position, final String order, final onDataComlpetedListener onDataComlpetedListener) {
        getMyFavoriteList(type, mb_no, page, more_position, order, onDataComlpetedListener, false);
    }

    /**
     * The retried flag is what stops repeated "401" answers from refreshing the token without end.
     * Only the inner onComplete sets it to true.
     */
    private void getMyFavoriteList(final int type, final String mb_no, final String page, final int more_position, final String order, final onDataComlpetedListener onDataComlpetedListener, final boolean retried) {
        String mOrder;
        // order is compared with equals, so it must not be null. "all" is sent as an empty string
        // and any other value goes out unchanged, e.g. "all" becomes "" and "new" stays "new".
        if (order.equals("all")) {
            mOrder = "";
        } else {
            mOrder = order;
        }

        Call<MyFavoriteData> completedDataCall;
        // type 0 selects getMyFavoriteList and every other value, e.g. 1 or -1, selects
        // getMyFavoriteToonList. Both return MyFavoriteData, so the handling below is shared.
        if (type == 0) {
            completedDataCall = mMyInterestInterface.getMyFavoriteList(mb_no, page, mOrder);
        } else {
            completedDataCall = mMyInterestInterface.getMyFavoriteToonList(mb_no, page, mOrder);
        }

        // enqueue returns at once. The listener is called later from the callback, not before this
        // method returns.
        completedDataCall.enqueue(new Callback<MyFavoriteData>() {
            @Override
            public void onResponse(Call<MyFavoriteData> call, Response<MyFavoriteData> response) {
                if (response.isSuccessful()) {
                    final MyFavoriteData data = response.body();
                    // Success needs status true and a non-null result. A body with status true but
                    // a null result fails both later tests, which require status false, and so
                    // lands in the final failure branch.
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // more_position is handed back unchanged, so the listener gets the same
                        // value the caller passed in.
                        onDataComlpetedListener.onComplete(data, more_position);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        // The server answered "401" inside a successful HTTP response, so the
                        // token is refreshed first. The request is then issued again once from
                        // scratch; a "401" on that repeat is reported as a failure. Attempt counting
                        // starts at 0.
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // Passes the original order rather than mOrder, so the "all" to ""
                                // mapping runs again on the repeat.
                                getMyFavoriteList(type, mb_no, page, more_position, order, onDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                // n is the attempt count handed back by Util.postAuthToken. Counts
                                // 1 to 4 pass the same listener back in so the refresh is retried.
                                // At 5 the loop stops refreshing and reports the failure.
                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    // After the refresh loop gives up, the caller is told of the
                                    // failure with its original more_position.
                                    onDataComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" only the dialog is shown. Neither onComplete nor onFailure is
                        // called, so a caller waiting on the listener hears nothing for this
                        // request.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onDataComlpetedListener.onFailure(more_position);
                    }
                } else {

                    // A non-2xx HTTP status goes straight to failure. The token is refreshed only
                    // for a "401" code inside a successful body, not for an HTTP-level 401.
                    onDataComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<MyFavoriteData> call, Throwable t) {

                // Reached on network errors and on bodies Gson cannot parse into MyFavoriteData.
                onDataComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Same handling as the favorite list, but the listener's position is the caller's
     * more_position, and there is no order argument.
     */
    public void getMyViewList(final boolean isbuyview, final String mb_no, final String page, final int more_position, final onDataComlpetedListener onDataComlpetedListener) {
        getMyViewList(isbuyview, mb_no, page, more_position, onDataComlpetedListener, false);
    }

    private void getMyViewList(final boolean isbuyview, final String mb_no, final String page, final int more_position, final onDataComlpetedListener onDataComlpetedListener, final boolean retried) {
        Call<MyFavoriteData> completedDataCall;
        // isbuyview true asks getMyBuyViewList and false asks getMyViewList. Both return
        // MyFavoriteData, so one listener type serves both.
        if (isbuyview) {
            completedDataCall = mMyInterestInterface.getMyBuyViewList(mb_no, page);
        } else {
            completedDataCall = mMyInterestInterface.getMyViewList(mb_no, page);
        }

        completedDataCall.enqueue(new Callback<MyFavoriteData>() {
            @Override
            public void onResponse(Call<MyFavoriteData> call, Response<MyFavoriteData> response) {
                if (response.isSuccessful()) {
                    final MyFavoriteData data = response.body();
                    // Only status true with a non-null result counts as success. status true with
                    // a null result falls through to onFailure.
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        onDataComlpetedListener.onComplete(data, more_position);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        // The refresh starts its attempt count at 0, as in the favorite list.
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // Repeats with the same isbuyview, so the repeat asks the same
                                // endpoint as the first call.
                                getMyViewList(isbuyview, mb_no, page, more_position, onDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                // Same bound as the favorite list: values of n below 5 refresh
                                // again with the same listener, and 5 or more reports the failure.
                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    onDataComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" the listener is not called at all, only the check-up dialog.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onDataComlpetedListener.onFailure(more_position);
                    }
                } else {

                    // A non-2xx HTTP status, including a 401 status line, goes straight to failure
                    // without a token refresh.
                    onDataComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<MyFavoriteData> call, Throwable t) {

                onDataComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Deletion reports through onDeleteComlpetedListener, whose callbacks carry no position.
     */
    public void deleteMyFavoriteItem(final String bid, final String mb_no, final String _method, final onDeleteComlpetedListener onDeleteComlpetedListener) {
        deleteMyFavoriteItem(bid, mb_no, _method, onDeleteComlpetedListener, false);
    }

    private void deleteMyFavoriteItem(final String bid, final String mb_no, final String _method, final onDeleteComlpetedListener onDeleteComlpetedListener, final boolean retried) {
        // mb_no and _method are wrapped as text/plain request bodies, while bid is passed to the
        // interface as a plain String.
        RequestBody mb_noBody = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        RequestBody _methodBody = RequestBody.create(MediaType.parse("text/plain"), _method);

        // The request bodies are built inside the private overload, so a repeat after a token
        // refresh builds fresh ones from the same strings.
        Call<BookMarkData> completedDataCall = mMyInterestInterface.deleteMyFavoriteItem(bid, mb_noBody, _methodBody);

        completedDataCall.enqueue(new Callback<BookMarkData>() {
            @Override
            public void onResponse(Call<BookMarkData> call, Response<BookMarkData> response) {
                if (response.isSuccessful()) {
                    final BookMarkData data = response.body();
                    // Even a delete counts as successful only if the server returns a non-null
                    // result.
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        onDeleteComlpetedListener.onComplete(data);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // The repeat sends the same bid, mb_no and _method with retried
                                // true. A second "401" therefore lands in the final else and calls
                                // onFailure.
                                deleteMyFavoriteItem(bid, mb_no, _method, onDeleteComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    // Called when the refresh attempt count reaches 5 or more.
                                    onDeleteComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" no delete callback fires.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onDeleteComlpetedListener.onFailure();
                    }
                } else {

                    onDeleteComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<BookMarkData> call, Throwable t) {

                // Network errors and unparseable bodies end up here.
                onDeleteComlpetedListener.onFailure();
            }
        });
    }

    /**
     * The parameter order here is mb_no, more_position, page, unlike the notice list, which takes
     * more_position first.
     */
    public void getGiftBox(final String mb_no, final int more_position, final String page, final onGiftBoxComlpetedListener onGiftBoxComlpetedListener) {
        getGiftBox(mb_no, more_position, page, onGiftBoxComlpetedListener, false);
    }

    private void getGiftBox(final String mb_no, final int more_position, final String page, final onGiftBoxComlpetedListener onGiftBoxComlpetedListener, final boolean retried) {
        // Only mb_no and page go to the server. more_position stays on the client and is only
        // echoed to the listener.
        Call<GiftBoxData> completedDataCall = mMyInterestInterface.getGiftBoxData(mb_no, page);

        completedDataCall.enqueue(new Callback<GiftBoxData>() {
            @Override
            public void onResponse(Call<GiftBoxData> call, Response<GiftBoxData> response) {
                if (response.isSuccessful()) {
                    final GiftBoxData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // Success requires status true and a non-null result, as in the other
                        // methods.
                        onGiftBoxComlpetedListener.onComplete(data, more_position);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // The repeat keeps the same page and more_position, so the
                                // listener gets the same position whether or not a refresh
                                // happened.
                                getGiftBox(mb_no, more_position, page, onGiftBoxComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    // Refresh exhausted: the failure carries the original
                                    // more_position.
                                    onGiftBoxComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" only the dialog is shown and the listener is not called.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onGiftBoxComlpetedListener.onFailure(more_position);
                    }
                } else {

                    onGiftBoxComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<GiftBoxData> call, Throwable t) {

                onGiftBoxComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Takes no position. The listener gets only the data or a bare failure.
     */
    public void getGiftBoxSub(final String mb_no, final String gift_box_id, final onGiftBoxSubComlpetedListener onGiftBoxSubComlpetedListener) {
        getGiftBoxSub(mb_no, gift_box_id, onGiftBoxSubComlpetedListener, false);
    }

    private void getGiftBoxSub(final String mb_no, final String gift_box_id, final onGiftBoxSubComlpetedListener onGiftBoxSubComlpetedListener, final boolean retried) {
        // Both values are passed to getGiftBoxSubData as Strings, not as request bodies.
        Call<GiftBoxSubData> completedDataCall = mMyInterestInterface.getGiftBoxSubData(mb_no, gift_box_id);

        completedDataCall.enqueue(new Callback<GiftBoxSubData>() {
            @Override
            public void onResponse(Call<GiftBoxSubData> call, Response<GiftBoxSubData> response) {
                if (response.isSuccessful()) {
                    final GiftBoxSubData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // Reached only when status is true and result is non-null.
                        onGiftBoxSubComlpetedListener.onComplete(data);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // Second attempt with retried true. A further "401" goes to
                                // onFailure.
                                getGiftBoxSub(mb_no, gift_box_id, onGiftBoxSubComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    onGiftBoxSubComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" neither callback of onGiftBoxSubComlpetedListener is called.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onGiftBoxSubComlpetedListener.onFailure();
                    }
                } else {

                    onGiftBoxSubComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<GiftBoxSubData> call, Throwable t) {

                onGiftBoxSubComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Unlike the other methods, the failure callback here carries a message string, and onAuthMove
     * is a third possible outcome.
     */
    public void postGiftBoxGet(final String mb_no, final String gift_box_id, final onGiftBoxGetComlpetedListener onGiftBoxGetComlpetedListener) {
        postGiftBoxGet(mb_no, gift_box_id, onGiftBoxGetComlpetedListener, false);
    }

    private void postGiftBoxGet(final String mb_no, final String gift_box_id, final onGiftBoxGetComlpetedListener onGiftBoxGetComlpetedListener, final boolean retried) {
        // Both fields are sent as text/plain request bodies.
        RequestBody mb_noBody = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        RequestBody gift_box_idgBody = RequestBody.create(MediaType.parse("text/plain"), gift_box_id);

        Call<GiftBoxGetData> completedDataCall = mMyInterestInterface.postGiftBoxGetData(mb_noBody, gift_box_idgBody);

        completedDataCall.enqueue(new Callback<GiftBoxGetData>() {
            @Override
            public void onResponse(Call<GiftBoxGetData> call, Response<GiftBoxGetData> response) {
                if (response.isSuccessful()) {
                    final GiftBoxGetData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // giftId passed to onComplete is the gift_box_id argument, not a value
                        // read from the response.
                        onGiftBoxGetComlpetedListener.onComplete(data, gift_box_id);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                postGiftBoxGet(mb_no, gift_box_id, onGiftBoxGetComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    // When the refresh loop gives up, the fixed Korean error text
                                    // is reported instead of a server message.
                                    onGiftBoxGetComlpetedListener.onFailure("오류로 인하여 선물을 수령할 수 없습니다.");
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" the dialog is shown and none of the three callbacks run.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                        // A status_type equal to 9 calls onAuthMove with no message. Every other
                        // value shows the server's message through onFailure.
                        if (Util.getInteger(data.getStatus_type()) == 9) {
                            onGiftBoxGetComlpetedListener.onAuthMove();
                        } else {
                            onGiftBoxGetComlpetedListener.onFailure(data.getMessage());
                        }
                    } else {

                        // No usable message from the server, so the same fixed text as the other
                        // failure paths is used.
                        onGiftBoxGetComlpetedListener.onFailure("오류로 인하여 선물을 수령할 수 없습니다.");
                    }
                } else {

                    // A non-2xx HTTP status gets the fixed message without reading the body.
                    onGiftBoxGetComlpetedListener.onFailure("오류로 인하여 선물을 수령할 수 없습니다.");
                }
            }

            @Override
            public void onFailure(Call<GiftBoxGetData> call, Throwable t) {

                // Network or parse errors also get the fixed message.
                onGiftBoxGetComlpetedListener.onFailure("오류로 인하여 선물을 수령할 수 없습니다.");
            }
        });
    }

    /**
     * Note the order: more_position comes first here, before mb_no and page.
     */
    public void getNoticeData(final int more_position, final String mb_no, final String page, final onNoticeComlpetedListener onNoticeComlpetedListener) {
        getNoticeData(more_position, mb_no, page, onNoticeComlpetedListener, false);
    }

    private void getNoticeData(final int more_position, final String mb_no, final String page, final onNoticeComlpetedListener onNoticeComlpetedListener, final boolean retried) {
        // Only mb_no and page go to the server. more_position is echoed to the listener.
        Call<MyNoticeData> completedDataCall = mMyInterestInterface.getNoticesData(mb_no, page);

        completedDataCall.enqueue(new Callback<MyNoticeData>() {
            @Override
            public void onResponse(Call<MyNoticeData> call, Response<MyNoticeData> response) {
                if (response.isSuccessful()) {
                    final MyNoticeData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // Success needs status true and a non-null result.
                        onNoticeComlpetedListener.onComplete(data, more_position);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // Repeats with the same page and position after the token refresh.
                                getNoticeData(more_position, mb_no, page, onNoticeComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    // Called when the refresh attempt count reaches 5 or more.
                                    onNoticeComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" the listener receives nothing.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onNoticeComlpetedListener.onFailure(more_position);
                    }
                } else {

                    onNoticeComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<MyNoticeData> call, Throwable t) {

                onNoticeComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Reads the notice settings. It shares onNoticeSetComlpetedListener with postNoticeSetData, so
     * one listener can handle both the read and the save.
     */
    public void getNoticeSetData(final String mb_no, final onNoticeSetComlpetedListener onNoticeSetComlpetedListener) {
        getNoticeSetData(mb_no, onNoticeSetComlpetedListener, false);
    }

    private void getNoticeSetData(final String mb_no, final onNoticeSetComlpetedListener onNoticeSetComlpetedListener, final boolean retried) {
        // Only mb_no is sent.
        Call<MyNoticeSetData> completedDataCall = mMyInterestInterface.getNoticeSetData(mb_no);

        completedDataCall.enqueue(new Callback<MyNoticeSetData>() {
            @Override
            public void onResponse(Call<MyNoticeSetData> call, Response<MyNoticeSetData> response) {
                if (response.isSuccessful()) {
                    final MyNoticeSetData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // status true with a non-null result is the only success case.
                        onNoticeSetComlpetedListener.onComplete(data);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // Second try after the refresh. A "401" on it ends in onFailure.
                                getNoticeSetData(mb_no, onNoticeSetComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    onNoticeSetComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" the listener is not called.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onNoticeSetComlpetedListener.onFailure();
                    }
                } else {

                    onNoticeSetComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<MyNoticeSetData> call, Throwable t) {

                onNoticeSetComlpetedListener.onFailure();
            }
        });
    }

    /**
     * The four settings are passed as Strings and sent unchanged. This class does not check or
     * convert their values.
     */
    public void postNoticeSetData(final String mb_no, final String new_book, final String new_chapter,
                                  final String free, final String finished,
                                  final onNoticeSetComlpetedListener onNoticeSetComlpetedListener) {
        postNoticeSetData(mb_no, new_book, new_chapter, free, finished, onNoticeSetComlpetedListener, false);
    }

    private void postNoticeSetData(final String mb_no, final String new_book, final String new_chapter,
                                   final String free, final String finished,
                                   final onNoticeSetComlpetedListener onNoticeSetComlpetedListener, final boolean retried) {
        // All five values become text/plain parts, passed in the same order as the
        // postNoticeSetData parameters of the interface.
        RequestBody mb_noBody = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        RequestBody new_bookBody = RequestBody.create(MediaType.parse("text/plain"), new_book);
        RequestBody new_chapterBody = RequestBody.create(MediaType.parse("text/plain"), new_chapter);
        RequestBody freeBody = RequestBody.create(MediaType.parse("text/plain"), free);
        RequestBody finishedBody = RequestBody.create(MediaType.parse("text/plain"), finished);


        Call<MyNoticeSetData> completedDataCall = mMyInterestInterface.postNoticeSetData(mb_noBody,
                new_bookBody, new_chapterBody, freeBody, finishedBody);

        completedDataCall.enqueue(new Callback<MyNoticeSetData>() {
            @Override
            public void onResponse(Call<MyNoticeSetData> call, Response<MyNoticeSetData> response) {
                if (response.isSuccessful()) {
                    final MyNoticeSetData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // The settings the server returns are passed on. The values sent here are
                        // not echoed back.
                        onNoticeSetComlpetedListener.onComplete(data);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // The repeat builds the five request bodies again from the same
                                // strings.
                                postNoticeSetData(mb_no, new_book, new_chapter, free, finished, onNoticeSetComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    onNoticeSetComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        // On "999" neither callback runs.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        onNoticeSetComlpetedListener.onFailure();
                    }
                } else {

                    onNoticeSetComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<MyNoticeSetData> call, Throwable t) {

                // Network errors and unparseable bodies are reported as a bare failure.
                onNoticeSetComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Only bookmark_id is sent. position is kept on the client and returned through the listener.
     */
    public void postMyBookmarks(final String bookmark_id, final int position, final onMyBookmarksComlpetedListener onMyBookmarksComlpetedListener) {
        postMyBookmarks(bookmark_id, position, onMyBookmarksComlpetedListener, false);
    }

    private void postMyBookmarks(final String bookmark_id, final int position, final onMyBookmarksComlpetedListener onMyBookmarksComlpetedListener, final boolean retried) {
        // bookmark_id is the only part of the request and goes out as text/plain.
        RequestBody bookBody = RequestBody.create(MediaType.parse("text/plain"), bookmark_id);

        Call<MyBookMarksData> completedDataCall = mMyInterestInterface.postMyBookMarks(bookBody);

        completedDataCall.enqueue(new Callback<MyBookMarksData>() {
            @Override
            public void onResponse(Call<MyBookMarksData> call, Response<MyBookMarksData> response) {
                if (response.isSuccessful()) {
                    final MyBookMarksData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {

                        // position is echoed unchanged so the listener gets back the value it
                        // passed in.
                        onMyBookmarksComlpetedListener.onComplete(data, position);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {

                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {

                                // Repeats with the same bookmark_id and position, and retried
                                // true.
                                postMyBookmarks(bookmark_id, position, onMyBookmarksComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int n, onAuthTokenCompletedListener onAuthTokenCompletedListener) {

                                if (n < 5) {
                                    Util.postAuthToken(mContext, n, onAuthTokenCompletedListener);
                                } else {
                                    // The refresh gave up, so there is no body to pass on and null
                                    // is sent.
                                    onMyBookmarksComlpetedListener.onFailure(null);
                                }
                            }
                        });
                    } else if (data != null && !data.isStatus() && data.getCode().equals("999")) {

                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {

                        // Unlike the other methods, the failure callback gets the parsed body. It
                        // can be null here too, e.g. when the server sent an empty body, so
                        // listeners must handle a null argument on every failure path.
                        onMyBookmarksComlpetedListener.onFailure(data);
                    }
                } else {

                    // A non-2xx HTTP status reports null.
                    onMyBookmarksComlpetedListener.onFailure(null);
                }
            }

            @Override
            public void onFailure(Call<MyBookMarksData> call, Throwable t) {

                // Network or parse errors report null.
                onMyBookmarksComlpetedListener.onFailure(null);
            }
        });
    }


    /**
     * Used by both getMyFavoriteList and getMyViewList. position is the caller's more_position
     * passed back on both outcomes.
     */
    public interface onDataComlpetedListener {
        void onComplete(MyFavoriteData data, int position);

        void onFailure(int position);
    }

    /**
     * Has the same two callbacks and argument types as onDataComlpetedListener.
     */
    public interface onBuyDataComlpetedListener {
        void onComplete(MyFavoriteData data, int position);

        void onFailure(int position);
    }

    /**
     * Delete results carry no position.
     */
    public interface onDeleteComlpetedListener {
        void onComplete(BookMarkData data);

        void onFailure();
    }

    /**
     * Gift box list results. position is the more_position given to getGiftBox.
     */
    public interface onGiftBoxComlpetedListener {
        void onComplete(GiftBoxData data, int position);

        void onFailure(int position);
    }

    /**
     * Gift box detail results, with no position.
     */
    public interface onGiftBoxSubComlpetedListener {
        void onComplete(GiftBoxSubData data);

        void onFailure();
    }

    /**
     * Claim results. giftId is the requested gift_box_id, onAuthMove fires when status_type is 9,
     * and onFailure always gets a non-null message.
     */
    public interface onGiftBoxGetComlpetedListener {
        void onComplete(GiftBoxGetData data, String giftId);

        void onAuthMove();

        void onFailure(String message);
    }

    /**
     * Notice list results. position is the more_position given to getNoticeData.
     */
    public interface onNoticeComlpetedListener {
        void onComplete(MyNoticeData data, int position);

        void onFailure(int position);
    }

    /**
     * Shared by getNoticeSetData and postNoticeSetData. Both report the server's settings on
     * success and a bare failure otherwise.
     */
    public interface onNoticeSetComlpetedListener {
        void onComplete(MyNoticeSetData data);

        void onFailure();
    }

    /**
     * onFailure's argument is the parsed response body on the server-reported failure path and
     * null on all other failure paths.
     */
    public interface onMyBookmarksComlpetedListener {
        void onComplete(MyBookMarksData data, int position);

        void onFailure(MyBookMarksData data);
    }


}
