/*
 * Builds the REST URLs and /api/v1/ paths the app calls, and attaches the common request headers
 * to connections and OkHttp builders. Callers pick a route by an integer index. buildUrlWithParams
 * maps that index to a URL under baseUrl, taking path segments from an ApiRequest and a query
 * string from a params map. getEndpoint returns the same routes as paths. The host lives in
 * mutable singleton fields that refreshBaseUrl recomputes from ZSupportAPICallHandler.server, so
 * URLs built before a refresh use the initial MAIN host.
 */
package com.zoho.support.util

import app.support.session.SessionHelper
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import okhttp3.Headers
import okhttp3.Request

/**
 * A Kotlin object, so a single shared instance holds the host fields and every caller sees the
 * same server, subdomain, domain and baseUrl.
 */
object ZDeskAPIHandler {

    /** The handler itself, as the repositories reach it (ZDeskAPIHandler.instance). */
    @JvmField
    val instance: ZDeskAPIHandler = this
    /**
     * Starts as MAIN and changes only through resolveServer, which refreshBaseUrl calls.
     */
    private var server = SERVER.MAIN
    /**
     * These initial values equal the MAIN branch of applyServerDomain, so getHostName and baseUrl
     * already point at a host before any refresh.
     */
    private var subdomain = "desk"
    private var domain = "zoho.com"

    /**
     * Evaluated once, at initialisation, from the initial subdomain and domain. Later changes to
     * those fields reach it only when refreshBaseUrl reassigns it. Every route appends a segment
     * such as "uploads" directly to it, and getEndpoint strips it off, so it must keep its
     * trailing slash.
     */
    private var baseUrl = "https://$subdomain.$domain/api/v1/"

    /** The same as [addHeaders] for a connection. */
    fun applyRequestHeaders(urlConnection: HttpsURLConnection, extra: String?) = addHeaders(urlConnection, extra)

    /**
     * Session headers are applied first, then User-Agent and the service header through
     * setRequestProperty, which replaces any earlier value with the same name, so these two
     * override a session-supplied value. Request properties can only be set before the connection
     * connects.
     */
    fun addHeaders(urlConnection: HttpsURLConnection, extra: String?) {
        SessionHelper.applyHeaders(urlConnection)
        // The extra text is passed to ViewUtils.getUserAgentWithExtra, and its result becomes the
        // User-Agent value.
        urlConnection.setRequestProperty("User-Agent", ViewUtils.getUserAgentWithExtra(extra))
        urlConnection.setRequestProperty("X-ZOHO-SERVICE", "deskMobile")
    }

    /**
     * Copies each non-null entry of the session header map, then adds User-Agent and the service
     * header. Headers.Builder.add appends rather than replaces, so a session map that already
     * holds either name leaves two values.
     */
    fun addHeaders(builder: Headers.Builder, extra: String?) {
        val headers = SessionHelper.getHeaders()
        // A null or empty session map is skipped, and only the two fixed headers are added.
        if (!headers.isNullOrEmpty()) {
            // Entries with a null value are dropped; a null key fails at key!! with a
            // NullPointerException.
            for (key in headers.keys) {
                (headers[key])?.let { value ->
                    builder.add(key!!, value)
                }
            }
        }
        val agent = ViewUtils.getUserAgentWithExtra(extra)
        builder.add("User-Agent", agent)
        builder.add("X-ZOHO-SERVICE", "deskMobile")
    }

    /**
     * Same steps as the Headers.Builder overload but on a Request.Builder. addHeader also appends,
     * so calling this twice on one builder duplicates every header.
     */
    fun addHeaders(builder: Request.Builder, extra: String?) {
        val headers = SessionHelper.getHeaders()
        if (!headers.isNullOrEmpty()) {
            for (key in headers.keys) {
                (headers[key])?.let { value ->
                    builder.addHeader(key!!, value)
                }
            }
        }
        val agent = ViewUtils.getUserAgentWithExtra(extra)
        builder.addHeader("User-Agent", agent)
        builder.addHeader("X-ZOHO-SERVICE", "deskMobile")
    }

    fun getHostName(): String {
        return OAuthHelper.instance.transformUrlDomain("$subdomain.$domain", null).replace("https://", "").replace("http://", "").replace("/api/v1/", "")
    }

