/*
 * Synchronises starred flags and ticket counts on stored custom views from a starred-views
 * response. Each view in the response is updated to starred with its count through addValues,
 * which also records its id in viewIds. One further update then resets count and both starred
 * flags to 0 for every other view in the same department and portal. A non-200 status or a
 * JSONException sets "isError" in the bundle and yields no operations.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;

import com.zoho.support.io.JsonParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketsStarredViewParser extends JsonParseAndPersistHandler  {

	boolean isError, isCode;
	/**
	 * Collects every view id passed to addValues; it is final and is not cleared at the start of
	 * parse.
	 */
	final ArrayList<String> viewIds = new ArrayList<String>();
	Bundle statusBundle;
	String mDepartmentId, mPortalId;

	public TicketsStarredViewParser(Bundle mStatusBundle) {
		super(mStatusBundle);
		this.statusBundle = mStatusBundle;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream content, ContentResolver mResolver) {
		ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation> ();
		// The portal id is read from "orgId_param" and the department id from
		// "departmentId_param".
		mPortalId = statusBundle.getString("orgId_param");
		mDepartmentId = statusBundle.getString("departmentId_param");
		try {
			JSONArray jsonArray = APIUtility.getSuccessResponse(AppUtil.getResponseString(content));
			final int statusCode = APIUtility.getSuccessStatusCode(jsonArray);
			if (statusCode != 200) {
				statusBundle.putBoolean("isError", true);
				// The status code is stored under the key "4832" so the caller can read it.
				statusBundle.putInt("4832",statusCode);
				return batchOperations;
			}
			jsonArray = APIUtility.getData(jsonArray);
			if (jsonArray == null) {
				return batchOperations;
			}
			// Only the "starredViews" array of the first data element is read; its "count" arrives
			// as a string and is parsed to an int.
			jsonArray = jsonArray.getJSONObject(0).getJSONArray("starredViews");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				addValues(obj.getString("id"), Integer.parseInt(obj.getString("count")), batchOperations);
			}
			// views no longer starred are reset
			if (viewIds != null && viewIds.size() > 0) {
				// With three starred ids the placeholders become "?,?,?" and the arguments become
				// [v1, v2, v3, department, portal], matching the order of the selection.
				ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportCustomviewDataEntity.CONTENT_URI);
				StringBuilder value = new StringBuilder("?");
				ArrayList<String> selectionArgs = new ArrayList<String>(viewIds);
				for (int j = 1; j < viewIds.size(); j++) {
					value.append(",?");
				}
				selectionArgs.add(mDepartmentId);
				selectionArgs.add(mPortalId);
				builder.withSelection("VIEWID NOT IN ( "+value+" ) AND DEPARTMENTID =  ? AND PORTALID =  ?", selectionArgs.toArray(new String[selectionArgs.size()]));
				builder.withValue("COUNT_OF_TICKETS", 0);
				builder.withValue("ISSTARREDVIEW", 0);
				builder.withValue("ISSTARREDBYUSER", 0);
				batchOperations.add(builder.build());
			}
		} catch (JSONException e) {
			// The batch is cleared so that updates already queued before a JSON error are not
			// applied.
			e.printStackTrace();
			statusBundle.putBoolean("isError", true);
			batchOperations.clear();
		}
		return batchOperations;
	}

	/**
	 * Matches the row by view, department and portal. It sets the count and both starred flags to
	 * 1, then records the id so the reset update skips this view.
	 */
	private void addValues(String viewId, int count, ArrayList<ContentProviderOperation> batchOperation) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportCustomviewDataEntity.CONTENT_URI);
		builder.withValue("COUNT_OF_TICKETS", count);
		builder.withSelection("VIEWID = ? AND DEPARTMENTID = ?  AND PORTALID =  ?", new String[] {viewId, mDepartmentId,mPortalId});
		builder.withValue("COUNT_OF_TICKETS", count);
		builder.withValue("ISSTARREDVIEW", 1);
		builder.withValue("ISSTARREDBYUSER", 1);
		batchOperation.add(builder.build());
		viewIds.add(viewId);
	}
}
