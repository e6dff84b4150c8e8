/*
 * Keeps a process-wide map from org id strings to OrgLevelPreferences and fills it on the
 * TaskExecutor pool from AppProviders.getChartService().getPermissions. ensureCacheLoaded seeds
 * empty placeholders for every portal id, and fetchAndCache is the only place that writes
 * profilePermissions. Read paths such as getOrgPermissions answer from the map when an entry
 * already has permission bit 1 set; otherwise they fetch first and deliver later through
 * TaskExecutor.post. The loaded flag and the map are shared by all these paths, and clearing
 * loaded is how a later ensureCacheLoaded is made to seed again.
 */
package com.zoho.support.util

import android.text.TextUtils

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.callbacks2.CallbackRegistry
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider.TaskExecutor

import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.contentsecurity.util.DepartmentConfigCache

import permissions.AccessContext

object OrgPermissionCache {

/**
 * Keys come from portal ids and from ticket.orgId.toString(). A value may be a placeholder whose
 * profilePermissions is still null.
 */
internal val orgCache = HashMap<String, OrgLevelPreferences>()

/**
 * This is true once portal ids have been seeded. Code that finds an org missing sets it to false
 * so the next ensureCacheLoaded seeds again.
 */
internal var loaded = false

@JvmStatic
fun refreshOrgPermissions() {
    preloadCurrentOrg()
    // preloadCurrentOrg only schedules pool work, so the department refresh starts without waiting
    // for permissions.
    DepartmentCache.refreshForCurrentUser(3)
}

@JvmStatic
fun preloadCurrentOrg() {
    val currentOrgId = SessionPrefs.getCurrentPortalId()
    if (TextUtils.isEmpty(currentOrgId)) return
    // Nothing is fetched when the current org already has profile permissions.
    if (orgCache[currentOrgId]?.let { it.permissionBits.hasFlag(1) } == true) return
    // Any entry at all, even a placeholder for another org, stops the preload. The preload
    // therefore only runs into an empty map.
    if (orgCache.size != 0) return
    TaskExecutor.executeOnPool {
        try {
            // Clearing loaded makes the ensureCacheLoaded inside fetchAllOrgs seed portal ids
            // again.
            loaded = false
            // Cached values are tried first, and the server is asked only when the current org
            // still has no profile permissions.
            fetchAllOrgs(false)
            if (orgCache[currentOrgId]?.profilePermissions == null) {
                fetchAllOrgs(true)
            }
        } catch (e: Exception) {
            // Failures are only printed, so the preload leaves whatever entries were written
            // before the exception.
            e.printStackTrace()
        }
    }
}

private fun ensureCacheLoaded(forOrgId: String? = null) {
    // Re-adding gives every listed portal id that has no entry an empty placeholder, and
    // permissions already cached for the other ids are kept.
    if (orgCache.isEmpty() || (forOrgId != null && orgCache[forOrgId] == null)) {
        // An empty map, or a requested org with no entry, forces seeding again even after an
        // earlier load.
        loaded = false
    }
    if (!loaded) {
        // If getPortalIds returns null, nothing is seeded, but loaded still becomes true.
        ViewUtils.getPortalIds()?.forEach {
            orgCache.getOrPut(it) { OrgLevelPreferences(null) }
        }
        loaded = true
    }
}

@JvmStatic
fun refreshAllInBackground() {
    // Forces a server fetch for every cached org on the pool. Exceptions are only printed, by
    // refreshAllOrgs.
    TaskExecutor.executeOnPool { refreshAllOrgs() }
}

/** The same as [requestOrgPermissions] (the org's profile permissions and preferences, to [callback]). */
@JvmStatic
fun fetch(orgId: String, callback: AbstractProgressCallback?) = requestOrgPermissions(orgId, callback)

/**
 * Same as requestOrgPermissions.
 */
@JvmStatic
fun fetchPermissions(orgId: String, callback: AbstractProgressCallback?) = requestOrgPermissions(orgId, callback)

/**
 * Same as requestOrgPermissions.
 */
@JvmStatic
fun fetchPreferences(orgId: String, callback: AbstractProgressCallback?) = requestOrgPermissions(orgId, callback)

@JvmStatic
fun requestOrgPermissions(orgId: String, callback: AbstractProgressCallback?) {
    // An empty id is ignored without a callback. Any other id must parse as Long in
    // loadOrgPermissions.
    if (ToastHelper.areNullSafeEqual(orgId, "")) return
    TaskExecutor.executeOnPool { loadOrgPermissions(orgId, callback) }
}

@JvmStatic
fun getProfilePermissions(orgId: String): AccessContext? {
    // Reads the map only and never fetches. It returns null for an unknown org and for a
    // placeholder.
    return orgCache[orgId]?.profilePermissions
}

/** [getOrgPermissions] for a typed callback: the org's entry (profile permissions) or the error. */
@JvmStatic
fun getOrgSettings(orgId: String?, callback: app.callbacks2.ResultCallback<OrgLevelPreferences>) {
    getOrgPermissions(orgId, object : AbstractProgressCallback() {
        // A result that is not an OrgLevelPreferences reaches the typed callback as null.
        override fun onResult(data: Any?) = callback.onResult(data as? OrgLevelPreferences)
        override fun onError(e: ErrorResult) = callback.onError(e)
        override fun onCancel() = callback.onCancel()
    })
}

@JvmStatic
fun getOrgPermissions(orgId: String?, callback: AbstractProgressCallback) {
    // A null org only logs, and the callback is never called.
    if (orgId == null) {
        ViewUtils.writeLog("org null")
        return
    }
    orgCache[orgId]?.let {
        // A cache hit with bit 1 set answers at once on the caller's thread. Every other case is
        // answered later from the pool.
        if (it.permissionBits.hasFlag(1)) {
            callback.onResult(it)
            return
        }
    }
    // An empty id returns without calling the callback.
    if (ToastHelper.areNullSafeEqual(orgId, "")) return
    TaskExecutor.executeOnPool { fetchFromServer(orgId, callback) }
}

private fun loadOrgPermissions(orgId: String, callback: AbstractProgressCallback?) {
    // Seeds this org first, then fetches with preferServer true, and requests the department
    // config after getPermissions has returned.
    ensureCacheLoaded(orgId)
    val ticket = TicketData(0).apply { this.orgId = orgId.toLong() }
    fetchAndCache(true, ticket, callback)
    DepartmentConfigCache.fetchDepartmentConfig(orgId)
}

private fun refreshAllOrgs() {
    try {
        fetchAllOrgs(true)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun fetchFromServer(orgId: String, callback: AbstractProgressCallback) {
    // fetchAndCache does not consult loaded, so clearing it here only affects the next
    // ensureCacheLoaded.
    if (orgCache[orgId] == null) {
        loaded = false
    }
    val ticket = TicketData(0).apply { this.orgId = orgId.toLong() }
    // Fetches again from the server when the result lacks the profile permission bit or fails.
    fetchAndCache(false, ticket, object : AbstractProgressCallback() {
        override fun onResult(data: Any?) {
            handlePermissions(data as OrgLevelPreferences?)
        }

        fun handlePermissions(data: OrgLevelPreferences?) {
            // Null data, from a failed getPermissions, goes straight to the callback. A non-null
            // entry without bit 1, such as one whose result was not an AccessContext, triggers one
            // more fetch with preferServer true.
            if (data != null && (data.permissionBits and 1) == 0) {
                // The retry passes the original callback, not this wrapper, so at most one retry
                // happens and its result goes straight to the caller.
                TaskExecutor.executeOnPool { retryFetch(ticket, callback) }
            } else {
                callback.onResult(data)
            }
        }

        override fun onError(error: ErrorResult) {
            // An error also triggers a single server-preferring retry, whose outcome goes directly
            // to the caller.
            TaskExecutor.executeOnPool { retryFetchOnError(ticket, callback) }
        }

        private fun retryFetch(ticketData: TicketData, target: AbstractProgressCallback) {
            fetchAndCache(true, ticketData, target)
        }

        private fun retryFetchOnError(ticketData: TicketData, target: AbstractProgressCallback) {
            fetchAndCache(true, ticketData, target)
        }
    })
}

@JvmStatic
fun fetchAndCache(preferServer: Boolean, ticketData: TicketData?, callback: AbstractProgressCallback?) {
    // A null ticket returns without calling the callback.
    val ticket = ticketData ?: return
    val permissions = AppProviders.getChartService().getPermissions(ticket, preferServer)
    val getOrgId = ticket.orgId.toString()
    if (permissions != null) {
        // Only a missing id gets a new entry, so an existing entry object is updated in place.
        if (orgCache[getOrgId] == null) {
            orgCache[getOrgId] = OrgLevelPreferences(null)
        }
        // A result that is not an AccessContext stores null, which leaves permissionBits at 0.
        orgCache[getOrgId]?.profilePermissions = permissions as? AccessContext
        // The posted task looks up the entry when it runs, not the value fetched here.
        callback?.let { target -> TaskExecutor.post { deliverCachedPermissions(getOrgId, target) } }
    }
    if (permissions == null) {
        // When getPermissions returns null, the map is left untouched and null is handed to
        // CallbackRegistry.postResult.
        CallbackRegistry.postResult(callback, null)
    }
}

@JvmStatic
@JvmOverloads
fun fetchAllOrgs(forceServer: Boolean, callback: AbstractProgressCallback? = null) {
    // One TicketData is reused for every org. This works because fetchAndCache reads orgId before
    // returning.
    val ticket = TicketData(0)
    ensureCacheLoaded()
    // Each id comes from the map, and fetchAndCache inserts only missing ids, so no key is added
    // during the iteration.
    orgCache.entries.forEach { (orgId, _) ->
        ticket.orgId = orgId.toLong()
        if (callback != null) {
            fetchAndCache(
                forceServer,
                ticket,
                object : AbstractProgressCallback() {
                    override fun onResult(data: Any?) {
                        onPermissions(data as OrgLevelPreferences?)
                    }

                    fun onPermissions(data: OrgLevelPreferences?) {
                        callback.onResult(data)
                    }
                })
            // For every org, the caller gets onResult(null) right after the fetch, in addition to
            // the wrapped result posted by fetchAndCache.
            callback.onResult(null)
        } else {
            fetchAndCache(forceServer, ticket, null)
        }
    }
}

private fun deliverCachedPermissions(orgId: String, callback: AbstractProgressCallback) {
    // A missing entry at delivery time is reported as UNKNOWN_ERROR instead of a result.
    val permissions = orgCache[orgId]
    if (permissions != null) {
        callback.onResult(permissions)
    } else {
        callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
    }
}

@JvmStatic
fun getOrgCache(): HashMap<String, OrgLevelPreferences> = orgCache

@JvmStatic
fun setLoaded(isLoaded: Boolean) {
    // Setting false makes the next ensureCacheLoaded seed portal ids again.
    loaded = isLoaded
}

@JvmStatic
fun migrateContentSecurity() {
    // The stored preference makes the migration run only until it has once completed.
    if (ViewUtils.getBooleanPref("contentSecurityPermissionMigrationDone", false)) return
    if (!ViewUtils.isNetworkConnected()) return
    TaskExecutor.executeOnPool { runContentSecurityMigration() }
}

private fun runContentSecurityMigration() {
    try {
        ensureCacheLoaded()
        val orgIds = orgCache.keys.toList()
        // With no orgs, the method returns before the done flag is written, so a later call tries
        // again.
        if (orgIds.isEmpty()) return
        for (orgId in orgIds) {
            val ticket = TicketData(0).apply { this.orgId = orgId.toLong() }
            fetchAndCache(true, ticket, null)
            DepartmentConfigCache.fetchDepartmentConfig(orgId)
        }
        // The flag is written only after every org is fetched. Any exception skips it, so the
        // whole migration repeats on the next call.
        ViewUtils.setAppBoolean("contentSecurityPermissionMigrationDone", true)
    } catch (_: Exception) {
    }
}
}
