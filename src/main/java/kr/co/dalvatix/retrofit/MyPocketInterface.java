/*
 * Declares the retrofit calls for the pocket features, each returning a raw ResponseBody. Most are
 * multipart POSTs whose named fields are RequestBody parts built by the caller. The sync, history
 * edit and all-buy calls add an array of ready-made parts for their repeated values. The device
 * list, device registration and event calls are GETs with no parameters. The relative paths
 * resolve against the base URL of whichever retrofit instance creates this interface.
 */
package kr.co.dalvatix.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The offline "pocket" calls: synced books and episodes, registered devices, reading history,
 * events and owned episodes. Every answer is read as text and parsed by hand. The repeated parts
 * are built by the callers as "item[]".
 */
public interface MyPocketInterface {

    /**
     * The caller turns all three fields into RequestBody parts; retrofit skips a part whose value
     * is null.
     */
    @Multipart
    @POST("mypocket/book")
    Call<ResponseBody> getMyPocketBook(@Part("tab") RequestBody tab,
                                       @Part("sort_type") RequestBody sort_type,
                                       @Part("last_date") RequestBody last_date);

    /**
     * The same fields as the book list, plus bid, which narrows the list to one book's episodes.
     */
    @Multipart
    @POST("mypocket/episode")
    Call<ResponseBody> getMyPocketEpisode(@Part("tab") RequestBody tab,
                                          @Part("sort_type") RequestBody sort_type,
                                          @Part("last_date") RequestBody last_date,
                                          @Part("bid") RequestBody bid);

    /**
     * Opens one episode of one book; free_own is sent alongside bid and cid.
     */
    @Multipart
    @POST("mypocket/episode/view")
    Call<ResponseBody> getMyPocketEpisodeView(@Part("bid") RequestBody bid,
                                              @Part("cid") RequestBody cid,
                                              @Part("free_own") RequestBody free_own);

    /**
     * cid is sent as repeated parts so one request can sync several episodes.
     */
    @Multipart
    @POST("mypocket/episode/sync")
    Call<ResponseBody> getMyPocketEpisodeViewSync(@Part("bid") RequestBody bid,
                                                  @Part MultipartBody.Part[] cid);

    @GET("mypocket/devices")
    Call<ResponseBody> getMyPocketDeviceList();

    /**
     * Registers the calling device; the device is identified by the request headers.
     */
    @GET("mypocket/device/reg")
    Call<ResponseBody> getMyPocketDeviceReg();

    /**
     * Removes one device, identified by del_id.
     */
    @Multipart
    @POST("mypocket/device/del")
    Call<ResponseBody> getMyPocketDeviceDel(@Part("del_id") RequestBody del_id);

    /**
     * items are sent as repeated parts so one request can change several books.
     */
    @Multipart
    @POST("mypocket/history/edit")
    Call<ResponseBody> getMyPocketHistoryBookEdit(@Part("tab") RequestBody tab,
                                                  @Part("mode") RequestBody mode,
                                                  @Part MultipartBody.Part[] items);

    /**
     * The book and episode history calls take the same three parts and differ only in their path.
     */
    @Multipart
    @POST("mypocket/history/book")
    Call<ResponseBody> getMyPocketHistoryBook(@Part("bid") RequestBody bid,
                                              @Part("tab") RequestBody tab,
                                              @Part("last_date") RequestBody last_date);

    @Multipart
    @POST("mypocket/history/episode")
    Call<ResponseBody> getMyPocketHistoryEpisode(@Part("bid") RequestBody bid,
                                                 @Part("tab") RequestBody tab,
                                                 @Part("last_date") RequestBody last_date);

    @GET("mypocket/event")
    Call<ResponseBody> getMyPocketEvent();

    /**
     * selectPage and itemRow carry the paging of the owned list.
     */
    @Multipart
    @POST("mypocket/own")
    Call<ResponseBody> getMyPocketOwn(@Part("bid") RequestBody bid,
                                      @Part("selectPage") RequestBody selectPage,
                                      @Part("itemRow") RequestBody itemRow);

    /**
     * items are sent as repeated parts so one request can buy several episodes.
     */
    @Multipart
    @POST("mypocket/allbuy")
    Call<ResponseBody> getMyPocketAllBuy(@Part("bid") RequestBody bid,
                                         @Part MultipartBody.Part[] items,
                                         @Part("total_coupon") RequestBody total_coupon,
                                         @Part("total_ruby") RequestBody total_ruby);
}
