/*
 * Builds a ticket cursor on a background thread and picks the query from the screen-name string
 * given at construction. The list screens ("ticketlist", "search", "queueview", "contacts") query
 * local tables through TicketsListUtil. The feed, notification and external-app paths look up one
 * ticket by case and department id, and download it when it is not stored locally. Problems and
 * removed tickets go to the TempTicketListErrorListener instead of being thrown. The notification
 * path rewrites the portalId, departmentId and mCaseId fields as it resolves a feed, so later
 * loads of the same loader use the resolved ids.
 */
package com.zoho.support.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zoho.support.R;
import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TempTicketListLoader extends CursorLoader {
	Activity context;
	private String departmentId;
	private String portalId;
	private String mCaseId;
	private String mTypeOfFeed;
	private String mFdk;
	private String mInfo;
	private String customViewId;
	private String mSearchString;
	private String mFromFragment;
	private String mContactId;
	private String mSlotId;
	private int mTypeOfQueue;
	/**
	 * Defaults to "" because the last two constructors never set it.
	 */
	private String notInCaseId = "";
	/**
	 * Registered on every non-null cursor that loadInBackground returns, so a content change on
	 * that cursor forces a reload.
	 */
	private Loader<Cursor>.ForceLoadContentObserver mCustObserver;
	private TempTicketListErrorListener mErrorListener;

	/**
	 * The meaning of id depends on FragmentName: a contact id for "contacts", a slot id used with
	 * queueType for "queueview", and otherwise a search string.
	 */
	public TempTicketListLoader(Activity context, String portalId, String departmentId,String customViewId,String notInCaseId,String FragmentName, TempTicketListErrorListener errorListener, String id, int queueType)
	{
		super(context);
		this.context = context;

		this.portalId = portalId;
		this.departmentId = departmentId;
		this.customViewId = customViewId;
		mCustObserver = new ForceLoadContentObserver();
		this.mFromFragment = FragmentName;
		this.notInCaseId = notInCaseId;

		this.mErrorListener = errorListener;

		// The id is interpreted according to the calling fragment
		if("contacts".equals(FragmentName))
			this.mContactId = id;
		else if ("queueview".equals(FragmentName)) {
			this.mSlotId = id;
			this.mTypeOfQueue = queueType;
		} else
			this.mSearchString = id;
	}
	public TempTicketListLoader(Activity context, String portalId, String departmentId,String notInCaseId,String mCaseId,String mTypeOfFeed,String mFromFragment, TempTicketListErrorListener mErrorListener)
	{
		super(context);
		this.context = context;

		this.portalId = portalId;
		this.departmentId = departmentId;
		this.mCaseId = mCaseId;
		this.mFromFragment = mFromFragment;
		this.mCustObserver = new ForceLoadContentObserver();
		this.notInCaseId = notInCaseId;

		this.mErrorListener = mErrorListener;
		this.mTypeOfFeed = mTypeOfFeed;
	}
	/**
	 * Keeps the feed key fdk and info, which the notification path needs when the case id is
	 * unknown or the feed is a Task.
	 */
	public TempTicketListLoader(Activity context, String portalId, String departmentId, String caseId, String fdk, String info, String typeOfFeed, String fragmentName, TempTicketListErrorListener listener) {
		super(context);
		this.context = context;
		this.portalId = portalId;
		this.departmentId = departmentId;
		this.mCaseId = caseId;
		this.mTypeOfFeed = typeOfFeed;
		this.mInfo = info;
		this.mFdk = fdk;
		this.mFromFragment = fragmentName;
		this.mCustObserver = new ForceLoadContentObserver();
		this.mErrorListener = listener;
	}

	/**
	 * Leaves mFromFragment null, so loadInBackground matches no branch and returns null.
	 */
	public TempTicketListLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = null;
		// Dispatches on the screen name; an unknown value leaves cursor null.
		if ("ticketlist".equals(mFromFragment)) {
			// In the all-department view, "0" is passed in place of the real department id.
			if (AppUtil.isAllDepartmentView()) {
				cursor = TicketsListUtil.getRequestListCursor(customViewId, "0", notInCaseId);
			} else {
				cursor = TicketsListUtil.getRequestListCursor(customViewId, departmentId, notInCaseId);
			}
			// Sets TEMP_CONTENT_URI as the notification URI, so a change notified on that URI
			// refreshes the list.
			cursor.setNotificationUri(AppConstants.appContext.getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.TEMP_CONTENT_URI);
		} else if ("search".equals(mFromFragment)) {
			// When searching across all departments, a null department is passed so that no
			// department filter applies.
			cursor = TicketsListUtil.getTicketListSearchCursor(portalId, AppConstants.isAllDepartmentSearch ? null : departmentId, mSearchString, notInCaseId);
			cursor.setNotificationUri(AppConstants.appContext.getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.TEMP_CONTENT_URI);
		} else if ("feeds".equals(mFromFragment)) {
			cursor = fetchTicketInfoForFeed(mTypeOfFeed);
		} else if("notification".equals(mFromFragment)) {
			cursor = fetchTicketInfoForNotification();
		} else if ("queueview".equals(mFromFragment)){
			if (AppUtil.isAllDepartmentView()) {
				cursor = TicketsListUtil.getQueueListCursor(portalId, "0", mSlotId,customViewId, notInCaseId, mTypeOfQueue);
			} else {
				cursor = TicketsListUtil.getQueueListCursor(portalId, departmentId, mSlotId,customViewId, notInCaseId, mTypeOfQueue);
			}
			cursor.setNotificationUri(AppConstants.appContext.getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.TEMP_CONTENT_URI);
		} else if ("contacts".equals(mFromFragment)) {
			if (AppUtil.isAllDepartmentView()) {
				cursor = TicketsListUtil.getRequestRelatedToContactsCursor(portalId, "0", mContactId, notInCaseId);
			} else {
				cursor = TicketsListUtil.getRequestRelatedToContactsCursor(portalId, departmentId, mContactId, notInCaseId);
			}
			cursor.setNotificationUri(AppConstants.appContext.getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.TEMP_CONTENT_URI);
		} else if ("EXTERNAL_APP".equals(mFromFragment)) {
			// An external app is handled as a "Request" feed, so a missing case id returns null
			// and raises no Task message.
			cursor = fetchTicketInfoForFeed("Request");
		}
		if (cursor != null) {
			// Calling getCount runs the query here, on the loader thread, rather than later on the
			// main thread.
			cursor.getCount();
			cursor.registerContentObserver(this.mCustObserver);
		}

		return cursor;
	}

	/**
	 * Looks up the ticket locally by mCaseId and departmentId. If that is empty, it downloads the
	 * ticket or reports that there is no network, and then queries again. The second result can
	 * still be empty. With a null mCaseId it returns null, and typeOfFeed matters only to choose
	 * the Task message.
	 */
	private Cursor fetchTicketInfoForFeed(String typeOfFeed) {
		Cursor cursor = null;
		if (mCaseId != null) {
			cursor = getRequestListCursorBaseOnCaseId(departmentId, mCaseId);
			if (cursor == null || cursor.getCount() == 0) {
				if (AppUtil.isNetworkConnectionAvailable()) {
					fetchSingleTicket(portalId, departmentId, mCaseId);
				} else {
					// The no-network case still re-queries below and gets the same empty result.
					mErrorListener.onError(context.getString(R.string.common_no_network_connection), false);
				}
				if (cursor != null) {
					// The empty first cursor is closed before it is replaced, so it does not leak.
					cursor.close();
				}
				cursor = getRequestListCursorBaseOnCaseId(departmentId, mCaseId);
			}
		} else {
			if ("Task".equals(typeOfFeed)) {
				mErrorListener.onRecordDeleted(context.getString(R.string.error_task_not_supported), false);
			}
		}
		return cursor;
	}

	/**
	 * If the case id and department are known and the feed is not a Task, this is the feed lookup.
	 * Otherwise it resolves the ids from the local feed row for mFdk, or, when online, from the
	 * server details for mInfo. When offline with no local feed row, it returns null and tells the
	 * listener nothing.
	 */
	private Cursor fetchTicketInfoForNotification() {
		Cursor tempCursor;
		Cursor cursor = null;
		if (mCaseId != null && departmentId != null && !"Task".equals(mTypeOfFeed)) {
			cursor = fetchTicketInfoForFeed(mTypeOfFeed);
		} else {
			tempCursor = FeedUtility.getFeedCursor(mFdk);
			if (tempCursor != null && tempCursor.getCount() > 0) {
				tempCursor.moveToFirst();
				// Overwrites the mCaseId and departmentId fields. A later reload then takes the
				// first branch, as long as mTypeOfFeed is not "Task".
				mCaseId = tempCursor.getString(tempCursor.getColumnIndex("FEED_CASEID"));
				String typeOfFeed = tempCursor.getString(tempCursor.getColumnIndex("FEEDTYPE"));
				departmentId = tempCursor.getString(tempCursor.getColumnIndex("FEED_DEPARTMENT_ID"));
				// The feed row's own type, not mTypeOfFeed, decides the Task message.
				cursor = fetchTicketInfoForFeed(typeOfFeed);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The LAYOUT_ID value is the status key. If TicketUtility does not know it,
					// the department's status values are reloaded.
					String statusString = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
					if (!TicketUtility.isTicketStatusAvailable(statusString)) {
						Cursor statusCursor = TicketsListUtil.getStatusValuesCursor(departmentId);
						TicketUtility.updateRequestStatusDetails(statusCursor, departmentId);
						statusCursor.close();
					}
				}
			} else if (AppUtil.isNetworkConnectionAvailable()) {
				// Feed is not stored locally, so fetch its details from the server
				HashMap<String, Object> map = getOneFeedParams(mInfo, portalId);
				Bundle oneFeedDetailsBundle = FeedUtility.downloadFeedsDetails(map, AppUtil.getURL(296), true);
				boolean isDeleted = false;
				// There are four outcomes. Details returned are parsed. A success with no details
				// string is reported as deleted or moved. isError is reported through onError with
				// the server code. A null bundle is reported as a refresh failure.
				if (oneFeedDetailsBundle != null && !oneFeedDetailsBundle.getBoolean("isError")) {
					String oneFeedDetailsString = oneFeedDetailsBundle.getString("ONE_FEED_DETAILS");
					if (oneFeedDetailsString != null) {
						JSONObject oneFeedDetailsObj = null;
						try {
							oneFeedDetailsObj = new JSONObject(oneFeedDetailsString);
							// A missing "deleted" flag counts as not deleted.
							if (oneFeedDetailsObj.has("deleted") && oneFeedDetailsObj.getBoolean("deleted"))
								isDeleted = true;
							else
								isDeleted = false;
							if (!isDeleted) {
								// Replaces portalId, departmentId and mCaseId with the server's
								// values. mCaseId becomes null when neither case-id key is
								// present, which leads to the Task check below.
								checkFeedDetails(oneFeedDetailsObj);
								if (mCaseId != null) {
									// Unlike the feed path, this downloads the ticket before the
									// local query runs.
									fetchSingleTicket(portalId, departmentId, mCaseId);
									cursor = getRequestListCursorBaseOnCaseId(departmentId, mCaseId);
									if (cursor != null && cursor.getCount() > 0) {
										cursor.moveToFirst();
										String statusStr = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
										if (!TicketUtility.isTicketStatusAvailable(statusStr)) {
											Cursor statusCursor = TicketsListUtil.getStatusValuesCursor(departmentId);
											TicketUtility.updateRequestStatusDetails(statusCursor, departmentId);
											statusCursor.close();
										}
									}
								} else {
									// getString throws JSONException when "type" is absent; the
									// catch below handles it and cursor stays null.
									if ("Task".equals(oneFeedDetailsObj.getString("type")))
										mErrorListener.onRecordDeleted(context.getString(R.string.error_task_not_supported), false);
								}
							} else {
								mErrorListener.onRecordDeleted(context.getString(R.string.action_ticket_deleted), false);
							}
						} catch (JSONException e) {
							// Parse failures are only logged, and the method returns whatever
							// cursor was set before the failure.
							e.printStackTrace();
						}
					} else {
						mErrorListener.onRecordDeleted(context.getString(R.string.action_ticket_deleted_or_moved), false);
					}
				} else if (oneFeedDetailsBundle != null && oneFeedDetailsBundle.getBoolean("isError")) {
					mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), oneFeedDetailsBundle.getString("code")));
				} else {
					mErrorListener.onRecordDeleted(context.getString(R.string.settings_metadata_refresh_failure), false);
				}
			}
			// tempCursor is closed on both the local and the remote branch.
			if (tempCursor != null) {
				tempCursor.close();
			}
		}
		return cursor;
	}

	/**
	 * Binds the case id and department id as selection arguments against CONTENT_URI, and uses the
	 * same TEMP_CONTENT_URI notification as the list cursors. Returns null when the resolver does.
	 */
	private Cursor getRequestListCursorBaseOnCaseId(String mDepId, String mCaseId) {
		String whereClause = "tickets.CASEID= ? AND tickets.DEPARTMENTID= ?";
		String[] selectionArg = {mCaseId,mDepId};
		Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null, whereClause, selectionArg, null);
		if (cursor != null) {
			cursor.setNotificationUri(AppConstants.appContext.getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.TEMP_CONTENT_URI);
		}
		return cursor;
	}

	/**
	 * Gives no result; callers query the local table afterwards. NO_DATA_AVAILABLE and 404 both
	 * delete the ticket's local data, but only a 404 shows a cancelable alert. Other errors go to
	 * onError with the code, and null extras are ignored.
	 */
	private void fetchSingleTicket(String portalID, String departmentId, String requestId) {
		Bundle extras = TicketUtility.downloadSingleRequest(requestId, departmentId, portalID);
		if (extras != null) {
			if (extras.getBoolean("NO_DATA_AVAILABLE")) {
				TicketUtility.deleteTicketRelatedData(requestId);
				mErrorListener.onRecordDeleted(context.getString(R.string.action_ticket_deleted_or_moved), false);
			} else if (extras.getBoolean("isError")) {
				if (extras.getInt("code") == 404) {
					TicketUtility.deleteTicketRelatedData(requestId);
					mErrorListener.onRecordDeleted(context.getString(R.string.action_ticket_deleted_or_moved), true);
				} else {
					// Bundle.getInt returns 0 when "code" is missing, so the APIException then
					// carries "0".
					int code = extras.getInt("code");
					mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(code)));
				}
			}
		}
	}

	/**
	 * All three fields are written in order. If "ap_zgid" is missing, the exception is logged
	 * before any assignment, and departmentId and mCaseId keep their earlier values.
	 */
	private void checkFeedDetails(JSONObject feedDetailsObj) {
		try {
			portalId = feedDetailsObj.getString("ap_zgid");
			departmentId = feedDetailsObj.getString("ap_Department");
			// Both spellings of the case-id key are accepted.
			if (feedDetailsObj.has("ap_CaseId")) {
				mCaseId = feedDetailsObj.getString("ap_CaseId");
			} else if (feedDetailsObj.has("ap_CASEID")) {
				mCaseId = feedDetailsObj.getString("ap_CASEID");
			} else {
				mCaseId = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HashMap<String, Object> getOneFeedParams(String info, String portalId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("portalid", portalId);
		params.put("info", info);
		return params;
	}

	/**
	 * The onError(APIException) form called above is inherited from ErrorListener. The boolean
	 * flag is passed through to the alert as-is.
	 */
	public interface TempTicketListErrorListener extends ErrorListener {
		void onError(String mMessage, boolean isAlertCancelable);
		void onRecordDeleted(String mMessage, boolean isAlertCancelable);
	}

}
