/*
 * Loads a cursor of tickets in the background for one of several screens picked by viewType:
 * ticketlist, tableview, search, feeds, notification, queueview, customer or EXTERNAL_APP. Each
 * constructor fills only the fields its screen needs, and loadInBackground branches on viewType to
 * read stored tickets through TicketListHelper or the content resolver. Stored-ticket queries
 * watch TEMP_TICKET_LIST_URI, and every non-null result carries the loader's
 * ForceLoadContentObserver, so changes trigger a reload. The feed and notification paths may call
 * the server, report outcomes through TicketListCallback, and overwrite caseId, departmentId,
 * portalId or the feed type so later loads reuse the resolved values.
 */
package com.zoho.support.util;

import android.app.Activity;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;

import app.feeds.FeedTextFormatter;
import app.prefs.SessionPrefs;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.loader.content.Loader;
import formatting.AccessTypeFormatter;
import androidx.collection.SimpleArrayMap;

public class TicketCursorLoader extends UriCursorLoader {
    private String portalId;

    private String departmentId;

    private String caseId;

    private String viewId;

    private String viewType;

    private String queueId;

    /**
     * Passed to each TicketListHelper query. The first constructor keeps the caller's list, the
     * second and third copy it, the search constructor shares selectedIds, and the fourth leaves
     * it empty.
     */
    private List ticketIds = new ArrayList();

    private TicketListCallback callback;

    /**
     * Registered on every non-null cursor returned; a content change makes the loader load again.
     */
    private Loader.ForceLoadContentObserver contentObserver;

    private String searchQuery;

    private String customerFilter;

    private String feedType;

    private String feedId;

    private String sourceId;

    /**
     * Used for string resources in the messages sent to callback.
     */
    Activity activity;

    private int queueOffset;

    private int customerOffset;

    private String customerSort;

    /**
     * Only the first constructor sets it; elsewhere it stays null. It decides isRestrictedDept in
     * loadInBackground.
     */
    private String filter = null;

    /**
     * Creates a new loader for tickets
     */
    public TicketCursorLoader(Activity activity, String portalId, String departmentId, String viewId, String filter, List ticketIds, String viewType, TicketListCallback callback, String queueId, int offset) {
        // The queueId argument is routed by viewType: customer uses it as the customer filter,
        // queueview as the queue id with offset, and any other type as the search query; offset is
        // dropped unless the type is queueview.
        super(activity);
        this.activity = activity;
        this.portalId = portalId;
        this.departmentId = departmentId;
        this.viewId = viewId;
        this.filter = filter;
        contentObserver = new Loader.ForceLoadContentObserver();
        this.viewType = viewType;
        this.ticketIds = ticketIds;
        this.callback = callback;

        if ("customer".equals(this.viewType)) {
            customerFilter = queueId;
        } else if ("queueview".equals(this.viewType)) {
            this.queueId = queueId;
            queueOffset = offset;
        }else{
            searchQuery = queueId;
        }
    }

    /**
     * Creates a new loader for tickets
     */
    public TicketCursorLoader(Activity activity, String portalId, String departmentId, String viewId, List ticketIds, String viewType, TicketListCallback callback, String queueId, int queueOffset, String sortCriteria, int customerOffset) {
        // Same routing of queueId as the first constructor, plus sort criteria and offset for the
        // customer query; ticketIds is copied, so it must not be null.
        super(activity);
        this.activity = activity;
        this.portalId = portalId;
        this.departmentId = departmentId;
        this.viewId = viewId;
        contentObserver = new Loader.ForceLoadContentObserver();
        this.viewType = viewType;
        this.ticketIds.addAll(ticketIds);
        this.callback = callback;
        if ("customer".equals(this.viewType)) {
            customerFilter = queueId;
        } else if ("queueview".equals(this.viewType)) {
            this.queueId = queueId;
            this.queueOffset = queueOffset;
        } else {
            searchQuery = queueId;
        }
        this.customerSort = sortCriteria;
        this.customerOffset = customerOffset;
    }


