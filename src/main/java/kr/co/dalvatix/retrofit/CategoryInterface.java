/*
 * Retrofit service interface for catalogue listings: search, webtoon and epub lists, free, event,
 * new-user, ranking, serial and monopoly sections. It also covers character lists with their
 * votes, likes and reviews. Each method only builds a Call, and nothing is sent until the caller
 * runs execute or enqueue on it. GET methods put their arguments into the URL path and query
 * string, and @Multipart POST methods send each RequestBody as a named form part. Calls typed
 * ResponseBody leave parsing to the caller. The others depend on the Retrofit instance's converter
 * to map the body into the named data class.
 */
package kr.co.dalvatix.retrofit;

import kr.co.dalvatix.webnovel.data.CategoryCharacterLikeData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersData;
import kr.co.dalvatix.webnovel.data.CategoryMonopolyData;
import kr.co.dalvatix.webnovel.data.CategoryRankingData;
import kr.co.dalvatix.webnovel.data.CategorySerialsData;
import kr.co.dalvatix.webnovel.data.CharacterReviewLikeData;
import kr.co.dalvatix.webnovel.data.MainHomeData;
import kr.co.dalvatix.webnovel.data.RemoteData;
import kr.co.dalvatix.webnovel.data.RemoteGenreData;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.webnovel.data.ReviewDeleteData;
import kr.co.dalvatix.webnovel.data.ReviewsData;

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

public interface CategoryInterface {

    @GET("search/{zone}")
    Call<ResponseBody> getAllList(@Path("zone") String zone,
                                  @Query("page") String page,
                                  @Query("q") String q,
                                  @Query("order") String order,
                                  @Query("mb_no") String mb_no,
                                  @Query("featured") String featured,
                                  @Query("is_adult") String is_adult,
                                  @Query("is_payable") String is_payable,
                                  @Query("is_finished") String is_finished,
                                  @Query("is_50") String is_50,
                                  @Query("subjects") String subjects,
                                  @Query("subcode") String subcode);


    /**
     * Same parameters and order as getAllList, requested under toon_list.
     */
    @GET("toon_list/{zone}")
    Call<ResponseBody> getWebToonList(@Path("zone") String zone,
                                 @Query("page") String page,
                                 @Query("q") String q,
                                 @Query("order") String order,
                                 @Query("mb_no") String mb_no,
                                 @Query("featured") String featured,
                                 @Query("is_adult") String is_adult,
                                 @Query("is_payable") String is_payable,
                                 @Query("is_finished") String is_finished,
                                 @Query("is_50") String is_50,
                                 @Query("subjects") String subjects,
                                 @Query("subcode") String subcode);

    /**
     * Same parameters and order as getAllList, requested under epub.
     */
    @GET("epub/{zone}")
    Call<ResponseBody> getEpubList(@Path("zone") String zone,
                                      @Query("page") String page,
                                      @Query("q") String q,
                                      @Query("order") String order,
                                      @Query("mb_no") String mb_no,
                                      @Query("featured") String featured,
                                      @Query("is_adult") String is_adult,
                                      @Query("is_payable") String is_payable,
                                      @Query("is_finished") String is_finished,
                                      @Query("is_50") String is_50,
                                      @Query("subjects") String subjects,
                                      @Query("subcode") String subcode);

    /**
     * No arguments; the whole body comes back unparsed.
     */
    @GET("bp_now")
    Call<ResponseBody> getAllListUnit();


    /**
     * Search text goes in q and the page number as a string, both in the query.
     */
    @GET("toon_search")
    Call<ResponseBody> getToonSearch(@Query("q") String q,
                                      @Query("page") String page);


    /**
     * zone is a path segment here, with mb_no and sort in the query string.
     */
    @GET("sections/free/{zone}")
    Call<ResponseBody> getFreeList(@Path("zone") String zone,
                                   @Query("mb_no") String mb_no,
                                   @Query("sort") String sort);

    /**
     * Unlike getFreeList, zone is a query parameter here, not a path segment, and paging is set by
     * page and pagepernum.
     */
    @GET("sections/newfree")
    Call<ResponseBody> getNewFreeList(@Query("tab") String tab,
                                      @Query("zone") String zone,
                                      @Query("page") String page,
                                      @Query("pagepernum") String pagepernum);


