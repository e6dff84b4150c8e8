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

import i.a0;
import i.b0;
import i.c0;
import i.c_2;
import i.d0;
import i.u;
import i.x;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.b_2;
import retrofit2.v.e_2;
import retrofit2.v.h_2;
import retrofit2.v.n;
import retrofit2.v.o;
import retrofit2.v.r;
import retrofit2.v.t;

/**
 * Each method is one endpoint whose path is relative to the "portal/api/" base set in
 * createService. Nearly every method takes its query options as a map and the caller's value for
 * the "Authorization" header.
 */
public interface DeskArchNetworkInterface {

    class Factory {
        /**
         * Builds a new client and service on every call, so the headers, logging and socket setup
         * below apply to each instance it returns.
         */
        public static DeskArchNetworkInterface createService(){


            // Every log line goes through DeskUtil.logIfEnabled, so whether anything is printed is
            // decided there.
            i.h0.a httpLoggingInterceptor =
                    new i.h0.a(new i.h0.a.b_2() {
                        @Override
                        public void a(String s) {
                            DeskUtil.logIfEnabled(s);
                        }
                    });
            httpLoggingInterceptor.d(i.h0.a.a_2.BASIC);

             // 5 * 1024 * 1024 = 5,242,880, paired with the SDK's response cache directory.
             c_2 cachedResponse = new c_2(DeskFileHandler.getResponseCacheDir(), 5 * 1024 * 1024);
             x.b_2 clientBuilder = new x.b_2();
        /* Timeout */
            clientBuilder.h(2, TimeUnit.MINUTES);
            // The three timeouts all use the same 2 minutes (120 seconds).
            clientBuilder.d(2, TimeUnit.MINUTES);
            clientBuilder.k(2, TimeUnit.MINUTES);
            clientBuilder.c(cachedResponse);
            clientBuilder.a(httpLoggingInterceptor);
            // Runs for every request sent through this client and adds the "user-agent" and
            // "referer" values before passing the request on.
            clientBuilder.a(new u() {
                @Override
                public c0 a(u.a chain) {
                    a0.a builder = chain.e().h();

                    // If either value is rejected, the stack trace is printed and the request
                    // still goes on, without the value that failed and any after it.
                    try {
                        builder.a("user-agent", DeskUtil.getUserAgent());
                        // The "referer" value is the SDK version name, not a page address.
                        builder.a("referer", DeskUtil.getSdkVersionName());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    if(ZohoDeskPortalSDK.Logger.isEnabled()){
                        clientBuilder.a(httpLoggingInterceptor);
                    }

                    return chain.d(builder.b());

                }
            });

            // Only API levels below 22 (Android 5.0 and older) get ZohoDeskSSLSocketFactory with
            // its own trust manager. Newer levels always keep the platform default.
            if (Build.VERSION.SDK_INT < 22) {
                try {
                    ZohoDeskSSLSocketFactory sslSocketFactory = new ZohoDeskSSLSocketFactory();
                    clientBuilder.j(sslSocketFactory, sslSocketFactory.getTrustManager());
                } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e2) {
                    // keep the default socket factory
                }
            }
            x client = clientBuilder.b();


            retrofit2.r.b_2 builder = new retrofit2.r.b_2();
            // The server URL is joined as plain text, so it must end with "/". Otherwise
            // "portal/api/" is glued onto its last segment. The trailing "/" after "api" lets the
            // relative endpoint paths below append to the base.
            builder.c(ZohoDeskPortalSDK.getServerUrl() + "portal/api/");
            builder.b(retrofit2.u.a.a.f());
            builder.g(client);
            // The class passed here must be this interface, since it declares the endpoints.
            return builder.e().b(DeskArchNetworkInterface.class);

        }
    }

    @e_2("tickets")
    b_2<DeskTicketsResponse> listTickets(@t Map<String, String> options,
                                                     @h_2("Authorization") String authHeader);

    /**
     * submitTicket and createTicket share the "tickets" path, body type, parameters and response
     * type. Only their names differ.
     */
    @n("tickets")
    b_2<DeskTicketResponse> submitTicket(@retrofit2.v.a com.google.gson.n ticketData,
                                                     @t Map<String, String> options,
                                                     @h_2("Authorization") String authHeader);

    @n("tickets")
    b_2<DeskTicketResponse> createTicket(@retrofit2.v.a com.google.gson.n ticketData,
                                                     @t Map<String, String> options,
                                                     @h_2("Authorization") String authHeader);

    /**
     * getTicketDetails and getTicket use the same "tickets/{ticketId}" path but read the reply
     * into different response types.
     */
    @e_2("tickets/{ticketId}")
    b_2<DeskTicketDetailResponse> getTicketDetails (@r("ticketId") String
                                                                ticketId,
                                                        @t Map<String, String> options,
                                                        @h_2("Authorization") String authHeader);


