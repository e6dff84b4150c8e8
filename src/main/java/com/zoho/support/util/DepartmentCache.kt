/*
 * Keeps an in-memory store of time tracking and department-level preferences for each portal and
 * department, filled from the department and time entry repositories. The fetch methods build a
 * TicketData filter and pass it to fetchByFilter. In that filter, orgId is the portal, tagIds
 * holds a batch of department ids, and createdTime holds a single department id. fetchByFilter
 * checks the cache skeleton, then runs the time loader for flag bit 1 and the department loader
 * for bit 2. The loaders write into Preferences entries created by initCache or ensureEntry, and
 * they report progress and the requested entry through the callback. The cache and the loaded flag
 * are shared by all entry points, including those run on the pool.
 */
package com.zoho.support.util

import android.text.TextUtils
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.callbacks2.CallbackRegistry
import app.callbacks2.ProgressCallback
import department.DepartmentPreferences
import app.provider.AppProviders
import app.provider.TaskExecutor
import app.prefs.SessionPrefs
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.BaseModel
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference

object DepartmentCache {
    /**
     * Sum of department entries across all portals. It is set only by fetchAll when a callback is
     * given, and it serves as the progress total.
     */
    var downloadedCount: Int = 0
        private set
    /**
     * Portal id to department id to Preferences. Entries start as blank placeholders and the
     * loaders fill them in place.
     */
    private val cache = HashMap<String, HashMap<String, Preferences>>()
    /**
     * True once initCache has run. clearCache, setLoaded(false), validateCache and the refresh
     * paths clear it so that the next validateCache rebuilds the skeleton.
     */
    private var loaded = false


    @JvmStatic
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    @JvmStatic
    fun loadDepartments(fromServer: Boolean, ticket: TicketData?, callback: AbstractProgressCallback?) {
        // A null ticket does nothing, so the callback gets neither progress nor a result.
        if (ticket != null) {
            val map: Map<String, DepartmentPreferences> =
                AppProviders.departmentRepository().getPreferences(ticket, fromServer)
            val s: String = ticket.orgId.toString()
            var counter = 0L
            val total = map.size.toLong()
            // Runs for each requested id and posts progress for every id, even those with no
            // preference. With 3 ids and 2 preferences, the reports are 0, 1 and 2 against a total
            // of 2.
            val function: (String) -> Unit = {
                val departmentPreference = map[it]

                ensureEntry(s, it)
                if (departmentPreference != null) cache[s]!![it]?.deptLevelConfigPref = departmentPreference

                CallbackRegistry.postProgress(callback, total, counter++)
            }
            // A batch request lists department ids in tagIds; otherwise createdTime carries the
            // single department id.
            if (!ticket.tagIds.isNullOrEmpty()) {
                ticket.tagIds?.forEach { function(it as String) }
            } else
                function(ticket.createdTime.toString())
            // Runs on the main thread after the cache is updated and hands back the entry for the
            // requested department. A missing entry is reported as UNKNOWN_ERROR.
            if (callback != null && map.isNotEmpty()) TaskExecutor.post { notifyCached(ticket, s, callback) }
            // With no preferences returned, the callback is sent a null result here instead of the
            // notify above.
            if (map.isEmpty())
                CallbackRegistry.postResult(callback, null)
        }
    }

    /**
     * Adds the portal map and a blank Preferences when they are absent, and never replaces an
     * existing entry. This keeps fields already set by the other loader.
     */
    private fun ensureEntry(
        s: String,
        departmentId: String
    ) {
        if (cache[s] == null)
            cache[s] = HashMap()
        if (cache[s]!![departmentId] == null) {
            cache[s]!!.put(departmentId, Preferences(null, null))
        }
    }

    /**
     * Delivers the whole Preferences entry for the department in createdTime, not only its
     * department part. A createdTime of 0 gives a null result with no lookup.
     */
    private fun notifyCached(
        ticket: TicketData,
        s: String,
        callback: AbstractProgressCallback
    ) {
        if (ticket.createdTime != 0L) {
            if (cache[s] != null && cache[s]?.get(ticket.createdTime.toString()) != null) {
                callback.onResult(
                    cache[s]?.get(
                        ticket.createdTime.toString()
                    )
                )
            } else
                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        } else
            callback.onResult(null)
    }

