/*
 * Caches time tracking and mail configuration preferences per portal and department in memory, and
 * fills them from repositories chosen by bit flags. checkAndLoadMap seeds the map from AppUtil's
 * portal and department lists before loaders write to it. The loaders then store each department's
 * result and report progress and completion to an optional listener. Getters answer from the map
 * when an entry already covers the flags; otherwise they start runnables on DeskTaskExecutor that
 * call back into loadPreferences. preferencesMap and portalsAndDepartmentsLoaded are shared by
 * caller threads and executor tasks.
 */
package com.zoho.support.util

import android.text.TextUtils
import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.base.Injection
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.BaseModel
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.ProgressDispatcher
import com.zoho.support.base.progress.ProgressListener
import com.zoho.support.base.progress.SimpleProgressListener
import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import kotlin.jvm.internal.Ref

object DeskPreferenceManager {
    /**
     * Portal id to department id to Preferences, with both keys as strings; Preferences(null,
     * null) is the placeholder written before any loader fills an entry.
     */
    internal val preferencesMap = HashMap<String, HashMap<String, Preferences>>()
    /**
     * When false, the next checkAndLoadMap rebuilds the map; runnables clear it to force that.
     */
    var portalsAndDepartmentsLoaded = false
    /**
     * Bit flags that can be combined with or, so 3 asks for both kinds.
     */
    const val TIME_TRACKING_PREFERENCE = 1
    const val MAIL_CONFIGURATION_PREFERENCE = 2

    /**
     * Shared-preference keys set to true once loadPreferences(flags, ...) finishes its portal loop
     * with the matching flag.
     */
    const val IS_TRACKING_PREFERENCES_DOWNLOADED = "IsTrackingPreferencesDownloaded"
    const val IS_MAIL_CONFIGURATION_PREFERENCES_DOWNLOADED = "IsMailConfigurationPreferencesDownloaded"


    /**
     * Replaces each listed portal's inner map with placeholders, which drops that portal's cached
     * preferences. Portals missing from the list keep their entries. A null list leaves the map as
     * it is but still marks it loaded.
     */
    private fun loadMap() {
        val portalIds = AppUtil.getPortalIds()
        portalIds?.forEach { orgId ->
            preferencesMap[orgId] = HashMap()
            val departmentIds = AppUtil.getDepartmentIds(orgId)
            departmentIds.forEach { departmentId ->
                preferencesMap[orgId]!!.put(departmentId, Preferences(null, null))
            }
        }
        portalsAndDepartmentsLoaded=true
    }

    // Rebuilds the portal/department map when it is empty or lacks the requested portal or department
    internal fun checkAndLoadMap(orgId: String? = null, departmentId: String? = null) {
        // Example: the map holds portal 5 with department 7; checkAndLoadMap("5", "8") finds no
        // entry for 8, clears the flag and rebuilds.
        if (preferencesMap.isEmpty() || (orgId != null && preferencesMap[orgId] == null) || (departmentId !=null && preferencesMap[orgId]!![departmentId] == null) ) {
            portalsAndDepartmentsLoaded=false
        }
        if (!portalsAndDepartmentsLoaded) {
            loadMap()
        }
    }

    /**
     * Creates entries on demand, so a loader can store a department the map did not list yet.
     */
    private fun initPreference(orgId: String, departmentId: String) {
        if (preferencesMap[orgId] == null) {
            preferencesMap[orgId] = HashMap()
        }
        if (preferencesMap[orgId]!![departmentId] == null) {
            preferencesMap[orgId]!![departmentId] = Preferences(null, null)
        }
    }

    fun resetMap(){
        preferencesMap.clear()
        portalsAndDepartmentsLoaded = false
    }

    /**
     * Server update without a listener, so failures are thrown to the caller.
     */
    fun syncPreferences(flags: Int) {
        loadPreferences(flags, true)
    }

