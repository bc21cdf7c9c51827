/*
 * Retrofit calls for epub episodes: listing books and episodes, buying one or several, downloading
 * files and updating the owned-book list. Several list calls pass app_last_date as a query value,
 * and the bulk purchase and update calls use multipart POST.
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
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface EpubInterface {

    @GET("epub/list_episode")
    Call<ResponseBody> getEpubAllBookList(@Query("bid") String bid,
                                      @Query("app_last_date") String app_last_date);

    @GET("epub/list_buy")
    Call<ResponseBody> getEpubBuyList(@Query("bid") String bid);


    @GET("epub/buy")
    Call<ResponseBody> getEpubBuy(@Query("epid") String epid);

    /**
     * Each epid element is sent as its own part, so one request covers several episodes.
     */
    @Multipart
    @POST("epub/buyall")
    Call<ResponseBody> getEpubBuyAll(@Part("use_coupon") RequestBody use_coupon,
                                     @Part("use_ruby") RequestBody use_ruby,
                                     @Part MultipartBody.Part[] epid);

    @GET("epub/mylist_book")
    Call<ResponseBody> getEpubMyBookList(@Query("app_last_date") String app_last_date);

    @GET("epub/mylist_episode")
    Call<ResponseBody> getEpubSubBookList(@Query("bid") String bid,
                                          @Query("app_last_date") String app_last_date);


    @GET("epub/mylist_bookall")
    Call<ResponseBody> getEpubHistory();

    @Streaming
    @GET("epub/down")
    Call<ResponseBody> getEpubDownLoad(@Query("epid") String epid);

    /**
     * Each info entry becomes a separate part next to the mode part.
     */
    @Multipart
    @POST("epub/mylist_book/update")
    Call<ResponseBody> getEpubUpdate(@Part("mode") RequestBody mode,
                                     @Part MultipartBody.Part[] info);
}