    /**
     * For each portal id from AppUtils, installs a new map of blank entries, one per department
     * id. This drops anything already loaded for that portal. Portals not returned keep their
     * maps, and loaded becomes true even when no ids come back.
     */
    @Synchronized
    @JvmStatic
    fun initCache() {
        val portalIds: List<String>? =
            AppUtils.getPortalIds()

        if (portalIds != null) {
            for (portalId in portalIds) {
                cache[portalId] = HashMap()
                val departmentIds: List<String> = AppUtils.getDepartmentIds(portalId)
                for (departmentId in departmentIds) {
                    cache[portalId]!!.put(
                        departmentId,
                        Preferences(null, null)
                    )
                }
            }
        }
        loaded = true
    }

    /**
     * Synchronous fetch of every cached portal with no callback, so loader exceptions propagate to
     * the caller.
     */
    @JvmStatic
    fun fetch(flags: Int, fromServer: Boolean) {
        fetchAll(flags, fromServer, null)
    }

    @JvmStatic
    fun fetchAll(flags: Int, fromServer: Boolean, callback: AbstractProgressCallback?) {
        // One filter object serves all portals; orgId and tagIds are reset on each pass.
        val filter = TicketData(0)
        filter.flags = flags
        // Makes sure the skeleton exists before its keys are used as the list of portals and
        // departments.
        validateCache(null, null)
        for (entry in cache.entries) {
            filter.orgId = entry.key.toLong()
            filter.tagIds = ArrayList<String>()
            for (ticketEntry in entry.value.entries) {
                filter.tagIds.add(ticketEntry.key)
            }
            if (callback != null) {
                // Declared inside the loop, so it counts reports for the current portal only,
                // while the total covers all portals.
                var done = 0L
                // Sums the size of every portal. With portals of 3 and 2 departments, it is 5.
                downloadedCount = 0
                for (o in cache.values) {
                    downloadedCount += o.size
                }
                // Progress is reported against the overall department count, and results pass
                // straight through to the caller.
                fetchByFilter(filter, fromServer, object : AbstractProgressCallback() {
                    override fun onResult(result: Any?) {
                        callback.onResult(result)
                    }

                    override fun onProgress(total: Long, progress: Long) {
                        callback.onProgress(downloadedCount.toLong(), ++done)
                    }
                })
            } else {
                fetchByFilter(filter, fromServer)
            }
        }
        // Runs after every portal is attempted; an exception from any portal skips it.
        saveDownloadFlags(flags)
    }