    /**
     * Creates a new loader for tickets
     */
    public TicketCursorLoader(Activity activity, String portalId, String departmentId, List ticketIds, String caseId, String feedType, String viewType, TicketListCallback callback) {
        // For a feed on a known case; getFeedCursor uses caseId and feedType.
        super(activity);
        this.activity = activity;
        this.portalId = portalId;
        this.departmentId = departmentId;
        this.caseId = caseId;
        contentObserver = new Loader.ForceLoadContentObserver();
        this.viewType = viewType;
        this.ticketIds.addAll(ticketIds);
        this.callback = callback;
        this.feedType =  feedType;
    }

    /**
     * Creates a new loader for tickets
     */
    public TicketCursorLoader(Activity activity, String portalId, String departmentId, String caseId, String feedId, String sourceId, String feedType, String viewType, TicketListCallback callback) {
        // For a notification: feedId and sourceId let getNotificationCursor find or download the
        // feed when caseId or departmentId is missing; ticketIds stays empty.
        super(activity);
        this.activity = activity;
        this.portalId = portalId;
        this.departmentId = departmentId;
        this.caseId = caseId;
        this.feedType = feedType;
        this.sourceId = sourceId;
        this.feedId = feedId;
        this.viewType = viewType;
        contentObserver = new Loader.ForceLoadContentObserver();
        this.callback = callback;
    }

    /**
     * In search mode the same list object as ticketIds, so changes the caller makes to it show in
     * later queries.
     */
    public List selectedIds;

    /**
     * Creates a search loader: loader 102 (refresh) and 103 (load more, from offset) first download a
     * page of the search from the server into the stored tickets; every loader then reads the stored
     * results. The caller's selected ids list is kept.
     */
    public TicketCursorLoader(Activity activity, String portalId, String departmentId, List selectedIds, int loaderId, int offset, String searchText, ApiErrorListener listener) {
        super(activity);
        this.activity = activity;
        this.portalId = portalId;
        this.departmentId = departmentId;
        contentObserver = new Loader.ForceLoadContentObserver();
        this.viewType = "search";
        this.ticketIds = this.selectedIds = selectedIds;
        searchQuery = searchText;
        this.searchLoaderId = loaderId;
        this.searchOffset = offset;
        // No callback is set in this mode; server search errors reach only this listener.
        this.searchErrorListener = listener;
    }

    /**
     * Only 102 and 103 download from the server before reading; any other id just reads stored
     * results.
     */
    private int searchLoaderId;
    /**
     * Sent as the server's from value; 0 also marks the first page for buildSearchBundle.
     */
    private int searchOffset;
    private ApiErrorListener searchErrorListener;

