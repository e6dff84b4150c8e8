/*
 * Wraps a remote REST API in a singleton whose request methods return nothing and report only
 * through the ZDCallback each one takes. Every request method hands its work to oAuthTokenCheck,
 * either as a block or as an action object built with this instance. A block receives an access
 * token and API domain, fills a header map, builds a query or body map from the arguments, and
 * creates a retrofit Call on the interface returned by refreshNetwork. That interface and baseUrl
 * are the only state the methods share. refreshNetwork rebuilds the interface when the configured
 * base URL changes, and the Call is enqueued through the casting extension at the end of the file.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.remote.ZDNetworkInterface
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.uploads.ZDProgressRequestBody
import com.zoho.desk.provider.utils.addAuthorization
import com.zoho.desk.provider.utils.addDepartment
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags
import com.zoho.desk.provider.utils.oAuthTokenCheck
import com.zoho.desk.provider.utils.skipPlainTextConversion
import sdk.SdkManager
import java.io.File
import retrofit2.Call
import retrofit2.Callback

/**
 * Each instance owns its own baseUrl and networkInterface. The request methods reach the network
 * only through refreshNetwork or networkFor, so these two fields are the only mutable state they
 * touch.
 */
class DeskApi {

    /**
     * getInstance returns the single DeskApi held by Holder. Repeated calls return the same
     * object, so every caller shares one baseUrl and one networkInterface.
     */
    companion object {

        /**
         * lazy with no mode argument is synchronized, so concurrent first calls still read
         * Holder.instance once. Holder is a Kotlin object, which is initialized on first access.
         * DeskApi is therefore constructed, and its first network interface created, on the first
         * getInstance call rather than when the class loads.
         */
        private val lazyInstance = lazy { Holder.instance }
        fun getInstance() = lazyInstance.value


    }

    /**
     * Holder is private, so lazyInstance is the only way to reach this shared instance.
     */
    private object Holder {

        val instance = DeskApi()

    }

    /**
     * Holds the trimmed base URL from SdkManager that the current networkInterface was last
     * rebuilt for. It is only compared and stored here and is never passed to createService, so it
     * decides when a rebuild happens but not what the new service points at.
     */
    private var baseUrl: String = ""

    /**
     * Built once at construction. Afterwards only refreshNetwork replaces it, when
     * SdkManager's base URL no longer matches baseUrl.
     */
    private var networkInterface: ZDNetworkInterface = ZDNetworkInterface.ServiceFactory.createService()

    // Recreates the network interface whenever the environment's base URL has changed
    private fun refreshNetwork(): ZDNetworkInterface {
        // Trailing slashes are stripped before comparing. A configured URL that ends in "/" or
        // "//" therefore matches the same URL without them, and a change that only adds or removes
        // slashes causes no rebuild.
        if (baseUrl != SdkManager.instance.config().baseUrl().trimEnd('/')) {
            // The config is read a second time and trimmed the same way. The stored value then
            // equals what the next call compares against, so an unchanged URL skips the rebuild
            // from then on.
            baseUrl = SdkManager.instance.config().baseUrl().trimEnd('/')
            // The replacement is assigned before the return below. The call that detects the
            // change is therefore the first to receive the new interface, and each later call
            // reuses it until the URL changes again.
            networkInterface = ZDNetworkInterface.ServiceFactory.createService()
        }
        return networkInterface
    }

    // The action objects build their requests on the same, current interface
    internal fun networkFor() = refreshNetwork()

