/*
 * Wraps the view-screen HTTP calls for a book: detail data, chapter lists, the reader for text and
 * webtoon chapters, reviews, writer notices, purchase-all, user grades and a coupon-alarm setting.
 * Each public method delegates to a private twin that carries a retried flag, enqueues one
 * Retrofit call and turns the reply into exactly one decision: a success callback, a failure
 * callback, a token refresh, or a check-up dialog. Raw ResponseBody replies are read with
 * Util.getZipText and parsed through UJson into a data object, while typed replies come straight
 * from the Gson converter. A 401 triggers Util.postAuthToken and, once it succeeds, the private
 * twin runs again with retried set to true, so each request is repeated at most once per public
 * call.
 */
package kr.co.dalvatix.webnovel.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.ViewInterface;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.data.LiveFreeResultData;
import kr.co.dalvatix.webnovel.data.PurchaseAllResultData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ReviewDeleteData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.UserGradeResultData;
import kr.co.dalvatix.webnovel.data.ViewData;
import kr.co.dalvatix.webnovel.data.ViewerData;
import kr.co.dalvatix.webnovel.data.WriterNoticeData;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps the view-screen endpoints of ViewInterface. Each call reports back through the listener
 * passed to it. A server code "401" refreshes the auth token and repeats the same call once. A code
 * "999" shows the check-up dialog instead of calling the listener.
 */
public class ViewClass {
    /**
     * Used only as the owner for Util.showCheckUpDialog and Util.showCustomToast; it is null after
     * the no-argument constructor.
     */
    private NativeBaseActivity mActivity;
    /**
     * Passed to Util.postAuthToken, Util.getMB_NO and the check-up dialog, so member number and
     * token refresh both read from this context at the moment of the request, not at construction.
     */
    private Context mContext;
    /**
     * Derived from mContext in the constructor and used only to build the Retrofit base URL and
     * HTTP client.
     */
    private Context mAppContext;
    /**
     * Created only by the two-argument constructor; every request method dereferences it, so an
     * instance from the no-argument constructor cannot issue any request.
     */
    private ViewInterface mViewInterface;

    /**
     * onComplete receives only data whose status is true. onFailure covers transport errors,
     * non-2xx replies, empty bodies, every other code and a 401 that a token refresh did not cure.
     */
    public interface onLiveFreeComlpetedListener {
        void onComplete(LiveFreeResultData data);
        void onFailure();
    }

    /**
     * onComplete gets ViewData only when its status is true; a 999 reply ends in the check-up
     * dialog with neither callback invoked, and every other non-success path ends in onFailure.
     */
    public interface onDataComlpetedListener {
        void onComplete(ViewData data);
        void onFailure();
    }

    /**
     * Shared by getChaptersData (both overloads) and getChapterData, so a caller handling
     * ChaptersData cannot tell from the callback alone which endpoint answered.
     */
    public interface onChapterComlpetedListener {
        void onComplete(ChaptersData data);
        void onFailure();
    }

    /**
     * Unlike the other listeners, onFailure carries the parsed data when the server answered with
     * a non-401 error, or with a 401 again after the token refresh. It carries null when there was
     * nothing to parse.
     */
    public interface onViewerCompletedListener {
        void onComplete(ViewerData data);
        void onFailure(ViewerData data);
    }

    /**
     * pos is the position argument handed to getBookReviewData, echoed back unchanged on every
     * outcome except a 999, so the caller can match the reply to the row that asked for it.
     */
    public interface onCommentCompletedListener {
        void onComplete(ReviewsData data, int pos);
        void onFailure(int pos);
    }

    /**
     * pos echoes the pos passed to postReviewDeleteCharacter on success only; onFailure carries no
     * position, so the caller must remember which row it was deleting.
     */
    public interface onReviewDeleteDataComlpetedListener {
        void onComplete(ReviewDeleteData data, int pos);
        void onFailure();
    }

    public interface onReviewDataComlpetedListener {
        void onComplete(ReviewData data);
        void onFailure();
    }

    public interface onNoticeViewCompletedListener {
        void onComplete(WriterNoticeData data);
        void onFailure();
    }

    /**
     * onComplete fires for any body whose status is true; 999 is not singled out here and arrives
     * as onFailure.
     */
    public interface onPurchaseAllCompletedListener {
        void onComplete(PurchaseAllResultData data);
        void onFailure();
    }

