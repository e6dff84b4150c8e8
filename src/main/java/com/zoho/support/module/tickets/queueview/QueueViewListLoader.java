/*
 * Downloads a page of queue tickets into local storage when asked, then returns a cursor over the
 * stored rows. loadInBackground picks the endpoint and query parameters from the queue type and
 * passes them, with the slot ID, to TicketsListUtil. It reports failures through the
 * ErrorListener. Whether or not a download happened, it then reads the cursor through
 * TicketsListUtil. The constructors only fill the fields that loadInBackground and
 * getRequestDownloadParams read.
 */
package com.zoho.support.module.tickets.queueview;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

/**
 * This class loads the queue view ticket list
 */
public class QueueViewListLoader extends CursorLoader {
	private String mode;
	String notInCaseId = "";
	private String mPortalId;
	private String mDepartmentId;
	private String mCustomViewId;
	private int mTypeOfRequest;
	private int mFromIndex;
	/**
	 * Registered on each returned cursor, so a change to that cursor's data forces this loader to
	 * load again.
	 */
	private final ForceLoadContentObserver mCustObserver = new ForceLoadContentObserver();
	private String mSlotId;
	private int mTypeOfQueue;
	/**
	 * Page size sent as the "limit" parameter; no constructor changes it.
	 */
	private String mLimit = "25";
	private ErrorListener mErrorListener;

	/**
	 * The constructor method of this class
	 *
	 * @param context       The Context object
	 * @param portalId      The ID of the portal
	 * @param departmentId  The ID of the Department
	 * @param customViewId  The ID of the CustomView
	 * @param inCaseId      The case IDs passed to the list query
	 * @param typeOfRequest The type of request that has to be performed
	 * @param fromIndex     The index to start from
	 */
	public QueueViewListLoader(Activity context, String portalId, String departmentId, String customViewId, String inCaseId, String slotId, int typeOfRequest, int fromIndex, int typeOfQueue, ErrorListener errorListener) {
		super(context);
		mPortalId = portalId;
		mDepartmentId = departmentId;
		mCustomViewId = customViewId;
		// Stored as given and passed unchanged to the cursor query in loadInBackground.
		notInCaseId = inCaseId;
		mTypeOfRequest = typeOfRequest;
		mFromIndex = fromIndex;
		mSlotId = slotId;
		mTypeOfQueue = typeOfQueue;
		mErrorListener = errorListener;
	}

	/**
	 * Same as the full constructor but leaves mFromIndex at 0, so a download sends from=0.
	 */
	public QueueViewListLoader(Activity context, String portalId, String departmentId, String customViewId, String inCaseId, String slotId, int typeOfRequest, int typeOfQueue, ErrorListener errorListener) {
		super(context);
		mPortalId = portalId;
		mDepartmentId = departmentId;
		mCustomViewId = customViewId;
		notInCaseId = inCaseId;
		mTypeOfRequest = typeOfRequest;
		mSlotId = slotId;
		mTypeOfQueue = typeOfQueue;
		mErrorListener = errorListener;
	}

	/**
	 * Every field but the observer keeps its default; mTypeOfRequest 0 matches no case, so no
	 * download is attempted.
	 */
	public QueueViewListLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		String url;
		Cursor cursor = null;
		// Only request types 102 and 103 download, and 103 also sets the refresh flag; any other
		// type skips straight to reading local storage.
		switch (mTypeOfRequest) {
			case 102:
			case 103:
				boolean isRefreshRequest = false;
				if (mTypeOfRequest == 103) // If Refresh
				// request
				{
					isRefreshRequest = true;
				}
				// Without a connection, the network error is reported but the locally stored rows
				// are still returned below.
				if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
					Bundle bundle;
					// Queue types 5 and 7 each use their own URL and every other type shares one;
					// otherwise the three branches make the same call and error check.
					if (mTypeOfQueue == 5) {
						url = AppUtil.getURL(305);
						bundle = TicketsListUtil.downloadQueueTicketList(getRequestDownloadParams(), isRefreshRequest, url, mSlotId);
						// A null bundle is not reported; only an isError flag triggers onError,
						// with the bundle's int code converted to a string.
						if (bundle != null && bundle.getBoolean("isError")) {
							mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(bundle.getInt("code"))));
						}
					} else if (mTypeOfQueue == 7) {
						url = AppUtil.getURL(357);
						bundle = TicketsListUtil.downloadQueueTicketList(getRequestDownloadParams(), isRefreshRequest, url, mSlotId);
						if (bundle != null && bundle.getBoolean("isError")) {
							mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(bundle.getInt("code"))));
						}
					} else {
						url = AppUtil.getURL(304);
						bundle = TicketsListUtil.downloadQueueTicketList(getRequestDownloadParams(), isRefreshRequest, url, mSlotId);
						if (bundle != null && bundle.getBoolean("isError")) {
							mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(bundle.getInt("code"))));
						}
					}
				} else {
					mErrorListener.onNetworkError(1);
				}
				break;
			default:
				break;
		}
		// Runs after any download, so the cursor sees the rows just stored.
		cursor = TicketsListUtil.getQueueListCursor(mPortalId, mDepartmentId, mSlotId, mCustomViewId, notInCaseId, mTypeOfQueue);
		// Only type 104 sets a notification URI, on the queue list content URI, so changes made
		// there notify this cursor.
		if (mTypeOfRequest == 104 && null != cursor) {
			cursor.setNotificationUri(getContext().getContentResolver(), ZohoSupportContract.SupportQueueListDataEntity.CONTENT_URI);
		}
		if (null != cursor) {
			// Forces the query to run before the observer is registered
			cursor.getCount();
			cursor.registerContentObserver(mCustObserver);
		}
		return cursor;
	}

	private HashMap<String, Object> getRequestDownloadParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orgId", mPortalId);
		map.put("departmentId", mDepartmentId);
		map.put("viewId", mCustomViewId);
		// The slot ID goes under a key chosen by queue type: 7 uses "status", 5 uses
		// "crmContactType", and any other uses "dueInMinutes". For example, type 5 with slot "X"
		// puts crmContactType=X.
		if (mTypeOfQueue != 7) {
			map.put(mTypeOfQueue == 5 ? "crmContactType" : "dueInMinutes", mSlotId);
		} else {
			map.put("status", mSlotId);
		}
		// Sent as a string; mFromIndex 25 sends from="25" alongside limit="25".
		map.put("from", "" + mFromIndex);
		map.put("limit", mLimit);
		map.put("include", "contacts" + "," + "products" + "," + "assignee" + "," + "isRead" + "," + "team" + "," + "departments");
		return map;
	}
}
