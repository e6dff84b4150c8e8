/*
 * Loads a department's custom views in the background, first downloading the views, ticket layout,
 * status values and agents list when their stored flags show they are missing. Department "0" only
 * refreshes the views, under a key that includes the portal. The result lists starred views, then
 * unstarred ones.
 */
package com.zoho.support.util

import android.content.Context
import android.database.Cursor
import android.database.MergeCursor
import androidx.loader.content.CursorLoader

import com.zoho.support.base.domain.model.Module
import com.zoho.support.module.tickets.list.TicketsListUtil

class CustomViewsLoader(context: Context, val departmentId: String, val portalId: String, val listener: CustomViewsLoaderListener) : CursorLoader(context) {

    override fun loadInBackground(): Cursor {
        // Any stored value other than 3 starts the download; for department "0" with portal "7"
        // the key is "07_cv".
        if ((if ("0" == departmentId) AppUtil.getSharedPreferencesInt(departmentId + portalId + "_cv") else AppUtil.getSharedPreferencesInt(departmentId + "_cv")) != 3) {
            listener.showDialog()
            TicketsListUtil.downloadCustomViews(portalId, departmentId)
        }

        if (("0" != departmentId)) {
            if (AppUtil.getSharedPreferencesInt(departmentId + "_layout") != 3) {
                TicketUtility.downloadALayout(portalId, departmentId, Module.TICKETS)
            }
            if (!TicketUtility.isTicketStatusLoadedForDepartment(departmentId)) {
                TicketUtility.updateRequestStatusDetails(TicketsListUtil.getStatusValuesCursor(departmentId), departmentId)
            }
            if (AppUtil.getSharedPreferencesInt(departmentId + "_userslist") != 3) {
                listener.showDialog()
                TicketsListUtil.downloadAgentsList(portalId, departmentId)
                // Storing 3 keeps the next load from downloading the agents list again.
                AppUtil.putSharedPreferences(departmentId + "_userslist", 3)
            }
        }

        val unstarredViewsCursor = TicketsListUtil.getCustomViewCursor(departmentId, "0", portalId)
        val starredViewsCursor = TicketsListUtil.getCustomViewCursor(departmentId, "1", portalId)
        // Starred views come before the others.
        return MergeCursor(arrayOf(starredViewsCursor, unstarredViewsCursor))
    }

    /**
     * showDialog is called before downloads, from the loader's background thread.
     */
    interface CustomViewsLoaderListener {
        fun showDialog()
    }
}
