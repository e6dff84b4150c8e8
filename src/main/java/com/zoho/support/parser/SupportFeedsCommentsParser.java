/*
 * Turns a JSON comments response for one feed into insert operations for the feed comments table.
 * parse reads the feed key from the shared status bundle and hands the stream to getFLJSONObject,
 * which walks response, result, getcomments and fl. On failure it writes the error code or license
 * flag into that same bundle for the caller. Each comment under "comments" then becomes one
 * insert: keys found in commentProp become columns, and every other key is gathered into a JSON
 * string in UNUSED_VALUES.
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

public class SupportFeedsCommentsParser extends JsonParseAndPersistHandler {
	Bundle statusBundle = null;
	/**
	 * Maps a comment's JSON key to its column name; any key not listed here is stored in
	 * UNUSED_VALUES instead of being dropped.
	 */
	Properties commentProp = new Properties();
	/**
	 * Set at the start of each parse and read by addCommentsToBatch, so every comment in one
	 * response is tied to this single feed key.
	 */
	String fdk;
	public SupportFeedsCommentsParser(Bundle mbundle) {
		super(mbundle);
		statusBundle = mbundle;
		addCommentProperties();
	}
	
	private void addCommentProperties() {
		commentProp.put("cfdk", "CFDK");
		commentProp.put("ap.zgid", "AP_ZGID");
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
		// If the bundle has no FDK, null is written to the FDK column of every comment row.
		fdk = statusBundle.getString("FDK");
		
		JSONObject fl=null;
		try {
			// A null result covers a disabled license, a missing level of nesting and an error
			// reply; in each case an empty batch is returned, not null.
			if ((fl=getFLJSONObject(in))==null)
				return batch;
			// If "comments" is absent, get throws, the exception is caught below and the batch
			// stays empty.
			addCommentValues(fl.get("comments"),fdk,batch);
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
		// The license check runs on the raw text, before any JSON parsing, so such a reply never
		// needs to be valid JSON.
		if(AppUtil.isLicenseDisabled(stringResponse)){
			statusBundle.putBoolean("is_License_Disabled", true);
			return null;
		}
		
		JSONObject res = new JSONObject(stringResponse);
		if (!res.has("response"))
			return null;
		res = res.getJSONObject("response"); 
		
		if (!res.has("result"))
			return null;
		res = res.getJSONObject("result"); 
		
		if (!res.has("getcomments"))
			return null;
		res = res.getJSONObject("getcomments"); 
		
		if (res.has("fl"))
			res = res.getJSONObject("fl");
		else //Handles the getcomments error response.
		{
				// A getcomments object without fl is read as an error reply: its code goes into
				// the bundle with isError, and code "4851" also sets is_License_Disabled.
				String code = (String) res.get("code");
				statusBundle.putString("code", code);
				statusBundle.putBoolean("isError", true);
				if (code.equals("4851") ) {
					statusBundle.putBoolean("is_License_Disabled", true);
				}
				return null;
		}
		return res;
		
	}
	/**
	 * Accepts either one comment object or an array of them; any other value adds nothing, and
	 * each array element must be a JSONObject or the cast throws.
	 */
	private void addCommentValues(Object commentValue ,String fdkValue, ArrayList<ContentProviderOperation> batch) throws JSONException{
		if(commentValue instanceof JSONObject)
			addCommentsToBatch((JSONObject)commentValue,batch);
		else if( commentValue instanceof JSONArray){
			JSONArray commentVal=(JSONArray)commentValue;
			for(int mind=0;mind<commentVal.length();mind++){
				addCommentsToBatch((JSONObject)commentVal.get(mind),batch);
			}
		}
	}

	private void addCommentsToBatch(JSONObject jsonComments,
			ArrayList<ContentProviderOperation> batch) throws JSONException {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI);
		
		Iterator<String> iterator=jsonComments.keys();
		JSONObject jsonUnusedValue =new JSONObject(); 
		// Each key lands in exactly one place: for {"title":"Hi","x":1}, COMMENTTITLE gets the
		// formatted "Hi" and UNUSED_VALUES gets {"x": formatted 1}.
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
		
		// The feed key comes from the bundle, not from the comment JSON, since "fdk" is not in
		// commentProp.
		builder.withValue("FDK", fdk);
		builder.withValue("UNUSED_VALUES",jsonUnusedValue.toString());
		batch.add(builder.build());
	}
}
