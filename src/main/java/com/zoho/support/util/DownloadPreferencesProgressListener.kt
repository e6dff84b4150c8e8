/*
 * Progress adapter for DownloadPreferencesRunnable: each report from a portal's loaders advances
 * the shared completed count and forwards the shared totals to the runnable's listener.
 */
package com.zoho.support.util

import com.zoho.support.base.progress.SimpleProgressListener
import kotlin.jvm.internal.Ref

class DownloadPreferencesProgressListener( val orgId: String, val runnable: DownloadPreferencesRunnable, val completedDepartments: Ref.LongRef, val totalDepartments: Ref.LongRef): SimpleProgressListener<Preferences>(){
    override fun publishProgress(total: Long, completed: Long) {
        // Adds one for each report, so three departments reporting 0, 1 and 2 add 3.
        completedDepartments.element++
        runnable.progressListener?.publishProgress(totalDepartments.element,completedDepartments.element)
    }
}
