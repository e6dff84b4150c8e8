/*
 * Loads the comments of one feed as a Cursor on the loader's background thread, and downloads
 * older comments first when asked to. The fragment builds it with the feed key, the view and
 * sequence keys, the paging values and a request type. loadInBackground downloads only for a
 * load-more request, then reads the comment rows and the feed row. It reports the comment count
 * and any errors through FeedCommentsErrorListener and attaches a content observer to the comment
 * cursor so later changes trigger a reload.
 */
package com.zoho.support.module.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zoho.support.R;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.util.HashMap;

public class FeedsCommentsLoader extends CursorLoader {
    String mViewKey;
    String mSeqKey;
    String mFdk;
    String mCmore;
    String mCount;
    Context mContext;
    String mPortalId;
    String mDepartmentId;
    int mTypeOfRequest;
    Loader<Cursor>.ForceLoadContentObserver mContentObserver;
    FeedCommentsErrorListener mListener;

    public FeedsCommentsLoader(Context context) {
        super(context);
    }

    public FeedsCommentsLoader(Context context, String ViewKey, String fdk, String seqKey, String cmore, String count, String portalid, String departMentid, int role, FeedCommentsErrorListener listener) {
        super(context);
        this.mViewKey = ViewKey;
        this.mSeqKey = seqKey;
        this.mFdk = fdk;
        this.mCmore = cmore;
        this.mCount = count;
        this.mPortalId = portalid;
        this.mDepartmentId = departMentid;
        this.mTypeOfRequest = role;
        this.mListener = listener;
        this.mContext = context;
        // One observer serves each loader instance, and registering it on every returned cursor
        // makes content changes force a fresh load.
        mContentObserver = new ForceLoadContentObserver();
    }

    @Override
    public Cursor loadInBackground() {
        // Only a load-more request fetches older comments from the server
        if (mTypeOfRequest == FeedsDetailsFragment.FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_LOADMORE) {
            if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                // The download runs before the local queries below, so any comments it stores
                // appear in the returned cursor. A null result is reported through the listener as
                // the details error text.
                Bundle error = FeedUtility.downloadFeedsComments(getFeedsCommentsDownloadParams(), mFdk);
                if (error == null)
                    this.mListener.onError(mContext.getResources().getString(R.string.feeds_details_err));
            } else
                this.mListener.onError(mContext.getResources().getString(R.string.common_no_network_connection));
        }
        Cursor cursor = FeedUtility.getFeedComments(mFdk);
        Cursor cur = FeedUtility.getFeedCursor(mFdk);
        if(cur!=null){
            if(cur.getCount()>0) {
                cur.moveToFirst();
                // The feed row's NUMBEROFCOMMENTS goes to the listener, which stores it in the
                // header info before onLoadFinished passes that info to the adapter.
                String curCount = cur.getString(cur.getColumnIndex("NUMBEROFCOMMENTS"));
                this.mListener.updateCount(curCount);
            }
            // Only the count is needed from the feed row, so its cursor is closed here, even when
            // it is empty.
            cur.close();
        }
        if (cursor != null) {
            if (mTypeOfRequest == FeedsDetailsFragment.FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_INIT) {
                // Only the initial comments load watches the comments table URI; this code gives
                // the load-more cursor no notification URI.
                cursor.setNotificationUri(getContext().getContentResolver(), ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI);
            }
            // Calling getCount runs the query now on the background thread, not later on the main
            // thread.
            cursor.getCount();
            cursor.registerContentObserver(mContentObserver);
        }
        return cursor;
    }

    /**
     * The keys are the parameter names passed to FeedUtility.downloadFeedsComments. skey carries
     * the sequence key, and cmore and count are the paging values the fragment read from the feed
     * row.
     */
    protected HashMap<String, Object> getFeedsCommentsDownloadParams() {
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("viewkey", this.mViewKey);
        map.put("fdk", this.mFdk);
        map.put("skey", this.mSeqKey);
        map.put("cmore", this.mCmore);
        map.put("count", this.mCount);
        map.put("portalid", this.mPortalId);
        map.put("departmentid", this.mDepartmentId);

        return map;
    }

    public interface FeedCommentsErrorListener {
        void onError(String errorMsg);
        void updateCount(String count);
    }
}
