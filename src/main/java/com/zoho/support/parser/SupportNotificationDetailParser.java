/*
 * Turns a notification-list JSON response into content-provider insert operations for the
 * notification details table, and records paging state. parse unwraps the payload with
 * getFLJSONObject and queues an optional wipe of the table through parseOtherInfos. It then passes
 * each entry of "ntfnlist" to addValues, which maps known keys to columns through the prop table
 * and recurses into "sublist" children. Error codes and flags go into the status Bundle shared
 * with the caller, and the "morekey" paging cursor is saved to shared preferences. Operations are
 * only returned; nothing here applies them.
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
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNotificationDetailParser extends JsonParseAndPersistHandler {
	
	Bundle statusBundle = null;
	/**
	 * Maps JSON keys to table column names; keys missing from it end up in the UNUSED_VALUES
	 * column. Both "ap.zgid" and "ap_zgid" write AP_ZGID, but only "ap_zgid" also feeds PORTALID.
	 */
	Properties prop = new Properties();
	
	public SupportNotificationDetailParser(Bundle status) {
		super(status);
		this.statusBundle = status;
		// The map must be filled before parse runs, because addValues looks up every key in it.
		addProperties();
	}

	private void addProperties () {
		
		prop.put("ap_LAST_ACTIVITY", "AP_LASTACTIVITY");
		prop.put("ap_contact_photoid","AP_CONTACT_PHOTO_ID");
		prop.put("isNew", "ZISNEW");
		prop.put("accFrom", "AP_ACCFROM");
		prop.put("Feed.fdk", "FDK");
		prop.put("Feed.type", "FEEDTYPE");
		prop.put("type", "TYPE");
		prop.put("repUsers", "REPUSERS");
		prop.put("info", "INFO");
		prop.put("aowner", "AOWNER");
		prop.put("time", "TIME");
		prop.put("ap.zgid", "AP_ZGID");
		prop.put("ap_zgid", "AP_ZGID");
		prop.put("ap_info", "AP_INFO");
		prop.put("skey", "SEQKEY");
		prop.put("Feed.viewkey", "VIEWKEY");
		prop.put("repCount", "REPCOUNT");
		prop.put("ap_subject", "SUBJECT");
		prop.put("ap_caseNumber", "TICKETID");
		prop.put("ap_caseId", "ENTITY_ID");
		prop.put("ap_Department", "DEPARTMENT_ID");
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream is, ContentResolver resolver) {
		
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		String morekey = null;
		try {
			// Returns null when no "fl" object exists. parseOtherInfos still queues its delete,
			// then eljsonObj.has throws NullPointerException, which the generic catch absorbs, so
			// the batch holds at most that delete and the preferences are not touched.
			JSONObject eljsonObj = getFLJSONObject(is);
			
			parseOtherInfos(eljsonObj, batch);
			
			// ntfnlist may be an array of entries or a single object; both top-level paths mark
			// rows ISSUBLIST "false" with no parent key.
			if (eljsonObj.has("ntfnlist")) {
				Object ntys = eljsonObj.get("ntfnlist");
				if (ntys instanceof JSONArray) {
					JSONArray morajray = (JSONArray) ntys;
					int len = morajray.length();
					for (int i = 0; i < len; i++) {
						JSONObject ntfnobj = morajray.getJSONObject(i);
						addValues(ntfnobj, batch, "false", null);	
					}
				}
				else if (ntys instanceof JSONObject) { 
					addValues((JSONObject) ntys, batch, "false", null);
				}
			}
			
			// The presence of "morekey" records whether more pages exist; when it is absent, the
			// stored cursor becomes null because the local morekey is never assigned.
			AppUtil.putSharedPreferences("is_Load_More_Notification_Available", eljsonObj.has("morekey"));
				AppUtil.putSharedPreferences("load_More_Notification_Morekey",eljsonObj.has("morekey")?eljsonObj.getString("morekey"):morekey);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return batch;
	}
	
	private JSONObject getFLJSONObject(InputStream is) throws JSONException {
		
		// Walks response, then result, then getnotificationlist or getmoredata, and returns that
		// object's "fl" child; any other shape yields null.
		JSONObject rootobj = new JSONObject(AppUtil.getResponseString(is));
		if (rootobj.has("response")) {
			JSONObject respobj = rootobj.getJSONObject("response");
			if (respobj.has("result")) {
				JSONObject resultobj = respobj.getJSONObject("result");
				if(resultobj.has("getnotificationlist"))
				{
					JSONObject notificationobj = resultobj.getJSONObject("getnotificationlist");
					if (notificationobj.has("fl")) {
						
						return  notificationobj.getJSONObject("fl");
					}
					else if (((String) notificationobj.get("code")).equals("4851")) {
						statusBundle.putBoolean("is_License_Disabled", true);
					}
				}
				else if (resultobj.has("getmoredata")) {
					JSONObject morejsonobj = resultobj.getJSONObject("getmoredata");
					if (morejsonobj.has("fl")) {
						return morejsonobj.getJSONObject("fl");
					}
					else {
						String responsecode = (String) morejsonobj.get("code");
						statusBundle.putString("code",responsecode);
						statusBundle.putBoolean("isError",true);
						if (responsecode.equals("4851")) {
							statusBundle.putBoolean("is_License_Disabled", true);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds one insert row from jobj and appends it only after the rows of its children, so each
	 * child row comes before its parent in the batch. isSubList marks child rows, and parentKey
	 * carries the parent's skey into their PARENT_SKEY.
	 */
	private void addValues(JSONObject jobj, ArrayList<ContentProviderOperation> batchOperations, String isSubList, String parentKey) throws JSONException {
		
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportNotificationDetailsDataEntity.CONTENT_URI);
		builder.withValue("ISSUBLIST", isSubList);
		
		Iterator<?> keyItr = jobj.keys();
		// Keys without a column mapping, including "sublist" itself, are gathered here and stored
		// as one JSON string in UNUSED_VALUES.
		JSONObject unusedjobj = new JSONObject();
		String skey = null,zgid = null;
		
		while (keyItr.hasNext()) {
			
			String key = (String) keyItr.next();
			if (prop.containsKey(key)) {
				
				Object obj = jobj.get(key);
				String column = (String) prop.get(key);
				String value = AppUtil.getStringFormat(obj);
				builder.withValue(column, value);
				if ("ap_zgid".equals(key)) {
					zgid = value;
				}
				else if ("skey".equals(key)) {
					skey = value;
				}
			}
			else {
				Object obj = jobj.get(key);
				unusedjobj.put(key, AppUtil.getStringFormat(obj));
			}
		}
		
		// Children are handled only after the key loop, so skey is already known and is passed as
		// their parent key; if the parent has no "skey", its children get a null PARENT_SKEY.
		if(jobj.has("sublist")) {
			
			Object obj = jobj.get("sublist");
			if(obj instanceof JSONArray) {
				
				JSONArray jarray = (JSONArray) obj;
				int size = jarray.length();
				for (int j = 0; j < size; j++) {
					
					JSONObject subobj = jarray.getJSONObject(j);
					// Writes the parent's department onto the parent builder once per child, with
					// the same value each time, or null when the parent has no ap_Department.
					builder.withValue("DEPARTMENT_ID", jobj.has("ap_Department")?AppUtil.getStringFormat(jobj.get("ap_Department") ) : null);
					addValues(subobj, batchOperations, "true", skey);
				}
			}
			else if (obj instanceof JSONObject) {
				addValues((JSONObject)obj, batchOperations, "true", skey);
			}
		}
		
		// A row that carries only "ap.zgid" gets a null PORTALID, since zgid is set from "ap_zgid"
		// alone.
		builder.withValue("PARENT_SKEY", parentKey);
		builder.withValue("PORTALID", zgid);
		builder.withValue("UNUSED_VALUES", unusedjobj.toString());
		batchOperations.add(builder.build());
	}
	
	private void parseOtherInfos(JSONObject eljsonObj, ArrayList<ContentProviderOperation> batch) {
		
		// When RESET_LIST is set in the status bundle, a delete with no selection on the
		// notification URI is queued ahead of all inserts, so the new page replaces the stored
		// list instead of extending it.
		if (statusBundle.getBoolean("RESET_LIST", false)) {
			batch.add(ContentProviderOperation.newDelete(ZohoSupportContract.SupportNotificationDetailsDataEntity.CONTENT_URI).build());
		}
	}
}
