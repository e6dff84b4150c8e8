/*
 * Describes a REST API rooted at api/v1 as a Retrofit interface and builds the live client for it.
 * Each method maps one HTTP verb and path to a Retrofit Call. Path segments come from @Path
 * arguments, optional filters from a @QueryMap, and request JSON from a @Body HashMap that Gson
 * serializes. Per-request headers come from a @HeaderMap that every caller fills itself.
 * ServiceFactory.createService reads the base URL from SdkManager's configuration, builds an
 * OkHttp client and asks Retrofit to generate the implementation; callers then execute or enqueue
 * the Calls and read the decoded model, raw JsonObject, ResponseBody or empty Void result.
 */
package com.zoho.desk.provider.respositorylayer.remote

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.zoho.desk.provider.accounts.ZDAccountDetail
import com.zoho.desk.provider.accounts.ZDAccountsList
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.agents.ZDMyPreferences
import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.channels.ZDChannelList
import com.zoho.desk.provider.comments.ZDTicketCommentsList
import com.zoho.desk.provider.community.ZDCommunityCategoryList
import com.zoho.desk.provider.community.ZDCommunityTopic
import com.zoho.desk.provider.contacts.ZDAccountList
import com.zoho.desk.provider.contacts.ZDContactDetail
import com.zoho.desk.provider.contacts.ZDContactStatistics
import com.zoho.desk.provider.contacts.ZDContactsHelpCenterList
import com.zoho.desk.provider.contacts.ZDContactsList
import com.zoho.desk.provider.contacts.ZDPortalUsers
import com.zoho.desk.provider.contracts.ZDContractDetail
import com.zoho.desk.provider.contracts.ZDContractList
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.departments.ZDDepartment
import com.zoho.desk.provider.departments.ZDDepartmentList
import com.zoho.desk.provider.layoutrules.ZDLayoutRulesList
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.layouts.ZDLayoutList
import com.zoho.desk.provider.layouts.ZDLookupDataList
import com.zoho.desk.provider.layouts.ZDLookupList
import com.zoho.desk.provider.layouts.ZDMyLayoutList
import com.zoho.desk.provider.locales.ZDCountries
import com.zoho.desk.provider.locales.ZDLanguages
import com.zoho.desk.provider.locales.ZDTimeZones
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.organizations.ZDOrganization
import com.zoho.desk.provider.organizations.ZDOrganizationList
import com.zoho.desk.provider.profile.ZDIAMProfiles
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.profile.ZDProfileList
import com.zoho.desk.provider.roles.ZDRolesAgentIds
import com.zoho.desk.provider.roles.ZDRolesList
import com.zoho.desk.provider.search.ZDSearchAccountsList
import com.zoho.desk.provider.search.ZDSearchContactsList
import com.zoho.desk.provider.search.ZDSearchTasksList
import com.zoho.desk.provider.search.ZDSearchTicketsList
import com.zoho.desk.provider.search.ZDSecondaryContactPermissionList
import com.zoho.desk.provider.statusmapping.ZDStatusMappingList
import com.zoho.desk.provider.tags.ZDTagsList
import com.zoho.desk.provider.tags.ZDTicketTagsList
import com.zoho.desk.provider.tasks.ZDTaskList
import com.zoho.desk.provider.tasks.ZDTasksDetail
import com.zoho.desk.provider.teams.ZDTeam
import com.zoho.desk.provider.teams.ZDTeamsList
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDThreadList
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.provider.ticketcount.ZDTicketCount
import com.zoho.desk.provider.tickets.ZDAttachmentsList
import com.zoho.desk.provider.tickets.ZDMarkedAsRead
import com.zoho.desk.provider.tickets.ZDResolution
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.tickets.ZDTicketFollowers
import com.zoho.desk.provider.tickets.ZDTicketTimeEntry
import com.zoho.desk.provider.tickets.ZDTicketTimeEntryList
import com.zoho.desk.provider.tickets.ZDTicketsList
import com.zoho.desk.provider.tickettemplate.ZDTicketTemplateDetail
import com.zoho.desk.provider.tickettemplate.ZDTicketTemplateList
import com.zoho.desk.provider.utils.enableTls12OnPreLollipop
import com.zoho.desk.provider.views.ZDAvailableFieldList
import com.zoho.desk.provider.views.ZDViewsList
import com.zoho.desksdk.validationrules.ZDValidationRulesList

import sdk.SdkManager

