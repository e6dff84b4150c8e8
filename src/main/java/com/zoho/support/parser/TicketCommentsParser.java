/*
 * Turns a JSON array of ticket comments into a batch of content provider operations for the
 * comments table and the attachment table. parse reads the case, department and portal ids from
 * the status bundle, builds a USER_ID to ZUID map for the portal and collects the COMMENTID values
 * returned by TicketDetailsDataHelper.getCommentsQuery for the case. It then calls addValues once
 * per comment, which records each received id and queues inserts. Finally a delete removes stored
 * comments of the case whose id was not received, sparing ids that start with "sending". Results
 * go back through the status bundle as NO_DATA_AVAILABLE and CommentsCounts.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketCommentsParser extends JsonRestParser{
	/**
	 * Maps USER_ID to ZUID; filled in parse before any addValues call, which looks up the
	 * commenter here.
	 */
	HashMap<String,String> mAgentDetails;
	/**
	 * Carries the input ids ("caseid", "departmentid_param", "portalid_param") and receives the
	 * output flags set by parse.
	 */
	Bundle statusBundle=null;
	/**
	 * Comma-joined received ids, e.g. "11,12"; parse only tests it for null to choose between the
	 * targeted delete and the fallback.
	 */
	String commentIDs;
	/**
	 * Ids from the local comments query for the case; a received comment whose id is listed here
	 * gets no insert.
	 */
	ArrayList<String> mSendingCommentIds;
	/**
	 * Every id received, in order; each becomes one bound placeholder in the final delete.
	 */
	private final ArrayList<String> mCommentIdList = new ArrayList<String>();
	String caseId="";
	String departmentId;
	
	/**
	 * Compared with a fixed message and code in parse to decide whether to clear the case's
	 * comments when no ids were collected.
	 */
	String statusMessage,errorCode;

	public TicketCommentsParser(Bundle statusBundle) {
		super(statusBundle);
		this.statusBundle=statusBundle;
	}
	@Override
	public ArrayList<ContentProviderOperation> parse(JSONArray jsonArray, ContentResolver mReResolver) {
		// caseId must be set first because deleteComment and addValues both bind it.
		caseId=statusBundle.getString("caseid");
		departmentId=statusBundle.getString("departmentid_param");
		ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();

		try {

			// An empty payload or status 204 clears every non-"sending" comment of the case and
			// returns at once, so CommentsCounts is not written on this path.
			if(APIUtility.checkIsDataEmpty(jsonArray)||APIUtility.getSuccessStatusCode(jsonArray)==204){
                deleteComment(batchOperations, " ( CASEID = ?) AND COMMENTID NOT LIKE 'sending%'");
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true);
                return batchOperations;
            }

            JSONArray result=APIUtility.getData(jsonArray);

            String portalId =  statusBundle.getString("portalid_param");
            // Both cursors are null-checked and closed before the rows are processed.
            Cursor allUsers  = TicketsListUtil.getUsersListBaseOnPortal(portalId);
            mAgentDetails = new HashMap<String, String>();
        	while (allUsers != null && allUsers.moveToNext()) {
            	String userId = allUsers.getString(allUsers.getColumnIndex("USER_ID"));
            	mAgentDetails.put(userId, allUsers.getString(allUsers.getColumnIndex("ZUID")));
			}
            if (allUsers != null)
            	allUsers.close();
            Cursor allSendingComments = TicketDetailsDataHelper.getCommentsQuery(caseId);
            mSendingCommentIds = new ArrayList<String>();
            while (allSendingComments != null && allSendingComments.moveToNext()) {
				mSendingCommentIds.add(allSendingComments.getString(allSendingComments.getColumnIndex("COMMENTID")));
			}
            if (allSendingComments != null)
            	allSendingComments.close();
            int commentCount = 0;
			int countValue=result.length();
			// The loop index is passed as the COMMENTORDER value, so the server order survives;
			// commentCount ends equal to countValue.
			for (int i = 0; i < countValue; i++) {
				commentCount++;
				addValues(batchOperations, result.getJSONObject(i),""+i);				
			}
			// With received ids 11 and 12, placeholders becomes "?,?" and the arguments become
			// [caseId, "11", "12"]. The delete then drops other stored comments of the case, and
			// it is queued after the inserts.
			if (commentIDs != null){
				StringBuilder placeholders = new StringBuilder();
				ArrayList<String> selectionArgs = new ArrayList<String>();
				selectionArgs.add(caseId);
				for (String id : mCommentIdList) {
					if (placeholders.length() > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					selectionArgs.add(id);
				}
				ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI);
				deleteBuilder.withSelection(" ( CASEID = ? ) AND COMMENTID NOT IN ( "+placeholders+" ) AND COMMENTID NOT LIKE 'sending%'", selectionArgs.toArray(new String[selectionArgs.size()]));
				batchOperations.add(deleteBuilder.build());
			} else {
				if ("There are no comments in this record id".equals(statusMessage) && "4832".equals(errorCode)) {
					deleteComment(batchOperations, " ( CASEID = ?) AND COMMENTID NOT LIKE 'sending%'");
				}
			}
			// Reached only when no JSONException escaped; operations queued before an exception
			// are still returned.
			statusBundle.putInt("CommentsCounts", commentCount);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return batchOperations;
	}

	/**
	 * Binds caseId as the only argument, so the selection must contain exactly one "?".
	 */
	private void deleteComment(ArrayList<ContentProviderOperation> batchOperations, String selection) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI);
		ArrayList<String> selectionValues = new ArrayList<String>();
		selectionValues.add(caseId);
		builder.withSelection(selection,selectionValues.toArray(new String[1]));
		batchOperations.add(builder.build());
	}
	/**
	 * Queues the insert for one comment row plus delete-and-insert operations for its attachments;
	 * count is the row's position as text.
	 */
	private void addValues(ArrayList<ContentProviderOperation> batchOperations, JSONObject row,String count) {
		try {
			boolean isTempRow = false;
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI);
			builder.withValue("CASEID", caseId);
			builder.withValue("COMMENTORDER", count);
			// org.json's get throws JSONException for an absent key, which jumps to the catch and
			// drops the rest of this row, including its insert.
			Object commentId = row.get("id");
			if (commentId != null) {
				commentId = row.get("id");
				isTempRow = mSendingCommentIds.contains(commentId.toString());
				builder.withValue("COMMENTID", commentId.toString());
				mCommentIdList.add(commentId.toString());
				if (commentIDs == null) {
					commentIDs = commentId.toString();
				} else {
					commentIDs = commentIDs + "," + commentId.toString();
				}
			}
			if (row.get("commentedTime") != null) {
				// getTime swaps the "T" separator for a space and removes "Z", turning an
				// ISO-style timestamp into a space-separated one.
				builder.withValue("COMMENTEDTIME", getTime(row.get("commentedTime").toString()));
			}
			if (row.get("isPublic") != null) {
				final String isPublic=row.get("isPublic").toString();
				builder.withValue("CANSHOWTOCUSTOMER", isPublic);
			}
			if (row.get("content") != null) {
				String comment = row.get("content").toString();
				builder.withValue("COMMENT", comment);
			}
			// Attachment rows are keyed by the comment id in their CASEID column: old rows for
			// that id are deleted, then one row is inserted per attachment. These operations are
			// queued even when the comment itself is skipped as a temp row.
			if (row.get("attachments") != null) {
				JSONArray jArray = row.getJSONArray("attachments");
				ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation
						.newDelete(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
				deleteBuilder.withSelection("CASEID = ? ", new String[] { row.getString("id") });
				batchOperations.add(deleteBuilder.build());
				
				for (int i = 0; i < jArray.length(); i++) {
					ContentProviderOperation.Builder attachmentsBuilder = ContentProviderOperation.newInsert(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
					JSONObject jObject = jArray.getJSONObject(i);
					attachmentsBuilder.withValue("CASEID", row.get("id"));
					attachmentsBuilder.withValue("ISPUBLIC", "true");
                    attachmentsBuilder.withValue("FILEID", jObject.optString("id", ""));
					attachmentsBuilder.withValue("FILENAME", jObject.optString("name", ""));
					// A missing size is stored as 0 and a missing name as an empty string.
					attachmentsBuilder.withValue("FILESIZE", jObject.optLong("size", 0));
					attachmentsBuilder.withValue("FILETYPE", AppUtil.getFileType(jObject.optString("name", "")));
					batchOperations.add(attachmentsBuilder.build());
				}
			}

			// opt returns null for an absent key, so this branch avoids the throwing get. The ZUID
			// stays null when the commenter's id is not in mAgentDetails.
			if (row.opt("commenterId") != null) {
				String commenterIDKey = getStringFormat(row.get("commenterId"));
				builder.withValue("COMMENTEDBY", getCommenterName(row));
				builder.withValue("ZUID", mAgentDetails.get(commenterIDKey));
			}else{
				// A comment without a commenterId is attributed to the generic feeds_user label.
				builder.withValue("COMMENTEDBY", AppConstants.appContext.getResources().getString(R.string.feeds_user));
			}
			
			// comments still being sent locally are left untouched
			if (!isTempRow){
				batchOperations.add(builder.build());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	private String getTime(String string) {
		if (string != null) {
			string = string.replace("T", " ");
			string = string.replace("Z", "");
		}
		return string;
	}
	
	/**
	 * Returns null for null, the string "null" or JSONObject.NULL; every other value comes back as
	 * its toString form, so 42 gives "42".
	 */
	private String getStringFormat(Object obj) {
		if (obj != null && !obj.equals("null") && !obj.equals(JSONObject.NULL)) {
			if (obj instanceof String) {
				return obj.toString();
			} else if (obj instanceof Integer) {
				return String.valueOf(obj);
			} else if (obj instanceof Boolean) {
				return String.valueOf(obj);
			}
			else if (obj instanceof JSONObject) {
				return obj.toString();
			}
			return obj.toString();
		}
		return null;
	}
	/**
	 * optString yields "" when the commenter has no name, so the fallback label applies only when
	 * the commenter object is missing or empty.
	 */
	private String getCommenterName(final JSONObject row) {
		try {
			String commenterName = null;
			JSONObject commenter = row.optJSONObject("commenter");
			if (commenter != null && commenter.length() > 0) {
				commenterName = commenter.optString("name");
			}
			if (commenterName == null) {
				commenterName = AppConstants.appContext.getResources().getString(R.string.feeds_user);
			}
			return commenterName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AppConstants.appContext.getResources().getString(R.string.feeds_user);
	}
	
}