    @o("tickets/{ticketId}")
    b_2<d0> updateTicket(@retrofit2.v.a com.google.gson.n ticketData,
                                         @r("ticketId") String ticketId,
                                         @t Map<String, String> options,
                                         @h_2("Authorization") String authHeader);

    @e_2("tickets/{ticketId}/threads")
    b_2<DeskTicketThreadsResponse> getTicketThreads(@r("ticketId") String
                                                                ticketId,
                                                        @t Map<String, String> options,
                                                        @h_2("Authorization") String authHeader);

    @e_2("tickets/{ticketId}/threads/{threadId}")
    b_2<DeskTicketThreadResponse> getTicketThread (@r("ticketId") String
                                                               ticketId,
                                                       @r("threadId") String threadId,
                                                       @t Map<String, String> options,
                                                       @h_2("Authorization") String authHeader);

    @o("tickets/{ticketId}/threads/{threadId}")
    b_2<DeskTicketThreadResponse> updateTicketThread(@retrofit2.v.a com.google.gson.n
                                                                              ticketThread,
                                                                      @r("ticketId") String ticketId,
                                                                      @r("threadId") String threadId, @t Map<String, String> options,
                                                                      @h_2("Authorization") String authHeader);

    @n("tickets/{ticketId}/threads")
    b_2<DeskTicketThreadResponse> addTicketThread(@retrofit2.v.a com.google.gson.n
                                                                           ticketComment,
                                                                   @r("ticketId") String ticketId, @t Map<String, String> options,
                                                                   @h_2("Authorization") String authHeader);

    @e_2("tickets/{ticketId}")
    b_2<DeskTicketResponse> getTicket(@r("ticketId") String ticketId,
                                                  @t Map<String, String> options,
                                                  @h_2("Authorization") String authHeader);

    @e_2("ticketsFields")
    b_2<DeskTicketFieldList> getTicketFields(@t Map<String, String> options,
                                                                             @h_2("Authorization") String authHeader);

    @n("uploads")
    b_2<DeskAttachment> uploadFile(@retrofit2.v.a b0 fileData, @t Map<String, String> options, @h_2("Authorization") String authHeader);


    /**
     * skipPlainTextConversion is sent as a header, so the boolean travels as the text "true" or
     * "false".
     */
    @n("tickets/{ticketId}/comments")
    b_2<DeskTicketCommentResponse> addTicketComment(@retrofit2.v.a com.google.gson.n
                                                                                    ticketComment,
                                                                            @r("ticketId") String ticketId, @t Map<String, String> options,
                                                                            @h_2("Authorization") String authHeader,
                                                                            @h_2("skipPlainTextConversion") boolean
                                                                                    skipPlainTextConversion);

    @o("tickets/{ticketId}/comments/{commentId}")
    b_2<DeskTicketCommentResponse> updateTicketComment(@retrofit2.v.a com.google.gson.n
                                                                                       ticketComment,
                                                                               @r("ticketId") String ticketId,
                                                                               @r("commentId") String commentId,
                                                                               @t Map<String, String> options,
                                                                               @h_2("Authorization") String authHeader,
                                                                               @h_2("skipPlainTextConversion") boolean
                                                                                       skipPlainTextConversion);

    @retrofit2.v.b_2("tickets/{ticketId}/comments/{commentId}")
    b_2<d0> deleteTicketComment(@r("ticketId") String ticketId, @r
                                                                            ("commentId") String commentId, @t Map<String, String> options,
                                                                    @h_2("Authorization") String authHeader);


    /**
     * Same path and header scheme as the comments calls, including skipPlainTextConversion.
     */
    @e_2("tickets/{ticketId}/conversations")
    b_2<d0> getTicketConversations(@r("ticketId") String ticketId, @t Map<String, String> options,
                                                    @h_2("Authorization") String authHeader,
                                                    @h_2("skipPlainTextConversion") boolean
                                                            skipPlainTextConversion);

