/*
 * Reads an XML count reply and stores its results only in the status bundle, adding no database
 * operations. parse walks the whole document and, on a Section element, hands the parser to
 * parseCountAndAddToBundle, which consumes that subtree, stores the two pending-request counts,
 * and returns at the Section's end tag. Error code and message text are recorded only after an
 * error element has started, because the isError flag gates them.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zoho.support.io.XmlParseAndPersistHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * To persist Open Request PortalFeed Count.
 *
 */
public class OpenRequestCountParser extends XmlParseAndPersistHandler{

	/**
	 * Set when an error element starts and never cleared, so it gates every later code or message
	 * text in the document.
	 */
	private boolean isError;

	private boolean isCode;
	Bundle statusBundle = null;

	public OpenRequestCountParser(final ResultReceiver internalReceiver, final Bundle statusBundle) {
		super(internalReceiver, statusBundle);
		this.statusBundle = statusBundle;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(final XmlPullParser xmlPullParser, final ContentResolver resolver)
			throws IOException, XmlPullParserException {
		int eventType = -1;
		String tagName = null;
		// tagName keeps the last start tag until an end tag, so each text event is matched to the
		// most recent opening element.
		while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = xmlPullParser.getName();
				if ( "Section".equals(tagName)) {
				    parseCountAndAddToBundle(xmlPullParser);
                } else if (tagName.compareTo("error") == 0) {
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
				if (isError) {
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
		}
		// No batch is returned, so this parser's results exist only in statusBundle.
		return null;
	}

	private void parseCountAndAddToBundle(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException{
        // Depth of the Section start tag. An END_TAG at this same depth is the Section's own close
        // and ends the loop, while deeper end tags keep it going; with Section at depth 3, its fl
        // children close at depth 4 and the loop stops at the end tag reported at depth 3.
        int outerDepth = xmlPullParser.getDepth();
        int type;
        String tagName =null;
        String field = null;
        while ((type = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || xmlPullParser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.END_TAG) {
                // Text after a closing tag belongs to no field
                tagName = null;
                field = null;
            } else if (type == XmlPullParser.START_TAG) {
                tagName = xmlPullParser.getName();
                if (tagName.equals("fl")) {
                    // The val attribute names the count that the following text holds; if the
                    // attribute is missing the result is null and that text is ignored.
                    field = xmlPullParser.getAttributeValue(null, "val");
                }
            } else if (type == XmlPullParser.TEXT) {
                if (tagName != null && tagName.equals("fl")) {
                    if (field != null) {
                        String text = xmlPullParser.getText();
                        // Only these two field names are kept, each stored as raw text under its
                        // own name as the key; other fl values are skipped.
                        if(field.compareTo("Pending Requests") == 0) {
                            statusBundle.putString("Pending Requests", text);
                        } else if (field.compareTo("Pending Requests for you") == 0) {
                            statusBundle.putString("Pending Requests for you", text);
                        }
                    }
                }
            }
        }
    }


}
