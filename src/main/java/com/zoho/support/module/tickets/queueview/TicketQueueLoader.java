/*
 * Loads a page of queue tickets as a cursor. For queue types 102 and 103 it first asks
 * TicketListHelper to fetch tickets from the server, using query parameters built from the org,
 * department, view, filter and paging fields. Failures or being offline are reported through the
 * ApiErrorListener. Every call then queries the local store and returns that cursor. A content
 * observer registered on the returned cursor triggers a reload when its data changes, and type 104
 * cursors also watch the queue list content URI.
 */
package com.zoho.support.module.tickets.queueview;

import android.app.Activity;
import android.database.Cursor;
import android.os.BaseBundle;

import com.zoho.support.R;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketQueueLoader extends UriCursorLoader {
    /**
     * Filter entries copied from the constructor's list and passed to the local query.
     */
    List items = new ArrayList<>();

    private ForceLoadContentObserver contentObserver;

    private String orgId;
    private String departmentId;
    private String filterValue;
    private String viewId;
    private String viewName;
    private int queueType;
    private int filterType;
    /**
     * Page size sent with every fetch.
     */
    private String limit = "25";
    /**
     * Offset of the first ticket requested; only the constructor taking initialTickets sets it,
     * otherwise it stays 0.
     */
    private int from;
    private ApiErrorListener callback;

    public TicketQueueLoader(Activity activity,String orgId, String departmentId, String cviewId, String viewName, List filters, String filterValue, int queueType, int filterType, ApiErrorListener callback) {
        super(activity);
        this.orgId = orgId;
        this.departmentId = departmentId;
        this.viewId = cviewId;
        contentObserver = new ForceLoadContentObserver();
        items.addAll(filters);
        this.queueType = queueType;
        this.filterValue = filterValue;
        this.filterType = filterType;
        this.callback = callback;
        this.viewName=viewName;
    }

    /**
     * Same as the other constructor but also sets the paging offset from initialTickets.
     */
    public TicketQueueLoader(Activity activity,String orgId, String departmentId, String cviewId, String viewName, List filters, String filterValue, int queueType, int initialTickets, int filterType, ApiErrorListener callback) {
        super(activity);
        this.orgId = orgId;
        this.departmentId = departmentId;
        this.viewId = cviewId;
        items.addAll(filters);
        contentObserver = new ForceLoadContentObserver();
        this.queueType = queueType;
        this.from = initialTickets;
        this.filterValue = filterValue;
        this.filterType = filterType;
        this.callback = callback;
        this.viewName=viewName;
    }

    /**
     * Builds the fetch parameters. The filter value is sent under a key chosen by filter type, and
     * any other type sends no filter key at all. For example, filter type 8 adds both slot set to
     * the filter value and mode set to priority.
     */
    private HashMap buildQueryParams() {
        HashMap params = new HashMap();
        params.put("orgId", orgId);
        params.put("departmentId", departmentId);
        params.put("viewId", viewId);
        // filter types: 4 due in minutes, 5 CRM contact type, 7 status, 8 priority
        switch (filterType) {
            case 4:
                params.put("dueInMinutes", filterValue);
                break;
            case 7:
                params.put("status", filterValue);
                break;
            case 8:
                params.put("slot", filterValue);
                params.put("mode", "priority");
                break;
            case 5:
                params.put("crmContactType", filterValue);
                break;
            default:

        }
        // The offset is sent as a string, alongside the fixed page size, the related records to
        // include and the view name.
        params.put("from", from + "");
        params.put("limit", limit);
        params.put("include", "contacts,products,assignee,isRead,team,departments");
        params.put("viewName", viewName);
        return params;
    }

    /**
     * Runs on the loader's worker thread, so the callback methods are invoked off the main thread.
     * The server step only triggers callbacks; the local query below runs in every case, so stored
     * tickets are still returned after a failure or while offline.
     */
    @Override
    public Cursor loadInBackground() {
        // queue types 102 and 103 fetch from the server before reading the local cursor
        if (queueType == 102 || queueType == 103) {
            BaseBundle data;
            if (ViewUtils.isOnline(AppConstants.instance)) {

                // Each filter type only picks a different error message for the fetch; the fetch
                // call and error handling are the same in all four branches, and the second
                // argument is true only for queue type 103.
                if (filterType == 5) {
                    String errorMessage = ViewUtils.getErrorMessage(305);
                    data = TicketListHelper.buildOnHoldViewBundle(buildQueryParams(), queueType == 103, errorMessage, filterValue);
                    // A null bundle reports nothing; an error bundle reports its code as text
                    // inside an APIException.
                    if (data != null && data.getBoolean("isError")) {
                        callback.onFailure(new APIException(
                                AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                                String.valueOf(data.getInt("code"))));
                    }
                } else if (filterType == 7) {
                    String errorMessage = ViewUtils.getErrorMessage(357);
                    data = TicketListHelper.buildOnHoldViewBundle(buildQueryParams(), queueType == 103, errorMessage, filterValue);
                    if (data != null && data.getBoolean("isError")) {
                        callback.onFailure(new APIException(
                                AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                                String.valueOf(data.getInt("code"))));
                    }
                } else if (filterType == 8) {
                    String errorMessage = ViewUtils.getErrorMessage(593);
                    data = TicketListHelper.buildOnHoldViewBundle(buildQueryParams(), queueType == 103, errorMessage, filterValue);
                    if (data != null && data.getBoolean("isError")) {
                        callback.onFailure(new APIException(
                                AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                                String.valueOf(data.getInt("code"))));
                    }

                } else {
                    String errorMessage = ViewUtils.getErrorMessage(304);
                    data = TicketListHelper.buildOnHoldViewBundle(buildQueryParams(), queueType == 103, errorMessage, filterValue);
                    if (data != null && data.getBoolean("isError")) {
                        callback.onFailure(new APIException(
                                AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                                String.valueOf(data.getInt("code"))));
                    }
                }
            } else {
                // While offline, no fetch is attempted and status 1 is reported.
                callback.onStatusCode(1);
            }

        }
        Cursor cursor = TicketListHelper.queryQueueTickets(orgId, departmentId, filterValue, viewId, items, filterType);
        // Only type 104 gets a notification URI, so changes at the queue list content URI reach
        // its cursor.
        if (queueType == 104 && cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), SupportDatabaseContract.SupportQueueListColumns.CONTENT_URI);
        }
        if (cursor != null) {
            // Counting forces the query to run here in the background rather than on first access
            // by the UI.
            cursor.getCount();
            // The observer reloads this loader when the cursor's content changes.
            cursor.registerContentObserver(contentObserver);
        }
        return cursor;
    }

}
