/*
 * Reads and refreshes per-department preferences and per-portal permissions that are cached
 * through a ContentResolver, calling the remote API only when asked to or when the local tables
 * have nothing. Public entry points first query the content provider; on an empty result, or when
 * a sync flag is set, private sync methods fetch JSON over ApiHttpClient and pass it to mapper
 * classes that write rows back. The readers then query again and fold the rows into
 * DepartmentPreferences or AccessContext objects. All database access goes through the shared
 * companion ContentResolver, so obtain must run before any other call.
 */
package app.preferences

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import app.base.TicketData
import app.daltano.PermissionsParser
import app.comments.mapper.CommentMapper
import app.comments.mapper.EmailRecipientsMapper
import app.comments.mapper.NotificationSettingsMapper
import app.comments.mapper.RolePermissionsMapper
import permissions.AccessContext
import department.DepartmentPreferences
import com.zoho.support.provider.SupportDatabaseContract.DeptLevelPreferencesColumns
import com.zoho.support.provider.SupportDatabaseContract.MyPermissionColumns
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import sync.RecordSyncer

/**
 * The context argument is not kept; every database call uses the resolver stored in the companion.
 */
class DepartmentPreferenceRepository(context: Context) : RecordSyncer(CommentMapper()) {

    companion object {
        /**
         * The single shared repository; it is created on the first obtain call and reused by every
         * later one.
         */
        private var instance: DepartmentPreferenceRepository? = null
        /**
         * Replaced with the given context's resolver on each obtain, so the most recent caller's
         * resolver is the one in use.
         */
        private lateinit var mContentResolver: ContentResolver

        /**
         * Later calls with a different context keep the first instance but switch the resolver
         * that all of its methods use.
         */
        fun obtain(context: Context): DepartmentPreferenceRepository {
            if (instance == null) {
                instance = DepartmentPreferenceRepository(context)
            }
            mContentResolver = context.contentResolver
            return instance!!
        }
    }

    /**
     * Drops the portal's ContactAccountMultiMapping preference rows, so that no stale value
     * survives a permissions refresh.
     */
    private fun deleteContactAccountMappings(portalId: String) {
        mContentResolver.delete(
            DeptLevelPreferencesColumns.CONTENT_URI, "PORTALID = ? AND " +
                    "PREFERENCE_NAME = ?", arrayOf(portalId, "ContactAccountMultiMapping"))
    }

    /**
     * The filter's createdTime is passed as the department id to both calls. Any exception is
     * swallowed, so a failed sync just leaves the local rows as they were.
     */
    private fun syncDepartment(filter: TicketData) {
        try {
            pushSettings(filter.orgId.toString(), filter.createdTime.toString(), filter.flags)
            syncSecuritySettings(filter.orgId.toString(), filter.createdTime.toString())
        } catch (e: Exception) {

        }
    }

    /**
     * Builds a single JSON payload with four sections, each wrapped by parseResponse as
     * {statuscode, data}. A failed request gives its section statuscode 500 while the other
     * requests still run, and the whole payload is then written at once.
     */
    private fun pushSettings(orgId: String, departmentId: String?, flags: Int) {
        try {
            val args = Bundle()
            args.putString("orgId", orgId)
            args.putString("module", "tickets")
            if (departmentId != null) args.putString("departmentid", departmentId)

            val payload = JSONObject()

            val params = HashMap<String, String>()
            if (departmentId != null) params.put("departmentId", departmentId)
            // The helper performs the GET itself, so responseObj here is the wrapped result; only
            // the response's "data" array is kept, or an empty array if it is missing.
            val responseObj = parseResponse(buildRequestUrl(
                ZDeskAPIHandler.getUrl(664), orgId, params)) { responseObj ->
                responseObj.optJSONArray("data") ?: JSONArray()
            }
            payload.put("notificationRules", responseObj)

            // A missing or non-numeric department id falls back to 0
            val longDepartmentId = departmentId?.toLongOrNull() ?: 0L
            val apiHandlerDepartment = ZDeskAPIHandler
            val resParams_Department = ApiRequest(module = "departments",
                entityId = longDepartmentId)
            val url665_department = apiHandlerDepartment
                .buildUrl(665, resParams_Department)
            // Passing null selects a plain GET with no query parameters, because the department id
            // is already in this URL.
            val dataForLdap_Department = buildRequestUrl(url665_department, orgId, null)
            val dataObj_Department = parseResponse(dataForLdap_Department)
            payload.put("mailConfig", dataObj_Department)

            val happyParams = HashMap<String, String>()
            if (departmentId != null) happyParams.put("departmentId", departmentId)
            payload.put("customerHappiness", parseResponse(buildRequestUrl(
                ZDeskAPIHandler.getUrl(768), orgId, happyParams)))

            val featureParams = HashMap<String, String>()
            if (departmentId != null) featureParams.put("departmentId", departmentId)
            payload.put("featurePermissions", parseResponse(buildRequestUrl(ZDeskAPIHandler.buildUrl(663,
                ApiRequest(module = "tickets")), orgId, featureParams)) { responseObj ->
                responseObj.optJSONArray("data") ?: JSONArray()
            })

            // The args bundle tells the mapper which org, module and department the stored rows
            // belong to.
            NotificationSettingsMapper(args).applyItem(payload.toString(), mContentResolver)
        } catch (error: Exception) {
        }
    }

