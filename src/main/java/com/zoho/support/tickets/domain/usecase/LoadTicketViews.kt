/*
 * Makes sure the view list and the department data are stored locally, downloading what is
 * missing, and then returns the stored views as one cursor. Each download is gated by a shared
 * preference value that is not 3, and progress 0 is published before the view and agent downloads.
 * The cursors are read only after the download calls return.
 */
package com.zoho.support.tickets.domain.usecase

import android.database.Cursor
import android.database.MergeCursor

import com.zoho.support.base.UseCase
import com.zoho.support.base.domain.model.Module
import com.zoho.support.module.tickets.list.TicketsListUtil
import com.zoho.support.util.AppUtil
import com.zoho.support.util.TicketUtility

class LoadTicketViews : UseCase<LoadTicketViews.RequestValues, LoadTicketViews.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // For department "0" the portal id joins the key, e.g. "0" and portal "55" give "055_cv";
        // otherwise the key is the department id plus "_cv".
        val loadedViews = if ("0" == requestValues.departmentId)
            AppUtil.getSharedPreferencesInt(requestValues.departmentId + requestValues.portalId + "_cv")
        else
            AppUtil.getSharedPreferencesInt(requestValues.departmentId + "_cv")
        if (loadedViews != 3) {
            useCaseCallback.publishProgress(0)
            TicketsListUtil.downloadCustomViews(requestValues.portalId, requestValues.departmentId)
        }

        // Department "0" skips the layout, status and agent steps.
        if (requestValues.departmentId != "0") {
            //Downloads requests layout if not loaded
            if (AppUtil.getSharedPreferencesInt(requestValues.departmentId + "_layout") != 3)
                TicketUtility.downloadALayout(requestValues.portalId, requestValues.departmentId, Module.TICKETS)

            if (!TicketUtility.isTicketStatusLoadedForDepartment(requestValues.departmentId)) {
                TicketUtility.updateRequestStatusDetails(TicketsListUtil.getStatusValuesCursor(requestValues.departmentId), requestValues.departmentId)
            }

            //Downloads list of users(agents) if not loaded
            if (AppUtil.getSharedPreferencesInt(requestValues.departmentId + "_userslist") != 3) {
                useCaseCallback.publishProgress(0)
                TicketsListUtil.downloadAgentsList(requestValues.portalId, requestValues.departmentId)
                // Only the agent list sets its own preference here; the view and layout flags are
                // left to the called download methods.
                AppUtil.putSharedPreferences(requestValues.departmentId + "_userslist", 3)
            }
        }

        val cursorNew = TicketsListUtil.getCustomViewCursor(requestValues.departmentId, "0", requestValues.portalId)


        val cursorStarred = TicketsListUtil.getCustomViewCursor(requestValues.departmentId, "1", requestValues.portalId)

        // MergeCursor lists the rows of the first cursor before the second, so starred views come
        // before the others.
        val extras = arrayOf<Cursor>(cursorStarred, cursorNew)
        val c = MergeCursor(extras)
        useCaseCallback.onSuccess(ResponseValues(c))
    }

    class RequestValues(val portalId: String, val departmentId: String) : UseCase.RequestValues {
    }

    class ResponseValues(val cursor: Cursor?) : UseCase.ResponseValues {

    }
}
