/*
 * Parses a thread-list XML response for one case into insert operations for the thread details
 * table, plus deletes that keep stored data in line with the server. parse streams the document,
 * hands each threadinfo element to parseThreadDetailsAndAddToBatch, and copies error text and
 * codes into the status Bundle. While parsing, it gathers thread ids and each thread's status in
 * fields. After the stream ends, checkForChangeInDraftStatus compares those statuses with the
 * stored ones read by getCurrentThreadsFromDB, and a final delete removes stored threads of the
 * case that the response no longer lists.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zoho.support.io.XmlParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupportThreadDetailsParser extends XmlParseAndPersistHandler {
	
	String messageId, threadId, threadStatus;
	/**
	 * Every thread id seen in this response, in document order; it drives the orphan delete at the
	 * end of parse.
	 */
	final ArrayList<String> threadIds = new ArrayList<String>();
	Bundle statusBundle = null;
 	String caseId = "";
 	/**
 	 * Maps thread id to status as sent by the server; a later thread with the same id overwrites
 	 * the earlier entry.
 	 */
 	Map<String, String> threadIdStatusMapFromServer = new HashMap<String, String>();
	
	public SupportThreadDetailsParser(ResultReceiver receiver, Bundle status) {
		super(receiver, status);
		this.statusBundle = status;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(XmlPullParser parser, ContentResolver contentResolver) throws IOException, XmlPullParserException {
		
		// The caller must put "caseid" into the bundle before parse; it is stamped on every insert
		// and scopes both the DB query and the orphan delete.
		caseId = statusBundle.getString("caseid");
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        int eventType = -1;
        String tag = null;
        while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
        	if (eventType == XmlPullParser.START_TAG) {
        		tag = parser.getName();
	        	if ("threadinfo".equals(tag)) {
	        		// The "no" attribute becomes THREADORDER for that thread.
	        		String attrValue = parser.getAttributeValue(null, "no");
	        		parseThreadDetailsAndAddToBatch(parser, null, batch, attrValue);
	        	}
	        	
	        } else if (eventType == XmlPullParser.END_TAG) {
	        	// Clearing tag keeps text that follows a closing tag from being taken as message
	        	// or code content.
	        	tag = null;
	        } else if (parser.getEventType() == XmlPullParser.TEXT) {
	        	String text = parser.getText();
	        	if(tag!=null&&tag.compareTo("message") == 0){
	        		// An exact match on this literal sets NO_DATA_AVAILABLE, while the text is
	        		// stored as "message" in every case.
	        		if("There is no data to show".equals(text)){
	        			statusBundle.putBoolean("NO_DATA_AVAILABLE", true);
	        		}
	        		statusBundle.putString("message", text);
	        	}else if(tag!=null&&tag.compareTo("code")==0){
	        		statusBundle.putString("code", text);
	        		statusBundle.putBoolean("isError", true);
	        		// Code "4851" additionally sets is_License_Disabled.
	        		if(text.equals("4851")){
	        			statusBundle.putBoolean("is_License_Disabled", true);
	        		}
	        	}
	        }
        }
        // These hold the values from the last threadinfo that supplied them, so later requests see
        // the most recent thread.
        statusBundle.putString("messageid", messageId);
        statusBundle.putString("threadid", threadId);
        
        // Runs while the batch is still unapplied, so getCurrentThreadsFromDB sees the statuses
        // stored before this response.
        checkForChangeInDraftStatus(batch);
        
        //Threads of this case that are not in this list (threadIds) would become orphaned records.
        //Deleting the orphans.
        if(threadIds!=null && threadIds.size() > 0){
        	ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI);
        	final ArrayList<String> selectionValues = new ArrayList<String>();
        	selectionValues.add(caseId);
        	// Builds one placeholder per id. For example, ids [t1, t2, t3] give "( CASEID = ?) AND
        	// THREADID NOT IN ( ?,?,? )" with arguments [caseId, t1, t2, t3]; placeholders keep
        	// the ids out of the SQL text.
        	String threadIdsFromList = "?";
        	selectionValues.add(threadIds.get(0));
			for (int i = 1; i < threadIds.size(); i++) {
				threadIdsFromList = threadIdsFromList + ",?";
				selectionValues.add(threadIds.get(i));
			}
			String where = " ( CASEID = ?) AND THREADID NOT IN ( "+ threadIdsFromList +" )";
        	b.withSelection(where, selectionValues.toArray(new String[selectionValues.size()]));
        	
        	// The delete is queued after the inserts. When the response lists no threads, nothing
        	// is deleted.
        	batch.add(b.build());
        }
        
		return batch;
	}

	private void parseThreadDetailsAndAddToBatch(XmlPullParser parser, String namespace, ArrayList<ContentProviderOperation> batch, String threadOrder) throws IOException, XmlPullParserException{
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI);
		// Depth of the threadinfo start tag; the loop ends at the matching end tag or at the end
		// of the document.
		int startingDepth = parser.getDepth();
		builder.withValue("CASEID", caseId);
		builder.withValue("THREADORDER", threadOrder);
		
        int eventType = -1;
        String tag = null;
        String nameAttrValue = null;
		
			while (!((eventType = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() <= startingDepth) && (eventType != XmlPullParser.END_DOCUMENT)) {
				
				if (eventType == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if(tag.equals("fl")){
						nameAttrValue = parser.getAttributeValue(null, "val");
					}
				} else if (eventType == XmlPullParser.END_TAG){
					tag = null;
					nameAttrValue = null;
				} else if (eventType == XmlPullParser.TEXT && tag != null && tag.equals("fl") && nameAttrValue != null) {
					String text = parser.getText();
					// Blank text and the literal "null" leave the column unset.
					if(text.trim().length() == 0 || text.equals("null")){
						continue;
					}
					if(nameAttrValue.compareTo("Thread Id") == 0){
						builder.withValue("THREADID", text);
						threadId = text;
						// An id that appears twice is added twice; the NOT IN list then simply
						// repeats it.
						threadIds.add(threadId);
					}else if(nameAttrValue.compareTo("Message Id") == 0){
						builder.withValue("MESSAGEID", text);
						messageId = text;
					}else if(nameAttrValue.compareTo("Agent") == 0){
						builder.withValue("SENDERNAME", text);
					}else if(nameAttrValue.compareTo("Sent Time") == 0){
						builder.withValue("SENTTIME", text);
						// Sent Time and Received Time both write THREADTIME, so whichever comes
						// later in the element wins.
						builder.withValue("THREADTIME", text);
					}else if(nameAttrValue.compareTo("Has Attachments") == 0){
						builder.withValue("HASATTACHMENTS", text);
					}else if(nameAttrValue.compareTo("From") == 0){
						builder.withValue("SENDFROM", text);
					}else if(nameAttrValue.compareTo("Recepients:TO") == 0){
						builder.withValue("RECIPIENTSTO", text);
					}else if(nameAttrValue.compareTo("Recepients:CC") == 0){
						builder.withValue("RECIPIENTSCC", text);
					}else if(nameAttrValue.compareTo("Recepients:BCC") == 0){
						builder.withValue("RECIPIENTSBCC", text);
					}else if(nameAttrValue.compareTo("Thread Status") == 0){
						threadStatus = text;
						builder.withValue("THREADSTATUS", text);
					}else if(nameAttrValue.compareTo("Received Time") == 0){
						builder.withValue("RECEIVEDTIME", text);
						builder.withValue("THREADTIME", text);
					}else if(nameAttrValue.compareTo("Summary") == 0){
						builder.withValue("SUMMARY", text);
					}else if(nameAttrValue.compareTo("isPrivate") == 0){
						builder.withValue("ISPRIVATE", text);
					}
				}
			}
			// threadId and threadStatus are fields that are not cleared per thread, so a
			// threadinfo lacking either one records the previous thread's value here.
			threadIdStatusMapFromServer.put(threadId, threadStatus);
			batch.add(builder.build());
	}
	
	/*
	 * Deletes the stored single thread info of every thread whose status
	 * from the server differs from the status stored for it.
	 */
	private void checkForChangeInDraftStatus(ArrayList<ContentProviderOperation> batch){
		if(threadIdStatusMapFromServer!= null && threadIdStatusMapFromServer.size() > 0){
			// The stored statuses are queried once for the whole case, not once per thread.
			Map<String, String> currentThreadsFromDB = getCurrentThreadsFromDB();
			for(String threadId : threadIdStatusMapFromServer.keySet()){
				// A null key comes from threadinfo elements that had no Thread Id before any
				// thread did; it is skipped.
				if(threadId == null){
					continue;
				}
				// A thread that has no stored row yields null here, so the outcome depends on how
				// Utilities.INSTANCE.equals compares null with the server status.
				if(!Utilities.INSTANCE.equals(threadIdStatusMapFromServer.get(threadId), currentThreadsFromDB.get(threadId))){
					ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI);
					builder.withSelection("THREADID = ? ", new String[]{threadId});
					batch.add(builder.build());
				}
			}
		}
	}
	
	/*
	 * To Get the current thread statuses and Ids for the case .
	 */
	private Map<String, String> getCurrentThreadsFromDB(){
		Map<String, String> map = new HashMap<String, String>();
		// Uses the application context's resolver rather than the one passed to parse.
		ContentResolver contentResolver = AppConstants.appContext.getContentResolver();
		Cursor cursor = contentResolver.query(ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI, null,
				"CASEID = ? ", new String[]{caseId}, null);
		if(cursor != null && cursor.getCount() > 0){
			while(cursor.moveToNext()){
				// If several rows share a THREADID, the last one read wins.
				map.put(cursor.getString(cursor.getColumnIndex("THREADID")), 
						cursor.getString(cursor.getColumnIndex("THREADSTATUS")));
			}
		}
		// The cursor is closed whether or not rows were read; with no rows, an empty map is
		// returned.
		if(cursor != null){
			cursor.close();
		}
		return map;
	}
	
}
