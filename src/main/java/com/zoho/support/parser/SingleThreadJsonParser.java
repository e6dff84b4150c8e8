/*
 * Converts one thread's JSON into a batch that replaces its stored row and its attachment rows.
 * parse first deletes any row for the thread id taken from the bundle, then reads the first data
 * object and fills ContentValues field by field. If attachments are listed, it deletes the
 * attachment rows keyed by the thread id and inserts one row per attachment. The thread row insert
 * is appended last, once the id is settled, and the derived thread status is passed back through
 * the bundle.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * JSON Parser  for a single request thread.
 */
public class SingleThreadJsonParser extends JsonRestParser{

	private String threadId,threadStatus;
	private Bundle mStatusBundle;

	public SingleThreadJsonParser(final Bundle statusBundle) {
		super(statusBundle);
		// Read once at construction; parse replaces it with the response id only when it is null.
		this.threadId = statusBundle.getString("threadid");
		this.mStatusBundle   = statusBundle;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(final JSONArray jsonArrayData, final ContentResolver resolver) {
		ArrayList<ContentProviderOperation> batch = new ArrayList<>();
		// With no known id nothing is deleted first, so the insert below adds a new row.
		if(!TextUtils.isEmpty(threadId)){
			ContentProviderOperation.Builder builder  = ContentProviderOperation.newDelete(ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI);
			builder.withSelection("THREADID = ? ", new String[]{threadId});
			batch.add(builder.build());
		}
		ContentProviderOperation.Builder builder = 	ContentProviderOperation.newInsert(ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI);
		try {
			JSONObject response = APIUtility.getData(jsonArrayData).getJSONObject(0);
			// An empty object adds nothing beyond the initial delete.
			if(response.length() > 0){
				ContentValues values	       =	new ContentValues();
				if(response.has("content"))
					values.put("CONTENT", response.getString("content"));
				if(response.has("id")){
					// The response id is adopted only when the bundle had no id at all, and it is
					// written back under threadid for the caller; an empty-string id skips both
					// the delete above and this adoption.
					if(threadId == null){
						threadId =	response.getString("id");
						mStatusBundle.putString("threadid", threadId);
					}
				}
				if(response.has("to"))
					values.put("RECEPIENT_TO", Utilities.INSTANCE.removeLTGTSymbols(response.getString("to")));
				if(response.has("cc"))
					values.put("RECEPIENT_CC", Utilities.INSTANCE.removeLTGTSymbols(response.getString("cc")));
				if(response.has("bcc"))
					values.put("RECEPIENT_BCC", Utilities.INSTANCE.removeLTGTSymbols(response.getString("bcc")));
				// The thread's view reads its channel (the social channels' menus) from this row.
				if(response.has("channel"))
					values.put("CHANNEL", response.getString("channel"));
				if(response.has("fromEmailAddress"))
					values.put("SENDFROM", response.getString("fromEmailAddress"));
				else if (response.has("author")) {
					JSONObject from = response.getJSONObject("author");
					if (from.has("email"))
						values.put("SENDFROM", from.getString("email"));
				}
				// A direction of "in" gives New Incoming Message, or Case Description when the
				// channel is WEB; any other direction gives New Outgoing Message. Without a
				// direction, no status is set.
				if (response.has("direction")) {
					if (response.getString("direction").equals("in")) {
						threadStatus = "New Incoming Message";
						if (response.has("channel") && response.get("channel") != null && response.get("channel").equals("WEB")) {
							threadStatus = "Case Description";
						}
					}else {
						threadStatus = "New Outgoing Message";
					}
					statusBundle.putString("Thread Status",threadStatus);				
				}
				if(response.has("attachments")){
					JSONArray attachments = response.getJSONArray("attachments");
					int attachCount =	attachments.length();
					values.put("ATTACHMENTCOUNT", attachCount);
					int len = attachments.length();
					ContentProviderOperation.Builder builder1  = ContentProviderOperation.newDelete(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
					// Attachment rows for a thread are keyed by the thread id in the CASEID
					// column; clearing them before the inserts lets the listing replace them
					// completely.
					builder1.withSelection("CASEID = ? ", new String[]{threadId});
					batch.add(builder1.build());
					for (int i = 0; i < len ; i++) {
						ContentProviderOperation.Builder builder2 = ContentProviderOperation.newInsert(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
						JSONObject attachment = attachments.getJSONObject(i);
						builder2.withValue("CASEID", threadId);
						builder2.withValue("ISPUBLIC", "true");
						// A missing id, name or size throws and ends the loop, while a missing
						// status becomes an empty string.
						builder2.withValue("FILEID", attachment.getString("id"));
						builder2.withValue("FILENAME", attachment.getString("name"));
						builder2.withValue("FILESIZE", attachment.getString("size"));
						builder2.withValue("FILETYPE", AppUtil.getFileType(attachment.getString("name")));
						builder2.withValue("STATUS", attachment.optString("status"));
						batch.add(builder2.build());
					}
				}
				// Set last so the row gets the id from either source; the ticket's id, as the
				// request names it (the details' caseid, the composer's entityId), is the row's
				// RECORDID that the composer reads it by.
				values.put("THREADID", threadId);
				values.put("RECORDID", mStatusBundle.getString("caseid", mStatusBundle.getString("entityId")));
				builder.withValues(values);
				batch.add(builder.build());
			}		
		} catch (JSONException e) {
			// The operations added so far are returned, and because the thread row insert is
			// appended last it is left out, so the batch may hold the row's delete without its
			// replacement.
			e.printStackTrace();
		}
		return batch;
	}
}
