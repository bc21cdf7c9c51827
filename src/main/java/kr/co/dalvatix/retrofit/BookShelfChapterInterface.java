/*
 * Declares a single GET that returns a book's chapter data as an unparsed ResponseBody, sending
 * book, device, app, sign-in, member and language values as query parameters.
 */
package kr.co.dalvatix.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The path starts with a slash, so Retrofit resolves it from the host root, not below the base
 * URL's path.
 */
public interface BookShelfChapterInterface {
    //book shelf result chapter
    @GET("/app/app_chapter")
    Call<ResponseBody> getAppChapterData(@Query("book") String book,
                                   @Query("os_type") String os_type,
                                   @Query("os_ver") String os_ver,
                                   @Query("app_type") String app_type,
                                   @Query("app_ver") String app_ver,
                                   @Query("device_id") String device_id,
                                   @Query("signin") String signin,
                                   @Query("mb_id") String mb_id,
                                   @Query("mb_no") String mb_no,
                                   @Query("lan") String lan);
}
