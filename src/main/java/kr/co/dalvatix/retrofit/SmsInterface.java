/*
 * Retrofit declarations for the chat and story endpoints. Each method builds a GET request from
 * string query parameters and returns the unparsed body. The caller has to execute or enqueue the
 * Call and read the bytes itself. A null parameter is left out of the query string.
 */
package kr.co.dalvatix.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Chat-story calls, relative to the SMS API base URL (Util.getSmsApi). SmsClass checks status
 * and code of each answer and hands the raw bytes to the screen. me is always the member number
 * of the app user.
 */
public interface SmsInterface {

    /**
     * Sending a message is also a GET, so msg travels URL-encoded in the query string rather than
     * in a request body.
     */
    @GET("chat/send")
    Call<ResponseBody> setChat(@Query("ho") String ho,
                               @Query("msg") String msg,
                               @Query("mb_no") String mb_no,
                               @Query("me") String me);

    @GET("story")
    Call<ResponseBody> getStory(@Query("mb_no") String mb_no);

    @GET("chat")
    Call<ResponseBody> getChatList(@Query("mb_no") String mb_no,
                                   @Query("page") String page,
                                   @Query("me") String me);

    @GET("setchat")
    Call<ResponseBody> getSetChat(@Query("mb_no") String mb_no,
                                  @Query("chk") String chk,
                                  @Query("me") String me);

    @GET("rooms")
    Call<ResponseBody> getRoomList();
}