    /**
     * With flags 3, both loaders run in turn and each delivers its own result to the same
     * callback. Exceptions go to the callback as UNKNOWN_ERROR when one is given; otherwise they
     * are rethrown.
     */
    @JvmStatic
    @JvmOverloads
    fun fetchByFilter(
        filter: TicketData,
        fromServer: Boolean,
        callback: AbstractProgressCallback? = null
    ) {
        try {
            validateCache(null, null)

            // flag 1: time tracking preferences, flag 2: department preferences
            if (filter.flags.hasFlag(1))
                loadTimePreferences(fromServer, filter, callback)
            if (filter.flags.hasFlag(2))
                loadDepartments(fromServer, filter, callback)
        } catch (ex: Exception) {
            if (callback == null) {
                throw ex
            } else
                CallbackRegistry.postError(callback, ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * Same flow as loadDepartments but for the time entry repository. Ids without a preference get
     * no entry and no progress report, and only a null map (not an empty one) yields a null
     * result.
     */
    private fun loadTimePreferences(
        fromServer: Boolean,
        ticket: TicketData?,
        callback: AbstractProgressCallback?
    ) {
        if (ticket != null) {
            val map: HashMap<String, TimeTrackingPreference>? =
                AppProviders.timeEntryRepository().getTimeTrackingPreferences(toBaseFilter(ticket), fromServer)
            if (map != null) {
                val s: String = ticket.orgId.toString()
                var counter = 0L
                val total = map.size.toLong()
                val function: (String) -> Unit = {
                    val preference = map[it]
                    if (preference != null) {
                        ensureEntry(s, it)
                        cache[s]!![it]?.timeTrackingPreference = preference
                        CallbackRegistry.postProgress(callback, total, counter++)
                    }
                }
                if (ticket.tagIds != null && ticket.tagIds.isNotEmpty()) {
                    ticket.tagIds?.forEach { function(it as String) }
                } else
                    function(ticket.createdTime.toString())
                // Handed on on the main thread, as the other results (callers start services and update the screen).
                if (callback != null) TaskExecutor.post {
                    notifyTimePreference(
                        ticket,
                        s,
                        callback
                    )
                }
            }
            if (map == null)
                CallbackRegistry.postResult(callback, null)
        }
    }

    /**
     * Same delivery as notifyCached: the whole Preferences entry for the department in
     * createdTime.
     */
    private fun notifyTimePreference(
        ticket: TicketData,
        s: String,
        callback: AbstractProgressCallback
    ) {
        if (ticket.createdTime != 0L) {
            if (cache[s] != null && cache[s]?.get(ticket.createdTime.toString()) != null) {
                callback.onResult(
                    cache[s]?.get(
                        ticket.createdTime.toString()
                    )
                )
            } else
                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        } else
            callback.onResult(null)
    }


    /** The same request in the form the time entry repository takes (the department id rides in createdTime). */
    private fun toBaseFilter(ticket: TicketData): BaseFilter<BaseModel> = BaseFilter<BaseModel>(0L).apply {
        orgId = ticket.orgId
        departmentId = ticket.createdTime
        @Suppress("UNCHECKED_CAST")
        ids = ticket.tagIds as List<String>?
        flags = ticket.flags
    }

    @JvmStatic
    fun clearCache() {
        cache.clear()
        OrgPermissionCache.orgCache.clear()
        loaded = false
        OrgPermissionCache.loaded = false
    }


    @JvmStatic
    fun refresh(flags: Int) {
        fetch(flags, true)
    }

    /**
     * Records which kinds of preference were downloaded, one app boolean per flag bit; flags 3
     * sets both.
     */
    private fun saveDownloadFlags(flags: Int) {
        if (flags.hasFlag(1)) {
            AppUtils.setAppBoolean("IsTrackingPreferencesDownloaded", true)
        }

        if (flags.hasFlag(2)) {
            AppUtils.setAppBoolean("isDeptLevelPreferenceDownloaded", true)
        }
    }

    /**
     * False when the portal or department is missing; otherwise the result is whatever hasFlag
     * says for the entry's preferenceMask.
     */
    private fun hasFlags(flags: Int, portalId: String, departmentId: String): Boolean {
        if (cache[portalId] != null && cache[portalId]!![departmentId] != null) {
            if (cache[portalId]!![departmentId]!!.preferenceMask.hasFlag(flags)) {
                return true
            }
        }
        return false
    }

    /**
     * Marks the cache unloaded when it is empty, when the portal has no map, or when the portal
     * lacks the department, and then rebuilds through initCache. With both ids null, only
     * emptiness and the loaded flag matter.
     */
    private fun validateCache(portalId: String?, departmentId: String?) {
        if (cache.isEmpty() || (portalId != null && cache[portalId] == null)) {
            loaded = false
        } else if (departmentId != null) {
            if (cache[portalId!!]!!.get(departmentId) == null) {
                loaded = false
            }
        }
        if (!loaded) {
            initCache()
        }
    }

    @JvmStatic
    fun refreshForCurrentUser(flags: Int) {
        val portalId: String = SessionPrefs.getCurrentPortalId() ?: ""
        val departmentId: String = SessionPrefs.getRequestDepartmentId() ?: ""
        // Nothing happens unless the session has both a portal id and a department id.
        if (TextUtils.isEmpty(portalId) || TextUtils.isEmpty(departmentId)) {
            return
        }
        // hasFlags is false whenever the cache is empty, so in effect this schedules only when the
        // cache holds no portals.
        if (!hasFlags(flags, portalId, departmentId) && cache.size == 0) {
            TaskExecutor.executeOnPool(Runnable { refreshInBackground(flags, portalId, departmentId) })
        }
    }

    /**
     * Forces a skeleton rebuild and loads all portals from local storage. It goes to the server
     * only when the session department still lacks the flags and its id is not a zero id. Errors
     * are only printed.
     */
    private fun refreshInBackground(flags: Int, portalId: String, departmentId: String) {
        try {
            loaded = false
            fetch(flags, false)
            if (!hasFlags(flags, portalId, departmentId) &&
                !SessionPrefs.isZeroIdString(departmentId)) {
                refresh(flags)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Get Departments of a given portal id asynchronously.
     *
     * @param mPortalId Portal id
     * @param mDeptId   Department id which department you required with in given portal id
     * @param callback  AbstractProgressCallback to communicate with user
     */
    @JvmStatic
    fun getDepartmentAsync(
        mPortalId: String,
        mDeptId: String,
        callback: AbstractProgressCallback
    ) {
        // Asks for flag 2 and hands the caller only deptLevelConfigPref. A cached hit calls back
        // at once on the calling thread.
        getDepartmentWithFlags(
            2,
            mPortalId,
            mDeptId,
            object : AbstractProgressCallback() {
                override fun onResult(result: Any?) {
                    callback.onResult((result as Preferences?)?.deptLevelConfigPref)
                }

                override fun onError(error: ErrorResult) {
                    callback.onError(error)
                }
            })
    }

    /**
     * Fetch Time Tracking and Department configuration details for number of portals available in
     * current application.
     *
     * @param callback AbstractProgressCallback for handling output.
     */
    @JvmStatic
    fun fetchAllAsync(
        flags: Int,
        callback: AbstractProgressCallback?
    ) {
        // The caller may receive results forwarded by fetchAll before the final null result.
        TaskExecutor.executeOnPool { fetchAllSync(flags, callback) }
    }

    /**
     * Fetch Time Tracking and Department configuration details for the given org and department
     *
     * @param orgId        org Id
     * @param departmentId department Id relevant to given org Id
     * @param callback     AbstractProgressCallback for handling output.
     */
    @JvmStatic
    fun fetchDepartmentAsync(
        flags: Int,
        orgId: String,
        departmentId: String,
        callback: AbstractProgressCallback?
    ) {
        // With an empty org or department id, nothing is scheduled and the callback is never
        // called.
        if (!AttachmentUtils.areNullSafeEqual(departmentId, "") && !AttachmentUtils.areNullSafeEqual(
                orgId,
                ""
            )
        ) {
            TaskExecutor.executeOnPool { fetchDepartment(orgId, departmentId, flags, callback) }
        }
    }

    @JvmStatic
    fun fetchOrgsAsync(
        flags: Int,
        orgIds: List<String>,
        callback: AbstractProgressCallback?
    ) {
        TaskExecutor.executeOnPool { fetchOrgs(orgIds, callback, flags) }
    }

    private fun fetchOrgs(
        portalIds: List<String>,
        callback: AbstractProgressCallback?,
        flags: Int
    ) {
        try {
            validateCache(null, null)

            var totalCount = 0L
            for (portalId in portalIds) {
                // A portal absent from the cache adds 0, so a portal of 4 departments plus an
                // unknown portal gives a total of 4.
                totalCount += cache[portalId]?.size?.toLong() ?: 0
            }

            var done = 0L
            for (portalId in portalIds) {
                val departmentIds: Set<String>? = cache[portalId]?.keys
                if (departmentIds != null) {
                    val filter: TicketData
                    filter = TicketData(0)
                    filter.orgId = portalId.toLong()
                    filter.tagIds = departmentIds.toList()
                    filter.flags = flags

                    // Only progress is forwarded; per-portal results are not passed on, and the
                    // caller gets a single null result at the end.
                    fetchByFilter(filter, true, object : AbstractProgressCallback() {
                        // With both flag bits set, each department can be reported by each loader,
                        // so done can pass totalCount.
                        override fun onProgress(total: Long, progress: Long) {
                            // Counts each progress report.
                            done++
                            callback?.onProgress(totalCount, done)
                        }
                    })
                }
            }
            saveDownloadFlags(flags)
            CallbackRegistry.postResult(callback, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // A portal id that fails toLong also ends here as UNKNOWN_ERROR.
            CallbackRegistry.postError(callback, ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

    private fun fetchDepartment(
        portalId: String,
        departmentId: String,
        flags: Int,
        callback: AbstractProgressCallback?
    ) {
        // Rebuilds the skeleton first if this portal or department is missing, then loads just
        // that department from the server.
        validateCache(portalId, departmentId)
        val filter = TicketData(0)
        filter.orgId = portalId.toLong()
        filter.createdTime = departmentId.toLong()
        filter.flags = flags
        fetchByFilter(filter, true, callback)
        // Saved even when a loader failed, since fetchByFilter hands exceptions to the callback
        // instead of throwing when one is given.
        saveDownloadFlags(flags)
    }

    private fun fetchAllSync(flags: Int, callback: AbstractProgressCallback?) {
        try {
            // Sends a final null result after fetchAll, or UNKNOWN_ERROR if it threw.
            fetchAll(flags, true, callback)
            CallbackRegistry.postResult(callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
            CallbackRegistry.postError(callback, ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * Get cached department preferences of given org Id and department Id.
     *
     * @param orgId        Org Id to filter
     * @param departmentId Department Id to filter
     * @return DepartmentPreferences of given org Id and department Id, or null when not cached
     */
    @JvmStatic
    fun getDepartment(orgId: String, departmentId: String): DepartmentPreferences? {
        // Reads only what is cached and never triggers a load.
        return if (cache[orgId] != null && cache[orgId]?.get(departmentId) != null) {
            cache[orgId]!![departmentId]!!.deptLevelConfigPref
        } else null
    }


    /**
     * Get cached preferences of given org Id and department Id, loading them when the given flags
     * are not yet present.
     */
    @JvmStatic
    fun getDepartmentWithFlags(
        flags: Int,
        orgId: String,
        departmentId: String,
        callback: AbstractProgressCallback
    ) {
        val deptPref = if (cache[orgId] != null) cache[orgId]!![departmentId] else null
        // Served from cache only when every requested bit is in preferenceMask. For example, a
        // mask of 1 asked for flags 3 gives 1 and 3 = 1, which is not 3, so it loads.
        if (deptPref != null && (deptPref.preferenceMask and flags) == flags) {
            callback.onResult(deptPref)
        } else {
            // Empty ids mean no load and no callback.
            if (!AttachmentUtils.areNullSafeEqual(departmentId, "") && !AttachmentUtils.areNullSafeEqual(orgId, "")) {
                TaskExecutor.executeOnPool { fetchDepartmentFromServer(orgId, departmentId, flags, callback) }
            }
        }
    }

    // Tries the local source first and falls back to the server when the flags are missing or it fails.
    private fun fetchDepartmentFromServer(
        portalId: String,
        departmentId: String,
        flags: Int,
        callback: AbstractProgressCallback
    ) {
        // A missing entry clears loaded, so the validateCache inside fetchByFilter rebuilds the
        // skeleton before the local read.
        if (cache[portalId] != null && cache[portalId]!![departmentId] != null) {
        } else {
            loaded = false
        }
        val filter = TicketData(0)
        filter.orgId = portalId.toLong()
        filter.createdTime = departmentId.toLong()
        filter.flags = flags
        fetchByFilter(
            filter,
            false,
            object : AbstractProgressCallback() {
                override fun onResult(result: Any?) {
                    val prefs = (result as Preferences?)
                    // A local result lacking any requested bit is fetched again from the server
                    // with the caller's callback. A null result is passed on as is.
                    if (prefs != null && (prefs.preferenceMask and flags) != flags) {
                        TaskExecutor.executeOnPool { fetchByFilter(filter, true, callback) }
                        return
                    }
                    callback.onResult(prefs)
                }

                // Any local error also falls back to a server fetch with the caller's callback, so
                // the caller sees only the server outcome.
                override fun onError(error: ErrorResult) {
                    TaskExecutor.executeOnPool { fetchByFilter(filter, true, callback) }
                }
            }
        )
    }

    @JvmStatic
    fun getCache(): HashMap<String, HashMap<String, Preferences>> {
        return cache
    }

    /**
     * Fetch time preference relevant to given portal id and department id asynchronously.
     *
     * @param mPortalId Portal id
     * @param mDeptId   Department id
     * @param callback  AbstractProgressCallback to communicate with user
     */
    @JvmStatic
    fun getTimePreference(
        mPortalId: String,
        mDeptId: String,
        callback: AbstractProgressCallback
    ) {
        // Same as getDepartmentAsync but for flag 1, handing back only timeTrackingPreference.
        getDepartmentWithFlags(
            1,
            mPortalId,
            mDeptId,
            object : AbstractProgressCallback() {
                override fun onResult(result: Any?) {
                    callback.onResult((result as Preferences?)?.timeTrackingPreference)
                }

                override fun onError(error: ErrorResult) {
                    callback.onError(error)
                }
            }
        )
    }
}