    /** One page (25) of the server's search, stored as TicketListHelper.buildSearchBundle stores it. */
    private void downloadSearchPage(String deptString) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", portalId);
        params.put("searchStr", searchQuery);
        params.put("module", "tickets");
        // A null department is left out of the request entirely.
        if (deptString != null) params.put("departmentId", deptString);
        params.put("from", String.valueOf(searchOffset));
        params.put("limit", "25");
        params.put("sortBy", "modifiedTime");
        // The last argument is true only for the first page: a refresh from offset 0 passes true,
        // a load more from offset 25 passes false.
        Bundle result = TicketListHelper.buildSearchBundle(params, searchQuery, searchOffset == 0);
        // Only the status code is reported; loadInBackground still reads the stored results
        // afterwards.
        if (result.getBoolean("isError") && searchErrorListener != null) searchErrorListener.onStatusCode(result.getInt("code"));
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        // Computed once and used only by the ticketlist, tableview and queueview branches.
        boolean isRestrictedDept = AccessTypeFormatter.INSTANCE.isAllDepartments(filter);
        if ("ticketlist".equals(viewType) || "tableview".equals(viewType)) {
            // Department precedence: the "none" setting sends "0", a shared (all-departments) view
            // sends the all-departments id, otherwise departmentId is sent. The customer branch below has no
            // restricted case.
            if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                cursor = TicketListHelper.queryCustomViewTickets(viewId, "0", ticketIds);
            } else if (isRestrictedDept) {
                cursor = TicketListHelper.queryCustomViewTickets(viewId, AccessTypeFormatter.INSTANCE.getAllDepartmentsId(), ticketIds);
            } else {
                cursor = TicketListHelper.queryCustomViewTickets(viewId, departmentId, ticketIds);
            }
            // A notifyChange on the temporary list URI reaches contentObserver and reloads this
            // list.
            cursor.setNotificationUri(AppConstants.instance.getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
        } else if ("search".equals(viewType)) {
            String deptString = null;
            // While a scope check is pending, deptString stays null for both the download and the
            // local query.
            if (!AppConstants.isScopeCheckPending) {
                deptString = SessionPrefs.INSTANCE.getRequestDepartmentId();
            }
            // Offline, or for other loader ids, the download is skipped and stored results are
            // read as they are.
            if ((searchLoaderId == 102 || searchLoaderId == 103) && AppUtils.isNetworkConnected()) downloadSearchPage(deptString);
            cursor = TicketListHelper.queryTicketsBySearch(portalId, deptString, searchQuery, ticketIds);
            cursor.setNotificationUri(AppConstants.instance.getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
        } else if ("feeds".equals(viewType)) {
            // Uses the feed type given to the constructor.
            cursor = getFeedCursor(feedType);
        } else if ("notification".equals(viewType)) {
            cursor = getNotificationCursor();
        } else if ("queueview".equals(viewType)) {
            // Same department precedence as the ticketlist branch, with the queue id and
            // queueOffset passed as well.
            if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                cursor = TicketListHelper.queryQueueTickets(portalId, "0", queueId, viewId, ticketIds, queueOffset);
            } else if(isRestrictedDept){
                cursor = TicketListHelper.queryQueueTickets(portalId, AccessTypeFormatter.INSTANCE.getAllDepartmentsId(), queueId, viewId, ticketIds, queueOffset);
            }else {
                cursor = TicketListHelper.queryQueueTickets(portalId, departmentId, queueId, viewId, ticketIds, queueOffset);
            }
            cursor.setNotificationUri(AppConstants.instance.getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
        } else if ("customer".equals(viewType)) {
            if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                cursor = TicketListHelper.queryCustomerTickets(portalId, "0",customerOffset,customerFilter, ticketIds,customerSort);
            } else {
                cursor = TicketListHelper.queryCustomerTickets(portalId, departmentId,customerOffset,customerFilter, ticketIds,customerSort);
            }
            cursor.setNotificationUri(AppConstants.instance.getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
        } else if ("EXTERNAL_APP".equals(viewType)) {
            // Treated as a feed of type Request: with no caseId, getFeedCursor returns null with
            // no message.
            cursor = getFeedCursor("Request");
        }


        // Ensure the cursor window is filled
        if (cursor != null) {
            cursor.getCount();
            // Any viewType not matched above leaves cursor null, so nothing is registered.
            cursor.registerContentObserver(contentObserver);
        }
        return cursor;
    }

    /**
     * With a caseId, returns the stored ticket if present; otherwise fetches its trashed state
     * online, or reports no network, and queries again, which may still give an empty cursor.
     * Without a caseId, a Task type shows an error and returns null; any other type returns null
     * silently.
     */
    private Cursor getFeedCursor(String feedType) {
        Cursor cursor = null;
        if(caseId != null){
            cursor = queryTicketCursor(caseId);
            if (cursor != null && cursor.getCount() != 0) {
                return cursor;
            } else {
                // The empty cursor is closed before the second query replaces it.
                if (cursor != null) cursor.close();
                if (AppUtils.isNetworkConnected()) {
                    handleTicketResult(portalId, departmentId, caseId);
                } else {
                    // Offline, the message is shown but the local query below still runs.
                    callback.showConnectionError(activity.getString(R.string.common_no_network_connection), false);
                }
                cursor = queryTicketCursor(caseId);
            }
        } else if ("Task".equals(feedType)) {
            callback.showErrorMessage(activity.getString(R.string.error_task_not_supported), false);
            return null;
        }
        return cursor;
    }