    @e_2("products")
    b_2<DeskProductsList> listProducts(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("departments")
    b_2<DeskDepartmentsList> listDepartments(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * fetchCommunityCategories and listCommunityCategories share the "communityCategory" path and
     * differ only in the response type.
     */
    @e_2("communityCategory")
    b_2<DeskCommunityCategoriesList>
    fetchCommunityCategories(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("mostDiscussedCommunityTopics")
    b_2<DeskTopicsList> getMostDiscussedTopics(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("mostPopularCommunityTopics")
    b_2<DeskTopicsList> getMostPopularTopics(@t Map<String, String> options, @h_2("Authorization") String authHeader);


    @e_2("communityCategory")
    b_2<DeskCommunityListResponse> listCommunityCategories(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("communityCategory/{categoryId}")
    b_2<DeskCommunityResponse> getCommunityCategory(@r("categoryId") String categoryId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityCategory/{categoryId}/unFollow")
    b_2<d0> unfollowCommunityCategory(@r("categoryId") String categoryId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityCategory/{categoryId}/follow")
    b_2<d0> followCommunityCategory(@r("categoryId") String categoryId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("communityTopics")
    b_2<DeskForumsList> listForums(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("communityTopics/search")
    b_2<DeskForumsList> searchForums(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * The body parameter is named analyticsData, but it is sent as the request body of the move
     * call.
     */
    @o("communityMyDraftedTopics/{topicId}/move")
    b_2<d0> moveDraftedTopic(@r("topicId") String topicId, @retrofit2.v.a com.google.gson.n analyticsData, @t Map<String, String> options, @h_2("Authorization") String authHeader);


    @e_2("communityTopics/{topicId}")
    b_2<DeskForumResponse> getForumTopic(@r("topicId") String topicId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * uploadAttachment uses the same "uploads" path as uploadFile and differs only in the response
     * type.
     */
    @n("uploads")
    b_2<DeskUploadAttachmentResponse> uploadAttachment(@retrofit2.v.a b0 fileData, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("kbCategories")
    b_2<DeskCategoryListResponse>
    listSolutionCategories(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * The reply is read as a generic Gson element rather than a model class.
     */
    @e_2("feed/installationId")
    b_2<com.google.gson.n> getInstallationId(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * registerFeed and unregisterFeed share "feed/register". Both also pass the isRegister flag as
     * a header.
     */
    @n("feed/register")
    b_2<d0> registerFeed(@t Map<String, String> options, @h_2("isRegister") boolean isRegister, @h_2("Authorization") String authHeader);

    @retrofit2.v.b_2("feed/register")
    b_2<d0> unregisterFeed(@t Map<String, String> options, @h_2("isRegister") boolean isRegister, @h_2("Authorization") String authHeader);

  /**
   * No Authorization parameter here, so this call carries only the options and the headers added
   * in createService.
   */
  @e_2("web/mobileapp")
  b_2<DeskConfigResponse> getWebConfig(@t Map<String, String> options);

    /*KB*/

    @e_2("kbArticles")
    b_2<DeskSolutionsResponse> listSolutions(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("kbArticles/relatedArticleSearch")
    b_2<DeskSolutionsResponse> searchRelatedSolutions(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * Here the article id is a long. The permalink variant below takes no id in the path.
     */
    @e_2("kbArticles/{id}")
    b_2<DeskSolutionResponse> getSolution(@r("id") long id, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * isKeywordMetricsNeeded goes as a header, not as a query option.
     */
    @e_2("kbArticles/search")
    b_2<DeskSolutionsResponse> searchSolutions(@t Map<String, String> options, @h_2("isKeywordMetricsNeeded") boolean needMetricsParams, @h_2("Authorization") String authHeader);

    @e_2("kbArticles/articleByPermalink")
    b_2<DeskSolutionResponse> getSolutionByPermalink(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("kbArticles/{id}/attachments")
    b_2<DeskSolutionAttachListResponse> listSolutionAttachments(@r("id") long id, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("kbArticles/{solutionId}/attachments/{attachId}/content")
    b_2<d0> getSolutionAttachmentContent(@r("solutionId") long solutionId, @r("attachId") String id, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("kbArticles/{solutionId}/like")
    b_2<d0> likeSolution(@r("solutionId") long solutionId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("kbArticles/{solutionId}/dislike")
    b_2<d0> dislikeSolution(@r("solutionId") long solutionId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("kbArticles/{solutionId}/feedbacks")
    b_2<d0> postSolutionFeedback(@r("solutionId") long soluionId, @retrofit2.v.a com.google.gson.n feedback, @t Map<String,String> options, @h_2("Authorization") String authHeader);
    /*KB*/

    @n("communityTopics")
    b_2<DeskForumResponse> createForum(@retrofit2.v.a com.google.gson.n forumData, @t Map<String, String> options, @h_2("Authorization") String authHeader);



    /**
     * Here the topic id is a long, while the update, delete and follow calls take it as a String.
     */
    @e_2("communityTopics/{forumId}/comments")
    b_2<List<DeskForumCommentResponse>> listForumComments(@r("forumId") long forumId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @o("communityTopics/{topicId}")
    b_2<DeskForumResponse> updateForum(@r("topicId") String topicId, @retrofit2.v.a com.google.gson.n forumData, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @retrofit2.v.b_2("communityTopics/{topicId}")
    b_2<d0> deleteForum(@r("topicId") String topicId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("communityTopics/{forumId}")
    b_2<DeskForumResponse> getForum(@r("forumId") long forumId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityTopics/{topicId}/follow")
    b_2<d0> followForum(@r("topicId") String topicId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityTopics/{topicId}/unFollow")
    b_2<d0> unfollowForum(@r("topicId") String topicId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityTopics/{topicId}/like")
    b_2<d0> likeForum(@r("topicId") String topicId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityTopics/{topicId}/comments")
    b_2<DeskForumCommentResponse> addForumComment(@retrofit2.v.a com.google.gson.n
                                                                           comment,
                                                                   @r("topicId") String topicId, @t Map<String, String> options,
                                                                   @h_2("Authorization") String authHeader);

    @o("communityTopics/{topicId}/comments/{commentId}")
    b_2<DeskForumCommentResponse> updateForumComment(@retrofit2.v.a com.google.gson.n comment,
                                                                          @r("topicId") String topicId,
                                                                          @r("commentId") String commentId,
                                                                          @t Map<String, String> options,
                                                                          @h_2("Authorization") String authHeader);

    @e_2("communityTopics/{topicId}/comments/{commentId}/attachments/{attachId}/content")
    b_2<d0> getForumCommentAttachment(@r("topicId") long topicId, @r("commentId") long commentId,
                                                       @r("attachId") String attachId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @retrofit2.v.b_2("communityTopics/{topicId}/comments/{commentId}")
    b_2<d0> deleteForumComment(@r("topicId") String topicId,
                                                @r("commentId") String commentId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityTopics/{topicId}/comments/{commentId}/replies")
    b_2<DeskForumCommentResponse> addForumReply(@retrofit2.v.a com.google.gson.n reply,
                                                                                @r("topicId") String topicId,
                                                                                @r("commentId") String commentId,
                                                                                @t Map<String, String> options,
                                                                                @h_2("Authorization") String authHeader);

    @retrofit2.v.b_2("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    b_2<d0> deleteForumReply(@r("topicId") String topicId, @r
                                                                          ("commentId") String commentId, @r("replyId") String replyId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @o("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    b_2<DeskForumCommentResponse> updateForumReply(@retrofit2.v.a com.google.gson.n comment,
                                                                                   @r("topicId") String topicId,
                                                                                   @r("commentId") String commentId,
                                                                                   @r("replyId") String replyId,
                                                                                   @t Map<String, String> options,
                                                                                   @h_2("Authorization") String authHeader);

    @e_2("communityTopics/{topicId}/attachments/{attachId}/content")
    b_2<d0> getForumAttachmentContent(@r("topicId") long topicId, @r("attachId") String attachId, @t Map<String, String> options,
                                                       @h_2("Authorization") String authHeader);

    /**
     * The attachment downloads take ticket, thread and comment ids as longs, but the attachment id
     * as a String.
     */
    @e_2("tickets/{ticketId}/threads/{threadId}/attachments/{attachId}/content")
    b_2<d0> getTicketThreadAttachment(@r("ticketId") long ticketId, @r("threadId") long threadID,
                                                       @r("attachId") String attachId, @t Map<String, String> options,
                                                       @h_2("Authorization") String authHeader);

    @e_2("tickets/{ticketId}/comments/{commentId}/attachments/{attachId}/content")
    b_2<d0> getTicketCommentAttachment(@r("ticketId") long ticketId, @r("commentId") long commentId,
                                                        @r("attachId") String attachId, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @n("communityAttachments")
    b_2<DeskAttachment> uploadCommunityAttachment(@retrofit2.v.a b0 fileData, @t Map<String, String> options, @h_2("Authorization") String authHeader);

    @e_2("communityPreferences")
    b_2<DeskCommunityPreference> getCommunityPreferences(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * The current user is fetched from "me", using the same annotation as the ticket-creating
     * calls.
     */
    @n("me")
    b_2<DeskUserDetailsResponse> getCurrentUser(@t Map<String, String> options, @h_2("Authorization") String authHeader);

    /**
     * Guest tickets carry no Authorization header and use their own "createTickets" path.
     */
    @n("createTickets")
    b_2<DeskTicketResponse> createGuestTicket(@retrofit2.v.a com.google.gson.n visitorData, @t Map<String, String> options);

    @e_2("communityMyDraftedTopics")
    b_2<DeskCommunityTopicDraftListResponse> getDraftedTopics(@t Map<String, String> urlParams, @h_2("Authorization")
            String bearer);

}