    /**
     * Like the purchase listener, a 999 code reaches onFailure, because postUserGradeData has no
     * check-up branch.
     */
    public interface onUserGradeDataComlpetedListener {
        void onComplete(UserGradeResultData data);
        void onFailure();
    }

    /**
     * Leaves every field null, including mViewInterface, so none of the request methods can run on
     * an instance built this way.
     */
    public ViewClass() { }

    /**
     * activity and context must be non-null: the application context is taken from context right
     * away, and activity is needed later by the dialog and toast paths.
     */
    public ViewClass(NativeBaseActivity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mAppContext = mContext.getApplicationContext();

        // The base URL and the client (including whatever headers Util.getHeader adds) are fixed
        // at construction, so changes to them take effect only for ViewClass instances created
        // afterwards.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Util.getBaseAPIUrl(mAppContext))
            .addConverterFactory(GsonConverterFactory.create())
            .client(Util.getHeader(mAppContext))
            .build();

        // All requests of this instance go through this one generated proxy.
        mViewInterface = retrofit.create(ViewInterface.class);
    }

    /**
     * Public entry; always starts with retried false so a 401 on the first reply may trigger one
     * token refresh.
     */
    public void getLiveFree(String bid, onLiveFreeComlpetedListener onListener){
        getLiveFree(bid, onListener, false);
    }

