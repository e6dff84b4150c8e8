/*
 * Retrofit turns each method into an HTTP request. @Path values fill the braces by name, each
 * @Query adds one parameter, the @QueryMap adds every entry, and the return type tells the
 * converter what to parse, with ResponseBody for a raw body. Paths have no leading slash, so they
 * resolve under the base's portal/api/ rather than the host root. Only addGuestTicket,
 * composeTicket, the two captcha calls and getWidgetsList take no Authorization parameter.
 * Retrofit rejects a null query map or a null key or value in it, but simply leaves out a null
 * single @Query value; a name given both as a @Query and in the map is sent twice.
 */
package com.zoho.desk.asap.api;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.response.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The help centre's REST calls, relative to the "portal/api/" base of the portal's desk domain.
 * Every call takes its request parameters as a query map; the signed-in calls also carry the
 * OAuth token in the Authorization header (left out when there is none).
 */
public interface ZohoDeskNetworkInterface {

    /**
     * The Gson JsonObject body is serialized as it stands; its fields are not checked here.
     */
    @POST("communityTopics/{topicId}/comments")
    Call<CommunityTopicComment> addCommunityComment(@Body JsonObject body, @Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * A reply is posted under both the topic and the comment it answers, and comes back as the
     * same CommunityTopicComment type as a top-level comment.
     */
    @POST("communityTopics/{topicId}/comments/{commentId}/replies")
    Call<CommunityTopicComment> addCommunityCommentReply(@Body JsonObject body, @Path("topicId") String topicId, @Path("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * No Authorization parameter, so this call goes out without a token even when one exists.
     */
    @POST("guestTickets")
    Call<Ticket> addGuestTicket(@Body JsonObject body, @QueryMap Map<String, String> params);

    /**
     * Creates a topic from the body and params alone; no path value names where it goes.
     */
    @POST("communityTopics")
    Call<CommunityTopic> addNewTopic(@Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * isPublic is sent as the text true or false after the params map entries; a map key isPublic
     * would add a second value.
     */
    @POST("tickets/{ticketId}/comments")
    Call<TicketComment> addTicketComment(@Body JsonObject body, @Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization, @Query("isPublic") boolean isPublic);

    /**
     * feedbackType is added before the map entries because it is declared first; a null
     * feedbackType is left out.
     */
    @POST("kbArticles/{articleId}/feedbacks")
    Call<ResponseBody> articleFeedback(@Path("articleId") String articleId, @Query("feedbackType") String feedbackType, @Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * No path value: the tag to search by must come through the params map.
     */
    @GET("kbArticles/searchByTag")
    Call<KBArticlesList> articlesSearchByTag(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Like addGuestTicket, this is sent without Authorization, to the compose path under
     * guestTickets.
     */
    @POST("guestTickets/compose")
    Call<Ticket> composeTicket(@Body JsonObject body, @QueryMap Map<String, String> params);

    /**
     * Creates a contact with the caller's token; the answer parses into ASAPContact, as
     * getContactByEmail's does.
     */
    @POST("contacts")
    Call<ASAPContact> createContact(@Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The signed-in counterpart of addGuestTicket; both parse into Ticket.
     */
    @POST("tickets")
    Call<Ticket> createTicket(@Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * A DELETE with no body. Whoever reads the ResponseBody must close it, as OkHttp requires,
     * even when it is empty.
     */
    @DELETE("uploads/{attachmentId}")
    Call<ResponseBody> deleteAttachment(@Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Same as deleteAttachment but for files under communityUploads, matching
     * uploadCommunityAttachment.
     */
    @DELETE("communityUploads/{attachmentId}")
    Call<ResponseBody> deleteCommunityAttachment(@Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @DELETE("tickets/{ticketId}/comments/{commentId}")
    Call<ResponseBody> deleteTicketComment(@Path("ticketId") String ticketId, @Path("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Deleting a topic takes only its id; comments and replies below it have their own DELETE
     * paths.
     */
    @DELETE("communityTopics/{topicId}")
    Call<ResponseBody> deleteTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @DELETE("communityTopics/{topicId}/comments/{commentId}")
    Call<ResponseBody> deleteTopicComment(@Path("topicId") String topicId, @Path("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The reply is addressed through the topic, comment and reply ids, in that order in the path.
     */
    @DELETE("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    Call<ResponseBody> deleteTopicCommentReply(@Path("topicId") String topicId, @Path("commentId") String commentId, @Path("replyId") String replyId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * voteId is left out of the query when null; likeArticle uses a voteType parameter instead.
     */
    @POST("kbArticles/{articleId}/dislike")
    Call<ResponseBody> dislikeArticle(@Path("articleId") String articleId, @Query("voteId") String voteId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("kbArticles/{articleId}/attachments/{attachmentId}/content")
    Call<ResponseBody> downloadArticleAttachment(@Path("articleId") String articleId, @Path("attachmentId") String attachmentId, @Query("fileName") String fileName, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * A ticket-level attachment; comment and thread attachments have their own paths below, each
     * adding one more id.
     */
    @GET("tickets/{ticketId}/attachments/{attachmentId}/content")
    Call<ResponseBody> downloadTicketAttachment(@Path("ticketId") String ticketId, @Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("tickets/{ticketId}/comments/{commentId}/attachments/{attachmentId}/content")
    Call<ResponseBody> downloadTicketCommentAttachment(@Path("ticketId") String ticketId, @Path("commentId") String commentId, @Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("tickets/{ticketId}/threads/{threadId}/attachments/{attachmentId}/content")
    Call<ResponseBody> downloadTicketThreadAttachment(@Path("ticketId") String ticketId, @Path("threadId") String threadId, @Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The community counterpart of the ticket attachment downloads, under communityTopics.
     */
    @GET("communityTopics/{topicId}/attachments/{attachmentId}/content")
    Call<ResponseBody> downloadTopicAttachment(@Path("topicId") String topicId, @Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/{topicId}/comments/{commentId}/attachments/{attachmentId}/content")
    Call<ResponseBody> downloadTopicCommentAttachment(@Path("topicId") String topicId, @Path("commentId") String commentId, @Path("attachmentId") String attachmentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * commentId is declared before topicId, but path values bind by name, so the URL still reads
     * topicId, then commentId.
     */
    @PATCH("communityTopics/{topicId}/comments/{commentId}")
    Call<CommunityTopicComment> editCommunityComment(@Body JsonObject body, @Path("commentId") String commentId, @Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The same name-based binding applies: replyId, commentId and topicId land in their own
     * segments whatever their order here.
     */
    @PATCH("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    Call<CommunityTopicComment> editCommunityCommentReply(@Body JsonObject body, @Path("commentId") String commentId, @Path("replyId") String replyId, @Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @POST("communityCategory/{categoryId}/follow")
    Call<ResponseBody> followCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @POST("communityTopics/{topicId}/follow")
    Call<ResponseBody> followTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @POST("users/{userId}/follow")
    Call<ResponseBody> followUser(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * No Authorization. The answer parses into ASAPAudioCaptcha, while generateImageCaptcha's
     * parses into ASAPImageCaptcha.
     */
    @GET("captcha/audio")
    Call<ASAPAudioCaptcha> generateAudioCaptcha(@QueryMap Map<String, String> params);

    @GET("captcha/image")
    Call<ASAPImageCaptcha> generateImageCaptcha(@QueryMap Map<String, String> params);

    /**
     * Any paging or filter values must be map entries, since the method takes no others.
     */
    @GET("accounts")
    Call<ASAPAccounts> getAccounts(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * parentId is an extra query value, left out when null.
     */
    @GET("kbArticles/{articleId}/attachments")
    Call<ASAPAttachmentsList> getArticleAttachments(@Path("articleId") String articleId, @Query("parentId") String parentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * commentId is a query value here, not a path segment; null leaves it out.
     */
    @GET("kbArticles/{articleId}/comments")
    Call<ArticleCommentsList> getArticleComments(@Path("articleId") String articleId, @Query("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * locale is sent ahead of the map entries and left out when null; getRelatedArticles takes it
     * the same way.
     */
    @GET("kbArticles/{articleId}")
    Call<KBArticle> getArticleDetails(@Path("articleId") String articleId, @Query("locale") String locale, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The permalink has no parameter of its own, so it must be an entry of the params map; the
     * same holds for every permalink call here.
     */
    @GET("kbArticles/permalink")
    Call<KBArticle> getArticleDetailsWithPermalink(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityCategory/{categoryId}/followers")
    Call<ASAPUsersList> getCategoryFollowers(@Path("categoryId") String categoryId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityCategory")
    Call<CommunityCategoriesList> getCommunityCategoriesList(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityCategory/permalink")
    Call<CommunityCategory> getCommunityCategoryWithPermalink(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityPreferences")
    Call<CommunityPreference> getCommunityPreferences(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The address fills one path segment rather than a query value.
     */
    @GET("contacts/email/{email}")
    Call<ASAPContact> getContactByEmail(@Path("email") String email, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The ids to fetch must come through the params map, since the path takes none.
     */
    @GET("contacts/contactsByIds")
    Call<ASAPContacts> getContactsByIds(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("departments")
    Call<DepartmentsList> getDepartments(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Drafts share the DeskTopicsList type with the other topic lists.
     */
    @GET("communityTopics/drafts")
    Call<DeskTopicsList> getDraftList(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("helpCenters/{helpCenterId}/preferences")
    Call<ZDPHCPreferences> getHCPref(@Path("helpCenterId") String helpCenterId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Parsed into an untyped map, where Gson reads JSON numbers as Double, so 5 arrives as 5.0.
     */
    @GET("installationId")
    Call<HashMap<String, Object>> getInsId(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("kbArticles")
    Call<KBArticlesList> getKBArticles(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Returns a single KBCategory for the root id, while getKRootCategories returns the list of
     * roots.
     */
    @GET("kbRootCategories/{categoryId}/categoryTree")
    Call<KBCategory> getKBCategoriesTree(@Path("categoryId") String categoryId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("kbCategory/permalink")
    Call<KBCategory> getKBCategoryWithPermalink(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("kbRootCategories")
    Call<KBCategoriesList> getKRootCategories(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("layoutRules")
    Call<LayoutRulesList> getLayoutRules(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("layouts")
    Call<Layouts> getLayouts(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/mostDiscussed")
    Call<DeskTopicsList> getMostDiscussedTopics(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/mostPopular")
    Call<DeskTopicsList> getMostPopularTopics(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * This is communityCategory/myFollowed, distinct from the communityCategory/followed path of
     * myFollowedCommunityCategories; both parse into CommunityCategoriesList.
     */
    @GET("communityCategory/myFollowed")
    Call<CommunityCategoriesList> getMyFollowedForums(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * categoryId is a query value next to the article's path id; null leaves it out.
     */
    @GET("kbArticles/{articleId}/prevNext")
    Call<KBPrevNextArticlesList> getPrevNextArticles(@Path("articleId") String articleId, @Query("categoryId") String categoryId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("products")
    Call<ProductsList> getProducts(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("myProfile/details")
    Call<DeskUserProfile> getProfileDetails(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * myProfile parses into a wrapper type, while myProfile/details parses straight into
     * DeskUserProfile, as does the updateProfileInfo PATCH.
     */
    @GET("myProfile")
    Call<DeskUserProfileWrapper> getProfileInfo(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("kbArticles/{articleId}/relatedArticles")
    Call<KBArticlesList> getRelatedArticles(@Path("articleId") String articleId, @Query("locale") String locale, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/{topicId}/relatedArticles")
    Call<KBArticlesList> getRelatedArticlesWithTopicId(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * boardId picks the score board; the answer parses into ASAPScoreBoards.
     */
    @GET("scoreBoards/{boardId}")
    Call<ASAPScoreBoards> getScoreBoard(@Path("boardId") String boardId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityCategory/{categoryId}")
    Call<CommunityCategory> getSingleCommunityCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * One thread of a ticket; getThreads below lists them all under the same ticket path.
     */
    @GET("tickets/{ticketId}/threads/{threadId}")
    Call<TicketThread> getThreadDetails(@Path("ticketId") String ticketId, @Path("threadId") String threadId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("tickets/{ticketId}/threads")
    Call<TicketThreads> getThreads(@Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("tickets/{ticketId}/attachments")
    Call<ASAPAttachmentsList> getTicketAttachments(@Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * sortAscending is always sent, as true or false, since a primitive boolean can't be null.
     */
    @GET("tickets/{ticketId}/conversations")
    Call<TicketConversation> getTicketConversations(@Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization, @Query("sortAscending") boolean sortAscending);

    @GET("tickets/{ticketId}")
    Call<Ticket> getTicketDetails(@Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * departmentId is added after the map entries, and null leaves it out; getTicketForm takes it
     * the same way.
     */
    @GET("ticketFields")
    Call<TicketFieldsList> getTicketFields(@QueryMap Map<String, String> params, @Header("Authorization") String authorization, @Query("departmentId") String departmentId);

    /**
     * Comes back as a Gson JsonObject, not a mapped response type.
     */
    @GET("ticketFields/translatedValues")
    Call<JsonObject> getTicketFieldsTranslatedValues(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("ticketForm")
    Call<TicketForm> getTicketForm(@QueryMap Map<String, String> params, @Header("Authorization") String authorization, @Query("departmentId") String departmentId);

    /**
     * The resolution hangs off the ticket path and parses into TicketResolution.
     */
    @GET("tickets/{ticketId}/resolution")
    Call<TicketResolution> getTicketResolution(@Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Like getInsId, this is an untyped map whose numbers Gson reads as Double.
     */
    @GET("ticketTemplates/{templateId}")
    Call<HashMap<String, Object>> getTicketTemplateDetails(@Path("templateId") String templateId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * A JSON array parsed into ArrayList<Object>; each JSON object element becomes a map.
     */
    @GET("ticketTemplates")
    Call<ArrayList<Object>> getTicketTemplates(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Counts arrive in an untyped map, so a count of 3 is read as 3.0, a Double.
     */
    @GET("ticketsCountByFieldValues")
    Call<HashMap<String, Object>> getTicketsCountByFieldValues(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("tickets")
    Call<TicketsList> getTicketsList(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopContributors")
    Call<ASAPUsersList> getTopContributors(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * As with the other permalink calls, the permalink itself must be a map entry.
     */
    @GET("communityTopics/permalink")
    Call<CommunityTopic> getTopicByPermaLink(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/{topicId}/commentTrend")
    Call<CommunityTrendsList> getTopicCommentTrend(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Parses straight into a List, while getTopicCommentsListByUser parses into the
     * CommunityTopicComments wrapper.
     */
    @GET("communityTopics/{topicId}/comments")
    Call<List<CommunityTopicComment>> getTopicComments(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("users/{userId}/communityComments")
    Call<CommunityTopicComments> getTopicCommentsListByUser(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/{topicId}")
    Call<CommunityTopic> getTopicDetails(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/{topicId}/participants")
    Call<ASAPUsersList> getTopicParticipants(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics")
    Call<DeskTopicsList> getTopicsList(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Topics by one user, parsed into the same DeskTopicsList as getTopicsList.
     */
    @GET("users/{userId}/communityTopics")
    Call<DeskTopicsList> getTopicsListByUser(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/unreplied")
    Call<DeskTopicsList> getUnrepliedTopics(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("users/{userId}/badges")
    Call<ASAPBadges> getUserBadges(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Uses the same user path as badges, statistics and game achievements, each parsed into its
     * own type.
     */
    @GET("users/{userId}")
    Call<ASAPCommunityUser> getUserDetails(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("users/{userId}/gameAchievements")
    Call<ASAPGameAchievement> getUserGameAchievements(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("users/{userId}/statistics")
    Call<ASAPUserStatistics> getUserStatistics(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("validationRules")
    Call<ValidationRulesList> getValidationRules(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * No Authorization; the path sits under asapApps with the given asapId, and the result parses
     * straight into a List of ASAPWidget.
     */
    @GET("asapApps/{asapId}/widgets")
    Call<List<ASAPWidget>> getWidgetsList(@Path("asapId") String asapId, @QueryMap Map<String, String> params);

    /**
     * A Gson JsonObject, not mapped; the search terms must be map entries, since the method has no
     * other parameters.
     */
    @GET("search")
    Call<JsonObject> globalSearch(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * voteType here against voteId in dislikeArticle; each is left out when null.
     */
    @POST("kbArticles/{articleId}/like")
    Call<ResponseBody> likeArticle(@Path("articleId") String articleId, @Query("voteType") String voteType, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Unlike the follow calls, this POST carries a JSON body beside the topic id.
     */
    @POST("communityTopics/{topicId}/move")
    Call<ResponseBody> moveTopic(@Path("topicId") String topicId, @Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityCategory/followed")
    Call<CommunityCategoriesList> myFollowedCommunityCategories(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("users/followed")
    Call<ASAPUsersList> myFollowedCommunityUsers(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("communityTopics/followed")
    Call<DeskTopicsList> myFollowedTopics(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * register is a boolean query value sent after the map entries; unregister takes the same
     * parameter on its own path.
     */
    @POST("pushNotifications/register")
    Call<ResponseBody> register(@QueryMap Map<String, String> params, @Query("register") boolean register, @Header("Authorization") String authorization);

    /**
     * publishedOnly is always sent, as true or false, after the map entries.
     */
    @GET("kbArticles/search")
    Call<KBArticlesList> searchArticles(@QueryMap Map<String, String> params, @Query("publishedOnly") boolean publishedOnly, @Header("Authorization") String authorization);

    @GET("contacts/search")
    Call<ASAPContacts> searchContactsByAccount(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("products/search")
    Call<ProductsList> searchProducts(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @GET("tickets/search")
    Call<TicketsList> searchTickets(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The search calls for articles, contacts, products, tickets and topics all take their search
     * terms through the map.
     */
    @GET("communityTopics/search")
    Call<DeskTopicsList> searchTopics(@QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * A reply is posted to an action path, sendReply, and parses into one TicketThread.
     */
    @POST("tickets/{ticketId}/sendReply")
    Call<TicketThread> ticketReply(@Body JsonObject body, @Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @POST("communityCategory/{categoryId}/unfollow")
    Call<ResponseBody> unFollowCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @POST("communityTopics/{topicId}/unfollow")
    Call<ResponseBody> unFollowTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Unfollow mirrors followUser as a POST, not a DELETE.
     */
    @POST("users/{userId}/unfollow")
    Call<ResponseBody> unFollowUser(@Path("userId") String userId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The register query value is still sent here; the path alone does not drop it.
     */
    @POST("pushNotifications/unregister")
    Call<ResponseBody> unregister(@QueryMap Map<String, String> params, @Query("register") boolean register, @Header("Authorization") String authorization);

    /**
     * The PATCH body is sent as given; the answer parses into DeskUserProfile.
     */
    @PATCH("myProfile")
    Call<DeskUserProfile> updateProfileInfo(@Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * threads/{threadId} sits at the API root, not under tickets; channel is a query value, left
     * out when null.
     */
    @PATCH("threads/{threadId}")
    Call<TicketThread> updateThread(@Body JsonObject body, @Path("threadId") String threadId, @Query("channel") String channel, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @PATCH("tickets/{ticketId}")
    Call<Ticket> updateTicket(@Body JsonObject body, @Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * isPublic is sent again on edit, always as true or false.
     */
    @PATCH("tickets/{ticketId}/comments/{commentId}")
    Call<TicketComment> updateTicketComment(@Body JsonObject body, @Path("ticketId") String ticketId, @Path("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization, @Query("isPublic") boolean isPublic);

    /**
     * topicId is declared before the body here, unlike updateTicket; the annotations, not the
     * order, decide each value's role.
     */
    @PATCH("communityTopics/{topicId}")
    Call<CommunityTopic> updateTopic(@Path("topicId") String topicId, @Body JsonObject body, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    @Multipart
    @POST("uploads")
    Call<ASAPAttachmentUploadResponse> uploadAttachment(@Part MultipartBody.Part file, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * The community counterpart of uploadAttachment, parsed into the same
     * ASAPAttachmentUploadResponse.
     */
    @Multipart
    @POST("communityUploads")
    Call<ASAPAttachmentUploadResponse> uploadCommunityAttachment(@Part MultipartBody.Part file, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);

    /**
     * Voting is a POST with no body and no vote value beyond what the params map holds.
     */
    @POST("communityTopics/{topicId}/vote")
    Call<ResponseBody> voteTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> params, @Header("Authorization") String authorization);
}
