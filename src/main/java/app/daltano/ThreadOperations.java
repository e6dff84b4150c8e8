/*
 * Turns the first element of a sync response's data array into operations that replace one stored
 * thread and its attachments. buildOperations first deletes the existing row for the bundle's
 * threadid. It then fills ContentValues from the thread object, which includes normalising
 * TELEPHONY content, picking a sender and a status text, and adding an attachment delete plus one
 * insert per attachment. The thread insert is added last. The thread id and a Thread Status text
 * are written back into the bundle, and any exception leaves the list empty.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import app.sync.SyncResultProcessor;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ResponseUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadOperations extends SyncResultProcessor {

	private Bundle args;
	/**
	 * Status text derived from direction and channel; it is kept on the instance and copied into
	 * the bundle.
	 */
	private String status2;
	private String threadId;

	public ThreadOperations(Bundle bundle) {

		super(bundle);
		threadId = bundle.getString("threadid");
		args = bundle;
	}

	@Override
	public ArrayList buildOperations(JSONArray majorArray) {

		
		ArrayList operations = new ArrayList();

		// The delete runs only when the bundle supplied a thread id; without one, the insert still
		// runs using the id from the response.
		if (!TextUtils.isEmpty(threadId)) {
			ContentProviderOperation.Builder build = ContentProviderOperation.newDelete(SupportDatabaseContract.SupportSingleThreadInfoColumns.CONTENT_URI);
			build.withSelection("THREADID = ? ", new String[] { threadId });
			operations.add(build.build());
		}

		ContentProviderOperation.Builder build = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportSingleThreadInfoColumns.CONTENT_URI);
		JSONObject threadObject = null;
		String channel = null;
		try {
			JSONArray actualData = ResponseUtils.getDataArray(majorArray);
			// Only the first data element is used. Any failure here returns no operations, so the
			// existing rows are left as they are.
			threadObject = actualData.getJSONObject(0);
			// An empty object produces no thread insert, so only the delete, if there is one, is
			// returned.
			if (threadObject.length() > 0) {
				channel = threadObject.optString("channel", null);
				
				ContentValues values = new ContentValues();

				// An exception inside this block drops all operations, including the deletes and
				// any attachment operations already added.
				try {
					String recordId = args.getString("caseid");
					String entityId;
					// caseid takes precedence over entityId; when neither is set, RECORDID is left
					// out of the values.
					if (recordId != null) {
						values.put("RECORDID", recordId);
					} else {
						entityId = args.getString("entityId");
						if (entityId != null) {
							values.put("RECORDID", entityId);
						}
					}
					String value;
					/* Convert {&quot content to proper format
					 * 	to store into thread json object
					 */

					if (threadObject.has("content")) {
						value = String.valueOf(threadObject.get("content"));
						if ("TELEPHONY".equals(channel)) {
							// Content that starts with an escaped quote entity is decoded from
							// HTML first so that it can be parsed as JSON.
							if (value.startsWith("{&quot")) {
								value = Html.fromHtml(value).toString();
							}
							try {
								JSONObject jsonObject = new JSONObject(value);
								String stringValue = jsonObject.getString("recordingurl");
								// A recordingurl that is not already a link is read as a JSON
								// array whose first element holds url and whose second holds rid.
								// The two are joined: for example url "u/" and rid "77" give
								// "u/77".
								if (!TextUtils.isEmpty(stringValue) && !stringValue.startsWith("http")) {
									JSONArray jsonArray = new JSONArray(jsonObject.getString("recordingurl"));
									JSONObject urlJson = new JSONObject(jsonArray.getString(0));
									JSONObject ridJson = new JSONObject(jsonArray.getString(1));
									stringValue = urlJson.getString("url") + ridJson.getString("rid");
									jsonObject.put("recordingurl", stringValue);
								}
								// If parsing fails at any step above, the exception is swallowed
								// and the content keeps the value it had before parsing, decoded
								// or not.
								value = jsonObject.toString();
							} catch (JSONException e) {
								//consume this exception
							}
						}

						values.put("CONTENT", value);
						// The fetch time is recorded only together with content.
						values.put("THREAD_FETCHED_DATE", DateTimeUtil.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
					}
					if (threadObject.has("channel")) {
						values.put("CHANNEL", threadObject.getString("channel"));
					}
					if (threadObject.has("isContentTruncated")) {
						values.put("IS_CONTENT_TRUNCATED", threadObject.optBoolean("isContentTruncated"));
						value = threadObject.optString("fullContentURL", "");
						values.put("FULL_CONTENT_URL", value);
						values.put("IS_STORED_IN_FILE", false);
					}
					// A response id is used only when the bundle gave no thread id, and it is
					// written back to the bundle; the attachment rows and THREADID below use
					// whichever id results.
					if (threadObject.has("id") && threadId == null) {
						threadId = threadObject.getString("id");
						args.putString("threadid", threadId);
					}
					if (threadObject.has("to")) {
						values.put("RECEPIENT_TO", AttachmentUtils.stripBracketsFromList(threadObject.getString("to")));
					}
					if (threadObject.has("cc")) {
						values.put("RECEPIENT_CC", AttachmentUtils.stripBracketsFromList(threadObject.getString("cc")));
					}
					if (threadObject.has("replyTo")) {
						values.put("REPLYTO", AttachmentUtils.stripBracketsFromList(threadObject.getString("replyTo")));
					}
					if (threadObject.has("bcc")) {
						values.put("RECEPIENT_BCC", AttachmentUtils.stripBracketsFromList(threadObject.getString("bcc")));
					}

					// The sender falls back to the author's email when fromEmailAddress is absent;
					// a null author email leaves SENDFROM unset.
					if (threadObject.has("fromEmailAddress")) {
						values.put("SENDFROM", threadObject.getString("fromEmailAddress"));
					} else if (threadObject.has("author")) {
						value = threadObject.getJSONObject("author").isNull("email") ? null : threadObject.getJSONObject("author").getString("email");
						if (value != null) {
							values.put("SENDFROM", value);
						}
					}

					if (threadObject.has("direction")) {
						// Incoming WEB threads are labelled as the case description, other
						// incoming threads as incoming messages, and any other direction as
						// outgoing.
						if (threadObject.getString("direction").equals("in")) {
							status2 = "New Incoming Message";
							if (threadObject.has("channel") && threadObject.get("channel") != null && threadObject.get("channel").equals("WEB")) {
								status2 = "Case Description";
							}

						} else {
							status2 = "New Outgoing Message";
						}
						args.putString("Thread Status", status2);
					}
					if (threadObject.has("attachments")) {
						JSONArray attachment = threadObject.getJSONArray("attachments");
						int attachmentCount = attachment.length();
						values.put("ATTACHMENTCOUNT", attachmentCount);

						int attachment_l = attachment.length();
						/*
						 * Delete Attachment request.
						 */
						ContentProviderOperation.Builder deleteBuild = ContentProviderOperation.newDelete(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI);
						// Existing attachments for the thread id are deleted before the new ones
						// are inserted, so an empty attachments array clears them and sets
						// ATTACHMENTCOUNT to 0.
						deleteBuild.withSelection("CASEID = ? ", new String[] { threadId });
						operations.add(deleteBuild.build());
						/*
						 * Insert Attachment Request
						 */
						for (int j = 0; j < attachment_l; j++) {
							ContentProviderOperation.Builder attachmentBuild = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI);
							JSONObject attachmentObject = attachment.getJSONObject(j);
							attachmentBuild.withValue("CASEID", threadId);
							attachmentBuild.withValue("ISPUBLIC", "true");
							// Each attachment needs id, name, size and status; a missing one
							// throws, and the catch below then empties the whole list.
							attachmentBuild.withValue("FILEID", attachmentObject.getString("id"));
							attachmentBuild.withValue("FILENAME", attachmentObject.getString("name"));
							attachmentBuild.withValue("FILESIZE", attachmentObject.getString("size"));
							attachmentBuild.withValue("FILETYPE", AppUtils.getFileCategory(attachmentObject.getString("name")));
							attachmentBuild.withValue("STATUS", attachmentObject.getString("status"));
							operations.add(attachmentBuild.build());
						}
					}
					values.put("THREADID", threadId);
					build.withValues(values);
					operations.add(build.build());

				} catch (Exception e) {
					operations.clear();
				}
			}
		} catch (Exception e) {
			operations.clear();
		}
		return operations;
	}
}
