/*
 * Retrofit declarations for the book, chapter, viewer, review, purchase and grade endpoints. GET
 * calls put the book id (bid) or chapter id (cid) in the path and pass the member as the mb_no
 * query or the X-Mb-No header. Multipart POSTs wrap each field in its own RequestBody part. Calls
 * typed with a data class are converted by the client's converter before the callback runs;
 * ResponseBody calls leave all parsing to the caller.
 */
package kr.co.dalvatix.retrofit;

import kr.co.dalvatix.webnovel.data.PurchaseAllResultData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ReviewDeleteData;
import kr.co.dalvatix.webnovel.data.WriterNoticeData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Book page, chapter list, viewer, book review, purchase and grade calls. The ResponseBody calls
 * are read as text by ViewClass and parsed with the data classes' JSON constructors.
 */
public interface ViewInterface {

    /**
     * Novel book page; getToonData is the same call on the toon path. Both key the book by a path
     * segment and the member by a query value.
     */
    @GET("view/{bid}")
    Call<ResponseBody> getViewData(@Path("bid") String bid,
                                   @Query("mb_no") String mb_no);

    @GET("view/toon/{bid}")
    Call<ResponseBody> getToonData(@Path("bid") String bid,
                                   @Query("mb_no") String mb_no);

    /**
     * Chapter list of a book. cnt, b_pp and flag are sent as the caller formatted them, and
     * getToonChaptersData mirrors this call for toons.
     */
    @GET("view/chapters/{bid}")
    Call<ResponseBody> getChaptersData(@Path("bid") String bid,
                                       @Query("mb_no") String mb_no,
                                       @Query("cnt") String cnt,
                                       @Query("b_pp") String b_pp,
                                       @Query("flag") String flag);

    @GET("view/toon/chapters/{bid}")
    Call<ResponseBody> getToonChaptersData(@Path("bid") String bid,
                                           @Query("mb_no") String mb_no,
                                           @Query("cnt") String cnt,
                                           @Query("b_pp") String b_pp,
                                           @Query("flag") String flag);

    /**
     * The paged chapter list: the chapter list's parameters plus the page (pg) and rows per page
     * (php).
     */
    @GET("view/chapters/{bid}/page")
    Call<ResponseBody> getChaptersPageData(@Path("bid") String bid,
                                           @Query("mb_no") String mb_no,
                                           @Query("cnt") String cnt,
                                           @Query("b_pp") String b_pp,
                                           @Query("flag") String flag,
                                           @Query("pg") String pg,
                                           @Query("php") String php);

    /**
     * A single chapter within a book's list. The two ids fill the path in the order bid, then cid,
     * so bid 12 with cid 345 requests view/chapters/12/345.
     */
    @GET("view/chapters/{bid}/{cid}")
    Call<ResponseBody> getChapterData(@Path("bid") String bid,
                                      @Path("cid") String cid,
                                      @Query("mb_no") String mb_no,
                                      @Query("cnt") String cnt,
                                      @Query("b_pp") String b_pp,
                                      @Query("flag") String flag);

    /**
     * Viewer content for one chapter, keyed only by cid. The toon variants below use their own
     * paths.
     */
    @GET("view/viewer/{cid}")
    Call<ResponseBody> getViewerData(@Path("cid") String cid,
                                     @Query("mb_no") String mb_no);

    @GET("view/toon/viewer/{cid}")
    Call<ResponseBody> getToonViewerData(@Path("cid") String cid,
                                         @Query("mb_no") String mb_no);

    /**
     * The owned-content variant of getToonViewerData.
     */
    @GET("view/toon/viewer_own/{cid}")
    Call<ResponseBody> getToonViewerOwnData(@Path("cid") String cid,
                                            @Query("mb_no") String mb_no);

    /**
     * A page of reviews for a book or a chapter. All four values are query strings, so a null cid
     * or bid is simply left out of the URL.
     */
    @GET("view/reviews")
    Call<ResponseBody> getBookReviewList(@Query("page") String page,
                                         @Query("cid") String cid,
                                         @Query("bid") String bid,
                                         @Query("mb_no") String mb_no);

    /**
     * Shares its path with postBookReviewData; the _method part ("delete") makes it a delete.
     */
    @Multipart
    @POST("view/review")
    Call<ReviewDeleteData> postBookReviewDelete(@Part("review_id") RequestBody review_id,
                                                @Part("mb_no") RequestBody mb_no,
                                                @Part("bid") RequestBody bid,
                                                @Part("_method") RequestBody delete);

    /**
     * Posting a review and deleting one are both multipart POSTs to the same path. This call sends
     * no _method part, and its answer is converted to ReviewData instead of ReviewDeleteData.
     */
    @Multipart
    @POST("view/review")
    Call<ReviewData> postBookReviewData(@Part("cid") RequestBody cid,
                                        @Part("bid") RequestBody bid,
                                        @Part("mb_no") RequestBody mb_no,
                                        @Part("review_content") RequestBody review_content);

    /**
     * The notice id fills the path, and the body is converted straight to WriterNoticeData.
     */
    @GET("view/notice/{notice}")
    Call<WriterNoticeData> getNoticeView(@Path("notice") String notice);

    /**
     * coupon_alarm "N" turns the coupon alarm popup off.
     */
    @GET("view/coupon_alarm")
    Call<ResponseBody> getCouponAlarmOff(@Query("mb_no") String mb_no,
                                         @Query("coupon_alarm") String coupon_alarm);

    /**
     * The member comes first in the callers' form, and Retrofit takes no @Path after a @Query, so it is
     * sent as the X-Mb-No header (the same header the client sets for a logged-in member).
     */
    @GET("view/purchase_all/{bid}")
    Call<PurchaseAllResultData> getPurchaseAll(@Header("X-Mb-No") String mb_no,
                                               @Path("bid") String bid);

    /**
     * Uses the same member header and book path as getPurchaseAll and adds a flag query. Both
     * calls convert their answer to PurchaseAllResultData.
     */
    @GET("view/purchase_plus/{bid}")
    Call<PurchaseAllResultData> getPurchasePlus(@Header("X-Mb-No") String mb_no,
                                                @Path("bid") String bid,
                                                @Query("flag") String flag);

    /**
     * Grade post: mode, point, comment and bid each go as a separate multipart part, and no member
     * part is among them.
     */
    @Multipart
    @POST("view/usergrade")
    Call<ResponseBody> postUserGrade(@Part("mode") RequestBody mode,
                                     @Part("point") RequestBody point,
                                     @Part("comment") RequestBody comment,
                                     @Part("bid") RequestBody bid);

    /**
     * Live-free state for a book, keyed only by the path bid and sent with no member parameter.
     */
    @GET("view/livefree/{bid}")
    Call<ResponseBody> getLiveFree(@Path("bid") String bid);
}
