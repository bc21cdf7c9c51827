/*
 * Sends the app's list, ranking, character, review, bookmark, event and filter requests through a
 * Retrofit-built CategoryInterface and reports the outcomes through the small listener interfaces
 * declared at the top of the class. Every public request method except getEvent3Days ends in a
 * private overload with a retried flag. That overload enqueues the call and turns the reply into a
 * data object, either through the Gson converter or through Util.getZipText plus UJson. It then
 * chooses between success, a token refresh followed by one repeat on code 401, a check-up dialog
 * on code 999 in most methods, or failure. The activity, the contexts and the interface set up by
 * the two-argument constructor are the only shared state, and requests only read them.
 */
package kr.co.dalvatix.webnovel.base;

import android.content.Context;
import android.text.TextUtils;

import com.dalvatix.view.ListHorizontalRealTimeView;

import java.util.List;

import kr.co.dalvatix.interfaces.onAuthTokenCompletedListener;
import kr.co.dalvatix.retrofit.CategoryInterface;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.data.APIResultData;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.CategoryCharacterLikeData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersData;
import kr.co.dalvatix.webnovel.data.CategoryFreeData;
import kr.co.dalvatix.webnovel.data.CategoryMonopolyData;
import kr.co.dalvatix.webnovel.data.CategoryRankingData;
import kr.co.dalvatix.webnovel.data.CategorySerialsData;
import kr.co.dalvatix.webnovel.data.CharacterReviewLikeData;
import kr.co.dalvatix.webnovel.data.EventResultData;
import kr.co.dalvatix.webnovel.data.MainHomeData;
import kr.co.dalvatix.webnovel.data.RemoteData;
import kr.co.dalvatix.webnovel.data.RemoteGenreData;
import kr.co.dalvatix.webnovel.data.ReviewBlockData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ReviewDeleteData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.SearchData;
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
 * Instances keep no per-request state. Each enqueued callback works only from the arguments
 * captured by its own method and the fields set in the constructor. Several requests may therefore
 * be outstanding on one instance at the same time, and each answers only the listener it was
 * given.
 */
public class CategoryViewClass {

    /**
     * Callback for getSerialsList. The code string given to that method is not sent to the server.
     * It comes back unchanged through both onComplete and onFailure, which lets a caller with
     * several requests in flight match each answer to its request.
     */
    public interface onSerialsDataComlpetedListener{
        void onComplete(CategorySerialsData mData, String code);
        void onFailure(String code);
    }