    /**
     * This is the shape most block-based methods follow. The token and domain arrive as block
     * arguments, the headers are filled from them and orgId, the optional map is copied (a null
     * map becomes empty), and the Call is enqueued. The method returns before any response
     * arrives.
     */
    fun searchTickets(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        // The whole request is built inside the block given to oAuthTokenCheck. Nothing, including
        // the refreshNetwork check, happens before oAuthTokenCheck invokes that block. The same
        // callback is passed to both, so oAuthTokenCheck can also report to it.
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            // Copying into a fresh map means the map handed to the Call is never the caller's own
            // object. With optionalParams null, an empty query is sent.
            queryJson.putAll(optionalParams ?: HashMap())
            // Here the headers go in as a new HashMap<String, Any?> built from the filled map,
            // while getTicketTemplateList below passes its header map as it is.
            refreshNetwork().searchTickets(queryJson, HashMap<String, Any?>(headers)).enqueue(callback)
        })
    }

    /**
     * query may be null, in which case an empty map is sent. The filled header map goes to the
     * interface directly, without a copy.
     */
    fun getTicketTemplateList(callback: ZDCallback<*>, orgId: String, query: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(query ?: HashMap())
            refreshNetwork().getTicketTemplateList(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * roleId is the only request argument. No query or body map is built, so the interface
     * receives just the id and the headers.
     */
    fun getAgentsOnRoles(callback: ZDCallback<*>, orgId: String, roleId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getAgentsOnRoles(roleId, headers).enqueue(callback)
        })
    }

    /**
     * This overload takes no orgId and fills the headers with addAuthorization instead of
     * addHeaderParams. Kotlin picks between the two getProfile overloads by argument count, so
     * removing orgId and profileId from a call switches to this one.
     */
    fun getProfile(callback: ZDCallback<*>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->

            val headers = java.util.HashMap<String, Any>()
            headers.addAuthorization(accessToken, apiDomain)
            // The profile service lives on the same domain with "profile" in place of "desk"
            val prodomain = SdkManager.instance.config().baseUrl().trimEnd('/').replace("https://desk", "https://profile") + "/api/v1/user/self/profile?include=emails,locale,photo"
            refreshNetwork().getProfileInfo(prodomain, HashMap<String, Any?>(headers)).enqueue(callback)
        })
    }


    /**
     * optionalParams is passed uncopied when present. A null becomes a new empty map, so the
     * interface never receives null.
     */
    fun getProfileList(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getProfileList(optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * This is the orgId-scoped overload. profileId goes to the interface with headers built by
     * addHeaderParams rather than addAuthorization.
     */
    fun getProfile(callback: ZDCallback<*>, orgId: String, profileId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getProfile(profileId, headers).enqueue(callback)
        })
    }

    fun getDepartment(callback: ZDCallback<*>, orgId: String, departmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getDepartment(departmentId, headers).enqueue(callback)
        })
    }

    /**
     * The caller's map is copied twice: first into queryJson, then into a HashMap<String, Any?>
     * for the query. The header map is passed as it is.
     */
    fun listAllDepartments(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllDepartments(HashMap<String, Any?>(queryJson), headers).enqueue(callback)
        })
    }

    /**
     * A null params becomes an empty map. Otherwise the caller's own map goes to getMyInfo.
     */
    fun getMyInfo(callback: ZDCallback<*>, orgId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getMyInfo(params ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * Only headers are sent. orgId reaches the request solely through addHeaderParams.
     */
    fun getMyPreferences(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getMyPreferences(headers).enqueue(callback)
        })
    }

    fun getMyProfileDetail(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getMyProfileDetail(headers).enqueue(callback)
        })
    }


    /**
     * The UpdateProfileAction is constructed as soon as updateProfile runs, before any token
     * check, and holds this instance, so it can build its request later through networkFor. params
     * is handed over as given, null included.
     */
    fun updateProfile(callback: ZDCallback<*>, orgId: String, profileId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, UpdateProfileAction(params, this, profileId, callback, orgId))
    }

    /**
     * agentId is the only argument besides the headers. No query map is built.
     */
    fun getSignaturesOfAgent(callback: ZDCallback<*>, orgId: String, agentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getSignaturesOfAgent(agentId, headers).enqueue(callback)
        })
    }

    /**
     * data is non-null by type and goes to the Call as the caller's own map. Unlike the
     * optional-map methods, nothing is defaulted or copied here.
     */
    fun updateSignaturesOfAgent(callback: ZDCallback<*>, orgId: String, agentId: String, data: HashMap<String, Any>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateSignaturesOfAgent(agentId, data, headers).enqueue(callback)
        })
    }

    /**
     * This has the same shape as updateSignaturesOfAgent, but the call goes to
     * updateCustomizedSignaturesOfAgent. data is passed uncopied.
     */
    fun updateCustomizedSignaturesOfAgent(callback: ZDCallback<*>, orgId: String, agentId: String, data: HashMap<String, Any>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateCustomizedSignaturesOfAgent(agentId, data, headers).enqueue(callback)
        })
    }

    /**
     * A null params becomes an empty map. In both cases the value is wrapped in a new
     * HashMap<String, Any?>, so the map passed on is a fresh copy.
     */
    fun getAgent(callback: ZDCallback<*>, orgId: String, agentId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getAgent(agentId, HashMap<String, Any?>(params ?: HashMap()), headers).enqueue(callback)
        })
    }

    /**
     * The caller's entries are copied into queryJson and then into a HashMap<String, Any?>. The
     * Call therefore never holds the caller's map.
     */
    fun listAllAgents(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllAgents(HashMap<String, Any?>(queryJson), headers).enqueue(callback)
        })
    }


    fun getTicketDetail(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        // Delegated to TicketDetailRequest with this instance and the callback. optionalParams is
        // passed as given, including null.
        oAuthTokenCheck(callback, TicketDetailRequest(orgId, optionalParams, this, ticketId, callback))
    }

    /**
     * ids and optionalParams are handed to GetTicketsByIdsAction as given. The request is built by
     * that object, so this method adds no defaults.
     */
    fun listContactsByIds(callback: ZDCallback<*>, orgId: String, ids: ArrayList<String>, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetTicketsByIdsAction(ids, optionalParams, this, callback, orgId))
    }

    /**
     * TicketListRequest takes orgId first and optionalParams last, an argument order different
     * from most of the other action constructors here.
     */
    fun getAllTickets(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, TicketListRequest(orgId, this, callback, optionalParams))
    }

    /**
     * The optional map is copied into a HashMap<String, Any?> before the call, and a null map
     * becomes an empty query.
     */
    fun getDepartmentDetailsByDepartmentIds(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getDepartmentDetailsByDepartmentIds(HashMap<String, Any?>(queryJson), headers).enqueue(callback)
        })
    }

    /**
     * This follows the same pattern as searchTickets. The copied map goes to the interface, and
     * the header map is passed uncopied.
     */
    fun getListTicketTags(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getListTicketTags(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * MostThreadedTicketsRequest receives orgId, this instance, the callback and the optional map,
     * in that order.
     */
    fun getMostThreadedTickets(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, MostThreadedTicketsRequest(orgId, this, callback, optionalParams))
    }

    /**
     * When optionalParams is present, the two helpers run against the filled header map before the
     * query is copied. When optionalParams is null, neither runs and an empty query is sent.
     */
    fun getAllTicketComments(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            // getFeatureFlags is called on the caller's map with the headers as its argument. It
            // runs only when a map was supplied.
            optionalParams?.let {
                it.getFeatureFlags(headers)
            }
            // This is a second null check, separate from the one above, so skipPlainTextConversion
            // runs right after getFeatureFlags and before the copy below.
            optionalParams?.let {
                optionalParams.skipPlainTextConversion(headers)
            }
            // The copy is taken after both helpers have run, so the query reflects the caller's
            // map as it stands at that point.
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getTicketCommentsList(ticketId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * inReplyTo may be null. It goes to CommentCreateRequest as the last argument, after orgId.
     */
    fun createTicketComment(callback: ZDCallback<*>, orgId: String, ticketId: String, comment: String, inReplyTo: ArrayList<String>?, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, CommentCreateRequest(comment, optionalParams, this, ticketId, callback, orgId, inReplyTo))
    }

    /**
     * This delete is addressed only by ticketId and commentId. There is no body or query map.
     */
    fun deleteTicketComment(callback: ZDCallback<*>, orgId: String, ticketId: String, commentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteTicketComment(ticketId, commentId, headers).enqueue(callback)
        })
    }

    /**
     * CommentUpdateRequest takes the comment text first and the nullable inReplyTo last. commentId
     * comes after ticketId, so swapping the two strings would still compile.
     */
    fun updateTicketComment(callback: ZDCallback<*>, orgId: String, ticketId: String, commentId: String, comment: String, inReplyTo: ArrayList<String>?, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, CommentUpdateRequest(comment, optionalParams, this, ticketId, commentId, callback, orgId, inReplyTo))
    }

    /**
     * Only skipPlainTextConversion is applied here, not getFeatureFlags. The caller's map is
     * passed uncopied, and a null map becomes empty.
     */
    fun getTicketComment(callback: ZDCallback<*>, orgId: String, ticketId: String, commentId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            optionalParams?.let {
                optionalParams.skipPlainTextConversion(headers)
            }
            refreshNetwork().getTicketComment(ticketId, commentId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * The query is copied from the caller's map, and the headers go to secondaryContactsPermission
     * as a new HashMap<String, Any?>.
     */
    fun getSecondaryContactsPermission(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().secondaryContactsPermission(queryJson, HashMap<String, Any?>(headers)).enqueue(callback)
        })
    }

    /**
     * No arguments are sent apart from the headers, so orgId is the only thing that scopes this
     * request.
     */
    fun listAllLanguages(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().listAllLanguages(headers).enqueue(callback)
        })
    }

    /**
     * ConversationListRequest is given params first and orgId last. A null params is passed
     * through as it is.
     */
    fun getAllConversation(callback: ZDCallback<*>, orgId: String, ticketId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, ConversationListRequest(params, this, ticketId, callback, orgId))

    }

    /**
     * requestChargeType is required by type and is placed last in the TimeEntryAddRequest
     * arguments, after orgId.
     */
    fun addTicketTimeEntry(callback: ZDCallback<*>, orgId: String, ticketId: String, requestChargeType: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, TimeEntryAddRequest(optionalParams, this, ticketId, callback, orgId, requestChargeType))
    }

    /**
     * contactId goes into the path argument, and the copied optional map is the query.
     */
    fun getHelpCenterByContact(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getHelpCenterByContact(contactId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * helpCenterId is the first argument to EndUserInviteRequest, and contactId follows this
     * instance.
     */
    fun inviteAsEndUser(callback: ZDCallback<*>, orgId: String, contactId: String, helpCenterId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, EndUserInviteRequest(helpCenterId, optionalParams, this, contactId, callback, orgId))
    }

    /**
     * The headers come before the body map in this call, the reverse of most methods here. A null
     * optionalParams is sent as an empty map.
     */
    fun updateDraft(callback: ZDCallback<*>, orgId: String, ticketId: String, threadId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateDraft(ticketId, threadId, headers, optionalParams
                    ?: HashMap()).enqueue(callback)
        })
    }

    /**
     * The target is taken from action.href rather than from ticket or thread ids, so deleteDraft
     * works with whatever href the ZDThreadAction carries.
     */
    fun deleteDraft(callback: ZDCallback<*>, orgId: String, action: ZDThreadAction) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteDraft(action.href, headers).enqueue(callback)
        })
    }

    /**
     * This also uses action.href. The headers are passed as a HashMap<String, Any?> copy, while
     * deleteDraft passes them uncopied.
     */
    fun sendDraft(callback: ZDCallback<*>, orgId: String, action: ZDThreadAction) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().sendDraft(action.href, HashMap<String, Any?>(headers)).enqueue(callback)
        })
    }

    fun draftReply(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            // Defaults to plain text; the channel is always forced to email
            val query = hashMapOf<String, Any>("contentType" to "plainText")
            // The caller's map is applied after the default and before the forced channel. For
            // optionalParams of {"contentType": "html", "channel": "X"}, the sent map is
            // {"contentType": "html", "channel": "EMAIL"}.
            query.putAll(optionalParams ?: HashMap())
            query["channel"] = "EMAIL"
            refreshNetwork().draftReply(ticketId, headers, query).enqueue(callback)
        })
    }

    /**
     * Both ticketId and threadId are path values. No body map is built.
     */
    fun sendForReview(callback: ZDCallback<*>, orgId: String, ticketId: String, threadId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().sendForReview(ticketId, threadId, headers).enqueue(callback)
        })
    }

    /**
     * SendEmailReplyAction gets content first and from and to after optionalParams. The three
     * required strings share one type, so their order is not checked by the compiler.
     */
    fun sendEmailReply(callback: ZDCallback<*>, orgId: String, ticketId: String, from: String, to: String, content: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, SendEmailReplyAction(content, optionalParams, from, to, this, ticketId, callback, orgId))
    }

    /**
     * splitTicket is addressed by ticketId and threadId only.
     */
    fun splitTicket(callback: ZDCallback<*>, orgId: String, ticketId: String, threadId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().splitTicket(ticketId, threadId, headers).enqueue(callback)
        })
    }

    /**
     * A null params is sent as an empty map. Otherwise the caller's map is used directly.
     */
    fun moveTicket(callback: ZDCallback<*>, orgId: String, ticketId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().moveTicket(ticketId, params
                    ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * ticketIdsToBeMerged is stored under "ids" before the caller's entries are added. An
     * optionalParams key "ids" therefore replaces the list: with ids ["2"] and optionalParams
     * {"ids": ["3"]}, the sent value is ["3"].
     */
    fun mergeTwoTickets(callback: ZDCallback<*>, orgId: String, ticketId: String, ticketIdsToBeMerged: ArrayList<String>, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            query["ids"] = ticketIdsToBeMerged
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().mergeTwoTickets(ticketId, HashMap<String, Any?>(query), headers).enqueue(callback)
        })
    }


    /**
     * GetTicketPropertiesAction receives params first and orgId last. A null params is passed
     * through.
     */
    fun updateTicket(callback: ZDCallback<*>, orgId: String, ticketId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetTicketPropertiesAction(params, this, ticketId, callback, orgId))
    }

    /**
     * contactId is the path value, and the query is a copy of the optional map, empty when null.
     */
    fun getTicketsByContact(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getTicketsByContact(contactId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * This uses the same shape as getTicketsByContact, but the call goes to
     * getStatisticsByContact.
     */
    fun getStatisticsByContact(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getStatisticsByContact(contactId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * The field name comes first in the GetFieldValuesAction arguments, ahead of optionalParams
     * and this instance.
     */
    fun getTicketCountByField(callback: ZDCallback<*>, orgId: String, field: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetFieldValuesAction(field, optionalParams, this, callback, orgId))
    }

    /**
     * accountId is the path value, and the copied optional map is the query.
     */
    fun getTicketsByAccount(callback: ZDCallback<*>, orgId: String, accountId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getTicketsByAccount(accountId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * Only ticketId and the headers are sent.
     */
    fun getFollowers(callback: ZDCallback<*>, orgId: String, ticketId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getFollowers(ticketId, headers).enqueue(callback)
        })
    }

    /**
     * The body has exactly one key, "followerIds", holding the caller's list as given. An empty
     * list still yields a body with that key.
     */
    fun addFollowers(callback: ZDCallback<*>, orgId: String, ticketId: String, followerIds: ArrayList<String>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val body = hashMapOf<String, Any>().apply {
                this["followerIds"] = followerIds
            }
            refreshNetwork().addFollowers(ticketId, body, headers).enqueue(callback)
        })
    }

    /**
     * The body has the same one-key shape as addFollowers but goes to removeFollowers.
     */
    fun removeFollowers(callback: ZDCallback<*>, orgId: String, ticketId: String, followerIds: ArrayList<String>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val body = hashMapOf<String, Any>().apply {
                this["followerIds"] = followerIds
            }
            refreshNetwork().removeFollowers(ticketId, body, headers).enqueue(callback)
        })
    }

    /**
     * The headers are the only argument and are passed as a HashMap<String, Any?> copy.
     */
    fun getDataSharingRules(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getDataSharingRules(HashMap<String, Any?>(headers)).enqueue(callback)
        })
    }


    /**
     * ticketIds is typed List rather than ArrayList and goes to GetTicketsInBulkAction with this
     * instance, the callback and orgId.
     */
    fun moveTicketsToTrash(callback: ZDCallback<*>, orgId: String, ticketIds: List<String>) {

        oAuthTokenCheck(callback, GetTicketsInBulkAction(ticketIds, this, callback, orgId))


    }

    fun getLatestThread(callback: ZDCallback<*>, orgId: String, ticketId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetTicketInfoAction(params, this, ticketId, callback, orgId))
    }

    /**
     * facet is passed to UpdateTicketsBulkAction right after the id list, ahead of params.
     */
    fun markTicketAsSpam(callback: ZDCallback<*>, orgId: String, facet: Boolean, ticketIds: List<String>, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, UpdateTicketsBulkAction(ticketIds, facet, params, this, callback, orgId))

    }

    /**
     * contactIds goes to GetContactsInBulkAction in the same argument order that
     * moveTicketsToTrash uses.
     */
    fun deleteContact(callback: ZDCallback<*>, orgId: String, contactIds: List<String>) {
        oAuthTokenCheck(callback, GetContactsInBulkAction(contactIds, this, callback, orgId))
    }

    /**
     * This has the same argument order as markTicketAsSpam, with contact ids in place of ticket
     * ids.
     */
    fun markContactAsSpam(callback: ZDCallback<*>, orgId: String, facet: Boolean, contactIds: List<String>, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, UpdateContactsBulkAction(contactIds, facet, params, this, callback, orgId))
    }

    /**
     * Here the headers are declared with an explicit HashMap type, but they are filled and passed
     * the same way as elsewhere.
     */
    fun searchTags(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().searchTags(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * The department and subject are written first, then the caller's entries. For subject "A"
     * with optionalParams {"subject": "B"}, the task is created with subject "B".
     */
    fun createTask(callback: ZDCallback<*>, orgId: String, departmentId: String, subject: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            // addDepartment writes into the query map, not the headers. Because it runs before
            // putAll, a matching key in optionalParams would replace what it wrote.
            query.addDepartment(departmentId)
            query["subject"] = subject
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().createTask(query, headers).enqueue(callback)
        })
    }

    /**
     * The caller's map is copied into a fresh query, which is empty when optionalParams is null.
     */
    fun listAllTasks(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllTasks(query, headers).enqueue(callback)
        })
    }

    /**
     * taskId is the path value, and a null optionalParams is sent as an empty map.
     */
    fun updateTask(callback: ZDCallback<*>, orgId: String, taskId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateTask(taskId, optionalParams
                    ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * The optional map is passed uncopied when present.
     */
    fun getTask(callback: ZDCallback<*>, orgId: String, taskId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getTask(taskId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * The copied map is the search query. With null, no search terms are sent.
     */
    fun searchTasks(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().searchTasks(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * This is addressed by both taskId and attachmentId, with no body.
     */
    fun deleteTaskAttachment(callback: ZDCallback<*>, orgId: String, taskId: String, attachmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteTaskAttachment(taskId, attachmentId, headers).enqueue(callback)
        })
    }

    /**
     * taskId goes into the path, and the optional map is copied into the query.
     */
    fun listAllTaskAttachments(callback: ZDCallback<*>, orgId: String, taskId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllTaskAttachments(taskId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * The File goes to UploadTaskAttachmentAction as given. This method never opens or reads it.
     */
    fun createTaskAttachment(callback: ZDCallback<*>, orgId: String, taskId: String, file: File) {
        oAuthTokenCheck(callback, UploadTaskAttachmentAction(
                file,
                this,
                taskId,
                callback,
                orgId
        ))
    }

    /**
     * isPublic is the last argument to UploadTicketAttachmentAction, after orgId.
     */
    fun createAttachment(callback: ZDCallback<*>, orgId: String, ticketId: String, isPublic: Boolean, file: File) {
        oAuthTokenCheck(callback, UploadTicketAttachmentAction(file, this, ticketId, callback, orgId, isPublic))
    }

    /**
     * UploadAccountAttachmentAction gets the file first and accountId after this instance.
     */
    fun createAccountAttachment(callback: ZDCallback<*>, orgId: String, accountId: String, file: File) {
        oAuthTokenCheck(callback, UploadAccountAttachmentAction(file, this, accountId, callback, orgId))
    }

    /**
     * ContactAttachmentRequest has the same argument order as the account upload, with contactId
     * in place of accountId.
     */
    fun createContactAttachment(callback: ZDCallback<*>, orgId: String, contactId: String, file: File) {
        oAuthTokenCheck(callback, ContactAttachmentRequest(file, this, contactId, callback, orgId))
    }

    /**
     * The required departmentId, contactId and subject all go to CreateTicketAction after the
     * callback. They are all Strings, so their order is not checked by the compiler.
     */
    fun createTicket(callback: ZDCallback<*>, orgId: String, departmentId: String, contactId: String, subject: String, optionalParams: HashMap<String, Any>?) {

        oAuthTokenCheck(callback, CreateTicketAction(
                orgId,
                this,
                callback,
                departmentId,
                contactId,
                subject,
                optionalParams
        ))

    }

    /**
     * The headers come before the body map here, and a null optionalParams becomes an empty body.
     */
    fun updateTicketResolution(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateTicketResolution(ticketId, headers, optionalParams
                    ?: HashMap()).enqueue(callback)
        })
    }

    /**
     * accountName is written before the caller's entries, so an "accountName" key in
     * optionalParams wins. The headers are the first argument to createAccount.
     */
    fun createAccount(callback: ZDCallback<*>, orgId: String, accountName: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson["accountName"] = accountName
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().createAccount(headers, queryJson).enqueue(callback)
        })
    }

    /**
     * The copied map is the search query.
     */
    fun searchAccounts(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().searchAccounts(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * getAccountByContact calls the interface's getAccountsByContact with contactId as the path
     * value.
     */
    fun getAccountByContact(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getAccountsByContact(contactId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * The copied map is the query, empty when optionalParams is null.
     */
    fun listAllAccounts(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllAccounts(queryJson, headers).enqueue(callback)
        })
    }

    fun getAccount(callback: ZDCallback<*>, orgId: String, accountId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getAccount(accountId, headers).enqueue(callback)
        })
    }

    /**
     * optionalParam is non-null by type and is passed uncopied, after the headers.
     */
    fun updateAccount(callback: ZDCallback<*>, orgId: String, accountId: String, optionalParam: HashMap<String, Any>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateAccount(accountId, headers, optionalParam).enqueue(callback)
        })
    }

    /**
     * accountId is the path value, and the copied map is the query.
     */
    fun listAllAccountAttachments(callback: ZDCallback<*>, orgId: String, accountId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllAccountAttachments(accountId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * ThreadRequest takes ticketId and threadId after this instance. A null optionalParams is
     * passed through.
     */
    fun getThread(callback: ZDCallback<*>, orgId: String, ticketId: String, threadId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, ThreadRequest(optionalParams, this, ticketId, threadId, callback, orgId))
    }

    /**
     * RequestThreadAction takes the same arguments in the same order as ThreadRequest above.
     */
    fun clearSchedule(callback: ZDCallback<*>, orgId: String, ticketId: String, threadId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, RequestThreadAction(optionalParams, this, ticketId, threadId, callback, orgId))
    }

    /**
     * contactId is the path value, and the copied map is the query.
     */
    fun listAllContactAttachments(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllContactAttachments(contactId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * Only the headers are sent, so orgId scopes this request.
     */
    fun listOrganizationLevelMailConfiguration(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().listOrganizationLevelMailConfiguration(headers).enqueue(callback)
        })
    }

    /**
     * departmentId is the path value, and there is no query.
     */
    fun listDepartmentLevelMailConfiguration(callback: ZDCallback<*>, orgId: String, departmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().listDepartmentLevelMailConfiguration(departmentId, headers).enqueue(callback)
        })
    }

    /**
     * The copied map is the query.
     */
    fun listAllContracts(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllContracts(queryJson, headers).enqueue(callback)
        })
    }

    fun getContract(callback: ZDCallback<*>, orgId: String, contractId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getContract(contractId, headers).enqueue(callback)
        })
    }

    /**
     * The id list goes to TicketCloseRequest with this instance, the callback and orgId.
     */
    fun closeTickets(callback: ZDCallback<*>, orgId: String, ticketIds: List<String>) {
        oAuthTokenCheck(callback, TicketCloseRequest(ticketIds, this, callback, orgId))
    }

    /**
     * ticketId is the only request value.
     */
    fun markTicketAsRead(callback: ZDCallback<*>, orgId: String, ticketId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().markTicketAsRead(ticketId, headers).enqueue(callback)
        })

    }

    /**
     * fieldName and fieldValue are written first, so matching keys in optionalParams replace them.
     * For fieldName "status" with optionalParams {"fieldName": "priority"}, "priority" is sent.
     */
    fun updateManyTickets(callback: ZDCallback<*>, orgId: String, fieldName: String, fieldValue: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            query["fieldName"] = fieldName
            query["fieldValue"] = fieldValue
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().updateManyTickets(query, headers).enqueue(callback)
        })
    }

    /**
     * Both values are nullable and go to LoadEntriesAction first and second, ahead of
     * optionalParams.
     */
    fun getMyForm(callback: ZDCallback<*>, orgId: String, firstValue: String?, secondValue: String?, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, LoadEntriesAction(firstValue, secondValue, optionalParams, this, callback, orgId))
    }

    /**
     * getFeatureFlags runs only when a map is given. The map is then passed uncopied, or as an
     * empty map when it is null.
     */
    fun getLookupList(callback: ZDCallback<*>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            optionalParams?.let {
                it.getFeatureFlags(headers)
            }
            refreshNetwork().getLookupList(layoutId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * layoutId is the path value, and the optional map is passed uncopied or as an empty map.
     */
    fun getLayoutRules(callback: ZDCallback<*>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getLayoutRules(layoutId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    fun getLayoutValidationRules(callback: ZDCallback<*>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getLayoutValidationRules(layoutId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * layoutId is the only request value.
     */
    fun getStatusMappings(callback: ZDCallback<*>, orgId: String, layoutId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getStatusMappings(layoutId, headers).enqueue(callback)
        })
    }

    /**
     * The caller's map goes to updateContact uncopied, and a null map becomes empty.
     */
    fun updateContact(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateContact(contactId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    fun getAllContacts(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getAllContacts(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * lastName is written before the caller's entries, so a "lastName" key in optionalParams
     * replaces it.
     */
    fun createContact(callback: ZDCallback<*>, orgId: String, lastName: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            query["lastName"] = lastName
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().createContact(query, headers).enqueue(callback)
        })
    }

    /**
     * The optional map is passed uncopied, and a null map becomes empty.
     */
    fun getContact(callback: ZDCallback<*>, orgId: String, contactId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getContact(contactId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * A null optionalParams is sent as an empty map.
     */
    fun updatePortalUser(callback: ZDCallback<*>, orgId: String, userId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updatePortalUser(userId, optionalParams
                    ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * This delete is addressed by contactId and attachmentId.
     */
    fun deleteContactAttachment(callback: ZDCallback<*>, orgId: String, contactId: String, attachmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteContactAttachment(contactId, attachmentId, headers).enqueue(callback)
        })
    }

    /**
     * This follows the getLookupList pattern without a layout id. getFeatureFlags runs only for a
     * non-null map.
     */
    fun getLookupDataList(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            optionalParams?.let {
                it.getFeatureFlags(headers)
            }
            refreshNetwork().getLookupDataList(optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * GetContactsSummaryAction takes orgId first and params last.
     */
    fun batchCall(callback: ZDCallback<*>, orgId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetContactsSummaryAction(orgId, this, callback, params))
    }

    /**
     * GetTicketActivityAction receives params, this instance, ticketId, the callback and orgId, in
     * that order.
     */
    fun getAllThreads(callback: ZDCallback<*>, orgId: String, ticketId: String, params: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetTicketActivityAction(params, this, ticketId, callback, orgId))

    }

    /**
     * module is the last argument to ViewListRequest.
     */
    fun listAllView(callback: ZDCallback<*>, orgId: String, module: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, ViewListRequest(optionalParams, this, callback, orgId, module))
    }

    /**
     * GetModuleFieldsAction uses the same argument order as ViewListRequest.
     */
    fun getAvailableFieldList(callback: ZDCallback<*>, orgId: String, module: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetModuleFieldsAction(optionalParams, this, callback, orgId, module))

    }

    /**
     * ticketId is the path value, and the copied map is the query.
     */
    fun getListTagsInTicket(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)

            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getListTagsInTicket(ticketId, queryJson, headers).enqueue(callback)

        })
    }

    /**
     * The copied map is the query.
     */
    fun getRoles(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getRoles(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * Both ids are path values, and a null optionalParams becomes an empty body.
     */
    fun updateAttachment(callback: ZDCallback<*>, orgId: String, ticketId: String, attachmentId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateAttachment(ticketId, attachmentId, optionalParams
                    ?: HashMap(), headers).enqueue(callback)
        })
    }

    fun deleteTicketResolution(callback: ZDCallback<*>, orgId: String, ticketId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteTicketResolution(ticketId, headers).enqueue(callback)
        })
    }

    /**
     * ticketId is the only request value.
     */
    fun getResolution(callback: ZDCallback<*>, orgId: String, ticketId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getResolution(ticketId, headers).enqueue(callback)
        })
    }

    /**
     * getTasksByTicket calls the interface's getTicketTasksList with a copied query.
     */
    fun getTasksByTicket(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getTicketTasksList(ticketId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * getAllTicketTimeEntries calls getTicketTimeEntryList with a copied query.
     */
    fun getAllTicketTimeEntries(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getTicketTimeEntryList(ticketId, queryJson, headers).enqueue(callback)
        })
    }

    fun getTicketTimeEntry(callback: ZDCallback<*>, orgId: String, ticketId: String, timeEntryId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getTicketTimeEntry(ticketId, timeEntryId, optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * The body is always a fresh HashMap<String, Any?> copy, empty when optionalParams is null.
     */
    fun updateTicketTimeEntry(callback: ZDCallback<*>, orgId: String, ticketId: String, timeEntryId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateTicketTimeEntry(ticketId, timeEntryId, HashMap<String, Any?>(optionalParams ?: HashMap()), headers).enqueue(callback)
        })
    }

    fun deleteTicketTimeEntry(callback: ZDCallback<*>, orgId: String, ticketId: String, timeEntryId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteTicketTimeEntry(ticketId, timeEntryId, headers).enqueue(callback)
        })
    }

    /**
     * This delete is addressed by three path values: ticketId, threadId and attachmentId.
     */
    fun deleteThreadAttachment(callback: ZDCallback<*>, orgId: String, ticketId: String, threadId: String, attachmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteThreadAttachment(ticketId, threadId, attachmentId, headers).enqueue(callback)
        })
    }

    /**
     * The copied map is the query.
     */
    fun getListRecentTicketTags(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getListRecentTicketTags(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * tagId is the path value, and the copied map is sent with it.
     */
    fun updateRecentTags(callback: ZDCallback<*>, orgId: String, tagId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().updateRecentTags(tagId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * tagId is the path value, and the copied map is the query.
     */
    fun getListTicketsByTag(callback: ZDCallback<*>, orgId: String, tagId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getListTicketsByTag(tagId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * optionalParams is non-null by type and is passed uncopied.
     */
    fun associateTag(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().associateTag(ticketId, optionalParams, headers).enqueue(callback)
        })
    }

    /**
     * This has the same shape as associateTag, but the call goes to dissociateTag.
     */
    fun dissociateTag(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().dissociateTag(ticketId, optionalParams, headers).enqueue(callback)
        })
    }

    /**
     * moduleName is the first argument to GetModuleDetailAction.
     */
    fun getLayouts(callback: ZDCallback<*>, orgId: String, moduleName: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, GetModuleDetailAction(moduleName, optionalParams, this, callback, orgId))
    }

    /**
     * LayoutListRequest takes the same arguments in the same order as GetModuleDetailAction.
     */
    fun getMyLayouts(callback: ZDCallback<*>, orgId: String, moduleName: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, LayoutListRequest(moduleName, optionalParams, this, callback, orgId))
    }

    /**
     * moduleName may be null and is handed to SearchRequest as given.
     */
    fun searchAcrossEntities(callback: ZDCallback<*>, orgId: String, searchString: String, moduleName: String?, optionalParams: HashMap<String, Any>?) {
        // searchString is the last argument to SearchRequest, after the nullable moduleName.
        oAuthTokenCheck(callback, SearchRequest(optionalParams, this, callback, orgId, moduleName, searchString))
    }

    /**
     * The copied map is the search query.
     */
    fun searchContacts(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().searchContacts(queryJson, headers).enqueue(callback)
        })
    }

    /**
     * Here templateId is the last parameter, after optionalParams, unlike most methods in this
     * file, where the id comes before the optional map.
     */
    fun getTemplateDetail(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?, templateId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().getTemplateDetail(templateId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * departmentId is the path value, and a null optionalParams becomes an empty map.
     */
    fun listTeamsInDepartment(callback: ZDCallback<*>, orgId: String, departmentId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().listTeamsInDepartment(departmentId, optionalParams
                    ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * teamId is the only request value.
     */
    fun getTeamDetail(callback: ZDCallback<*>, orgId: String, teamId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getTeamDetail(teamId, headers).enqueue(callback)
        })
    }

    /**
     * This delete is addressed by accountId and attachmentId.
     */
    fun deleteAccountAttachment(callback: ZDCallback<*>, orgId: String, accountId: String, attachmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteAccountAttachment(accountId, attachmentId, headers).enqueue(callback)
        })
    }

    /**
     * This delete is addressed by ticketId and attachmentId.
     */
    fun deleteAttachment(callback: ZDCallback<*>, orgId: String, ticketId: String, attachmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().deleteAttachment(ticketId, attachmentId, headers).enqueue(callback)
        })
    }

    /**
     * optionalParams holds String values. putAll accepts them into the HashMap<String, Any> query
     * because String is a subtype of Any.
     */
    fun listAllAttachments(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, String>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val queryJson = HashMap<String, Any>()
            queryJson.putAll(optionalParams ?: HashMap())
            refreshNetwork().listAllAttachments(ticketId, queryJson, headers).enqueue(callback)
        })
    }

    /**
     * The headers come before the body, and the body is always a fresh HashMap<String, Any?> copy.
     */
    fun sendReplyViaIntegratedCustomChannels(callback: ZDCallback<*>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().sendReplyViaIntegratedCustomChannels(
                    ticketId
                    , headers
                    , HashMap<String, Any?>(optionalParams ?: HashMap())).enqueue(callback)

        })
    }

    /**
     * Only the headers are sent.
     */
    fun listAllCountries(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().listAllCountries(headers).enqueue(callback)
        })
    }

    fun listAllTimeZones(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().listAllTimeZones(headers).enqueue(callback)
        })
    }

    /**
     * getTopic calls the interface's getCommunityTopic with topicId.
     */
    fun getTopic(callback: ZDCallback<*>, orgId: String, topicId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getCommunityTopic(topicId, headers).enqueue(callback)
        })
    }

    /**
     * A null optionalParams is sent as an empty body to updateCommunityTopic.
     */
    fun updateTopic(callback: ZDCallback<*>, orgId: String, topicId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().updateCommunityTopic(topicId, optionalParams
                    ?: HashMap(),
                    headers).enqueue(callback)
        })
    }

    /**
     * The optional map is passed uncopied, and a null map becomes empty.
     */
    fun getAllCommunityCategory(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getAllCommunityCategories(optionalParams ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * attachmentUrl goes to downloadAttachment whole. conditionRequest is passed uncopied, or as
     * an empty map when null.
     */
    fun downloadAttachment(callback: ZDCallback<*>, orgId: String, attachmentUrl: String, conditionRequest: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers = java.util.HashMap<String, Any>()
            headers.addHeaderParams(accessToken, apiDomain, orgId)

            refreshNetwork().downloadAttachment(attachmentUrl, conditionRequest ?: HashMap(), headers).enqueue(callback)
        })
    }

    /**
     * The progress listener goes to UploadFileAction with the file. This method does not use the
     * listener itself.
     */
    fun uploadFile(callback: ZDCallback<*>, orgId: String, file: File, listener: ZDProgressRequestBody.UploadCallbacks) {
        oAuthTokenCheck(callback, UploadFileAction(file, listener, this, callback, orgId))

    }

    /**
     * The headers are the only argument and are passed as a HashMap<String, Any?> copy.
     */
    fun getChannels(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getChannels(HashMap<String, Any?>(headers)).enqueue(callback)
        })

    }

    fun listAllReplyAddresses(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            // getFeatureFlags is called on query while it is still empty, before the caller's
            // entries are added, so none of optionalParams is present when it runs.
            query.getFeatureFlags(headers)
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().getMailReplyList(query, headers).enqueue(callback)
        })
    }

    /**
     * The query holds only what addDepartment writes. No caller map is accepted.
     */
    fun getReplyHappiness(callback: ZDCallback<*>, orgId: String, departmentId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val query: HashMap<String, Any> = HashMap()
            query.addDepartment(departmentId)
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getReplyHappiness(query, headers).enqueue(callback)
        })
    }

    /**
     * The optional map is passed uncopied, and the headers go in as a HashMap<String, Any?> copy.
     */
    fun getTicketCount(callback: ZDCallback<*>, orgId: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            refreshNetwork().getTicketCount(optionalParams ?: HashMap(), HashMap<String, Any?>(headers)).enqueue(callback)
        })
    }

    /**
     * addAuthorization is used instead of addHeaderParams, so orgId reaches the request only as
     * the getOrganization path argument.
     */
    fun getOrganization(callback: ZDCallback<*>, orgId: String) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addAuthorization(accessToken, apiDomain)
            refreshNetwork().getOrganization(orgId, headers).enqueue(callback)
        })

    }

    /**
     * No orgId is involved. The headers come from addAuthorization alone.
     */
    fun getAllOrganizations(callback: ZDCallback<*>) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addAuthorization(accessToken, apiDomain)
            refreshNetwork().getOrganizationsList(headers).enqueue(callback)
        })
    }

    /**
     * channel and content are written first, so matching keys in optionalParams replace them. The
     * query is sent through the interface's sendForumReply.
     */
    fun sendChannelReply(callback: ZDCallback<*>, orgId: String, ticketId: String, channel: String, content: String, optionalParams: HashMap<String, Any>?) {
        oAuthTokenCheck(callback, { accessToken, apiDomain ->
            val headers: HashMap<String, Any> = HashMap()
            headers.addHeaderParams(accessToken, apiDomain, orgId)
            val query = HashMap<String, Any>()
            query["channel"] = channel
            query["content"] = content
            query.putAll(optionalParams ?: HashMap())
            refreshNetwork().sendForumReply(ticketId, headers, HashMap<String, Any?>(query)).enqueue(callback)
        })
    }

    /**
     * No orgId is taken. FindByEmailAction receives the email, this instance and the callback.
     */
    fun downloadProfilePicture(callback: ZDCallback<*>, emailId: String) {
        oAuthTokenCheck(callback, FindByEmailAction(emailId, this, callback))
    }

}

// The callers' callbacks are typed by the caller; each call hands it to the request it answers
@Suppress("UNCHECKED_CAST")
internal fun <T> Call<T>.enqueue(callback: ZDCallback<*>) = enqueue(callback as Callback<T>)
