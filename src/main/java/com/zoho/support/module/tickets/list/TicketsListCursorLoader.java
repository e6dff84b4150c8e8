/*
 * Loads one department view's locally stored tickets, leaving out notInCaseId, after optionally
 * downloading the next page of 25 from the server. Type 102 first checks the local copy and, on a
 * silent refresh with rows, tells the listener on the UI thread to animate the toolbar progress.
 * It then falls through to the same download as 103, which asks for the loader to be shown. Any
 * other type skips the download, and 104 also gets a notification URI on its cursor. Errors go to
 * the ErrorListener through a Handler, and the returned cursor carries a content observer so
 * changes force a reload.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

class TicketsListCursorLoader extends CursorLoader {

    String notInCaseId = "";
    private ProgressUpdateListener mListener;
    private boolean mIsSilentRefresh;
    private ErrorListener mErrorListener;

    interface ProgressUpdateListener {
        void checkAndDoToolBarProgressBarAnim(boolean shouldUpdate, boolean hasMoreRecords);
    }
    private String mPortalId;
    private String mDepartmentId;
    private String mCustomViewId;
    private int mTypeOfRequest;
    /**
     * Created with new Handler() in the constructor, so it posts to the constructing thread's
     * looper; that thread must have one.
     */
    private Handler handler;
    private Activity context;
    /**
     * The count of records already downloaded; the next page starts after it.
     */
    private int mDownloadedRecordCount;
    private Loader<Cursor>.ForceLoadContentObserver mCustObserver;

    TicketsListCursorLoader(Activity context, String portalId, String departmentId, String layoutId, String notInCaseID, int type_of_request, int downloadedRecordCount, ProgressUpdateListener progressUpdateListener, boolean isSilentRefresh, ErrorListener errorListener) {
        super(context);
        this.context = context;
        mPortalId = portalId;
        mDepartmentId = departmentId;
        mCustomViewId = layoutId;
        handler = new Handler();
        mCustObserver = new Loader.ForceLoadContentObserver();
        mTypeOfRequest = type_of_request;
        notInCaseId = notInCaseID;
        mDownloadedRecordCount = downloadedRecordCount;
        mListener = progressUpdateListener;
        mIsSilentRefresh = isSilentRefresh;
        mErrorListener = errorListener;
    }

    /**
     * Leaves every field at its default, so mTypeOfRequest is 0, the switch downloads nothing and
     * listeners stay null.
     */
    public TicketsListCursorLoader(Context context) {
        super(context);
    }

    /* Runs on a worker thread */
    @Override
    public Cursor loadInBackground() {
        switch (mTypeOfRequest) {
            case 102:
                Cursor cursor = TicketsListUtil.getRequestListCursor(mCustomViewId, mDepartmentId, notInCaseId);
                // The count check needs a real query, and the listener call is marshalled onto the
                // UI thread because this runs on a worker thread.
                if (null != cursor && cursor.getCount() > 0 && mIsSilentRefresh) {
                    context.runOnUiThread(() -> mListener.checkAndDoToolBarProgressBarAnim(true, true));
                }
                // The cursor is only used for its count, so it is closed before the download.
                if (cursor != null) {
                    cursor.close();
                }
                // falls through to the network download
            case 103:
                boolean showLoader = false;
                if (mTypeOfRequest == 103) {
                    showLoader = true;
                }

                if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                    Bundle b = TicketsListUtil.downloadCustomViewRequest(getRequestParams(), showLoader);
                    // A null bundle skips error reporting but still falls to the local query
                    // below.
                    if (b == null) {
                        break;
                    }
                    boolean isError = b.getBoolean("isError");
                    if (isError) {
                        int code = b.getInt("code");
                        // The error code is wrapped in an APIException with an empty message and
                        // posted to the handler's thread.
                        handler.post(() -> mErrorListener.onError(new APIException("", String.valueOf(code))));
                    }
                } else
                    postErrorMessage(1);
                break;
        }
        // The team list is cached globally and fetched here only while it is still null.
        if (null == AppConstants.teamListForCurrentUser) {
            TicketsListUtil.getAgentsListBasedOnTeam(mDepartmentId);
        }

        Cursor requestListCursor = TicketsListUtil.getRequestListCursor(mCustomViewId, mDepartmentId, notInCaseId);
        // Only type 104 binds the cursor to the request table's content URI.
        if (mTypeOfRequest == 104 && requestListCursor != null) {
            requestListCursor.setNotificationUri(getContext().getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI);
        }
        if (requestListCursor != null) {
            // Fill the cursor window before handing it over
            requestListCursor.getCount();
            // Registering the loader's ForceLoadContentObserver makes any change to this cursor's
            // data trigger a new load.
            requestListCursor.registerContentObserver(mCustObserver);
        }
        return requestListCursor;
    }

    /**
     * The server offset is 1-based and starts just after what is already downloaded. With 50
     * records, from is "51" and limit "25", which asks for records 51 to 75.
     */
    private HashMap<String, Object> getRequestParams() {
        int fromPosition = mDownloadedRecordCount + 1;
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("orgId", mPortalId);
        params.put("departmentId", mDepartmentId);
        params.put("viewId", mCustomViewId);
        params.put("module", "tickets");
        params.put("from", String.valueOf(fromPosition));
        params.put("limit", "25");
        params.put("include", "contacts,products,assignee,isRead,team,departments");
        params.put("sortBy","-recentThread");//No i18n
        return params;
    }

    /**
     * Posted through the handler so onNetworkError runs on the handler's thread rather than the
     * loader's worker thread.
     */
    private void postErrorMessage(int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mErrorListener.onNetworkError(errorCode);
            }
        });
    }
}
