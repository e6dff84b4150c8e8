/*
 * Reads an XML reply that carries a view key and returns a batch of one insert, which stores that
 * key together with the portal and department ids from the status bundle. While walking the
 * document it records error, code and message details in the bundle. It keeps the text of the last
 * fl element as the view key, both in the bundle and in the inserted row.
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

/**
 * To Persist portal Specific View Key
 *
 */
public class SupportFeedViewKeyParser extends XmlParseAndPersistHandler{


	private boolean isError, isCode;

	Bundle statusBundle = null;

	String portalType = "",portalIds;
	String query = "PORTALID" + " NOT IN ( ";
	final ArrayList<String> selectionArgs = new ArrayList<String>();

	public SupportFeedViewKeyParser(final ResultReceiver internalReceiver, final Bundle statusBundle) {
		super(internalReceiver, statusBundle);
		this.statusBundle = statusBundle;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(final XmlPullParser xmlPullParser, final ContentResolver resolver) throws IOException, XmlPullParserException {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportFeedsViewKeyDetailsDataEntity.CONTENT_URI);
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

		// The values are copied from the bundle as the objects stored there, with no conversion to
		// String.
		builder.withValue("PORTALID", statusBundle.get("portalid"));
		builder.withValue("DEPARTMENTID", statusBundle.get("departmentid"));

		int eventType = -1;
		String tagName = null;
		String value = null;
		while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = xmlPullParser.getName();

				if (tagName.compareTo("error") == 0) {
					isError = true;
					statusBundle.putBoolean("isError", true);
				} else if (tagName.compareTo("code") == 0) {
					isCode = true;
					statusBundle.putBoolean("isCode", true);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				tagName = null;
			} else if (xmlPullParser.getEventType() == XmlPullParser.TEXT) {
				String msg = xmlPullParser.getText();
				// Text counts only while an fl element is open, since end tags clear tagName; each
				// later fl text overwrites the earlier one.
				if (tagName != null && tagName.compareTo("fl") == 0) {
					statusBundle.putString("VIEWKEY", msg);
					value = msg;
				}
				// Here code and message are recorded without checking whether an error element was
				// seen.
				if (tagName != null && tagName.compareTo("code") == 0) {
					statusBundle.putString("code", msg);
					if(msg.equals("4851")){
						statusBundle.putBoolean("is_License_Disabled", true);
					}
				} else if (tagName != null && tagName.compareTo("message") == 0) {
					statusBundle.putString("message", msg);
				}

			}

		}

		// If no fl text was seen, the row is still inserted, with a null VIEWKEY.
		builder.withValue("VIEWKEY", value);
		batch.add(builder.build());

		return batch;
	}

}
