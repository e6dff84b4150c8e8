/*
 * Reads a ticket history response and stores the whole "data" array as one JSON string in a single
 * history row. That row is tagged with portal, department and case ids from the status bundle, and
 * its ACTIONID is 0. The private helpers form a chain that builds one row per changed field
 * through addToBatch. Each helper appends to the list it receives and returns that same list.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;

import com.zoho.support.io.JsonParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketHistoryParser extends JsonParseAndPersistHandler {
	
	String portalId, caseId;
	Bundle statusBundle;
	String departmentId;
	public TicketHistoryParser(Bundle mStatusBundle) {
		super(mStatusBundle);
		this.statusBundle=mStatusBundle;
	}

	
	private ArrayList<String> caseIds;

	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream content, ContentResolver mReResolver) {
		ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
		
		portalId =  statusBundle.getString("portalid");
		departmentId = statusBundle.getString("departmentid");
		caseId=statusBundle.getString("entityId");
		
		String response=AppUtil.getResponseString(content);
		try{
			
			JSONObject fieldObj= new JSONObject(response);
			if(fieldObj.has("response")){
				// The token check runs before the response body is walked.
				AppUtil.handleInvalidToken(fieldObj);
				JSONObject tasksObj=fieldObj.getJSONObject("response");
				if (tasksObj.has("success")) {
					JSONArray success=tasksObj.getJSONArray("success");
					JSONObject fieldListTemp = success.getJSONObject(0);
					if (fieldListTemp.has("data")) {
						JSONArray fieldList = fieldListTemp.getJSONArray("data");

						// An empty data array, or one whose first element carries a "message",
						// produces no rows.
						if(fieldList.length() == 0 || fieldList.getJSONObject(0).has("message")) {
							return batchOperations;
						}
						ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.TicketHistoryDetailsInfo.CONTENT_URI);
						builder.withValue("PORTALID", portalId);
						builder.withValue("DEPARTMENTID", departmentId);
						builder.withValue("CASEID", caseId);
						builder.withValue("ACTIONID", 0);
						// The raw array is stored as text, so field-level parsing is left to
						// whoever reads HISTORYJSON.
						builder.withValue("HISTORYJSON", fieldList.toString());
						batchOperations.add(builder.build());
					
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return batchOperations;
	}
	
	/**
	 * Only the "changes" array is used and is passed to getUpdatedFields. If that array cannot be
	 * read, the JSONException is caught and the list is returned unchanged.
	 */
	private ArrayList<ContentProviderOperation> addActionDetails(ArrayList<ContentProviderOperation> batchOperations, String action,
			JSONObject object, int actionId) {
		if (object.has("changes")) {
			try {
				batchOperations = getUpdatedFields(batchOperations, object.getJSONArray("changes"), actionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return batchOperations;
	}


	/**
	 * Keeps only the "Subject" and "Contact Name" entries and records just their new value. Every
	 * other field name falls through the switch without a row.
	 */
	private ArrayList<ContentProviderOperation> getFieldsForTicketCreated(ArrayList<ContentProviderOperation> batchOperations,
			JSONArray jsonArray, int actionId) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				String field = (String)obj.get("field");
				switch (field) {
				case "Subject":
					String subject = (String)obj.get("newValue");
					batchOperations = addToBatch(batchOperations, field, subject, null, actionId);
					break;
				case "Contact Name":
					String name = (String)obj.get("newValue");
					batchOperations = addToBatch(batchOperations, field, name, null, actionId);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return batchOperations;
	}

	/**
	 * Keeps only "content" entries, always with a null old value.
	 */
	private ArrayList<ContentProviderOperation> getContent(ArrayList<ContentProviderOperation> batchOperations, JSONArray jsonArray, int actionId) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jObject = jsonArray.getJSONObject(i);
				String field = (String)jObject.get("field");
				switch (field) {
				case "content":
					String oldValue = null;
					String newValue =	(String)jObject.get("newValue"); 
					batchOperations = addToBatch(batchOperations, field, newValue, oldValue, actionId);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return batchOperations;
	}

	/**
	 * Records every change. A missing oldValue or newValue becomes null, and a JSON null becomes
	 * the string "null" through toString. A bad entry is skipped by the catch while the loop
	 * continues.
	 */
	private ArrayList<ContentProviderOperation> getUpdatedFields(ArrayList<ContentProviderOperation> batchOperations, JSONArray jsonArray, int actionId) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jObject = jsonArray.getJSONObject(i);
				String field = (String)jObject.get("field");
				String oldValue = null;
				if (jObject.has("oldValue")) {
					oldValue =	jObject.get("oldValue").toString();
				}
				String newValue = null; 
				if (jObject.has("newValue")) {
					newValue = jObject.get("newValue").toString();
				}
				batchOperations = addToBatch(batchOperations, field, newValue, oldValue, actionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return batchOperations;
	}
	
	/**
	 * For field "Status" with old "Open" and new "Closed", one insert is queued with FIELD=Status,
	 * OLDVALUE=Open, NEWVALUE=Closed and the given actionId. No DEPARTMENTID is set on these rows.
	 */
	private ArrayList<ContentProviderOperation> addToBatch(ArrayList<ContentProviderOperation> batchOperations,
			String field, String newValue, String oldValue, int actionId) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.TicketHistoryDetailsInfo.CONTENT_URI);
		builder.withValue("PORTALID", portalId);
		builder.withValue("CASEID", caseId);
		builder.withValue("ACTIONID", actionId);
		builder.withValue("FIELD", field);
		builder.withValue("NEWVALUE", newValue);
		builder.withValue("OLDVALUE", oldValue);
		batchOperations.add(builder.build());
		return batchOperations;
	}

	
}
