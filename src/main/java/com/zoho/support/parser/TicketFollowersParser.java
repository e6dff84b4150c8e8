/*
 * Reads a follower list response from the stream and queues one insert per follower into the
 * ticket followers table. Each row is tagged with the portal, department and case ids taken from
 * the status bundle. The path through the JSON is response, then the first element of "success",
 * then its "data" array. Any exception is caught, and the operations queued so far are returned.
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
import org.json.JSONObject;

public class TicketFollowersParser extends JsonParseAndPersistHandler{
	
	String portalId,caseId;
	Bundle statusBundle;
	String departmentId;
	public TicketFollowersParser(Bundle mStatusBundle) {
		super(mStatusBundle);
		this.statusBundle=mStatusBundle;
	}

	
	private ArrayList<String> caseIds;

	
	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream content, ContentResolver mReResolver) {
		ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
		
		// The bundle keys are "portalid", "departmentid" and "entityId"; a missing key leaves the
		// column value null.
		portalId =  statusBundle.getString("portalid");
		departmentId = statusBundle.getString("departmentid");
		caseId=statusBundle.getString("entityId");
		
		String response=AppUtil.getResponseString(content);
		try{
			
			JSONObject fieldObj= new JSONObject(response);
			if(fieldObj.has("response")){
				// The token check runs on the whole response before any data is read.
				AppUtil.handleInvalidToken(fieldObj);
				JSONObject tasksObj=fieldObj.getJSONObject("response");
				if (tasksObj.has("success")) {
					JSONArray success=tasksObj.getJSONArray("success");
					// Only the first element of the success array is read.
					JSONObject fieldListTemp = success.getJSONObject(0);
					if (fieldListTemp.has("data")) {
						JSONArray fieldList = fieldListTemp.getJSONArray("data");
						for (int i = 0; i < fieldList.length(); i++) {
							JSONObject jsonObject = fieldList.getJSONObject(i);
				            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportTicketFollowersInfo.CONTENT_URI);
							// The cast needs a string id; any other type throws
							// ClassCastException, caught below, which ends the loop with earlier
							// inserts kept.
							String followersId = (String)jsonObject.get("id");	
							builder.withValue("PORTALID", portalId);
							builder.withValue("DEPARTMENTID", departmentId);
							builder.withValue("CASEID", caseId);
							builder.withValue("FOLLOWERSID", followersId);
							batchOperations.add(builder.build());
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return batchOperations;
	}

	
}
