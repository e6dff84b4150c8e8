/*
 * Parses the XML for one thread's full content into an update of the matching thread details row
 * plus one insert per attachment. The target row is found by the thread and message ids read from
 * the status Bundle under "threadid" and "messageid", the keys that
 * SupportThreadDetailsParser.parse writes. parse scans the stream, passes each threadinfo element
 * to parseThreadInfoAndAddToBatch, and copies the error code and message into the Bundle. The
 * attachment total is stored there under "AttachmentCounts" at the end.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zoho.support.io.XmlParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupportThreadInfoParser extends XmlParseAndPersistHandler {
	
	String messageId, threadId;
	Bundle statusBundle = null;
	/**
	 * Once set, these flags are never reset for the life of this parser instance.
	 */
	private boolean isError, isCode;
	/**
	 * Counts attachment inserts across all threadinfo elements in the response; it is not reset
	 * between them.
	 */
	int attachmentCount;
	
	public SupportThreadInfoParser(ResultReceiver receiver, Bundle status) {
		super(receiver, status);
		this.statusBundle = status;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(XmlPullParser parser, ContentResolver contentResolver)
						throws IOException, XmlPullParserException {
		
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		messageId = statusBundle.getString("messageid");
		threadId = statusBundle.getString("threadid");
		String tag = null;
		
        for(int eventType = -1; (eventType = parser.next()) != XmlPullParser.END_DOCUMENT;) {
        	if (eventType == XmlPullParser.START_TAG) {
        		tag = parser.getName();
	        	if ("threadinfo".equals(tag)) {
	        		parseThreadInfoAndAddToBatch(parser, null, batch);
	        	}else{
	        		// An error element switches on capture of the code and message text that
	        		// follows it.
	        		if(tag.compareTo("error") == 0){
	        			isError = true;
	        			statusBundle.putBoolean("isError", true);
	        		}else if(tag.compareTo("code") == 0){
	        			isCode = true;
	        			statusBundle.putBoolean("isCode", true);
	        		}
	        	}
	        } else {
	        	if (parser.getEventType() == XmlPullParser.TEXT) {
	        		String text = parser.getText();
	        		// Text is recorded only after an error element has been seen; code and message
	        		// outside an error are ignored.
	        		if(isError){
	        			if(tag != null && tag.compareTo("code") == 0){
	        				statusBundle.putString("code", text);
	        				if(text.equals("4851")){
	        					statusBundle.putBoolean("is_License_Disabled", true);
	        				}
	        			}else if(tag != null && tag.compareTo("message") == 0){
	        				statusBundle.putString("message", text);
	        			}
	        		}
	        	} else if (parser.getEventType() == XmlPullParser.END_TAG) {
	        		tag = null;
	        	} else {
	        		continue;
	        	}
	        }
		}
        statusBundle.putInt("AttachmentCounts", attachmentCount);
		return batch;
	}
	
	private void parseThreadInfoAndAddToBatch(XmlPullParser parser, String namespace, ArrayList<ContentProviderOperation> batch) throws IOException, XmlPullParserException{
		// This is an update, not an insert: only an existing row with both the thread id and the
		// message id gets these values, and if none matches, nothing changes.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI);
		ArrayList<String> selectionValues = new ArrayList<String>();
		selectionValues.add(threadId);
		selectionValues.add(messageId);
		builder.withSelection("( THREADID = ? ) AND (MESSAGEID = ? )",
				selectionValues.toArray(new String[2]));
		int depth = parser.getDepth();
        String tag = null;
        String nameAttrValue = null;
        String fileId=null;
		// Reads until the end tag that closes the threadinfo element, or until the end of the
		// document.
		while (!((parser.next()==XmlPullParser.END_TAG && parser.getDepth() <= depth) || (parser.getEventType() == XmlPullParser.END_DOCUMENT))) {
			
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				tag = parser.getName();
				if(tag.equals("fl")){
					nameAttrValue = parser.getAttributeValue(null, "val");
				}
				if(tag.equals("file")){
					// Locale.US keeps the attribute name "id" independent of the device locale,
					// whose case rules could map "I" differently.
					fileId = parser.getAttributeValue(null,"Id".toLowerCase(Locale.US));
				}
			} else if (parser.getEventType() == XmlPullParser.END_TAG){
				tag = null;
				nameAttrValue = null;
				fileId = null;
			}else if (parser.getEventType() == XmlPullParser.TEXT && tag != null) {
				if (tag.equals("fl") && nameAttrValue != null) {
					String text = parser.getText();
					// Blank text and the literal "null" leave that column out of the update.
					if(text.trim().length() == 0 || text.equals("null")){
						continue;
					}
					if(nameAttrValue.compareTo("Subject") == 0){
						builder.withValue("SUBJECT", text);
					}else if(nameAttrValue.compareTo("Send Time") == 0){
						builder.withValue("SENDTIME", text);
					}else if(nameAttrValue.compareTo("Sender") == 0){
						builder.withValue("SENDER", text);
					}else if(nameAttrValue.compareTo("Recepients:BCC") == 0){
						builder.withValue("RECIPIENTSBCC", text);
					}else if(nameAttrValue.compareTo("Recepients:TO") == 0){
						builder.withValue("RECIPIENTSTO", text);
					}else if(nameAttrValue.compareTo("Content") == 0){
						builder.withValue("THREADCONTENT", text);
					}else if(nameAttrValue.compareTo("From") == 0){
						builder.withValue("SENDFROM", text);
					}else if(nameAttrValue.compareTo("Recepients:CC") == 0){
						builder.withValue("RECIPIENTSCC", text);
					}else if(nameAttrValue.compareTo("REPLYTO") == 0){
						builder.withValue("REPLYTO", text);
					}
				}
				// Each text event inside a file element that has an id becomes an attachment row
				// marked public, with the text used as the file name.
				if(tag.equals("file") && fileId!=null){
					String fileName = parser.getText();
					ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(ZohoSupportContract.ThreadAttachmentDataEntity.CONTENT_URI);
					b.withValue("MESSAGEID", messageId);
					b.withValue("THREADID", threadId);
					b.withValue("ISPUBLIC", "true");
					b.withValue("FILEID", fileId);
					b.withValue("FILENAME", fileName);
					attachmentCount++;
					batch.add(b.build());
				}
			}
		}
		// Because attachmentCount carries over, a response with several threadinfo elements writes
		// the running total here, not this element's own count.
		builder.withValue("ATTACHMENTCOUNT", attachmentCount+"");
		batch.add(builder.build());
	}

}
