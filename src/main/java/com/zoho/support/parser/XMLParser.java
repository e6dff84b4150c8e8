/*
 * Creates XmlPullParser instances over an input stream and holds the element and attribute names
 * that response-parsing code matches against. newParser builds one shared factory on its first
 * call and asks it for a fresh parser on every call, so each caller gets its own parser bound to
 * its own stream. XMLTags and XMLAttributes are plain string constants with no behaviour, kept
 * separate because they are matched against element names and attribute names respectively.
 */
package com.zoho.support.parser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
    /**
     * Shared by every call to newParser; it stays null until the first call creates it and is then
     * reused for the life of the process.
     */
    private static XmlPullParserFactory xmlPullParserFactory = null;

    public static XmlPullParser newParser(InputStream inputStream) throws XmlPullParserException {

        // The factory is created lazily, so the first call pays the cost of
        // XmlPullParserFactory.newInstance() and any XmlPullParserException it throws reaches the
        // caller.
        if (xmlPullParserFactory == null) {
            xmlPullParserFactory = XmlPullParserFactory.newInstance();
        }
        XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
        // A null encoding tells the pull parser to work out the character encoding from the stream
        // itself, for example from the XML declaration.
        xmlPullParser.setInput(inputStream, null);
        return xmlPullParser;
    }

    /**
     * Element names to compare against getName() while the parser is on a start or end tag; the
     * values are case-sensitive, so "Cases" and "cases" would not match.
     */
    public interface XMLTags {
        String FOLDER = "Folder";
        String ZUID = "zuid";
        String UPDATED = "updated";
        String ADDED = "added";
        String CASES = "Cases";
        String DELETED = "deleted";
        String RECORDDETAIL = "recorddetail";
        String CONTACTS = "Contacts";
        String ERROR = "error";
        String MESSAGE = "message";
        String CODE = "code";
        String STATUS = "status";
        String REMAININGDATAS = "remainingdays";
        String NOOFLICENSE = "noOfLicenses";
        String LICENSESTATUS = "licensestatus";
        String TIRALENABLED = "trialenabled";
        String THREADINFO = "threadinfo";
        String COMMENTS = "comment";
        String PORTALS = "portals";
        String SUPPORTPORTALS = "SupportPortals";
        String DEP = "dep";
        String SECTION = "Section";
        String FL = "fl";
        String MAP = "map";
        String TYPE = "Type";
        String VAL = "val";
        String FULL_NAME = "fullname";
        String EMAIL = "email";
        String USER_TIMEZONE = "usertimezone";
        String SERVER_TIMEZONE = "servertimezone";
        String USERDATEFORMAT = "dateformat";
        String RESULT = "result";
        String ROW = "row";
        String LEADS = "Leads";
        String USERS = "users";
        String NODATA = "nodata";
        String FILE = "file";
        String REPONSE = "response";
        String VIEW = "view";
        String USER = "user";
    }

    /**
     * Attribute names to pass to getAttributeValue; several are abbreviated in the XML itself, so
     * the constant value, not the constant name, is what must match the document.
     */
    public interface XMLAttributes {
        String DEPLABELID = "depid";
        String DEPLABEL = "deplabel";
        String ISPUBLIC = "isPublic";
        String NAME = "name";
        String CF = "cf";
        String LABEL = "label";
        String VAL = "val";
        String FVAL = "fval";
        String REQ = "req";
        String PL = "pl";
        String DV = "dv";
        String SL = "sl";
        String CHILD_FIELD_LABEL = "childfieldlabel";
        String CHILD_FIELD_ID = "childfieldid";
        String CONFIRM = "confirm";
        String EMAIL = "email";
        /**
         * These six constants map time-unit attributes to the one- or three-letter names used in
         * the XML.
         */
        String YEAR = "y";
        String SECONDS = "s";
        String DAY = "d";
        String HOUR = "h";
        String MINUTES = "min";
        String MONTH = "m";
        String TIME = "time";
        String ID = "Id";
        String TYPE = "type";
        String MAXLENGTH = "maxlength";
        String LOOKUPMODULE = "lm";
        String ISDEFAULT = "isdefault";
        String TS = "ts";
        String DS = "ds";
        String NO = "no";
        String DISPLAY = "display";
        String MAPPINGVALUE = "mappingvalue";
        String PROFILE = "profile";
        String ROLE = "role";
        String PARENT_FIELD_LABEL = "parentfieldlabel";
        String PARENT_FIELD_ID = "parentfieldid";
        String STATUS = "status";
        String READONLY = "readonly";
        String DATEFORMAT = "df";

    }


}
