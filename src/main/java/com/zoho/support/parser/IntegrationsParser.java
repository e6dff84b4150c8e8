/*
 * Reads a JSON reply and, when it carries isCrmIntegrated, builds one update that sets the
 * portal's IS_CRM_INTEGRATED column. It also copies the same boolean into the inherited status
 * bundle. Any other reply, or any exception, yields null and no operation.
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

public class IntegrationsParser extends JsonParseAndPersistHandler{
	
	public IntegrationsParser(Bundle args){
		super(args);
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream in, ContentResolver contentResolver){
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// statusBundle is the inherited field, so the Bundle given to the constructor must contain
		// "portalid".
		String portalId = statusBundle.getString("portalid");
		String responseData = AppUtil.getResponseString(in);
		try{
			JSONObject jsonObj = new JSONObject(responseData);
			if(jsonObj.has("isCrmIntegrated")){
				ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZohoSupportContract.PortalsDataEntity.CONTENT_URI);
				// The boolean is stored as an integer: true becomes 1 and false becomes 0.
				builder.withValue("IS_CRM_INTEGRATED", jsonObj.getBoolean("isCrmIntegrated")?1:0);
				// Only rows whose PORTALID equals portalId are changed; a null portalId matches no
				// row.
				builder.withSelection("PORTALID = ? ", new String[]{portalId});
				batch.add(builder.build());
				statusBundle.putBoolean("isCrmIntegrated",jsonObj.getBoolean("isCrmIntegrated"));
				return batch;
			}
			return null;
		}catch(Exception ex){
			
		}
		return null;
	}
}