    /**
     * Overloaded with the zone variant below; this one requests events with no zone segment.
     */
    @GET("events")
    Call<ResponseBody> getEventData(@Query("page") String page);

    /**
     * A POST despite the get name: the three values travel as multipart form parts, so callers
     * must wrap each one in a RequestBody.
     */
    @Multipart
    @POST("tag")
    Call<ResponseBody> getTagList(@Part("tag") RequestBody tag,
                                  @Part("toon") RequestBody toon,
                                  @Part("page") RequestBody page);

    /**
     * zone becomes the last path segment, so a zone of "x" requests events/x with page in the
     * query.
     */
    @GET("events/{zone}")
    Call<ResponseBody> getEventData(@Path("zone") String zone,
                                    @Query("page") String page);

    /**
     * No parameters; the response is left unparsed.
     */
    @GET("event/3days")
    Call<ResponseBody> getEvent3Days();

    /**
     * Overloaded: this version posts to newb with no genre segment.
     */
    @Multipart
    @POST("newb")
    Call<ResponseBody> getNewUserBookList(@Part("page") RequestBody page,
                                          @Part("pagepernum") RequestBody pagepernum);

    /**
     * Genre variant: genre fills the path segment, while page and pagepernum remain form parts.
     */
    @Multipart
    @POST("newb/{genre}")
    Call<ResponseBody> getNewUserBookList(@Path("genre") String genre,
                                          @Part("page") RequestBody page,
                                          @Part("pagepernum") RequestBody pagepernum);

    /**
     * The body is converted into MainHomeData, the same type getPromotionData returns.
     */
    @GET("sections/genre/{home}")
    Call<MainHomeData> getGenreHomeData(@Path("home") String home);

    @GET("sections/promotion/{home}")
    Call<MainHomeData> getPromotionData(@Path("home") String home);

    /**
     * Ranking list per zone. getRankingEndList takes the same six arguments in the same order
     * under ranking_ending, and both parse into CategoryRankingData.
     */
    @GET("sections/ranking/{zone}")
    Call<CategoryRankingData> getRankingList(@Path("zone") String zone,
                                             @Query("page") String page,
                                             @Query("tab") String tab,
                                             @Query("gap") String gap,
                                             @Query("order") String order,
                                             @Query("mb_no") String mb_no);

    @GET("sections/ranking_ending/{zone}")
    Call<CategoryRankingData> getRankingEndList(@Path("zone") String zone,
                                                @Query("page") String page,
                                                @Query("tab") String tab,
                                                @Query("gap") String gap,
                                                @Query("order") String order,
                                                @Query("mb_no") String mb_no);

    /**
     * No zone segment; only page, order and ending are sent, all in the query string.
     */
    @GET("sections/ranking_all")
    Call<CategoryRankingData> getRankingAllList(@Query("page") String page,
                                                @Query("order") String order,
                                                @Query("ending") String ending);

    /**
     * No parameters; the body is converted into RemoteData.
     */
    @GET("app/remote_control")
    Call<RemoteData> getRemoteData();

    /**
     * No parameters; the body is converted into RemoteGenreData.
     */
    @GET("info/preferenceGenre")
    Call<RemoteGenreData> getRemoteGenreData();

    /**
     * Only the zone path segment is sent; the result parses into CategorySerialsData.
     */
    @GET("sections/serials/{zone}")
    Call<CategorySerialsData> getSerialsList(@Path("zone") String zone);


    /**
     * Reuses CategoryRankingData but sends only page and order, with no tab, gap or mb_no.
     */
    @GET("sections/ranking_toon/{zone}")
    Call<CategoryRankingData> getRankingToonList(@Path("zone") String zone,
                                                 @Query("page") String page,
                                                 @Query("order") String order);

    /**
     * tab comes before page here, the reverse of getRankingList, so callers passing positional
     * strings must follow this order.
     */
    @GET("sections/monopoly/{zone}")
    Call<CategoryMonopolyData> getMonopolyList(@Path("zone") String zone,
                                               @Query("tab") String tab,
                                               @Query("page") String page,
                                               @Query("order") String order,
                                               @Query("mb_no") String mb_no);