    /**
     * Returns a route as a path that begins with /api/v1/, for callers that need the path rather
     * than the full URL. The indices listed here get explicit paths. Every other index is built by
     * buildUrl with the same request and no params, then has the baseUrl prefix removed.
     */
    fun getEndpoint(urlIndex: Int, apiRequest: ApiRequest?): String {
        // Holds the path in the multi-statement branches; each of those branches returns it as the
        // block's value.
        var endpoint = ""
        return when (urlIndex) {
            // For 121, 128, 129, 101 to 103 and 145 these fixed paths match what
            // buildUrlWithParams gives without params. 146 is handled only here, since
            // buildUrlWithParams has no branch for it and falls back to baseUrl.
            121 -> "/api/v1/myMobileNotificationPreferences"
            128 -> {
                "/api/v1/myinfo"
            }
            129 -> {
                "/api/v1/myPreferences"
            }
            101 -> {
                "/api/v1/views"
            }
            102 -> {
                "/api/v1/starredViews"
            }
            103 -> {
                "/api/v1/archivedViews"
            }
            145 -> {
                "/api/v1/myForm"
            }
            146 -> {
                "/api/v1/dependencyMappings"
            }
            147 -> {
                // Module and entityId are inserted as given, without the upper-case folding of
                // appendResource. For example, module "tickets" with entityId 9 gives
                // /api/v1/tickets/9/layoutRules.
                endpoint = "/api/v1/" + apiRequest?.module + "/" + apiRequest?.entityId + "/layoutRules"
                endpoint
            }
            148 -> {
                endpoint = "/api/v1/" + apiRequest?.module + "/" + apiRequest?.entityId + "/validationRules"
                endpoint
            }
            114 -> {
                // Follows the same rule as index 114 of buildUrlWithParams. A module with the cm_
                // prefix goes through the shared records path with the module as a query:
                // "cm_orders" gives /api/v1/records/updateMany?module=cm_orders. Any other module,
                // such as "contacts", gives /api/v1/contacts/updateMany. A null request becomes an
                // empty module.
                var module = apiRequest?.module ?: ""
                if (module.startsWith("cm_")) {
                    endpoint = "/api/v1/records/updateMany?module=$module"
                } else {
                    endpoint = "/api/v1/" + module + "/updateMany"
                }
                endpoint
            }
            55 -> {
                // Star and unstar use module and entityId as given, in the same shape as cases 55
                // and 56 of buildUrlWithParams.
                endpoint = "/api/v1/" + apiRequest?.module + "/" + apiRequest?.entityId + "/star"
                endpoint
            }
            56 -> {
                endpoint = "/api/v1/" + apiRequest?.module + "/" + apiRequest?.entityId + "/unStar"
                endpoint
            }
            else -> {
                // removePrefix strips only when the URL starts with the current baseUrl. Example:
                // index 2 with module "tickets" and entityId 5 builds baseUrl +
                // "tickets/5/attachments", which becomes /api/v1/tickets/5/attachments. No
                // params-based query is ever added on this path.
                endpoint = "/api/v1/" + buildUrl(urlIndex, apiRequest).removePrefix(baseUrl)
                endpoint
            }
        }
    }

    /**
     * Builds a route with no request and no params, so segments that an ApiRequest or
     * appendResource would supply are left out.
     */
    fun getUrl(urlIndex: Int): String {
        return buildUrl(urlIndex, null)
    }