    /**
     * retried is false on the caller's first request and true only on the repeat issued after a
     * successful token refresh, which is what stops a second 401 from looping.
     */
    private void getLiveFree(String bid, onLiveFreeComlpetedListener onListener, final boolean retried){
        mViewInterface.getLiveFree(bid).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx HTTP replies are not parsed at all and go straight to onFailure; server
                // error codes like 401 are read from the JSON body of a 2xx reply.
                if(response.isSuccessful()) {
                    // TextUtils.isEmpty covers both a null and a zero-length result, so a missing
                    // or blank body never reaches the JSON parser.
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        onListener.onFailure();
                        return;
                    }

                    LiveFreeResultData data = new LiveFreeResultData(UJson.createJsonObject(result));
                    // On a 401 the listener is not called yet. It is called once, by the repeated
                    // request or on refresh failure, after the token round trip.
                    if (data.isStatus()) {
                        onListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            // After a refresh succeeds the whole request is issued again from
                            // scratch, once. A new 401 on that repeat is reported as a failure.
                            public void onComplete() {
                                getLiveFree(bid, onListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                // The refresh is retried with the same listener while the count
                                // reported by postAuthToken is below 5; once it reports 5 or more
                                // the original caller finally hears onFailure, so the listener
                                // still gets exactly one call.
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    // After the attempts run out, failure is reported.
                                    onListener.onFailure();
                                }
                            }
                        });
                    } else {
                        onListener.onFailure();
                    }
                } else {
                    onListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no network or a cancelled call land here and never
                // trigger a token refresh.
                onListener.onFailure();
            }
        });


    }

    /**
     * Public entry for the book detail screen; the private twin picks the webtoon or text endpoint
     * from the bid.
     */
    public void getViewData(String bid, String mb_no, onDataComlpetedListener onDataComlpetedListener) {
        getViewData(bid, mb_no, onDataComlpetedListener, false);
    }

    private void getViewData(String bid, String mb_no, onDataComlpetedListener onDataComlpetedListener, final boolean retried) {

        Call<ResponseBody> response;
        // Util.isWebToon decides from the bid alone; the repeat after a 401 calls the same private
        // method with the same bid, so it hits the same endpoint.
        if(Util.isWebToon(bid))
            response = mViewInterface. getToonData(bid, mb_no);
        else
            response = mViewInterface. getViewData(bid, mb_no);

        response.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        onDataComlpetedListener.onFailure();
                        return;
                    }

                    ViewData data = new ViewData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        onDataComlpetedListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                getViewData(bid, mb_no, onDataComlpetedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    onDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if(!data.isStatus() && data.getCode().equals("999")) {
                        // No listener callback follows this branch, so a caller that shows a
                        // loading state must not wait on the listener to clear it when a 999
                        // arrives.
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        onDataComlpetedListener.onFailure();
                    }
                } else {
                    onDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Six-argument chapter list; unlike the page overload below, it switches between the webtoon
     * and text endpoints by bid.
     */
    public void getChaptersData(String bid, String mb_no, String cnt, String b_pp, String flag, onChapterComlpetedListener mOnChapterComlpetedListener) {
        getChaptersData(bid, mb_no, cnt, b_pp, flag, mOnChapterComlpetedListener, false);
    }

    private void getChaptersData(String bid, String mb_no, String cnt, String b_pp, String flag, onChapterComlpetedListener mOnChapterComlpetedListener, final boolean retried) {

        Call<ResponseBody> response;
        // Both endpoints take the same five values in the same order, so cnt, b_pp and flag are
        // forwarded unchanged whichever one is chosen.
        if(Util.isWebToon(bid))
            response = mViewInterface. getToonChaptersData(bid, mb_no, cnt, b_pp, flag);
        else
            response = mViewInterface. getChaptersData(bid, mb_no, cnt, b_pp, flag);

        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        mOnChapterComlpetedListener.onFailure();
                        return;
                    }

                    ChaptersData data = new ChaptersData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        mOnChapterComlpetedListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                getChaptersData(bid, mb_no, cnt, b_pp, flag, mOnChapterComlpetedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    mOnChapterComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if(!data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        mOnChapterComlpetedListener.onFailure();
                    }
                } else {
                    mOnChapterComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnChapterComlpetedListener.onFailure();
            }
        });
    }


    /**
     * Paged chapter list: always calls getChaptersPageData with pg and php added, with no webtoon
     * switch, regardless of bid.
     */
    public void getChaptersData(String bid, String mb_no, String cnt, String b_pp, String flag, String pg, String php, onChapterComlpetedListener mOnChapterComlpetedListener) {
        getChaptersData(bid, mb_no, cnt, b_pp, flag, pg, php, mOnChapterComlpetedListener, false);
    }

    private void getChaptersData(String bid, String mb_no, String cnt, String b_pp, String flag, String pg, String php, onChapterComlpetedListener mOnChapterComlpetedListener, final boolean retried) {
        mViewInterface.getChaptersPageData(bid, mb_no, cnt, b_pp, flag, pg, php).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        mOnChapterComlpetedListener.onFailure();
                        return;
                    }

                    ChaptersData data = new ChaptersData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        mOnChapterComlpetedListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                // The repeat passes pg and php too, so overload resolution by
                                // argument count picks this nine-argument twin and the retry stays
                                // on the paged endpoint rather than the unpaged one.
                                getChaptersData(bid, mb_no, cnt, b_pp, flag, pg, php, mOnChapterComlpetedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    mOnChapterComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if(!data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        mOnChapterComlpetedListener.onFailure();
                    }

                } else {
                    mOnChapterComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnChapterComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Fetches chapter data around a given cid using one endpoint with no webtoon switch, and
     * reports through the same ChaptersData listener as the list calls.
     */
    public void getChapterData(String bid, String cid, String mb_no, String cnt, String b_pp, String flag, onChapterComlpetedListener mOnChapterComlpetedListener){
        getChapterData(bid, cid, mb_no, cnt, b_pp, flag, mOnChapterComlpetedListener, false);
    }

    private void getChapterData(String bid, String cid, String mb_no, String cnt, String b_pp, String flag, onChapterComlpetedListener mOnChapterComlpetedListener, final boolean retried){
        mViewInterface.getChapterData(bid, cid, mb_no, cnt, b_pp, flag).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        mOnChapterComlpetedListener.onFailure();
                        return;
                    }

                    ChaptersData data = new ChaptersData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        mOnChapterComlpetedListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                // The repeat reuses every original argument including cid, so the
                                // retried request is identical to the first apart from the
                                // refreshed token.
                                getChapterData(bid, cid, mb_no, cnt, b_pp, flag, mOnChapterComlpetedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    mOnChapterComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if(!data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        mOnChapterComlpetedListener.onFailure();
                    }
                } else {
                    mOnChapterComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnChapterComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Text reader entry; unlike most methods here, failures may carry parsed data so the caller
     * can inspect the server's code or message.
     */
    public void getViewer(String cid, String mb_no, onViewerCompletedListener onCompletedListener) {
        getViewer(cid, mb_no, onCompletedListener, false);
    }

    private void getViewer(String cid, String mb_no, onViewerCompletedListener onCompletedListener, final boolean retried) {
        mViewInterface. getViewerData(cid, mb_no).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        // null here means there was no body to parse, distinguishing it from a
                        // parsed error reply passed to onFailure(data) below.
                        onCompletedListener.onFailure(null);
                        return;
                    }
                    ViewerData data = new ViewerData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        onCompletedListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                getViewer(cid, mb_no, onCompletedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    // After the refresh attempts run out there is no parsed reply
                                    // for the repeated request, so null is reported rather than
                                    // the earlier 401 data.
                                    onCompletedListener.onFailure(null);
                                }
                            }
                        });
                    } else {
                        // Reached by every false status that is not a first 401, including 999 and
                        // a repeated 401, so the caller sees those codes through data instead of a
                        // dialog.
                        onCompletedListener.onFailure(data);
                    }
                } else {
                    onCompletedListener.onFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onCompletedListener.onFailure(null);
            }
        });
    }

    /**
     * own selects between the two webtoon reader endpoints; the rest mirrors getViewer, including
     * onFailure(null) versus onFailure(data).
     */
    public void getWebToonViewer(boolean own, String cid, String mb_no, onViewerCompletedListener onCompletedListener) {
        getWebToonViewer(own, cid, mb_no, onCompletedListener, false);
    }

    private void getWebToonViewer(boolean own, String cid, String mb_no, onViewerCompletedListener onCompletedListener, final boolean retried) {

        Call<ResponseBody> response;
        // own is captured and passed again on the repeat, so a retried request uses the same
        // endpoint as the first.
        if(own)
            response = mViewInterface.getToonViewerOwnData(cid, mb_no);
        else
            response = mViewInterface.getToonViewerData(cid, mb_no);

        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        onCompletedListener.onFailure(null);
                        return;
                    }
                    ViewerData data = new ViewerData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        onCompletedListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                getWebToonViewer(own, cid, mb_no, onCompletedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    onCompletedListener.onFailure(null);
                                }
                            }
                        });
                    } else {
                        onCompletedListener.onFailure(data);
                    }
                } else {
                    onCompletedListener.onFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onCompletedListener.onFailure(null);
            }
        });
    }

    /**
     * page is a string sent as is; position is never sent to the server and exists only to be
     * echoed back to the listener.
     */
    public void getBookReviewData(String page, int position, String cid, String bid, String mb_no, onCommentCompletedListener onCommentCompletedListener) {
        getBookReviewData(page, position, cid, bid, mb_no, onCommentCompletedListener, false);
    }

    private void getBookReviewData(String page, int position, String cid, String bid, String mb_no, onCommentCompletedListener onCommentCompletedListener, final boolean retried) {
        mViewInterface.getBookReviewList(page, cid, bid, mb_no).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        // Every failure path reports the same position, so the caller can reset
                        // the state of that row regardless of why the request failed.
                        onCommentCompletedListener.onFailure(position);
                        return;
                    }
                    ReviewsData data = new ReviewsData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        onCommentCompletedListener.onComplete(data, position);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                getBookReviewData(page, position, cid, bid, mb_no, onCommentCompletedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    onCommentCompletedListener.onFailure(position);
                                }
                            }
                        });
                    } else if(!data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        onCommentCompletedListener.onFailure(position);
                    }
                } else {
                    onCommentCompletedListener.onFailure(position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onCommentCompletedListener.onFailure(position);
            }
        });
    }

    /**
     * Sends a delete for one review; pos is carried only for the success callback.
     */
    public void postReviewDeleteCharacter(int pos, String review_id, String mb_no, String bid, onReviewDeleteDataComlpetedListener mOnReviewDeleteDataComlpetedListener) {
        postReviewDeleteCharacter(pos, review_id, mb_no, bid, mOnReviewDeleteDataComlpetedListener, false);
    }

    private void postReviewDeleteCharacter(int pos, String review_id, String mb_no, String bid, onReviewDeleteDataComlpetedListener mOnReviewDeleteDataComlpetedListener, final boolean retried) {
        // The text/plain parts are rebuilt on every pass, including the repeat after a 401,
        // because the whole private method runs again from the start.
        RequestBody r_reviewId = RequestBody.create(MediaType.parse("text/plain"), review_id);
        RequestBody r_mb_no = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        RequestBody r_bid = RequestBody.create(MediaType.parse("text/plain"), bid);
        // The flag part is a constant, so this method can only request a delete through this
        // endpoint.
        RequestBody r_flag = RequestBody.create(MediaType.parse("text/plain"), "delete");

        // This reply is typed, so the Gson converter builds ReviewDeleteData directly and
        // getZipText is not used; a body Gson cannot produce arrives as null.
        mViewInterface.postBookReviewDelete(r_reviewId, r_mb_no, r_bid, r_flag).enqueue(new Callback<ReviewDeleteData>() {
            @Override
            public void onResponse(Call<ReviewDeleteData> call, Response<ReviewDeleteData> response) {
                if(response.isSuccessful()) {
                    ReviewDeleteData data = response.body();
                    // Success needs a non-null body, a true status and a non-null result; a true
                    // status with a null result skips the 401 and 999 branches, which both require
                    // a false status, and ends in onFailure.
                    if (data != null && data.isStatus() && data.getResult() != null) {
                        mOnReviewDeleteDataComlpetedListener.onComplete(data, pos);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {

                            public void onComplete() {
                                postReviewDeleteCharacter(pos, review_id, mb_no, bid, mOnReviewDeleteDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if (count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    mOnReviewDeleteDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if(data != null && !data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        mOnReviewDeleteDataComlpetedListener.onFailure();
                    }
                } else {
                    mOnReviewDeleteDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ReviewDeleteData> call, Throwable t) {
                mOnReviewDeleteDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Posts a new review for a chapter; success, like delete, needs both a true status and a
     * non-null result.
     */
    public void postReviewData(String cid, String bid, String mb_no, String review_content, onReviewDataComlpetedListener mOnReviewDataComlpetedListener) {
        postReviewData(cid, bid, mb_no, review_content, mOnReviewDataComlpetedListener, false);
    }

    private void postReviewData(String cid, String bid, String mb_no, String review_content, onReviewDataComlpetedListener mOnReviewDataComlpetedListener, final boolean retried) {

        RequestBody r_cid = RequestBody.create(MediaType.parse("text/plain"), cid);
        RequestBody r_mb_no = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        RequestBody r_content = RequestBody.create(MediaType.parse("text/plain"), review_content);
        RequestBody r_bid = RequestBody.create(MediaType.parse("text/plain"), bid);

        // The parts go in the order cid, bid, mb_no, content, which differs from this method's
        // parameter order; keep it matched to the parameter order of
        // ViewInterface.postBookReviewData when editing either side.
        mViewInterface.postBookReviewData(r_cid, r_bid, r_mb_no, r_content).enqueue(new Callback<ReviewData>() {
            @Override
            public void onResponse(Call<ReviewData> call, Response<ReviewData> response) {
                if(response.isSuccessful()) {
                    ReviewData data = response.body();
                    if (data != null && data.isStatus() && data.getResult() != null) {
                        mOnReviewDataComlpetedListener.onComplete(data);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {

                            public void onComplete() {
                                postReviewData(cid, bid, mb_no, review_content, mOnReviewDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if (count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    mOnReviewDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    } else if(data != null && !data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        mOnReviewDataComlpetedListener.onFailure();
                    }
                } else {
                    mOnReviewDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ReviewData> call, Throwable t) {
                mOnReviewDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Loads one writer notice by the notice string; the reply is typed, so Gson builds
     * WriterNoticeData directly.
     */
    public void getNoticeView(String notice, onNoticeViewCompletedListener onNoticeViewCompletedListener) {
        getNoticeView(notice, onNoticeViewCompletedListener, false);
    }

    private void getNoticeView(String notice, onNoticeViewCompletedListener onNoticeViewCompletedListener, final boolean retried) {
        mViewInterface.getNoticeView(notice).enqueue(new Callback<WriterNoticeData>() {

            @Override
            public void onResponse(Call<WriterNoticeData> call, Response<WriterNoticeData> response) {
                if(response.isSuccessful()) {
                    WriterNoticeData data = response.body();
                    // Only a true status is required here; unlike the review calls there is no
                    // check on a result field.
                    if (data != null && data.isStatus()) {
                        onNoticeViewCompletedListener.onComplete(data);
                    } else if (!retried && data != null && !data.isStatus() && data.getCode().equals("401")) {
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {

                            public void onComplete() {
                                getNoticeView(notice, onNoticeViewCompletedListener, true);
                            }

                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if (count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    onNoticeViewCompletedListener.onFailure();
                                }
                            }
                        });
                    } else if(data != null && !data.isStatus() && data.getCode().equals("999")) {
                        Util.showCheckUpDialog(mActivity, mContext, data.getCheckup());
                    } else {
                        onNoticeViewCompletedListener.onFailure();
                    }
                } else {
                    onNoticeViewCompletedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<WriterNoticeData> call, Throwable t) {
                onNoticeViewCompletedListener.onFailure();
            }
        });
    }

    /**
     * Fire-and-forget request that sends the current member number with "N"; it has no listener,
     * no token refresh and no retry.
     */
    public void setCouponAlarmOff() {
        mViewInterface.getCouponAlarmOff(Util.getMB_NO(mContext), "N").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // onResponse fires for any HTTP reply, so this fixed-text toast is shown even for
                // a non-2xx status or an error body.
                Util.showCustomToast(mActivity, "\uc548\ub0b4\ud31d\uc5c5\uc744 \ub2e4\uc2dc \ubcf4\uc2dc\ub824\uba74\n\ub0b4\uc815\ubcf4\uc218\uc815\uc5d0\uc11c \uc124\uc815\ud558\uc138\uc694!", Toast.LENGTH_SHORT);
            }

            // A transport failure is dropped silently: no toast and no callback.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * flag above zero selects the purchase-plus endpoint; zero or any negative value selects
     * purchase-all.
     */
    public void getPurchaseAll(String bid, int flag, onPurchaseAllCompletedListener onCompletedListener) {
        getPurchaseAll(bid, flag, onCompletedListener, false);
    }

    private void getPurchaseAll(String bid, int flag, onPurchaseAllCompletedListener onCompletedListener, final boolean retried) {

        Call<PurchaseAllResultData> purchaseResultList;
        // For example flag 3 calls getPurchasePlus with "3", while flag 0 or -1 calls
        // getPurchaseAll, which takes no flag at all.
        if( flag > 0 ) {
            // The member number is read from mContext for every pass, so the repeat after a token
            // refresh reads it again rather than reusing the first value.
            purchaseResultList = mViewInterface.getPurchasePlus(Util.getMB_NO(mContext), bid,  "" + flag);
        } else
            purchaseResultList = mViewInterface.getPurchaseAll(Util.getMB_NO(mContext), bid);

        purchaseResultList.enqueue(new Callback<PurchaseAllResultData>() {
            @Override
            public void onResponse(Call<PurchaseAllResultData> call, Response<PurchaseAllResultData> response) {
                if(response.isSuccessful()) {
                    PurchaseAllResultData data = response.body();
                    if (data != null && data.isStatus()) {
                        onCompletedListener.onComplete(data);
                    } else if(!retried && data != null && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){
                            @Override
                            public void onComplete() {
                                getPurchaseAll(bid, flag, onCompletedListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    onCompletedListener.onFailure();
                                }
                            }
                        });
                    } else {
                        onCompletedListener.onFailure();
                    }
                }
                else {
                    onCompletedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<PurchaseAllResultData> call, Throwable t) {
                onCompletedListener.onFailure();
            }
        });
    }

    /**
     * Sends mode, point, comment and bid as text parts; no member number is passed explicitly by
     * this method.
     */
    public void postUserGradeData(String mode, String point, String comment, String bid, onUserGradeDataComlpetedListener mListener) {
        postUserGradeData(mode, point, comment, bid, mListener, false);
    }

    private void postUserGradeData(String mode, String point, String comment, String bid, onUserGradeDataComlpetedListener mListener, final boolean retried) {

        RequestBody r_mode = RequestBody.create(MediaType.parse("text/plain"), mode);
        RequestBody r_point = RequestBody.create(MediaType.parse("text/plain"), point);
        RequestBody r_comment = RequestBody.create(MediaType.parse("text/plain"), comment);
        RequestBody r_bid = RequestBody.create(MediaType.parse("text/plain"), bid);

        // The reply is a raw body read through getZipText, unlike the typed review calls, so an
        // empty text is treated as failure before parsing.
        mViewInterface.postUserGrade(r_mode, r_point, r_comment, r_bid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String result = Util.getZipText(response);
                    if(TextUtils.isEmpty(result)){
                        mListener.onFailure();
                        return;
                    }

                    UserGradeResultData data = new UserGradeResultData(UJson.createJsonObject(result));
                    if (data.isStatus()) {
                        mListener.onComplete(data);
                    } else if(!retried && !data.isStatus() && data.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener(){

                            public void onComplete() {
                                postUserGradeData(mode, point, comment, bid, mListener, true);
                            }
                            @Override
                            public void onFailure(int count, onAuthTokenCompletedListener listener) {
                                if(count < 5) {
                                    Util.postAuthToken(mContext, count, listener);
                                } else {
                                    mListener.onFailure();
                                }
                            }
                        });
                    } else {
                        mListener.onFailure();
                    }
                } else {
                    mListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mListener.onFailure();
            }
        });
    }

}