import java.util.HashMap

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ZDNetworkInterface {

    /**
     * The body map's keys become JSON field names. Because ServiceFactory's Gson serializes nulls,
     * an entry k -> null is sent as "k":null instead of being left out of the ticket payload.
     */
    @POST("api/v1/tickets")
    fun createTicket(@Body data: HashMap<String, Any?>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDTicketDetail>

    @DELETE("api/v1/accounts/{account_id}/attachments/{attachment_id}")
    fun deleteAccountAttachment(
        @Path("account_id") accountId: String,
        @Path("attachment_id") attachmentId: String,
        @HeaderMap header: HashMap<String, Any>
    ): Call<Void>

    @DELETE("api/v1/tickets/{ticketId}/threads/{threadId}/attachments/{attachmentId}")
    fun deleteThreadAttachment(@Path("ticketId") ticketId: String, @Path("threadId") threadId: String,
                               @Path("attachmentId") attachmentId: String,
                               @HeaderMap headerParams: HashMap<String, Any>): Call<Void>

    /**
     * The same resolution path also serves getResolution (GET) and updateTicketResolution (PATCH),
     * so the HTTP verb alone selects the action.
     */
    @DELETE("api/v1/tickets/{ticket_id}/resolution")
    fun deleteTicketResolution(@Path("ticket_id") ticketId: String,
                               @HeaderMap headerParams: HashMap<String, Any>): Call<Void>

    /**
     * Returns a raw Gson JsonObject rather than a model, so the caller walks the tree itself. The
     * options map is typed with nullable values, but Retrofit rejects a null query-map value while
     * it builds the request, so every entry must hold a value at call time.
     */
    @GET("api/v1/tickets/{ticketId}/conversations")
    fun getAllConversation(@Path("ticketId") ticketId: String, @QueryMap options: HashMap<String, Any?>,
                           @HeaderMap header: HashMap<String, Any>): Call<JsonObject>

    /**
     * encoded = true tells Retrofit the keys and values are already percent-encoded and must be
     * sent as they are. For example, a value a%2Cb goes out unchanged instead of becoming a%252Cb,
     * and a raw space or & would break the query string, so callers encode before putting values
     * in.
     */
    @GET("api/v1/tickets")
    fun getAllTickets(
        @QueryMap(encoded = true) options: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDTicketsList>


    /**
     * Each pair in params is appended as key=value after the agent path; an empty map sends the
     * bare path with no query string.
     */
    @GET("api/v1/agents/{agentId}")
    fun getAgent(@Path("agentId") agentId: String, @QueryMap params: HashMap<String, Any?>,
                 @HeaderMap headerParams: HashMap<String
                         , Any>): Call<ZDAgentDetail>


    @GET("api/v1/organizations/{org_id}")
    fun getOrganization(@Path("org_id") orgId: String, @HeaderMap headerParams: HashMap<String
            , Any>): Call<ZDOrganization>


    @GET("api/v1/organizations")
    fun getOrganizationsList(@HeaderMap headerParams: HashMap<String, Any>): Call<ZDOrganizationList>


    @GET("api/v1/allCommunityCategory")
    fun getAllCommunityCategories(@QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String
            , Any>): Call<ZDCommunityCategoryList>


    @GET("api/v1/roles/{role_id}/agents")
    fun getAgentsOnRoles(@Path("role_id") roleId: String, @HeaderMap header: HashMap<String
            , Any>): Call<ZDRolesAgentIds>


    /**
     * Query options such as paging are passed through the options map; the decoded ZDRolesList
     * holds whatever page the server returns for them.
     */
    @GET("api/v1/roles")
    fun getRoles(@QueryMap options: HashMap<String, Any>
                 , @HeaderMap header: HashMap<String
            , Any>): Call<ZDRolesList>


    @GET("api/v1/teams/{teamId}")
    fun getTeamDetail(@Path("teamId") teamId: String, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTeam>


    /**
     * Sends the wanted department ids as query parameters on a fixed path instead of as a path
     * segment, so how several ids are packed into one value is decided by the caller filling the
     * map.
     */
    @GET("api/v1/departmentsByIds")
    fun getDepartmentDetailsByDepartmentIds(@QueryMap data: HashMap<String, Any?>
                                            , @HeaderMap headerParams: HashMap<String
            , Any>): Call<ZDDepartmentList>


    @GET("api/v1/departments/{department_id}")
    fun getDepartment(@Path("department_id") departmentId: String, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDDepartment>


    @GET("api/v1/layouts/{layout_id}/layoutRules")
    fun getLayoutRules(
        @Path("layout_id") layoutId: String,
        @QueryMap options: HashMap<String, Any>
        , @HeaderMap header: HashMap<String
            , Any>?
    ): Call<ZDLayoutRulesList>


    /**
     * Shares the layouts/{layout_id} prefix with getLayoutRules and ends in validationRules; the
     * same non-null header-map requirement applies.
     */
    @GET("api/v1/layouts/{layout_id}/validationRules")
    fun getLayoutValidationRules(
        @Path("layout_id") layoutId: String,
        @QueryMap options: HashMap<String, Any>
        , @HeaderMap header: HashMap<String
            , Any>?
    ): Call<ZDValidationRulesList>


    /**
     * In this method and getMyLayouts, the query parameters come from optionalParams, while the
     * headers come from the parameter named options.
     */
    @GET("api/v1/layouts")
    fun getLayouts(
        @QueryMap optionalParams: HashMap<String, Any>, @HeaderMap options: HashMap<String, Any>
    ): Call<ZDLayoutList>


    @GET("api/v1/myLayouts")
    fun getMyLayouts(
        @QueryMap optionalParams: HashMap<String, Any>, @HeaderMap options: HashMap<String, Any>
    ): Call<ZDMyLayoutList>


    /**
     * Follows the same naming as getLayouts: params carries the query and options carries the
     * headers. The reply decodes into ZDLayoutDetails.
     */
    @GET("api/v1/myForm")
    fun getMyForm(@QueryMap params: HashMap<String, Any>, @HeaderMap options: HashMap<String, Any>): Call<ZDLayoutDetails>


    @GET("api/v1/lookupData")
    fun getLookupDataList(
        @QueryMap optionalParams: HashMap<String, Any>, @HeaderMap options: HashMap<String, Any>
    ): Call<ZDLookupDataList>

    /**
     * The argument named agentId fills the {layout_id} placeholder, so the value passed here is
     * placed in the layout segment of the URL.
     */
    @GET("api/v1/layouts/{layout_id}/lookupFields")
    fun getLookupList(
        @Path("layout_id") agentId: String,
        @QueryMap optionalParams: HashMap<String, Any>, @HeaderMap options: HashMap<String, Any>
    ): Call<ZDLookupList>


    @GET("api/v1/layouts/{layoutId}/ticketStatusMappings")
    fun getStatusMappings(@Path("layoutId") layoutId: String, @HeaderMap header: HashMap<String, Any>): Call<ZDStatusMappingList>


    @GET("api/v1/views/availableFields")
    fun getAvailableFieldList(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDAvailableFieldList>


    @GET("api/v1/views")
    fun listAllView(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDViewsList>

    /**
     * This method and the two that follow take only headers; their lists are requested without
     * query options.
     */
    @GET("api/v1/timeZones")
    fun listAllTimeZones(@HeaderMap header: HashMap<String
            , Any>): Call<ZDTimeZones>


    @GET("api/v1/languages")
    fun listAllLanguages(@HeaderMap header: HashMap<String
            , Any>): Call<ZDLanguages>


    @GET("api/v1/countries")
    fun listAllCountries(@HeaderMap header: HashMap<String
            , Any>): Call<ZDCountries>


    /**
     * This method and getProfile both decode into ZDProfile; one reads the fixed myProfile path,
     * the other a profile chosen by id.
     */
    @GET("api/v1/myProfile")
    fun getMyProfileDetail(@HeaderMap header: HashMap<String
            , Any>): Call<ZDProfile>


    @GET("api/v1/profiles/{profileId}")
    fun getProfile(@Path("profileId") profileId: String, @HeaderMap header: HashMap<String
            , Any>): Call<ZDProfile>


    /**
     * Decodes into ZDAgentDetail, the same model getAgent returns, so both results can be handled
     * by the same code.
     */
    @GET("api/v1/myinfo")
    fun getMyInfo(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDAgentDetail>


    @GET("api/v1/profiles")
    fun getProfileList(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDProfileList>

    /**
     * Like getAgent and listAllAgents, the query map allows nullable values in its type, but each
     * value must be non-null when the request is built.
     */
    @GET("api/v1/departments")
    fun listAllDepartments(@QueryMap data: HashMap<String, Any?>
                           , @HeaderMap headerParams: HashMap<String
            , Any>): Call<ZDDepartmentList>


    @GET("api/v1/agents")
    fun listAllAgents(@QueryMap params: HashMap<String, Any?>,
                      @HeaderMap headerParams: HashMap<String
            , Any>): Call<ZDAgentList>


    /**
     * Both the ticket id and the option map shape the request: the id picks the ticket in the path
     * and the options become query parameters.
     */
    @GET("api/v1/tickets/{ticketId}/latestThread")
    fun getLatestThread(@Path("ticketId") ticketId: String,
                        @QueryMap options: HashMap<String, Any?>,
                        @HeaderMap header: HashMap<String
            , Any>): Call<ZDThreadDetail>


    @GET("api/v1/tickets/{ticketId}/threads/{threadId}")
    fun getThread(
        @Path("ticketId") ticketId: String,
        @Path("threadId") threadId: String,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDThreadDetail>


    /**
     * Returns a ZDThreadList for one ticket; getThread fetches a single entry of that list by
     * adding its thread id to the path.
     */
    @GET("api/v1/tickets/{ticketId}/threads")
    fun getTicketThreadsList(
        @Path("ticketId") ticketId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDThreadList>

    /**
     * Creates a draft with POST. updateDraft addresses an existing draft by adding its thread id
     * to this path and using PATCH; both decode into ZDThreadDetail.
     */
    @POST("api/v1/tickets/{ticketId}/draftReply")
    fun draftReply(
        @Path("ticketId") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any>
    ): Call<ZDThreadDetail>


    @PATCH("api/v1/tickets/{ticketId}/draftReply/{threadId}")
    fun updateDraft(
        @Path("ticketId") ticketId: String,
        @Path("threadId") threadId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any>
    ): Call<ZDThreadDetail>


    @DELETE
    fun deleteDraft(@Url draftUrl: String, @HeaderMap header: HashMap<String, Any>): Call<Void>


    /**
     * The leading slash makes this path absolute, so Retrofit resolves it against the host root
     * and drops any path prefix in the base URL. For a base URL ending in /x/, this call posts to
     * /api/v1/closeTickets on that host, not /x/api/v1/closeTickets. The body serializes as one
     * JSON object whose values are string arrays, so a key mapped to two ids is sent as that key
     * with a two-element array.
     */
    @POST("/api/v1/closeTickets")
    fun closeTickets(@Body body: HashMap<String, List<String>>, @HeaderMap header: HashMap<String, Any>): Call<Void>


    @GET("api/v1/tags/{tag_id}/tickets")
    fun getListTicketsByTag(
        @Path("tag_id") tagId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketsList>


    /**
     * Returns a raw JsonObject, unlike updateTicket and createTicket, which decode into
     * ZDTicketDetail; callers map the fields themselves.
     */
    @GET("api/v1/tickets/{ticket_id}")
    fun getTicketDetail(
        @Path("ticket_id") ticketId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>
    ): Call<JsonObject>


    @GET("api/v1/ticketTemplates")
    fun getTicketTemplateList(
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTemplateList>


    @GET("api/v1/ticketTemplates/{ticketTemplates_id}")
    fun getTemplateDetail(
        @Path("ticketTemplates_id") templateId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTemplateDetail>


    /**
     * Creating, updating, deleting and fetching one comment share the path
     * tickets/{ticket_id}/comments, with /{comment_id} added for an existing comment; only the
     * verb differs.
     */
    @POST("api/v1/tickets/{ticket_id}/comments")
    fun createTicketComment(
        @Path("ticket_id") ticketId: String,
        @Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketConversationComment>


    @PATCH("api/v1/tickets/{ticket_id}/comments/{comment_id}")
    fun updateTicketComment(
        @Path("ticket_id") ticketId: String,
        @Path("comment_id") commentId: String,
        @Body data: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketConversationComment>


    @PATCH("api/v1/tickets/{ticket_id}")
    fun updateTicket(
        @Path("ticket_id") ticketId: String,
        @Body data: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketDetail>


    @DELETE("api/v1/tickets/{ticket_id}/comments/{comment_id}")
    fun deleteTicketComment(
        @Path("ticket_id") ticketId: String,
        @Path("comment_id") commentId: String,
        @HeaderMap header: HashMap<String, Any>
    ): Call<Void>


    @GET("api/v1/tickets/{ticket_id}/comments/{comment_id}")
    fun getTicketComment(
        @Path("ticket_id") ticketId: String,
        @Path("comment_id") commentId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketConversationComment>


    /**
     * Lists every comment on a ticket; the options map supplies query parameters for the list.
     */
    @GET("api/v1/tickets/{ticket_id}/comments")
    fun getTicketCommentsList(
        @Path("ticket_id") ticketId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketCommentsList>


    @GET("api/v1/tickets/{ticket_id}/followers")
    fun getFollowers(
        @Path("ticket_id") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDTicketFollowers>


    /**
     * Adding and removing followers are both POSTs on sibling paths, with the followers named in
     * the JSON body. The response type is Unit, so callers look only at success or failure.
     */
    @POST("api/v1/tickets/{ticket_id}/addFollowers")
    fun addFollowers(
        @Path("ticket_id") ticketId: String,
        @Body data: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Unit>


    @POST("api/v1/tickets/{ticket_id}/removeFollowers")
    fun removeFollowers(
        @Path("ticket_id") ticketId: String,
        @Body data: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Unit>


    @GET("api/v1/tickets/{ticket_id}/resolution")
    fun getResolution(
        @Path("ticket_id") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDResolution>


    /**
     * The header map comes before the body here; Retrofit matches parameters by annotation, not
     * position, so the order has no effect on the request.
     */
    @PATCH("api/v1/tickets/{ticket_id}/resolution")
    fun updateTicketResolution(
        @Path("ticket_id") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any>
    ): Call<ZDResolution>


    /**
     * The body allows null values, which the serializeNulls Gson writes as JSON nulls; the merged
     * result decodes into ZDTicketDetail.
     */
    @POST("api/v1/tickets/{ticket_id}/merge")
    fun mergeTwoTickets(
        @Path("ticket_id") ticketId: String,
        @Body data: HashMap<String, Any?>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDTicketDetail>

    @Multipart
    @POST("api/v1/uploads")
    fun uploadFile(@Part file: MultipartBody.Part, @HeaderMap header: HashMap<String, Any>): Call<ZDAttachment>


    /**
     * When file is null, Retrofit adds no part for it while assembling the multipart body. The
     * options map adds query parameters to the URL alongside the upload.
     */
    @Multipart
    @POST("api/v1/tickets/{ticket_id}/attachments")
    fun createAttachment(
        @Path("ticket_id") ticketId: String,
        @Part file: MultipartBody.Part?, @QueryMap options: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachment>


    @GET("api/v1/tickets/{ticket_id}/attachments")
    fun listAllAttachments(@Path("ticket_id") ticketId: String,
                           @QueryMap options: HashMap<String, Any>,
                           @HeaderMap header: HashMap<String, Any>): Call<ZDAttachmentsList>


    @GET
    fun downloadAttachment(@Url attachmentUrl: String,
                           @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ResponseBody>


    /**
     * Works exactly like downloadAttachment: the caller supplies the URL, and must consume and
     * close the returned ResponseBody.
     */
    @GET
    fun downloadProfilePicture(@Url url: String,
                               @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ResponseBody>


    @DELETE("api/v1/tickets/{ticket_id}/attachments/{attachment_id}")
    fun deleteAttachment(@Path("ticket_id") ticketId: String,
                         @Path("attachment_id") attachmentId: String,
                         @HeaderMap header: HashMap<String, Any>): Call<Void>


    @POST("api/v1/tickets/markSpam")
    fun markTicketAsSpam(@Body body: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<Void>


    /**
     * Uses the same body shape as closeTickets, string keys mapped to id lists, but its relative
     * path is appended after the base URL's path instead of replacing it.
     */
    @POST("api/v1/tickets/moveToTrash")
    fun moveTicketsToTrash(@Body body: HashMap<String, List<String>>,
                           @HeaderMap header: HashMap<String, Any>): Call<Void>


    /**
     * Sends the move options as the JSON body and expects no decoded reply.
     */
    @POST("api/v1/tickets/{ticket_id}/move")
    fun moveTicket(@Path("ticket_id") ticketId: String, @Body options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<Void>


    @GET("api/v1/tasks/{task_id}/attachments")
    fun listAllTaskAttachments(
        @Path("task_id") taskId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachmentsList>


    @GET("api/v1/accounts/{account_id}/attachments")
    fun listAllAccountAttachments(
        @Path("account_id") accountId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>
    ): Call<ZDAttachmentsList>


    @GET("api/v1/accounts")
    fun listAllAccounts(@QueryMap options: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDAccountsList>

    /**
     * The header map is declared before the body; the order is irrelevant because Retrofit binds
     * each argument by its annotation.
     */
    @POST("api/v1/accounts")
    fun createAccount(@HeaderMap headerParams: HashMap<String, Any>, @Body body: HashMap<String, Any>): Call<ZDAccountDetail>


    /**
     * Same multipart rule as uploadFile: the supplied part carries its own name and filename, and
     * here it is posted under one account.
     */
    @Multipart
    @POST("api/v1/accounts/{account_id}/attachments")
    fun createAccountAttachment(
        @Path("account_id") accountId: String,
        @Part file: MultipartBody.Part, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachment>


    @GET("api/v1/accounts/{accountId}")
    fun getAccount(@Path("accountId") accountId: String, @HeaderMap headerParams: HashMap<String
            , Any>): Call<ZDAccountDetail>


    /**
     * PATCH sends only the keys present in the body map; the updated record decodes into
     * ZDAccountDetail.
     */
    @PATCH("api/v1/accounts/{accountId}")
    fun updateAccount(
        @Path("accountId") accountId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any>
    ): Call<ZDAccountDetail>


    @GET("api/v1/accounts/{account_id}/tickets")
    fun getTicketsByAccount(
        @Path("account_id") accountId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketsList>


    /**
     * Search takes all of its criteria from the query map; results decode into a search-specific
     * list type rather than ZDAccountsList.
     */
    @GET("api/v1/accounts/search")
    fun searchAccounts(@QueryMap queryParams: HashMap<String, Any>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDSearchAccountsList>


    /**
     * This department-level lookup and the organization-level one that follows both decode into
     * ZDMailConfigurations, so the same handling code serves either scope.
     */
    @GET("api/v1/departments/{department_Id}/mailConfigurations")
    fun listDepartmentLevelMailConfiguration(
        @Path("department_Id") departmentId: String,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDMailConfigurations>


    @GET("api/v1/mailConfigurations")
    fun listOrganizationLevelMailConfiguration(@HeaderMap header: HashMap<String, Any>): Call<ZDMailConfigurations>


    @GET("api/v1/contracts")
    fun listAllContracts(@QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDContractList>


    @GET("api/v1/contracts/{contract_id}")
    fun getContract(
        @Path("contract_id") contractId: String,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDContractDetail>


    @GET("api/v1/departments/{department_id}/teams")
    fun listTeamsInDepartment(@Path("department_id") departmentId: String, @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTeamsList>


    /**
     * This method, getListTicketTags and getListRecentTicketTags all decode into ZDTagsList; tags
     * attached to one ticket come from getListTagsInTicket as ZDTicketTagsList.
     */
    @GET("api/v1/tags/search")
    fun searchTags(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTagsList>


    @GET("api/v1/ticketTags")
    fun getListTicketTags(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTagsList>


    @GET("api/v1/tickets/{ticket_id}/tags")
    fun getListTagsInTicket(
        @Path("ticket_id") ticketId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTagsList>


    @GET("api/v1/recentTicketTags")
    fun getListRecentTicketTags(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTagsList>


    /**
     * associateTag returns the resulting ZDTagsList, while dissociateTag and updateRecentTags
     * return Void, so only associating yields tag data to the caller.
     */
    @POST("api/v1/tickets/{ticket_id}/associateTag")
    fun associateTag(@Path("ticket_id") ticketId: String, @Body body: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ZDTagsList>


    @POST("api/v1/recentTicketTags/{tag_id}")
    fun updateRecentTags(@Path("tag_id") tagId: String, @Body body: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<Void>


    @POST("api/v1/tickets/{ticket_id}/dissociateTag")
    fun dissociateTag(@Path("ticket_id") ticketId: String, @Body body: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<Void>


    /**
     * The header map is typed as nullable, but a null map is rejected by Retrofit when the request
     * is built; pass an empty map instead.
     */
    @GET("api/v1/mailReplyAddress")
    fun getMailReplyList(
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>?
    ): Call<ZDMailReplyAddressList>


    /**
     * The leading slash resolves this path against the host root, discarding any path prefix in
     * the base URL, as with closeTickets.
     */
    @GET("/api/v1/myPreferences")
    fun getMyPreferences(@HeaderMap header: HashMap<String, Any>?): Call<ZDMyPreferences>


    /**
     * Signatures are read with GET and changed with PATCH on the same path;
     * updateCustomizedSignaturesOfAgent uses POST on a separate path. All three decode into
     * ZDAgentSignature.
     */
    @GET("api/v1/agents/{agent_id}/signatures")
    fun getSignaturesOfAgent(@Path("agent_id") agentId: String, @HeaderMap header: HashMap<String, Any>): Call<ZDAgentSignature>


    @POST("api/v1/agents/{agent_id}/updateCustomizedSignature")
    fun updateCustomizedSignaturesOfAgent(
        @Path("agent_id") agent_id: String, @Body data: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAgentSignature>


    @PATCH("api/v1/agents/{agent_id}/signatures")
    fun updateSignaturesOfAgent(@Path("agent_id") agent_id: String, @Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ZDAgentSignature>


    /**
     * sendEmailReply, sendForumReply and sendReplyViaIntegratedCustomChannels build identical
     * requests: POST to tickets/{id}/sendReply with a nullable-valued JSON body. They differ only
     * in what callers put in the body.
     */
    @POST("api/v1/tickets/{ticketId}/sendReply")
    fun sendEmailReply(
        @Path("ticketId") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any?>
    ): Call<ZDThreadDetail>


    @POST("api/v1/tickets/{ticketId}/sendReply")
    fun sendForumReply(
        @Path("ticketId") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any?>
    ): Call<ZDThreadDetail>


    @POST("api/v1/tickets/{ticket_id}/sendReply")
    fun sendReplyViaIntegratedCustomChannels(
        @Path("ticket_id") ticketId: String,
        @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any?>
    ): Call<ZDThreadDetail>


    @POST
    fun sendDraft(@Url draftUrl: String, @HeaderMap header: HashMap<String, Any?>): Call<ZDThreadDetail>


    /**
     * The three time-entry methods that follow share the tickets/{ticket_id}/timeEntry path,
     * addressing one entry by adding /{timeEntry_id}.
     */
    @POST("api/v1/tickets/{ticket_id}/timeEntry")
    fun addNewTicketTimeEntry(
        @Path("ticket_id") ticketId: String,
        @Body data: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTimeEntry>


    @DELETE("api/v1/tickets/{ticket_id}/timeEntry/{timeEntry_id}")
    fun deleteTicketTimeEntry(
        @Path("ticket_id") ticketId: String,
        @Path("timeEntry_id") timeEntryId: String, @HeaderMap header: HashMap<String, Any>
    ): Call<Void>


    @GET("api/v1/tickets/{ticket_id}/timeEntry/{timeEntry_id}")
    fun getTicketTimeEntry(
        @Path("ticket_id") ticketId: String,
        @Path("timeEntry_id") timeEntryId: String, @QueryMap options: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTimeEntry>


    /**
     * Uses PUT, while most other updates here use PATCH. Nullable body values are written as JSON
     * nulls by the serializeNulls Gson.
     */
    @PUT("api/v1/tickets/{ticket_id}/timeEntry/{timeEntry_id}")
    fun updateTicketTimeEntry(
        @Path("ticket_id") ticketId: String,
        @Path("timeEntry_id") timeEntryId: String,
        @Body data: HashMap<String, Any?>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTimeEntry>


    @GET("api/v1/tickets/{ticket_id}/timeEntry")
    fun getTicketTimeEntryList(
        @Path("ticket_id") ticketId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketTimeEntryList>


    /**
     * Tasks of one ticket come back as ZDTaskList, the same model listAllTasks returns for the
     * unscoped list.
     */
    @GET("api/v1/tickets/{ticket_id}/tasks")
    fun getTicketTasksList(
        @Path("ticket_id") ticketId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTaskList>


    @GET("api/v1/tasks/{task_id}")
    fun getTask(
        @Path("task_id") taskId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTasksDetail>


    /**
     * PATCH on a task; the keys in data are the fields sent, and the updated task decodes into
     * ZDTasksDetail.
     */
    @PATCH("api/v1/tasks/{task_id}")
    fun updateTask(@Path("task_id") taskId: String, @Body data: HashMap<String, Any>
                   , @HeaderMap header: HashMap<String, Any>): Call<ZDTasksDetail>


    @POST("api/v1/tasks")
    fun createTask(@Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ZDTasksDetail>


    @GET("api/v1/tasks")
    fun listAllTasks(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTaskList>


    @GET("api/v1/tasks/search")
    fun searchTasks(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDSearchTasksList>


    @DELETE("api/v1/tasks/{task_id}/attachments/{attachment_id}")
    fun deleteTaskAttachment(
        @Path("task_id") taskId: String,
        @Path("attachment_id") attachment_id: String,
        @HeaderMap header: HashMap<String, Any>
    ): Call<Void>


    /**
     * Same multipart rule as uploadFile, with the part posted under one task.
     */
    @Multipart
    @POST("api/v1/tasks/{task_id}/attachments")
    fun createTaskAttachment(
        @Path("task_id") taskId: String,
        @Part file: MultipartBody.Part,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachment>


    /**
     * A PATCH with a JSON body on an existing ticket attachment, unlike the multipart POST used to
     * create one.
     */
    @PATCH("api/v1/tickets/{ticket_id}/attachments/{attachment_id}")
    fun updateAttachment(
        @Path("ticket_id") ticketId: String,
        @Path("attachment_id") attachmentId: String,
        @Body data: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachment>


    @POST("api/v1/contacts/{contact_id}/inviteAsEndUser")
    fun inviteAsEndUser(
        @Path("contact_id") contactId: String,
        @Body body: HashMap<String, Any>,
        @HeaderMap header: HashMap<String, Any>
    ): Call<Void>


    @POST("api/v1/contacts/markSpam")
    fun markContactAsSpam(@Body body: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<Void>


    /**
     * The argument named contactId fills the {user_id} placeholder of the portal user path.
     */
    @PATCH("api/v1/portalUsers/{user_id}")
    fun updatePortalUser(
        @Path("user_id") contactId: String, @Body data: HashMap<String, Any>
        , @HeaderMap header: HashMap<String, Any>
    ): Call<ZDPortalUsers>


    @POST("api/v1/contacts")
    fun createContact(@Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDContactDetail>


    /**
     * POSTs to contacts/moveToTrash with the same list-valued body shape as moveTicketsToTrash;
     * the Kotlin name differs from the endpoint name.
     */
    @POST("api/v1/contacts/moveToTrash")
    fun deleteContact(@Body body: HashMap<String, List<String>>, @HeaderMap header: HashMap<String
            , Any>): Call<Void>


    @PATCH("api/v1/contacts/{contact_id}")
    fun updateContact(
        @Path("contact_id") contactId: String,
        @Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDContactDetail>


    /**
     * Same multipart rule as uploadFile, with the part posted under one contact.
     */
    @Multipart
    @POST("api/v1/contacts/{contact_id}/attachments")
    fun createContactAttachment(
        @Path("contact_id") contactId: String,
        @Part file: MultipartBody.Part,
        @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachment>


    @DELETE("api/v1/contacts/{contact_id}/attachments/{attachment_id}")
    fun deleteContactAttachment(
        @Path("contact_id") contactId: String,
        @Path("attachment_id") attachmentId: String,
        @HeaderMap header: HashMap<String, Any>
    ): Call<Void>


    @GET("api/v1/contacts/{contact_id}/attachments")
    fun listAllContactAttachments(
        @Path("contact_id") contactId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAttachmentsList>


    @GET("api/v1/contacts/{contact_id}")
    fun getContact(
        @Path("contact_id") contactId: String,
        @QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDContactDetail>


    @GET("api/v1/contacts")
    fun getAllContacts(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDContactsList>


    @GET("api/v1/contacts/search")
    fun searchContacts(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDSearchContactsList>


    /**
     * The leading slash resolves this path against the host root, dropping any base-URL path
     * prefix; every other contacts endpoint here is relative.
     */
    @GET("/api/v1/contacts/contactsByIds")
    fun listContactsByIds(@QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<ZDContactsList>


    @GET("api/v1/communityTopics/{topic_id}")
    fun getCommunityTopic(@Path("topic_id") topicId: String, @HeaderMap header: HashMap<String
            , Any>): Call<ZDCommunityTopic>


    /**
     * PATCH sends only the keys present in data and returns the updated topic.
     */
    @PATCH("api/v1/communityTopics/{topic_id}")
    fun updateCommunityTopic(@Path("topic_id") topicId: String, @Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDCommunityTopic>


    @GET("api/v1/customerHappinessLinkHolder")
    fun getReplyHappiness(
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDReplyHappiness>


    /**
     * This method and getDataSharingRules type header values as nullable; each value must still be
     * non-null, because Retrofit converts every header value to a string.
     */
    @GET("api/v1/channels")
    fun getChannels(@HeaderMap header: HashMap<String
            , Any?>): Call<ZDChannelList>


    @GET("api/v1/dataSharingRules")
    fun getDataSharingRules(@HeaderMap header: HashMap<String
            , Any?>): Call<ZDDataSharing>


    /**
     * The caller supplies the whole target URL. An absolute URL replaces the configured base URL,
     * so this request can reach a different host than the rest of the interface.
     */
    @GET
    fun getProfileInfo(@Url url: String, @HeaderMap header: HashMap<String
            , Any?>): Call<ZDIAMProfiles>


    /**
     * Combines encoded = true with nullable values: the caller must pre-encode every value and
     * must not leave any null, because Retrofit rejects a null query-map value.
     */
    @GET("api/v1/mostThreadedTickets")
    fun getMostThreadedTickets(@QueryMap(encoded = true) options: HashMap<String, Any?>, @HeaderMap headerParams: HashMap<String, Any>): Call<ZDTicketsList>


    /**
     * The four contact-scoped lookups that follow share the contacts/{contact_Id} prefix and
     * differ only in the last segment and in the model decoded.
     */
    @GET("api/v1/contacts/{contact_Id}/accounts")
    fun getAccountsByContact(
        @Path("contact_Id") contactId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDAccountList>


    @GET("api/v1/contacts/{contact_Id}/helpCenters")
    fun getHelpCenterByContact(
        @Path("contact_Id") contactId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDContactsHelpCenterList>


    @GET("api/v1/contacts/{contact_Id}/statistics")
    fun getStatisticsByContact(
        @Path("contact_Id") contactId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDContactStatistics>


    @GET("api/v1/contacts/{contact_Id}/tickets")
    fun getTicketsByContact(
        @Path("contact_Id") contactId: String,
        @QueryMap params: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>
    ): Call<ZDTicketsList>


    @GET("api/v1/tickets/featurePermissions/SecondaryContacts")
    fun secondaryContactsPermission(
        @QueryMap queryParams: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any?>
    ): Call<ZDSecondaryContactPermissionList>


    /**
     * Search criteria travel only in the query map. Header values are typed as nullable but must
     * be non-null at call time.
     */
    @GET("api/v1/tickets/search")
    fun searchTickets(
        @QueryMap queryParams: HashMap<String, Any>
        , @HeaderMap headerParams: HashMap<String, Any?>
    ): Call<ZDSearchTicketsList>


    /**
     * The counts come back as a raw JsonObject, while getTicketCount decodes a fixed ZDTicketCount
     * model.
     */
    @GET("api/v1/ticketsCountByFieldValues")
    fun getTicketCountByField(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any?>): Call<JsonObject>


    @GET("api/v1/ticketsCount")
    fun getTicketCount(@QueryMap options: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any?>): Call<ZDTicketCount>


    /**
     * Searches several entity kinds in one call, so the reply is a raw JsonObject whose shape the
     * caller inspects.
     */
    @GET("api/v1/search")
    fun searchAcrossEntities(
        @QueryMap queryParams: HashMap<String, Any>,
        @HeaderMap headerParams: HashMap<String, Any?>
    ): Call<JsonObject>


    @POST("api/v1/tickets/{ticket_id}/threads/{thread_id}/split")
    fun splitTicket(@Path("ticket_id") ticketId: String, @Path("thread_id") threadId: String, @HeaderMap header: HashMap<String
            , Any>): Call<ZDTicketDetail>


    /**
     * Applies one body to many tickets in a single POST and returns no decoded data, so callers
     * learn only success or failure.
     */
    @POST("api/v1/tickets/updateMany")
    fun updateManyTickets(@Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<Void>


    @PATCH("api/v1/profiles/{profile_id}")
    fun updateProfile(@Path("profile_id") profileId: String, @Body data: HashMap<String, Any>, @HeaderMap header: HashMap<String
            , Any>): Call<ZDProfile>


    /**
     * POST with no body; Retrofit sends it empty, and the reply decodes into ZDMarkedAsRead.
     */
    @POST("api/v1/tickets/{ticketId}/markAsRead")
    fun markTicketAsRead(@Path("ticketId") ticketId: String, @HeaderMap header: HashMap<String, Any>): Call<ZDMarkedAsRead>


    @POST("api/v1/tickets/{ticket_id}/threads/{thread_id}/sendForReview")
    fun sendForReview(
        @Path("ticket_id") ticketId: String,
        @Path("thread_id") threadId: String, @HeaderMap headerParams: HashMap<String, Any>
    ): Call<Void>


    /**
     * Bundles several requests into one POST body with nullable values kept as JSON nulls; the
     * combined reply is a raw JsonObject for the caller to split.
     */
    @POST("api/v1/batchCall")
    fun batchCall(
        @Body data: HashMap<String, Any?>,
        @HeaderMap headerParams: HashMap<String, Any>
    ): Call<JsonObject>


    /**
     * A PATCH that carries a JSON body as well as two path ids; the result is Void, so only the
     * status is checked.
     */
    @PATCH("api/v1/tickets/{ticketId}/threads/{threadId}/discardScheduleReply")
    fun clearSchedule(
        @Path("ticketId") ticketId: String,
        @Path("threadId") threadId: String, @HeaderMap headerParams: HashMap<String, Any>,
        @Body body: HashMap<String, Any>
    ): Call<Void>


    /**
     * Holds the single factory method that turns this interface into a working client.
     */
    object ServiceFactory {
        // Every call builds a fresh Retrofit instance and a fresh OkHttp client, and reads the
        // base URL at that moment. A base URL changed later affects only services created
        // afterwards, so a caller holding one instance keeps talking to the host it was built
        // with.
        fun createService(): ZDNetworkInterface {
            // Retrofit.Builder.baseUrl throws unless the URL ends with a slash. Relative paths
            // such as api/v1/tickets are appended after that slash, while paths starting with a
            // slash replace the base URL's path.
            val baseUrl = SdkManager.instance.config().baseUrl()
            // build() turns the builder returned by enableTls12OnPreLollipop into the OkHttp
            // client that executes every request of this service.
            val client = enableTls12OnPreLollipop().build()
            // serializeNulls makes @Body maps write null values as JSON null instead of omitting
            // the key, and the same Gson instance decodes every model response. The RxJava 2 call
            // adapter factory is registered as well; Retrofit chooses a call adapter by each
            // method's declared return type.
            val service: ZDNetworkInterface = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(
                            GsonConverterFactory.create(GsonBuilder().serializeNulls().create())
                    )
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ZDNetworkInterface::class.java)
            // The returned proxy creates a new Call on every method invocation. Each Call runs
            // once, and clone() gives a fresh copy for a retry.
            return service
        }
    }

}
