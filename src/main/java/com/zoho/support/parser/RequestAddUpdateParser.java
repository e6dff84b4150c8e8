/*
 * Parses the XML reply to a ticket add or update and records the outcome in the status bundle and
 * in fields that getMessage later turns into a user message. reqType selects the mode: 1 looks for
 * the add success and add-denied texts, and 2 looks for the update ones. parse walks the document
 * and, on a Cases element, hands the parser to parsePortalsAndAddToBatch, which reads that
 * subtree's Status field; the error code and message come from error elements. getMessage reflects
 * only what parse has already recorded, so it must be called after parse.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zoho.support.R;
import com.zoho.support.io.XmlParseAndPersistHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestAddUpdateParser extends XmlParseAndPersistHandler{
	private boolean isError, isLicenseDisabled, isPermissonDenied;
	private Bundle mStatusBundle = null;
	/**
	 * Set to "success" when the reply confirms the add or update; getMessage returns it unless an
	 * error or a denial replaces it, and it stays null if neither happened.
	 */
	private String status;
	private Context context;
	private int reqType;

	public RequestAddUpdateParser(ResultReceiver receiverTag, Bundle bundle,
			Context context, int ReqType) {
		super(receiverTag, bundle);
		this.context = context;
		mStatusBundle = bundle;
		reqType = ReqType;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(XmlPullParser parser, ContentResolver resolver) throws IOException, XmlPullParserException {
		int eventType = -1;
		String tagName = null;
		
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = parser.getName();
				if ("Cases".equals(tagName)) {
					parsePortalsAndAddToBatch(parser);	
				}else if(tagName.compareTo("error") == 0){
					mStatusBundle.putBoolean("isError", true);
					isError = true;
				}else if(tagName.compareTo("code") == 0){
					mStatusBundle.putBoolean("isCode", true);
					
				}
			} else if(parser.getEventType() == XmlPullParser.TEXT){
				String msg = parser.getText();
				if(isError){
					if(tagName != null && tagName.compareTo("code") == 0){
						mStatusBundle.putString("code", msg);
						if(msg.equals("4851")){
							mStatusBundle.putBoolean("is_License_Disabled", true);
						}
					}else if(tagName != null && tagName.compareTo("message") == 0){
						mStatusBundle.putString("message", msg);
					}
				}
			}
		}
		return null;
	}
	

	private void parsePortalsAndAddToBatch(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Depth of the Cases start tag; the loop ends at the end tag reported at this depth, so
		// only the Cases subtree is consumed.
		int outerDepth = parser.getDepth();
		int type;
		String tagName =null;
		String field = null;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
				&& (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
			if (type == XmlPullParser.END_TAG) {
				// Text after a closing tag belongs to no field
				tagName = null;
				field = null;
			} else if (type == XmlPullParser.START_TAG) {
				tagName = parser.getName();
				if(tagName.equals("fl")){
					field = parser.getAttributeValue(null, "val");
				}
			} else if(type == XmlPullParser.TEXT){
				if(tagName != null && tagName.equals("fl")){
					if(field != null){
						String text = parser.getText();
						if(field.compareTo("Status") == 0){
							if(reqType == 1){
								// Matching is by substring, so the Status text must contain these
								// phrases exactly as written. Both modes set
								// IS_UPDATE_PERMISSION_DENIED on a denial, even for an add.
								if(text.contains("Record(s) added successfully")){
									mStatusBundle.putInt("Server_Request_Result", 1);
									status = "success";
								}else if(text.contains("You are not authorized to create.Kindly contact your Administrator")){
									mStatusBundle.putBoolean("IS_UPDATE_PERMISSION_DENIED", true);
									isPermissonDenied = true;
								}
							}else if(reqType == 2){
								if(text.contains("Record(s) updated successfully")){
									mStatusBundle.putInt("Server_Request_Result", 1);
									status = "success";
								}else if(text.contains("You are not authorized to update this record.Kindly contact your Administrator")){
									mStatusBundle.putBoolean("IS_UPDATE_PERMISSION_DENIED", true);
									isPermissonDenied = true;
								}
							}
						}
					}
				}
			}
		}
	}
	
	public String getMessage(){
		// An error takes precedence over a denial, and either one replaces a success status with a
		// localized string; a reqType other than 1 or 2 leaves status as parse set it.
		if (isError) {
			if(reqType == 1){
				status = context
						.getString(R.string.common_error_while_adding_ticket);
			}else if(reqType == 2){
				status = context
						.getString(R.string.common_error_while_updating_ticket);
			}
		}else if(isPermissonDenied){
			if(reqType == 1){
				status = context.getString(R.string.common_add_permission_penied_info);
			}
			if(reqType == 2){
				status = context.getString(R.string.common_ticket_update_permission_denied_info);
			}
		}
		return status;
	}

}