    /**
     * Appends module[/entityId[/subModule[/subEntityId]]]; names written fully in upper case are lowercased.
     */
    private fun appendResource(builder: StringBuilder, apiRequest: ApiRequest?) {
        // A null request appends nothing.
        apiRequest?.let { request ->
            var isLowerCase = true
            // isLowerCase ends true only when no character fails isUpperCase, and an empty module
            // counts as passing. A mixed name such as "ticketTemplates" clears the flag at its
            // first lowercase letter and is appended unchanged.
            for (i in 0 until request.module.length) {
                if (!Character.isUpperCase(request.module.get(i))) {
                    isLowerCase = false
                    break
                }
            }
            // entityId 0 means no record, so only the module is appended and subModule and
            // subEntityId are ignored even when set. Example: module "TICKETS", entityId 12,
            // subModule "THREADS" and subEntityId 4 give "tickets/12/threads/4".
            if (request.entityId != 0L) {
                if (isLowerCase) builder.append(request.module.lowercase(Locale.ENGLISH) + "/" + request.entityId) else builder.append(request.module + "/" + request.entityId)
                request.subModule?.let { submodule ->
                    var isSubModuleLowerCase = true
                    // Applies the same all-upper-case test as for the module, here to the
                    // sub-module name.
                    for (i in 0 until submodule.length) {
                        if (!Character.isUpperCase(submodule.get(i))) {
                            isSubModuleLowerCase = false
                            break
                        }
                    }
                    var submoduleResourceName = if (isSubModuleLowerCase) {
                        submodule.lowercase(Locale.ENGLISH)
                    } else {
                        submodule
                    }
                    // A subEntityId of 0 leaves the sub-module as a trailing collection segment,
                    // for example "tickets/12/comments". Nothing appends a trailing slash, so
                    // callers add their suffix with a leading "/".
                    if (request.subEntityId != 0L) {
                        builder.append("/"+ submoduleResourceName + "/" + request.subEntityId)
                    } else {
                        builder.append("/"+submoduleResourceName)
                    }
                }
            } else {
                if (isLowerCase) builder.append(request.module.lowercase(Locale.ENGLISH)) else builder.append(request.module)
            }
        }
    }

    /**
     * Writes "?" before the first pair and "&" before each later one. Keys and values are appended
     * as given, with no encoding, and pairs follow HashMap iteration order rather than insertion
     * order. A null or empty map adds nothing; {from=0} adds "?from=0".
     */
    private fun appendQueryParams(params: HashMap<String, String>?, builder: StringBuilder) {
        if (!params.isNullOrEmpty()) {
            params.onEachIndexed { index, entry ->

                if (index == 0) {
                    builder.append("?" + entry.key + "=" + entry.value)
                } else {
                    builder.append("&" + entry.key + "=" + entry.value)
                }
            }
        }
    }

    /**
     * Passes params as null, so every branch that would add a query adds nothing.
     */
    fun buildUrl(urlIndex: Int, apiRequest: ApiRequest?): String {
        return buildUrlWithParams(urlIndex, apiRequest, null)
    }