    /**
     * The member number is passed as user_no here, while the other character calls send it as
     * mb_no.
     */
    @GET("characters/{zone}")
    Call<CategoryCharactersData> getCharactersList(@Path("zone") String zone,
                                                   @Query("id") String id,
                                                   @Query("user_no") String user_no,
                                                   @Query("page") String page,
                                                   @Query("order") String order,
                                                   @Query("q") String q);

    /**
     * The vote response reuses CategoryCharactersData, the same type the character list returns.
     */
    @Multipart
    @POST("character/vote")
    Call<CategoryCharactersData> postVoteCharacters(@Part("mb_no") RequestBody mb_no, @Part("character_id") RequestBody character_id, @Part("ability_id") RequestBody ability_id);

    /**
     * Sends two form parts; the result is converted into CategoryCharacterLikeData.
     */
    @Multipart
    @POST("character/like")
    Call<CategoryCharacterLikeData> postLikeCharacters(@Part("mb_no") RequestBody mb_no, @Part("character_id") RequestBody character_id);

    /**
     * All three values, including the item id, go in the query string.
     */
    @GET("reviews/character")
    Call<ReviewsData> getCharacterReviewList(@Query("page") String page, @Query("item_id") String item_id, @Query("mb_no") String mb_no);


    /**
     * Creates a review. It shares the review/character path with postCharacterReviewDelete, so
     * only the parts sent tell the two requests apart.
     */
    @Multipart
    @POST("review/character")
    Call<ReviewData> postCharacterReview(@Part("item_id") RequestBody item_id, @Part("mb_no") RequestBody mb_no, @Part("review_content") RequestBody review_content);

    /**
     * Same path as postCharacterReview; the caller supplies the _method part's value as a
     * RequestBody alongside review_id and item_id.
     */
    @Multipart
    @POST("review/character")
    Call<ReviewDeleteData> postCharacterReviewDelete(@Part("review_id") RequestBody review_id, @Part("mb_no") RequestBody mb_no, @Part("item_id") RequestBody item_id, @Part("_method") RequestBody _method);

    /**
     * Sends review_id and mb_no; the result is converted into CharacterReviewLikeData.
     */
    @Multipart
    @POST("review/like")
    Call<CharacterReviewLikeData> postCharacterReviewLike(@Part("review_id") RequestBody review_id, @Part("mb_no") RequestBody mb_no);

    /**
     * Posts to review/dislike and returns the raw body; it takes the same two parts as
     * postReviewUserBlock.
     */
    @Multipart
    @POST("review/dislike")
    Call<ResponseBody> postReviewBlock(@Part("review_id") RequestBody review_id, @Part("mb_no") RequestBody mb_no);

    /**
     * Same two parts as postReviewBlock, posted to review/mb_reject.
     */
    @Multipart
    @POST("review/mb_reject")
    Call<ResponseBody> postReviewUserBlock(@Part("review_id") RequestBody review_id, @Part("mb_no") RequestBody mb_no);

    /**
     * Mixes a path segment, named single parts and two arrays of MultipartBody.Part. Each array
     * element is added as its own part and takes its name from the Part object, not from the
     * annotation, so several filter values become repeated parts.
     */
    @Multipart
    @POST("sections/all/{depth}")
    Call<ResponseBody> getNewAllList(@Path("depth") String depth,
                                     @Part("s_zone") RequestBody s_zone,
                                     @Part("tab") RequestBody tab,
                                     @Part("order") RequestBody order,
                                     @Part("page") RequestBody page,
                                     @Part("pagepernum") RequestBody pagepernum,
                                     @Part("q") RequestBody q,
                                     @Part("rv") RequestBody rv,
                                     @Part MultipartBody.Part[] is_adult,
                                     @Part MultipartBody.Part[] is_payable);

    /**
     * Same bookmark/{bid} path as MyInterestInterface.deleteMyFavoriteItem; this variant sends
     * only mb_no and returns the raw body.
     */
    @Multipart
    @POST("bookmark/{bid}")
    Call<ResponseBody> postBookmark(@Path("bid") String bookid,
                                    @Part("mb_no") RequestBody mb_no);
}
