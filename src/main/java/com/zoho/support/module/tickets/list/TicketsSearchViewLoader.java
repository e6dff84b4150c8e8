/*
 * Runs a ticket search for a loader. It can first download matching results from the server, then
 * always returns a cursor over the locally stored search results. The request type sets how far
 * the switch in loadInBackground falls through. A refresh resets the paging offset and downloads,
 * a load-more downloads from the current offset, and the other types skip the network step. The
 * returned cursor is registered with the loader's own content observer, so later changes to that
 * data trigger a fresh load.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.content.CursorLoader;

import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

/**
 * Cursor loader whose fields are fixed at construction, except that the refresh path resets
 * mDownloadedRecordCount to zero.
 */
class TicketsSearchViewLoader extends CursorLoader {
    private Activity context;
    private String mPortalId;
    private String mDepartmentId;
    private Handler handler;
    private ForceLoadContentObserver mCustObserver;
    /**
     * Passed unchanged as the last argument of the local search query.
     */
    String mNotInCaseId = "";
    private String mSearchQueryString;
    /**
     * One of the TICKETLIST_* codes below; any other value behaves like TICKETLIST_INIT and only
     * queries local data.
     */
    private int mTypeOfRequest;
    /**
     * Used as the "from" offset of the server search; zero also tells the download that this is
     * the first page.
     */
    private int mDownloadedRecordCount;
    private ErrorListener mErrorListener;

    private static final int TICKETLIST_INIT = 101;
    private static final int TICKETLIST_REFRESH = 102;
    private static final int TICKETLIST_LOADMORE = 103;
    private static final int TICKETLIST_QUERY = 104;

    public TicketsSearchViewLoader(Context context) {
        super(context);
    }

    /**
     * Keeps the activity so that loadInBackground can reach its content resolver. The observer is
     * created once here and is re-registered on each cursor this loader returns.
     */
    TicketsSearchViewLoader(Activity context, String portalid, String did, String cid, int typeOfRequest, int downloadedRecordCount, String query, ErrorListener errorListener) {
        super(context);
        this.context = context;
        mPortalId = portalid;
        mDepartmentId = did;
        handler = new Handler();
        this.mCustObserver = new ForceLoadContentObserver();
        mNotInCaseId = cid;
        mTypeOfRequest = typeOfRequest;
        mDownloadedRecordCount = downloadedRecordCount;
        mSearchQueryString = query;
        mErrorListener = errorListener;
    }

    @Override
    public Cursor loadInBackground() {
        switch (mTypeOfRequest) {
            // REFRESH has no break, so it resets the offset and then runs the LOADMORE download
            // with the "first page" flag set to true.
            case TICKETLIST_REFRESH:
                mDownloadedRecordCount = 0;
            case TICKETLIST_LOADMORE:
                // With no connection, the download is skipped and only the listener's network
                // error is raised. The local query below still runs, so cached results are shown.
                if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                    Bundle bundle = TicketsListUtil.downloadAllSearchRecords(getSearchTicketParams(AppConstants.isAllDepartmentSearch), mSearchQueryString, mDownloadedRecordCount == 0);
                    // A null bundle is not treated as an error here. Only an explicit isError flag
                    // is passed on, with the numeric code turned into a string.
                    if (bundle != null && bundle.getBoolean("isError")){
                        mErrorListener.onError(new APIException("", String.valueOf(bundle.getInt("code"))));
                    }
                } else {
                    mErrorListener.onNetworkError(1);
                }
            // LOADMORE falls through to here, so every path ends in the same local query.
            case TICKETLIST_INIT:
            default:
                break;
        }
        // When searching all departments, the department filter is dropped by passing null.
        Cursor tickets = TicketsListUtil.getTicketListSearchCursor(mPortalId, AppConstants.isAllDepartmentSearch ? null : mDepartmentId, mSearchQueryString, mNotInCaseId);
        // Only a plain query cursor watches the ticket data URI for changes. Refresh and load-more
        // cursors rely only on the observer registered below.
        if (mTypeOfRequest == TICKETLIST_QUERY && tickets != null) {
            tickets.setNotificationUri(context.getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI);
        }
        if (tickets != null) {
            // Fill the cursor window before handing it over
            tickets.getCount();
            // ForceLoadContentObserver calls the loader's onContentChanged, so a change to this
            // cursor's data starts a new load.
            tickets.registerContentObserver(mCustObserver);
        }
        return tickets;
    }

    /**
     * Builds the paged search request. For example, with 50 records already downloaded it asks for
     * "from" = "50" and "limit" = "25", sorted by modified time.
     */
    private HashMap<String, Object> getSearchTicketParams(boolean isAllDepSearch){
        int mDownRecordCount = mDownloadedRecordCount;
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", mPortalId);
        params.put("searchStr", mSearchQueryString);
        params.put("module", "tickets");
        // The department is sent only for a single-department search and when the stored
        // requestDepartmentID preference is not "0".
        if (!isAllDepSearch && !AppUtil.getSharedPreferences("requestDepartmentID").equals("0")) {
            params.put("departmentId", mDepartmentId);
        }
        params.put("from", mDownRecordCount + "");
        params.put("limit", "25");
        params.put("sortBy", "modifiedTime");
        return params;
    }

}