    /**
     * The role permissions are applied first, and only then are the contact-account mapping rows
     * deleted. That forces loadPermissionsWithFallback to fetch the mapping again through
     * syncContactMultiMapping.
     */
    private fun syncPortalConfig(portalId: String) {
        try {
            val params = Bundle()
            params.putString("orgId", portalId)
            val apiResponse = ApiHttpClient.getWithOrgId(ZDeskAPIHandler.getUrl(660), portalId)
			
            val configParser = RolePermissionsMapper(params)
            configParser.applyItem(apiResponse, mContentResolver)
			
            deleteContactAccountMappings(portalId)
        } catch (ex: Exception) {

        }
    }

    /**
     * Fetches the department's security settings and stores them through EmailRecipientsMapper.
     * With a null departmentId the query has no department filter.
     */
    private fun syncSecuritySettings(orgId: String, departmentId: String?) {
        val config = Bundle()
        config.putString("orgId", orgId)
        config.putString("module", "security")
        if (departmentId != null) config.putString("departmentid", departmentId)

        val queryParams = HashMap<String, String>()
        if (departmentId != null) queryParams.put("departmentId", departmentId)
        val endpoint = ZDeskAPIHandler.getUrlWithParams(278, queryParams)
        try {
            val result = ApiHttpClient.getWithOrgId(endpoint, orgId)
            EmailRecipientsMapper(config).applyStoredJson(result, mContentResolver)
        } catch (e: Exception) {

        }
    }

