/*
 * Loads the comment cursor for one feed item keyed by fdk, optionally refreshing it from the
 * server first. It reports the stored comment count and any error through Callback2.
 * loadInBackground runs on the loader's worker thread, so the callback methods are called off the
 * main thread. The returned cursor registers a ForceLoadContentObserver, so a change to its data
 * makes the loader load again.
 */
package app.feeds;

import android.content.Context;
import android.database.Cursor;

import com.zoho.support.R;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ViewUtils;

import androidx.loader.content.Loader;

import java.util.HashMap;

public class FeedCommentsLoader extends UriCursorLoader {
	public interface Callback2{
		void onCommentCount(String count);
		void onErrorMessage(String message);
	}
	private Loader.ForceLoadContentObserver observer;
	String orgId;
	private String departmentId;
	private String viewKey;
	private String seqKey;
	private String fdk;
	private String moreKey;
	private String count;
	private String type;
	private int mode;
	private Callback2 callback;

	FeedCommentsLoader(Context context, String type , String viewKey, String fdk, String seqKey, String moreKey, String count , String orgId,String departmentId, int mode, Callback2 callback) {
		super(context);
		this.viewKey = viewKey;
		this.seqKey = seqKey;
		this.fdk = fdk;
		this.moreKey = moreKey;
		this.count = count;
		this.orgId = orgId;
		this.departmentId = departmentId;
		this.mode = mode;
		this.callback = callback;
		this.type = type;
		observer = new Loader.ForceLoadContentObserver();
	}

	@Override
	public Cursor loadInBackground() {
		// mode 25 refreshes the feed from the server before reading the local data
		if(mode==25) {
			if(ViewUtils.isOnline(AppConstants.appContext)) {
				// A null reply reports an error but still falls through, so the locally stored
				// comments are returned anyway.
				if (FeedTextFormatter.sendFeedRequest(buildParams(), fdk) == null) {
					callback.onErrorMessage(AppConstants.appContext.getResources().getString(R.string.feeds_details_err));
				}
			}
			else {
				callback.onErrorMessage(AppConstants.appContext.getResources().getString(R.string.common_no_network_connection));

			}
		}

			Cursor cursor = FeedTextFormatter.queryFeedComments(fdk);
			Cursor cursor_comments = FeedTextFormatter.queryFeedCommentsCursor(fdk);
			final String NUMBER_OF_COMMENTS = "NUMBEROFCOMMENTS";
			// The count is read as a string from the first row's NUMBEROFCOMMENTS column. When
			// that cursor is null or empty, onCommentCount is not called at all.
			if(cursor_comments != null &&  cursor_comments.getCount()>0){
				cursor_comments.moveToFirst();
				String commentCount = cursor_comments.getString(cursor_comments.getColumnIndex(NUMBER_OF_COMMENTS));
				callback.onCommentCount(commentCount);
			}
			if (cursor_comments != null) {
				cursor_comments.close();
			}
			// Only mode 26 ties the cursor to the comments content URI, so only then do changes to
			// that URI reach the observer.
			if(mode ==26 && cursor != null) {
				cursor.setNotificationUri(getContext().getContentResolver(), SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI);
			}
			if (cursor != null) {
				// getCount fills the cursor window on the worker thread, so the UI does not do
				// that first read.
				cursor.getCount();
				cursor.registerContentObserver(observer);
			}

			return cursor;
	}

	/**
	 * departmentId is not sent here, although it is passed to the constructor; accessFrom is
	 * always "AND".
	 */
	protected HashMap buildParams() {
		HashMap hashMap = new HashMap(8);
		hashMap.put("type", type);
		hashMap.put("fdk", fdk);
		hashMap.put("viewKey", viewKey);
		hashMap.put("count", count);
		hashMap.put("seqKey", seqKey);
		hashMap.put("moreKey", moreKey);
		hashMap.put("orgId", orgId);
		hashMap.put("accessFrom", "AND");
		return hashMap;
	}
}
