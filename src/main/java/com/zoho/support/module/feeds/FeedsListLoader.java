/*
 * A CursorLoader that always returns the feeds stored locally for one portal and department, after
 * an optional download selected by its request type. On its first load it obtains a view key, from
 * a local cursor if one exists and otherwise by downloading it. Refresh downloads the first page
 * of feeds; load-more downloads the next page using a stored more-key; any other type only reads
 * local data. Errors flagged in download results go to the ErrorListener and the local query still
 * runs; only a null view-key download result ends the load with null.
 */
package com.zoho.support.module.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

class FeedsListLoader extends CursorLoader {
    String mPortalId;
    private String mDepartmentId;
    /**
     * Fetched once per loader instance and reused on later loads, such as reloads started by the
     * content observer.
     */
    private String mViewKey;
    private Loader<Cursor>.ForceLoadContentObserver mContentObserver;
    private int mTypeOfRequest;
    private ErrorListener mErrorListener;

    FeedsListLoader(Context context, String portalId, String departmentId, int i,
                    ErrorListener errorListener) {
        super(context);
        mPortalId = portalId;
        mDepartmentId = departmentId;
        mTypeOfRequest = i;
        // The observer calls the loader's onContentChanged, so a change to the returned cursor
        // starts a new background load.
        mContentObserver = new ForceLoadContentObserver();
        mErrorListener = errorListener;
    }

    @Override
    public Cursor loadInBackground() {
        if (mViewKey == null) {
            Cursor viewKeyCursor = FeedUtility.getViewKeyCursor(mPortalId, mDepartmentId);
            if (viewKeyCursor == null || viewKeyCursor.getCount() == 0) {
                if (viewKeyCursor != null) viewKeyCursor.close();
                Bundle viewKeyResult = FeedUtility.downloadViewKeys(getParams());
                // A null download result delivers a null cursor. For refresh and load-more, the
                // fragment then shows its empty layout.
                if (viewKeyResult == null) return null;
                // The key is taken even when isError is set; the error is reported and the load
                // continues with whatever key came back.
                mViewKey = (String) viewKeyResult.get("VIEWKEY");
                if (viewKeyResult.getBoolean("isError")) {
                    mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure),viewKeyResult.getString("code")));
                }
            } else {
                mViewKey = AppUtils.getViewKey(viewKeyCursor, mPortalId, mDepartmentId);
            }
        }

        // The initial query and the -1 set by resetTypeOfRequest match no case here, so those
        // loads only re-read local storage.
        switch (mTypeOfRequest) {
            case FeedsListLoaderTypes.FEEDS_LIST_REFRESH:
                Bundle initialResult = FeedUtility.downloadFeedsDetails(getFeedDetailsParams(), AppUtil.getURL(279), false);
                if (initialResult != null && initialResult.getBoolean("isError")) {
                    mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure),initialResult.getString("code")));
                }
                break;
            case FeedsListLoaderTypes.FEEDS_LIST_LOAD_MORE:
                Bundle result = FeedUtility.downloadFeedsDetails(getLoadMoreFeedDetailsParams(), AppUtil.getURL(280), false);
                if (result != null && result.getBoolean("isError")) {
                    mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure),result.getString("code")));
                }
                break;
        }
        // The local query runs after any download, so newly stored feeds are included.
        Cursor feedsCursor = FeedUtility.getFeedDetailsCursor(mPortalId, mDepartmentId);
        if (feedsCursor != null && mTypeOfRequest == FeedsListLoaderTypes.FEEDS_LIST_INIT_QUERY)
            feedsCursor.setNotificationUri(getContext().getContentResolver(), ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI);
        if (feedsCursor != null) {
            // getCount() makes the cursor run its query here on the worker thread rather than
            // later on the main thread.
            feedsCursor.getCount();
            feedsCursor.registerContentObserver(mContentObserver);
        }
        return feedsCursor;
    }

    private HashMap getParams() {
        HashMap params;
        params = new HashMap(8);
        params.put("portalid", mPortalId);
        if (mDepartmentId.equals("0")) {
            params.put("departmentid", "0");
        } else {
            params.put("departmentid", mDepartmentId);
        }
        return params;
    }

    private HashMap getFeedDetailsParams(){
        HashMap params = getParams();
        params.put("viewkey",mViewKey);
        // Both page requests ask for 21 items.
        params.put("count","21");
        return FeedUtility.addServerTimeZoneParams(params);
    }

    private HashMap getLoadMoreFeedDetailsParams(){
        HashMap params = getParams();
        params.put("viewkey",mViewKey);
        params.put("count","21");
        // The key for the next page is read from shared preferences under
        // "load_More_Feed_Morekey".
        params.put("morekey",AppUtil.getSharedPreferences("load_More_Feed_Morekey"));
        return FeedUtility.addServerTimeZoneParams(params);
    }

    public void resetTypeOfRequest() {
        // -1 matches no request type, so later loads skip the download step.
        setTypeOfRequest(-1);
    }

    public void setTypeOfRequest(int typeOfRequest) {
        this.mTypeOfRequest = typeOfRequest;
    }

    /**
     * The fragment uses these values both as loader ids and as this loader's request types.
     */
    public interface FeedsListLoaderTypes {
        int FEEDS_LIST_REFRESH = 31;
        int FEEDS_LIST_INIT_QUERY = 32;
        int FEEDS_LIST_LOAD_MORE = 33;
    }
}
