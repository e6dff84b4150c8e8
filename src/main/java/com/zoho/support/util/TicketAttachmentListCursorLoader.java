/*
 * Queries RecordAttachmentDataEntity for one ticket's attachments, excluding description
 * attachments. It also builds the parameter map for a request about those attachments. The
 * four-argument constructor stores the ids and creates a Handler on the calling thread.
 */
package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import androidx.loader.content.CursorLoader;

import com.zoho.support.provider.ZohoSupportContract;

import java.util.HashMap;

/**
 * CursorLoader which loads the cursor from
 * {@code RecordAttachmentDataEntity.CONTENT_URI} to fetch the attachments for
 * a specific ticket.
 */
public class TicketAttachmentListCursorLoader extends CursorLoader {
	Context context;
	String portalId;
	String departmentId;
	String caseId;
	Handler handler;

	public TicketAttachmentListCursorLoader(Context context) {
		super(context);
	}

	public TicketAttachmentListCursorLoader(Context context, String portalId,
			String departmentId, String mCaseId) {
		super(context);
		this.context = context;
		this.portalId = portalId;
		this.departmentId = departmentId;
		this.caseId = mCaseId;
		// Handler() binds to the constructing thread's Looper and throws if that thread has none.
		handler = new Handler();
	}

	@Override
	public Cursor loadInBackground() {
		if (!AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		// The flag column is compared with the text 'false'. String.valueOf turns a null caseId
		// into "null".
		String whereClause = "IS_DESCRIPTION_ATTACHMENT = 'false' AND CASEID=?";
		String[] selectionArgs = {String.valueOf(caseId)};

		Cursor cursor = AppConstants.appContext.getContentResolver().query(
				ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI, null, whereClause,
				selectionArgs, null);
		return cursor;
	}

	/**
	 * Holds the stored ids, plus a fixed "accfrom" value.
	 */
	public HashMap<String, Object> getTicketAttachmentParams() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>(8);

		hashMap.put("portalid", portalId);
		hashMap.put("departmentid", departmentId);
		hashMap.put("caseid", caseId);
		hashMap.put("accfrom", "AND");
		return hashMap;
	}
}
