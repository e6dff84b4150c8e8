/*
 * Creates and migrates the app's local SQLite cache of ticket data: organizations, departments,
 * agents, tickets with their threads, comments and attachments, feeds, layouts and fields,
 * blueprints and time tracking. SQLiteOpenHelper calls onCreate once, when the file has no schema,
 * and calls onUpgrade when the stored version is below DATABASE_VERSION; each call runs inside the
 * helper's own transaction. onUpgrade switches on the stored version. From the matching case,
 * execution falls through every later case up to one final break, while version 1 has its own
 * self-contained block. Both methods build their SQL from the names in the Tables interface,
 * though many upgrade statements write table names out literally.
 */
package com.zoho.support.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Owns the schema of one database file. Callers reach it through the inherited getReadableDatabase
 * and getWritableDatabase, which open the file and, when the stored version calls for it, run
 * onCreate or onUpgrade before returning a connection.
 */
public class ZohoSupportDatabase extends SQLiteOpenHelper {

    /**
     * File name inside the app's private databases directory. Changing it makes the helper find no
     * file and run onCreate on a fresh, empty database, while the file under the old name stays on
     * disk untouched.
     */
    private static final String DATABASE_NAME = "ZohoSupport.db";
    /**
     * Schema version stored in the file's user_version. Raising it makes the helper call onUpgrade
     * with the stored value as oldVersion. For example, a device at 12 enters case 12 and falls
     * through to the end. A value lower than the one stored makes the helper call onDowngrade,
     * which this class does not override, so SQLiteOpenHelper's default throws.
     */
    private static final int DATABASE_VERSION = 17;
    /**
     * Kept only so onUpgrade can reach SharedPreferences in cases 1, 7, 11 and 14; the
     * one-argument constructor sets it.
     */
    private Context context;

