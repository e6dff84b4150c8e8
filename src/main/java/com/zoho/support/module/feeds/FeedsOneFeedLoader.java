/*
 * Loads the cursor for one feed, identified by the fdk key, and refreshes it from the server when
 * needed. In loadInBackground it first reads the local copy. If that copy is missing or empty, or
 * the loader was not started from "feeds", it downloads the feed details for the stored portal and
 * info values and re-reads the local cursor. Errors the server flags are passed to the
 * ErrorListener. The returned cursor is watched so that later content changes reload it.
 */
package com.zoho.support.module.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsOneFeedLoader extends CursorLoader
{
    /**
     * Only the full constructor creates this observer; the single-argument constructor leaves it
     * and the other fields null.
     */
    private Loader<Cursor>.ForceLoadContentObserver mContentObserver;
    String mPortalId;
    private String mFdk;
    private String mInfo;

    private ErrorListener mErrorListener;

    private String mFromFragment;
    public FeedsOneFeedLoader(Context context) {
        super(context);
    }


    public  FeedsOneFeedLoader(Context context, String portalId, String fdk, String info
            , String fromFragment, ErrorListener errorListener) {
        super(context);
        mPortalId = portalId;
        mFdk = fdk;
        mInfo = info;
        // When content this observer is registered on changes, the loader is forced to reload,
        // which runs loadInBackground again.
        mContentObserver = new Loader.ForceLoadContentObserver();
        mFromFragment = fromFragment;
        mErrorListener = errorListener;

    }

    @Override
    public Cursor loadInBackground() {
        Cursor mCursor  = FeedUtility.getFeedCursor(mFdk);
        // A download happens when there is no local data, or whenever the caller is not "feeds",
        // even if cached rows exist.
        if(mCursor == null || mCursor.getCount() == 0 || !"feeds".equals(mFromFragment)) {
            HashMap<String, Object> oneFeedParamsHashMap = getOneFeedParams(mInfo, mPortalId);//Get the parameters
            Bundle oneFeedResponseBundle = FeedUtility.downloadFeedsDetails(oneFeedParamsHashMap,
                    AppUtil.getURL(296), true);
            if (oneFeedResponseBundle != null) {
                if (!oneFeedResponseBundle.getBoolean("isError")) {
                    try {

                        JSONObject oneFeedJsonRespone = new JSONObject(oneFeedResponseBundle.getString(
                                "ONE_FEED_DETAILS"));
                        // A missing "deleted" key counts as not deleted.
                        boolean deleted = false;
                        if(oneFeedJsonRespone.has("deleted")) {
                            deleted = oneFeedJsonRespone.getBoolean("deleted");
                        }


                        // Only a non-deleted feed reopens the cursor to pick up the freshly stored
                        // rows; a deleted feed keeps whatever cursor was read first, possibly
                        // null.
                        if(!deleted) {
                            if (mCursor != null) {
                                mCursor.close();
                            }
                            mCursor = FeedUtility.getFeedCursor(mFdk);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed download is reported through the listener, but the code still falls
                    // through and returns the earlier cursor.
                    mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), oneFeedResponseBundle.getString("code")));
                }
            }

        }

        if (mCursor != null) {
            // Calling getCount here makes the query run on the background thread rather than later
            // on the UI thread.
            mCursor.getCount();
            mCursor.registerContentObserver(mContentObserver);
        }
        return mCursor;
    }


    private HashMap<String, Object> getOneFeedParams(String feedInfo, String portalId) {
        HashMap<String, Object> oneFeedParamsHashMap = new HashMap<String, Object> ();
        oneFeedParamsHashMap.put("portalid", portalId);
        oneFeedParamsHashMap.put("info", feedInfo);
        return oneFeedParamsHashMap;
    }
}
