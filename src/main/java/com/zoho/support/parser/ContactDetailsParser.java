package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;

import com.zoho.support.R;
import com.zoho.support.io.JsonParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one contact JSON object into a single insert on the contacts list table.
 */
public class ContactDetailsParser extends JsonParseAndPersistHandler{
	
	/**
	 * Maps response keys to column names. Keys not listed here are ignored.
	 */
	private Properties prop = null;
	private String mPortalId;

	Bundle statusBundle = null;
	
	public ContactDetailsParser(Bundle args){
		super(args);
		statusBundle = args;
		// The portal id is read from "orgId", not "portalid".
		mPortalId = statusBundle.getString("orgId");
		prop = new Properties();
		addProperties();
	}
	
	/**
	 * to add the properties to the prop. The key,value pairs will be to map the response key to the text at the corresponding position.
	 */
	private void addProperties(){
		prop.put("id", "CONTACT_ID");
		prop.put("firstName", "CONTACT_FIRSTNAME");
		prop.put("lastName", "CONTACT_LASTNAME");
		prop.put("phone", "CONTACT_PHONE");
		prop.put("accountId", "ACCOUNTID");
		prop.put("email", "CONTACT_EMAIL");
		prop.put("type", "CONTACT_TYPE");
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream in, ContentResolver contentResolver){
		String responseData = AppUtil.getResponseString(in);
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		try{
			JSONObject jsonObj = new JSONObject(responseData);
			addValues(jsonObj, batch);
		}catch(JSONException ex){
			ex.printStackTrace();
			return null;
		}
		return batch;
	}
	
	/**
	 * to perform the parsing of the JSON response
	 * 
	 *@param obj The JSON Object which has the part of response to be parsed
	 *@param batch list to which the operation details are stored
	 */
	private void addValues(JSONObject obj, ArrayList<ContentProviderOperation> batch) throws JSONException{
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.ContactsListDataEntity.CONTENT_URI);
		String first_name = null;
		String last_name = null;
		Iterator<String> keys = obj.keys();
		while(keys.hasNext()){
			String key = keys.next();
			// Only mapped keys become columns. The two name parts are also kept for building
			// CONTACT_NAME.
			if(prop.containsKey(key)){
				Object value = obj.get(key);
				String key1 = (String) prop.get(key);
				String valStr = getStringFormat(value);
				if(key.equals("firstName")){
					first_name = valStr;
				}else if(key.equals("lastName")){
					last_name = valStr;
				}
				builder.withValue(key1, valStr);
			}
		}
		// Blank or missing name parts become empty so that concatenation never produces "null".
		if(first_name == null || first_name.trim().length() == 0){
			first_name = "";
		}
		if(last_name == null || last_name.trim().length() == 0){
			last_name = "";
		}
		// A single space separates the parts when both are present: "Ann" and "Lee" give "Ann Lee".
		String full_name = (first_name.length() > 0 && last_name.length() > 0) ? first_name + " " + last_name : first_name + last_name;
		if(full_name.trim().length() == 0){
			// When both parts are blank, the localized placeholder is used. This needs
			// AppConstants.appContext to be set.
			full_name = AppConstants.appContext.getResources().getString(R.string.common_no_contact_name);
		}
		builder.withValue("CONTACT_NAME", full_name);
		builder.withValue("PORTALID", mPortalId);
		batch.add(builder.build());
	}
	
	/**
	 * to format the value for storage in DB
	 * 
	 *@param value Response for the key
	 *
	 *@return The formatted value in String
	 */
	private String getStringFormat(Object value){
		// JSON null and the literal string "null" both map to null, so the column is stored as SQL
		// null.
		if(value == null || value.equals("null") || value.equals(JSONObject.NULL)){
			return null;
		}
		if(value instanceof String){
			return ((String) value).toString();
		}else if(value instanceof Integer){
			return String.valueOf(((Integer) value));
		}else if(value instanceof Boolean){
			return String.valueOf(((Boolean) value));
		}else if(value instanceof JSONObject){
			return (value).toString();
		}
		// Other types, such as Long, Double or JSONArray, fall back to toString.
		return value.toString();
	}
}
