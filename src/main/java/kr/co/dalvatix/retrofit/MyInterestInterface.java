/*
 * Retrofit calls for a member's own library: bookmarked novels and toons, reading and purchase
 * history, gift boxes, bookmark sync and book-notice settings. Reads are GETs keyed by mb_no,
 * mostly with a page string. Changes are multipart POSTs carrying each value as a RequestBody
 * part.
 */
package kr.co.dalvatix.retrofit;

import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.data.GiftBoxData;
import kr.co.dalvatix.webnovel.data.GiftBoxGetData;
import kr.co.dalvatix.webnovel.data.GiftBoxSubData;
import kr.co.dalvatix.webnovel.data.MyBookMarksData;
import kr.co.dalvatix.webnovel.data.MyFavoriteData;
import kr.co.dalvatix.webnovel.data.MyNoticeData;
import kr.co.dalvatix.webnovel.data.MyNoticeSetData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyInterestInterface {

    /**
     * Posts to the same bookmark/{bid} path as CategoryInterface.postBookmark, adding a part named
     * _method whose value the caller passes in the delete argument.
     */
    @Multipart
    @POST("bookmark/{bid}")
    Call<BookMarkData> deleteMyFavoriteItem(@Path("bid") String bid,
                                            @Part("mb_no") RequestBody mb_no,
                                            @Part("_method") RequestBody delete);

    /**
     * Takes the same three query values as getMyFavoriteToonList, and both parse into
     * MyFavoriteData.
     */
    @GET("bookmarks")
    Call<MyFavoriteData> getMyFavoriteList(@Query("mb_no") String mb_no,
                                           @Query("page") String page,
                                           @Query("zone") String zone);

    @GET("toon_bookmarks")
    Call<MyFavoriteData> getMyFavoriteToonList(@Query("mb_no") String mb_no,
                                               @Query("page") String page,
                                               @Query("zone") String zone);


    /**
     * Reading and purchase history drop zone and keep only mb_no and page.
     */
    @GET("readings")
    Call<MyFavoriteData> getMyViewList(@Query("mb_no") String mb_no,
                                       @Query("page") String page);


    @GET("mybuyBook")
    Call<MyFavoriteData> getMyBuyViewList(@Query("mb_no") String mb_no,
                                          @Query("page") String page);

    /**
     * Fetches one gift box by id via GET; postGiftBoxGetData sends the same two values as form
     * parts to the same path.
     */
    @GET("my/giftbox")
    Call<GiftBoxSubData> getGiftBoxSubData(@Query("mb_no") String mb_no,
                                           @Query("gift_box_id") String gift_box_id);

    /**
     * Paged list of gift boxes, parsed into GiftBoxData.
     */
    @GET("my/giftboxes")
    Call<GiftBoxData> getGiftBoxData(@Query("mb_no") String mb_no,
                                     @Query("page") String page);

    @Multipart
    @POST("my/giftbox")
    Call<GiftBoxGetData> postGiftBoxGetData(@Part("mb_no") RequestBody mb_no,
                                            @Part("gift_box_id") RequestBody gift_box_id);

    /**
     * Only a bookmark_id part is sent, with no mb_no part.
     */
    @Multipart
    @POST("bookmarks")
    Call<MyBookMarksData> postMyBookMarks(@Part("bookmark_id") RequestBody book);

    @GET("my/receive/book_notice")
    Call<MyNoticeSetData> getNoticeSetData(@Query("mb_no") String mb_no);

    /**
     * Four flag parts alongside mb_no. The GET on the same path parses into the same
     * MyNoticeSetData type.
     */
    @Multipart
    @POST("my/receive/book_notice")
    Call<MyNoticeSetData> postNoticeSetData(@Part("mb_no") RequestBody mb_no,
                                            @Part("new_book") RequestBody new_book,
                                            @Part("new_chapter") RequestBody new_chapter,
                                            @Part("free") RequestBody free,
                                            @Part("finished") RequestBody finished);

    /**
     * Paged notices for a member, both values sent in the query string.
     */
    @GET("my/notices")
    Call<MyNoticeData> getNoticesData(@Query("mb_no") String mb_no,
                                      @Query("page") String page);


}