    /**
     * Callback for getCharactersList. The caller's more_position is echoed back on success and on
     * each failure path. A 999 reply calls neither method.
     */
    public interface onCharactersDataComlpetedListener{
        void onComplete(CategoryCharactersData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for getRealTimeList. The ListHorizontalRealTimeView handed to the request comes
     * back as the same reference on both paths, so the handler can fill or reset that exact view.
     */
    public interface onRealTimeComlpetedListener{
        void onComplete(SearchData mData, ListHorizontalRealTimeView position_view);
        void onFailure(ListHorizontalRealTimeView position_view);
    }

    /**
     * Shared by getFreeList and getNewFreeList. Unlike the paging callbacks, neither method passes
     * any request context back, so a handler only sees the parsed CategoryFreeData or a bare
     * failure.
     */
    public interface onFreeDataComlpetedListener {
        void onComplete(CategoryFreeData mData);
        void onFailure();
    }

    /**
     * Callback for postLikeCharacters. onComplete receives the parsed like result only when the
     * server status is true and its result is non-null; anything else that is not a 999 reply ends
     * in onFailure.
     */
    public interface onCategoryCharacterLikeDataComlpetedListener {
        void onComplete(CategoryCharacterLikeData mData);
        void onFailure();
    }

    /**
     * Callback for postVoteCharacters. The vote reply is parsed into CategoryCharactersData, the
     * same type getCharactersList delivers, but without a position argument.
     */
    public interface onCategoryCharacterVoteDataComlpetedListener {
        void onComplete(CategoryCharactersData mData);
        void onFailure();
    }

    /**
     * Callback for postCharacterReview. It is reached with the Gson-converted ReviewData on
     * success and with no arguments on any failure.
     */
    public interface onCharacterReviewDataComlpetedListener {
        void onComplete(ReviewData mData);
        void onFailure();
    }

    /**
     * Callback for getReviewCharacter. The caller's more_position is returned on both the success
     * and the failure path, unchanged.
     */
    public interface onCategoryCharacterReviewDataComlpetedListener {
        void onComplete(ReviewsData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for postReviewLike. The list position pos comes back only with a success; onFailure
     * carries no position, so the caller has to remember which row was pending.
     */
    public interface onCharacterReviewLikeDataComlpetedListener {
        void onComplete(CharacterReviewLikeData mData, int pos);
        void onFailure();
    }

    /**
     * Callback shared by postReviewBlock and postReviewUserBlock. Only the isBlock flag of the
     * parsed result reaches onComplete; the rest of ReviewBlockData stays inside this class.
     */
    public interface onReviewBlockDataComlpetedListener {
        void onComplete(boolean block);
        void onFailure();
    }

    /**
     * Callback for postReviewDeleteCharacter. Like the like-callback, it returns pos only on
     * success and nothing on failure.
     */
    public interface onCharacterReviewDeleteDataComlpetedListener {
        void onComplete(ReviewDeleteData mData, int pos);
        void onFailure();
    }

    /**
     * Used by both getRankingToonList and getRankingList. Both parse into CategoryRankingData and
     * echo more_position on every success and failure.
     */
    public interface onRankingComlpetedListener {
        void onComplete(CategoryRankingData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Used by getRankingAllList. Its methods match onRankingComlpetedListener exactly, but as a
     * separate type an implementation of one cannot be passed where the other is expected.
     */
    public interface onRankingAllComlpetedListener {
        void onComplete(CategoryRankingData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for getMonopolyList. It delivers CategoryMonopolyData together with the caller's
     * more_position.
     */
    public interface onMonopolyListener {
        void onComplete(CategoryMonopolyData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for getGenreList. The reply is MainHomeData, the same type getPromotionList
     * delivers through onPromotionListener.
     */
    public interface onGenreListener {
        void onComplete(MainHomeData mData);
        void onFailure();
    }

    /**
     * Callback for postBookMark. pos comes back only together with a successfully parsed
     * BookMarkData.
     */
    public interface onBookMarkComlpetedListener {
        void onComplete(BookMarkData mData, int pos);
        void onFailure();
    }

    /**
     * Shared by getAllList and getWebToonList. Both parse their raw replies into SearchData and
     * echo more_position.
     */
    public interface onAllDataComlpetedListener {
        void onComplete(SearchData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for getPromotionList. The home argument of the request is not passed back to the
     * handler.
     */
    public interface onPromotionListener {
        void onComplete(MainHomeData mData);
        void onFailure();
    }

    /**
     * Shared by getNewUserBookList and getNewAllList. Its shape is identical to
     * onAllDataComlpetedListener, yet the two types are distinct and not interchangeable.
     */
    public interface onNewAllDataComlpetedListener {
        void onComplete(SearchData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for getAllFreeZoneList. It delivers CategoryFreeData like
     * onFreeDataComlpetedListener, but also returns more_position.
     */
    public interface onAllFreeZoneComlpetedListener {
        void onComplete(CategoryFreeData mData, int more_position);
        void onFailure(int more_position);
    }

    /**
     * Callback for getEventList. onComplete receives EventResultData built from the unpacked text
     * reply.
     */
    public interface onEventListener {
        void onComplete(EventResultData mData);
        void onFailure();
    }

    /**
     * Callback for getRemoteList, whose request takes no arguments, so there is no context to
     * return.
     */
    public interface onRemoteListener {
        void onComplete(RemoteData mData);
        void onFailure();
    }

    /**
     * Callback for getRemoteGenreList, delivering the Gson-converted RemoteGenreData.
     */
    public interface onRemoteGenreListener {
        void onComplete(RemoteGenreData mData);
        void onFailure();
    }
    /**
     * Callback for getEvent3Days. It has no failure method: a failed, rejected or unreadable
     * request arrives as onComplete(null), and a readable one as the raw body bytes, left
     * unparsed.
     */
    public interface onComlpetedListener {
        void onComplete(byte[] bytes);
    }

    /**
     * Read only when a reply carries code 999, as the first argument to Util.showCheckUpDialog.
     */
    private NativeBaseActivity mActivity;
    /**
     * mContext is used at request time for token refreshes, member-number lookups, string
     * resources and the check-up dialog. mAppContext, the application context taken from it, is
     * read only in the constructor to configure Retrofit.
     */
    private Context mContext, mAppContext;
    /**
     * Built once in the two-argument constructor and shared by every request of this instance. It
     * stays null after the no-argument constructor.
     */
    private CategoryInterface mCategoryInterface;

    /**
     * Leaves every field null. Each request method dereferences mCategoryInterface, so an instance
     * made this way must not have any request method called on it.
     */
    public CategoryViewClass(){}

    /**
     * mContext must be non-null because getApplicationContext is called on it at once. mActivity
     * is stored without a check and is first used only when a 999 reply arrives.
     */
    public CategoryViewClass(NativeBaseActivity mActivity, Context mContext){
        this.mActivity = mActivity;
        this.mContext = mContext;
        // Only the application context is handed to Util for the base URL and the HTTP client.
        mAppContext = mContext.getApplicationContext();

        // Retrofit builds a working implementation of CategoryInterface here. Methods declared
        // with a data-class result go through the Gson converter. Methods returning ResponseBody
        // get the raw body, which later code reads with Util.getZipText and parses through UJson
        // instead.
        mCategoryInterface = (new Retrofit.Builder())
                .baseUrl(Util.getBaseAPIUrl(mAppContext))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Util.getHeader(mAppContext))
                .build()
                .create(CategoryInterface.class);
    }

    /**
     * Public entry point. It starts with retried set to false, so the first 401 reply may trigger
     * one token refresh and one repeat.
     */
    public void getSerialsList(final String zone, final String code, final onSerialsDataComlpetedListener mOnSerialsDataComlpetedListener){
        getSerialsList(zone, code, mOnSerialsDataComlpetedListener, false);
    }

    /**
     * zone is the only value sent to the server. The possible outcomes are onComplete with the
     * parsed data, onFailure with code, or, for a 999 reply, the check-up dialog with no listener
     * call at all.
     */
    private void getSerialsList(final String zone, final String code, final onSerialsDataComlpetedListener mOnSerialsDataComlpetedListener, final boolean retried){
        mCategoryInterface.getSerialsList(zone).enqueue(new Callback<CategorySerialsData>() {
            @Override
            public void onResponse(Call<CategorySerialsData> call, Response<CategorySerialsData> response) {
                // An HTTP status outside the 2xx range skips body parsing entirely and reports
                // failure with code.
                if(response.isSuccessful()){
                    CategorySerialsData mData = response.body();
                    // Success needs a non-null Gson body, status true and a non-null result. For
                    // example, status true with a null result fails all three tests (the later two
                    // require a false status) and ends in onFailure rather than onComplete.
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnSerialsDataComlpetedListener.onComplete(mData, code);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        // refresh the auth token and retry once; after five failed attempts report a failure
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The retry calls this method again with the same arguments,
                                // marked as a retry.
                                // It therefore builds and sends a brand-new request, and the
                                // listener still gets exactly one final callback.
                                getSerialsList(zone, code, mOnSerialsDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                // The counter passed back by Util.postAuthToken caps the token
                                // refresh at five attempts. After that, the failure is reported.
                                if(cnt < 5){
                                    // Passing mListener, the same anonymous listener, back in
                                    // means a later successful refresh still reaches the
                                    // onComplete above and its single repeat.
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnSerialsDataComlpetedListener.onFailure(code);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        // A 999 reply hands mData.getCheckup() to the dialog and stops. The
                        // listener gets no callback in this case, so a caller must not wait on one
                        // for it.
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        // Reached for a null body, a true status with a null result, a false
                        // status with any other code, and a 401 that arrives on the repeat, since
                        // retried is then true.
                        mOnSerialsDataComlpetedListener.onFailure(code);
                    }
                }else{
                    mOnSerialsDataComlpetedListener.onFailure(code);
                }
            }

            @Override
            public void onFailure(Call<CategorySerialsData> call, Throwable t) {
                // Retrofit calls this for transport errors and for exceptions while converting the
                // body, so an unparseable JSON reply lands here rather than in onResponse.
                mOnSerialsDataComlpetedListener.onFailure(code);
            }
        });
    }

    /**
     * Public entry point with retried false. code comes before zone here and in the interface call
     * alike.
     */
    public void getCharactersList(final String code, final String zone, final String mb_no, final String page, final int more_position, final String orderby, final String search_txt, final onCharactersDataComlpetedListener mOnCharactersDataComlpetedListener){
        getCharactersList(code, zone, mb_no, page, more_position, orderby, search_txt, mOnCharactersDataComlpetedListener, false);
    }

    /**
     * Every string argument goes to the server, while more_position is only captured for the
     * callbacks. A repeat after a token refresh sends the same strings again, including the same
     * page.
     */
    private void getCharactersList(final String code, final String zone, final String mb_no, final String page, final int more_position, final String orderby, final String search_txt, final onCharactersDataComlpetedListener mOnCharactersDataComlpetedListener, final boolean retried){
        mCategoryInterface.getCharactersList(code, zone, mb_no, page, orderby, search_txt).enqueue(new Callback<CategoryCharactersData>() {
            @Override
            public void onResponse(Call<CategoryCharactersData> call, Response<CategoryCharactersData> response) {
                if(response.isSuccessful()){
                    CategoryCharactersData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        // more_position is passed through untouched, so the caller alone decides
                        // where the returned characters belong.
                        mOnCharactersDataComlpetedListener.onComplete(mData, more_position);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        // The refresh starts its attempt count at 0. The anonymous listener below
                        // either repeats the request once or, when the reported count reaches 5,
                        // gives up and reports failure.
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // retried is true on this pass. If the repeated request also
                                // answers 401, it falls through to onFailure instead of starting
                                // another refresh cycle.
                                getCharactersList(code, zone, mb_no, page, more_position, orderby, search_txt, mOnCharactersDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                // Counts of 0 through 4 hand the same listener back to
                                // Util.postAuthToken; 5 or more ends the attempts.
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCharactersDataComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        // Any non-success reply that is neither a first 401 nor a 999 ends here
                        // with the original more_position.
                        mOnCharactersDataComlpetedListener.onFailure(more_position);
                    }
                }else{
                    mOnCharactersDataComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<CategoryCharactersData> call, Throwable t) {
                // Network or conversion failures report the same more_position as a rejected
                // reply, so the caller cannot tell them apart.
                mOnCharactersDataComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false. genre may be null or empty to ask for the list
     * without a genre argument.
     */
    public void getNewUserBookList(int more_position, String genre, String page, final onNewAllDataComlpetedListener mListener){
        getNewUserBookList(more_position, genre, page, mListener, false);
    }

    /**
     * Replies come back as a raw ResponseBody, so this method decodes them itself through
     * Util.getZipText and SearchData rather than through the Gson converter.
     */
    private void getNewUserBookList(int more_position, String genre, String page, final onNewAllDataComlpetedListener mListener, final boolean retried){
        RequestBody cpage = RequestBody.create(MediaType.parse("text/plain"), page);
        // The page size is fixed at 20 items; only the page number comes from the caller.
        RequestBody pagepernum = RequestBody.create(MediaType.parse("text/plain"), "20");

        // TextUtils.isEmpty treats null and an empty string alike, so both choose the overload
        // without genre. Any other genre is sent as an extra first argument.
        Call<ResponseBody> call = (TextUtils.isEmpty(genre))
                ? mCategoryInterface.getNewUserBookList(cpage, pagepernum)
                : mCategoryInterface.getNewUserBookList(genre, cpage, pagepernum);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    // Util.getZipText turns the response into text. Null or empty text counts as
                    // failure before any JSON parsing is tried.
                    String mText = Util.getZipText(response);
                    if (TextUtils.isEmpty(mText)) {
                        mListener.onFailure(more_position);
                    } else {
                        // mData is always a fresh object here, so, unlike the Gson-based methods,
                        // no null check is needed. Status and result then depend only on what the
                        // parsed JSON contains.
                        SearchData mData = new SearchData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            mListener.onComplete(mData, more_position);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat re-enters this method, so both text parts are
                                    // rebuilt and the overload is chosen again from the same
                                    // genre.
                                    getNewUserBookList(more_position, genre, page, mListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener listener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, listener);
                                    } else {
                                        mListener.onFailure(more_position);
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            // For 999 the dialog is shown and the listener is left without a
                            // callback.
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            mListener.onFailure(more_position);
                        }
                    }
                }else{
                    mListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures report the caller's more_position like any rejected reply.
                mListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false. includegenre may hold zero or more genre values, and
     * all filter strings are forwarded exactly as given.
     */
    public void getNewAllList(final int more_position, final String zone, final String code, final String orderby, final List<String> includegenre, final String page, final String is_monopoly, final String is_general_adult, final String is_once_pay, final String is_complete, final String is_cash_50, final String dc_ids, final String search_txt, final onNewAllDataComlpetedListener mListener){
        getNewAllList(more_position, zone, code, orderby, includegenre, page, is_monopoly, is_general_adult, is_once_pay, is_complete, is_cash_50, dc_ids, search_txt, mListener, false);
    }

    /**
     * zone picks between two requests. The toon-search string selects a short search call. Any
     * other zone builds a multipart form with paging, sort, search text, genre preferences and six
     * remote filters.
     */
    private void getNewAllList(final int more_position, final String zone, final String code, final String orderby, final List<String> includegenre, final String page, final String is_monopoly, final String is_general_adult, final String is_once_pay, final String is_complete, final String is_cash_50, final String dc_ids, final String search_txt, final onNewAllDataComlpetedListener mListener, final boolean retried){
        Call<ResponseBody> call;
        // zone must be non-null because equals is called on it. For the toon search only
        // search_txt and page are sent; code, orderby, includegenre and all remote flags are
        // ignored, and includegenre is not even read.
        if(zone.equals(Util.getString(mContext, R.string.list_toonsearch))){
            call = mCategoryInterface.getToonSearch(search_txt, page);
        }else {
            // For the three list_next zones the type part is an empty string; any other zone
            // string sends "bl". For example, zone "list_next_cfree" gives "", and every zone not
            // in that list of three gives "bl".
            String all_bl = (zone.equals("list_next") || zone.equals("list_next_cfree") || zone.equals("list_next_sfree")) ? "" : "bl";
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), all_bl);
            // code goes out as the cmd part and orderby as the sort part.
            RequestBody cmd = RequestBody.create(MediaType.parse("text/plain"), code);
            RequestBody sort = RequestBody.create(MediaType.parse("text/plain"), orderby);
            RequestBody cpage = RequestBody.create(MediaType.parse("text/plain"), page);
            // The page size is fixed at 20 here, unlike getAllFreeZoneList, which takes it from
            // the caller.
            RequestBody pagepernum = RequestBody.create(MediaType.parse("text/plain"), "20");
            // A null or empty search_txt is replaced by "", so the search part is always present,
            // though possibly empty.
            RequestBody search_txt_part = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(search_txt) ? search_txt : "");
            // enable_view is always sent as "1".
            RequestBody enable_view = RequestBody.create(MediaType.parse("text/plain"), "1");

            // Each genre becomes one part, and all of them share the name preference[]. For
            // example, a list of three genres gives an array of three parts, while an empty list
            // gives a zero-length array and no preference fields. includegenre must be non-null on
            // this branch.
            MultipartBody.Part[] search_info_part = new MultipartBody.Part[includegenre.size()];
            for (int i = 0; i < includegenre.size(); i++) {
                search_info_part[i] = MultipartBody.Part.createFormData("preference[]", includegenre.get(i));
            }

            // All six remote filters are added under their remote[...] names in this fixed order,
            // whatever their values.
            MultipartBody.Part[] remoteFilterParts = {
                    MultipartBody.Part.createFormData("remote[is_monopoly]", is_monopoly),
                    MultipartBody.Part.createFormData("remote[is_adult]", is_general_adult),
                    MultipartBody.Part.createFormData("remote[is_payable]", is_once_pay),
                    MultipartBody.Part.createFormData("remote[is_finished]", is_complete),
                    MultipartBody.Part.createFormData("remote[is_50]", is_cash_50),
                    MultipartBody.Part.createFormData("remote[subjects]", dc_ids)
            };

            // zone is passed as its own argument, next to the text parts and the two part arrays.
            call = mCategoryInterface.getNewAllList(zone, type, cmd, sort, cpage, pagepernum, search_txt_part, enable_view, search_info_part, remoteFilterParts);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    // Both request shapes share this reply handling: unpack with Util.getZipText,
                    // then parse into SearchData.
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        // An empty unpacked body is treated as failure without parsing.
                        mListener.onFailure(more_position);
                    }else {
                        SearchData mData = new SearchData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            mListener.onComplete(mData, more_position);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat rebuilds the request from scratch. The
                                    // toon-search test runs again and includegenre is read again,
                                    // so changes the caller made to that list in the meantime go
                                    // out with the repeat.
                                    getNewAllList(more_position, zone, code, orderby, includegenre, page, is_monopoly, is_general_adult, is_once_pay, is_complete, is_cash_50, dc_ids, search_txt, mListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener listener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, listener);
                                    } else {
                                        mListener.onFailure(more_position);
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            // A 999 reply shows the dialog only; the listener is not called.
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            // A true status with a null result, a false status with another code,
                            // or a second 401 all end here.
                            mListener.onFailure(more_position);
                        }
                    }
                }else{
                    mListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false. Unlike getNewAllList, the caller supplies the page
     * size, and there is neither search text nor a toon-search branch.
     */
    public void getAllFreeZoneList(final int more_position, final String zone, final String code, final String orderby, final List<String> includegenre, final String page, final String pagepernum, final String is_monopoly, final String is_general_adult, final String is_once_pay, final String is_complete, final String is_cash_50, final String dc_ids, final onAllFreeZoneComlpetedListener mListener){
        getAllFreeZoneList(more_position, zone, code, orderby, includegenre, page, pagepernum, is_monopoly, is_general_adult, is_once_pay, is_complete, is_cash_50, dc_ids, mListener, false);
    }

    /**
     * Sends the same multipart request shape as getNewAllList's form branch, but parses the reply
     * as CategoryFreeData and reports through onAllFreeZoneComlpetedListener.
     */
    private void getAllFreeZoneList(final int more_position, final String zone, final String code, final String orderby, final List<String> includegenre, final String page, final String pagepernum, final String is_monopoly, final String is_general_adult, final String is_once_pay, final String is_complete, final String is_cash_50, final String dc_ids, final onAllFreeZoneComlpetedListener mListener, final boolean retried){
        // Despite the local names, the parts line up with getNewAllList: the second argument
        // carries "", the third carries code and the fourth carries orderby. Those are the slots
        // that method fills with its type, cmd and sort parts, so the type slot here is always
        // empty, as it is there only for the three list_next zones.
        RequestBody subcode = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), code);
        RequestBody cmd = RequestBody.create(MediaType.parse("text/plain"), orderby);
        RequestBody cpage = RequestBody.create(MediaType.parse("text/plain"), page);
        // pagepernum comes from the caller and is sent unchanged as text.
        RequestBody pagePerCnt = RequestBody.create(MediaType.parse("text/plain"), pagepernum);
        // No search text is offered by this method, so this part is always empty.
        RequestBody search_txt_part = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody enable_view = RequestBody.create(MediaType.parse("text/plain"), "1");

        // includegenre must be non-null. Each entry becomes one preference[] part, and an empty
        // list sends none.
        MultipartBody.Part[] search_info_part = new MultipartBody.Part[includegenre.size()];
        for (int i=0; i<includegenre.size(); i++){
            search_info_part[i] = MultipartBody.Part.createFormData("preference[]", includegenre.get(i));
        }

        MultipartBody.Part[] remoteFilterParts = {
                MultipartBody.Part.createFormData("remote[is_monopoly]", is_monopoly),
                MultipartBody.Part.createFormData("remote[is_adult]", is_general_adult),
                MultipartBody.Part.createFormData("remote[is_payable]", is_once_pay),
                MultipartBody.Part.createFormData("remote[is_finished]", is_complete),
                MultipartBody.Part.createFormData("remote[is_50]", is_cash_50),
                MultipartBody.Part.createFormData("remote[subjects]", dc_ids)
        };

        // zone is not compared with the toon-search string here, so every zone uses the multipart
        // endpoint.
        mCategoryInterface.getNewAllList(zone, subcode, type, cmd, cpage, pagePerCnt, search_txt_part, enable_view, search_info_part, remoteFilterParts).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mListener.onFailure(more_position);
                    }else {
                        // The reply is parsed as CategoryFreeData, the same type getFreeList
                        // produces.
                        CategoryFreeData mData = new CategoryFreeData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            mListener.onComplete(mData, more_position);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat rebuilds every part, including the genre and
                                    // remote parts, from the captured arguments.
                                    getAllFreeZoneList(more_position, zone, code, orderby, includegenre, page, pagepernum, is_monopoly, is_general_adult, is_once_pay, is_complete, is_cash_50, dc_ids, mListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener listener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, listener);
                                    } else {
                                        // Once the refresh count reaches 5, the caller gets a
                                        // plain failure with its more_position.
                                        mListener.onFailure(more_position);
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            mListener.onFailure(more_position);
                        }
                    }
                }else{
                    mListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false. zone selects the endpoint, and bid matters only for
     * the tag search.
     */
    public void getAllList(final String zone, final String page, final int more_position, final String q, final String order, final String mb_no, final String featured, final String is_adult, final String is_payable, final String is_finished, final String is_50, final String subjects, final String subcode, final String bid, final onAllDataComlpetedListener mOnAllDataComlpetedListener){
        getAllList(zone, page, more_position, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode, bid, mOnAllDataComlpetedListener, false);
    }

    /**
     * Four request shapes share one reply handler: epub, tag, any other non-empty zone, and an
     * empty or null zone. That last one asks for the unit list and ignores every other argument.
     */
    private void getAllList(final String zone, final String page, final int more_position, final String q, final String order, final String mb_no, final String featured, final String is_adult, final String is_payable, final String is_finished, final String is_50, final String subjects, final String subcode, final String bid, final onAllDataComlpetedListener mOnAllDataComlpetedListener, final boolean retried){
        // Both null and an empty zone take the else branch at the bottom, since TextUtils.isEmpty
        // is true for both.
        if(!TextUtils.isEmpty(zone)) {
            Call<ResponseBody> call;
            if (zone.equals("epub")) {
                // For epub, subcode is sent first, the final argument is always an empty string,
                // and zone itself is not sent.
                call = mCategoryInterface.getEpubList(subcode, page, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, "");
            }else if(zone.equals("tag")) {
                // The tag search sends q as the title part and page as the number part. order,
                // mb_no, featured and the remote filters are not used.
                RequestBody mPart_title = RequestBody.create(MediaType.parse("text/plain"), q);
                RequestBody mPart_num = RequestBody.create(MediaType.parse("text/plain"), page);
                // Util.isWebToon(bid) decides the series flag: "1" when it returns true, otherwise
                // an empty string.
                RequestBody mPart_isSeries = RequestBody.create(MediaType.parse("text/plain"), Util.isWebToon(bid)
                        ? "1"
                        : "");
                call = mCategoryInterface.getTagList(mPart_title, mPart_isSeries, mPart_num);
            }else{
                // Every other zone is sent with all filters and subcode; bid is not used on this
                // path.
                call = mCategoryInterface.getAllList(zone, page, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode);
            }
            // The branches above only choose the Call; the handling from here on is the same for
            // all three.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){
                        String mText = Util.getZipText(response);
                        if(TextUtils.isEmpty(mText)){
                            mOnAllDataComlpetedListener.onFailure(more_position);
                        }else {
                            SearchData mData = new SearchData(UJson.createJsonObject(mText));
                            if (mData.isStatus() && mData.getResult() != null) {
                                mOnAllDataComlpetedListener.onComplete(mData, more_position);
                            } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                                Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                    @Override
                                    public void onComplete() {
                                        // The repeat goes through the whole method again, so the
                                        // same zone selects the same branch and every part is
                                        // rebuilt.
                                        getAllList(zone, page, more_position, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode, bid, mOnAllDataComlpetedListener, true);
                                    }

                                    @Override
                                    public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                        if (cnt < 5) {
                                            Util.postAuthToken(mContext, cnt, mListener);
                                        } else {
                                            mOnAllDataComlpetedListener.onFailure(more_position);
                                        }
                                    }
                                });
                            } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                                // A 999 reply shows the check-up dialog without calling the
                                // listener.
                                Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                            } else {
                                mOnAllDataComlpetedListener.onFailure(more_position);
                            }
                        }
                    }else{
                        mOnAllDataComlpetedListener.onFailure(more_position);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mOnAllDataComlpetedListener.onFailure(more_position);
                }
            });
        }else{
            // With no zone the request carries no arguments at all. Its reply is handled exactly
            // like the branches above.
            mCategoryInterface.getAllListUnit().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){
                        String mText = Util.getZipText(response);
                        if(TextUtils.isEmpty(mText)){
                            mOnAllDataComlpetedListener.onFailure(more_position);
                        }else {
                            SearchData mData = new SearchData(UJson.createJsonObject(mText));
                            if (mData.isStatus() && mData.getResult() != null) {
                                mOnAllDataComlpetedListener.onComplete(mData, more_position);
                            } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                                Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                    @Override
                                    public void onComplete() {
                                        // zone is still empty on the repeat, so it comes back to
                                        // this unit branch.
                                        getAllList(zone, page, more_position, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode, bid, mOnAllDataComlpetedListener, true);
                                    }

                                    @Override
                                    public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                        if (cnt < 5) {
                                            Util.postAuthToken(mContext, cnt, mListener);
                                        } else {
                                            mOnAllDataComlpetedListener.onFailure(more_position);
                                        }
                                    }
                                });
                            } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                                Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                            } else {
                                mOnAllDataComlpetedListener.onFailure(more_position);
                            }
                        }
                    }else{
                        mOnAllDataComlpetedListener.onFailure(more_position);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures on the unit list report more_position like every other
                    // failure here.
                    mOnAllDataComlpetedListener.onFailure(more_position);
                }
            });
        }
    }

    /**
     * Public entry point with retried false. It takes the same filters as getAllList without bid,
     * and uses one endpoint for every zone, an empty zone included.
     */
    public void getWebToonList(final String zone, final String page, final int more_position, final String q, final String order, final String mb_no, final String featured, final String is_adult, final String is_payable, final String is_finished, final String is_50, final String subjects, final String subcode, final onAllDataComlpetedListener mOnAllDataComlpetedListener){
        getWebToonList(zone, page, more_position, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode, mOnAllDataComlpetedListener, false);
    }

    /**
     * zone and all the filters go straight to the interface. The reply is unpacked with
     * Util.getZipText and parsed into SearchData.
     */
    private void getWebToonList(final String zone, final String page, final int more_position, final String q, final String order, final String mb_no, final String featured, final String is_adult, final String is_payable, final String is_finished, final String is_50, final String subjects, final String subcode, final onAllDataComlpetedListener mOnAllDataComlpetedListener, final boolean retried){
        mCategoryInterface.getWebToonList(zone, page, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mOnAllDataComlpetedListener.onFailure(more_position);
                    }else {
                        SearchData mData = new SearchData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            // more_position returns unchanged, so the caller can place the page.
                            mOnAllDataComlpetedListener.onComplete(mData, more_position);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat sends identical arguments; only retried changes.
                                    getWebToonList(zone, page, more_position, q, order, mb_no, featured, is_adult, is_payable, is_finished, is_50, subjects, subcode, mOnAllDataComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, mListener);
                                    } else {
                                        mOnAllDataComlpetedListener.onFailure(more_position);
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            // 999 leaves the listener uncalled and shows the dialog instead.
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            mOnAllDataComlpetedListener.onFailure(more_position);
                        }
                    }
                }else{
                    mOnAllDataComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnAllDataComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getRealTimeList(final ListHorizontalRealTimeView position_view, final onRealTimeComlpetedListener mOnRealTimeComlpetedListener){
        getRealTimeList(position_view, mOnRealTimeComlpetedListener, false);
    }

    /**
     * Requests the same argument-free unit list that getAllList uses for an empty zone. It reports
     * through onRealTimeComlpetedListener and hands back position_view instead of a position
     * number.
     */
    private void getRealTimeList(final ListHorizontalRealTimeView position_view, final onRealTimeComlpetedListener mOnRealTimeComlpetedListener, final boolean retried){
        mCategoryInterface.getAllListUnit().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mOnRealTimeComlpetedListener.onFailure(position_view);
                    }else {
                        SearchData mData = new SearchData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            // position_view goes back exactly as received, the same reference.
                            mOnRealTimeComlpetedListener.onComplete(mData, position_view);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat keeps the same view, so the eventual answer still
                                    // targets it.
                                    getRealTimeList(position_view, mOnRealTimeComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, mListener);
                                    } else {
                                        mOnRealTimeComlpetedListener.onFailure(position_view);
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            // Every non-success outcome except 999 returns the view through
                            // onFailure.
                            mOnRealTimeComlpetedListener.onFailure(position_view);
                        }
                    }
                }else{
                    mOnRealTimeComlpetedListener.onFailure(position_view);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnRealTimeComlpetedListener.onFailure(position_view);
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getFreeList(final String zone, final String mb_no, final String order, final onFreeDataComlpetedListener mOnFreeDataComlpetedListener){
        getFreeList(zone, mb_no, order, mOnFreeDataComlpetedListener, false);
    }

    /**
     * zone, mb_no and order are sent as given. The raw reply is unpacked with Util.getZipText and
     * parsed into CategoryFreeData, and no caller context is returned with it.
     */
    private void getFreeList(final String zone, final String mb_no, final String order, final onFreeDataComlpetedListener mOnFreeDataComlpetedListener, final boolean retried){
        mCategoryInterface.getFreeList(zone, mb_no, order).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mOnFreeDataComlpetedListener.onFailure();
                    }else {
                        CategoryFreeData mData = new CategoryFreeData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            mOnFreeDataComlpetedListener.onComplete(mData);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat sends the same three strings again.
                                    getFreeList(zone, mb_no, order, mOnFreeDataComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, mListener);
                                    } else {
                                        mOnFreeDataComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            mOnFreeDataComlpetedListener.onFailure();
                        }
                    }
                }else{
                    // An HTTP status outside 2xx reports failure without reading the body.
                    mOnFreeDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnFreeDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false. page and pagepernum are strings sent unchanged, so
     * the caller sets both the page number and the page size.
     */
    public void getNewFreeList(final String tab, final String zone, final String page, final String pagepernum, final onFreeDataComlpetedListener mOnFreeDataComlpetedListener){
        getNewFreeList(tab, zone, page, pagepernum, mOnFreeDataComlpetedListener, false);
    }

    /**
     * tab, zone, page and pagepernum go straight to the interface. The reply path matches
     * getFreeList, down to the listener type.
     */
    private void getNewFreeList(final String tab, final String zone, final String page, final String pagepernum, final onFreeDataComlpetedListener mOnFreeDataComlpetedListener, final boolean retried){
        mCategoryInterface.getNewFreeList(tab, zone, page, pagepernum).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mOnFreeDataComlpetedListener.onFailure();
                    }else {
                        CategoryFreeData mData = new CategoryFreeData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            mOnFreeDataComlpetedListener.onComplete(mData);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat asks for the same tab, zone and page again.
                                    getNewFreeList(tab, zone, page, pagepernum, mOnFreeDataComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, mListener);
                                    } else {
                                        mOnFreeDataComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            mOnFreeDataComlpetedListener.onFailure();
                        }
                    }
                }else{
                    mOnFreeDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnFreeDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false. The member number is not a parameter; it is read
     * through Util.getMB_NO.
     */
    public void postLikeCharacters(final String character_id, final onCategoryCharacterLikeDataComlpetedListener mOnCategoryCharacterLikeDataComlpetedListener){
        postLikeCharacters(character_id, mOnCategoryCharacterLikeDataComlpetedListener, false);
    }

    /**
     * Sends the current member number and the character id as text parts, and expects a
     * Gson-converted CategoryCharacterLikeData reply.
     */
    private void postLikeCharacters(final String character_id, final onCategoryCharacterLikeDataComlpetedListener mOnCategoryCharacterLikeDataComlpetedListener, final boolean retried){
        // Util.getMB_NO is called again on each attempt, so the repeat after a token refresh sends
        // whatever member number is current at that moment.
        RequestBody mPart_mb_no = RequestBody.create(MediaType.parse("text/plain"), Util.getMB_NO(mContext));
        RequestBody mPart_character_id = RequestBody.create(MediaType.parse("text/plain"), character_id);
        mCategoryInterface.postLikeCharacters(mPart_mb_no, mPart_character_id).enqueue(new Callback<CategoryCharacterLikeData>() {
            @Override
            public void onResponse(Call<CategoryCharacterLikeData> call, Response<CategoryCharacterLikeData> response) {
                if(response.isSuccessful()){
                    CategoryCharacterLikeData mData = response.body();
                    // The success gate is a non-null body, status true and a non-null result; any
                    // one of these missing leads away from onComplete.
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnCategoryCharacterLikeDataComlpetedListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // A repeat posts the like a second time, but only after the first
                                // attempt was answered with 401.
                                postLikeCharacters(character_id, mOnCategoryCharacterLikeDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCategoryCharacterLikeDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnCategoryCharacterLikeDataComlpetedListener.onFailure();
                    }
                }else{
                    mOnCategoryCharacterLikeDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<CategoryCharacterLikeData> call, Throwable t) {
                mOnCategoryCharacterLikeDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void postVoteCharacters(final String character_id, final String ability_id, final onCategoryCharacterVoteDataComlpetedListener mOnCategoryCharacterVoteDataComlpetedListener){
        postVoteCharacters(character_id, ability_id, mOnCategoryCharacterVoteDataComlpetedListener, false);
    }

    /**
     * Sends three text parts: the member number from Util.getMB_NO, the character id and the
     * ability id. A successful reply is parsed into CategoryCharactersData.
     */
    private void postVoteCharacters(final String character_id, final String ability_id, final onCategoryCharacterVoteDataComlpetedListener mOnCategoryCharacterVoteDataComlpetedListener, final boolean retried){
        RequestBody mPart_mb_no = RequestBody.create(MediaType.parse("text/plain"), Util.getMB_NO(mContext));
        RequestBody mPart_character_id = RequestBody.create(MediaType.parse("text/plain"), character_id);
        RequestBody mPart_ability_id = RequestBody.create(MediaType.parse("text/plain"), ability_id);
        mCategoryInterface.postVoteCharacters(mPart_mb_no, mPart_character_id, mPart_ability_id).enqueue(new Callback<CategoryCharactersData>() {
            @Override
            public void onResponse(Call<CategoryCharactersData> call, Response<CategoryCharactersData> response) {
                if(response.isSuccessful()){
                    CategoryCharactersData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnCategoryCharacterVoteDataComlpetedListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat rebuilds all three parts, looking up the member
                                // number afresh.
                                postVoteCharacters(character_id, ability_id, mOnCategoryCharacterVoteDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCategoryCharacterVoteDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnCategoryCharacterVoteDataComlpetedListener.onFailure();
                    }
                }else{
                    mOnCategoryCharacterVoteDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<CategoryCharactersData> call, Throwable t) {
                mOnCategoryCharacterVoteDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false. Unlike the like and vote calls, the member number
     * comes from the caller.
     */
    public void postCharacterReview(final String character_id, final String mb_no, final String review_content, final onCharacterReviewDataComlpetedListener mOnCharacterReviewDataComlpetedListener){
        postCharacterReview(character_id, mb_no, review_content, mOnCharacterReviewDataComlpetedListener, false);
    }

    /**
     * Sends the character id, member number and review text as three text parts, and expects a
     * Gson-converted ReviewData.
     */
    private void postCharacterReview(final String character_id, final String mb_no, final String review_content, final onCharacterReviewDataComlpetedListener mOnCharacterReviewDataComlpetedListener, final boolean retried){
        RequestBody mPart_character_id = RequestBody.create(MediaType.parse("text/plain"), character_id);
        RequestBody mPart_mb_no = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        // review_content is sent as plain text exactly as given; no trimming or length check
        // happens here.
        RequestBody mPart_content = RequestBody.create(MediaType.parse("text/plain"), review_content);
        mCategoryInterface.postCharacterReview(mPart_character_id, mPart_mb_no, mPart_content).enqueue(new Callback<ReviewData>() {
            @Override
            public void onResponse(Call<ReviewData> call, Response<ReviewData> response) {
                if(response.isSuccessful()){
                    ReviewData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnCharacterReviewDataComlpetedListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat posts the same text again, and runs only when the
                                // first attempt was rejected with 401.
                                postCharacterReview(character_id, mb_no, review_content, mOnCharacterReviewDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCharacterReviewDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnCharacterReviewDataComlpetedListener.onFailure();
                    }
                }else{
                    mOnCharacterReviewDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ReviewData> call, Throwable t) {
                mOnCharacterReviewDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getReviewCharacter(final String page, final String character_id, final int more_position, final onCategoryCharacterReviewDataComlpetedListener mOnCategoryCharacterReviewDataComlpetedListener){
        getReviewCharacter(page, character_id, more_position, mOnCategoryCharacterReviewDataComlpetedListener, false);
    }

    /**
     * page and character_id come from the caller, while the member number is looked up through
     * Util.getMB_NO on each attempt. more_position is only echoed.
     */
    private void getReviewCharacter(final String page, final String character_id, final int more_position, final onCategoryCharacterReviewDataComlpetedListener mOnCategoryCharacterReviewDataComlpetedListener, final boolean retried){
        mCategoryInterface.getCharacterReviewList(page, character_id, Util.getMB_NO(mContext)).enqueue(new Callback<ReviewsData>() {
            @Override
            public void onResponse(Call<ReviewsData> call, Response<ReviewsData> response) {
                if(response.isSuccessful()){
                    ReviewsData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        // The parsed ReviewsData arrives with the original more_position.
                        mOnCategoryCharacterReviewDataComlpetedListener.onComplete(mData, more_position);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // retried stops a second 401 from starting another refresh; it
                                // fails instead.
                                getReviewCharacter(page, character_id, more_position, mOnCategoryCharacterReviewDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCategoryCharacterReviewDataComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnCategoryCharacterReviewDataComlpetedListener.onFailure(more_position);
                    }
                }else{
                    mOnCategoryCharacterReviewDataComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<ReviewsData> call, Throwable t) {
                mOnCategoryCharacterReviewDataComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false. pos is not sent to the server; it is only returned on
     * success.
     */
    public void postReviewLike(final int pos, final String review_id, final String mb_no, final onCharacterReviewLikeDataComlpetedListener mOnCharacterReviewLikeDataComlpetedListener){
        postReviewLike(pos, review_id, mb_no, mOnCharacterReviewLikeDataComlpetedListener, false);
    }

    /**
     * Sends the review id and the member number as text parts; the reply is a Gson-converted
     * CharacterReviewLikeData.
     */
    private void postReviewLike(final int pos, final String review_id, final String mb_no, final onCharacterReviewLikeDataComlpetedListener mOnCharacterReviewLikeDataComlpetedListener, final boolean retried){
        RequestBody mPart_character_review_id = RequestBody.create(MediaType.parse("text/plain"), review_id);
        RequestBody mPart_mb_no = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        mCategoryInterface.postCharacterReviewLike(mPart_character_review_id, mPart_mb_no).enqueue(new Callback<CharacterReviewLikeData>() {
            @Override
            public void onResponse(Call<CharacterReviewLikeData> call, Response<CharacterReviewLikeData> response) {
                if(response.isSuccessful()){
                    CharacterReviewLikeData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        // pos returns only here; every failure path below drops it.
                        mOnCharacterReviewLikeDataComlpetedListener.onComplete(mData, pos);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                postReviewLike(pos, review_id, mb_no, mOnCharacterReviewLikeDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCharacterReviewLikeDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        // Unexpected codes, a null body, or a true status without a result end
                        // here with no position.
                        mOnCharacterReviewLikeDataComlpetedListener.onFailure();
                    }
                }else{
                    mOnCharacterReviewLikeDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<CharacterReviewLikeData> call, Throwable t) {
                mOnCharacterReviewLikeDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Delegates with userblock false, which selects postReviewBlock on the interface.
     */
    public void postReviewBlock(final String review_id, final String mb_no, onReviewBlockDataComlpetedListener mOnReviewBlockDataComlpetedListener){
        postReviewBlock(review_id, mb_no, false, mOnReviewBlockDataComlpetedListener);
    }

    /**
     * Delegates with userblock true, which selects postReviewUserBlock on the interface.
     */
    public void postReviewUserBlock(final String review_id, final String mb_no, onReviewBlockDataComlpetedListener mOnReviewBlockDataComlpetedListener){
        postReviewBlock(review_id, mb_no, true, mOnReviewBlockDataComlpetedListener);
    }

    /**
     * Public form that takes userblock explicitly; it starts with retried false.
     */
    public void postReviewBlock(final String review_id, final String mb_no, final boolean userblock, final onReviewBlockDataComlpetedListener mOnReviewBlockDataComlpetedListener){
        postReviewBlock(review_id, mb_no, userblock, mOnReviewBlockDataComlpetedListener, false);
    }

    /**
     * Both endpoints take the same two text parts; the flag only picks which interface method is
     * called. A 999 reply is not singled out here, so it ends in onFailure without the check-up
     * dialog.
     */
    private void postReviewBlock(final String review_id, final String mb_no, final boolean userblock, final onReviewBlockDataComlpetedListener mOnReviewBlockDataComlpetedListener, final boolean retried){
        RequestBody mPart_character_review_id = RequestBody.create(MediaType.parse("text/plain"), review_id);
        RequestBody mPart_mb_no = RequestBody.create(MediaType.parse("text/plain"), mb_no);

        // Both endpoints return a raw body, so the same unpack-and-parse handling serves either
        // choice.
        Call<ResponseBody> call = (userblock)
                ? mCategoryInterface.postReviewUserBlock(mPart_character_review_id, mPart_mb_no)
                : mCategoryInterface.postReviewBlock(mPart_character_review_id, mPart_mb_no);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mOnReviewBlockDataComlpetedListener.onFailure();
                    }else {
                        ReviewBlockData mData = new ReviewBlockData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            // Only the isBlock flag leaves this class; mData.getResult() is known
                            // to be non-null from the test above.
                            mOnReviewBlockDataComlpetedListener.onComplete(mData.getResult().isBlock());
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat keeps userblock, so it goes to the same endpoint.
                                    postReviewBlock(review_id, mb_no, userblock, mOnReviewBlockDataComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, mListener);
                                    } else {
                                        mOnReviewBlockDataComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else {
                            // Covers 999 and any other code, a true status with no result, and a
                            // 401 that comes back on the repeat.
                            mOnReviewBlockDataComlpetedListener.onFailure();
                        }
                    }
                }else{
                    mOnReviewBlockDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnReviewBlockDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void postReviewDeleteCharacter(final int pos, final String review_id, final String mb_no, final String character_id, final onCharacterReviewDeleteDataComlpetedListener mOnCharacterReviewDeleteDataComlpetedListener){
        postReviewDeleteCharacter(pos, review_id, mb_no, character_id, mOnCharacterReviewDeleteDataComlpetedListener, false);
    }

    /**
     * Sends the review id, member number, character id and a fixed command part. pos is only
     * echoed on success.
     */
    private void postReviewDeleteCharacter(final int pos, final String review_id, final String mb_no, final String character_id, final onCharacterReviewDeleteDataComlpetedListener mOnCharacterReviewDeleteDataComlpetedListener, final boolean retried){
        RequestBody mPart_character_review_id = RequestBody.create(MediaType.parse("text/plain"), review_id);
        RequestBody mPart_mb_no = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        RequestBody mPart_character_id = RequestBody.create(MediaType.parse("text/plain"), character_id);
        // The command part is always "delete"; this method has no way to send another command.
        RequestBody mPart_command = RequestBody.create(MediaType.parse("text/plain"), "delete");
        mCategoryInterface.postCharacterReviewDelete(mPart_character_review_id, mPart_mb_no, mPart_character_id, mPart_command).enqueue(new Callback<ReviewDeleteData>() {
            @Override
            public void onResponse(Call<ReviewDeleteData> call, Response<ReviewDeleteData> response) {
                if(response.isSuccessful()){
                    ReviewDeleteData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnCharacterReviewDeleteDataComlpetedListener.onComplete(mData, pos);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat sends the delete command again with the same ids.
                                postReviewDeleteCharacter(pos, review_id, mb_no, character_id, mOnCharacterReviewDeleteDataComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnCharacterReviewDeleteDataComlpetedListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnCharacterReviewDeleteDataComlpetedListener.onFailure();
                    }
                }else{
                    mOnCharacterReviewDeleteDataComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ReviewDeleteData> call, Throwable t) {
                mOnCharacterReviewDeleteDataComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getRankingToonList(final String zone, final String page, final int more_position, final String order, final onRankingComlpetedListener mOnRankingComlpetedListener){
        getRankingToonList(zone, page, more_position, order, mOnRankingComlpetedListener, false);
    }

    /**
     * zone, page and order are sent. The Gson-converted CategoryRankingData comes back together
     * with more_position.
     */
    private void getRankingToonList(final String zone, final String page, final int more_position, final String order, final onRankingComlpetedListener mOnRankingComlpetedListener, final boolean retried){
        mCategoryInterface.getRankingToonList(zone, page, order).enqueue(new Callback<CategoryRankingData>() {
            @Override
            public void onResponse(Call<CategoryRankingData> call, Response<CategoryRankingData> response) {
                if(response.isSuccessful()) {
                    CategoryRankingData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnRankingComlpetedListener.onComplete(mData, more_position);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat requests the same zone, page and order.
                                getRankingToonList(zone, page, more_position, order, mOnRankingComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnRankingComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnRankingComlpetedListener.onFailure(more_position);
                    }
                }else{
                    mOnRankingComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<CategoryRankingData> call, Throwable t) {
                mOnRankingComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false. categorytype chooses between the ending ranking and
     * the regular ranking.
     */
    public void getRankingList(final String categorytype, final String zone, final String page, final int more_position, final String tab, final String gap, final String order, final String mb_no, final onRankingComlpetedListener mOnRankingComlpetedListener){
        getRankingList(categorytype, zone, page, more_position, tab, gap, order, mb_no, mOnRankingComlpetedListener, false);
    }

    /**
     * categorytype must be non-null and must equal the ending_ranking string resource exactly to
     * select the end list; any other text selects the regular list. The remaining arguments are
     * sent identically to either endpoint.
     */
    private void getRankingList(final String categorytype, final String zone, final String page, final int more_position, final String tab, final String gap, final String order, final String mb_no, final onRankingComlpetedListener mOnRankingComlpetedListener, final boolean retried){
        Call<CategoryRankingData> mCall;
        if(categorytype.equals(mContext.getString(R.string.ending_ranking))){
            mCall = mCategoryInterface.getRankingEndList(zone, page, tab, gap, order, mb_no);
        }else{
            mCall = mCategoryInterface.getRankingList(zone, page, tab, gap, order, mb_no);
        }
        mCall.enqueue(new Callback<CategoryRankingData>() {
            @Override
            public void onResponse(Call<CategoryRankingData> call, Response<CategoryRankingData> response) {
                if(response.isSuccessful()) {
                    CategoryRankingData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnRankingComlpetedListener.onComplete(mData, more_position);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat compares categorytype again and so calls the same
                                // endpoint.
                                getRankingList(categorytype, zone, page, more_position, tab, gap, order, mb_no, mOnRankingComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnRankingComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnRankingComlpetedListener.onFailure(more_position);
                    }
                }else{
                    mOnRankingComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<CategoryRankingData> call, Throwable t) {
                mOnRankingComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getRankingAllList(String page, final int more_position, String order, String ending, final onRankingAllComlpetedListener mOnRankingAllComlpetedListener){
        getRankingAllList(page, more_position, order, ending, mOnRankingAllComlpetedListener, false);
    }

    /**
     * page, order and ending are sent as given. These parameters are not declared final, yet the
     * callbacks read them for the repeat, which Java allows only because none of them is
     * reassigned in the method.
     */
    private void getRankingAllList(String page, final int more_position, String order, String ending, final onRankingAllComlpetedListener mOnRankingAllComlpetedListener, final boolean retried){
        mCategoryInterface.getRankingAllList(page, order, ending).enqueue(new Callback<CategoryRankingData>() {
            @Override
            public void onResponse(Call<CategoryRankingData> call, Response<CategoryRankingData> response) {
                if(response.isSuccessful()) {
                    CategoryRankingData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnRankingAllComlpetedListener.onComplete(mData, more_position);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                getRankingAllList(page, more_position, order, ending, mOnRankingAllComlpetedListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnRankingAllComlpetedListener.onFailure(more_position);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnRankingAllComlpetedListener.onFailure(more_position);
                    }
                }else{
                    mOnRankingAllComlpetedListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<CategoryRankingData> call, Throwable t) {
                mOnRankingAllComlpetedListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getMonopolyList(String zone, String tab, String page, String order, String mb_no, final int more_position, final onMonopolyListener mOnMonopolyListener){
        getMonopolyList(zone, tab, page, order, mb_no, more_position, mOnMonopolyListener, false);
    }

    /**
     * zone, tab, page, order and mb_no are sent as given. The callbacks read them again for the
     * repeat, so none of these parameters may be reassigned inside the method.
     */
    private void getMonopolyList(String zone, String tab, String page, String order, String mb_no, final int more_position, final onMonopolyListener mOnMonopolyListener, final boolean retried){
        mCategoryInterface.getMonopolyList(zone, tab, page, order, mb_no).enqueue(new Callback<CategoryMonopolyData>() {
            @Override
            public void onResponse(Call<CategoryMonopolyData> call, Response<CategoryMonopolyData> response) {
                if(response.isSuccessful()) {
                    CategoryMonopolyData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnMonopolyListener.onComplete(mData, more_position);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                getMonopolyList(zone, tab, page, order, mb_no, more_position, mOnMonopolyListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnMonopolyListener.onFailure(more_position);
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnMonopolyListener.onFailure(more_position);
                    }
                }else{
                    mOnMonopolyListener.onFailure(more_position);
                }
            }

            @Override
            public void onFailure(Call<CategoryMonopolyData> call, Throwable t) {
                mOnMonopolyListener.onFailure(more_position);
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getGenreList(String home, final onGenreListener mOnGenreListener){
        getGenreList(home, mOnGenreListener, false);
    }

    /**
     * home is the single argument sent. The Gson-converted MainHomeData is delivered only with
     * status true and a non-null result.
     */
    private void getGenreList(String home, final onGenreListener mOnGenreListener, final boolean retried){
        mCategoryInterface.getGenreHomeData(home).enqueue(new Callback<MainHomeData>() {
            @Override
            public void onResponse(Call<MainHomeData> call, Response<MainHomeData> response) {
                if(response.isSuccessful()) {
                    MainHomeData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnGenreListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat asks for the same home again.
                                getGenreList(home, mOnGenreListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnGenreListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnGenreListener.onFailure();
                    }
                }else{
                    mOnGenreListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<MainHomeData> call, Throwable t) {
                mOnGenreListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false; pos is not sent.
     */
    public void postBookMark(final int pos, final String bid, final String mb_no, final onBookMarkComlpetedListener mOnBookMarkComlpetedListener){
        postBookMark(pos, bid, mb_no, mOnBookMarkComlpetedListener, false);
    }

    /**
     * bid is passed as its own argument while mb_no is wrapped as a text part. The reply is raw
     * text, unpacked with Util.getZipText and parsed into BookMarkData.
     */
    private void postBookMark(final int pos, final String bid, final String mb_no, final onBookMarkComlpetedListener mOnBookMarkComlpetedListener, final boolean retried){
        RequestBody mb_no_part = RequestBody.create(MediaType.parse("text/plain"), mb_no);
        mCategoryInterface.postBookmark(bid, mb_no_part).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mOnBookMarkComlpetedListener.onFailure();
                    }else {
                        BookMarkData mData = new BookMarkData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            // pos goes back unchanged with the parsed data.
                            mOnBookMarkComlpetedListener.onComplete(mData, pos);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // The repeat rebuilds the mb_no part from the same captured
                                    // string.
                                    postBookMark(pos, bid, mb_no, mOnBookMarkComlpetedListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, mListener);
                                    } else {
                                        mOnBookMarkComlpetedListener.onFailure();
                                    }
                                }
                            });
                        } else if (!mData.isStatus() && mData.getCode().equals("999")) {
                            Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                        } else {
                            mOnBookMarkComlpetedListener.onFailure();
                        }
                    }
                }else{
                    mOnBookMarkComlpetedListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mOnBookMarkComlpetedListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getPromotionList(String home, final onPromotionListener mOnPromotionListener){
        getPromotionList(home, mOnPromotionListener, false);
    }

    /**
     * Same flow as getGenreList, but it calls getPromotionData and reports through its own
     * listener type.
     */
    private void getPromotionList(String home, final onPromotionListener mOnPromotionListener, final boolean retried){
        mCategoryInterface.getPromotionData(home).enqueue(new Callback<MainHomeData>() {
            @Override
            public void onResponse(Call<MainHomeData> call, Response<MainHomeData> response) {
                if(response.isSuccessful()) {
                    MainHomeData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnPromotionListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                getPromotionList(home, mOnPromotionListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnPromotionListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnPromotionListener.onFailure();
                    }
                }else{
                    mOnPromotionListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<MainHomeData> call, Throwable t) {
                mOnPromotionListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getRemoteList(final onRemoteListener mOnRemoteListener){
        getRemoteList(mOnRemoteListener, false);
    }

    /**
     * Takes no request arguments. A Gson-converted RemoteData is delivered when its status is true
     * and its result is non-null.
     */
    private void getRemoteList(final onRemoteListener mOnRemoteListener, final boolean retried){
        mCategoryInterface.getRemoteData().enqueue(new Callback<RemoteData>() {
            @Override
            public void onResponse(Call<RemoteData> call, Response<RemoteData> response) {
                if(response.isSuccessful()) {
                    RemoteData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mOnRemoteListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                // The repeat sends the same argument-free request.
                                getRemoteList(mOnRemoteListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener mListener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, mListener);
                                }else{
                                    mOnRemoteListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mOnRemoteListener.onFailure();
                    }
                }else{
                    mOnRemoteListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<RemoteData> call, Throwable t) {
                mOnRemoteListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getRemoteGenreList(final onRemoteGenreListener mListener){
        getRemoteGenreList(mListener, false);
    }

    /**
     * Same flow as getRemoteList, for RemoteGenreData.
     */
    private void getRemoteGenreList(final onRemoteGenreListener mListener, final boolean retried){
        mCategoryInterface.getRemoteGenreData().enqueue(new Callback<RemoteGenreData>() {
            @Override
            public void onResponse(Call<RemoteGenreData> call, Response<RemoteGenreData> response) {
                if(response.isSuccessful()) {
                    RemoteGenreData mData = response.body();
                    if(mData != null && mData.isStatus() && mData.getResult() != null){
                        mListener.onComplete(mData);
                    }else if(!retried && mData != null && !mData.isStatus() && mData.getCode().equals("401")){
                        Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                            @Override
                            public void onComplete() {
                                getRemoteGenreList(mListener, true);
                            }

                            @Override
                            public void onFailure(int cnt, onAuthTokenCompletedListener listener) {
                                if(cnt < 5){
                                    Util.postAuthToken(mContext, cnt, listener);
                                }else{
                                    mListener.onFailure();
                                }
                            }
                        });
                    }else if(mData != null && !mData.isStatus() && mData.getCode().equals("999")){
                        Util.showCheckUpDialog(mActivity, mContext, mData.getCheckup());
                    }else{
                        mListener.onFailure();
                    }
                }else{
                    mListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<RemoteGenreData> call, Throwable t) {
                mListener.onFailure();
            }
        });
    }

    /**
     * Public entry point with retried false.
     */
    public void getEventList(final String zone, String page, final onEventListener mListener){
        getEventList(zone, page, mListener, false);
    }

    /**
     * A null or empty zone selects the page-only overload; otherwise zone is sent as well. A 999
     * reply is not singled out here, so it ends in onFailure.
     */
    private void getEventList(final String zone, String page, final onEventListener mListener, final boolean retried){
        Call<ResponseBody> mCall = (TextUtils.isEmpty(zone))
                ? mCategoryInterface.getEventData(page)
                : mCategoryInterface.getEventData(zone, page);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String mText = Util.getZipText(response);
                    if(TextUtils.isEmpty(mText)){
                        mListener.onFailure();
                    }else {
                        // EventResultData is built from the unpacked text, so mData is never null
                        // at this point.
                        EventResultData mData = new EventResultData(UJson.createJsonObject(mText));
                        if (mData.isStatus() && mData.getResult() != null) {
                            mListener.onComplete(mData);
                        } else if (!retried && !mData.isStatus() && mData.getCode().equals("401")) {
                            Util.postAuthToken(mContext, 0, new onAuthTokenCompletedListener() {
                                @Override
                                public void onComplete() {
                                    // zone is re-tested on the repeat, so the same overload is
                                    // called.
                                    getEventList(zone, page, mListener, true);
                                }

                                @Override
                                public void onFailure(int cnt, onAuthTokenCompletedListener listener) {
                                    if (cnt < 5) {
                                        Util.postAuthToken(mContext, cnt, listener);
                                    } else {
                                        mListener.onFailure();
                                    }
                                }
                            });
                        } else {
                            // A 999 reply, a true status with no result, or a second 401 all end
                            // here.
                            mListener.onFailure();
                        }
                    }
                }else{
                    mListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mListener.onFailure();
            }
        });
    }

    /**
     * Has no retry flag and no 401 or 999 handling: one request is sent, and the raw bytes go to
     * the listener. mListener may be null, in which case the reply is read and then dropped.
     */
    public void getEvent3Days(onComlpetedListener mListener){
        mCategoryInterface.getEvent3Days().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    // Stays null if reading fails. A null body makes bytes() throw inside the try,
                    // and that exception is swallowed as well.
                    byte[] mResp = null;
                    try {
                        mResp = response.body().bytes();
                    }catch (Exception ignored){}

                    // APIResultData reads the status from the bytes decoded as a String. Both
                    // branches hand the same mResp to the listener, so the listener receives the
                    // raw bytes whatever the status and must check the status itself.
                    if(mResp != null && new APIResultData(new String(mResp)).isStatus()){
                        if(mListener != null){
                            mListener.onComplete(mResp);
                        }
                    }else{
                        if(mListener != null){
                            mListener.onComplete(mResp);
                        }
                    }
                }else{
                    if(mListener != null){
                        // A reply outside 2xx delivers null rather than its error body.
                        mListener.onComplete(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(mListener != null){
                    // Transport failures also arrive as onComplete(null), indistinguishable from a
                    // rejected reply.
                    mListener.onComplete(null);
                }
            }
        });
    }
}