    /**
     * Uses the fixed file name and version, with a null cursor factory so the default cursors are
     * used. The superclass constructor only records these values; no file is opened and no SQL
     * runs until a database is first requested.
     */
    public ZohoSupportDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Lets the caller choose the file name, cursor factory and version. The same onCreate and
     * onUpgrade then run against that file when it is opened.
     */
    public ZohoSupportDatabase(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds the full schema on a database that has no stored version, so a fresh install never
     * goes through onUpgrade. Each statement is a plain CREATE TABLE without IF NOT EXISTS, so a
     * table that already exists makes it throw, and the helper's transaction then rolls back every
     * table made so far. Any table or column added here also needs a matching step in onUpgrade,
     * and the other way round, or fresh and upgraded installs drift apart.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // One row per portal. UNIQUE(PORTALID) ON CONFLICT REPLACE turns a second insert for the
        // same PORTALID into a delete followed by an insert, so the row gets a new _id. Example:
        // inserting 'p1' twice leaves one row holding only the second insert's values. Columns
        // that the second insert omits fall back to their defaults, such as EMPLOYEE_COUNT 0 and
        // IS_DEFAULT 0, not to the values the old row had.
        db.execSQL("CREATE TABLE " + Tables.ORGANIZATION_DETAILS + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", PORTALID TEXT" + "\tNOT NULL" // portalId
                + ", PORTALNAME TEXT" + " NOT NULL" // portalName
                + ", ORGANIZATION_NAME TEXT" // Organization Name
                + ", COMPANY_NAME TEXT" // Company Name
                + ", ALIAS TEXT" // Alias
                + ", PRIMARY_CONTACT TEXT" // Primary Contact
                + ", STREET TEXT" // Street
                + ", CITY TEXT" // City
                + ", STATE TEXT" // State
                + ", ZIP TEXT" // ZIP
                + ", COUNTRY TEXT" // Country
                + ", FAX TEXT" // Fax
                + ", PHONE_NUMBER TEXT" // Phone Number
                + ", MOBILE TEXT" // Mobile
                + ", WEBSITE TEXT" // Website
                + ", DESCRIPTION TEXT" // Description
                + ", EDITION TEXT" // Service Edition
                + ", EMPLOYEE_COUNT INTEGER DEFAULT 0" // Employee Count
                + ", LOGO_URL TEXT" // Logo URL
                + ", IS_ADMIN_IN_ORG INTEGER DEFAULT 0" // isAdminInOrg
                + ", IS_DEFAULT INTEGER DEFAULT 0" // isDefaultOrg
                + ", PORTAL_URL TEXT" // portalURL
                + ", CURRENCY_LOCALE TEXT DEFAULT NULL" // Currency Code like INR, EUR etc.,
                + ", IS_CRM_INTEGRATED INTEGER DEFAULT 0" // isCrmIntegrated
                + ", UNIQUE" + " (" + "PORTALID" + ") ON CONFLICT REPLACE" + " )");

        // Departments are keyed by the pair (PORTALID, DEPARTMENTID), so one department id under
        // two portals gives two rows. The integer flags default to 0 or 1, but
        // IS_CUSTOMER_HAPPINESS_ENABLED starts at -1, a third value that marks rows whose insert
        // did not set it. DEPARTMENT_NAME is NOT NULL, so an insert without a name fails instead
        // of replacing an existing row.
        db.execSQL(" CREATE TABLE " + Tables.DEPARTMENT_DETAILS + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT" + " NOT NULL"
                + ", DEPARTMENTID TEXT" + " NOT NULL, DEPARTMENT_NAME TEXT"
                + " NOT NULL, DESCRIPTION TEXT"
                + ", NAME_IN_CUSTOMER_PORTAL TEXT"
                + ", CREATOR_ID TEXT"
                + ", HAS_LOGO INTEGER DEFAULT 0"
                + ", IS_VISIBLE_IN_CUSTOMER_PORTAL INTEGER DEFAULT 1" // isVisibleInCustomerPortal
                + ", IS_DEFAULT INTEGER DEFAULT 0" // isDefaultDepartment
                + ", IS_USER_ENABLED INTEGER DEFAULT 0" // isUserEnabled
                + ", IS_ENABLED INTEGER DEFAULT 1" // is Enabled
                + ", IS_ASSIGN_TO_TEAM_ENABLED INTEGER DEFAULT 1" // is Teams Enabled
                + ", IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1" // isCustomerHappinessEnabled
                + ", UNIQUE" + " (" + "PORTALID, DEPARTMENTID"
                + ") ON CONFLICT REPLACE" + " )");

        // Holds at most one default signature per portal. An insert for a PORTALID that is already
        // present replaces the whole row, and IS_ACTIVE is 1 whenever the insert leaves it out.
        db.execSQL("CREATE TABLE " + Tables.AGENT_DEFAULT_SIGNATURE + "( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", PORTALID TEXT" + " NOT NULL"
                + ", DEFAULT_SIGNATURE TEXT"
                + ", IS_ACTIVE INTEGER DEFAULT 1" // Is Signature Active
                + ", UNIQUE" + " (" + "PORTALID" + ") ON CONFLICT REPLACE" + " )");

        // Per-department signatures, one per (PORTALID, DEPARTMENTID) pair. Unlike the default
        // signature table, it has no active flag, so the row for a pair is simply replaced on each
        // save.
        db.execSQL("CREATE TABLE " + Tables.AGENT_CUSTOMIZED_SIGNATURE + "( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", PORTALID TEXT" + " NOT NULL"
                + ", DEPARTMENTID TEXT" + " NOT NULL"
                + ", CUSTOMIZED_SIGNATURE TEXT"
                + ", UNIQUE" + " (" + "PORTALID , DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

        // Agents are keyed by (USER_ID, PORTALID) with replace on conflict, so an agent is stored
        // once per portal however many departments they belong to; department membership lives in
        // the mapping table created next. PORTALID and USER_ID are NOT NULL with the default abort
        // action, so an insert missing either fails rather than storing a partial row.
        db.execSQL("CREATE TABLE " + Tables.AGENTS_LIST + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", PORTALID TEXT" + " NOT NULL"
                + ", USER_ID TEXT" + " NOT NULL"
                + " , LAST_NAME TEXT"
                + " , FIRST_NAME TEXT"
                + " , FULL_NAME TEXT"
                + " , EMAIL_ID TEXT"
                + " , ZUID TEXT"
                + " , ROLE_ID TEXT"
                + " , PROFILE_ID TEXT"
                + " , PHOTO_URL TEXT"
                + " , PHONE TEXT"
                + " , MOBILE TEXT"
                + " , EXTN TEXT"
                + " , LANGUAGE_CODE TEXT"
                + " , COUNTRY_CODE TEXT"
                + " , ROLE_PERMISSION_TYPE TEXT"
                + " , STATUS TEXT" + " ACTIVE"
                + ", IS_CONFIRMED INTEGER DEFAULT 1"
                + " , UNIQUE" + " (" + "USER_ID, PORTALID"
                + ") ON CONFLICT REPLACE" + " )");

        // Many-to-many link between departments and agents, one row per (DEPARTMENTID, AGENT_ID).
        // Repeating a pair replaces the row instead of adding another. AGENT_ID holds the same
        // value as AgentsList.USER_ID, since the version-13 migration fills it from the old user
        // list's USERID.
        db.execSQL("CREATE TABLE " + Tables.AGENT_DEPARTMENT_MAPPING + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", DEPARTMENTID TEXT" + " NOT NULL"
                + ", AGENT_ID TEXT" + " NOT NULL"
                + ", UNIQUE" + " ( " + "DEPARTMENTID, AGENT_ID"
                + ") ON CONFLICT REPLACE" + " ) ");

        // Runs the creation statement held by the contract class, so this table's columns are
        // defined there rather than here. A column change for it belongs in that class, and
        // onUpgrade needs a matching ALTER for devices upgrading.
        db.execSQL(ZohoSupportContract.SupportCustomViews.CREATE_TABLE);

        /*
         * SQL to create SupportCustomFieldData Table.
		 */
        db.execSQL("CREATE TABLE " + Tables.CUSTOMFIELDDATA
                + "( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, RECORDID TEXT"
                + " , CUSTOMFIELDID TEXT"
                + " , CUSTOMFIELDNAME TEXT"
                + " , CUSTOMFIELDVALUE TEXT"
                + " , " + " UNIQUE" + " (" + "RECORDID, "
                + " CUSTOMFIELDID" + ") ON CONFLICT REPLACE" + ")");

        /*
         * SQL to create SupportRecordData Table.
		 */
        db.execSQL("CREATE TABLE " + Tables.REQUESTRECORDDATA
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT"
                + " , READSTATUS TEXT"
                + " , DEPARTMENTID TEXT"
                + " , DEPARTMENT TEXT"
                + " , PORTALID TEXT"
                + " , CONTACTID TEXT"
                + " , CONTACT_NAME TEXT"
                + " , CONTACT_TYPE TEXT"
                + " , ACCOUNT_NAME TEXT"
                + " , CLASSIFICATION TEXT"
                + " , EMAIL TEXT"
                + " , SUBJECT TEXT"
                + " , DESCRIPTION TEXT"
                + " , STATUS TEXT"
                + " , PRODUCT_NAME TEXT"
                + " , CASEOWNERID TEXT"
                + " , CASE_OWNER TEXT"
                + " , SMCREATORID TEXT"
                + " , CREATEDBY TEXT"
                + " , CREATEDTIME TEXT"
                + " , MODIFIEDTIME TEXT"
                + " , REQUESTID TEXT"
                + " , RESOLUTION TEXT"
                + " , THREADCOUNT TEXT"
                + " , DUE_DATE TEXT"
                + " , PRIORITY TEXT"
                + " , MODE TEXT"
                + " , CATEGORY TEXT"
                + " , SUB_CATEGORY TEXT"
                + " , DRAFTCOUNT TEXT"
                + " , HASCOMMENTS TEXT"
                + " , ISESCALATED TEXT"
                + " , ISOVERDUE TEXT"
                + " ,AGENTRESPONSETIME TEXT"
                + " , CUSTOMERREPLYTIME TEXT"
                + " , MODIFIEDTIMELONG TEXT"
                + " , UPDATEDTIME TEXT"
                + " , PHONE TEXT"
                + " , RECORDSDOWNLOADINGVIEW TEXT"
                + " , DESCRIPTION_ATTACHMENT_COUNT TEXT"
                + " , RECORD_PROPERTIES TEXT"
                + " , CLOSEDTIME TEXT"
                + " , ISDOWNLOADREQUIRED INTEGER DEFAULT 1"
                + " , ACCOUNTID TEXT DEFAULT NULL"
                + " ,ONHOLDTIME TEXT"
                + " ,TEAM_ID TEXT"
                + " ,TEAM_NAME TEXT"
                + " ,TIME_TO_RESPOND TEXT"
                + " ,STATUS_TYPE TEXT"
                + " ,LAYOUT_ID TEXT"
                + " ,WEB_URL TEXT"
                + " ,PRODUCT_ID TEXT"
                + " ,LAST_THREAD TEXT"
                + " ,ATTACHMENT_COUNT INTEGER DEFAULT 0"
                + " ,TIMEENTRY_COUNT INTEGER DEFAULT 0"
                + " ,TASK_COUNT INTEGER DEFAULT 0"
                + " ,UNIQUE" + " (" + "CASEID"
                + ") ON CONFLICT REPLACE" + " )");

        // Per-ticket field values keyed by (fieldId, CASEID): saving a field again for the same
        // ticket replaces its label and value. fieldId is NOT NULL but CASEID is not. SQLite
        // treats NULLs as distinct in a UNIQUE constraint, so rows with a null CASEID never
        // replace one another and can pile up.
        db.execSQL("CREATE TABLE " + Tables.RECORDCUSTOMFIELDDATA
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT"
                + " ," + "fieldId" + " TEXT NOT NULL"
                + ", " + "fieldLabel" + " TEXT"
                + ", " + "fieldValue" + " TEXT"
                + " , " + " UNIQUE" + " (" + "fieldId" + ", "
                + "  CASEID" + ") ON CONFLICT REPLACE" + ")");

        /*
         * SQL to create SupportCVRequestRelation Table.
		 */
        db.execSQL("CREATE TABLE " + Tables.CVRECORDRELATIONDATA
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, CUSTOMVIEWID TEXT"
                + " , CASEID TEXT"
                + " , DEPARTMENTID TEXT"
                + " , " + " UNIQUE" + " (" + "CUSTOMVIEWID, "
                + " CASEID" + ", DEPARTMENTID" + ") ON CONFLICT REPLACE" + ")");

        /*
         * SQL to create SupportFromAddress Table.
		 */
        db.execSQL("CREATE TABLE " + Tables.FROMADDRESS + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, DEPARTMENTID TEXT , ADDRESSID TEXT "
                + ", DISPLAYNAME TEXT , EMAILADDRESS TEXT "
                + ", UNIQUE" + " (" + "ADDRESSID, DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

        /*
         * SQL to create SupportPickListValue Table.
		 */
        db.execSQL("CREATE TABLE " + Tables.PICKLISTVALUE + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", FIELDID TEXT"
                + " , CONSIDERASTYPE TEXT"
                + " , PICKLISTVALUE TEXT"
                + " , UNIQUE" + " (" + "FIELDID" + ") ON CONFLICT REPLACE" + " )");

        /*
         * SQL to Create SupportTemplates Table.
		 */
        db.execSQL("CREATE TABLE " + Tables.TEMPLATES
                + "( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATEORDER TEXT"
                + " , DEPARTMENTID TEXT"
                + " , TEMPLATENAME TEXT"
                + " , TEMPLATEFOLDERNAME TEXT"
                + " , TEMPLATEID TEXT"
                + " , " + " TEMPLATESUBJECT TEXT"
                + " , UNIQUE" + " (" + "TEMPLATEID" + ") ON CONFLICT REPLACE" + " )");

        // Threads are keyed only by THREADID, so a thread id stored under a second ticket replaces
        // the first row. Every column apart from _id has TEXT affinity, including THREADORDER,
        // counts and times. Numbers written into them are stored as text and compare as strings,
        // so '10' sorts before '9' unless a query casts them.
        db.execSQL("CREATE TABLE " + Tables.THREADDETAILS
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT"
                + " , THREADORDER TEXT"
                + " , THREADID TEXT"
                + " , MESSAGEID TEXT"
                + " , SUPPORTREPEMAIL TEXT"
                + " , SENDTIME TEXT"
                + " , SENTTIME TEXT"
                + " , HASATTACHMENTS TEXT"
                + " , ATTACHMENTCOUNT TEXT"
                + " , RECIPIENTSTO TEXT"
                + " , RECIPIENTSCC TEXT"
                + " , RECIPIENTSBCC TEXT"
                + " , THREADSTATUS TEXT"
                + " , SUBJECT TEXT"
                + " , RECORDID TEXT"
                + " , SENDERNAME TEXT"
                + " , THREADCONTENT TEXT"
                + " , RECEIVEDTIME TEXT"
                + " , REPLYTO TEXT"
                + " , SENDER TEXT"
                + " , SENDFROM TEXT"
                + " , ATTACHMENTNAMES TEXT"
                + " , CURRENTTHREADCONTENT TEXT"
                + " , CURRENTTHREADRECIPIENTS TEXT"
                + " , CURRENTTHREADSENDEREMAILADDRESS TEXT"
                + " , DRAFTEDMESSAGE TEXT"
                + " , EDITEDBCCRECIPIENTS TEXT"
                + " , EDITEDCCRECIPIENTS TEXT"
                + " , EDITEDDRAFTMESSAGE TEXT"
                + " , EDITEDSUBJECTTEXT"
                + " , EDITEDTORECIPIENTS TEXT"
                + " , SENDEREMAILADDRESS TEXT"
                + " , THREADTIMESTRING TEXT"
                + " , THREADTIME TEXT"
                + " , SUMMARY TEXT" // To save Thread contents if big.
                + ", ISCOMMENT TEXT DEFAULT false"
                + ", ISPRIVATE TEXT DEFAULT false"
                + " , UNIQUE" + " (" + "THREADID" + ") ON CONFLICT REPLACE" + " )");

        // Attachment rows keyed by (THREADID, FILEID): the same file under two threads gives two
        // rows, and saving one thread's file again replaces its row. FILESIZE is TEXT here but
        // INTEGER in the ticket attachment table below, so sizes read from the two tables sort and
        // compare differently.
        db.execSQL("CREATE TABLE " + Tables.THREAD_ATTACHMENTS
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "THREADID" + " TEXT"
                + " , MESSAGEID TEXT"
                + " , FILENAME TEXT"
                + " , FILEID TEXT"
                + " , FILESIZE TEXT"
                + " , FILETYPE TEXT"
                + " , ISPUBLIC TEXT"
                + " , " + " UNIQUE" + " (" + "THREADID"
                + ", FILEID" + ") ON CONFLICT REPLACE" + ")");

        // Attachments of a ticket, including the description attachments.
        db.execSQL("CREATE TABLE " + Tables.RECORD_ATTACHMENTS
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CASEID" + " TEXT"
                + " , FILENAME TEXT"
                + " , FILEID TEXT"
                + " , ISPUBLIC TEXT"
                + " , IS_DESCRIPTION_ATTACHMENT TEXT default 'false' "
                + " , FILESIZE INTEGER"
                + " , FILETYPE TEXT"
                + " , CREATOR_ID TEXT"
                + " , CREATED_TIME TEXT"
                + " , " + " UNIQUE" + " (" + "CASEID"
                + ", FILEID"
                + ", " + "IS_DESCRIPTION_ATTACHMENT" + ") ON CONFLICT REPLACE" + ")");

	/*
     * Comments table.
	 */
        db.execSQL("CREATE TABLE " + Tables.COMMENTS
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CASEID" + " TEXT"
                + " , COMMENTORDER TEXT"
                + " , COMMENTID TEXT"
                + " , " + "COMMENT" + " TEXT"
                + " , CANSHOWTOCUSTOMER TEXT"
                + " , COMMENTEDBY TEXT"
                + " , COMMENTEDTIME TEXT"
                + " , ZUID TEXT"
                + ", " + "ISCOMMENT" + " TEXT DEFAULT true"
                + ", " + "COMMENTSTATE" + " TEXT DEFAULT from_server"
                + ", " + "EDITEDCOMMENT" + " TEXT "
                + ", " + "EDITEDCOMMENTID" + " TEXT "
                + " , " + " UNIQUE" + " (" + "CASEID"
                + ", COMMENTID" + ") ON CONFLICT REPLACE" + ")");

	/*
     * ProductNameLookup table.
	 */
        db.execSQL("CREATE TABLE " + Tables.PRODUCTNAME
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + " PORTALID TEXT"
                + " , DEPARTMENTID TEXT"
                + " , PRODUCTID TEXT"
                + " , SMOWNERID TEXT"
                + " , PRODUCT_OWNER TEXT"
                + " , PRODUCTNAME TEXT"
                + " , PRODUCTCODE TEXT"
                + " , " + " UNIQUE" + " (" + "PRODUCTID"
                + ") ON CONFLICT REPLACE" + ")");

	/*
     * AccountNameLookup table.
	 */
        db.execSQL("CREATE TABLE " + Tables.ACCOUNTNAME
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + " PORTALID TEXT"
                + " , ACCOUNTID TEXT"
                + " , SMOWNERID TEXT"
                + " , ACCOUNT_OWNER TEXT"
                + " , ACCOUNT_NAME TEXT"
                + " , " + " UNIQUE" + " (" + "ACCOUNTID"
                + ") ON CONFLICT REPLACE" + ")");

	/*
     * Feed related SQL Tables (FeedComments, FeedDetails).
	 */
        db.execSQL("CREATE TABLE " + Tables.FEEDCOMMENTS
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CFDK" + " TEXT"
                + " , PORTALID TEXT"
                + " , " + "DEPARTMENTID" + " TEXT"
                + " , FDK TEXT"
                + " , " + "AP_ZGID" + " TEXT"
                + " , COMMENTTITLE TEXT"
                + " , COMMENTCONTENT TEXT"
                + " , COMMENTEDBYZUID TEXT"
                + " , COMMENTTYPE TEXT"
                + " , COMMENTSTIMELONG TEXT"
                + " , UNUSED_VALUES TEXT"
                + " , COMMENT_ACCFROM TEXT"
                + " , " + " UNIQUE" + " (" + "PORTALID"
                + " , " + "DEPARTMENTID"
                + " , FDK"
                + ", " + "CFDK" + ") ON CONFLICT REPLACE" + ")");

        // Holds one VIEWKEY per (PORTALID, DEPARTMENTID); storing a new key for a pair replaces
        // the old row rather than adding a second.
        db.execSQL("CREATE TABLE " + Tables.FEEDSVIEWKEYDETAILS
                + " ( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "PORTALID" + " TEXT"
                + " , " + "DEPARTMENTID" + " TEXT"
                + " , VIEWKEY TEXT"
                + " , " + " UNIQUE" + " (" + "PORTALID"
                + " , " + "DEPARTMENTID"
                + ") ON CONFLICT REPLACE" + ")");

        // Feed entries keyed by (PORTALID, DEPARTMENTID, FDK), so the same FDK can exist once per
        // department. Every column is TEXT, including the modified, due-date and action times that
        // end in LONG. Sorting by them numerically therefore needs CAST(column AS INTEGER).
        // ASC_DATETIME is a separate column kept for one tab's sort order.
        db.execSQL("CREATE TABLE " + Tables.FEEDDETAILS
                + "( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, OPT TEXT"
                + " , APTHREADCOUNT TEXT"
                + " , FEEDMODIFIEDTIMEINLONG TEXT"
                + " , FEED_ISCLOSED TEXT"
                + " , FEED_THREAD_STATUS TEXT"
                + " , NUMBEROFCOMMENTS TEXT"
                + " , COMMENTS TEXT"
                + " , TCCOUNT TEXT"
                + " , FEEDTITLE TEXT"
                + " , FEEDLATITLE TEXT"
                + " , PARENTNOTIFICATION TEXT"
                + " , RELATIVERECORD TEXT"
                + " , AOWNER_ZUID TEXT"
                + " , " + "ACCOUNTID" + " TEXT"
                + " , " + "ACCOUNTNAME" + " TEXT"
                + " , " + "AP_ACS_ACTIONTYPE" + " TEXT"
                + " , AP_LASTACTIVITY TEXT"
                + " , AP_SECASEID TEXT"
                + " , AP_SECACCID TEXT"
                + " , AP_SEC_CONID TEXT"
                + " , " + "AP_ACCFROM" + " TEXT"
                + " , " + "AP_PRIVATE" + " TEXT"
                + " , AP_VAL TEXT"
                + " , " + "AP_ZGID" + " TEXT"
                + " , ASUSERS TEXT"
                + " , CFUSERS TEXT"
                + " , CMORE TEXT"
                + " , " + "DEPARTMENTID" + " TEXT"
                + " , FDK TEXT"
                + " , FEEDRECORDID TEXT"
                + " , FEEDTYPE TEXT"
                + " , FEED_CASEID TEXT"
                + " , FEED_CHANNEL TEXT"
                + " , FEED_CONTACT_ID TEXT"
                + " , FEED_CONTACT_NAME TEXT"
                + " , FEED_CONTENTS TEXT"
                + " , FEED_CREATED_BY_ID TEXT"
                + " , FEED_CUSTOMERRESPONDEDTIME_LONG TEXT"
                + " , FEED_DEPARTMENT_ID TEXT"
                + " , FEED_DUE_DATE_LONG TEXT"
                + " , FEED_MODIFIED_BY_ID TEXT"
                + " , FEED_OWNER_ID TEXT"
                + " , FEED_PRIORITY TEXT"
                + " , FEED_REQUEST_ID TEXT"
                + " , FEED_STATUS TEXT"
                + " , FEED_SUBJECT TEXT"
                + " , FEED_ACTIONLONGTIME TEXT"
                + " , FEED_PERSONNAME TEXT"
                + " , LAOWNER TEXT"
                + " , LATYPE TEXT"
                + " , LASTOWNER_ZUID TEXT"
                + " , LATITLE TEXT"
                + " , LRK TEXT"
                + " , " + "PORTALID" + " TEXT"
                + " , PRD TEXT"
                + " , PRULE TEXT"
                + " , SEQKEY TEXT"
                + " , SKIPAOWNER TEXT"
                + " , VIEWKEY TEXT"
                + " , UNUSED_VALUES TEXT" // For some additional values which might come from server within AmazOneProps
                + " , ASC_DATETIME TEXT" // for additional feed sorting for particular Tab.
                + " , " + " UNIQUE" + " (" + "PORTALID"
                + " , " + "DEPARTMENTID"
                + " , FDK"
                + ") ON CONFLICT REPLACE" + ")");

        /*
         * Feed Notification details table.
         */
        db.execSQL("CREATE TABLE " + Tables.FEEDNOTIFICATIONDETAILS
                + "( " + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, OPT TEXT"
                + " , ZISNEW TEXT"
                + " , NOTIFICATIONORDER TEXT"
                + " , REPCOUNT TEXT"
                + " , ASSOCIATEDFEED TEXT"
                + " , INFO TEXT"
                + " , PARENTPORTAL TEXT"
                + " , AOWNER TEXT"
                + " , AP_LASTACTIVITY TEXT"
                + " , AP_CONTACT_PHOTO_ID TEXT"
                + " , " + "AP_ACCFROM" + " TEXT"
                + " , AP_INFO TEXT"
                + " , " + "AP_PRIVATE" + " TEXT"
                + " , AP_VAL TEXT"
                + " , " + "AP_ZGID" + " TEXT"
                + " , " + "DEPARTMENTID" + " TEXT"
                + " , FDK TEXT"
                + " , FEEDTYPE TEXT"
                + " , " + "PORTALID" + " TEXT"
                + " , VIEWKEY TEXT"
                + " , SEQKEY TEXT"
                + " , TIME TEXT"
                + " , TYPE TEXT"
                + " , REPUSERS TEXT"
                + " , UNUSED_VALUES TEXT"
                + " , ISSUBLIST TEXT"
                + " , PARENT_SKEY TEXT"
                + " , SUBJECT TEXT"
                + " , TICKETID TEXT"
                + ", " + "ENTITY_ID" + " TEXT"
                + ", " + "DEPARTMENT_ID" + " TEXT"
                + " , " + " UNIQUE" + " (" + "PORTALID"
                + "," + "SEQKEY"
                + ", FDK) ON CONFLICT REPLACE" + ")");

	/*
	 * SQL to create SupportSingleThreadInfo Table.
	 */
        db.execSQL("CREATE TABLE " + Tables.SINGLETHREADINFO
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, THREADID TEXT"
                + " , CONTENT TEXT"
                + " , SENDER TEXT"
                + " , SENDFROM TEXT"
                + " , RECEPIENT_TO TEXT"
                + " , RECEPIENT_CC TEXT"
                + " , RECEPIENT_BCC TEXT"
                + " , REPLYTO TEXT"
                + " , ATTACHMENTCOUNT TEXT"
                + " , " + " UNIQUE" + " (" + "THREADID"
                + ") ON CONFLICT REPLACE" + " )");

	/*
	 * Ticket search info table.
	 */
        db.execSQL("CREATE TABLE " + Tables.TICKETSEARCHINFO
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, SEARCHSTRING TEXT"
                + ", CASEID TEXT"
                + ", PORTALID TEXT"
                + ", DEPARTMENTID TEXT"
                + ", UNIQUE (CASEID, PORTALID, DEPARTMENTID) ON CONFLICT REPLACE"
                + " )");

	/*
	 * Entity to cache slots information.
	 */
        db.execSQL(ZohoSupportContract.SupportQueueSlots.CREATE_TABLE);

	/*
	 * Tables for queues.
	 */
        db.execSQL(ZohoSupportContract.SupportQueueList.CREATE_TABLE);

        // Created from the contract's statement, the same one case 1 of onUpgrade runs. Cases 2
        // and 16 later ALTER SupportContactsList to add ACCOUNTID and CONTACT_TYPE.
        db.execSQL(ZohoSupportContract.SupportContactsList.CREATE_TABLE);

        // Like the other contract-defined tables, its columns come from ZohoSupportContract. The
        // same statement is run here and in the version-1 upgrade, so both paths get the same
        // layout.
        db.execSQL(ZohoSupportContract.CRMContactInfo.CREATE_TABLE);

        // Table for Followers List.
        db.execSQL("CREATE TABLE " + Tables.TICKET_FOLLOWERS_LIST
                + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CASEID" + " TEXT, "
                + "PORTALID" + " TEXT, "
                + "DEPARTMENTID" + " TEXT, "
                + " FOLLOWERSID TEXT"
                + " )");

        // The teams table comes from the TeamsList contract member here. Upgrade cases 1 and 7 run
        // TeamsListDataEntity.CREATE_TABLE, a different member, and case 16 reads TEAM_ID and
        // TEAM_NAME from the table named by Tables.TEAMSLIST.
        db.execSQL(ZohoSupportContract.TeamsList.CREATE_TABLE);

        // Table for timetracking.
        db.execSQL("CREATE TABLE " + Tables.TIME_ENTRY + "("
                + " _id" + " INTEGER PRIMARY KEY"
                + ", TIMEENTRY_ID VARCHAR" + " NOT NULL" + " UNIQUE ON CONFLICT REPLACE"
                + " , RECORDID VARCHAR" + " NOT NULL"
                + ", OWNER_ID VARCHAR" + " NOT NULL"
                + ", OWNER_ZUID VARCHAR"
                + ", OWNER_NAME VARCHAR"
                + ", REQUEST_CHARGE_TYPE VARCHAR"
                + ", MODE VARCHAR"
                + ", EXECUTED_TIME VARCHAR"
                + ", HOURS_SPENT INTEGER DEFAULT 0"
                + ", MINUTES_SPENT INTEGER DEFAULT 0"
                + ", SECONDS_SPENT INTEGER DEFAULT 0"
                + ", SUPPORT_REP_COST_PER_HOUR REAL DEFAULT 0"
                + ", ADDITIONAL_COST REAL DEFAULT 0"
                + ", TOTAL_COST REAL DEFAULT 0"
                + ", DESCRIPTION TEXT"
                + ", MODIFIED_BY VARCHAR "
                + ", MODIFIED_TIME VARCHAR"
                + ", CREATED_BY VARCHAR" + " NOT NULL"
                + ", CREATED_TIME VARCHAR"
                + ", IS_BILLABLE"+" INTEGER DEFAULT 0"
                + ", CONTACT_ID VARCHAR"
                + " )");

        // One summary per ENTITY_ID. Its column-level UNIQUE ON CONFLICT REPLACE makes a new
        // summary for the same entity replace the old one. All four totals are NOT NULL with no
        // default, so every insert must supply each of them. TOTAL_COST has INTEGER affinity while
        // per-entry costs are REAL. A value like 12.5 still keeps its fraction, because SQLite
        // converts a real to an integer only when no precision is lost.
        db.execSQL("CREATE TABLE " + Tables.TIME_ENTRY_SUMMARY + "(" + " _id" + " INTEGER PRIMARY KEY"
                + ", ENTITY_ID VARCHAR" + " NOT NULL" + " UNIQUE ON CONFLICT REPLACE"
                + ", TOTAL_HRS" + " INTEGER NOT NULL"
                + ", TOTAL_MINS" + " INTEGER NOT NULL"
                + ", TOTAL_SECS" + " INTEGER NOT NULL"
                + ", TOTAL_COST" + " INTEGER NOT NULL"
                + " ) ");

		/* Layout table. */
        db.execSQL("CREATE TABLE " + Tables.LAYOUTS
                + "( PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL"
                + ", LAYOUT_ID VARCHAR PRIMARY KEY"
                + ", NAME VARCHAR"
                + ", IS_DEFAULT INTEGER"
                + ", MODULE VARCHAR"
                + " ) ");

		/* Layout Section. */
        db.execSQL("CREATE TABLE " + Tables.LAYOUTSECTIONS + "( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", SECTION_ID INTEGER NOT NULL"
                + ", LAYOUT_ID VARCHAR NOT NULL"
                + ", DISPLAY_LABEL TEXT"
                + ", IS_CUSTOM_SECTION INTEGER"
                + ", DISPLAY_ORDER INTEGER"
                + ", UNIQUE (LAYOUT_ID , SECTION_ID) ON CONFLICT REPLACE "
                + ", FOREIGN KEY ( LAYOUT_ID ) REFERENCES " + Tables.LAYOUTS
                + " ( " + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                + " )");

		/* Fields table. */
        db.execSQL("CREATE TABLE " + Tables.FIELDS
                + "(" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                + ", FIELD_ID VARCHAR" + " NOT NULL"
                + ", PORTALID VARCHAR" + " NOT NULL"
                + ", DEPARTMENTID VARCHAR" + " NOT NULL"
                + ", " + "LAYOUT_ID" + " VARCHAR" + " NOT NULL"
                + ", DISPLAY_LABEL TEXT"
                + ", NAME TEXT"
                + ", MAX_LENGTH INTEGER DEFAULT 0"
                + ", DISPLAY_ORDER INTEGER DEFAULT 0"
                + ", TYPE VARCHAR"
                + ", " + "SECTION_ID" + " INTEGER" + " NOT NULL"
                + ", IS_CUSTOM_FIELD INTEGER"
                + ", IS_MANDATORY INTEGER"
                + ", IS_SYSTEM_MANDATORY INTEGER"
                + ", IS_READ_ONLY INTEGER"
                + ", DEFAULT_VALUE TEXT"
                + ", SORT_BY TEXT"
                + ", DECIMAL_PLACES INTEGER"
                + ", PRECISION INTEGER"
                + ", ROUNDING_OPTION TEXT"
                + ", IS_ENCRYPTED INTEGER"
                + ", FOREIGN KEY ( " + "LAYOUT_ID" + " )"
                + " REFERENCES " + Tables.LAYOUTS + " ( "
                + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                + " , UNIQUE (" + "FIELD_ID" + ", "
                + " LAYOUT_ID" + ") ON CONFLICT REPLACE"
                + ")");

		/* Custom Fields Data table. */
        db.execSQL("CREATE TABLE " + Tables.CUSTOM_FIELDS_DATA
                + "( " + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", RECORDID VARCHAR" + " NOT NULL"
                + ", FIELD_NAME TEXT" + " NOT NULL"
                + ", FIELD_VALUE TEXT DEFAULT NULL"
                + ", UNIQUE (RECORDID, " + " FIELD_NAME"
                + ") ON CONFLICT REPLACE" + ")");

		/* PickListRelation Table. */
        db.execSQL("CREATE TABLE " + Tables.PICKLIST_DATA
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "LAYOUT_ID" + " VARCHAR NOT NULL"
                + ", FIELD_ID VARCHAR" + " NOT NULL"
                + ", VALUE TEXT"
                + ", DISPLAY_ORDER INTEGER"
                + ", STATUS_MAPPING TEXT"
                + ", UNIQUE ( LAYOUT_ID , FIELD_ID , VALUE ) ON CONFLICT REPLACE "
                + ", FOREIGN KEY ( LAYOUT_ID ) REFERENCES " + Tables.LAYOUTS
                + " ( " + "LAYOUT_ID" + " ) ON DELETE CASCADE "
                + ")");

		/* Fields dependencies Table. */
        db.execSQL("CREATE TABLE " + Tables.FIELDS_DEPENDENCIES
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "DEPENDENCY_ID" + " VARCHAR"
                + " NOT NULL, "
                + "LAYOUT_ID" + " VARCHAR NOT NULL"
                + ", " + "PARENT_ID" + " VARCHAR NOT NULL"
                + ", " + "CHILD_ID" + " VARCHAR NOT NULL"
                + ", UNIQUE ( " + "DEPENDENCY_ID"
                + " ) ON CONFLICT REPLACE "
                + ", FOREIGN KEY ( " + "LAYOUT_ID"
                + " ) REFERENCES " + Tables.LAYOUTS + " ( "
                + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                + ")");

		/* Fields dependency Mappings Table. */
        db.execSQL("CREATE TABLE " + Tables.FIELDS_DEPENDENCY_MAPPINGS + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                + ", " + "DEPENDENCY_ID" + " VARCHAR" + " NOT NULL"
                + ", " + "PARENT_VALUE" + " TEXT"
                + ", " + "CHILD_VALUE" + " TEXT"
                + ", UNIQUE ( " + "DEPENDENCY_ID" + " , "
                + "PARENT_VALUE" + " , " + "CHILD_VALUE"
                + " ) ON CONFLICT REPLACE "
                + ", FOREIGN KEY ( " + "DEPENDENCY_ID" + " )"
                + " REFERENCES " + Tables.FIELDS_DEPENDENCIES + " ( "
                + "DEPENDENCY_ID" + " ) ON DELETE CASCADE "
                + ")");

		/* Table for Ticket History.*/
        db.execSQL("CREATE TABLE " + Tables.TICKET_HISTORY_DETAILS
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CASEID" + " TEXT"
                + ", " + "DEPARTMENTID" + " TEXT"
                + ", " + "PORTALID" + " TEXT"
                + ", ACTIONID INTEGER"
                + ", HISTORYJSON TEXT"
                + " )");

        db.execSQL("CREATE TABLE " + Tables.STATUS_MAPPING + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                + ", " + "LAYOUT_ID" + " VARCHAR" + " NOT NULL"
                + ", " + "FIELD_ID" + " VARCHAR" + " NOT NULL"
                + ", " + "VALUE" + " TEXT"
                + ", " + "MAPPING_VALUE" + " TEXT"
                + ", IS_DEFAULT INTEGER"
                + ", DISPLAY_ORDER INTEGER"
                + ", UNIQUE ( " + "LAYOUT_ID" + " , "
                + "FIELD_ID" + " , " + "VALUE"
                + " ) ON CONFLICT REPLACE "
                + ", FOREIGN KEY ( " + "LAYOUT_ID" + " )"
                + " REFERENCES " + Tables.LAYOUTS + " ( "
                + "LAYOUT_ID" + " ) ON DELETE CASCADE "
                + ")");

        // To create Blueprint Table
        db.execSQL("CREATE TABLE " + Tables.BLUEPRINT + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                + ", " + "BLUEPRINT_ID" + " INTEGER" + " NOT NULL"
                + ", " + "BLUEPRINT_NAME" + " TEXT"
                + ", MODULE TEXT"
                + ", " + "FIELD" + " TEXT"
                + ", UNIQUE ( " + "PORTALID" + " , "
                + "BLUEPRINT_ID" + ") ON CONFLICT REPLACE "
                + ")");

        // To create Blueprint Transition Table
        db.execSQL("CREATE TABLE " + Tables.BLUEPRINT_TRANSITION + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                + ", " + "TRANSITION_ID" + " INTEGER" + " NOT NULL"
                + ", " + "TRANSITION_NAME" + " TEXT"
                + ", UNIQUE ( " + "PORTALID" + " , "
                + "TRANSITION_ID" + ") ON CONFLICT REPLACE "
                + ")");

        // To create Ticket Blueprint Mappings Table
        db.execSQL("CREATE TABLE " + Tables.TICKET_BLUEPRINT_MAPPINGS + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                + ", " + "CASE_ID" + " INTEGER" + " NOT NULL"
                + ", " + "BLUEPRINT_ID" + " INTEGER" + " NOT NULL"
                + ", " + "BLUEPRINT_CURRENT_VALUE" + " TEXT"
                + ", BLUEPRINT_DUE_DATE TEXT"
                + ", UNIQUE ( " + "PORTALID" + " , "
                + "CASE_ID" + " ) ON CONFLICT REPLACE "
                + ")");

        // To create Ticket Transitions Mappings Table
        db.execSQL("CREATE TABLE " + Tables.TICKET_TRANSITIONS_MAPPINGS + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                + ", " + "DEPARTMENTID" + " INTEGER" + " NOT NULL"
                + ", " + "CASE_ID" + " INTEGER" + " NOT NULL"
                + ", " + "TRANSITION_ID" + " INTEGER" + " NOT NULL"
                + ", IS_ENABLED INTEGER DEFAULT 0"
                + ", UNIQUE ( " + "PORTALID" + " , "
                + "CASE_ID" + " , " + "DEPARTMENTID" + " , "
                + "TRANSITION_ID" + ") ON CONFLICT REPLACE "
                + ")");

        // One IS_ENABLED flag per (PORTALID, DEPARTMENTID), 0 when not given. The version-13
        // upgrade seeds a row for each department that already existed, so those rows start at 0.
        db.execSQL("CREATE TABLE " + Tables.TICKET_NOTIFICATION_PREFERENCES + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + "PORTALID" + " TEXT" + " NOT NULL"
                + ", " + "DEPARTMENTID" + " TEXT" + " NOT NULL"
                + ", IS_ENABLED INTEGER DEFAULT 0"
                + ", UNIQUE ( " + "PORTALID" + " , "
                + "DEPARTMENTID" + ") ON CONFLICT REPLACE "
                + ")");

        // Per-department mail options, one row per (PORTALID, DEPARTMENTID), with all four flags
        // starting at 0. The separator before each NOT NULL is a tab character, which SQLite
        // accepts as ordinary whitespace.
        db.execSQL("CREATE TABLE " + Tables.MAIL_CONFIGURATION_SETTINGS
                + "(" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "PORTALID TEXT"
                + "\tNOT NULL" + "," + "DEPARTMENTID TEXT" + "\tNOT NULL"
                + ", " + "IS_AUTO_CC" + " INTEGER DEFAULT 0"
                + ",IS_PRIVATE_THREAD INTEGER DEFAULT 0"
                + ",IS_CREATE_TICKET_FOR_SENDER INTEGER DEFAULT 0"
                + ",IS_CREATE_CONTACT_WITH_REPLY_TO INTEGER DEFAULT 0"
                + ",UNIQUE (" + "PORTALID" + " , "
                + "DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

		/*Table for storing time tracking preferences*/
        db.execSQL("CREATE TABLE "+Tables.TIMETRACKING_PREFERENCES+ "("
                + " DEPARTMENTID" + " VARCHAR PRIMARY KEY"
                + ", " + "BILLING_TYPE" + " INTEGER"
                + ", " + "FIXED_COST" + " REAL DEFAULT 0"
                + ", " + "IS_BILLABLE" + " INTEGER"
                + ", " + "IS_TIME_TRACKING" + " INTEGER" + " NOT NULL"
                + ", " + "AUTOTRACK_ACTION" + " INTEGER" + " NOT NULL"
                + ", " + "TICKET_PREFERENCE_IS_REVIEW_TIME" + " INTEGER"
                + ", " + "TICKET_PREFERENCE_IS_AUTOPAUSE" + " INTEGER"
                + ", " + "TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING" + " INTEGER"
                + ", " + "TICKET_PREFERENCE_IS_AUTOTIMER" + " INTEGER"
                + ", " + "TASK_PREFERENCE_TRACKMODE" + " INTEGER"
                + " )");

		/*Table for storing time tracking cost mappings*/
        db.execSQL("CREATE TABLE "+Tables.TIMETRACKING_COST_MAPPINGS+ "("
                + " DEPARTMENTID" + " VARCHAR" + " NOT NULL"
                + ", " + "ITEM_ID" + " VARCHAR" + " NOT NULL"
                + ", " + "ITEM_TYPE" + " INTEGER" + " NOT NULL"
                + ", " + "COST" + " REAL DEFAULT 0"
                + ", UNIQUE ( " + "DEPARTMENTID" + " , " + "ITEM_ID" + " )" + " ON CONFLICT REPLACE "
                + " )");
    }

    /**
     * The lint suppression silences the warning that prefers apply over commit. Cases 7 and 11
     * call commit, which writes the preference file synchronously on the calling thread before the
     * upgrade continues with its next SQL statement.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The stored version picks the entry point. Case 1 ends in break, but cases 2 to 16 have
        // no break until the end of case 16, so entering at case n runs n and every later case.
        // Example: oldVersion 9 runs cases 9 through 16 in order. newVersion is never read. An
        // oldVersion outside 1 to 16 matches no case, so no SQL runs, yet the helper still writes
        // the new version once this method returns.
        switch (oldVersion) {
            // Version 1 has its own block, which repeats much of what the later cases do one
            // version at a time, and it ends in break. It must not fall into case 2: that case
            // adds SupportRecordData.ACCOUNTID, which this block already adds, and adding a column
            // that already exists throws and rolls back the whole upgrade.
            case 1:
                // Stores isUpgrade in the default preferences using apply. apply updates the
                // in-memory preferences at once and writes the file in the background, so later
                // readers in this process see the flag even before it reaches disk.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isUpgrade", true);
                editor.apply();

                // A plain CREATE TABLE, so it succeeds only because a version-1 file has no such
                // table. Its layout matches the one onCreate builds for SupportSingleThreadInfo.
                database.execSQL("CREATE TABLE " + Tables.SINGLETHREADINFO
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, THREADID TEXT"
                        + " , CONTENT TEXT"
                        + " , SENDER TEXT"
                        + " , SENDFROM TEXT"
                        + " , RECEPIENT_TO TEXT"
                        + " , RECEPIENT_CC TEXT"
                        + " , RECEPIENT_BCC TEXT"
                        + " , REPLYTO TEXT"
                        + " , ATTACHMENTCOUNT TEXT"
                        + " , " + " UNIQUE" + " (" + "THREADID"
                        + ") ON CONFLICT " + "REPLACE" + " )");
                // ADD COLUMN appends a column and gives every existing row its default, NULL for
                // these first two. If the column already exists the statement throws, and the
                // helper's transaction rolls back the whole upgrade, leaving the stored version
                // unchanged.
                database.execSQL("ALTER TABLE SupportThreadDetails ADD COLUMN THREADTIME TEXT");
                database.execSQL("ALTER TABLE SupportThreadDetails ADD COLUMN SUMMARY TEXT");
                //Upgrade database to add isComment & isPrivate flags (thread table)
                database.execSQL("ALTER TABLE SupportThreadDetails ADD COLUMN ISCOMMENT TEXT DEFAULT 'false'");
                // The quoted 'false' makes the default the text false, and every thread already
                // cached receives that value in both flag columns added here.
                database.execSQL("ALTER TABLE SupportThreadDetails ADD COLUMN ISPRIVATE TEXT DEFAULT 'false'");
                //Upgrade database to add iscomment flags comment_state & edited_comment & edited_comment_id.
                database.execSQL("ALTER TABLE SupportComments ADD COLUMN ISCOMMENT TEXT DEFAULT 'true'");
                // Because ADD COLUMN applies the default to rows already present, every cached
                // comment now reads ISCOMMENT 'true' and COMMENTSTATE 'from_server'.
                database.execSQL("ALTER TABLE SupportComments ADD COLUMN COMMENTSTATE TEXT DEFAULT 'from_server'");
                // The two edited-comment columns have no default, so existing comments hold NULL
                // in both until something writes them.
                database.execSQL("ALTER TABLE SupportComments ADD COLUMN EDITEDCOMMENT TEXT ");
                database.execSQL("ALTER TABLE SupportComments ADD COLUMN EDITEDCOMMENTID TEXT ");
                // Migration for local record update..
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN CLOSEDTIME TEXT DEFAULT null");
                // ISDOWNLOADREQUIRED defaults to 1, so right after this step every ticket already
                // cached reads 1 in this column, while CLOSEDTIME above reads NULL.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ISDOWNLOADREQUIRED INTEGER DEFAULT 1");
                // DEFAULT NULL behaves the same as giving no default. ACCOUNTID, ONHOLDTIME and
                // the two team columns start NULL on all cached tickets.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ACCOUNTID TEXT DEFAULT NULL");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ONHOLDTIME TEXT DEFAULT NULL");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TEAM_ID TEXT DEFAULT NULL");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TEAM_NAME TEXT DEFAULT NULL");
                //Added isStarredView for Starred Views
                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN ISSTARREDVIEW INTEGER DEFAULT 0");
                //Added count_of_tickets for Views & if the current user is the star the view (ISSTARREDBYUSER)
                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN COUNT_OF_TICKETS INTEGER DEFAULT 0");
                // All three custom view columns added here default to 0, so every existing view
                // reads as not starred, with a ticket count of 0, until new data arrives.
                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN ISSTARREDBYUSER INTEGER DEFAULT 0");
                // Rebuilding the table by drop then create is needed because its layout changes;
                // IF EXISTS keeps the drop from failing when the table is absent. Every account
                // row it held is discarded, and the new table starts empty.
                database.execSQL(" DROP TABLE IF EXISTS SupportAccountNameLookup");
                database.execSQL("CREATE TABLE " + Tables.ACCOUNTNAME
                        + " ( " + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + " PORTALID TEXT"
                        + " , ACCOUNTID TEXT"
                        + " , SMOWNERID TEXT"
                        + " , ACCOUNT_OWNER TEXT"
                        + " , ACCOUNT_NAME TEXT"
                        + " , " + " UNIQUE" + " (" + "ACCOUNTID" + ") ON CONFLICT REPLACE" + ")");
                // The product lookup is rebuilt in the same way. The new layout includes
                // DEPARTMENTID, and any product rows cached before this step are discarded.
                database.execSQL(" DROP TABLE IF EXISTS SupportProductNameLookup");
                database.execSQL("CREATE TABLE " + Tables.PRODUCTNAME
                        + " ( " + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + " PORTALID TEXT"
                        + " , DEPARTMENTID TEXT"
                        + " , PRODUCTID TEXT"
                        + " , SMOWNERID TEXT"
                        + " , PRODUCT_OWNER TEXT"
                        + " , PRODUCTNAME TEXT"
                        + " , PRODUCTCODE TEXT"
                        + " , " + " UNIQUE" + " (" + "PRODUCTID" + ") ON CONFLICT REPLACE" + ")");
                // The three SupportMetaData tables built here (fields, dependency values, default
                // values) are dropped again further down this same block. A database upgraded from
                // version 1 therefore ends without any of them, while the other steps between
                // their creation and removal still run.
                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataFields");
                database.execSQL("CREATE TABLE " + Tables.METADATAFIELDS
                        + " ( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", DEPARTMENTID TEXT "
                        + ", SECTIONLABEL TEXT "
                        + ", SECTIONDISPLAYVALUE TEXT "
                        + ", FIELDID TEXT "
                        + ", FIELDLABEL TEXT "
                        + ", ISFIELDREQUIRED TEXT "
                        + ", FIELDDISPLAYVALUE TEXT "
                        + ", FIELDTYPE TEXT "
                        + ", FIELDMAXLENGTH TEXT "
                        + ", ISREADONLY TEXT "
                        + ", ISFIELDDISPLAY TEXT "
                        + ", ISCUSTOMFIELD TEXT "
                        + ", PORTALID TEXT "
                        + ", UNIQUE (FIELDID"
                        + ", PORTALID" + ", " + "DEPARTMENTID"
                        + ") ON CONFLICT REPLACE" + " )");

                // Rows are unique over all six columns listed, with replace on conflict; because
                // they are NULL-able TEXT, rows carrying NULL in any of them never replace each
                // other.
                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataDependencyValues");
                database.execSQL("CREATE TABLE " + Tables.METADATADEPENDENCYVALUES
                        + " ( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "PORTALID" + " TEXT "
                        + ", PARENTFIELDID TEXT "
                        + ", PARENTFIELDLABEL TEXT "
                        + ", CHILDFIELDID TEXT "
                        + ", CHILDFIELDLABEL TEXT "
                        + ", LABEL TEXT "
                        + ", LABELID TEXT "
                        + ", DEPENDENCYLABEL TEXT "
                        + ", DEPENDENCYID TEXT "
                        + ", DEPARTMENTID TEXT "
                        + ", UNIQUE ("
                        + "PORTALID" + ", PARENTFIELDID, CHILDFIELDID, LABELID, DEPENDENCYID, DEPARTMENTID"
                        + ") ON CONFLICT REPLACE" + " )");

                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataFieldsDefaultValues");
                database.execSQL("CREATE TABLE " + Tables.METADATAFIELDSDEFAULTVALUES + " ( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "PORTALID" + " TEXT"
                        + ", FIELDID TEXT"
                        + ", VALUE TEXT"
                        + ", MAPPINGVALUE TEXT"
                        + ", " + "DEPARTMENTID" + " TEXT"
                        + ", ISDEFAULT TEXT"
                        + ", UNIQUE ("
                        + "FIELDID" + ", "
                        + "VALUE" + ", "
                        + "DEPARTMENTID"
                        + ") ON CONFLICT REPLACE" + " )");

                // Sub list columns for feed notifications.
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN ISSUBLIST");
                // These four columns are added with no type name, so they have no declared type
                // and SQLite stores each value in the storage class it is given, with no
                // conversion.
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN PARENT_SKEY");
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN SUBJECT");
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN TICKETID");

                // One search row per (CASEID, PORTALID, DEPARTMENTID): saving a ticket's search
                // text again replaces the earlier row instead of adding one.
                database.execSQL("CREATE TABLE " + Tables.TICKETSEARCHINFO
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, SEARCHSTRING TEXT"
                        + ", CASEID TEXT"
                        + ", PORTALID TEXT"
                        + ", DEPARTMENTID TEXT"
                        + ", UNIQUE (CASEID"
                        + ", PORTALID" + ", "
                        + "DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

                // SupportQueueSlotDetails
                database.execSQL(ZohoSupportContract.SupportQueueSlots.CREATE_TABLE);

                // SupportQueueList
                database.execSQL(ZohoSupportContract.SupportQueueList.CREATE_TABLE);

                // SupportContactsList
                database.execSQL(ZohoSupportContract.SupportContactsList.CREATE_TABLE);

                // Same contract statement that onCreate runs; it is created here because a
                // version-1 database has no such table, and a plain CREATE would throw otherwise.
                database.execSQL(ZohoSupportContract.CRMContactInfo.CREATE_TABLE);

                // SupportTicketFollowersList
                database.execSQL("CREATE TABLE " + Tables.TICKET_FOLLOWERS_LIST
                        + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "CASEID" + " TEXT, "
                        + "PORTALID" + " TEXT, "
                        + "DEPARTMENTID" + " TEXT, "
                        + " FOLLOWERSID TEXT"
                        + " )");

                // To refresh attachment details as per Upgraded Database.
                database.execSQL("DELETE FROM SupportRecordAttachments");

                // To refresh threads details as per Attachment Upgraded Database.
                database.execSQL("DELETE FROM SupportSingleThreadInfo");

                // To avoid Comment ID conflict for comments with same ID.
                // We use comments ID as unique key
                database.execSQL("DELETE FROM SupportComments");

                // The three DELETE statements just before this empty the attachment, single-thread
                // and comment tables. As a result, no row that existed before the upgrade remains
                // with NULL size, type, creator or time; only rows written later fill these
                // columns.
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN FILESIZE INTEGER ");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN FILETYPE TEXT ");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN CREATOR_ID TEXT ");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN CREATED_TIME TEXT ");

                // Creates the teams table from TeamsListDataEntity, the same member case 7 uses,
                // while onCreate uses the TeamsList member.
                database.execSQL(ZohoSupportContract.TeamsListDataEntity.CREATE_TABLE);
                // Existing rows of the old department table get 1 for IS_ASSIGN_TO_TEAM_ENABLED
                // here and -1 for IS_CUSTOMER_HAPPINESS_ENABLED a few steps later.
                database.execSQL("ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_ASSIGN_TO_TEAM_ENABLED INTEGER DEFAULT 1");
                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN IS_ARCHIVED_VIEW INTEGER DEFAULT 0");

                database.execSQL("CREATE TABLE " + Tables.TICKET_HISTORY_DETAILS
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "CASEID" + " TEXT"
                        + ", " + "DEPARTMENTID" + " TEXT"
                        + ", " + "PORTALID" + " TEXT"
                        + ", ACTIONID INTEGER"
                        + ", HISTORYJSON TEXT"
                        + " )");

                // The default of -1 matches the starting value onCreate gives this column in
                // DepartmentDetails, so departments carried over later keep the same marker for
                // unset.
                database.execSQL("ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TIME_TO_RESPOND TEXT DEFAULT NULL");

                // _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse
                // the id of a deleted highest row. TIMEENTRY_ID has its own column-level UNIQUE ON
                // CONFLICT REPLACE, so saving an entry with a known TIMEENTRY_ID replaces the row.
                // RECORDID, OWNER_ID and CREATED_BY must be supplied.
                database.execSQL("CREATE TABLE " + Tables.TIME_ENTRY + "("
                        + " _id" + " INTEGER PRIMARY KEY"
                        + ", TIMEENTRY_ID VARCHAR" + " NOT NULL" + " UNIQUE ON CONFLICT REPLACE"
                        + " , RECORDID VARCHAR" + " NOT NULL"
                        + ", OWNER_ID VARCHAR" + " NOT NULL"
                        + ", OWNER_ZUID VARCHAR"
                        + ", OWNER_NAME VARCHAR"
                        + ", REQUEST_CHARGE_TYPE VARCHAR"
                        + ", MODE VARCHAR"
                        + ", EXECUTED_TIME VARCHAR"
                        + ", HOURS_SPENT INTEGER DEFAULT 0"
                        + ", MINUTES_SPENT INTEGER DEFAULT 0"
                        + ", SECONDS_SPENT INTEGER DEFAULT 0"
                        + ", SUPPORT_REP_COST_PER_HOUR REAL DEFAULT 0"
                        + ", ADDITIONAL_COST REAL DEFAULT 0"
                        + ", TOTAL_COST REAL DEFAULT 0"
                        + ", DESCRIPTION TEXT"
                        + ", MODIFIED_BY VARCHAR "
                        + ", MODIFIED_TIME VARCHAR"
                        + ", CREATED_BY VARCHAR" + " NOT NULL"
                        + ", CREATED_TIME VARCHAR"
                        + ", IS_BILLABLE" + " INTEGER DEFAULT 0"
                        + ", CONTACT_ID VARCHAR"
                        + " )");

                // Same summary layout as in onCreate, with a single entity per row and all totals
                // required on insert.
                database.execSQL("CREATE TABLE " + Tables.TIME_ENTRY_SUMMARY + "(" + " _id" + " INTEGER PRIMARY KEY"
                        + ", ENTITY_ID VARCHAR" + " NOT NULL" + " UNIQUE ON CONFLICT REPLACE" + ", TOTAL_HRS" + " INTEGER NOT NULL"
                        + ", TOTAL_MINS" + " INTEGER NOT NULL"
                        + ", TOTAL_SECS" + " INTEGER NOT NULL"
                        + ", TOTAL_COST" + " INTEGER NOT NULL"
                        + " ) ");

                // LAYOUT_ID itself is the primary key. It is declared VARCHAR, so there is no _id
                // alias and no replace on conflict: inserting an existing LAYOUT_ID fails unless
                // the insert asks for a conflict action. The section, field, picklist, dependency
                // and status mapping tables all reference this column.
                database.execSQL("CREATE TABLE " + Tables.LAYOUTS
                        + "( PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL"
                        + ", LAYOUT_ID VARCHAR PRIMARY KEY"
                        + ", NAME VARCHAR"
                        + ", IS_DEFAULT INTEGER"
                        + ", MODULE VARCHAR"
                        + " ) ");

                // Sections are keyed by (LAYOUT_ID, SECTION_ID). With foreign-key enforcement on,
                // deleting a layout deletes its sections, and inserting a section for an unknown
                // layout fails.
                database.execSQL("CREATE TABLE " + Tables.LAYOUTSECTIONS + "( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", SECTION_ID INTEGER NOT NULL"
                        + ", LAYOUT_ID VARCHAR NOT NULL"
                        + ", DISPLAY_LABEL TEXT"
                        + ", IS_CUSTOM_SECTION INTEGER"
                        + ", DISPLAY_ORDER INTEGER"
                        + ", UNIQUE (LAYOUT_ID , SECTION_ID) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( LAYOUT_ID ) REFERENCES " + Tables.LAYOUTS
                        + " ( " + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                        + " )");

                // Fields are keyed by (FIELD_ID, LAYOUT_ID), so one field id can appear in several
                // layouts with different labels, order or mandatory flags. SECTION_ID is NOT NULL
                // but has no foreign key, so nothing checks that a matching section row exists.
                database.execSQL("CREATE TABLE " + Tables.FIELDS
                        + "(" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ", FIELD_ID VARCHAR" + " NOT NULL"
                        + ", PORTALID VARCHAR" + " NOT NULL"
                        + ", DEPARTMENTID VARCHAR" + " NOT NULL"
                        + ", " + "LAYOUT_ID" + " VARCHAR" + " NOT NULL"
                        + ", DISPLAY_LABEL TEXT"
                        + ", NAME TEXT"
                        + ", MAX_LENGTH INTEGER DEFAULT 0"
                        + ", DISPLAY_ORDER INTEGER DEFAULT 0"
                        + ", TYPE VARCHAR"
                        + ", " + "SECTION_ID" + " INTEGER" + " NOT NULL"
                        + ", IS_CUSTOM_FIELD INTEGER"
                        + ", IS_MANDATORY INTEGER"
                        + ", IS_SYSTEM_MANDATORY INTEGER"
                        + ", IS_READ_ONLY INTEGER"
                        + ", DEFAULT_VALUE TEXT"
                        + ", SORT_BY TEXT"
                        + ", DECIMAL_PLACES INTEGER"
                        + ", PRECISION INTEGER"
                        + ", ROUNDING_OPTION TEXT"
                        + ", IS_ENCRYPTED INTEGER"
                        + ", FOREIGN KEY ( " + "LAYOUT_ID" + " )"
                        + " REFERENCES " + Tables.LAYOUTS + " ( "
                        + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                        + " , UNIQUE (" + "FIELD_ID" + ", "
                        + " LAYOUT_ID" + ") ON CONFLICT REPLACE"
                        + ")");

                // Values are keyed by (RECORDID, FIELD_NAME), that is by field name rather than
                // field id. FIELD_VALUE may be NULL, and writing a name again for a record
                // replaces its value.
                database.execSQL("CREATE TABLE " + Tables.CUSTOM_FIELDS_DATA
                        + "( " + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", RECORDID VARCHAR" + " NOT NULL"
                        + ", FIELD_NAME TEXT" + " NOT NULL"
                        + ", FIELD_VALUE TEXT DEFAULT NULL"
                        + ", UNIQUE (RECORDID, " + " FIELD_NAME"
                        + ") ON CONFLICT REPLACE" + ")");

                // One row per allowed VALUE of a field in a layout, ordered by DISPLAY_ORDER. A
                // repeated (LAYOUT_ID, FIELD_ID, VALUE) replaces its row, so reloading a picklist
                // updates the order without duplicating values. A value the new data leaves out
                // stays until it is deleted.
                database.execSQL("CREATE TABLE " + Tables.PICKLIST_DATA
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "LAYOUT_ID" + " VARCHAR NOT NULL"
                        + ", FIELD_ID VARCHAR" + " NOT NULL"
                        + ", VALUE TEXT"
                        + ", DISPLAY_ORDER INTEGER"
                        + ", STATUS_MAPPING TEXT"
                        + ", UNIQUE ( LAYOUT_ID , FIELD_ID , VALUE ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( LAYOUT_ID ) REFERENCES " + Tables.LAYOUTS
                        + " ( " + "LAYOUT_ID" + " ) ON DELETE CASCADE "
                        + ")");

                // Each dependency ties a PARENT_ID field to a CHILD_ID field within one layout and
                // is identified by DEPENDENCY_ID alone. A repeated id replaces the row, even if it
                // arrives under another layout.
                database.execSQL("CREATE TABLE " + Tables.FIELDS_DEPENDENCIES
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "DEPENDENCY_ID" + " VARCHAR"
                        + " NOT NULL, "
                        + "LAYOUT_ID" + " VARCHAR NOT NULL"
                        + ", " + "PARENT_ID" + " VARCHAR NOT NULL"
                        + ", " + "CHILD_ID" + " VARCHAR NOT NULL"
                        + ", UNIQUE ( " + "DEPENDENCY_ID"
                        + " ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( " + "LAYOUT_ID"
                        + " ) REFERENCES " + Tables.LAYOUTS + " ( "
                        + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                        + ")");

                // Allowed (PARENT_VALUE, CHILD_VALUE) pairs for each dependency. SQLite accepts
                // DEPENDENCY_ID as a foreign-key target only because the parent table declares it
                // UNIQUE. With enforcement on, deleting a dependency removes its pairs.
                database.execSQL("CREATE TABLE " + Tables.FIELDS_DEPENDENCY_MAPPINGS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ", " + "DEPENDENCY_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "PARENT_VALUE" + " TEXT"
                        + ", " + "CHILD_VALUE" + " TEXT"
                        + ", UNIQUE ( " + "DEPENDENCY_ID" + " , "
                        + "PARENT_VALUE" + " , " + "CHILD_VALUE"
                        + " ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( " + "DEPENDENCY_ID" + " )"
                        + " REFERENCES " + Tables.FIELDS_DEPENDENCIES + " ( "
                        + "DEPENDENCY_ID" + " ) ON DELETE CASCADE "
                        + ")");

                // SQLite cannot add a UNIQUE constraint to an existing table, so the followers
                // list is rebuilt in four steps: create a copy with UNIQUE (CASEID, FOLLOWERSID),
                // copy every row, drop the original and rename the copy. SELECT * lines up because
                // both tables list the same five columns in the same order.
                database.execSQL("CREATE TABLE " + Tables.TICKET_FOLLOWERS_LIST_COPY
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT,"
                        + " DEPARTMENTID TEXT, FOLLOWERSID TEXT, UNIQUE (CASEID, FOLLOWERSID) ON CONFLICT REPLACE )"
                );

                // Rows are copied with replace on conflict, so duplicates collapse: two rows for
                // case 5 and follower 9 leave one. The copy carries _id too, so the surviving row
                // keeps the _id of whichever duplicate was copied last.
                database.execSQL("INSERT INTO " + Tables.TICKET_FOLLOWERS_LIST_COPY
                        + " SELECT * FROM " + Tables.TICKET_FOLLOWERS_LIST);

                // A plain DROP is used because this block created the table earlier. The rename
                // must come after this drop, since the target name is taken until then.
                database.execSQL("DROP TABLE " + Tables.TICKET_FOLLOWERS_LIST);

                database.execSQL("ALTER TABLE " + Tables.TICKET_FOLLOWERS_LIST_COPY
                        + " RENAME TO " + Tables.TICKET_FOLLOWERS_LIST);

                // IF EXISTS makes each drop a no-op when the table is absent. This covers the
                // three metadata tables built earlier in this block as well as tables a version-1
                // file may never have had.
                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataFields");
                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataFieldsDefaultValues");
                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataDependencyValues");
                database.execSQL(" DROP TABLE IF EXISTS SupportFeedIProps");
                database.execSQL(" DROP TABLE IF EXISTS SupportFeedsTitle");
                database.execSQL(" DROP TABLE IF EXISTS SupportRefreshStatus");
                database.execSQL(" DROP TABLE IF EXISTS SupportContactNameLookup");

                // Adds four ticket columns, for status type, layout, web link and product, with no
                // default, so every cached ticket reads NULL in each.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN STATUS_TYPE TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN LAYOUT_ID TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN WEB_URL TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN PRODUCT_ID TEXT ");

                // Status mappings and the four blueprint tables below are created in the same form
                // as in onCreate. Each is a plain CREATE, run once on this version-1 path.
                database.execSQL("CREATE TABLE " + Tables.STATUS_MAPPING + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ", " + "LAYOUT_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "FIELD_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "VALUE" + " TEXT"
                        + ", " + "MAPPING_VALUE" + " TEXT"
                        + ", IS_DEFAULT INTEGER"
                        + ", DISPLAY_ORDER INTEGER"
                        + ", UNIQUE ( " + "LAYOUT_ID" + " , "
                        + "FIELD_ID" + " , " + "VALUE"
                        + " ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( " + "LAYOUT_ID" + " )"
                        + " REFERENCES " + Tables.LAYOUTS + " ( "
                        + "LAYOUT_ID" + " ) ON DELETE CASCADE "
                        + ")");

                // Blueprints are keyed by (PORTALID, BLUEPRINT_ID), both declared INTEGER while
                // PORTALID is TEXT in most other tables. With INTEGER affinity a numeric string
                // such as '123' is stored as the integer 123.
                database.execSQL("CREATE TABLE " + Tables.BLUEPRINT + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_NAME" + " TEXT"
                        + ", MODULE TEXT"
                        + ", " + "FIELD" + " TEXT"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "BLUEPRINT_ID" + ") ON CONFLICT REPLACE "
                        + ")");

                database.execSQL("CREATE TABLE " + Tables.BLUEPRINT_TRANSITION + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "TRANSITION_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "TRANSITION_NAME" + " TEXT"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "TRANSITION_ID" + ") ON CONFLICT REPLACE "
                        + ")");

                // Holds one blueprint row per ticket. The unique pair (PORTALID, CASE_ID) means
                // that writing another blueprint for the same ticket replaces its current value
                // and due date.
                database.execSQL("CREATE TABLE " + Tables.TICKET_BLUEPRINT_MAPPINGS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "CASE_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_CURRENT_VALUE" + " TEXT"
                        + ", BLUEPRINT_DUE_DATE TEXT"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "CASE_ID" + " ) ON CONFLICT REPLACE "
                        + ")");

                // Stores the enabled state of each transition for a ticket, keyed by all four ids;
                // IS_ENABLED starts at 0 when not given.
                database.execSQL("CREATE TABLE " + Tables.TICKET_TRANSITIONS_MAPPINGS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "DEPARTMENTID" + " INTEGER" + " NOT NULL"
                        + ", " + "CASE_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "TRANSITION_ID" + " INTEGER" + " NOT NULL"
                        + ", IS_ENABLED INTEGER DEFAULT 0"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "CASE_ID" + " , " + "DEPARTMENTID" + " , "
                        + "TRANSITION_ID" + ") ON CONFLICT REPLACE "
                        + ")");

                // The two new notification columns start NULL on existing rows.
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN DEPARTMENT_ID TEXT ");
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN ENTITY_ID TEXT ");

                // OrganizationDetails has to exist before the INSERT ... SELECT below, which
                // copies into it, and that copy has to run before the old portal table is dropped.
                database.execSQL("CREATE TABLE " + Tables.ORGANIZATION_DETAILS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + "\tNOT NULL"
                        + ", PORTALNAME TEXT" + " NOT NULL"
                        + ", ORGANIZATION_NAME TEXT"
                        + ", COMPANY_NAME TEXT"
                        + ", ALIAS TEXT"
                        + ", PRIMARY_CONTACT TEXT"
                        + ", STREET TEXT"
                        + ", CITY TEXT"
                        + ", STATE TEXT"
                        + ", ZIP TEXT"
                        + ", COUNTRY TEXT"
                        + ", FAX TEXT"
                        + ", PHONE_NUMBER TEXT"
                        + ", MOBILE TEXT"
                        + ", WEBSITE TEXT"
                        + ", DESCRIPTION TEXT"
                        + ", EDITION TEXT"
                        + ", EMPLOYEE_COUNT INTEGER DEFAULT 0"
                        + ", LOGO_URL TEXT"
                        + ", IS_ADMIN_IN_ORG INTEGER DEFAULT 0"
                        + ", IS_DEFAULT INTEGER DEFAULT 0"
                        + ", PORTAL_URL TEXT"
                        + ", CURRENCY_LOCALE TEXT DEFAULT NULL"
                        + ", IS_CRM_INTEGRATED INTEGER DEFAULT 0"
                        + ", UNIQUE" + " (" + "PORTALID" + ") ON CONFLICT REPLACE" + " )");

                // Only PORTALID and PORTALNAME are copied. The other columns take their defaults,
                // such as EMPLOYEE_COUNT 0, IS_DEFAULT 0 and CURRENCY_LOCALE NULL, and the old
                // table's other columns are gone after the drop that follows.
                database.execSQL("INSERT INTO " + Tables.ORGANIZATION_DETAILS + " (PORTALID, PORTALNAME)"
                        + " SELECT PORTALID, PORTALNAME FROM " + Tables.PORTALDETAILS);

                // The drop comes after the copy; swapping the two would leave nothing to copy. IF
                // EXISTS keeps it from throwing when the old table is absent.
                database.execSQL("DROP TABLE IF EXISTS " + Tables.PORTALDETAILS);

                database.execSQL("CREATE TABLE " + Tables.AGENT_DEFAULT_SIGNATURE + "( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + " NOT NULL"
                        + ", DEFAULT_SIGNATURE TEXT"
                        + ", IS_ACTIVE INTEGER DEFAULT 1"
                        + ", UNIQUE" + " (" + "PORTALID" + ") ON CONFLICT REPLACE" + " )");

                database.execSQL("CREATE TABLE " + Tables.AGENT_CUSTOMIZED_SIGNATURE + "( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + " NOT NULL"
                        + ", DEPARTMENTID TEXT" + " NOT NULL"
                        + ", CUSTOMIZED_SIGNATURE TEXT"
                        + ", UNIQUE" + " (" + "PORTALID , DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

                // Each old signature becomes its portal's default signature, with IS_ACTIVE taking
                // its default of 1. If the old table holds several rows for one portal, replace on
                // conflict keeps the last one copied.
                database.execSQL("INSERT INTO " + Tables.AGENT_DEFAULT_SIGNATURE + " (PORTALID, DEFAULT_SIGNATURE)"
                        + " SELECT PORTALID, SIGNATURECONTENT  FROM " + Tables.SIGNATURE);

                database.execSQL("DROP TABLE IF EXISTS " + Tables.SIGNATURE);

                database.execSQL("CREATE TABLE " + Tables.TICKET_NOTIFICATION_PREFERENCES + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " TEXT" + " NOT NULL"
                        + ", " + "DEPARTMENTID" + " TEXT" + " NOT NULL"
                        + ", IS_ENABLED INTEGER DEFAULT 0"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "DEPARTMENTID" + ") ON CONFLICT REPLACE "
                        + ")");

                // Seeds one notification preference row, disabled by default, for each department
                // in the old table. It has to run before that table is dropped a few steps below.
                database.execSQL("INSERT INTO " + Tables.TICKET_NOTIFICATION_PREFERENCES + "(PORTALID, DEPARTMENTID)"
                        + " SELECT PORTALID, DEPARTMENTID FROM " + Tables.DEPARTMENTDETAILS);

                database.execSQL(" CREATE TABLE "
                        + Tables.DEPARTMENT_DETAILS
                        + " ("
                        + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT"
                        + " NOT NULL"
                        + ", DEPARTMENTID TEXT"
                        + " NOT NULL, DEPARTMENT_NAME TEXT"
                        + " NOT NULL, DESCRIPTION TEXT"
                        + ", NAME_IN_CUSTOMER_PORTAL TEXT"
                        + ", CREATOR_ID TEXT"
                        + ", HAS_LOGO INTEGER DEFAULT 0"
                        + ", IS_VISIBLE_IN_CUSTOMER_PORTAL INTEGER DEFAULT 1"
                        + ", IS_DEFAULT INTEGER DEFAULT 0"
                        + ", IS_USER_ENABLED INTEGER DEFAULT 0"
                        + ", IS_ENABLED INTEGER DEFAULT 1"
                        + ", IS_ASSIGN_TO_TEAM_ENABLED INTEGER DEFAULT 1"
                        + ", IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1"
                        + ", UNIQUE" + " (" + "PORTALID, DEPARTMENTID"
                        + ") ON CONFLICT REPLACE" + " )");

                // Adding IS_USER_ENABLED with default 1 to the old table gives every existing row
                // the value 1, which the second INSERT below copies. Without this step, the copied
                // departments would get 0 from DepartmentDetails' own default.
                database.execSQL("ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_USER_ENABLED INTEGER DEFAULT 1");

                // Two copies run in a fixed order. First every department from the all-departments
                // table is copied with names only, so its flags take defaults and IS_USER_ENABLED
                // is 0. Then the old details table is copied with its flags, replacing any pair
                // copied already. Example: d1 in both tables ends with IS_USER_ENABLED 1, while
                // d2, found only in the first, keeps 0.
                database.execSQL("INSERT INTO DepartmentDetails (PORTALID, DEPARTMENTID, DEPARTMENT_NAME)"
                        + " SELECT PORTALID, DEPARTMENTID, DEPARTMENTNAME FROM " + Tables.ALLDEPARTMENTDETAILS);

                // ISTEAMSENABLED in the old table becomes IS_ASSIGN_TO_TEAM_ENABLED in the merged
                // table, and IS_CUSTOMER_HAPPINESS_ENABLED keeps its name.
                database.execSQL("INSERT INTO DepartmentDetails (PORTALID, DEPARTMENTID, DEPARTMENT_NAME"
                        + ", IS_ASSIGN_TO_TEAM_ENABLED, IS_CUSTOMER_HAPPINESS_ENABLED, IS_USER_ENABLED)"
                        + " SELECT PORTALID, DEPARTMENTID, DEPARTMENTNAME"
                        + ", ISTEAMSENABLED, IS_CUSTOMER_HAPPINESS_ENABLED, IS_USER_ENABLED"
                        + " FROM " + Tables.DEPARTMENTDETAILS);

                // Both old department tables are dropped only after both copies and the
                // notification seeding have read them.
                database.execSQL("DROP TABLE IF EXISTS " + Tables.DEPARTMENTDETAILS);

                database.execSQL("DROP TABLE IF EXISTS " + Tables.ALLDEPARTMENTDETAILS);

                database.execSQL("CREATE TABLE " + Tables.AGENTS_LIST + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + " NOT NULL"
                        + ", USER_ID TEXT" + " NOT NULL"
                        + " , LAST_NAME TEXT"
                        + " , FIRST_NAME TEXT"
                        + " , FULL_NAME TEXT"
                        + " , EMAIL_ID TEXT"
                        + " , ZUID TEXT"
                        + " , ROLE_ID TEXT"
                        + " , PROFILE_ID TEXT"
                        + " , PHOTO_URL TEXT"
                        + " , PHONE TEXT"
                        + " , MOBILE TEXT"
                        + " , EXTN TEXT"
                        + " , LANGUAGE_CODE TEXT"
                        + " , COUNTRY_CODE TEXT"
                        + " , ROLE_PERMISSION_TYPE TEXT"
                        + " , STATUS TEXT" + " ACTIVE"
                        + ", IS_CONFIRMED INTEGER DEFAULT 1"
                        + " , UNIQUE" + " (" + "USER_ID, PORTALID"
                        + ") ON CONFLICT REPLACE" + " )");

                database.execSQL("CREATE TABLE " + Tables.AGENT_DEPARTMENT_MAPPING + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", DEPARTMENTID TEXT" + " NOT NULL"
                        + ", AGENT_ID TEXT" + " NOT NULL"
                        + ", UNIQUE" + " ( " + "DEPARTMENTID, AGENT_ID"
                        + ") ON CONFLICT REPLACE" + " ) ");

                // Each row of the old user list becomes one department link, so a user listed
                // under three departments yields three mapping rows.
                database.execSQL("INSERT INTO " + Tables.AGENT_DEPARTMENT_MAPPING
                        + " (DEPARTMENTID, AGENT_ID) SELECT DEPARTMENTID, USERID FROM " + Tables.USERSLIST);

                // The same user list is copied into AgentsList, which is keyed by (USER_ID,
                // PORTALID). A user's rows from three departments therefore collapse into the last
                // one copied. FULL_NAME is filled from FIRSTNAMEINITIAL, and the remaining agent
                // columns start NULL or at their defaults.
                database.execSQL("INSERT INTO " + Tables.AGENTS_LIST + " (PORTALID, USER_ID, ZUID, FIRST_NAME"
                        + ", LAST_NAME, EMAIL_ID, FULL_NAME)"
                        + " SELECT PORTALID, USERID, USERZOHOID, FIRSTNAME, LASTNAME, EMAIL, FIRSTNAMEINITIAL"
                        + " FROM " + Tables.USERSLIST);

                // The old user list is dropped only after both copies above have read it.
                database.execSQL("DROP TABLE IF EXISTS " + Tables.USERSLIST);

                database.execSQL("CREATE TABLE " + Tables.MAIL_CONFIGURATION_SETTINGS
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "PORTALID TEXT"
                        + "\tNOT NULL" + "," + "DEPARTMENTID TEXT" + "\tNOT NULL"
                        + ", " + "IS_AUTO_CC" + " INTEGER DEFAULT 0"
                        + ",IS_PRIVATE_THREAD INTEGER DEFAULT 0"
                        + ",IS_CREATE_TICKET_FOR_SENDER INTEGER DEFAULT 0"
                        + ",IS_CREATE_CONTACT_WITH_REPLY_TO INTEGER DEFAULT 0"
                        + ",UNIQUE (" + "PORTALID" + " , "
                        + "DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN PORTALID TEXT ");

                database.execSQL("ALTER TABLE " + Tables.ORGANIZATION_DETAILS + " ADD COLUMN IS_CRM_INTEGRATED INTEGER DEFAULT 0 ");

                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN LAST_THREAD TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN CONTACT_TYPE TEXT ");
                database.execSQL("ALTER TABLE SupportContactsList ADD COLUMN CONTACT_TYPE TEXT ");
                // Cached tickets get 0 in the three count columns, while LAST_THREAD and
                // CONTACT_TYPE, added just above, start NULL.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ATTACHMENT_COUNT INTEGER DEFAULT 0 ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TASK_COUNT INTEGER DEFAULT 0 ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TIMEENTRY_COUNT INTEGER DEFAULT 0 ");
                // Ends the version-1 path. Without this break, control would fall into case 2 and
                // repeat ALTERs that this block has already made.
                break;

            // Entered only when the stored version is 2. Like every case up to 16, it has no
            // break, so execution continues straight into case 3.
            case 2:
                database.execSQL("ALTER TABLE SupportContactsList ADD COLUMN ACCOUNTID TEXT DEFAULT NULL");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ACCOUNTID TEXT DEFAULT NULL");
                // The product lookup gains DEPARTMENTID, and rows already cached read NULL in it.
                database.execSQL("ALTER TABLE SupportProductNameLookup ADD COLUMN DEPARTMENTID TEXT");

            case 3:
                // Existing comments get NULL in both edited-comment columns, which have no
                // default.
                database.execSQL("ALTER TABLE SupportComments ADD COLUMN EDITEDCOMMENT TEXT ");
                database.execSQL("ALTER TABLE SupportComments ADD COLUMN EDITEDCOMMENTID TEXT ");

            case 4:
                // Cached tickets get NULL ONHOLDTIME, and cached threads read 'false' in
                // ISPRIVATE.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ONHOLDTIME TEXT DEFAULT NULL");
                database.execSQL("ALTER TABLE SupportThreadDetails ADD COLUMN ISPRIVATE TEXT DEFAULT 'false'");

            case 5:
                // Created here without a unique key. Case 8, reached by fall-through, rebuilds it
                // with UNIQUE (CASEID, FOLLOWERSID) and collapses duplicate pairs while copying.
                database.execSQL("CREATE TABLE " + Tables.TICKET_FOLLOWERS_LIST
                        + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "CASEID" + " TEXT, "
                        + "PORTALID" + " TEXT, "
                        + "DEPARTMENTID" + " TEXT, "
                        + " FOLLOWERSID TEXT"
                        + " )");

            case 6:
                // Cached attachments, single-thread entries and comments are emptied before the
                // attachment table gains its four new columns. No row from before the upgrade is
                // left with NULL size, type, creator or time; only rows written afterwards fill
                // them.
                database.execSQL("DELETE FROM SupportRecordAttachments");
                database.execSQL("DELETE FROM SupportSingleThreadInfo");
                database.execSQL("DELETE FROM SupportComments");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN FILESIZE INTEGER ");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN FILETYPE TEXT ");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN CREATOR_ID TEXT ");
                database.execSQL("ALTER TABLE SupportRecordAttachments ADD COLUMN CREATED_TIME TEXT ");

            case 7:
                // The old department table gains ISTEAMSENABLED, starting at 1. Case 13 later
                // copies this value into IS_ASSIGN_TO_TEAM_ENABLED of the merged department table.
                database.execSQL("ALTER TABLE SupportDepartmentDetails ADD COLUMN ISTEAMSENABLED INTEGER DEFAULT 1");
                database.execSQL(ZohoSupportContract.TeamsListDataEntity.CREATE_TABLE);
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TEAM_ID TEXT DEFAULT NULL");
                // Stores download_teamslist in the default preferences using commit. commit has
                // finished writing the file by the time the TEAM_NAME ALTER below runs, unlike the
                // apply used in case 1.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor teamsListFlagEditor = preferences.edit();
                teamsListFlagEditor.putBoolean("download_teamslist", true);
                teamsListFlagEditor.commit();
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TEAM_NAME TEXT DEFAULT NULL");


            // Creates the time tracking, layout, field and ticket history tables, adds two
            // columns, rebuilds the followers list with a unique key and adds CURRENCY_LOCALE to
            // the old portal table. The time entry table built here already has OWNER_NAME,
            // OWNER_ZUID, IS_BILLABLE and MODE. That is why cases 10, 12 and 14 add those columns
            // only when oldVersion > 8.
            case 8:
                // Creating Tables for time tracking.
                database.execSQL("CREATE TABLE " + Tables.TIME_ENTRY + "("
                        + " _id" + " INTEGER PRIMARY KEY"
                        + ", TIMEENTRY_ID VARCHAR" + " NOT NULL" + " UNIQUE ON CONFLICT REPLACE"
                        + " , RECORDID VARCHAR" + " NOT NULL"
                        + ", OWNER_ID VARCHAR" + " NOT NULL"
                        + ", OWNER_ZUID VARCHAR"
                        + ", OWNER_NAME VARCHAR"
                        + ", REQUEST_CHARGE_TYPE VARCHAR"
                        + ", MODE VARCHAR"
                        + ", EXECUTED_TIME VARCHAR"
                        + ", HOURS_SPENT INTEGER DEFAULT 0"
                        + ", MINUTES_SPENT INTEGER DEFAULT 0"
                        + ", SECONDS_SPENT INTEGER DEFAULT 0"
                        + ", SUPPORT_REP_COST_PER_HOUR REAL DEFAULT 0"
                        + ", ADDITIONAL_COST REAL DEFAULT 0"
                        + ", TOTAL_COST REAL DEFAULT 0"
                        + ", DESCRIPTION TEXT"
                        + ", MODIFIED_BY VARCHAR "
                        + ", MODIFIED_TIME VARCHAR"
                        + ", CREATED_BY VARCHAR" + " NOT NULL"
                        + ", CREATED_TIME VARCHAR"
                        + ", IS_BILLABLE" + " INTEGER DEFAULT 0"
                        + ", CONTACT_ID VARCHAR"
                        + " )");

                // The totals are again NOT NULL without defaults, so summary inserts must supply
                // all four of them.
                database.execSQL("CREATE TABLE " + Tables.TIME_ENTRY_SUMMARY + "(" + " _id" + " INTEGER PRIMARY KEY"
                        + ", ENTITY_ID VARCHAR" + " NOT NULL" + " UNIQUE ON CONFLICT REPLACE" + ", TOTAL_HRS" + " INTEGER NOT NULL"
                        + ", TOTAL_MINS" + " INTEGER NOT NULL"
                        + ", TOTAL_SECS" + " INTEGER NOT NULL"
                        + ", TOTAL_COST" + " INTEGER NOT NULL"
                        + " ) ");

                // Tables for layouts and fields.
                /* Layout Table. */
                database.execSQL("CREATE TABLE " + Tables.LAYOUTS
                        + "( PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL"
                        + ", LAYOUT_ID VARCHAR PRIMARY KEY"
                        + ", NAME VARCHAR"
                        + ", IS_DEFAULT INTEGER"
                        + ", MODULE VARCHAR"
                        + " ) ");

                /* Layout Section. */
                database.execSQL("CREATE TABLE " + Tables.LAYOUTSECTIONS + "( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", SECTION_ID INTEGER NOT NULL"
                        + ", LAYOUT_ID VARCHAR NOT NULL"
                        + ", DISPLAY_LABEL TEXT"
                        + ", IS_CUSTOM_SECTION INTEGER"
                        + ", DISPLAY_ORDER INTEGER"
                        + ", UNIQUE (LAYOUT_ID , SECTION_ID) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( LAYOUT_ID ) REFERENCES " + Tables.LAYOUTS
                        + " ( " + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                        + " )");

                /* Fields Table. */
                database.execSQL("CREATE TABLE " + Tables.FIELDS
                        + "(" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ", FIELD_ID VARCHAR" + " NOT NULL"
                        + ", PORTALID VARCHAR" + " NOT NULL"
                        + ", DEPARTMENTID VARCHAR" + " NOT NULL"
                        + ", " + "LAYOUT_ID" + " VARCHAR" + " NOT NULL"
                        + ", DISPLAY_LABEL TEXT"
                        + ", NAME TEXT"
                        + ", MAX_LENGTH INTEGER DEFAULT 0"
                        + ", DISPLAY_ORDER INTEGER DEFAULT 0"
                        + ", TYPE VARCHAR"
                        + ", " + "SECTION_ID" + " INTEGER" + " NOT NULL"
                        + ", IS_CUSTOM_FIELD INTEGER"
                        + ", IS_MANDATORY INTEGER"
                        + ", IS_SYSTEM_MANDATORY INTEGER"
                        + ", IS_READ_ONLY INTEGER"
                        + ", DEFAULT_VALUE TEXT"
                        + ", SORT_BY TEXT"
                        + ", DECIMAL_PLACES INTEGER"
                        + ", PRECISION INTEGER"
                        + ", ROUNDING_OPTION TEXT"
                        + ", IS_ENCRYPTED INTEGER"
                        + ", FOREIGN KEY ( " + "LAYOUT_ID" + " )"
                        + " REFERENCES " + Tables.LAYOUTS + " ( "
                        + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                        + " , UNIQUE (" + "FIELD_ID" + ", "
                        + " LAYOUT_ID" + ") ON CONFLICT REPLACE"
                        + ")");

                /* Custom Fields Data table. */
                database.execSQL("CREATE TABLE " + Tables.CUSTOM_FIELDS_DATA
                        + "( " + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", RECORDID VARCHAR" + " NOT NULL"
                        + ", FIELD_NAME TEXT" + " NOT NULL"
                        + ", FIELD_VALUE TEXT DEFAULT NULL"
                        + ", UNIQUE (RECORDID, " + " FIELD_NAME"
                        + ") ON CONFLICT REPLACE" + ")");

                /* PickListRelation Table. */
                database.execSQL("CREATE TABLE " + Tables.PICKLIST_DATA
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "LAYOUT_ID" + " VARCHAR NOT NULL"
                        + ", FIELD_ID VARCHAR" + " NOT NULL"
                        + ", VALUE TEXT"
                        + ", DISPLAY_ORDER INTEGER"
                        + ", STATUS_MAPPING TEXT"
                        + ", UNIQUE ( LAYOUT_ID , FIELD_ID , VALUE ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( LAYOUT_ID ) REFERENCES " + Tables.LAYOUTS
                        + " ( " + "LAYOUT_ID" + " ) ON DELETE CASCADE "
                        + ")");

                /* Fields dependencies Table. */
                database.execSQL("CREATE TABLE " + Tables.FIELDS_DEPENDENCIES
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "DEPENDENCY_ID" + " VARCHAR"
                        + " NOT NULL, "
                        + "LAYOUT_ID" + " VARCHAR NOT NULL"
                        + ", " + "PARENT_ID" + " VARCHAR NOT NULL"
                        + ", " + "CHILD_ID" + " VARCHAR NOT NULL"
                        + ", UNIQUE ( " + "DEPENDENCY_ID"
                        + " ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( " + "LAYOUT_ID"
                        + " ) REFERENCES " + Tables.LAYOUTS + " ( "
                        + "LAYOUT_ID" + " ) ON DELETE CASCADE"
                        + ")");

                /* Fields dependency Mappings Table. */
                database.execSQL("CREATE TABLE " + Tables.FIELDS_DEPENDENCY_MAPPINGS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ", " + "DEPENDENCY_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "PARENT_VALUE" + " TEXT"
                        + ", " + "CHILD_VALUE" + " TEXT"
                        + ", UNIQUE ( " + "DEPENDENCY_ID" + " , "
                        + "PARENT_VALUE" + " , " + "CHILD_VALUE"
                        + " ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( " + "DEPENDENCY_ID" + " )"
                        + " REFERENCES " + Tables.FIELDS_DEPENDENCIES + " ( "
                        + "DEPENDENCY_ID" + " ) ON DELETE CASCADE "
                        + ")");

                /* Table for Ticket History.*/
                database.execSQL("CREATE TABLE " + Tables.TICKET_HISTORY_DETAILS
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "CASEID" + " TEXT"
                        + ", " + "DEPARTMENTID" + " TEXT"
                        + ", " + "PORTALID" + " TEXT"
                        + ", ACTIONID INTEGER"
                        + ", HISTORYJSON TEXT"
                        + " )");

                // Existing rows in the old department table get -1; case 13 later copies that
                // value into DepartmentDetails.
                database.execSQL("ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TIME_TO_RESPOND TEXT DEFAULT NULL");

                // Recreate the followers list with a unique (CASEID, FOLLOWERSID) constraint.
                database.execSQL("CREATE TABLE " + Tables.TICKET_FOLLOWERS_LIST_COPY
                                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT,"
                                + " DEPARTMENTID TEXT, FOLLOWERSID TEXT, UNIQUE (CASEID, FOLLOWERSID) ON CONFLICT REPLACE )"
                );

                // Duplicate (CASEID, FOLLOWERSID) pairs that case 5's table allowed collapse to
                // one row here, with the last row copied for each pair surviving.
                database.execSQL("INSERT INTO " + Tables.TICKET_FOLLOWERS_LIST_COPY
                        + " SELECT * FROM " + Tables.TICKET_FOLLOWERS_LIST);

                // The rename below needs the original name to be free, so this drop must come
                // first.
                database.execSQL("DROP TABLE " + Tables.TICKET_FOLLOWERS_LIST);

                database.execSQL("ALTER TABLE " + Tables.TICKET_FOLLOWERS_LIST_COPY
                        + " RENAME TO " + Tables.TICKET_FOLLOWERS_LIST);

                // CURRENCY_LOCALE is added to the old portal table. Case 13, reached by
                // fall-through, copies only PORTALID and PORTALNAME out of that table before
                // dropping it.
                database.execSQL("ALTER TABLE SupportPortalDetails ADD COLUMN CURRENCY_LOCALE TEXT DEFAULT NULL ");

            // Existing views read 0 in IS_ARCHIVED_VIEW.
            case 9:
                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN IS_ARCHIVED_VIEW INTEGER DEFAULT 0");

            case 10:
                // Example: with oldVersion 7, execution passes through case 8, whose CREATE
                // already includes OWNER_NAME and OWNER_ZUID; 7 > 8 is false, so no ALTER runs.
                // With oldVersion 9 or 10, case 8 never ran; 9 > 8 is true, so both columns are
                // added. Without the check, the first path would throw on a duplicate column.
                if (oldVersion > 8) {
                    database.execSQL("ALTER TABLE SupportTimeEntry ADD COLUMN OWNER_NAME VARCHAR");
                    database.execSQL("ALTER TABLE SupportTimeEntry ADD COLUMN OWNER_ZUID VARCHAR");
                }

            case 11:
                // Stores isDepartmentFieldDownload in the default preferences using commit, which
                // completes before the drops below.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor ed = sharedPrefs.edit();
                ed.putBoolean("isDepartmentFieldDownload", true);
                ed.commit();
                // Drops the old metadata, feed and lookup tables. IF EXISTS makes each statement
                // harmless on databases where the table was never created.
                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataFields");

                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataFieldsDefaultValues");

                database.execSQL(" DROP TABLE IF EXISTS SupportMetaDataDependencyValues");
                database.execSQL(" DROP TABLE IF EXISTS SupportFeedIProps");
                database.execSQL(" DROP TABLE IF EXISTS SupportFeedsTitle");
                database.execSQL(" DROP TABLE IF EXISTS SupportRefreshStatus");
                database.execSQL(" DROP TABLE IF EXISTS SupportContactNameLookup");

                // Four ticket columns with no default; every cached ticket reads NULL in each
                // until it is written again.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN STATUS_TYPE TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN LAYOUT_ID TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN PRODUCT_ID TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN WEB_URL TEXT ");

                // Status mappings and the four blueprint tables are created only on paths entering
                // at case 11 or below, each as a plain CREATE in the same form as in onCreate.
                database.execSQL("CREATE TABLE " + Tables.STATUS_MAPPING + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ", " + "LAYOUT_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "FIELD_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "VALUE" + " TEXT"
                        + ", " + "MAPPING_VALUE" + " TEXT"
                        + ", IS_DEFAULT INTEGER"
                        + ", DISPLAY_ORDER INTEGER"
                        + ", UNIQUE ( " + "LAYOUT_ID" + " , "
                        + "FIELD_ID" + " , " + "VALUE"
                        + " ) ON CONFLICT REPLACE "
                        + ", FOREIGN KEY ( " + "LAYOUT_ID" + " )"
                        + " REFERENCES " + Tables.LAYOUTS + " ( "
                        + "LAYOUT_ID" + " ) ON DELETE CASCADE "
                        + ")");

                database.execSQL("CREATE TABLE " + Tables.BLUEPRINT + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_NAME" + " TEXT"
                        + ", MODULE TEXT"
                        + ", " + "FIELD" + " TEXT"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "BLUEPRINT_ID" + ") ON CONFLICT REPLACE "
                        + ")");

                database.execSQL("CREATE TABLE " + Tables.BLUEPRINT_TRANSITION + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "TRANSITION_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "TRANSITION_NAME" + " TEXT"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "TRANSITION_ID" + ") ON CONFLICT REPLACE "
                        + ")");

                database.execSQL("CREATE TABLE " + Tables.TICKET_BLUEPRINT_MAPPINGS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "CASE_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "BLUEPRINT_CURRENT_VALUE" + " TEXT"
                        + ", BLUEPRINT_DUE_DATE TEXT"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "CASE_ID" + " ) ON CONFLICT REPLACE "
                        + ")");

                database.execSQL("CREATE TABLE " + Tables.TICKET_TRANSITIONS_MAPPINGS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " INTEGER" + " NOT NULL"
                        + ", " + "DEPARTMENTID" + " INTEGER" + " NOT NULL"
                        + ", " + "CASE_ID" + " INTEGER" + " NOT NULL"
                        + ", " + "TRANSITION_ID" + " INTEGER" + " NOT NULL"
                        + ", IS_ENABLED INTEGER DEFAULT 0"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "CASE_ID" + " , " + "DEPARTMENTID" + " , "
                        + "TRANSITION_ID" + ") ON CONFLICT REPLACE "
                        + ")");

            // Same check as in case 10, here for IS_BILLABLE. Example: oldVersion 12 gives 12 > 8,
            // so the column is added; oldVersion 5 already got it from case 8's CREATE and skips
            // the ALTER.
            case 12:
                if (oldVersion > 8) {
                    database.execSQL("ALTER TABLE SupportTimeEntry ADD COLUMN IS_BILLABLE INTEGER DEFAULT 0");
                }

            case 13:
                // Existing feed notifications read NULL in DEPARTMENT_ID and ENTITY_ID.
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN DEPARTMENT_ID TEXT ");
                database.execSQL("ALTER TABLE SupportFeedNotificationDetails ADD COLUMN ENTITY_ID TEXT ");

                // Same layout as in onCreate. The copy below fills only two of its columns,
                // leaving the rest at their defaults.
                database.execSQL("CREATE TABLE " + Tables.ORGANIZATION_DETAILS + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + "\tNOT NULL" // portalId
                        + ", PORTALNAME TEXT" + " NOT NULL" // portalName
                        + ", ORGANIZATION_NAME TEXT" // Organization Name
                        + ", COMPANY_NAME TEXT" // Company Name
                        + ", ALIAS TEXT" // Alias
                        + ", PRIMARY_CONTACT TEXT" // Primary Contact
                        + ", STREET TEXT" // Street
                        + ", CITY TEXT" // City
                        + ", STATE TEXT" // State
                        + ", ZIP TEXT" // ZIP
                        + ", COUNTRY TEXT" // Country
                        + ", FAX TEXT" // Fax
                        + ", PHONE_NUMBER TEXT" // Phone Number
                        + ", MOBILE TEXT" // Mobile
                        + ", WEBSITE TEXT" // Website
                        + ", DESCRIPTION TEXT" // Description
                        + ", EDITION TEXT" // Service Edition
                        + ", EMPLOYEE_COUNT INTEGER DEFAULT 0" // Employee Count
                        + ", LOGO_URL TEXT" // Logo URL
                        + ", IS_ADMIN_IN_ORG INTEGER DEFAULT 0" // isAdminInOrg
                        + ", IS_DEFAULT INTEGER DEFAULT 0" // isDefaultOrg
                        + ", PORTAL_URL TEXT" // portalURL
                        + ", CURRENCY_LOCALE TEXT DEFAULT NULL" // Currency Code like INR, EUR etc.,
                        + ", IS_CRM_INTEGRATED INTEGER DEFAULT 0" // isCrmIntegrated
                        + ", UNIQUE" + " (" + "PORTALID" + ") ON CONFLICT REPLACE" + " )");

                // Copies PORTALID and PORTALNAME for each old portal. CURRENCY_LOCALE, added to
                // the old table in case 8, is not part of the copy and stays NULL here.
                database.execSQL("INSERT INTO " + Tables.ORGANIZATION_DETAILS + " (PORTALID, PORTALNAME)"
                        + " SELECT PORTALID, PORTALNAME FROM " + Tables.PORTALDETAILS);

                // Dropped only after the copy above has read it.
                database.execSQL("DROP TABLE IF EXISTS " + Tables.PORTALDETAILS);

                database.execSQL("CREATE TABLE " + Tables.AGENT_DEFAULT_SIGNATURE + "( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + " NOT NULL"
                        + ", DEFAULT_SIGNATURE TEXT"
                        + ", IS_ACTIVE INTEGER DEFAULT 1" // Is Signature Active
                        + ", UNIQUE" + " (" + "PORTALID" + ") ON CONFLICT REPLACE" + " )");

                database.execSQL("CREATE TABLE " + Tables.AGENT_CUSTOMIZED_SIGNATURE + "( "
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + " NOT NULL"
                        + ", DEPARTMENTID TEXT" + " NOT NULL"
                        + ", CUSTOMIZED_SIGNATURE TEXT"
                        + ", UNIQUE" + " (" + "PORTALID , DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

                // Old signatures become portal defaults, with IS_ACTIVE defaulting to 1.
                // Per-department signatures start empty.
                database.execSQL("INSERT INTO " + Tables.AGENT_DEFAULT_SIGNATURE + " (PORTALID, DEFAULT_SIGNATURE)"
                        + " SELECT PORTALID, SIGNATURECONTENT  FROM " + Tables.SIGNATURE);

                database.execSQL("DROP TABLE IF EXISTS " + Tables.SIGNATURE);

                database.execSQL("CREATE TABLE " + Tables.TICKET_NOTIFICATION_PREFERENCES + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + "PORTALID" + " TEXT" + " NOT NULL"
                        + ", " + "DEPARTMENTID" + " TEXT" + " NOT NULL"
                        + ", IS_ENABLED INTEGER DEFAULT 0"
                        + ", UNIQUE ( " + "PORTALID" + " , "
                        + "DEPARTMENTID" + ") ON CONFLICT REPLACE "
                        + ")");

                // Seeds disabled notification preferences from the old department table, which
                // must still exist at this point; it is dropped after the department merge below.
                database.execSQL("INSERT INTO " + Tables.TICKET_NOTIFICATION_PREFERENCES + "(PORTALID, DEPARTMENTID)"
                        + " SELECT PORTALID, DEPARTMENTID FROM " + Tables.DEPARTMENTDETAILS);

                /*
                 * Merge of SupportDepartmentDetails & SupportAllDepartmentDetails tables
                 * into DepartmentDetails table.
                 */
                database.execSQL(" CREATE TABLE "
                        + Tables.DEPARTMENT_DETAILS
                        + " ("
                        + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT"
                        + " NOT NULL"
                        + ", DEPARTMENTID TEXT"
                        + " NOT NULL, DEPARTMENT_NAME TEXT"
                        + " NOT NULL, DESCRIPTION TEXT"
                        + ", NAME_IN_CUSTOMER_PORTAL TEXT"
                        + ", CREATOR_ID TEXT"
                        + ", HAS_LOGO INTEGER DEFAULT 0"
                        + ", IS_VISIBLE_IN_CUSTOMER_PORTAL INTEGER DEFAULT 1" // isVisibleInCustomerPortal
                        + ", IS_DEFAULT INTEGER DEFAULT 0" // isDefaultDepartment
                        + ", IS_USER_ENABLED INTEGER DEFAULT 0" // isUserEnabled
                        + ", IS_ENABLED INTEGER DEFAULT 1" // is Enabled
                        + ", IS_ASSIGN_TO_TEAM_ENABLED INTEGER DEFAULT 1" // is Teams Enabled
                        + ", IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1"
                        + ", UNIQUE" + " (" + "PORTALID, DEPARTMENTID"
                        + ") ON CONFLICT REPLACE" + " )");

                // isUserEnabled defaults to 0 in DepartmentDetails, hence it is set to 1 for the copied departments here.
                database.execSQL("ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_USER_ENABLED INTEGER DEFAULT 1");

                // Copies names only from the all-departments table first. The next INSERT then
                // copies the old details table, whose rows replace any matching (PORTALID,
                // DEPARTMENTID) and bring their flags. Example: a department in both tables ends
                // with the old table's IS_USER_ENABLED of 1, while one only here keeps 0.
                database.execSQL("INSERT INTO DepartmentDetails (PORTALID, DEPARTMENTID, DEPARTMENT_NAME)"
                        + " SELECT PORTALID, DEPARTMENTID, DEPARTMENTNAME FROM " + Tables.ALLDEPARTMENTDETAILS);

                // Maps ISTEAMSENABLED, added in case 7, onto IS_ASSIGN_TO_TEAM_ENABLED.
                // IS_CUSTOMER_HAPPINESS_ENABLED and IS_USER_ENABLED keep their names.
                database.execSQL("INSERT INTO DepartmentDetails (PORTALID, DEPARTMENTID, DEPARTMENT_NAME"
                        + ", IS_ASSIGN_TO_TEAM_ENABLED, IS_CUSTOMER_HAPPINESS_ENABLED, IS_USER_ENABLED)"
                        + " SELECT PORTALID, DEPARTMENTID, DEPARTMENTNAME"
                        + ", ISTEAMSENABLED, IS_CUSTOMER_HAPPINESS_ENABLED, IS_USER_ENABLED"
                        + " FROM " + Tables.DEPARTMENTDETAILS);

                // The two old department tables are dropped only after the notification seeding
                // and both department copies have read them.
                database.execSQL("DROP TABLE IF EXISTS " + Tables.DEPARTMENTDETAILS);

                database.execSQL("DROP TABLE IF EXISTS " + Tables.ALLDEPARTMENTDETAILS);

                /*
                 * Move of SupportUsersList table into AgentsList and AgentDepartmentMapping tables.
                 */
                // AgentsList.
                database.execSQL("CREATE TABLE " + Tables.AGENTS_LIST + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", PORTALID TEXT" + " NOT NULL"
                        + ", USER_ID TEXT" + " NOT NULL"
                        + " , LAST_NAME TEXT"
                        + " , FIRST_NAME TEXT"
                        + " , FULL_NAME TEXT"
                        + " , EMAIL_ID TEXT"
                        + " , ZUID TEXT"
                        + " , ROLE_ID TEXT"
                        + " , PROFILE_ID TEXT"
                        + " , PHOTO_URL TEXT"
                        + " , PHONE TEXT"
                        + " , MOBILE TEXT"
                        + " , EXTN TEXT"
                        + " , LANGUAGE_CODE TEXT"
                        + " , COUNTRY_CODE TEXT"
                        + " , ROLE_PERMISSION_TYPE TEXT"
                        + " , STATUS TEXT" + " ACTIVE"
                        + ", IS_CONFIRMED INTEGER DEFAULT 1"
                        + " , UNIQUE" + " (" + "USER_ID, PORTALID"
                        + ") ON CONFLICT REPLACE" + " )");

                // This link table starts empty and is filled from the old user list just below,
                // before that list is dropped.
                database.execSQL("CREATE TABLE " + Tables.AGENT_DEPARTMENT_MAPPING + "("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", DEPARTMENTID TEXT" + " NOT NULL"
                        + ", AGENT_ID TEXT" + " NOT NULL"
                        + ", UNIQUE" + " ( " + "DEPARTMENTID, AGENT_ID"
                        + ") ON CONFLICT REPLACE" + " ) ");

                /*
                 * UserId -> AgentId
                 */
                database.execSQL("INSERT INTO " + Tables.AGENT_DEPARTMENT_MAPPING
                        + " (DEPARTMENTID, AGENT_ID) SELECT DEPARTMENTID, USERID FROM " + Tables.USERSLIST);

                // Agents collapse to one row per (USER_ID, PORTALID), with the last row copied
                // winning, while the mapping above keeps one row per department. FULL_NAME takes
                // FIRSTNAMEINITIAL.
                database.execSQL("INSERT INTO " + Tables.AGENTS_LIST + " (PORTALID, USER_ID, ZUID, FIRST_NAME"
                        + ", LAST_NAME, EMAIL_ID, FULL_NAME)"
                        + " SELECT PORTALID, USERID, USERZOHOID, FIRSTNAME, LASTNAME, EMAIL, FIRSTNAMEINITIAL"
                        + " FROM " + Tables.USERSLIST);

                // The drop comes after both copies. The owner update that follows reads AgentsList
                // instead. That update has no WHERE, so every ticket's CASE_OWNER is set from the
                // agent whose USER_ID equals CASEOWNERID, and becomes NULL when no agent matches.
                database.execSQL("DROP TABLE IF EXISTS " + Tables.USERSLIST);

                /*
                 * Corrected the Case_Owner name.
                 */
                database.execSQL("UPDATE " + Tables.REQUESTRECORDDATA
                        + " SET CASE_OWNER = (select FULL_NAME from "
                        + Tables.AGENTS_LIST
                        + " where USER_ID = CASEOWNERID)");

            // Entering here or falling through from 13, MODE is added only for databases that
            // never ran case 8's CREATE, by the same oldVersion > 8 rule as cases 10 and 12.
            case 14:
                if (oldVersion > 8) {
                    database.execSQL("ALTER TABLE SupportTimeEntry ADD COLUMN MODE VARCHAR");
                }

                // One preference row per department: DEPARTMENTID is the primary key with no
                // conflict clause, so a second plain insert for a department fails instead of
                // replacing. IS_TIME_TRACKING and AUTOTRACK_ACTION are NOT NULL and have to be
                // supplied.
                database.execSQL("CREATE TABLE " + Tables.TIMETRACKING_PREFERENCES+ " ("
                        + " DEPARTMENTID" + " VARCHAR PRIMARY KEY"
                        + ", " + "BILLING_TYPE" + " INTEGER"
                        + ", " + "FIXED_COST" + " REAL DEFAULT 0"
                        + ", " + "IS_BILLABLE" + " INTEGER"
                        + ", " + "IS_TIME_TRACKING" + " INTEGER" + " NOT NULL"
                        + ", " + "AUTOTRACK_ACTION" + " INTEGER" + " NOT NULL"
                        + ", " + "TICKET_PREFERENCE_IS_REVIEW_TIME" + " INTEGER"
                        + ", " + "TICKET_PREFERENCE_IS_AUTOPAUSE" + " INTEGER"
                        + ", " + "TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING" + " INTEGER"
                        + ", " + "TICKET_PREFERENCE_IS_AUTOTIMER" + " INTEGER"
                        + ", " + "TASK_PREFERENCE_TRACKMODE" + " INTEGER"
                        + " )");

                // Costs per (DEPARTMENTID, ITEM_ID), replaced when a pair repeats. ITEM_TYPE is
                // required and COST defaults to 0. There is no _id column, so only SQLite's hidden
                // rowid identifies rows.
                database.execSQL("CREATE TABLE " + Tables.TIMETRACKING_COST_MAPPINGS+ " ("
                        + " DEPARTMENTID" + " VARCHAR" + " NOT NULL"
                        + ", " + "ITEM_ID" + " VARCHAR" + " NOT NULL"
                        + ", " + "ITEM_TYPE" + " INTEGER" + " NOT NULL"
                        + ", " + "COST" + " REAL DEFAULT 0"
                        + ", UNIQUE ( " + "DEPARTMENTID" + " , " + "ITEM_ID" + " )" + " ON CONFLICT REPLACE "
                        + " )");

                // Unlike the other flags, this one goes to the private preference file named
                // ZohoSupportApp rather than the default preferences, so it must be read from that
                // file. apply can be chained onto putBoolean because the editor methods return the
                // same editor.
                SharedPreferences pref = context.getSharedPreferences("ZohoSupportApp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editors = pref.edit();
                editors.putBoolean("timeTrackingMigrationDownload", true).apply();

            case 15:
                // Custom views gain PORTALID. Rows already cached hold NULL, so a filter such as
                // PORTALID = ? does not match them.
                database.execSQL("ALTER TABLE SupportCustomViews ADD COLUMN PORTALID TEXT ");
                database.execSQL("CREATE TABLE " + Tables.MAIL_CONFIGURATION_SETTINGS
                        + "(" + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "PORTALID TEXT"
                        + "\tNOT NULL" + "," + "DEPARTMENTID TEXT" + "\tNOT NULL"
                        + ", " + "IS_AUTO_CC" + " INTEGER DEFAULT 0"
                        + ",IS_PRIVATE_THREAD INTEGER DEFAULT 0"
                        + ",IS_CREATE_TICKET_FOR_SENDER INTEGER DEFAULT 0"
                        + ",IS_CREATE_CONTACT_WITH_REPLY_TO INTEGER DEFAULT 0"
                        + ",UNIQUE (" + "PORTALID" + " , "
                        + "DEPARTMENTID" + ") ON CONFLICT REPLACE" + " )");

                // Example: oldVersion 14 skipped case 13, so OrganizationDetails lacks the column,
                // and since 14 > 13 it is added. oldVersion 13 ran case 13's CREATE, which already
                // had the column, and since 13 > 13 is false the ALTER is skipped, avoiding a
                // duplicate column error.
                if (oldVersion > 13) {
                   /* For older versions OrganizationDetails is created in case 13 with
                   the IS_CRM_INTEGRATED column already present.*/
                    database.execSQL("ALTER TABLE " + Tables.ORGANIZATION_DETAILS + " ADD COLUMN IS_CRM_INTEGRATED INTEGER DEFAULT 0 ");
                }

            case 16:
                // The three count columns start at 0 for existing tickets, and LAST_THREAD and
                // CONTACT_TYPE start NULL.
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN ATTACHMENT_COUNT INTEGER DEFAULT 0 ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TASK_COUNT INTEGER DEFAULT 0 ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN TIMEENTRY_COUNT INTEGER DEFAULT 0 ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN LAST_THREAD TEXT ");
                database.execSQL("ALTER TABLE SupportRecordData ADD COLUMN CONTACT_TYPE TEXT ");
                database.execSQL("ALTER TABLE SupportContactsList ADD COLUMN CONTACT_TYPE TEXT ");


                // A correlated update with no WHERE: every ticket's TEAM_NAME is replaced by the
                // name TeamsList holds for its TEAM_ID. Tickets whose TEAM_ID is NULL or matches
                // no team get NULL. If two teams share a TEAM_ID, the scalar subquery takes the
                // first row SQLite reads.
                database.execSQL("UPDATE SupportRecordData SET TEAM_NAME = (select TEAM_NAME"
                        + " from " + Tables.TEAMSLIST + " where " + Tables.TEAMSLIST
                        + ".TEAM_ID = " + Tables.REQUESTRECORDDATA
                        + ".TEAM_ID)");

                // Same pattern for DEPARTMENT, now read from the merged DepartmentDetails. The
                // match uses DEPARTMENTID alone, so a department id stored under two portals
                // yields whichever row SQLite finds first.
                database.execSQL("UPDATE SupportRecordData SET DEPARTMENT = (select DEPARTMENT_NAME"
                        + " from " + Tables.DEPARTMENT_DETAILS + " where " + Tables.DEPARTMENT_DETAILS
                        + ".DEPARTMENTID = " + Tables.REQUESTRECORDDATA
                        + ".DEPARTMENTID)");

                // The only break after case 1. Steps for a version above 17 belong in a new case
                // 17 placed after case 16's statements, with this break moved below it, so every
                // older version still falls through to them. The version-1 block, which ends in
                // its own break, needs the same steps added separately.
                break;
        }
    }

    /**
     * Table name constants, implicitly public static final, shared by onCreate and onUpgrade.
     * USERSLIST, SIGNATURE, DEPARTMENTDETAILS, ALLDEPARTMENTDETAILS and PORTALDETAILS name tables
     * that onUpgrade reads and drops but onCreate never creates. Many upgrade statements write
     * names as literals, such as SupportRecordData, so renaming a constant leaves those strings
     * pointing at the old name.
     */
    public interface Tables {
        String USERSLIST = "SupportUsersList";
        String SIGNATURE = "SupportSignature";
        /**
         * Old department table, merged in case 13 into DEPARTMENT_DETAILS, whose value differs
         * only by lacking the Support prefix; the two names are easy to confuse in SQL.
         */
        String DEPARTMENTDETAILS = "SupportDepartmentDetails";
        String ALLDEPARTMENTDETAILS = "SupportAllDepartmentDetails";
        String PORTALDETAILS = "SupportPortalDetails";
        String CUSTOMVIEWS = "SupportCustomViews";
        String CUSTOMFIELDDATA = "SupportCustomFieldData";
        /**
         * Ticket table; most ALTER statements in onUpgrade name it literally instead of through
         * this constant, while case 16's updates use the constant.
         */
        String REQUESTRECORDDATA = "SupportRecordData";
        String CVRECORDRELATIONDATA = "SupportCVRequestRelation";
        String FROMADDRESS = "SupportFromAddress";
        String PICKLISTVALUE = "SupportPickListValue";
        String TEMPLATES = "SupportTemplates";
        String THREADDETAILS = "SupportThreadDetails";
        String THREAD_ATTACHMENTS = "SupportThreadAttachments";
        String RECORD_ATTACHMENTS = "SupportRecordAttachments";
        String COMMENTS = "SupportComments";
        String PRODUCTNAME = "SupportProductNameLookup";
        String ACCOUNTNAME = "SupportAccountNameLookup";
        String FEEDCOMMENTS = "SupportFeedComments";
        String FEEDSVIEWKEYDETAILS = "SupportFeedsViewKeyDetails";
        String FEEDDETAILS = "SupportFeedDetails";
        String FEEDNOTIFICATIONDETAILS = "SupportFeedNotificationDetails";
        String FEEDNOTIFICATIONINFOS = "SupportFeedNotificationInfos";
        String SINGLETHREADINFO = "SupportSingleThreadInfo";
        String RECORDCUSTOMFIELDDATA = "SupportRecordCustomFieldData";
        String TICKETSEARCHINFO = "SupportTicketSearchInfo";
        String QUEUESLOTDETAILS = "SupportQueueSlotDetails";
        String QUEUE_LIST = "SupportQueueList";
        String CONTACTS_LIST = "SupportContactsList";
        String CRM_CONTACT_INFO = "CRMContactInfo";
        String TICKET_FOLLOWERS_LIST = "SupportTicketFollowersList";
        /**
         * Temporary name used only while rebuilding the followers table; once the rename runs, no
         * table carries this name.
         */
        String TICKET_FOLLOWERS_LIST_COPY = "SupportTicketFollowersListCopy";
        String TIME_ENTRY = "SupportTimeEntry";
        String TIME_ENTRY_SUMMARY = "SupportTimeEntriesSummary";
        String FEEDIPROPS = "SupportFeedIProps";
        String FEEDTITLE = "SupportFeedsTitle";
        String REFRESHSTATUS = "SupportRefreshStatus";
        String CONTACTNAME = "SupportContactNameLookup";
        String METADATAFIELDS = "SupportMetaDataFields";
        String METADATADEPENDENCYVALUES = "SupportMetaDataDependencyValues";
        String METADATAFIELDSDEFAULTVALUES = "SupportMetaDataFieldsDefaultValues";
        /**
         * Read by case 16's team-name update; the table itself is created from the contract class,
         * not from this constant.
         */
        String TEAMSLIST = "TeamsList";
        String LAYOUTS = "SupportLayouts";
        String LAYOUTSECTIONS = "SupportLayoutSections";
        String FIELDS = "SupportFields";
        String CUSTOM_FIELDS_DATA = "SupportCustomFieldsData";
        String PICKLIST_DATA = "SupportPickListData";
        String FIELDS_DEPENDENCIES = "SupportFieldDependencies";
        String FIELDS_DEPENDENCY_MAPPINGS = "SupportFieldDependencyMappings";
        String TICKET_HISTORY_DETAILS = "TicketHistoryDetails";
        String STATUS_MAPPING = "StatusMapping";
        String BLUEPRINT = "Blueprint";
        String BLUEPRINT_TRANSITION = "BlueprintTransition";
        String TICKET_BLUEPRINT_MAPPINGS = "TicketBlueprintMappings";
        String TICKET_TRANSITIONS_MAPPINGS = "TicketTransitionsMappings";
        String TICKET_NOTIFICATION_PREFERENCES = "TicketNotificationPreferences";
        /**
         * Replaces PORTALDETAILS from version 13 on; together with the signature, department,
         * agent and mapping names below, it forms the set of tables case 13 creates and fills from
         * the old ones.
         */
        String ORGANIZATION_DETAILS = "OrganizationDetails";
        String AGENT_DEFAULT_SIGNATURE = "AgentDefaultSignature";
        String AGENT_CUSTOMIZED_SIGNATURE = "AgentCustomizedSignature";
        String DEPARTMENT_DETAILS = "DepartmentDetails";
        String AGENTS_LIST = "AgentsList";
        String AGENT_DEPARTMENT_MAPPING = "AgentDepartmentMapping";
        String MAIL_CONFIGURATION_SETTINGS = "MailConfigurationSettings";
        String TIMETRACKING_COST_MAPPINGS = "TimetrackingCostMappings";
        String TIMETRACKING_PREFERENCES = "TimetrackingPreferences";
    }
}
