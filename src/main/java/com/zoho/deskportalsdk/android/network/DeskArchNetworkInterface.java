/*
 * Declares the Retrofit description of the portal API calls, plus a factory that builds a working
 * implementation of it. createService assembles an OkHttp client with two-minute timeouts, a 5 MiB
 * response cache, a logging interceptor and a header-adding interceptor, then binds it to a base
 * URL made of the server URL followed by portal/api/. Each method below maps to one relative path
 * resolved against that base. Callers pass query options as a map and usually a ready-made
 * Authorization value, and get back a Call that does nothing until it is executed or enqueued.
 * Gson parses response bodies into the declared model, except where a raw ResponseBody, Void or
 * HashMap is declared.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Build;

import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskUploadAttachmentResponse;
import com.zoho.deskportalsdk.android.model.DeskUserDetailsResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DeskArchNetworkInterface {

    /**
     * Nothing is kept between calls, so each createService call builds a new OkHttpClient, Cache
     * object and Retrofit proxy. It also reads the server URL at that moment, so the URL must
     * already be set and is fixed into the service it returns.
     */
    class Factory {
        public static DeskArchNetworkInterface createService(){


            // OkHttp's log lines go through DeskUtil.logIfEnabled rather than straight to logcat,
            // so whatever check that method makes decides whether anything is printed.
            HttpLoggingInterceptor httpLoggingInterceptor =
                    new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String s) {
                            DeskUtil.logIfEnabled(s);
                        }
                    });
            // BASIC logs one line per request and one per response (method, URL, status, timing,
            // size) and no headers or bodies, so the Authorization value is never written to the
            // log.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

             // 5 * 1024 * 1024 is 5,242,880 bytes. Once the cache directory grows past that,
             // OkHttp evicts the oldest entries. Only responses whose HTTP headers allow caching
             // are stored.
             Cache cachedResponse = new Cache(DeskFileHandler.getResponseCacheDir(), 5 * 1024 * 1024);
             OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        /* Timeout */
            clientBuilder.connectTimeout(2, TimeUnit.MINUTES);
            // The read and write limits, like the connect limit above, are two minutes each. They
            // apply to each socket operation, so a slow transfer fails only when no bytes move for
            // that long, not when the whole transfer takes longer.
            clientBuilder.readTimeout(2, TimeUnit.MINUTES);
            clientBuilder.writeTimeout(2, TimeUnit.MINUTES);
            clientBuilder.cache(cachedResponse);
            // Application interceptors run in the order they are added. The logger therefore sees
            // each request before the next interceptor adds user-agent and referer, which makes no
            // difference at BASIC level because headers are not logged.
            clientBuilder.addInterceptor(httpLoggingInterceptor);
            // Request objects are immutable, so the interceptor copies the outgoing request with
            // newBuilder, adds two headers and sends the copy on.
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                    Request.Builder builder = chain.request().newBuilder();

                    // Both addHeader calls share one try. OkHttp throws IllegalArgumentException
                    // for header values with characters it does not allow, so if the user agent is
                    // rejected the referer line is skipped as well. The request still goes out
                    // either way, just without the headers that failed.
                    try {
                        // Because a user-agent header is now present, OkHttp's bridge step, which
                        // only sets User-Agent when none exists, leaves this value in place
                        // instead of its own default.
                        builder.addHeader("user-agent", DeskUtil.getUserAgent());
                        // Despite the header name, the value sent here is the SDK version name.
                        builder.addHeader("referer", DeskUtil.getSdkVersionName());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // The response from the rest of the chain is returned unchanged, so this
                    // interceptor only affects outgoing requests.
                    return chain.proceed(builder.build());

                }
            });

            // Below API 22 (LOLLIPOP_MR1) the client uses ZohoDeskSSLSocketFactory together with
            // the trust manager it exposes. OkHttp's two-argument sslSocketFactory needs both in
            // order to verify certificates.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The constructor can throw any of the three checked exceptions caught below.
                // sslSocketFactory is only reached after construction succeeds, so a failure
                // leaves the builder exactly as it was and nothing is logged.
                try {
                    ZohoDeskSSLSocketFactory sslSocketFactory = new ZohoDeskSSLSocketFactory();
                    clientBuilder.sslSocketFactory(sslSocketFactory, sslSocketFactory.getTrustManager());
                } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e2) {
                    // keep the default socket factory
                }
            }
            // build takes a snapshot of the settings, so later changes to clientBuilder would not
            // reach this client.
            OkHttpClient client = clientBuilder.build();


            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit requires the base URL to end in a slash, and relative paths such as tickets
            // resolve beneath it to server URL + portal/api/tickets. The server URL must itself
            // end in a slash, or its last segment runs straight into portal. A result that cannot
            // be parsed makes baseUrl throw IllegalArgumentException.
            builder.baseUrl(ZohoDeskPortalSDK.getServerUrl() + "portal/api/");
            // Gson is used with default settings: JSON keys match field names or @SerializedName
            // values. @Expose has no effect, because excluding unexposed fields is not switched
            // on.
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.client(client);
            // create returns a dynamic proxy. Each annotated method is parsed the first time it is
            // used, so a malformed annotation only surfaces as an exception at that first call,
            // not here.
            return builder.build().create(DeskArchNetworkInterface.class);

        }
    }

    /**
     * The same argument rules hold for every method here. A null options map, or a null key or
     * value inside it, makes Retrofit throw IllegalArgumentException while building the request. A
     * null authHeader simply leaves out the Authorization header.
     */
    @GET("tickets")
    Call<DeskTicketsResponse> listTickets(@QueryMap Map<String, String> options,
                                                     @Header("Authorization") String authHeader);

    /**
     * Sends exactly the same request as createTicket below: same method, path, body and
     * parameters, under a different name.
     */
    @POST("tickets")
    Call<DeskTicketResponse> submitTicket(@Body com.google.gson.JsonObject ticketData,
                                                     @QueryMap Map<String, String> options,
                                                     @Header("Authorization") String authHeader);

    @POST("tickets")
    Call<DeskTicketResponse> createTicket(@Body com.google.gson.JsonObject ticketData,
                                                     @QueryMap Map<String, String> options,
                                                     @Header("Authorization") String authHeader);

    /**
     * Same GET as getTicket further down. Only the model Gson fills differs:
     * DeskTicketDetailResponse here, DeskTicketResponse there.
     */
    @GET("tickets/{ticketId}")
    Call<DeskTicketDetailResponse> getTicketDetails (@Path("ticketId") String
                                                                ticketId,
                                                        @QueryMap Map<String, String> options,
                                                        @Header("Authorization") String authHeader);


    @PUT("tickets/{ticketId}")
    Call<ResponseBody> updateTicket(@Body com.google.gson.JsonObject ticketData,
                                         @Path("ticketId") String ticketId,
                                         @QueryMap Map<String, String> options,
                                         @Header("Authorization") String authHeader);

    @GET("tickets/{ticketId}/threads")
    Call<DeskTicketThreadsResponse> getTicketThreads(@Path("ticketId") String
                                                                ticketId,
                                                        @QueryMap Map<String, String> options,
                                                        @Header("Authorization") String authHeader);

    @GET("tickets/{ticketId}/threads/{threadId}")
    Call<DeskTicketThreadResponse> getTicketThread (@Path("ticketId") String
                                                               ticketId,
                                                       @Path("threadId") String threadId,
                                                       @QueryMap Map<String, String> options,
                                                       @Header("Authorization") String authHeader);

    /**
     * Gson writes the JsonObject into the request body exactly as built, with no field mapping, so
     * the caller controls every key sent.
     */
    @PUT("tickets/{ticketId}/threads/{threadId}")
    Call<DeskTicketThreadResponse> updateTicketThread(@Body com.google.gson.JsonObject
                                                                              ticketThread,
                                                                      @Path("ticketId") String ticketId,
                                                                      @Path("threadId") String threadId, @QueryMap Map<String, String> options,
                                                                      @Header("Authorization") String authHeader);

    @POST("tickets/{ticketId}/threads")
    Call<DeskTicketThreadResponse> addTicketThread(@Body com.google.gson.JsonObject
                                                                           ticketComment,
                                                                   @Path("ticketId") String ticketId, @QueryMap Map<String, String> options,
                                                                   @Header("Authorization") String authHeader);

    @GET("tickets/{ticketId}")
    Call<DeskTicketResponse> getTicket(@Path("ticketId") String ticketId,
                                                  @QueryMap Map<String, String> options,
                                                  @Header("Authorization") String authHeader);

    @GET("ticketsFields")
    Call<DeskTicketFieldList> getTicketFields(@QueryMap Map<String, String> options,
                                                                             @Header("Authorization") String authHeader);

    /**
     * Same POST to uploads as uploadAttachment further down. The RequestBody is sent with its own
     * content type, such as a multipart body, and only the model parsed from the reply differs.
     */
    @POST("uploads")
    Call<DeskAttachment> uploadFile(@Body RequestBody fileData, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);


    /**
     * The boolean header is sent as the text true or false, because Retrofit converts non-String
     * header values with toString.
     */
    @POST("tickets/{ticketId}/comments")
    Call<DeskTicketCommentResponse> addTicketComment(@Body com.google.gson.JsonObject
                                                                                    ticketComment,
                                                                            @Path("ticketId") String ticketId, @QueryMap Map<String, String> options,
                                                                            @Header("Authorization") String authHeader,
                                                                            @Header("skipPlainTextConversion") boolean
                                                                                    skipPlainTextConversion);

    @PUT("tickets/{ticketId}/comments/{commentId}")
    Call<DeskTicketCommentResponse> updateTicketComment(@Body com.google.gson.JsonObject
                                                                                       ticketComment,
                                                                               @Path("ticketId") String ticketId,
                                                                               @Path("commentId") String commentId,
                                                                               @QueryMap Map<String, String> options,
                                                                               @Header("Authorization") String authHeader,
                                                                               @Header("skipPlainTextConversion") boolean
                                                                                       skipPlainTextConversion);

    /**
     * DELETE carries no body; everything the server needs travels in the path and the query map.
     */
    @DELETE("tickets/{ticketId}/comments/{commentId}")
    Call<ResponseBody> deleteTicketComment(@Path("ticketId") String ticketId, @Path
                                                                            ("commentId") String commentId, @QueryMap Map<String, String> options,
                                                                    @Header("Authorization") String authHeader);


    /**
     * Returns raw JSON with no model bound, so whoever consumes the Call has to parse the
     * conversation data.
     */
    @GET("tickets/{ticketId}/conversations")
    Call<ResponseBody> getTicketConversations(@Path("ticketId") String ticketId, @QueryMap Map<String, String> options,
                                                    @Header("Authorization") String authHeader,
                                                    @Header("skipPlainTextConversion") boolean
                                                            skipPlainTextConversion);

    @GET("products")
    Call<DeskProductsList> listProducts(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("departments")
    Call<DeskDepartmentsList> listDepartments(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Same GET as listCommunityCategories. DeskCommunityCategoriesList's only field is named
     * categories, so Gson fills it only from a JSON key of that name, while
     * DeskCommunityListResponse reads the data key.
     */
    @GET("communityCategory")
    Call<DeskCommunityCategoriesList>
    fetchCommunityCategories(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("mostDiscussedCommunityTopics")
    Call<DeskTopicsList> getMostDiscussedTopics(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("mostPopularCommunityTopics")
    Call<DeskTopicsList> getMostPopularTopics(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);


    @GET("communityCategory")
    Call<DeskCommunityListResponse> listCommunityCategories(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("communityCategory/{categoryId}")
    Call<DeskCommunityResponse> getCommunityCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityCategory/{categoryId}/unFollow")
    Call<ResponseBody> unfollowCommunityCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityCategory/{categoryId}/follow")
    Call<ResponseBody> followCommunityCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("communityTopics")
    Call<DeskForumsList> listForums(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("communityTopics/search")
    Call<DeskForumsList> searchForums(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @PUT("communityMyDraftedTopics/{topicId}/move")
    Call<ResponseBody> moveDraftedTopic(@Path("topicId") String topicId, @Body com.google.gson.JsonObject analyticsData, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);


    @GET("communityTopics/{topicId}")
    Call<DeskForumResponse> getForumTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("uploads")
    Call<DeskUploadAttachmentResponse> uploadAttachment(@Body RequestBody fileData, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("kbCategories")
    Call<DeskCategoryListResponse>
    listSolutionCategories(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Declaring Gson's JsonObject returns the parsed JSON tree itself, so no model class is
     * involved.
     */
    @GET("feed/installationId")
    Call<com.google.gson.JsonObject> getInstallationId(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Registration and unregisterFeed below share the path and headers. Only the HTTP method, POST
     * versus DELETE, tells them apart, and isRegister travels as the text true or false.
     */
    @POST("feed/register")
    Call<ResponseBody> registerFeed(@QueryMap Map<String, String> options, @Header("isRegister") boolean isRegister, @Header("Authorization") String authHeader);

    @DELETE("feed/register")
    Call<ResponseBody> unregisterFeed(@QueryMap Map<String, String> options, @Header("isRegister") boolean isRegister, @Header("Authorization") String authHeader);

  /**
   * Besides createGuestTicket, this is the only method here without an Authorization parameter, so
   * it never sends that header.
   */
  @GET("web/mobileapp")
  Call<DeskConfigResponse> getWebConfig(@QueryMap Map<String, String> options);

    /*KB*/

    @GET("kbArticles")
    Call<DeskSolutionsResponse> listSolutions(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("kbArticles/relatedArticleSearch")
    Call<DeskSolutionsResponse> searchRelatedSolutions(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * A long path value is written as its decimal digits, so id 42 requests kbArticles/42.
     */
    @GET("kbArticles/{id}")
    Call<DeskSolutionResponse> getSolution(@Path("id") long id, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * isKeywordMetricsNeeded is sent as the text true or false next to the usual Authorization
     * header.
     */
    @GET("kbArticles/search")
    Call<DeskSolutionsResponse> searchSolutions(@QueryMap Map<String, String> options, @Header("isKeywordMetricsNeeded") boolean needMetricsParams, @Header("Authorization") String authHeader);

    @GET("kbArticles/articleByPermalink")
    Call<DeskSolutionResponse> getSolutionByPermalink(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("kbArticles/{id}/attachments")
    Call<DeskSolutionAttachListResponse> listSolutionAttachments(@Path("id") long id, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("kbArticles/{solutionId}/attachments/{attachId}/content")
    Call<ResponseBody> getSolutionAttachmentContent(@Path("solutionId") long solutionId, @Path("attachId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("kbArticles/{solutionId}/like")
    Call<ResponseBody> likeSolution(@Path("solutionId") long solutionId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("kbArticles/{solutionId}/dislike")
    Call<ResponseBody> dislikeSolution(@Path("solutionId") long solutionId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("kbArticles/{solutionId}/feedbacks")
    Call<ResponseBody> postSolutionFeedback(@Path("solutionId") long soluionId, @Body com.google.gson.JsonObject feedback, @QueryMap Map<String,String> options, @Header("Authorization") String authHeader);
    /*KB*/

    @POST("communityTopics")
    Call<DeskForumResponse> createForum(@Body com.google.gson.JsonObject forumData, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);



    /**
     * The response must be a top-level JSON array, which Gson turns into a List of
     * DeskForumCommentResponse. A JSON object in that place fails conversion.
     */
    @GET("communityTopics/{forumId}/comments")
    Call<List<DeskForumCommentResponse>> listForumComments(@Path("forumId") long forumId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @PUT("communityTopics/{topicId}")
    Call<DeskForumResponse> updateForum(@Path("topicId") String topicId, @Body com.google.gson.JsonObject forumData, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @DELETE("communityTopics/{topicId}")
    Call<ResponseBody> deleteForum(@Path("topicId") String topicId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Same path template as getForumTopic, but the id is passed as a long. Both are parsed into
     * DeskForumResponse.
     */
    @GET("communityTopics/{forumId}")
    Call<DeskForumResponse> getForum(@Path("forumId") long forumId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityTopics/{topicId}/follow")
    Call<ResponseBody> followForum(@Path("topicId") String topicId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityTopics/{topicId}/unFollow")
    Call<ResponseBody> unfollowForum(@Path("topicId") String topicId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityTopics/{topicId}/like")
    Call<ResponseBody> likeForum(@Path("topicId") String topicId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityTopics/{topicId}/comments")
    Call<DeskForumCommentResponse> addForumComment(@Body com.google.gson.JsonObject
                                                                           comment,
                                                                   @Path("topicId") String topicId, @QueryMap Map<String, String> options,
                                                                   @Header("Authorization") String authHeader);

    @PUT("communityTopics/{topicId}/comments/{commentId}")
    Call<DeskForumCommentResponse> updateForumComment(@Body com.google.gson.JsonObject comment,
                                                                          @Path("topicId") String topicId,
                                                                          @Path("commentId") String commentId,
                                                                          @QueryMap Map<String, String> options,
                                                                          @Header("Authorization") String authHeader);

    @GET("communityTopics/{topicId}/comments/{commentId}/attachments/{attachId}/content")
    Call<ResponseBody> getForumCommentAttachment(@Path("topicId") long topicId, @Path("commentId") long commentId,
                                                       @Path("attachId") String attachId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @DELETE("communityTopics/{topicId}/comments/{commentId}")
    Call<ResponseBody> deleteForumComment(@Path("topicId") String topicId,
                                                @Path("commentId") String commentId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Replies are posted under a comment, so both topicId and commentId have to identify an
     * existing pair.
     */
    @POST("communityTopics/{topicId}/comments/{commentId}/replies")
    Call<DeskForumCommentResponse> addForumReply(@Body com.google.gson.JsonObject reply,
                                                                                @Path("topicId") String topicId,
                                                                                @Path("commentId") String commentId,
                                                                                @QueryMap Map<String, String> options,
                                                                                @Header("Authorization") String authHeader);

    @DELETE("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    Call<ResponseBody> deleteForumReply(@Path("topicId") String topicId, @Path
                                                                          ("commentId") String commentId, @Path("replyId") String replyId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @PUT("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    Call<DeskForumCommentResponse> updateForumReply(@Body com.google.gson.JsonObject comment,
                                                                                   @Path("topicId") String topicId,
                                                                                   @Path("commentId") String commentId,
                                                                                   @Path("replyId") String replyId,
                                                                                   @QueryMap Map<String, String> options,
                                                                                   @Header("Authorization") String authHeader);

    @GET("communityTopics/{topicId}/attachments/{attachId}/content")
    Call<ResponseBody> getForumAttachmentContent(@Path("topicId") long topicId, @Path("attachId") String attachId, @QueryMap Map<String, String> options,
                                                       @Header("Authorization") String authHeader);

    @GET("tickets/{ticketId}/threads/{threadId}/attachments/{attachId}/content")
    Call<ResponseBody> getTicketThreadAttachment(@Path("ticketId") long ticketId, @Path("threadId") long threadID,
                                                       @Path("attachId") String attachId, @QueryMap Map<String, String> options,
                                                       @Header("Authorization") String authHeader);

    @GET("tickets/{ticketId}/comments/{commentId}/attachments/{attachId}/content")
    Call<ResponseBody> getTicketCommentAttachment(@Path("ticketId") long ticketId, @Path("commentId") long commentId,
                                                        @Path("attachId") String attachId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Community files go to communityAttachments rather than the uploads path used by the ticket
     * upload calls.
     */
    @POST("communityAttachments")
    Call<DeskAttachment> uploadCommunityAttachment(@Body RequestBody fileData, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @GET("communityPreferences")
    Call<DeskCommunityPreference> getCommunityPreferences(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("me")
    Call<DeskUserDetailsResponse> getCurrentUser(@QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Takes no Authorization parameter, so only the JSON body and the options map are sent.
     */
    @POST("createTickets")
    Call<DeskTicketResponse> createGuestTicket(@Body com.google.gson.JsonObject visitorData, @QueryMap Map<String, String> options);

    @GET("communityTopics/permalink")
    Call<DeskForumResponse> getForumByPermalink(@Query("permalink") String permalink, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * With Void as the result, the response body is discarded and success can only be judged from
     * the status code.
     */
    @PATCH("threads/{threadId}")
    Call<Void> updateThread(@Body com.google.gson.JsonObject body, @Path("threadId") String threadId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * The result is a raw HashMap. Gson fills it with Double for numbers and LinkedTreeMap for
     * nested objects, so a count of 3 comes back as 3.0.
     */
    @GET("ticketsCountByFieldValues")
    Call<HashMap> getTicketCounts(@Query("departmentId") long departmentId, @Query("from") int from, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * userId goes into the query string, not the path, and the Void result means only the status
     * code is kept.
     */
    @POST("communityTopics/{topicId}/comments/{commentId}/vote")
    Call<Void> voteComment(@Path("topicId") long topicId, @Path("commentId") long commentId, @Query("userId") long userId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    @POST("communityTopics/{topicId}/unLike")
    Call<ResponseBody> unlikeForum(@Path("topicId") String topicId, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * Each array element becomes its own attachmentIds parameter, so {"a","b"} is sent as
     * attachmentIds=a&attachmentIds=b. A null array adds none. The reply is parsed into a raw
     * HashMap with the same number and object rules as getTicketCounts.
     */
    @GET("tickets/{ticketId}/comments/{commentId}/attachments")
    Call<HashMap> getTicketAttachmentByIDs(@Path("ticketId") long ticketId, @Path("commentId") long commentId, @Query("attachmentIds") String[] attachmentIds, @QueryMap Map<String, String> options, @Header("Authorization") String authHeader);

    /**
     * The parameters are named differently but play the usual roles: query options first, then the
     * Authorization value.
     */
    @GET("communityMyDraftedTopics")
    Call<DeskCommunityTopicDraftListResponse> getDraftedTopics(@QueryMap Map<String, String> urlParams, @Header("Authorization")
            String bearer);

}
