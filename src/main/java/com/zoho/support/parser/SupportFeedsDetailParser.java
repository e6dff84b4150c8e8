/*
 * Turns a feed list or single-feed JSON reply into content provider operations. These can include
 * a delete of the portal's and department's stored feeds on reset, then one insert per feed into
 * the feed details table. For a feed that carries comments, a delete of its stored comments comes
 * before their inserts; a feed with a key but no comments gets only the delete. parse stores
 * portalId and departmentId in fields that the insert helpers read, so it must run first. Status
 * goes back through the shared bundle (error code, license flag, ASC_DATETIME, ONE_FEED_DETAILS),
 * and the load-more key goes into shared preferences.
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

public class SupportFeedsDetailParser extends JsonParseAndPersistHandler {
	Bundle statusBundle = null;
	/**
	 * Maps a feed's JSON key to its column; several keys share a column, so "ap.zgid" and
	 * "ap_zgid" both fill AP_ZGID, and "ap_CaseId" and "ap_CASEID" both fill FEED_CASEID.
	 */
	Properties prop = new Properties();
	Properties commentProp = new Properties();
	String portalId;
	String departmentId;
	public SupportFeedsDetailParser(Bundle mbundle) {
		super(mbundle);
		statusBundle = mbundle;
		addProperties();
		addCommentProperties();
	}

	private void addProperties() {
		prop.put("ap_Thread_Count", "APTHREADCOUNT");
		prop.put("ap_Is_Closed", "FEED_ISCLOSED");
		prop.put("ap_Thread_Status", "FEED_THREAD_STATUS");
		prop.put("tccount", "TCCOUNT");
		prop.put("ap_LAST_ACTIVITY", "AP_LASTACTIVITY");
		prop.put("ap_SeCaseId", "AP_SECASEID");
		prop.put("ap_Sec_ConId", "AP_SEC_CONID");
		prop.put("accFrom", "AP_ACCFROM");
		prop.put("ap.zgid", "AP_ZGID");
		prop.put("ap_zgid", "AP_ZGID");
		prop.put("asusers", "ASUSERS");
		prop.put("fdk", "FDK");
		prop.put("ap_recordId", "FEEDRECORDID");
		prop.put("type", "FEEDTYPE");
		prop.put("ap_Channel", "FEED_CHANNEL");
		prop.put("ap_Contact_Id", "FEED_CONTACT_ID");
		prop.put("ap_Contact_Name", "FEED_CONTACT_NAME");
		prop.put("contents", "FEED_CONTENTS");
		prop.put("ap_Created_By", "FEED_CREATED_BY_ID");
		prop.put("ap_Customer_Responded_Time","FEED_CUSTOMERRESPONDEDTIME_LONG");
		prop.put("ap_Modified_By", "FEED_MODIFIED_BY_ID");
		prop.put("ap_Priority", "FEED_PRIORITY");
		prop.put("ap_Request_Id", "FEED_REQUEST_ID");
		prop.put("ap_Status", "FEED_STATUS");
		prop.put("ap_Subject", "FEED_SUBJECT");
		prop.put("laowner", "LAOWNER");
		prop.put("latype", "LATYPE");
		prop.put("latitle", "LATITLE");
		prop.put("lrk", "LRK");
		prop.put("prd", "PRD");
		prop.put("prule", "PRULE");
		// Properties keeps one value per key, so this replaces the earlier TCCOUNT mapping and
		// tccount is written only to NUMBEROFCOMMENTS.
		prop.put("tccount", "NUMBEROFCOMMENTS");
		prop.put("ap_Account_Name", "ACCOUNTNAME");
		prop.put("skipaowner", "SKIPAOWNER");
		prop.put("ap_Sec_AccId", "AP_SECACCID");
		prop.put("skey", "SEQKEY");
		prop.put("title", "FEEDTITLE");
		prop.put("ap_CaseId", "FEED_CASEID");
		prop.put("ap_CASEID", "FEED_CASEID");
		prop.put("aowner", "AOWNER_ZUID");
		prop.put("accid", "ACCOUNTID");
		prop.put("ap_Owner", "FEED_OWNER_ID");
		prop.put("ap_Department", "FEED_DEPARTMENT_ID");
		prop.put("time", "FEED_ACTIONLONGTIME");
		// Besides naming a column, the COMMENTS mapping is what makes addValues write the feed's
		// comments as separate rows.
		prop.put("comments", "COMMENTS");
		prop.put("cmore", "CMORE");
		
	}

	private void addCommentProperties() {
		commentProp.put("cfdk", "CFDK");
		commentProp.put("ap.zgid", "AP_ZGID");
		commentProp.put("ap_zgid", "AP_ZGID");
		commentProp.put("title", "COMMENTTITLE");
		commentProp.put("contents", "COMMENTCONTENT");
		commentProp.put("accFrom", "COMMENT_ACCFROM");
		commentProp.put("at","COMMENTSTIMELONG");
		commentProp.put("by", "COMMENTEDBYZUID");
		commentProp.put("type","COMMENTTYPE");
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream in, ContentResolver resolver) {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		portalId=statusBundle.getString("portalid");
		departmentId=statusBundle.getString("departmentid");
		JSONObject fl=null;
		try {
			// Here a failed or error reply makes parse return null rather than an empty batch.
			if ((fl=getFLJSONObject(in))==null)
				return null;
			// With IS_ONE_FEED, fl is itself the feed; otherwise fl wraps a "list" of feeds plus
			// the optional reset and morekey fields.
			if(statusBundle.getBoolean("IS_ONE_FEED")){
				addValues(fl, batch);
				//Sending result for displaying feed detail directly.
				statusBundle.putString("ONE_FEED_DETAILS",fl.toString());
			}else{
				if(fl.has("list")) {
					Object feeds = fl.get("list");
					// The reset delete is added before any feed insert, so applying the batch in
					// order clears old rows first and keeps the new ones.
					parseOtherInfos(fl, batch);
					if(feeds instanceof JSONArray)
					{
						JSONArray jsonArray = (JSONArray)feeds;
						for(int indx=0;indx<jsonArray.length();indx++)
							addValues(jsonArray.getJSONObject(indx), batch);
					}
					else if(feeds instanceof JSONObject)
						addValues((JSONObject)feeds, batch);
				}
				
				//Storing the key for loading more feeds
				AppUtil.putSharedPreferences("is_Load_More_Feed_Available", fl.has("morekey"));
				// Both preferences are written on every list parse, so a reply without morekey
				// sets availability to false and the key to null.
				AppUtil.putSharedPreferences("load_More_Feed_Morekey", fl.has("morekey")? fl.getString("morekey"):null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return batch;
	}

	private JSONObject getFLJSONObject(InputStream in) throws JSONException
	{	
		String stringResponse=AppUtil.getResponseString(in);
		if(AppUtil.isLicenseDisabled(stringResponse)){
			statusBundle.putBoolean("is_License_Disabled", true);
			return null;
		}
		JSONObject res = new JSONObject(stringResponse);
		if (!res.has("response"))
			return null;
		res = res.getJSONObject("response"); 
		// Three result kinds are accepted, getdata, getmoredata and getonefeed, and each is
		// unwrapped to its fl object; a kind without fl is treated as an error reply carrying a
		// code.
		if(res.has("result")){
			res = res.getJSONObject("result");
			if(res.has("getdata")){
				res=res.getJSONObject("getdata");
				if (res.has("fl"))
					res = res.getJSONObject("fl");
				else //Handles the getdata error response.
				{
					String code = (String) res.get("code");
					statusBundle.putString("code", code);
					statusBundle.putBoolean("isError", true);
					if (code.equals("4851") ) {
						statusBundle.putBoolean("is_License_Disabled", true);
					}
					return null;
				}
			} else if (res.has("getmoredata")){
				res=res.getJSONObject("getmoredata");
				if (res.has("fl"))
					res = res.getJSONObject("fl");
				else //Handles the getmoredata error response.
				{
					String code = (String) res.get("code");
					statusBundle.putString("code", code);
					statusBundle.putBoolean("isError", true);
					if (code.equals("4851") ) {
						statusBundle.putBoolean("is_License_Disabled", true);
					}
					return null;
				}
			} else if(res.has("getonefeed")) {
				res=res.getJSONObject("getonefeed");
				if (res.has("fl"))
					res = res.getJSONObject("fl");
				else //Handles the getonefeed error response.
				{
					String code = (String) res.get("code");
					statusBundle.putString("code", code);
					statusBundle.putBoolean("isError", true);
					if (code.equals("4851") ) {
						statusBundle.putBoolean("is_License_Disabled", true);
					}
					return null;
				}
			}else
				return null;
		} else if(res.has("error")){
			res = res.getJSONObject("error");
			if(res.has("code")){
				statusBundle.putString("code", res.getString("code")); 
				statusBundle.putBoolean("isError", true);
			}
			if(res.has("message")){
				statusBundle.putString("message", res.getString("message"));
			}
			return null;
		} else
			return null;
		return res;
	}

	private void addValues(JSONObject jsonObject,
			ArrayList<ContentProviderOperation> batch) throws JSONException {

		// Portal and department come first, so every feed row carries them whatever keys the JSON
		// holds.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI);
		builder.withValue("PORTALID", portalId);
		builder.withValue("DEPARTMENTID", departmentId);
		Iterator<String> iterator=jsonObject.keys();
		JSONObject jsonUnusedValue =new JSONObject();
		// Set from the feed's fdk value; it drives the delete of that feed's stored comments.
		String currentFeedFdk=null;
		boolean addedComments=false;
		String finalResult=null;
		String feedTime=null;
		String commentTime=null;
		while(iterator.hasNext()){
			String dkey=iterator.next();
			if(prop.containsKey(dkey)){
				Object passValue=jsonObject.get(dkey);
				finalResult= AppUtil.getStringFormat(passValue);
				String colName=(String) prop.get(dkey);
				builder.withValue(colName, finalResult);
				if(colName.equals("FEED_ACTIONLONGTIME")){
					feedTime=finalResult;
				}
				if(colName.equals("FDK")) {
					currentFeedFdk=finalResult;
				} else if(colName.equals("COMMENTS")) {
					addedComments=true;
					currentFeedFdk=AppUtil.getStringFormat(jsonObject.get("fdk"));
					addDeleteComments(currentFeedFdk, batch);
					addCommentValues(passValue, currentFeedFdk, batch);
					commentTime=getLastCommentTime(passValue);
				}
			}else{
				jsonUnusedValue.put(dkey, AppUtil.getStringFormat(jsonObject.get(dkey)));
			}
		}
		// A feed with a key but no comments field still gets its stored comments cleared.
		if(currentFeedFdk!=null && !addedComments){
			addDeleteComments(currentFeedFdk, batch);
		}
		
		// ASC_DATETIME is the later of the feed time and the first comment's "at", and stays null
		// when the feed has no "time"; the bundle ends up holding only the last feed's value.
		if(feedTime != null){
			feedTime=getAscDateTime(feedTime,commentTime);
		}
		statusBundle.putString("ASC_DATETIME", feedTime);
		builder.withValue("ASC_DATETIME",feedTime);
		builder.withValue("UNUSED_VALUES",jsonUnusedValue.toString());
		batch.add(builder.build());
	}
	
	//Adding delete comment operation
	private void addDeleteComments(String feedfdk, ArrayList<ContentProviderOperation> batch) {
		// Deletes every comment row whose FDK equals the given feed key, binding it as a selection
		// argument.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI);
		ArrayList<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(feedfdk);
		builder.withSelection(" ( FDK = ? )", selectionArgs.toArray(new String[1]));
		batch.add(builder.build());
	}
	
	//Add comments into comment table
	private void addCommentValues(Object commentValue ,String fdkValue, ArrayList<ContentProviderOperation> batch) throws JSONException{
		if(commentValue instanceof JSONObject)
			addCommentsToBatch((JSONObject)commentValue,fdkValue,batch);
		else if( commentValue instanceof JSONArray){
			JSONArray commentVal=(JSONArray)commentValue;
			for(int mind=0;mind<commentVal.length();mind++){
				addCommentsToBatch((JSONObject)commentVal.get(mind),fdkValue,batch);
			}
		}
	}

	//Add comments to batch
	private void addCommentsToBatch(JSONObject jsonComments,String fdk,
			ArrayList<ContentProviderOperation> batch) throws JSONException {
		// Builds the same comment row as the comments-only parser, with the feed key passed in and
		// the row also stamped with portal and department.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI);
		
		Iterator<String> iterator=jsonComments.keys();
		JSONObject jsonUnusedValue =new JSONObject(); 
		while(iterator.hasNext()){
			String dkey=iterator.next();
			if(commentProp.containsKey(dkey)){
				Object passValue=jsonComments.get(dkey);
				String finalResult= AppUtil.getStringFormat(passValue);
				builder.withValue(((String)commentProp.get(dkey)), finalResult);
			} else{
				jsonUnusedValue.put(dkey, AppUtil.getStringFormat(jsonComments.get(dkey)));
			}
		}
		
		builder.withValue("FDK", fdk);
		builder.withValue("UNUSED_VALUES",jsonUnusedValue.toString());
		builder.withValue("PORTALID", portalId);
		builder.withValue("DEPARTMENTID", departmentId);
		batch.add(builder.build());
	}
	
	//Getting last comment time if any comments is added
	private String getLastCommentTime(Object comments) {
		// Takes "at" from a single comment object or from index 0 of an array. If that fails, for
		// example an empty array or no "at", the whole comments value's text is returned;
		// getAscDateTime then cannot parse it and falls back to the feed time.
		String feedTime=null;
		try {
			if(comments instanceof JSONObject){
				feedTime=((JSONObject)comments).getString("at");
			}else if(comments instanceof JSONArray){
				feedTime=((JSONObject)((JSONArray)comments).get(0)).getString("at");
			}
		} catch(Exception exp){
			exp.printStackTrace();
			feedTime=comments.toString();
		}
		return feedTime;
	}

	/**
	 * The parse round trip normalises the feed time, so "0900" becomes "900". Examples: feed
	 * "1000" with comment "1500" gives "1500", feed "2000" gives "2000", and equal values give the
	 * comment time.
	 */
	private String getAscDateTime(String feedTime,String commentTime) {
		try {
			String parsedFeedTime=String.valueOf(Long.parseLong(feedTime));
			if(commentTime!=null && Long.parseLong(parsedFeedTime)<=
					Long.parseLong(commentTime)){
				return commentTime;
			}
			return parsedFeedTime;
		} catch(Exception exp){
			// Any number that fails to parse returns the feed time exactly as received.
			exp.printStackTrace();
			return feedTime;
		}
	}
	
	//Clears the stored feeds of the portal and department when a reset is requested.
	 private void parseOtherInfos(JSONObject fl,
			ArrayList<ContentProviderOperation> batch) throws JSONException {

		// Reset is forced by the bundle's RESET_LIST or by fl's "reset". Boolean.valueOf is true
		// only for "true" in any letter case, so any other text leaves the stored feeds in place.
		if(statusBundle.getBoolean("RESET_LIST", false) || 
				(fl.has("reset")&& Boolean.valueOf(fl.getString("reset"))) ) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI);
			ArrayList<String> selectionArgs = new ArrayList<String>();
			selectionArgs.add(portalId);
			selectionArgs.add(String.valueOf(departmentId));
			String selectionClause = " ( PORTALID = ?";
			selectionClause += " AND DEPARTMENTID = ? )";
			builder.withSelection(selectionClause, selectionArgs.toArray(new String[2]));
			batch.add(builder.build());
		}
	}
}
