/*
 * Reads an XML reply listing sender addresses and turns each row element into an insert for the
 * from-address table. Inside a row, each fl element's val attribute selects the column for its
 * text, and DEPARTMENTID comes from the status bundle. An error element followed by a code element
 * makes the next text the error code in the bundle, and parsing stops there.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupportFromAddress extends XmlParseAndPersistHandler {

	/**
	 * Instance flags, once set, remain true for later text events; the code is captured only when
	 * both are set.
	 */
	private boolean isError;
	private boolean isCode; 
	
	Bundle statusBundle = null;
	String departmentId ="";
	
	public SupportFromAddress(ResultReceiver mreceiver, Bundle mbundle) {
		super(mreceiver, mbundle);
		this.isError = false;
		this.isCode = false;
		statusBundle = mbundle;
	}
	
	
	@Override
	public ArrayList<ContentProviderOperation> parse(XmlPullParser parser, ContentResolver resolver) throws IOException,
			XmlPullParserException {
		departmentId = statusBundle.getString("departmentid");
		String data = "";
		int tok;
		final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		while ((tok = parser.next()) != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events; only the start-tag branch uses it.
			String tagName = parser.getName();
			switch (tok) {	
			case XmlPullParser.START_TAG:
				if ("row".equals(tagName)) {
					parseFromAddressAndAddToBatch(parser, null, batch);
				} 
				else if(tagName.compareTo("error") == 0)
				{
					isError = true;
					statusBundle.putBoolean("isError", true);
				}
				else if(tagName.compareTo("code")==0)
				{
					isCode = true;
					statusBundle.putBoolean("isCode", true);
				}
				break;
			case XmlPullParser.TEXT:
				data = parser.getText();
				// Both flags must be set, so the first text after an error's code tag is taken as
				// the code, and code "4851" also sets is_License_Disabled.
				if(isError && isCode)
				{
					statusBundle.putString("code", data);
					if (data.equals("4851") ) {
						statusBundle.putBoolean("is_License_Disabled", true);
					}
					// Stops at the error code and returns whatever rows were parsed before it.
					return batch;
				}
				break;
			}
		}
		
		return batch;
	}
	
	private void parseFromAddressAndAddToBatch(XmlPullParser parser,
			String tag, ArrayList<ContentProviderOperation> batch)
			throws IOException, XmlPullParserException {

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI);
		int tok;
		// The row's depth bounds the loop, which ends at the row's own end tag or at end of
		// document.
		final int depth = parser.getDepth();
		String cmd = null; // for fl
		String fld = null; // for fl
		builder.withValue("DEPARTMENTID", departmentId);
		
		while (!(((tok = parser.next()) == XmlPullParser.END_TAG && parser
				.getDepth() <= depth) || tok == XmlPullParser.END_DOCUMENT)) {
			switch (tok) {

			case XmlPullParser.START_TAG:
				cmd = parser.getName();
				if (cmd.equals("fl")) {
					// The val attribute names the field; an fl without it yields a null fld, and
					// its text is skipped.
					fld = parser.getAttributeValue(null, "val");
				}
				break;

			case XmlPullParser.TEXT:
				// Only text directly inside an fl whose val is "Id", "Display Name" or "Email Id"
				// fills a column; other fields are ignored.
				if (cmd != null && cmd.equals("fl") && fld != null) {
					String value = parser.getText();
					if (fld.compareTo("Id") == 0) {
						builder.withValue(
								"ADDRESSID", value);
					} else if (fld.compareTo("Display Name") == 0) {
						builder.withValue(
								"DISPLAYNAME", value);

					} else if (fld.compareTo("Email Id") == 0) {
						builder.withValue(
								"EMAILADDRESS", value);

					} 
				}

				break;

			case XmlPullParser.END_TAG:
				// Cleared on every end tag so text that follows a closed fl is not written to the
				// previous field.
				cmd = null;
				fld = null;
				break;
			}
		}
		// The row is added even if none of the three fields appeared, leaving only DEPARTMENTID
		// set.
		batch.add(builder.build());
	}
}