    @JvmOverloads
    fun loadPreferences(flags: Int, updateServer: Boolean, listener: SimpleProgressListener<Preferences>? = null) {
        // One filter object is reused for every portal, with orgId and ids overwritten on each
        // pass.
        val baseFilter = BaseFilter<BaseModel>(0L)
        baseFilter.flags = flags
        checkAndLoadMap()

        for ((orgId, departments) in preferencesMap) {
            baseFilter.orgId = orgId.toLong()
            baseFilter.ids = ArrayList()
            for (departmentId in departments) {
                baseFilter.ids?.add(departmentId.key)
            }
            // Progress is rescaled to departments across all portals: for portals of 2 and 3
            // departments the total is 5, while each wrapper starts its own completed count at 0.
            if(listener!=null){
                val totalDepartments = Ref.LongRef()
                preferencesMap.values.forEach {
                    totalDepartments.element+= it.size
                }
                val completedDepartments = Ref.LongRef()
                loadPreferences(baseFilter, updateServer, LoadPreferencesProgressListener(totalDepartments,completedDepartments,baseFilter,listener,updateServer))
            }else{
                loadPreferences(baseFilter, updateServer)
            }
        }
        if(CommonUtils.hasFlags(flags,TIME_TRACKING_PREFERENCE))
            AppUtil.putSharedPreferences(IS_TRACKING_PREFERENCES_DOWNLOADED,true)
        if (CommonUtils.hasFlags(flags,MAIL_CONFIGURATION_PREFERENCE))
            AppUtil.putSharedPreferences(IS_MAIL_CONFIGURATION_PREFERENCES_DOWNLOADED,true)
    }

    /**
     * Runs the time tracking loader and then the mail loader, each only if its flag is set, and
     * passes refresh on as updateServer. A throw skips the rest of the work. With a listener it
     * becomes UNKNOWN_ERROR; without one it propagates.
     */
    fun loadPreferences(filter: BaseFilter<*>, refresh: Boolean, listener: SimpleProgressListener<Preferences>? = null) {
        try {
            checkAndLoadMap()
            if (CommonUtils.hasFlags(filter.flags,TIME_TRACKING_PREFERENCE)) {
                loadTimeTrackingPreferences(refresh, filter, listener )
            }

            if (CommonUtils.hasFlags(filter.flags,MAIL_CONFIGURATION_PREFERENCE)) {
                loadMailConfigurationPreferences(refresh, filter, listener )
            }
        } catch (exception: Exception) {
            if (listener != null) {
                ProgressDispatcher.onError(listener, ErrorResponse(ErrorCode.UNKNOWN_ERROR))
            } else {
                throw exception
            }
        }
    }

    fun downloadPreferencesAsync(flags: Int, orgIds: List<String>, listener: SimpleProgressListener<Preferences>?) {
        DeskTaskExecutor.submit(DownloadPreferencesRunnable(orgIds,flags,listener))
    }

    /**
     * Rebuilds the map first if the portal or department is unknown. The filter carries
     * departmentId instead of ids, so only that department is stored and the listener gets its
     * Preferences.
     */
    fun downloadPreferencesAsync(flags: Int, orgId: String, departmentId: String, progressListener: SimpleProgressListener<Preferences>?) {
        DeskTaskExecutor.submit(Runnable {
            checkAndLoadMap(orgId,departmentId)
            val baseFilter = BaseFilter<BaseModel>(0L)
            baseFilter.orgId = orgId.toLong()
            baseFilter.departmentId = departmentId.toLong()
            baseFilter.flags = flags
            loadPreferences(baseFilter, true, progressListener)
        })
    }

    /**
     * On a cache hit the callback runs on the calling thread; otherwise a GetPreferencesRunnable
     * loads the entry. Example: flags 3 with preferenceMask 1 gives 1 and 3 = 1, which is not 3,
     * so it loads.
     */
    fun getPreferences(flags: Int, orgId: String, departmentId: String,callback: SimpleProgressListener<Preferences>) {
        val preference = preferencesMap[orgId]?.get(departmentId)
        if (preference==null||(preference.preferenceMask and flags) != flags) {
            DeskTaskExecutor.submit(GetPreferencesRunnable(orgId, departmentId, flags, callback))
        } else {
            callback.onCompletion(preference)
        }
    }

    private fun isPreferenceLoaded(flags: Int, orgId: String, departmentId: String): Boolean {
        if ( (preferencesMap[orgId]?.get(departmentId)?.preferenceMask?.let { CommonUtils.hasFlags(it,flags) }) == true)
            return true
        return false
    }

