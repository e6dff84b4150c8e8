/*
 * Runs the add-resolution request off the main thread and returns a string result.
 * loadInBackground takes "departmentid" out of the parameter map, sends the remaining entries to
 * the URL from AppUtil.getURL(21), and passes the response stream and status to
 * parseRecordUpdation. The fragment treats only "success" as a positive outcome and shows any
 * other returned string.
 */
package com.zoho.support.module.tickets;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.R;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.TicketRecordParser;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.io.InputStream;
import java.util.HashMap;

public class TicketAddResolutionLoader extends AsyncTaskLoader<Object> {
	Context mContext;
	HashMap<String, Object> mHashMap;
	private ErrorListener mErrorListener;

	public TicketAddResolutionLoader(Context context, HashMap<String, Object> addressMap,
			ErrorListener listener) {
		super(context);
		mContext = context;
		mHashMap = addressMap;
		mErrorListener = listener;
	}

	@Override
	public Object loadInBackground() {
		InputStream ins = null;
		try {
			HashMap<String, Object> params = mHashMap;
			// Removing the key changes the caller's map, so the department id is not sent as a
			// parameter; a missing key throws and yields "error".
			String departmentId = params.get("departmentid").toString();
			params.remove("departmentid");

			String url = AppUtil.getURL(21);
			VHttpResponse response = AppUtil.executeRequest(url, params);
			ins = response.response;
			return parseRecordUpdation(ins, departmentId, response.statusCode);


		} catch (Exception ie) {
			// Any exception returns the literal "error", which the fragment shows as the snackbar
			// text.
			return "error";
		} finally {
			// The response stream is closed whether parsing finished or threw.
			try {
				if (ins != null)
					ins.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * A 200 response is parsed and stored by TicketRecordParser, using a bundle naming the case,
	 * portal and department; only a Server_Request_Result of 1 gives "success". A 500 or 503 just
	 * gives the error text, and any other status is first passed to AppUtil.handleTicketExpiry.
	 */
	private Object parseRecordUpdation(InputStream in, String departmentId, int statusCode) {
		String result;
		if (statusCode == 200) {
			Bundle requestedBundle = new Bundle();
			requestedBundle.putString("caseid", mHashMap.get("entityId").toString());
			requestedBundle.putString("portalid", mHashMap.get("orgId").toString());
			requestedBundle.putString("departmentid", departmentId);
			requestedBundle.putBoolean("is_Record_Updated", true);
			TicketRecordParser recordParser = new TicketRecordParser(requestedBundle);
			Bundle resultBundle = recordParser.parseAndPersist(in, AppConstants.appContext.getContentResolver());

			if (resultBundle.getInt("Server_Request_Result") == 1) {
				result = "success";
			} else {
				result = mContext.getString(R.string.resolution_error_while_adding_resolution);
			}
		} else if (statusCode == 500 || statusCode == 503) {
			result = mContext.getString(R.string.resolution_error_while_adding_resolution);
		} else {
			AppUtil.handleTicketExpiry(statusCode);
			result = mContext.getString(R.string.resolution_error_while_adding_resolution);
		}
		return result;
	}

}
