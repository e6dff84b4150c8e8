/*
 * Loads an agent's assigned tickets as a Cursor on a Loader background thread. For types 102 and
 * 103 it first refreshes from the server when online. For type 102 with a status filter set, it
 * first deletes that agent's cached relation rows, then fetches a page built by buildParams.
 * Errors and the offline state are reported to the ApiErrorListener. Every call then queries the
 * local database and registers a ForceLoadContentObserver, so content changes reload the loader.
 */
package brivovel

import android.app.Activity
import android.database.Cursor
import com.zoho.support.R
import com.zoho.support.component.UriCursorLoader
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.network.APIException
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.ApiErrorListener
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import app.prefs.SessionPrefs
import androidx.loader.content.Loader
import java.util.HashMap
import java.util.Locale

/**
 * <p>
 *     TicketsCursorLoader support class for loading tickets cursor as when needed
</p>
 *
 */
internal class TicketsCursorLoader(
    context: Activity,
    mPortalId: String,
    mDepartmentId: String,
    page: Int,
    notInCaseId: ArrayList<String>,
    entityId: String,
    tabStatus: String?,
    mType: Int,
    mOffset: Int,
    errorListener: ApiErrorListener
) : UriCursorLoader(context) {
    private val portalId = mPortalId
    private val departmentId = mDepartmentId
    /**
     * Excluded ticket ids passed to the local query; the constructor argument replaces this
     * default.
     */
    private var notInCaseIds: List<String> = ArrayList<String>()
    private var page = 1
    /**
     * Fixed page size sent as the request limit.
     */
    private var pageSize = 25
    /**
     * Registered on each returned cursor, so a change to its data triggers a forced reload.
     */
    private val observer : Loader<Cursor?>.ForceLoadContentObserver = ForceLoadContentObserver()
    private val mType: Int
    private val assigneeId: String
    private val mListener: ApiErrorListener
    private val statusFilter: String?
    private var mOffset: Int

    init {
        this.notInCaseIds = notInCaseId
        this.mType = mType
        this.assigneeId = entityId
        this.mListener = errorListener
        statusFilter = tabStatus
        this.mOffset = mOffset
        this.page = page
    }

    override fun loadInBackground(): Cursor? {
        if (mType == 102 || mType == 103) {
            if (AppUtils.isOnline(AppConstants.instance)) {
                if (mType == 102 && AppUtils.isOnline(
                        AppConstants.instance
                    )
                ) {
                    if (statusFilter != null) {
                        var deleteWhereClause: String
                        // For example, filter Open with a department gives PORTALID = ? AND
                        // FILTER_TYPE = 'Open' AND DEPARTMENTID = ? AND AGENT_ID = ?, bound to
                        // portal, department and agent. allTickets drops the FILTER_TYPE part.
                        if (statusFilter == "Open" || statusFilter == "On Hold") {
                            deleteWhereClause =
                                "PORTALID = ? " +
                                        " AND FILTER_TYPE = '" + statusFilter + "'"
                        } else if (statusFilter == "Overdue") {
                            deleteWhereClause =
                                "PORTALID = ? " +
                                        " AND FILTER_TYPE = 'Overdue'"
                        } else {
                            deleteWhereClause =
                                "PORTALID = ? "
                        }
                        // The placeholder count and the argument array must agree: two when no
                        // department applies and three otherwise, both decided by the same
                        // preference.
                        if (!SessionPrefs.isRequestDepartmentNone()) {
                            deleteWhereClause += " AND  DEPARTMENTID = ? "
                        }
                        deleteWhereClause += " AND  AGENT_ID = ?"
                        AppConstants.instance.contentResolver
                            .delete(
                                SupportDatabaseContract.AgentTicketRelationColumns.CONTENT_URI,
                                deleteWhereClause,
                                if (SessionPrefs.isRequestDepartmentNone()) arrayOf<String>(
                                    portalId,
                                    assigneeId
                                ) else arrayOf<String>(
                                    portalId,
                                    departmentId,
                                    assigneeId
                                )
                            )
                    }
                }
                val bundle = TicketListHelper.buildStatusListBundle(
                    HashMap<String, Any>(buildParams()),
                    page,
                    assigneeId
                )
                // A failed fetch is reported to the listener, but loading continues and still
                // returns the local cursor.
                if (bundle != null && bundle.getBoolean("isError")
                ) {
                    mListener.onFailure(
                        APIException(
                            AppConstants.instance
                                .resources
                                .getString(R.string.settings_metadata_refresh_failure), bundle.getInt(
                                "code"
                            ).toString()
                        )
                    )
                }
            } else {
                // When offline, types 102 and 103 only signal status code 1; no delete or fetch
                // happens.
                mListener.onStatusCode(1)
            }
        }
        // The local query runs for every type, using department 0 when no request department is
        // set.
        val c = TicketListHelper.queryAssignedAgents(
            portalId,
            if (SessionPrefs.isRequestDepartmentNone()) "0" else departmentId,
            page, assigneeId, notInCaseIds, statusFilter
        )
        // Type 104 cursors also listen on the record data URI, so changes there reach the loader.
        if (mType == 104) {
            // This method will notify Cursor loader with this URI
            c.setNotificationUri(
                context.contentResolver,
                SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI
            )
        }
        if (c != null) {
            // Reading the count makes the cursor fill its window here on the background thread
            // rather than on first access in the UI.
            c.count
            c.registerContentObserver(observer)
        }
        return c
    }

    /**
     * Builds the server query for one page; with offset 0 it sends from 1 and limit 25, sorted by
     * -createdTime.
     */
    fun buildParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["orgId"] = portalId
        if (SessionPrefs.isRequestDepartmentNone()) {
            params["departmentId"] = "0"
        } else {
            params["departmentId"] = departmentId
        }
        params["include"] = "contacts,products,assignee,isRead,team,departments"
        params["assignee"] = assigneeId
        params["sortBy"] = "-createdTime"
        params["from"] = "" + (mOffset + 1)
        params["limit"] = "" + pageSize
        params["module"] =
            "TICKETS".lowercase(Locale.ROOT)
        // Any filter other than allTickets or Overdue is sent as status, so Open gives status
        // Open. Overdue is sent as dueDate instead, and a null or allTickets filter adds neither.
        if (statusFilter != null) {
            if (!(statusFilter == "allTickets" || statusFilter == "Overdue")) {
                params["status"] = statusFilter
            }
            if (statusFilter == "Overdue") {
                params["dueDate"] = statusFilter
            }
        }
        return params
    }
}
