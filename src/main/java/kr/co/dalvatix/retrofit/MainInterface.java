/*
 * Retrofit service for app-wide calls: login, logout, sign-up, social auth and account recovery,
 * device and push registration, and app auth tokens. It also fetches home, popup and navigation
 * data, coupons, terms and the writer home, reports in-app purchases and uploads profile images.
 * GET methods build path and query strings, and @Multipart POST methods send each RequestBody as a
 * named form part. Relative paths resolve under the Retrofit base URL, but the two upload paths
 * begin with a slash and so resolve from the host root. Methods typed ResponseBody leave parsing
 * to the caller, and the rest depend on the configured converter.
 */
package kr.co.dalvatix.retrofit;

import kr.co.dalvatix.webnovel.data.AppAPIData;
import kr.co.dalvatix.webnovel.data.AuthTokenData;
import kr.co.dalvatix.webnovel.data.BonusCouponData;
import kr.co.dalvatix.webnovel.data.HomePopupResultData;
import kr.co.dalvatix.webnovel.data.LoginInfoSearchData;
import kr.co.dalvatix.webnovel.data.MyBonusCouponsData;
import kr.co.dalvatix.webnovel.data.NaverProfileData;
import kr.co.dalvatix.webnovel.data.OneStoreInappData;
import kr.co.dalvatix.webnovel.data.PageUpdateResultData;
import kr.co.dalvatix.webnovel.data.SigninData;
import kr.co.dalvatix.webnovel.data.SignoutData;
import kr.co.dalvatix.webnovel.data.SignupData;
import kr.co.dalvatix.webnovel.data.SocialAuthData;
import kr.co.dalvatix.webnovel.data.TermsData;
import kr.co.dalvatix.webnovel.data.UploadMyInfo;
import kr.co.dalvatix.webnovel.data.ValidatorData;
import kr.co.dalvatix.webnovel.data.WriterHomeResultData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainInterface {

    @GET("auth/logout/{mb_no}")
    Call<SignoutData> getLogout(@Path("mb_no") String mb_no);

    /**
     * operation and value both go in the query string; a null one is left out of the URL.
     */
    @GET("auth/validator")
    Call<ValidatorData> getValidatorData(@Query("operation") String operation,
                                         @Query("value") String value);

    /**
     * Parsed into HomePopupResultData, whereas the mini variant below returns the raw body.
     */
    @GET("home/popup")
    Call<HomePopupResultData> getHomePopupData();

    @GET("home/popup_mini")
    Call<ResponseBody> getHomePopupMiniData();

    /**
     * Shares the sections/home prefix with getZoneHomeData; a zone of "index" there would request
     * this same URL.
     */
    @GET("sections/home/index")
    Call<ResponseBody> getMainHomeData();

    @GET("sections/home/{zone}")
    Call<ResponseBody> getZoneHomeData(@Path("zone") String zone);



    // app의 디바이스정보와 푸시 키 등록
    @Multipart
    @POST("app")
    Call<AppAPIData> postApp(@Part("device_id") RequestBody device_id,
                             @Part("os_type") RequestBody os_type,
                             @Part("os_version") RequestBody os_version,
                             @Part("app_type") RequestBody app_type,
                             @Part("app_store") RequestBody app_store,
                             @Part("app_version") RequestBody app_version,
                             @Part("gcm_token") RequestBody gcm_token,
                             @Part("mb_no") RequestBody mb_no);

    // APP용 auth진행
    @Multipart
    @POST("auth/app")
    Call<AuthTokenData> postAuthToken(@Part("app_id") RequestBody app_id,
                                      @Part("app_secret") RequestBody app_secret,
                                      @Part("seq") RequestBody seq);

    /**
     * Sends a single gid part; the body is returned unparsed.
     */
    @Multipart
    @POST("pushClickCounter")
    Call<ResponseBody> postFcmClick(@Part("gid") RequestBody gid);

    /**
     * Three form parts; the result is converted into BonusCouponData.
     */
    @Multipart
    @POST("bonuscoupon")
    Call<BonusCouponData> postBonusCoupon(@Part("eid") RequestBody eid,
                                          @Part("coupon_name") RequestBody coupon_name,
                                          @Part("mb_no") RequestBody mb_no);

    /**
     * path is sent as a query parameter named path, not as a URL path segment.
     */
    @GET("app/update")
    Call<PageUpdateResultData> getPageUpdate(@Query("path") String path);

    /**
     * mb_no goes in the query string; the result parses into MyBonusCouponsData.
     */
    @GET("my/bonuscoupon")
    Call<MyBonusCouponsData> getMyBonusCoupons(@Query("mb_no") String mb_no);

    /**
     * No parameters; the raw body goes back to the caller.
     */
    @GET("app/navigations")
    Call<ResponseBody> getNavigations();

    /**
     * mb_no is a query value here; a null one is left out of the URL.
     */
    @GET("app/aside")
    Call<ResponseBody> getAsideData(@Query("mb_no") String mb_no);

    /**
     * Reports a completed in-app purchase with member, device and value parts, parsed into
     * OneStoreInappData.
     */
    @Multipart
    @POST("order/oneStore/complete")
    Call<OneStoreInappData> postOneStoreInapp(@Part("mb_no") RequestBody mb_no,
                                              @Part("device_id") RequestBody device_id,
                                              @Part("value") RequestBody value);

    /**
     * Eleven form parts in a fixed order. Adjacent arguments share the RequestBody type, so
     * swapped values still compile and only show up in the server's reply.
     */
    @Multipart
    @POST("auth/join")
    Call<SignupData> postSignUp(@Part("login_id") RequestBody login_id,
                                @Part("login_password") RequestBody login_password,
                                @Part("login_password_check") RequestBody login_password_check,
                                @Part("nickname") RequestBody nickname,
                                @Part("email") RequestBody email,
                                @Part("phone") RequestBody phone,
                                @Part("device_id") RequestBody device_id,
                                @Part("is_receive") RequestBody is_receive,
                                @Part("is_sms_push") RequestBody is_sms_push,
                                @Part("provider") RequestBody provider,
                                @Part("provider_token") RequestBody provider_token);

    /**
     * Five provider fields sent as form parts; the response is converted into SocialAuthData.
     */
    @Multipart
    @POST("auth/social")
    Call<SocialAuthData> postSocialAuth(@Part("provider") RequestBody provider,
                                        @Part("provider_token") RequestBody provider_token,
                                        @Part("provider_email") RequestBody provider_email,
                                        @Part("provider_name") RequestBody provider_name,
                                        @Part("provider_age") RequestBody provider_age);

    /**
     * Credentials and rlink travel in the multipart body, not in the URL.
     */
    @Multipart
    @POST("auth/login")
    Call<SigninData> postLogin(@Part("login_id") RequestBody login_id,
                               @Part("login_password") RequestBody login_password,
                               @Part("rlink") RequestBody rlink);

    /**
     * Looks up by mb_id, while the other member calls here send mb_no.
     */
    @GET("app/writer_home")
    Call<WriterHomeResultData> getWriterHome(@Query("mb_id") String mb_id);

    /**
     * A single push part; the response is left raw.
     */
    @Multipart
    @POST("appFcmpushUpdate")
    Call<ResponseBody> postPushAgree(@Part("push") RequestBody push);

    //약관 API
    @GET("help/terms/{agreement}")
    Call<TermsData> getTerms(@Path("agreement") String agreement);

    //네이버 프로필 조회
    @GET("v1/nid/me")
    Call<NaverProfileData> getNaverProfile();

    /**
     * Password lookup takes email and login_id, while the ID lookup below takes email alone. Both
     * parse into LoginInfoSearchData.
     */
    @Multipart
    @POST("auth/find/password")
    Call<LoginInfoSearchData> postSearchPassword(@Part("email") RequestBody email, @Part("login_id") RequestBody login_id);

    @Multipart
    @POST("auth/find/id")
    Call<LoginInfoSearchData> postSearchID(@Part("email") RequestBody email);

    //광고 on 체크를 위한 API
    @GET("app/devicead")
    Call<ResponseBody> getSendAdReg(@Query("device_ad") String device_ad);

    //유저 프로필 이미지 업로드 API
    @Multipart
    @POST("/_apis/profile/")
    Call<UploadMyInfo> postUploadMyInfo(@Part("mb_no") RequestBody mb_no, @Part("hash") RequestBody hash,
                                        @Part MultipartBody.Part file);

    //유저 프로필 사인 이미지 업로드 API
    @Multipart
    @POST("/_apis/sign/")
    Call<UploadMyInfo> postUploadSign(@Part("mb_no") RequestBody mb_no, @Part("hash") RequestBody hash,
                                      @Part MultipartBody.Part file);
}
