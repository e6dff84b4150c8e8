/*
 * Loads flagged preferences from the server for a chosen list of portals. It rebuilds the map if
 * needed and counts departments across those portals. It then loads each portal with one filter
 * listing all of its departments, sharing counters through DownloadPreferencesProgressListener.
 */
package com.zoho.support.util

import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.BaseModel
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.ProgressDispatcher
import com.zoho.support.base.progress.SimpleProgressListener
import kotlin.jvm.internal.Ref

class DownloadPreferencesRunnable (val orgIds: List<String>, val flags:Int, val progressListener : SimpleProgressListener<Preferences>?): Runnable{
    override fun run() {
        try{
            DeskPreferenceManager.checkAndLoadMap()
            val totalDepartments = Ref.LongRef()
            // Portals absent from the map add nothing to the total and are skipped below.
            orgIds.forEach { orgId ->
                val departmentIds = DeskPreferenceManager.preferencesMap[orgId]
                if (departmentIds != null){
                    totalDepartments.element += departmentIds.size
                }
            }
            val completedDepartments = Ref.LongRef()
            orgIds.forEach { orgId ->
                val params = DeskPreferenceManager.preferencesMap[orgId]
                if (params != null){
                    val baseFilter = BaseFilter<BaseModel>(0L)
                    baseFilter.orgId = orgId.toLong()
                    baseFilter.ids = params.keys.toList()
                    baseFilter.flags = flags
                    DeskPreferenceManager.loadPreferences(baseFilter, true, DownloadPreferencesProgressListener(orgId,this,completedDepartments,totalDepartments))
                }
            }
            // Reached after every listed portal has returned; an exception ends the remaining
            // portals and reports UNKNOWN_ERROR instead.
            ProgressDispatcher.onCompletion(progressListener, null)
        }catch (e: Exception){
            e.printStackTrace()
            ProgressDispatcher.onError(progressListener,ErrorResponse(ErrorCode.UNKNOWN_ERROR))

        }
    }

}