    /**
     * Maps an index to a full URL under baseUrl. Path segments come from apiRequest (module, id,
     * entityId, subModule, subEntityId), and the query comes from params in the branches that use
     * them. An index with no branch returns baseUrl itself.
     */
    fun buildUrlWithParams(urlIndex: Int, apiRequest: ApiRequest?, params: HashMap<String, String>?): String {

        return when (urlIndex) {
            // Appends the resource, then "/lookupFields". For example, module "tickets" with
            // entityId 3 gives baseUrl + "tickets/3/lookupFields".
            82 -> {
                val builder: StringBuilder = StringBuilder(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                }
                builder.append("/lookupFields").toString()
            }
            // request.id names the attachment. Module "TICKETS", entityId 10 and id 3 give baseUrl
            // + "tickets/10/attachments/3/content". A null request returns baseUrl alone, because
            // the suffix is added inside the let.
            1 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("/attachments/" + request.id + "/content")
                }
                builder.toString()
            }
            // The attachment list of the resource; as in case 1, a null request yields baseUrl
            // alone.
            2 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("/attachments")
                }
                builder.toString()
            }
            // Ends with "?" so the caller can append its own query text. Indices 17 to 22 and 25
            // end the same way.
            3 ->
                baseUrl + "uploads?"
            4 -> {
                // The request id is used as the upload's path segment.
                var uploadId = apiRequest?.id
                baseUrl + "uploads/$uploadId/content"
            }
            // id is the article and subModule fills the translation segment. A null request
            // returns an empty string here, not baseUrl.
            5 -> {
                val builder = StringBuilder()
                apiRequest?.let { request ->
                    builder.append(baseUrl + "articles/" + request.id + "/translations/" + request.subModule + "/attachments/convertAsTicketUploads")
                }
                builder.toString()
            }
            6 -> {
                baseUrl + "ziagpt/tickets/summary"
            }
            7 -> {
                baseUrl + "ziagpt/assistance"
            }
            8 -> {
                baseUrl + "ziagpt/tickets/answer"
            }
            9 -> {
                baseUrl + "ziagpt/bot/answer"
            }
            16 -> {
                baseUrl + "ziagpt/features"
            }
            17 -> baseUrl + "ticketsCountByFieldValues?"
            18 -> baseUrl + "dashboards/responseTime?"
            19 -> baseUrl + "dashboards/ticketsResolutionTime?"
            20 -> baseUrl + "dashboards/customerHappinessMetrics?"
            21 -> {
                baseUrl + "agents/" + apiRequest?.id + "/teams?"
            }
            22 -> {
                baseUrl + "customerHappiness?"
            }
            // Module and id are used as given, with no case folding. Cases 24 and 52 follow the
            // same shape.
            23 -> {
                baseUrl + apiRequest?.module + "/" + apiRequest?.id + "/timeEntry"
            }
            24 -> {
                baseUrl + apiRequest?.module + "/" + apiRequest?.id + "/timeEntrySummation"
            }
            25 -> {
                baseUrl + "customerHappinessSetup?"
            }
            // Builds the resource URL with an optional query. Module "contacts", entityId 0 and
            // {limit=10} give baseUrl + "contacts?limit=10". Both arms return the same builder, so
            // the check only guards the append.
            32 -> {
                var builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                }

                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            // Cases 33 to 36 all build the bare resource path, with no suffix and no query.
            33, 34 -> {
                var builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                }
                builder.toString()
            }
            35, 36 -> {
                var builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                }
                builder.toString()
            }
            // "/count" is added only when a request is present, and the query follows it. Module
            // "tickets", entityId 0 and {viewId=4} give baseUrl + "tickets/count?viewId=4".
            37 -> {
                var builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("/count")
                }
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }

            // entityId names the organisation field whose values are listed; the module is not
            // used.
            38 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl)
                builder.append("organizationFields/" + apiRequest?.entityId + "/values")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }

            39 -> {
                baseUrl + "ziagpt/tickets/tone"
            }
            40 -> {
                baseUrl + "ziagpt/tickets/aspects"
            }
            41 -> {
                baseUrl + "myAccessibleCustomButtons"
            }
            48 -> {
                baseUrl + "customButtons/" + apiRequest?.id + "/execute"
            }
            // Cases 150 to 152 take the ticket from entityId, not id.
            150 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/tags"
            }
            151 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/associateTag"
            }
            152 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/dissociateTag"
            }
            // The module comes from params and defaults to "tickets". The departmentId value goes
            // out under departmentId here and under associatedDepartments in case 50.
            // {module=contacts, departmentId=7} gives baseUrl +
            // "fields?module=contacts&departmentId=7"; any other keys in params are ignored.
            49 -> {
                baseUrl + "fields?module=" + params?.getOrDefault("module", "tickets") + if (params?.containsKey("departmentId") == true) "&departmentId=" + params["departmentId"] else ""
            }
            50 -> {
                baseUrl + "fields?module=" + params?.getOrDefault("module", "tickets") + if (params?.containsKey("departmentId") == true) "&associatedDepartments=" + params["departmentId"] else ""
            }
            51 -> {
                var builder = StringBuilder()
                builder.append(baseUrl)
                // Record history is built from module and id, followed by the query.
                builder.append(apiRequest?.module + "/" + apiRequest?.id + "/history")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            52 -> {
                baseUrl + apiRequest?.module + "/" + apiRequest?.id + "/products"
            }
            53 -> {
                baseUrl + "globalSearch"
            }
            // All three segments come from the params keys module, id and associateOption;
            // apiRequest is not used.
            54 -> {
                baseUrl + params?.get("module") + "/" + params?.get("id") + "/" + params?.get("associateOption")
            }
            55 -> {
                "$baseUrl${apiRequest?.module}/${apiRequest?.entityId}/star"
            }
            56 -> {
                "$baseUrl${apiRequest?.module}/${apiRequest?.entityId}/unStar"
            }
            57 -> {
                baseUrl + "starredTemplates/reorder"
            }
            // Module search; the search terms come only from params.
            89 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl + apiRequest?.module + "/search")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            // Cases 83, 80 and 81 are fixed collection paths whose filters come entirely from
            // params.
            83 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl + "relatedListItems")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            80 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl + "relatedListData")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            81 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl + "lookupData")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            // Case 259 lists a ticket's approvals with a query. Case 260 gives the same path
            // without a query. Case 261 addresses one approval by subEntityId.
            259 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl + "tickets/" + apiRequest?.entityId + "/approvals")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            260 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/approvals"
            }
            261 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/approvals/" + apiRequest?.subEntityId
            }
            // appendQueryParams is called here without a guard, which is harmless because it adds
            // nothing for a null or empty map.
            85 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "confirmedAgents/sync")
                appendQueryParams(params, builder)
                builder.toString()
            }
            // Appends the resource, then "/moveToTrash". Case 115 below uses a single fixed path
            // instead.
            84 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                }
                builder.append("/moveToTrash").toString()
            }
            // entityId is placed as the path segment after "agents/zuid/".
            86 -> {
                baseUrl+"agents/zuid/"+apiRequest?.entityId
            }
            // Always appends "/updateMany" to the resource, unlike case 114, which chooses the
            // path by the cm_ prefix.
            149 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                }
                builder.append("/updateMany").toString()
            }
            // Team members; the team comes from entityId.
            87 -> {
                val builder:StringBuilder = StringBuilder()
                builder.append(baseUrl + "teams/"+apiRequest?.entityId+"/members")
                builder.toString()
            }
            88 -> {
                baseUrl + "agentsByIds"
            }
            // "StatusMappings" is joined to the resource with no separator, so module "ticket"
            // with entityId 0 gives baseUrl + "ticketStatusMappings", followed by the query.
            137, 144 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("StatusMappings")
                }
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            // The template comes from entityId; render options come from params.
            153 -> {
                val builder: StringBuilder = StringBuilder()
                builder.append(baseUrl + "templates/" + apiRequest?.entityId + "/render")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            64 -> {
                baseUrl + "templates/" + apiRequest?.id + "/cloneAttachments"
            }
            65 -> {
                baseUrl + "batchCall"
            }
            // Cases 66 to 73 are fixed paths under "im/". Cases 67 and 73 insert the request id,
            // and 67 also takes an optional query.
            66 -> {
                baseUrl + "im/alnoTor"
            }
            67 -> {
                var builder = StringBuilder()
                builder.append(baseUrl + "im/alnoTor/" + apiRequest?.id + "/apply")

                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            68 -> {
                baseUrl + "im/broadcast"
            }
            69 -> {
                baseUrl + "im/contactDetail"
            }
            70 -> {
                baseUrl + "im/channels"
            }
            71 -> {
                baseUrl + "im/bots"
            }
            72 -> {
                baseUrl + "im/broadcast/validate"
            }
            73 -> {
                baseUrl + "im/channels/" + apiRequest?.id + "/agents"
            }
            // The module alone forms the path, with an optional query. Cases 257 and 258 append
            // entityId, and 257 also adds "/apply".
            256 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + apiRequest?.module)
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            257 -> {
                baseUrl + apiRequest?.module + "/" + apiRequest?.entityId + "/apply"
            }
            258 -> {
                baseUrl + apiRequest?.module + "/" + apiRequest?.entityId
            }
            // Cases 262 to 265 are fixed collections with an optional query; 263 inserts entityId.
            262 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "ticketTemplates")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            263 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "ticketTemplates/" + apiRequest?.entityId)
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            264 -> {
                baseUrl + "timeZones"
            }
            265 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "modules")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            // Cases 272 to 274 follow the same optional-query pattern; the params are passed by
            // name, with the same effect as the positional calls.
            272 -> {
                var builder = StringBuilder()
                builder.append(baseUrl + "myInstalledExtensions")
                if (!params.isNullOrEmpty()) {
                  appendQueryParams(params = params, builder = builder)
                }
                builder.toString()
            }
            273 -> {
                var builder = StringBuilder()
                builder.append(baseUrl + "myInstalledExtensionWidgets")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params = params, builder = builder)
                }
                builder.toString()
            }
            274 -> {
                var builder = StringBuilder()
                builder.append(baseUrl + "ziagpt/configuration")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params = params, builder = builder)
                }
                builder.toString()
            }
            // Cases 275 to 277 are fixed paths. The order of when branches does not matter because
            // each index appears only once.
            276 -> {
                baseUrl + "ziagpt/im/session/summary"
            }
            275 -> {
                baseUrl + "ziagpt/im/session/reply"
            }
            277 -> {
                baseUrl + "ziagpt/im/session/tone"
            }
            278 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "security/featurePermissions")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            279 -> {
                baseUrl + "contentSecurity/mask"
            }
            280 -> {
                baseUrl + "contentSecurity/redact"
            }
            // Cases 281 and 282 take the last path segment from subModule.
            281 -> {
                baseUrl + "contentSecurity/mask/" +apiRequest?.subModule
            }
            282 -> {
                baseUrl + "privacy/featurePermissions/" +apiRequest?.subModule
            }
            // Cases 283 and 284 take the ticket from entityId and the thread or comment from
            // subEntityId.
            283 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/threads/" + apiRequest?.subEntityId
            }
            284 -> {
                baseUrl + "tickets/" + apiRequest?.entityId + "/comments/" + apiRequest?.subEntityId
            }
            // Cases 646 to 664 are mostly fixed paths. 649 and 656 share one URL, and 662 and 663
            // insert entityId and module.
            646 -> {
                baseUrl + "feed/viewKey"
            }
            647 -> {
                baseUrl + "feed/viewData"
            }
            648 -> {
                baseUrl + "feed/moreData"
            }
            649, 656 -> {
                baseUrl + "feed/comments"
            }
            657 -> {
                baseUrl + "feed/userStatus"
            }
            658 -> {
                baseUrl + "feed/oneFeed"
            }
            659 -> {
                baseUrl + "organizations"
            }
            660 -> {
                baseUrl + "myProfile"
            }
            661 -> {
                baseUrl + "integrations"
            }
            662 -> {
                baseUrl + "agents/" + apiRequest?.entityId + "/signatures"
            }
            663 -> {
                baseUrl + apiRequest?.module + "/featurePermissions"
            }
            664 -> {
                baseUrl +"notificationRules"
            }
            665 -> {
                // The department-specific path is used only when a request exists and its entityId
                // is non-zero; entityId 4 gives baseUrl + "departments/4/mailConfigurations".
                // Otherwise the department-wide path is returned.
                if (apiRequest?.entityId!=null&&apiRequest?.entityId!=0L){
                    baseUrl + "departments/"+apiRequest?.entityId+"/mailConfigurations"
                }else {
                    baseUrl +"departments/mailConfigurations"
                }
            }
            // The same path as case 25 but without the trailing "?".
            768 -> {
                baseUrl + "customerHappinessSetup"
            }
            96 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "CRMContact")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            97 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "CRMAccount")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            // Record statistics use module and entityId as given, followed by an optional query.
            98 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + apiRequest?.module + "/" + apiRequest?.entityId + "/statistics")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            99 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "contacts/contactsByIds")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            100 -> {
                StringBuilder().append(baseUrl + "contacts/" + apiRequest?.entityId + "/updateTicketsAccount").toString()
            }
            // Cases 101 to 103 also appear in getEndpoint without params. Case 104 stars a view by
            // entityId, while 105 goes through the starredViews path with a lower-case "unstar".
            101 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "views")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            102 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "starredViews")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            103 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "archivedViews")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            104 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "views/" + apiRequest?.entityId + "/star")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            105 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "starredViews/" + apiRequest?.entityId + "/unstar")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            112 -> {
                StringBuilder().append(baseUrl + "archivedViews/" + apiRequest?.entityId + "/unArchive").toString()
            }
            113 -> {
                val builder = StringBuilder()
                builder.append(baseUrl + "starredViews/order")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                }
                builder.toString()
            }
            // Applies the same cm_ prefix rule as getEndpoint's case 114, with the example values
            // traced there.
            114 -> {
                val module = apiRequest?.module ?: ""
                if (module.startsWith("cm_")) {
                    baseUrl + "records/updateMany?module=" + module
                } else {
                    baseUrl + module + "/updateMany"
                }
            }
            115 -> {
                baseUrl + "movetoTrash"
            }
            // Cases 116 to 120 take the ticket from entityId and the transition from subEntityId;
            // the last segment names the action.
            116 -> {
                StringBuilder().append(baseUrl + "tickets/" + apiRequest?.entityId + "/transitions/" + apiRequest?.subEntityId + "/form").toString()
            }
            117 -> {
                StringBuilder().append(baseUrl + "tickets/" + apiRequest?.entityId + "/transitions/" + apiRequest?.subEntityId + "/perform").toString()
            }
            118 -> {
                StringBuilder().append(baseUrl + "tickets/" + apiRequest?.entityId + "/transitions/" + apiRequest?.subEntityId + "/saveDraft").toString()
            }
            119 -> {
                StringBuilder().append(baseUrl + "tickets/" + apiRequest?.entityId + "/transitions/" + apiRequest?.subEntityId + "/discardDraft").toString()
            }
            120 -> {
                StringBuilder().append(baseUrl + "tickets/" + apiRequest?.entityId + "/transitions/" + apiRequest?.subEntityId + "/validateFieldUpdates").toString()
            }
            121 -> {
                baseUrl + "myMobileNotificationPreferences"
            }
            128 -> {
                baseUrl + "myinfo"
            }
            129 -> {
                baseUrl + "myPreferences"
            }
            // Case 130 applies a macro to the resource with a query, 131 appends "/apply" with no
            // query, and 132 lists applicable macros with a query. Each suffix is added only when
            // a request is present.
            130 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("/applyMacro")
                }
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            131 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("/apply")
                }
                builder.toString()
            }
            132 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    appendResource(builder, request)
                    builder.append("/applicableMacros")
                }
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            // Only entityId is used, as the view; module and the other request fields are ignored.
            133 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                apiRequest?.let { request ->
                    builder.append("views/" + request.entityId + "/selectedFields")
                }
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            // Cases 134, 135 and 145 are fixed paths whose content is chosen by params.
            134 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("translatedValues")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            135 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("myLayouts")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            136 -> {
                baseUrl + "processFormRules"
            }
            145 -> {
                val builder = StringBuilder()
                builder.append(baseUrl)
                builder.append("myForm")
                if (!params.isNullOrEmpty()) {
                    appendQueryParams(params, builder)
                    builder.toString()
                } else {
                    builder.toString()
                }
            }
            else -> baseUrl
        }
    }
