/*
 * SAX handler that reads an authentication reply. Each characters callback replaces the last text
 * seen, and each closing authtoken, email or error element takes that text. At endDocument it
 * writes either an error flag or the token and collected emails into the UserLoginInformation
 * given to the constructor, so that object is only filled once the whole document has been parsed.
 */
package com.zoho.support.parser;

import com.zoho.support.model.UserLoginInformation;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AuthenticationResponseParser extends DefaultHandler {

	/**
	 * Scratch buffer that is emptied at the end of every characters call, so it never carries text
	 * from one call into the next.
	 */
	private StringBuffer buf = new StringBuffer();

	/**
	 * Replaced rather than appended on each characters callback, so endElement reads only the text
	 * of the last callback before the closing tag.
	 */
	private String buildText = null;
	private String ticket = null;
	/**
	 * Zero means no error element was seen; any nonzero parsed value makes endDocument set the
	 * error flag instead of storing the token and emails.
	 */
	private int errorcode = 0;
	/**
	 * Gets one entry per closing email element, in document order, and duplicates are kept.
	 */
	private Vector<String> emails = new Vector<String>();
	
	private UserLoginInformation userLoginInfo = null;
	
	public AuthenticationResponseParser (UserLoginInformation userData) {
		this.userLoginInfo = userData;
	}
	
	@Override
	public void characters (char[] ch, int start, int length) {
		for (int i = start; i < (start+length); i++) {
			buf.append(ch[i]);
		}

		buildText = buf.toString();
		buf.delete(0, buf.length());
	}

	@Override
	public void endDocument() {
		
		if (userLoginInfo != null) {
			if (errorcode != 0) {
				userLoginInfo.setError(true);
			} else {
				userLoginInfo.setTicket(ticket);
				userLoginInfo.setEmailIDs(emails);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Names are matched case-insensitively, so AuthToken and AUTHTOKEN both set the ticket
		// field.
		if (localName.equalsIgnoreCase("authtoken")) {
			ticket = buildText;
		}
		else if (localName.equalsIgnoreCase("email")) {
			emails.addElement(buildText);
		}
		else if (localName.equalsIgnoreCase("error")) {
			// Error text that is not numeric makes Integer.parseInt throw NumberFormatException
			// out of the handler.
			errorcode = Integer.parseInt(buildText);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
	}

	@Override
	public void startDocument() {
	}
	
	public UserLoginInformation getUserLoginInformation() {
		return userLoginInfo;
	}
}
