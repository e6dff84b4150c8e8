/*
 * Turns a JSON reply into at most one insert on the CRM contact-info table. That insert stores the
 * raw "data" value as text, keyed by the portal and contact ids taken from the status bundle. When
 * the reply has no data, the parser instead records a no-data or error flag in that same bundle
 * and returns null.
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

import org.json.JSONObject;

/**
 * Class for parsing the crm contact info response data.
 * 
 */
public class CRMContactInfoParser extends JsonParseAndPersistHandler {

	String mPortalId,mContactId;
	Bundle mStatusBundle = null;

	public CRMContactInfoParser (Bundle statusBundle) {
		super(statusBundle);
		mStatusBundle = statusBundle;
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream in, ContentResolver resolver) {
		// Both ids are read on every parse call, so the bundle must hold them before parsing; a
		// missing key gives a null column value.
		mPortalId = mStatusBundle.getString("portalid");
		mContactId = mStatusBundle.getString("CONTACTID");
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		
		String responseData = AppUtil.getResponseString(in);
		
		try{
			
			JSONObject jsonob = new JSONObject(responseData);
			if(jsonob.has("data")){
				// The "data" value may be an object or an array; it is stored unparsed in its
				// toString form.
				Object jsonArray = jsonob.get("data");
				
				ContentProviderOperation.Builder create = ContentProviderOperation.newInsert(ZohoSupportContract.SupportCRMContactInfo.CONTENT_URI);
				create.withValue("PORTALID", mPortalId);
				create.withValue("support_contact_id", mContactId);
				create.withValue("crm_contact_info", jsonArray.toString());
				batch.add(create.build());
				
				return batch;
			}else if(jsonob.has("response")){
				mStatusBundle.putBoolean("NO_DATA_AVAILABLE", true);
			}else if(jsonob.has("error")){
				mStatusBundle.putBoolean("isError", true);
				mStatusBundle.putString("error", jsonob.getString("error"));
			}
		}catch(Exception e){
			e.printStackTrace();
			mStatusBundle.putBoolean("isError", true);
		}
		
		return null;
	}
	
}
