/*
 * On the executor, loads one department without server update, forcing a map rebuild first when
 * that department is unknown; GetPreferencesListener decides whether to retry from the server.
 */
package com.zoho.support.util

import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.BaseModel
import com.zoho.support.base.progress.SimpleProgressListener

class GetPreferencesRunnable( private val orgId: String, private val departmentId: String, val flags: Int, val callback: SimpleProgressListener<Preferences>): Runnable{
    override fun run() {
        if (DeskPreferenceManager.preferencesMap[orgId]?.get(departmentId) == null) {
            DeskPreferenceManager.portalsAndDepartmentsLoaded = false
        }
        val baseFilter = BaseFilter<BaseModel>(0L)
        baseFilter.orgId = orgId.toLong()
        baseFilter.departmentId = departmentId.toLong()
        baseFilter.flags = flags
        // Refresh is false here, so only the retry runnables ask the server.
        DeskPreferenceManager.loadPreferences(baseFilter,false, GetPreferencesListener(this,baseFilter))
    }

}
