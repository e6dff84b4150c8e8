package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;

/**
 * Cursor Loader to load views; when the network is available, the views are refreshed from the server first
 */
public class TicketViewsLoader extends CursorLoader {
    private String mPortalId;
    private String mDepartmentId;
    private boolean mIsBackgroundRefresh;
    /**
     * Called from loadInBackground, so on the loader's worker thread. It must be non-null whenever
     * a download can fail.
     */
    private ErrorListener mErrorListener;

    /**
     * Leaves every field null, so loadInBackground then queries with null portal and department
     * ids.
     */
    public TicketViewsLoader(Context context) {
        super(context);
    }

    public TicketViewsLoader(Context context, String portalId, String departmentId, boolean isBackgroundRefresh, ErrorListener errorListener) {
        super(context);
        mPortalId = portalId;
        mDepartmentId = departmentId;
        mIsBackgroundRefresh = isBackgroundRefresh;
        mErrorListener = errorListener;
    }

    // Here before loading views, we are checking for network connection,if it is connected,then we will call webservice; the views are then loaded from local DB
    @Override
    public Cursor loadInBackground() {
        if (AppUtil.isNetworkConnectionAvailable()) {
            // A foreground load refreshes all custom views, while a background refresh only
            // updates the starred view counts.
            if (!mIsBackgroundRefresh) {
                Bundle bundle = TicketsListUtil.downloadCustomViews(mPortalId, mDepartmentId);
                if(bundle != null){
                    // A failed download is reported but does not stop the load; the local views
                    // are still returned.
                    if (bundle.getBoolean("isError")) {
                        mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(bundle.getInt("code"))));
                    }
                }
            } else {
                Bundle localBundle = TicketsListUtil.downloadStarredViewsCount(mPortalId, mDepartmentId);
                if (localBundle != null && localBundle.getBoolean("isError")) {
                    mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), localBundle.getString("code")));
                }
            }
        }
        //Getting non-starred views from db
        Cursor nonStarredCursor = TicketsListUtil.getCustomViewCursor(mDepartmentId, "0", mPortalId);
        //Getting starred views from db
        Cursor starredCursor = TicketsListUtil.getCustomViewCursor(mDepartmentId, "1", mPortalId);
        //Merging starred and non-starred cursor into one cursor
        MergeCursor mergeCursor = new MergeCursor(new Cursor[]{starredCursor, nonStarredCursor});
        // Starred views come first because starredCursor is first in the merged array.
        return mergeCursor;
    }
}