    /**
     * Despite its name, this performs the request and returns the response body; any failure
     * yields null, which parseResponse turns into statuscode 500.
     */
    private fun buildRequestUrl(url: String, orgId: String, query: HashMap<String, String>?): String? {
        return try {
            if (query != null) {
                ApiHttpClient.getWithQuery(url, orgId, query)
            } else {
                ApiHttpClient.getWithOrgId(url, orgId)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Requests only the ContactAccountMultiMapping feature for the contacts module and stores it
     * with the tickets module tag.
     */
    private fun syncContactMultiMapping(portalId: String) {
        try {
            val parserOptions = Bundle()
            parserOptions.putString("orgId", portalId)
            parserOptions.putString("module", "tickets")
            val queryParams = HashMap<String, String>()
            queryParams.put("feature", "ContactAccountMultiMapping")
            val request = ApiRequest(module = "contacts")
            val apiUrl = ZDeskAPIHandler.buildUrl(663, request)
            val httpResult = ApiHttpClient.getWithQuery(apiUrl, portalId, queryParams)
            PermissionsParser(parserOptions).applyStoredJson(httpResult, mContentResolver)
        } catch (exc: Exception) {

        }
    }

    /**
     * When the filter carries tag ids, they are used as department ids and matched with one
     * placeholder each; otherwise the single department id is the filter's createdTime.
     */
    private fun queryDepartmentCursor(filter: TicketData): Cursor? {
        val filtered = filter.getTagIds()
        if (filtered != null && filtered.size > 0) {
            val placeholder = buildPlaceholders(filtered.size)
            val whereClause = "DEPARTMENTID IN $placeholder"
            return mContentResolver.query(
                DeptLevelPreferencesColumns.CONTENT_URI, null, whereClause, filtered.map { deptId -> deptId as String }.toTypedArray(), null)
        }
        return mContentResolver.query(DeptLevelPreferencesColumns.CONTENT_URI, null, "DEPARTMENTID = ? ",
            arrayOf(filter.getCreatedTime().toString()), null)
    }

    /**
     * Reads from the local store first; only when nothing matched does it sync every requested
     * department and read again. A failed sync returns whatever map was filled, which may be
     * empty.
     */
    private fun loadPreferencesMap(filter: TicketData): MutableMap<String, DepartmentPreferences> {
        val preferences = HashMap<String, DepartmentPreferences>()
        fillPreferences(preferences, filter)
        return if (preferences.size == 0) {
            try {
                syncDepartments(filter)
                fillPreferences(preferences, filter)
                preferences
            } catch (e: Exception) {
                preferences
            }
        } else preferences
    }

    /**
     * For example, count 3 gives "( " plus " ? , ? , ? ," and the last comma becomes ')',
     * producing "(  ? , ? , ? )".
     */
    private fun buildPlaceholders(count: Int): String {
        val builder = StringBuilder("( ")
        for (i in 0..count - 1) builder.append(" ? ,")
        builder.setCharAt(builder.length - 1, ')')
        return builder.toString()
    }

    /**
     * Returns null when the query yields no cursor or no rows. Otherwise it returns one
     * AccessContext built from every permission row stored for the org.
     */
    private fun loadPermissions(filter: TicketData): AccessContext? {
        val cursor = mContentResolver.query(
            MyPermissionColumns.CONTENT_URI, null, "PORTALID = ? ",
            arrayOf(filter.getOrgId().toString()), null)
        val permissions = if (cursor != null && cursor.count > 0) {
            val ctx = AccessContext(filter.getOrgId()!!)
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex("PERMISSION_NAME"))
                val value = cursor.getString(cursor.getColumnIndex("PERMISSION_VALUE"))
                // rolePermissionType is kept as text; every other known name is parsed as an
                // integer.
                when (name) {
                    "tickets" -> ctx.setTicketsPermission(Integer.parseInt(value))
                    "comments" -> ctx.setCommentsPermission(Integer.parseInt(value))
                    "tasks" -> ctx.setTasksPermission(Integer.parseInt(value))
                    "timeEntry" -> ctx.setTimeEntryPermission(Integer.parseInt(value))
                    "kbCategory" -> ctx.setKbCategoryPermission(Integer.parseInt(value))
                    "rolePermissionType" -> ctx.setRolePermissionType(value)
                    "events" -> ctx.setEventsPermission(Integer.parseInt(value))
                    "contacts" -> ctx.setContactsPermission(Integer.parseInt(value))
                    "accounts" -> ctx.setAccountsPermission(Integer.parseInt(value))
                    "products" -> ctx.setProductsPermission(Integer.parseInt(value))
                    "agents" -> ctx.setAgentsPermission(Integer.parseInt(value))
                    "ContactAccountMultiMapping" -> ctx.setContactAccountMappingPermission(Integer.parseInt(value))
                    "calls" -> ctx.setCallsPermission(Integer.parseInt(value))
                    "im" -> ctx.setImPermission(Integer.parseInt(value))
                    else -> if (name!!.startsWith("cm_")) {
                        ctx.getCustomPermissions().put(name, Integer.parseInt(value))
                    }
                }
            }
            ctx
        } else null
        cursor?.close()
        return permissions
    }

    /**
     * Rows are grouped by DEPARTMENTID, and each department gets one DepartmentPreferences that
     * collects all of its rows. Entries already in the map are reused, so a second pass updates
     * them instead of adding duplicates.
     */
    private fun fillPreferences(out: MutableMap<String, DepartmentPreferences>, filter: TicketData) {
        val data = queryDepartmentCursor(filter)
        if (data != null && data.count > 0) {
            while (data.moveToNext()) {
                val depId = data.getString(
                    data.getColumnIndex("DEPARTMENTID")
                )
                val preferences = out.get(depId) ?: DepartmentPreferences(0)
                val pref = data.getString(data.getColumnIndex("PREFERENCE_NAME"))
                // Only the exact string "1" counts as enabled; "0", "true", or null all give
                // false.
                val flag = data.getString(
                    data.getColumnIndex("PREFERENCE_VALUE")
                ) == "1"

                when (pref) {
                    "isHighlightExternalRecipientEnabled" -> preferences.setHighlightExternalRecipientEnabled(flag)
                    "isPrivateThreadEnabled" -> preferences.setPrivateThreadEnabled(flag)
                    "isAutoCcEnabled" -> preferences.setAutoCcEnabled(flag)
                    "isExternalRecipientAlertEnabled" -> preferences.setExternalRecipientAlertEnabled(flag)
                    "isClosureNotificationEnabled" -> preferences.setClosureNotificationEnabled(flag)
                    "isCustomerHappinessEnabled" -> preferences.setCustomerHappinessEnabled(flag)
                    "isTicketIdInForwardVisible" -> preferences.setTicketIdInForwardVisible(flag)
                    "isSendAsEmailEnabled" -> preferences.setSendAsEmailEnabled(flag)
                    "isParentChildTicketingEnabled" -> preferences.setParentChildTicketingEnabled(flag)
                    "isTicketIdInReplyVisible" -> preferences.setTicketIdInReplyVisible(flag)
                    "isScheduleReplyEnabled" -> preferences.setScheduleReplyEnabled(flag)
                }

                // The entry is stored even when the preference name matches no case, so a
                // department with only unknown rows still shows up with defaults.
                out[data.getString(data.getColumnIndex("DEPARTMENTID"))] = preferences
            }
        }
        data?.close()
    }

    /**
     * For each tag id, the filter's createdTime is overwritten with that id before syncing, so the
     * caller's filter is changed and ends up holding the last id.
     */
    private fun syncDepartments(filter: TicketData) {
        val depIds = filter.getTagIds()
        if (depIds != null && depIds.isNotEmpty()) {
            for (id in depIds) {
                filter.setCreatedTime(id.toString().toLong())
                syncDepartment(filter)
            }
        } else syncDepartment(filter)
    }

    /**
     * Permissions are read from the local store, with up to two syncs. With no rows, it syncs the
     * portal config and reloads, and if ticketsPermission is then -1 it also syncs the contact
     * mapping before a final reload. With rows whose ticketsPermission is -1, only the mapping is
     * synced and reloaded.
     */
    fun loadPermissionsWithFallback(filter: TicketData): AccessContext? {
        val result = loadPermissions(filter)
        if (result == null) {
            try {
                syncPortalConfig(filter.getOrgId().toString())
                val synced = loadPermissions(filter)
                if (synced != null && synced.getTicketsPermission() == -1) {
                    syncContactMultiMapping(filter.getOrgId().toString())
                }
                // This third read is returned even when it is still null.
                return loadPermissions(filter)
            } catch (e: Exception) {
            }
        }
        // This is also reached when the sync branch above threw, but then result is null and it is
        // returned as null.
        if (result != null && result.getTicketsPermission() == -1) {
            syncContactMultiMapping(filter.getOrgId().toString())
            return loadPermissions(filter)
        }
        return result
    }

    /**
     * Normalises a response body into a wrapper. For example, null gives {"statuscode":500},
     * unparsable text also gives 500, and "{\"a\":1}" with the default transform gives
     * {"statuscode":200,"data":{"a":1}}.
     */
    private fun parseResponse(data: String?, transform: (JSONObject) -> Any? = { it }): JSONObject {
        return try {
            if (data == null) {
                JSONObject().apply { put("statuscode", 500) }
            } else {
                val body = JSONObject(data)
                val json = JSONObject()
                json.put("statuscode", 200)
                json.put("data", transform(body))
                json
            }
        } catch (ignored: Exception) {
            JSONObject().apply { put("statuscode", 500) }
        }
    }

    /**
     * With sync set, the departments are refreshed before reading; without it, a sync still
     * happens if nothing is stored locally.
     */
    fun getPreferences(filter: TicketData, sync: Boolean): MutableMap<String, DepartmentPreferences> {
        if (sync) syncDepartments(filter)
        return loadPreferencesMap(filter)
    }

    /**
     * With sync set, the portal config is refreshed first, so the fallback inside
     * loadPermissionsWithFallback usually finds rows already.
     */
    fun getPermissions(filter: TicketData, sync: Boolean): AccessContext? {
        if (sync) syncPortalConfig(filter.getOrgId().toString())
        return loadPermissionsWithFallback(filter)
    }

    /**
     * Departments are synced one after another; a failure for one is swallowed and does not stop
     * the rest.
     */
    fun syncSecuritySettingsForDepartments(portalId: String, departmentIds: Collection<String>) {
        for (departmentId in departmentIds) syncSecuritySettings(portalId, departmentId)
    }
}