    /**
     * If caseId or departmentId is missing, or the type is Task, the feed is looked up in the
     * stored feed comments by feedId; when no stored row exists it is downloaded, its case fetched
     * and the ticket cursor returned. Otherwise it goes straight to getFeedCursor.
     */
    private Cursor getNotificationCursor() {
        Cursor ticketCursor;
        Cursor feedCursor;
        if (caseId == null || departmentId == null || "Task".equals(feedType)) {
            Cursor feedCommentCursor = FeedTextFormatter.queryFeedCommentsCursor(feedId);
            if(feedCommentCursor != null && feedCommentCursor.getCount() > 0) {
                feedCommentCursor.moveToFirst();
                caseId = feedCommentCursor.getString(feedCommentCursor.getColumnIndex("FEED_CASEID"));
                // A local that shadows the feedType field, so the field keeps its value here while
                // the caseId and departmentId fields are overwritten.
                String feedType = feedCommentCursor.getString(feedCommentCursor.getColumnIndex("FEEDTYPE"));
                departmentId = feedCommentCursor.getString(feedCommentCursor.getColumnIndex("FEED_DEPARTMENT_ID"));
                feedCommentCursor.close();
                // With the resolved case id this reads the stored ticket, fetching its state if
                // absent.
                feedCursor = getFeedCursor(feedType);
                if(feedCursor != null && feedCursor.getCount() > 0) {
                    feedCursor.moveToFirst();
                    String statusId = feedCursor.getString(feedCursor.getColumnIndex("STATUS"));
                    // Reloads the status map when the cache is empty or lacks this ticket's status
                    // id.
                    SimpleArrayMap taskStatusDetailsArray = AppConstants.primaryCache;
                    if(taskStatusDetailsArray.isEmpty() || taskStatusDetailsArray.get(statusId) == null) {
                        TicketUtils.loadStatusMap(portalId, Module.TICKETS);
                    }
                }
                return feedCursor;
            }else{
                if (feedCommentCursor != null) feedCommentCursor.close();
                // Offline with no stored feed, null is returned with no message.
                if (AppUtils.isNetworkConnected()) {
                    HashMap<String, Object> queryParams = buildQueryParams(sourceId, portalId, feedId);

                    BaseBundle result = FeedTextFormatter.submitFeedRequest(queryParams, departmentId, ZDeskAPIHandler.INSTANCE.getUrl(658), true);
                    boolean isError = result != null && result.getBoolean("isError");
                    // isDeleted is read only from a non-null result that is not an error.
                    boolean isFeedDeleted = result != null && !isError && result.getBoolean("isDeleted");
                    if (isFeedDeleted) {
                        callback.showErrorMessage( activity.getString(R.string.action_ticket_deleted), false);
                        return null;
                    }
                    if (result != null && !isError) {
                        feedCursor = FeedTextFormatter.queryFeedCommentsCursor(feedId);
                        if(feedCursor != null && feedCursor.getCount() > 0) {
                            feedCursor.moveToFirst();
                            // These writes update the fields, feedType included, so the next load
                            // can take the direct getFeedCursor branch if caseId and departmentId
                            // are now set and the type is not Task.
                            portalId = feedCursor.getString(feedCursor.getColumnIndex("PORTALID"));
                            departmentId = feedCursor.getString(feedCursor.getColumnIndex("DEPARTMENTID"));
                            caseId = feedCursor.getString(feedCursor.getColumnIndex("FEED_CASEID"));
                            feedType = feedCursor.getString(feedCursor.getColumnIndex("FEEDTYPE"));
                            if (caseId != null) {
                                // Closed before the case fetch, which may delete the case locally
                                // and report why.
                                feedCursor.close();
                                handleTicketResult(portalId, departmentId, caseId);
                                ticketCursor = queryTicketCursor(caseId);
                                if(ticketCursor != null && ticketCursor.getCount() > 0) {
                                    ticketCursor.moveToFirst();
                                    String statusId = ticketCursor.getString(ticketCursor.getColumnIndex("STATUS"));
                                    SimpleArrayMap cache = AppConstants.primaryCache;
                                    if (cache.isEmpty()|| cache.get(statusId) == null) {
                                        TicketUtils.loadStatusMap(portalId, Module.TICKETS);
                                    }
                                }
                                return ticketCursor;
                            } else if ("Task".equals(feedType)) {
                                // After the message, the feed cursor is returned below, as for any
                                // other feed without a caseId.
                                callback.showErrorMessage(activity.getString(R.string.error_task_not_supported), false);
                            }
                        }
                        return feedCursor;
                    } else if(result != null && result.getBoolean("isError")) {
                        // The server's error code is passed as a string inside the APIException.
                        callback.onFailure(new APIException(AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(result.getInt("code"))));
                        return null;
                    } else{
                        // Reached when the result is null.
                        callback.showErrorMessage( activity.getString(R.string.settings_metadata_refresh_failure), false);
                        return null;
                    }
                }
                return null;
            }

        } else {
            return getFeedCursor(feedType);
        }
    }