    /**
     * Acts only if the saved portal and department ids are non-empty, that entry is not loaded and
     * the map is empty. It forces a rebuild, loads all portals locally, then syncs with the server
     * if the entry is still missing and the department is not the all-department view.
     */
    fun checkAndLoadPreferences(flags: Int) {
        val orgId = AppUtil.getSharedPreferences("current_Selected_Portal_Id")
        val departmentId = AppUtil.getSharedPreferences("requestDepartmentID")
        if (!TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(departmentId)) {
            if (!isPreferenceLoaded(flags, orgId, departmentId) && preferencesMap.size==0) {
                DeskTaskExecutor.submit(Runnable {
                    try {
                        portalsAndDepartmentsLoaded = false
                        loadPreferences(flags, false)
                        if (!isPreferenceLoaded(flags, orgId, departmentId)&&!AppUtil.isAllDepartmentView(departmentId))
                            syncPreferences(flags)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        }
    }

    /**
     * Stores each department the repository returned, taking departments from filter.ids when
     * non-empty and otherwise from filter.departmentId. Total is the size of the returned set, and
     * progress passes the count before incrementing, so 3 stores report 0, 1 and 2. On the main
     * thread, a non-zero departmentId completes with that entry or errors if it is absent; zero
     * completes with null.
     */
    private fun loadMailConfigurationPreferences( updateServer: Boolean, baseFilter: BaseFilter<*>?, listener: ProgressListener<Preferences>? ) {
        if (baseFilter != null) {
            val preferences = Injection.provideMailConfigurationRepository().getMailPreferencePreferences(baseFilter, updateServer)
            if (preferences != null) {
                val orgId = baseFilter.orgId.toString()
                val completed = Ref.LongRef()
                val total = preferences.size.toLong()
                val forDepartmentId = { departmentId: String ->
                    val preference = preferences[departmentId]
                    if (preference != null) {
                        initPreference(orgId, departmentId)
                        // initPreference just ran, so the !! lookup finds a portal map.
                        preferencesMap[orgId]!![departmentId]?.mailConfigurationPreference = preference
                        ProgressDispatcher.publishProgress(listener,total,completed.element++)
                    }
                }
                if (baseFilter.ids != null && baseFilter.ids!!.isNotEmpty()) {
                    baseFilter.ids!!.forEach {
                        forDepartmentId(it)
                    }

                } else {
                    forDepartmentId(baseFilter.departmentId.toString())
                }
                listener?.let { listener ->
                    DeskTaskExecutor.postToMainThread(Runnable {
                        if (baseFilter.departmentId != 0L) {
                            val preference = preferencesMap[orgId]?.get(baseFilter.departmentId.toString())
                            if (preference != null) {
                                listener.onCompletion(preference)
                            } else {
                                listener.onError(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
                            }
                        } else {
                            listener.onCompletion(null)
                        }
                    })
                }

            }
            if (preferences == null) ProgressDispatcher.onCompletion(listener, null)
        }
    }


    /**
     * Same flow as the mail loader, but fills timeTrackingPreference from the time entry
     * repository.
     */
    private fun loadTimeTrackingPreferences( updateServer: Boolean, baseFilter: BaseFilter<*>?, listener: ProgressListener<Preferences>? ) {
        if (baseFilter != null) {
            val preferences = Injection.Repositories.provideTimeEntryRepository().getTimeTrackingPreferences(baseFilter, updateServer)
            if (preferences != null) {
                val orgId = baseFilter.orgId.toString()
                val completed = Ref.LongRef()
                val total = preferences.size.toLong()
                val forDepartmentId = { departmentId: String ->
                    val preference = preferences[departmentId]
                    if (preference != null) {
                        initPreference(orgId, departmentId)
                        preferencesMap[orgId]!![departmentId]?.timeTrackingPreference = preference
                        ProgressDispatcher.publishProgress(listener, total, completed.element++)
                    }
                }
                if (baseFilter.ids.isNullOrEmpty().not()) {
                    baseFilter.ids!!.forEach {
                        forDepartmentId(it)
                    }
                } else {
                    forDepartmentId(baseFilter.departmentId.toString())
                }
                listener?.let { listener ->
                    DeskTaskExecutor.postToMainThread(Runnable {
                        if (baseFilter.departmentId != 0L) {
                            val timeTrackingPreference = preferencesMap[orgId]?.get(baseFilter.departmentId.toString())
                            if (timeTrackingPreference != null) {
                                listener.onCompletion(timeTrackingPreference)
                            } else {
                                listener.onError(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
                            }
                        } else {
                            listener.onCompletion(null)
                        }
                    })
                }
            }

            if (preferences == null) ProgressDispatcher.onCompletion(listener, null)
        }
    }

    /** Told whether time tracking (the timer) is on for a department, or why it could not be read. */
    interface TimeTrackingPreferenceListener {
        fun onSuccess(timerEnabled: Boolean)
        fun onFailure(error: com.zoho.support.network.APIException?)
    }

    /** Whether the department tracks time, handed to [listener]; a failed read gives onFailure. */
    @JvmStatic
    fun getTimeTrackingPreference(mPortalId: String, mDeptId: String, listener: TimeTrackingPreferenceListener) {
        // A null preference or a null isTimeTracking both report false; errors become
        // APIException.
        getTimeTrackingPreference(mPortalId, mDeptId, object : SimpleProgressListener<TimeTrackingPreference>() {
            override fun onCompletion(response: TimeTrackingPreference?) {
                listener.onSuccess(response?.isTimeTracking == true)
            }

            override fun onError(error: ErrorResponse) {
                listener.onFailure(com.zoho.support.network.APIException.from(error))
            }
        })
    }

    /**
     * Hands on only the time tracking part, which may be null.
     */
    fun getTimeTrackingPreference(mPortalId: String, mDeptId: String, callback: SimpleProgressListener<TimeTrackingPreference>) {
        getPreferences(TIME_TRACKING_PREFERENCE, mPortalId, mDeptId,object : SimpleProgressListener<Preferences>(){
            override fun onCompletion(preferences: Preferences?) {
                callback.onCompletion(preferences?.timeTrackingPreference)
            }

            override fun onError(response: ErrorResponse) {
                callback.onError(response)
            }
        })
    }

    @JvmStatic
    fun getMailConfigurationPreference(orgId: String, departmentId: String): MailConfigurationPreference? {
        return preferencesMap[orgId]?.get(departmentId)?.mailConfigurationPreference
    }


    /**
     * Completes the listener with null only after every portal has returned; a thrown exception
     * becomes UNKNOWN_ERROR.
     */
    fun downloadPreferencesAsync(flags: Int, progressListener: SimpleProgressListener<Preferences>?) {
        DeskTaskExecutor.submit(Runnable {
            try {
                loadPreferences(flags, true,progressListener)
                ProgressDispatcher.onCompletion(progressListener, null)
            } catch (e: Exception) {
                e.printStackTrace()
                ProgressDispatcher.onError(progressListener,ErrorResponse(ErrorCode.UNKNOWN_ERROR))
            }
        })

    }

    /**
     * Uses the mask check in getPreferences, whereas getMailConfiguration tests the stored mail
     * preference itself.
     */
    @JvmStatic
    fun getMailConfigPreference(mPortalId: String, mDeptId: String, callback: SimpleProgressListener<MailConfigurationPreference>) {
        getPreferences(MAIL_CONFIGURATION_PREFERENCE, mPortalId, mDeptId, object : SimpleProgressListener<Preferences>(){
            override fun onCompletion(preferences: Preferences?) {
                callback.onCompletion(preferences?.mailConfigurationPreference)
            }
            override fun onError(response: ErrorResponse) {
                callback.onError(response)
            }
        })
    }


    fun getMailConfiguration(mPortalId: String, mDeptId: String, callback: SimpleProgressListener<MailConfigurationPreference>) {
        val preference = getMailConfigurationPreference(mPortalId,mDeptId)
        if (preference!=null){
            callback.onCompletion(preference)
        } else {
          DeskTaskExecutor.submit(MailConfigurationRunnable(mPortalId,mDeptId,callback))
        }
    }
}