/**
 * Builds a route with no request and a query from params; index 101 with {from=0} gives baseUrl +
 * "views?from=0".
 */
fun getUrlWithParams(urlIndex: Int, params: HashMap<String, String>): String {
        return buildUrlWithParams(urlIndex, null, params)
    }
    /**
     * Re-resolves the server and rebuilds the base URL from its domain.
     */
    fun refreshBaseUrl() {
        // Order matters. resolveServer sets server, applyServerDomain reads it to set subdomain
        // and domain, and only then is baseUrl rebuilt from those fields; any other order would
        // build it from the previous host. The result passes through
        // OAuthHelper.transformUrlDomain, so baseUrl can differ from the plain host pair.
        resolveServer()
        applyServerDomain()
        baseUrl = OAuthHelper.instance.transformUrlDomain("https://$subdomain.$domain/api/v1/", null)
    }
    /**
     * Sets the subdomain and domain for the current server.
     */
    private fun applyServerDomain() {
        // PRE changes only the subdomain and LOCAL changes only the domain. MAIN, which also
        // catches any other value, restores the initial pair.
        when (server) {
            SERVER.PRE -> {
                subdomain = "predesk"
                domain = "zoho.com"
            }
            SERVER.LOCAL -> {
                subdomain = "desk"
                domain = "localzoho.com"
            }

            //SERVER.MAIN
            else -> {
                subdomain = "desk"
                domain = "zoho.com"
            }
        }
    }

    /**
     * Maps ZSupportAPICallHandler's server to SERVER.
     */
    private fun resolveServer() {
        // MPROXY_LABS maps to PRE and MPROXY_LOCAL maps to LOCAL; every other
        // ZSupportAPICallHandler.Server value falls back to MAIN.
        server = when (ZSupportAPICallHandler.server){
            ZSupportAPICallHandler.Server.MPROXY_LABS -> { SERVER.PRE}
            ZSupportAPICallHandler.Server.MPROXY_LOCAL -> { SERVER.LOCAL}

            else -> { SERVER.MAIN }
        }
    }

    /**
     * The host targets that applyServerDomain switches between. MAIN is both the initial value and
     * the fallback in resolveServer.
     */
    enum class SERVER { MAIN, PRE, LOCAL}
}