    /**
     * Sends the departmentId field rather than a parameter, so it reflects the value held when
     * called; the orgId argument gives the portal.
     */
    private HashMap<String, Object> buildQueryParams(String sourceId, String orgId, String feedId) {
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("orgId", orgId);
        queryParams.put("departmentId", departmentId);
        queryParams.put("fdk", feedId);
        queryParams.put("accessFrom", "AND");
        return queryParams;
    }

    /**
     * Matches one case id within the current portalId field; a null projection returns all
     * columns. The notification URI lets list changes reload it.
     */
    private Cursor queryTicketCursor(String id) {
        Cursor cursor = null;
        cursor = AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null,
                "tickets.CASEID= ? AND tickets.PORTALID= ?",
                new String[]{id, portalId}, null);
        if (cursor != null) {
            cursor.setNotificationUri(AppConstants.instance.getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
        }
        return cursor;
    }

    /**
     * Checks run in order: a trashed ticket is deleted locally with an info message and checking
     * continues; NO_DATA_AVAILABLE deletes it and stops with an error. For an error result, 404 or
     * 403 deletes the case and then shows an unauthorized or deleted-or-moved message; any other
     * code goes to onFailure and the stored case is kept. A null bundle changes nothing.
     */
    private void handleTicketResult(String portalId, String departmentId, String caseId) {
        Bundle bundle = TicketUtils.fetchTrashedState(caseId, departmentId, portalId);
        if (bundle != null ) {
            if(bundle.getBoolean("isTrashed")){
                TicketUtils.deleteCase(caseId);
                callback.showInfoMessage(activity.getString(R.string.action_deleted_info, activity.getString(R.string.common_ticket).toLowerCase()));
            }
            if(bundle.getBoolean("NO_DATA_AVAILABLE")){
                TicketUtils.deleteCase(caseId);
                callback.showErrorMessage(activity.getString(R.string.action_ticket_deleted_or_moved), false);
                return ;
            }
            if(bundle.getBoolean("isError")) {
                if(bundle.getInt("code") == 404 || bundle.getInt("code") == 403) {
                    TicketUtils.deleteCase(caseId);
                    // A forbidden bundle takes precedence over the message text check below.
                    if(ResponseUtils.isForbiddenBundle(bundle)) {
                        callback.showErrorMessage((activity.getString(R.string.common_error_unauthorized_ticket)), false);
                        return;
                    }
                    // The message string is read without a null check, so a 404 or 403 bundle must
                    // carry one; the match ignores case.
                    if(bundle.getString("message").equalsIgnoreCase("You are not authorized to access this resource."))
                    {
                        callback.showInfoMessage( activity.getString(R.string.common_error_unauthorized_ticket));
                        return ;
                    }
                    callback.showErrorMessage( activity.getString(R.string.action_ticket_deleted_or_moved), false);
                    return;
                } else {
                    callback.onFailure(new APIException(AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(bundle.getInt("code"))));
                }
            }
        }
    }

    /**
     * onFailure, used for server errors, comes from ApiErrorListener. Every call in this loader
     * passes false for finish.
     */
    public interface TicketListCallback extends ApiErrorListener{

        void showInfoMessage(String message);
        void showErrorMessage(String message, boolean finish);
        void showConnectionError(String message, boolean finish);
    }
}
