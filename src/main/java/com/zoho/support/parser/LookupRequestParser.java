/*
 * Pull-parses an XML lookup reply into insert operations. Each row element is handed, according to
 * the module type in the status bundle, to one of three record parsers. These read field elements
 * by their val attribute and add contact, account or product inserts tagged with the portal id.
 * Error, code and message elements instead set flags and text in the status bundle, and a shared
 * preference records whether more rows can be loaded.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zoho.support.io.XmlParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LookupRequestParser extends XmlParseAndPersistHandler {

	String departmentId;
	String portalId;
	/**
	 * Set on the first error element and never reset, so later text under code or message tags is
	 * copied into the bundle.
	 */
	private boolean isError;
	private boolean isCode;
	Bundle statusBundle = null;
	/**
	 * Read from the bundle at the start of each parse; 1, 2 and 3 select the contact, product and
	 * account parsers.
	 */
	int moduleType;
	/**
	 * Counts product rows only, and is never reset, so it keeps counting across parse calls on the
	 * same instance.
	 */
	int numberOfRecordsParsed = 0;
	
	String sectionName;

	public LookupRequestParser (ResultReceiver receiver, Bundle statusBundle) {
		super(receiver,statusBundle);
		this.statusBundle = statusBundle;
		// This class uses the keys "portalid_param" and "departmentid_param", not "portalid", and
		// reads them once here, so they must be in the bundle when it is built.
		portalId = statusBundle.getString("portalid_param");
		departmentId = statusBundle.getString("departmentid_param");
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(XmlPullParser xmlPullParser, ContentResolver contentResolver) throws IOException, XmlPullParserException{
		int eventType = 0;
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		String tagName = null;
		String lookupData = null;
		moduleType = statusBundle.getInt("module_Type");

		// The loop ends only at END_DOCUMENT; an exception from next leaves the method, and the
		// partial batch is not returned.
		while (true) {
			eventType =xmlPullParser.next();			
			if(eventType == XmlPullParser.END_DOCUMENT){
				return batch;
			} else if(eventType == XmlPullParser.START_TAG) {
				tagName =xmlPullParser.getName();
				if ("row".equals(tagName)) {
					// Each row must carry a no attribute; a missing one gives null and then a
					// NullPointerException on equals.
					String number = xmlPullParser.getAttributeValue(null, "no");
					// Rows numbered 19 or 20 set the preference true and any other row sets it
					// false; every row overwrites it, so the last row decides. For example, rows 1
					// to 20 leave it true, while rows 1 to 7 leave it false.
					if(number.equals("20") || number.equals("19")){
						AppUtil.putSharedPreferences("is_module_load_more_available", true);
					} else{
						AppUtil.putSharedPreferences("is_module_load_more_available", false);
					}
					// 1: contacts, 2: products, 3: accounts
					switch (moduleType) {
					case 1:
						parseContactAndAddToVector(xmlPullParser, lookupData, batch);
						break;
					case 2:
						// Incremented before the product parser runs, because that parser writes
						// this running count into the bundle; after three product rows the count
						// is 3.
						numberOfRecordsParsed++;
						parseProductAndAddToVector(xmlPullParser, lookupData, batch);
						break;
					case 3:
						parseAccountAndAddToVector(xmlPullParser, lookupData, batch);
						break;
					}
				}  else if(tagName.compareTo("error") == 0) {
					isError = true;
					statusBundle.putBoolean("isError", true);
					// -1000 marks the error in the record count; a later product row would
					// overwrite it with the running count.
					statusBundle.putInt("numberofrecordsdownloaded",-1000);
				} else if(tagName.compareTo("code")==0) {
					isCode = true;
					statusBundle.putBoolean("isCode", true);
				}  
			} else if(xmlPullParser.getEventType() == XmlPullParser.TEXT) {
				String value = xmlPullParser.getText();
				if(isError) {
					// tagName is the last start tag seen, because this loop does not clear it on
					// end tags.
					if(tagName != null && tagName.compareTo("code")==0){
						statusBundle.putString("code", value);
						// Error code 4851 also sets is_License_Disabled.
						if(value.equals("4851")){
							statusBundle.putBoolean("is_License_Disabled", true);
						}
					} else{
						if(tagName!=null && tagName.compareTo("message")==0){
							statusBundle.putString("message", value);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads one contact row's field elements until the row's end tag, filling a contact insert and
	 * an account insert and building CONTACT_NAME from the name fields. The account insert is
	 * added before the contact, and only when an ACCOUNTID field carried text other than "null".
	 */
	private void parseContactAndAddToVector(XmlPullParser xmlPullParser, String sName, ArrayList<ContentProviderOperation> batch) throws IOException, XmlPullParserException {

		// Depth of the row element; an END_TAG at this depth or shallower closes the row.
		int depth = xmlPullParser.getDepth();
		int eventType;
		String tagName = null;
		String firstname = "";
		String lastname = "";
		String account_id = null;

		String valName = null;
		ContentProviderOperation.Builder builderContact = ContentProviderOperation.newInsert(ZohoSupportContract.ContactsListDataEntity.CONTENT_URI);
		ContentProviderOperation.Builder builderAccount = ContentProviderOperation.newInsert(ZohoSupportContract.SupportAccountNameEntity.CONTENT_URI);

		while (true) {
			eventType =xmlPullParser.next();			
			// Also stops at END_DOCUMENT, so a truncated reply still emits the contact read so
			// far.
			if((eventType == XmlPullParser.END_TAG && xmlPullParser.getDepth() <= depth) || (eventType == XmlPullParser.END_DOCUMENT)) {

				String fullName = "";
				// Skips null, blank and the literal "null"; otherwise trims and capitalises the
				// first letter, e.g. " ann" becomes "Ann " with a trailing space.
				if(firstname != null && (!firstname.equals("null")) && firstname.trim().length() != 0){
					firstname = firstname.trim();
					firstname = firstname.substring(0,1).toUpperCase() + firstname.substring(1);  
					fullName = firstname + " ";
				}
				if(lastname != null && (!lastname.equals("null")) && lastname.trim().length() != 0){
					lastname = lastname.trim();
					// The last name is capitalised only when there is no first name: "lee" alone
					// gives "Lee", but "ann" with "lee" gives "Ann lee".
					if(fullName.equals("")){
						lastname = lastname.substring(0,1).toUpperCase() + lastname.substring(1); 
					}
					fullName = fullName + lastname;

				}else {
					fullName = fullName + "";
				}
				builderContact.withValue("CONTACT_NAME", fullName);
				builderContact.withValue("PORTALID", portalId);

				// account_id stays null unless an ACCOUNTID field carried text other than "null".
				if(account_id != null){
					builderAccount.withValue("PORTALID", portalId);
					batch.add(builderAccount.build());
				}

				batch.add(builderContact.build());
				break; 
			} else if(eventType == XmlPullParser.START_TAG) {
				tagName =xmlPullParser.getName();
				valName = xmlPullParser.getAttributeValue (null, "val");
			} else if (eventType == XmlPullParser.TEXT) {
				// Text is used only inside an element that has a val attribute; other text, such
				// as whitespace between fields, is ignored.
				if(tagName != null && valName != null) {
					String data = xmlPullParser.getText();
					// The literal text "null" is stored as a SQL null.
					if(data.equals("null")) data = null;
					if(valName.equals("CONTACTID")){
						builderContact.withValue("CONTACT_ID", data);
					} else if(valName.equals("First Name")){
						builderContact.withValue("CONTACT_FIRSTNAME", data);
						firstname = data;
					} else if(valName.equals("Last Name")){
						builderContact.withValue("CONTACT_LASTNAME", data);
						lastname = data;
					} else if(valName.equals("Email")){
						builderContact.withValue("CONTACT_EMAIL", data);
					} else if(valName.equals("Phone")){
						builderContact.withValue("CONTACT_PHONE", data);
					}else if(valName.equals("ACCOUNTID")){
						builderContact.withValue("ACCOUNTID", data);
						builderAccount.withValue("ACCOUNTID", data);
						account_id = data;

					} else if(valName.equals("Account Name")){
						builderAccount.withValue("ACCOUNT_NAME", data);
					}else if(valName.equals("Account Owner")){
						builderAccount.withValue("ACCOUNT_OWNER", data);
					}
				}
				continue;
			} else if(eventType == XmlPullParser.END_TAG) {
				// Clearing both names on end tags stops whitespace after a field from overwriting
				// that field's value.
				tagName = null; valName = null;
			}
		}
	}

	/**
	 * Same field loop as the contact parser, but it builds a single product insert. PORTALID,
	 * DEPARTMENTID and the running record count are added only after the row closes.
	 */
	private void parseProductAndAddToVector(XmlPullParser xmlPullParser, String sName, ArrayList<ContentProviderOperation> batch) throws IOException, XmlPullParserException {

		int depth = xmlPullParser.getDepth();
		int eventType;
		String tagName = null;
		String valName = null;

		ContentProviderOperation.Builder builderProduct = ContentProviderOperation.newInsert(ZohoSupportContract.SupportProductNameEntity.CONTENT_URI);
		while (true) {
			eventType =xmlPullParser.next();			
			if((eventType == XmlPullParser.END_TAG && xmlPullParser.getDepth() <= depth) || (eventType == XmlPullParser.END_DOCUMENT)) break; 
			if(eventType == XmlPullParser.START_TAG) {
				tagName =xmlPullParser.getName();
				valName = xmlPullParser.getAttributeValue (null, "val");
			} else if (eventType == XmlPullParser.TEXT) {
				if(tagName != null && valName != null) {
					String data = xmlPullParser.getText();
					if(data.equals("null")) data = null;
					if(valName.equals("PRODUCTID")){
						builderProduct.withValue("PRODUCTID", data);
					}else if(valName.equals("SMOWNERID")){
						builderProduct.withValue("SMOWNERID", data);
					} else if(valName.equals("Product Owner")){
						builderProduct.withValue("PRODUCT_OWNER", data);
					} else if(valName.equals("Product Name")){
						builderProduct.withValue("PRODUCTNAME", data);
					} else if(valName.equals("Product Code")){
						builderProduct.withValue("PRODUCTCODE", data);
					}
				}
				continue;
			} else if(eventType == XmlPullParser.END_TAG) {
				tagName = null; valName = null;
			}
		}
		builderProduct.withValue("PORTALID", portalId);
		// Rewritten for each product row, so the bundle ends with the total, e.g. 20 after twenty
		// rows.
		statusBundle.putInt("numberofrecordsdownloaded", numberOfRecordsParsed);
		builderProduct.withValue("DEPARTMENTID", departmentId);
		batch.add(builderProduct.build());
	}

	/**
	 * Same field loop, producing one account insert per row with PORTALID added after the row
	 * closes; unlike products, no DEPARTMENTID is set.
	 */
	private void parseAccountAndAddToVector(XmlPullParser xmlPullParser, String sName, ArrayList<ContentProviderOperation> batch) throws IOException, XmlPullParserException {

		int depth = xmlPullParser.getDepth();
		int eventType;
		String tagName = null;
		String valName = null;
		ContentProviderOperation.Builder builderAccount = ContentProviderOperation.newInsert(ZohoSupportContract.SupportAccountNameEntity.CONTENT_URI);
		while (true) {
			eventType =xmlPullParser.next();			
			if((eventType == XmlPullParser.END_TAG && xmlPullParser.getDepth() <= depth) || (eventType == XmlPullParser.END_DOCUMENT)) break; 
			if(eventType == XmlPullParser.START_TAG) {
				tagName =xmlPullParser.getName();
				valName = xmlPullParser.getAttributeValue (null, "val");
			} else if (eventType == XmlPullParser.TEXT) {
				if(tagName != null && valName != null) {
					String data = xmlPullParser.getText();
					if(data.equals("null")) data = null;
					if(valName.equals("ACCOUNTID")){
						builderAccount.withValue("ACCOUNTID", data);
					} else if(valName.equals("SMOWNERID")){
						builderAccount.withValue("SMOWNERID", data);
					} else if(valName.equals("Account Owner")){
						builderAccount.withValue("ACCOUNT_OWNER", data);
					} else if(valName.equals("Account Name")){
						builderAccount.withValue("ACCOUNT_NAME", data);
					} 
				}
				continue;
			} else if(eventType == XmlPullParser.END_TAG) {
				tagName = null; valName = null;
			}
		}
		builderAccount.withValue("PORTALID", portalId);
		batch.add(builderAccount.build());
	}
}
