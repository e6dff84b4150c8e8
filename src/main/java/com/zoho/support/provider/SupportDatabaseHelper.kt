/*
 * Routes the app's SQLite reads and writes to one of two database helpers exposed by
 * ZohoSupportContentProvider, choosing at each call whether the cipher helper or the plain helper
 * serves it. Helpers that take a `db: Any` handle dispatch on its runtime class, so the same code
 * drives both the SQLCipher `SQLiteDatabase` and the Android framework `SQLiteDatabase`. A
 * transaction runs in a fixed order: `beginTransaction` returns the handle, the caller does its
 * work on it, then passes the same handle to `setTransactionSuccessful2` and finally to
 * `endTransaction2`. The file also holds the table schema, a cascade of deletes that clears a
 * department's data child tables first, and file-level re-keying. Re-keying exports each selected
 * database into a temporary file under a new key and swaps that file in, reporting through a
 * bitmask which steps succeeded.
 */
package com.zoho.support.provider

import app.ai.analysis.ImChatSupport
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.bitOr
import com.zoho.support.util.hasFlag
import app.database.DatabasePassphraseManager
import app.knowledgebase.KnowledgeBaseProvider
import net.zetetic.database.sqlcipher.SQLiteDatabase
import java.io.File

object SupportDatabaseHelper {

    // Mask bits: 1 = ZohoSupport.db, 2 = offlineDB, 4 = ZOHO_DESK (Room Support DB), 7 = all of them

    @JvmStatic
    fun deleteRows(table: String, selection : String?, selectionArgs:  Array<String>?): Int{
        // `isDataEncrypted` is checked again on every call rather than cached, so a call made
        // after the encryption state changes goes to the other helper. Like the other wrappers of
        // this kind, this returns whatever the chosen database's `delete` returns, which is the
        // number of rows removed.
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            return ZohoSupportContentProvider.getCipherHelper().writableDatabase.delete(table,selection,selectionArgs)
        } else {
            return  ZohoSupportContentProvider.getPlainHelper().writableDatabase.delete(table,selection,selectionArgs)
        }
    }

    /**
     * Runs one compiled INSERT per entry in `contentValues`, binding the columns named in
     * `columnArr` in that order to the `?` placeholders of `sqlQuery`. The column order must
     * therefore match the placeholder order. No transaction is opened here, so a caller that wants
     * the whole batch to commit together must wrap it through `beginTransaction`. A `db` of any
     * other type falls through the `when` and inserts nothing.
     */
    @JvmStatic
    fun bulkInsert(db: Any, sqlQuery: String, columnArr: Array<String>, contentValues: Array<ContentValues>){
        when(db){
            is SQLiteDatabase -> {
                // Compiling the statement once and rebinding it for each row saves parsing the SQL
                // again for every row.
                val statement = db.compileStatement(sqlQuery)
                try {
                for (values in contentValues) {
                    // SQLite bind indexes start at 1, not 0, and this counter moves with the
                    // position in `columnArr`.
                    var index = 1;
                    for (columnName in columnArr) {
                        // Only values stored as `Long` are bound as integers; anything else,
                        // `Integer` included, is bound as its string form. For example, with
                        // columns ["CASEID","COUNT"], CASEID="12" and COUNT=5L, index 1 gets the
                        // string "12" and index 2 gets the long 5.
                        if (values.get(columnName) is Long) {
                            statement.bindLong(index, values.getAsLong(columnName))
                        } else {
                            statement.bindString(index, values.getAsString(columnName))
                        }
                        index++
                    }
                    // The insert runs before the bindings are cleared, and clearing them stops a
                    // value from this row from carrying over into a column the next row leaves
                    // unset.
                    statement.executeInsert()
                    statement.clearBindings()
                }
                } finally {
                    // The `finally` block closes the statement even when one row's insert throws.
                    // Rows inserted before the failure stay in place unless an enclosing
                    // transaction is ended without being marked successful.
                    statement.close()
                }
            }
            is android.database.sqlite.SQLiteDatabase -> {
                // Same loop as the branch above, for the framework `SQLiteDatabase`. Both branches
                // bind values identically, so a change to the binding rules must be made in both.
                val statement = db.compileStatement(sqlQuery)
                try {
                for (values in contentValues) {
                    var index = 1;
                    for (columnName in columnArr) {
                        if (values.get(columnName) is Long) {
                            statement.bindLong(index, values.getAsLong(columnName))
                        } else {
                            statement.bindString(index, values.getAsString(columnName))
                        }
                        index++
                    }
                    statement.executeInsert()
                    statement.clearBindings()
                }
                } finally {
                    statement.close()
                }
            }

        }
    }

    /**
     * Uses `insertOrThrow`, so a failed insert surfaces as an exception rather than as a -1
     * return. Otherwise it returns the new row id.
     */
    @JvmStatic
    fun insertRow(table: String, name: String?, values: ContentValues?): Long {
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            return ZohoSupportContentProvider.getCipherHelper().writableDatabase.insertOrThrow(table,name,values)
        } else {
            return  ZohoSupportContentProvider.getPlainHelper().writableDatabase.insertOrThrow(table,name,values)
        }

    }

    /**
     * Runs a single statement that returns no rows on whichever class of database `db` is. For any
     * other object it does nothing and gives no sign of that.
     */
    @JvmStatic
    fun executeSql(db: Any , sqlQuery: String){
        when(db){
            is SQLiteDatabase -> db.execSQL(sqlQuery)
            is android.database.sqlite.SQLiteDatabase -> db.execSQL(sqlQuery)
        }
    }

    /**
     * `pStrategy` is passed straight through as the SQLite conflict algorithm, one of the
     * `CONFLICT_*` constants of the database class. Most tables in `schemaStatements` already
     * declare `ON CONFLICT REPLACE` on their unique keys, and that declared policy applies
     * wherever the chosen strategy leaves it in force.
     */
    @JvmStatic
    fun insertRowWithConflict(table: String, name: String?, values: ContentValues?, pStrategy: Int): Long {
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            return ZohoSupportContentProvider.getCipherHelper().writableDatabase.insertWithOnConflict(table,name,values,
                pStrategy.toInt())
        } else {
            return ZohoSupportContentProvider.getPlainHelper().writableDatabase.insertWithOnConflict(table,name,values,
                pStrategy.toInt())
        }
    }

    /**
     * Reads through `writableDatabase` even though it only queries. The returned cursor belongs to
     * the caller, who must close it, as `getModuleIds` does with `use`.
     */
    @JvmStatic
    fun queryTable(table: String, projection: Array<String>?, selection: String?,
                   selectionArgs: Array<String>?, groupBy: String?, having: String?, sortOrder: String?): Cursor? {
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            return ZohoSupportContentProvider.getCipherHelper().writableDatabase.query(table,projection,selection,selectionArgs,
                groupBy,having,sortOrder)
        } else {
            return ZohoSupportContentProvider.getPlainHelper().writableDatabase.query(table,projection,selection,selectionArgs,
                groupBy,having,sortOrder)
        }
    }

    /**
     * Collects the id column for one of three modules, taking each row's first projected column as
     * a string.
     */
    @JvmStatic
    fun getModuleIds(selection: String?, selectionArgs: Array<String>?, module: String): ArrayList<String> {
        val list = ArrayList<String>()
        // Any `module` other than "Department", "tickets" or "layout" matches no branch and
        // returns an empty list. So does a null cursor, because of the `?.use` calls.
        when(module) {
            "Department" -> {
                queryTable("DepartmentDetails", arrayOf("DEPARTMENTID"), selection, selectionArgs, null, null, null)?.use {
                    while (it.moveToNext()){
                        list.add(it.getString(0))
                    }
                }
            }
            "tickets" -> {
                queryTable("SupportRecordData", arrayOf("CASEID"), selection, selectionArgs, null, null, null)?.use {
                    while (it.moveToNext()){
                        list.add(it.getString(0))
                    }
                }
            }
            "layout" -> {
                queryTable("SupportLayouts", arrayOf("LAYOUT_ID"), selection, selectionArgs, null, null, null)?.use {
                    while (it.moveToNext()){
                        list.add(it.getString(0))
                    }
                }
            }
        }
        // The list keeps cursor order, and because the query has no sort order, that order is
        // whatever SQLite produces.
        return list
    }

    /**
     * Returns the number of rows updated by the routed database's `update`.
     */
    @JvmStatic
    fun updateTable(table: String, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?): Int{
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            return ZohoSupportContentProvider.getCipherHelper().writableDatabase.update(table,values,whereClause,whereArgs)
        } else {
            return ZohoSupportContentProvider.getPlainHelper().writableDatabase.update(table,values,whereClause,whereArgs)
        }
    }

    /**
     * Works on a handle the caller already holds, usually one from `beginTransaction`, so the
     * update takes part in that transaction. It returns -1 when `db` is neither database class, a
     * value a real row count can never take.
     */
    @JvmStatic
    fun updateInDatabase(db: Any, table: String, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?): Int {
        return when(db){
            is SQLiteDatabase -> db.update(table,values,whereClause,whereArgs)
            is android.database.sqlite.SQLiteDatabase -> db.update(table,values,whereClause,whereArgs)
            else -> -1
        }
    }

    /**
     * Same dispatch as `updateInDatabase`: it returns the rows deleted, or -1 when the handle is
     * of an unrecognised type.
     */
    @JvmStatic
    fun deleteFromDatabase(db: Any, table: String, whereClause: String?, whereArgs: Array<String>?): Int {
        return when(db){
            is SQLiteDatabase -> db.delete(table,whereClause,whereArgs)
            is android.database.sqlite.SQLiteDatabase -> db.delete(table,whereClause,whereArgs)
            else -> -1
        }
    }

    /**
     * Unlike the other routed reads, this one uses `readableDatabase`, and the returned cursor
     * must be closed by the caller.
     */
    @JvmStatic
    fun rawQuery2(sqlQuery: String, args: Array<String>?): Cursor? {
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            return ZohoSupportContentProvider.getCipherHelper().readableDatabase.rawQuery(
                sqlQuery,args)
        } else {
            return ZohoSupportContentProvider.getPlainHelper().readableDatabase.rawQuery(
                sqlQuery,args)
        }
    }

    /**
     * Opens a transaction on the writable database of the helper chosen at this moment and returns
     * that database object. The caller must later pass that same object to
     * `setTransactionSuccessful2` and `endTransaction2`, because the transaction belongs to that
     * connection. The return type is `Any` because it may be either database class.
     */
    @JvmStatic
    fun beginTransaction(): Any {
        var database : Any
        if (DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)){
            database = ZohoSupportContentProvider.getCipherHelper().writableDatabase
            database.beginTransaction()
        } else {
            database =  ZohoSupportContentProvider.getPlainHelper().writableDatabase
            database.beginTransaction()
        }
        return database
    }

    /**
     * Marks the transaction on `db` as successful; the commit happens only when `endTransaction2`
     * runs afterwards.
     */
    @JvmStatic
    fun setTransactionSuccessful2(db: Any) {
        when(db){
            is SQLiteDatabase -> db.setTransactionSuccessful()
            is android.database.sqlite.SQLiteDatabase -> db.setTransactionSuccessful()
        }
    }

    /**
     * Ends the transaction on `db`. If `setTransactionSuccessful2` was not called first, the work
     * done since `beginTransaction` is rolled back, so this belongs in a `finally` block.
     */
    @JvmStatic
    fun endTransaction2(db: Any) {
        when(db){
            is SQLiteDatabase -> db.endTransaction()
            is android.database.sqlite.SQLiteDatabase -> db.endTransaction()
        }
    }


    /**
     * The caller's `selection` is pasted, as text, into every subquery and used directly on the
     * parent tables, and the same `selectionArgs` are bound each time. It must therefore name only
     * columns present in every table it reaches, for example "PORTALID = ?". Each statement embeds
     * `selection` exactly once, so the number of placeholders always matches `selectionArgs`.
     * Every delete is a separate statement and no transaction is opened here.
     */
    @JvmStatic
    fun deleteDepartmentData(selection: String?,selectionArgs:  Array<String>?){
        // These subqueries find the affected ids by reading DepartmentDetails and SupportLayouts,
        // so those parent tables have to be deleted later. If they went first, the subqueries
        // would match nothing and the child rows would be left behind.
        val supQuery = "DEPARTMENTID IN (SELECT DEPARTMENTID FROM DepartmentDetails WHERE $selection)"
        val quesQueue =  "LAYOUT_ID IN (SELECT LAYOUT_ID FROM SupportLayouts WHERE $selection)"

        // Department-scoped child tables come first, while DepartmentDetails still holds the
        // department ids that `supQuery` looks up.
        deleteRows("SupportCVRequestRelation",supQuery,selectionArgs)
        deleteRows("SupportTemplates",supQuery,selectionArgs)
        deleteRows("TimetrackingPreferences", supQuery, selectionArgs)
        deleteRows("TimetrackingCostMappings", supQuery, selectionArgs)
        deleteRows("DeptProductDetails", supQuery, selectionArgs)
        // The nesting runs three levels deep: dependency ids come from layouts that match
        // `selection`. The mappings are deleted before SupportFieldDependencies, whose rows this
        // subquery reads.
        deleteRows("SupportFieldDependencyMappings",
            "DEPENDENCY_ID IN (SELECT DEPENDENCY_ID FROM SupportFieldDependencies WHERE $quesQueue)" , selectionArgs)
        deleteRows("SupportFieldDependencies", quesQueue, selectionArgs)
        deleteRows("SupportLayoutSections", quesQueue, selectionArgs)
        deleteRows("SupportPickListData", quesQueue, selectionArgs)
        deleteRows("SupportFormRules", quesQueue, selectionArgs)
        deleteRows("SupportFormRuleStatement", quesQueue, selectionArgs)
        deleteRows("SupportFormRuleCondition", quesQueue, selectionArgs)
        deleteRows("SupportFormRuleAction", quesQueue, selectionArgs)

        // Case-level children are resolved through SupportRecordData, which is deleted only
        // further down.
        val selectCases = " IN (SELECT CASEID FROM SupportRecordData WHERE $selection)"
        val selectCase = "CASEID$selectCases"
        val selectThread = "THREADID IN (SELECT THREADID FROM SupportThreadDetails WHERE $selectCase)"

        // Thread attachments and single-thread info are removed while SupportThreadDetails still
        // exists, because `selectThread` reads THREADIDs from it. Only then is
        // SupportThreadDetails itself deleted.
        deleteRows("SupportThreadAttachments", selectThread, selectionArgs)
        deleteRows("SupportSingleThreadInfo", selectThread, selectionArgs)
        deleteRows("SupportThreadDetails", selectCase, selectionArgs)
        deleteRows("SupportRecordAttachments", "CASEID$selectCases", selectionArgs)
        deleteRows("SupportComments", "CASEID$selectCases" , selectionArgs)
        // The same set of cases is matched through different key columns: CASEID, ENTITY_ID for
        // the time summary, and RECORDID for time entries and custom field values.
        deleteRows("SupportTimeEntriesSummary", "ENTITY_ID$selectCases" , selectionArgs)
        deleteRows("SupportTimeEntry", "RECORDID$selectCases" , selectionArgs)
        deleteRows("SupportCustomFieldsData", "RECORDID$selectCases" , selectionArgs)

        // Once every child has been removed, the parent and stand-alone tables are filtered by
        // `selection` directly.
        deleteRows("OrganizationDetails",selection,selectionArgs)
        deleteRows("DepartmentDetails",selection,selectionArgs)
        deleteRows("AgentDefaultSignature", selection, selectionArgs)
        deleteRows("AgentCustomizedSignature", selection, selectionArgs)
        // SupportRecordData is deleted here, after all the case-level deletes above that used it
        // in their subqueries.
        deleteRows("SupportRecordData",selection,selectionArgs)
        deleteRows("SupportProductNameLookup",selection,selectionArgs)
        deleteRows("SupportFeedComments",selection,selectionArgs)
        deleteRows("SupportFeedsViewKeyDetails",selection,selectionArgs)
        deleteRows("SupportFeedDetails",selection,selectionArgs)
        deleteRows("SupportFeedNotificationDetails",selection,selectionArgs)
        deleteRows("SupportTicketSearchInfo",selection,selectionArgs)
        deleteRows("QueueSlotDetails",selection,selectionArgs)
        deleteRows("SupportQueueList",selection,selectionArgs)
        deleteRows("SupportTicketFollowersList",selection,selectionArgs)
        // SupportLayouts is deleted after every table filtered through `quesQueue`, since that
        // subquery reads layout ids from it.
        deleteRows("SupportLayouts",selection,selectionArgs)
        deleteRows("SupportFields",selection,selectionArgs)
        deleteRows("StatusMappingNew",selection,selectionArgs)
        deleteRows("TicketBlueprintMappings",selection,selectionArgs)
        deleteRows("DeptLevelPreferences", selection, selectionArgs)
        deleteRows("MyPermission", selection, selectionArgs)
        deleteRows("SharedTicketDetails", selection, selectionArgs)
        deleteRows("SharedAccessDetails", selection, selectionArgs)
        deleteRows("FieldLookupProperties", selection, selectionArgs)
        deleteRows("FieldLookupDataMapping", selection, selectionArgs)
    }

    /**
     * Builds a literal `IN` list from `ids`, using each element's `toString` with no quoting and
     * no bound arguments. For example, [101, 102] gives "CASEID IN (101,102)". Only these five
     * child tables are cleared; the cases in SupportRecordData and their threads stay.
     */
    @JvmStatic
    fun deleteCasesByIds(ids : MutableList<*>){
        val where = " IN (${ids.joinToString(",")})"
        deleteRows("SupportRecordAttachments", "CASEID$where", null)
        deleteRows("SupportComments", "CASEID$where" , null)
        deleteRows("SupportTimeEntriesSummary", "ENTITY_ID$where" , null)
        deleteRows("SupportTimeEntry", "RECORDID$where" , null)
        deleteRows("SupportCustomFieldsData", "RECORDID$where" , null)
    }

    /**
     * Removes the three database files by name through `Context.deleteDatabase`, then clears the
     * chat and knowledge-base state held elsewhere, and then logs the action.
     */
    @JvmStatic
    fun deleteAllDatabases(context: Context){
        context.deleteDatabase("ZohoSupport.db")
        context.deleteDatabase("ZOHO_DESK")
        context.deleteDatabase("offlineDB")
        ImChatSupport.clearState()
        KnowledgeBaseProvider.clearLocalDatabase(context)
        AppUtils.writeLog("Deleting Databases ")
    }

    /**
     * A getter, so every read builds a new list. The statements are SQL strings, and the list
     * order is the order in which the tables would be created. Most tables declare a UNIQUE key
     * with `ON CONFLICT REPLACE`, so inserting a duplicate key replaces the old row.
     * SupportTicketFollowersList has no such key and keeps duplicates. The `ON DELETE CASCADE`
     * clauses take effect only on connections where SQLite foreign-key enforcement is turned on.
     */
    @JvmStatic
    val schemaStatements: List<String> get() {
        return listOf(
            "CREATE TABLE OrganizationDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT\tNOT NULL, PORTALNAME TEXT NOT NULL, ORGANIZATION_NAME TEXT , COMPANY_NAME TEXT , ALIAS TEXT , PRIMARY_CONTACT TEXT , STREET TEXT , CITY TEXT , STATE TEXT , ZIP TEXT , COUNTRY TEXT , FAX TEXT , PHONE_NUMBER TEXT , MOBILE TEXT , WEBSITE TEXT , DESCRIPTION TEXT , EDITION TEXT , EMPLOYEE_COUNT INTEGER DEFAULT 0 , LOGO_URL TEXT , IS_ADMIN_IN_ORG INTEGER DEFAULT 0 , IS_DEFAULT INTEGER DEFAULT 0 , PORTAL_URL TEXT , CURRENCY_LOCALE TEXT DEFAULT NULL , IS_CRM_INTEGRATED INTEGER DEFAULT 0 , IS_PE_ENABLED INTEGER DEFAULT 0 , IS_MARKETPLACE_ENABLED INTEGER DEFAULT -1 , UNIQUE (PORTALID) ON CONFLICT REPLACE )",
            " CREATE TABLE DepartmentDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEPARTMENTID TEXT NOT NULL, DEPARTMENT_NAME TEXT NOT NULL, DESCRIPTION TEXT , NAME_IN_CUSTOMER_PORTAL TEXT , CREATOR_ID TEXT , HAS_LOGO INTEGER DEFAULT 0, IS_VISIBLE_IN_CUSTOMER_PORTAL INTEGER DEFAULT 1, IS_DEFAULT INTEGER DEFAULT 0, IS_USER_ENABLED INTEGER DEFAULT 0, IS_ENABLED INTEGER DEFAULT 1, IS_ASSIGN_TO_TEAM_ENABLED INTEGER DEFAULT 1, IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1, UNIQUE (PORTALID, DEPARTMENTID) ON CONFLICT REPLACE )",
            "CREATE TABLE AgentDefaultSignature( _id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEFAULT_SIGNATURE TEXT, IS_ACTIVE INTEGER DEFAULT 1, UNIQUE (PORTALID) ON CONFLICT REPLACE )",
            "CREATE TABLE AgentCustomizedSignature( _id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEPARTMENTID TEXT NOT NULL, CUSTOMIZED_SIGNATURE TEXT, UNIQUE (PORTALID , DEPARTMENTID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportRecordData(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT , READSTATUS TEXT , DEPARTMENTID TEXT , DEPARTMENT TEXT , PORTALID TEXT , CONTACTID TEXT , CONTACT_NAME TEXT , CONTACT_TYPE TEXT , ACCOUNT_NAME TEXT , CLASSIFICATION TEXT , EMAIL TEXT , SUBJECT TEXT , DESCRIPTION TEXT , STATUS TEXT , PRODUCT_NAME TEXT , CASEOWNERID TEXT , CASE_OWNER TEXT , OWNER_PHOTO_URL TEXT , SMCREATORID TEXT , CREATEDBY TEXT , CREATEDTIME TEXT , MODIFIEDTIME TEXT , REQUESTID TEXT , RESOLUTION TEXT , THREADCOUNT TEXT , DUE_DATE TEXT , PRIORITY TEXT , MODE TEXT , CATEGORY TEXT , SUB_CATEGORY TEXT , DRAFTCOUNT TEXT , HASCOMMENTS TEXT , ISESCALATED TEXT , ISOVERDUE TEXT ,AGENTRESPONSETIME TEXT , CUSTOMERREPLYTIME TEXT , MODIFIEDTIMELONG TEXT , UPDATEDTIME TEXT , PHONE TEXT , RECORDSDOWNLOADINGVIEW TEXT , DESCRIPTION_ATTACHMENT_COUNT TEXT , RECORD_PROPERTIES TEXT , CLOSEDTIME TEXT , ISDOWNLOADREQUIRED INTEGER DEFAULT 1 , ACCOUNTID TEXT DEFAULT NULL ,ONHOLDTIME TEXT ,TEAM_ID TEXT ,TEAM_NAME TEXT ,TIME_TO_RESPOND TEXT ,STATUS_TYPE TEXT ,LAYOUT_ID TEXT ,WEB_URL TEXT ,PRODUCT_ID TEXT ,LAST_THREAD TEXT ,SENTIMENT TEXT ,ATTACHMENT_COUNT INTEGER DEFAULT 0,TIMEENTRY_COUNT INTEGER DEFAULT 0,TASK_COUNT INTEGER DEFAULT 0,IS_ARCHIVED TEXT DEFAULT 'false',language TEXT ,SOURCE_TYPE TEXT ,SOURCE_APP_PHOTO_URL TEXT ,SOURCE_SESSION_ID TEXT ,IS_TICKET_SHARED INTEGER DEFAULT 0,HAS_SCHEDULED_REPLY INTEGER DEFAULT 0,COMMENT_COUNT INTEGER DEFAULT 0,IS_FOLLOWING INTEGER DEFAULT 0 ,SUB_TAB_COUNTS TEXT ,LOCKED_TIME TEXT ,SOURCE_LOCKED_TICKET_ID TEXT ,RELATIONSHIP_TYPE TEXT ,PARENT_ID TEXT ,UNIQUE (CASEID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportCVRequestRelation(_id INTEGER PRIMARY KEY AUTOINCREMENT, CUSTOMVIEWID TEXT , CASEID TEXT , DEPARTMENTID TEXT , UNIQUE (CUSTOMVIEWID,  CASEID,  DEPARTMENTID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportTemplates( _id INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATEORDER TEXT , DEPARTMENTID TEXT , TEMPLATENAME TEXT , TEMPLATEFOLDERNAME TEXT , TEMPLATEID TEXT ,  TEMPLATESUBJECT TEXT , UNIQUE (TEMPLATEID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportThreadDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT , THREADORDER TEXT , THREADID TEXT , MESSAGEID TEXT , SUPPORTREPEMAIL TEXT , SENDTIME TEXT , SENTTIME TEXT , HASATTACHMENTS TEXT , ATTACHMENTCOUNT TEXT , RECIPIENTSTO TEXT , RECIPIENTSCC TEXT , RECIPIENTSBCC TEXT , THREADSTATUS TEXT , SUBJECT TEXT , RECORDID TEXT , SENDERNAME TEXT , AUTHOR_PHOTO_URL TEXT , THREADCONTENT TEXT , RECEIVEDTIME TEXT , REPLYTO TEXT , SENDER TEXT , SENDFROM TEXT , ATTACHMENTNAMES TEXT , CURRENTTHREADCONTENT TEXT , CURRENTTHREADRECIPIENTS TEXT , CURRENTTHREADSENDEREMAILADDRESS TEXT , DRAFTEDMESSAGE TEXT , EDITEDBCCRECIPIENTS TEXT , EDITEDCCRECIPIENTS TEXT , EDITEDDRAFTMESSAGE TEXT , EDITEDSUBJECTTEXT , EDITEDTORECIPIENTS TEXT , SENDEREMAILADDRESS TEXT , THREADTIMESTRING TEXT , THREADTIME TEXT , SUMMARY TEXT, ISCOMMENT TEXT DEFAULT 'false', ISPRIVATE TEXT DEFAULT 'false', SENTIMENT TEXT, KEYWORDS TEXT, ASPECTS TEXT, SENDER_ID TEXT, SCHEDULE_DATE_TIME_UTC TEXT, SCHEDULE_DATE_TIME TEXT, SCHEDULE_TIME_ZONE TEXT, IS_SCHEDULE_ACTIVE INTEGER DEFAULT 0, DIRECTION TEXT, UNIQUE (THREADID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportThreadAttachments ( _id INTEGER PRIMARY KEY AUTOINCREMENT, THREADID TEXT , MESSAGEID TEXT , FILENAME TEXT , FILEID TEXT , FILESIZE TEXT , FILETYPE TEXT , ISPUBLIC TEXT , UNIQUE (THREADID, FILEID) ON CONFLICT REPLACE)",
            "CREATE TABLE SupportRecordAttachments ( _id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT , FILENAME TEXT , FILEID TEXT , ISPUBLIC TEXT , IS_DESCRIPTION_ATTACHMENT TEXT default 'false' , FILESIZE INTEGER, FILETYPE TEXT , CREATOR_ID TEXT , CREATOR_NAME TEXT , CREATOR_PHOTO_URL TEXT , CREATED_TIME TEXT , STATUS TEXT ,UNIQUE (CASEID, FILEID, IS_DESCRIPTION_ATTACHMENT) ON CONFLICT REPLACE)",
            "CREATE TABLE  SupportComments (_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT , COMMENTORDER TEXT , COMMENTID TEXT , COMMENT TEXT , HTML_CONTENT TEXT , CANSHOWTOCUSTOMER TEXT , COMMENTEDBY TEXT , COMMENTEDTIME TEXT , COMMENTERID TEXT , COMMENTER_PHOTO_URL TEXT , MENTIONS TEXT , ISCOMMENT TEXT DEFAULT 'true', COMMENTSTATE TEXT DEFAULT from_server, EDITEDCOMMENT TEXT , EDITEDCOMMENTID TEXT , UNIQUE (CASEID, COMMENTID) ON CONFLICT REPLACE)",
            "CREATE TABLE  SupportProductNameLookup (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT , PRODUCT_ID TEXT , PRODUCT_OWNER TEXT , PRODUCTNAME TEXT , PRODUCTCODE TEXT , UNIQUE (PRODUCT_ID) ON CONFLICT REPLACE)",
            "CREATE TABLE SupportFeedComments(_id INTEGER PRIMARY KEY AUTOINCREMENT, CFDK TEXT , PORTALID TEXT , DEPARTMENTID TEXT , FDK TEXT , AP_ZGID TEXT , AP_MENTIONS TEXT , COMMENTTITLE TEXT , COMMENTCONTENT TEXT , COMMENTEDBYZUID TEXT , COMMENTTYPE TEXT , COMMENTSTIMELONG TEXT , UNUSED_VALUES TEXT , COMMENT_ACCFROM TEXT , UNIQUE (PORTALID, DEPARTMENTID , FDK , CFDK) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportFeedsViewKeyDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT , DEPARTMENTID TEXT , VIEWKEY TEXT , UNIQUE (PORTALID, DEPARTMENTID) ON CONFLICT REPLACE)",
            "CREATE TABLE SupportFeedDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, OPT TEXT , APTHREADCOUNT TEXT , FEEDMODIFIEDTIMEINLONG TEXT , FEED_ISCLOSED TEXT , FEED_THREAD_STATUS TEXT , NUMBEROFCOMMENTS TEXT , COMMENTS TEXT , TCCOUNT TEXT , FEEDTITLE TEXT , FEEDLATITLE TEXT , PARENTNOTIFICATION TEXT , RELATIVERECORD TEXT , AOWNER_ZUID TEXT , ACCOUNTID TEXT , ACCOUNTNAME TEXT , AP_ACS_ACTIONTYPE TEXT , AP_LASTACTIVITY TEXT , AP_SECASEID TEXT , AP_SECACCID TEXT , AP_SEC_CONID TEXT , AP_ACCFROM TEXT , AP_PRIVATE TEXT , AP_VAL TEXT , AP_ZGID TEXT , AP_MENTIONS TEXT , ASUSERS TEXT , CFUSERS TEXT , CMORE TEXT , DEPARTMENTID TEXT , FDK TEXT , FEEDRECORDID TEXT , FEEDTYPE TEXT , FEED_CASEID TEXT , FEED_CHANNEL TEXT , FEED_CONTACT_ID TEXT , FEED_CONTACT_NAME TEXT , FEED_CONTENTS TEXT , FEED_CREATED_BY_ID TEXT , FEED_CUSTOMERRESPONDEDTIME_LONG TEXT , FEED_DEPARTMENT_ID TEXT , FEED_DUE_DATE_LONG TEXT , FEED_MODIFIED_BY_ID TEXT , FEED_OWNER_ID TEXT , FEED_PRIORITY TEXT , FEED_REQUEST_ID TEXT , FEED_STATUS TEXT , FEED_SUBJECT TEXT , FEED_ACTIONLONGTIME TEXT , FEED_PERSONNAME TEXT , LAOWNER TEXT , LATYPE TEXT , LASTOWNER_ZUID TEXT , LATITLE TEXT , LRK TEXT , PORTALID TEXT , PRD TEXT , PRULE TEXT , SEQKEY TEXT , SKIPAOWNER TEXT , VIEWKEY TEXT , UNUSED_VALUES TEXT , ASC_DATETIME TEXT , TASK_ID TEXT, UNIQUE (PORTALID, DEPARTMENTID, FDK) ON CONFLICT REPLACE)",
            "CREATE TABLE SupportFeedNotificationDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, OPT TEXT , ZISNEW TEXT , NOTIFICATIONORDER TEXT , REPCOUNT TEXT , ASSOCIATEDFEED TEXT , INFO TEXT , PARENTPORTAL TEXT , AOWNER TEXT , AP_LASTACTIVITY TEXT , AP_CONTACT_PHOTO_ID TEXT , AP_ACCFROM TEXT , AP_INFO TEXT , AP_PRIVATE TEXT , AP_VAL TEXT , AP_ZGID TEXT , DEPARTMENTID TEXT , FDK TEXT , FEEDTYPE TEXT , PORTALID TEXT , VIEWKEY TEXT , SEQKEY TEXT , TIME TEXT , TYPE TEXT , REPUSERS TEXT , UNUSED_VALUES TEXT , ISSUBLIST TEXT , PARENT_SKEY TEXT , SUBJECT TEXT , TICKETID TEXT , ENTITY_ID TEXT , DEPARTMENT_ID TEXT , TASK_ID TEXT, UNIQUE (PORTALID,SEQKEY, FDK) ON CONFLICT REPLACE)",
            "CREATE TABLE SupportSingleThreadInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, RECORDID TEXT , THREADID TEXT , CONTENT TEXT , SENDER TEXT , SENDFROM TEXT , RECEPIENT_TO TEXT , RECEPIENT_CC TEXT , RECEPIENT_BCC TEXT , REPLYTO TEXT , ATTACHMENTCOUNT TEXT , CHANNEL TEXT , IS_CONTENT_TRUNCATED INTEGER DEFAULT 0, FULL_CONTENT_URL TEXT , IS_STORED_IN_FILE INTEGER DEFAULT 0, THREAD_FETCHED_DATE TEXT , UNIQUE (THREADID, RECORDID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportTicketSearchInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, SEARCHSTRING TEXT, CASEID TEXT, PORTALID TEXT, DEPARTMENTID TEXT, UNIQUE (CASEID, PORTALID, DEPARTMENTID) ON CONFLICT REPLACE )",
            SupportDatabaseContract.QueueSlotDetailsSchema.createTableSql,
            SupportDatabaseContract.SupportQueueListSchema.createTableSql,
            "CREATE TABLE SupportTicketFollowersList(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT, DEPARTMENTID TEXT, FOLLOWERSID TEXT, FULL_NAME TEXT, PHOTO_URL TEXT, EMAIL TEXT)",
            "CREATE TABLE SupportTimeEntry(_id INTEGER PRIMARY KEY, TIMEENTRY_ID VARCHAR NOT NULL UNIQUE ON CONFLICT REPLACE , RECORDID VARCHAR NOT NULL, OWNER_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, OWNER_PHOTO_URL VARCHAR, OWNER_NAME VARCHAR, REQUEST_CHARGE_TYPE VARCHAR, MODE VARCHAR, EXECUTED_TIME VARCHAR, HOURS_SPENT INTEGER DEFAULT 0, MINUTES_SPENT INTEGER DEFAULT 0, SECONDS_SPENT INTEGER DEFAULT 0, SUPPORT_REP_COST_PER_HOUR REAL DEFAULT 0, ADDITIONAL_COST REAL DEFAULT 0, TOTAL_COST REAL DEFAULT 0, DESCRIPTION TEXT, MODIFIED_BY VARCHAR , MODIFIED_TIME VARCHAR, CREATED_BY VARCHAR NOT NULL, CREATED_TIME VARCHAR, IS_BILLABLE INTEGER DEFAULT 0, CONTACT_ID VARCHAR, MODULE TEXT, ENTITY_ID VARCHAR NOT NULL ,IS_INVOICED INTEGER DEFAULT 0, ACCOUNT_ID VARCHAR )",
            "CREATE TABLE SupportTimeEntriesSummary(_id INTEGER PRIMARY KEY, ENTITY_ID VARCHAR NOT NULL UNIQUE ON CONFLICT REPLACE, TOTAL_HRS INTEGER NOT NULL, TOTAL_MINS INTEGER NOT NULL, TOTAL_SECS INTEGER NOT NULL, TOTAL_COST INTEGER NOT NULL, MODULE TEXT, DEPARTMENTID TEXT  ) ",
            "CREATE TABLE SupportLayouts(PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, LAYOUT_ID VARCHAR PRIMARY KEY, NAME VARCHAR, IS_DEFAULT INTEGER, MODULE VARCHAR ) ",
            "CREATE TABLE SupportLayoutSections( _id INTEGER PRIMARY KEY AUTOINCREMENT, SECTION_ID INTEGER NOT NULL, LAYOUT_ID VARCHAR NOT NULL, SECTION_NAME TEXT, DISPLAY_LABEL TEXT, IS_CUSTOM_SECTION INTEGER, DISPLAY_ORDER INTEGER, UNIQUE (LAYOUT_ID , SECTION_ID) ON CONFLICT REPLACE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts ( LAYOUT_ID ) ON DELETE CASCADE )",
            "CREATE TABLE SupportFields(_id INTEGER PRIMARY KEY AUTOINCREMENT , FIELD_ID VARCHAR NOT NULL, PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, DISPLAY_LABEL TEXT, NAME TEXT, MAX_LENGTH INTEGER DEFAULT 0, DISPLAY_ORDER INTEGER DEFAULT 0, TYPE VARCHAR, SECTION_ID INTEGER NOT NULL, IS_CUSTOM_FIELD INTEGER , IS_MANDATORY INTEGER , IS_SYSTEM_MANDATORY INTEGER , IS_READ_ONLY INTEGER , DEFAULT_VALUE TEXT , SORT_BY TEXT , DECIMAL_PLACES INTEGER , PRECISION INTEGER , ROUNDING_OPTION TEXT , IS_ENCRYPTED INTEGER DEFAULT 0, IS_PHI INTEGER DEFAULT 0, IS_NESTED INTEGER DEFAULT 0, RETURN_TYPE TEXT , TOOL_TIP_TYPE TEXT DEFAULT NULL, TOOL_TIP TEXT DEFAULT NULL, PICKLIST_TYPE TEXT DEFAULT NULL, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE (FIELD_ID,  LAYOUT_ID) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportCustomFieldsData(_id INTEGER PRIMARY KEY AUTOINCREMENT, RECORDID VARCHAR NOT NULL, FIELD_NAME TEXT NOT NULL, FIELD_VALUE TEXT DEFAULT NULL, IS_ENCRYPTED INTEGER DEFAULT 0, UNIQUE (RECORDID,  FIELD_NAME) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportPickListData(_id INTEGER PRIMARY KEY AUTOINCREMENT, LAYOUT_ID VARCHAR NOT NULL, FIELD_ID VARCHAR NOT NULL, VALUE TEXT, DISPLAY_ORDER INTEGER , STATUS_MAPPING TEXT , UNIQUE ( LAYOUT_ID , FIELD_ID , VALUE) ON CONFLICT REPLACE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts( LAYOUT_ID ) ON DELETE CASCADE ) ",
            "CREATE TABLE SupportFieldDependencies(_id INTEGER PRIMARY KEY AUTOINCREMENT, DEPENDENCY_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, PARENT_ID VARCHAR NOT NULL, CHILD_ID VARCHAR NOT NULL, UNIQUE ( DEPENDENCY_ID ) ON CONFLICT REPLACE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts( LAYOUT_ID ) ON DELETE CASCADE ) ",
            "CREATE TABLE SupportFieldDependencyMappings(_id INTEGER PRIMARY KEY AUTOINCREMENT, DEPENDENCY_ID VARCHAR NOT NULL, PARENT_VALUE TEXT, CHILD_VALUE TEXT, UNIQUE ( DEPENDENCY_ID , PARENT_VALUE , CHILD_VALUE) ON CONFLICT REPLACE, FOREIGN KEY ( DEPENDENCY_ID ) REFERENCES SupportFieldDependencies( DEPENDENCY_ID ) ON DELETE CASCADE ) ",
            "CREATE TABLE StatusMappingNew(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, MODULE VARCHAR NOT NULL, VALUE TEXT, MAPPING_VALUE TEXT , UNIQUE ( PORTALID , DEPARTMENTID , MODULE , VALUE) ON CONFLICT REPLACE)",
            "CREATE TABLE TicketBlueprintMappings(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID INTEGER NOT NULL, CASE_ID INTEGER NOT NULL, BLUEPRINT_ID INTEGER NOT NULL, BLUEPRINT_CURRENT_VALUE TEXT, BLUEPRINT_DUE_DATE TEXT, BLUEPRINT_STRICT_MODE TEXT, IS_ASSIGN_IN_STRICT_MODE INTEGER DEFAULT 0, BLUEPRINT_DETAILS TEXT, UNIQUE ( PORTALID , CASE_ID ) ON CONFLICT REPLACE ) ",
            "CREATE TABLE TimetrackingPreferences ( DEPARTMENTID VARCHAR PRIMARY KEY, BILLING_TYPE INTEGER , FIXED_COST REAL DEFAULT 0, IS_BILLABLE INTEGER , IS_TIME_TRACKING INTEGER NOT NULL, AUTOTRACK_ACTION INTEGER NOT NULL, TICKET_PREFERENCE_IS_REVIEW_TIME INTEGER , TICKET_PREFERENCE_IS_AUTOPAUSE INTEGER , TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING INTEGER , TICKET_PREFERENCE_IS_AUTOTIMER INTEGER , TASK_PREFERENCE_TRACKMODE INTEGER, IS_TASK_ENABLED INTEGER DEFAULT 0, IS_EVENT_ENABLED INTEGER DEFAULT 0 )",
            "CREATE TABLE TimetrackingCostMappings ( DEPARTMENTID VARCHAR NOT NULL, ITEM_ID VARCHAR NOT NULL, ITEM_TYPE INTEGER NOT NULL, COST REAL DEFAULT 0, UNIQUE ( DEPARTMENTID , ITEM_ID) ON CONFLICT REPLACE  ) ",
            "CREATE TABLE DeptLevelPreferences(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEPARTMENTID TEXT NOT NULL, MODULE TEXT NOT NULL, PREFERENCE_NAME TEXT NOT NULL, PREFERENCE_VALUE TEXT NOT NULL, UNIQUE ( PORTALID, DEPARTMENTID, PREFERENCE_NAME) ON CONFLICT REPLACE ) ",
            "CREATE TABLE  DeptProductDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTAL_ID TEXT , DEPARTMENTID TEXT , PRODUCTID TEXT , UNIQUE (PORTAL_ID, DEPARTMENTID , PRODUCTID) ON CONFLICT REPLACE)",
            "CREATE TABLE SupportFormRules ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, FIELD_NAME TEXT NOT NULL, NAME TEXT, RULE_TYPE INTEGER NOT NULL, STATUS VARCHAR NOT NULL, DESCRIPTION TEXT, CREATED_BY VARCHAR, MODIFIED_BY VARCHAR, CREATED_TIME VARCHAR, MODIFIED_TIME VARCHAR, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFields( LAYOUT_ID ) ON DELETE CASCADE , FOREIGN KEY ( FIELD_NAME ) REFERENCES SupportFields( FIELD_ID ) ON DELETE CASCADE , UNIQUE ( ID , FIELD_NAME ,  LAYOUT_ID ) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportFormRuleStatement ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID VARCHAR NOT NULL, RULE_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, PATTERN TEXT NOT NULL, NAME TEXT NOT NULL, PROCESS_ORDER INTEGER DEFAULT 0, FOREIGN KEY ( RULE_ID ) REFERENCES SupportFormRules( ID ) ON DELETE CASCADE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFormRules( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE ( ID , RULE_ID ,  LAYOUT_ID ) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportFormRuleCondition ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID VARCHAR NOT NULL, STATEMENT_ID VARCHAR NOT NULL, RULE_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, DISPLAY_VALUE TEXT, VALUE TEXT NOT NULL, OPERATOR TEXT NOT NULL, FIELD_NAME TEXT NOT NULL, FOREIGN KEY ( STATEMENT_ID ) REFERENCES SupportFormRuleStatement( ID ) ON DELETE CASCADE , FOREIGN KEY ( RULE_ID ) REFERENCES SupportFormRuleStatement( RULE_ID ) ON DELETE CASCADE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFormRuleStatement( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE ( ID , STATEMENT_ID , RULE_ID ,  LAYOUT_ID ) ON CONFLICT REPLACE )",
            "CREATE TABLE SupportFormRuleAction ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER NOT NULL, STATEMENT_ID VARCHAR NOT NULL, RULE_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, FORM_ENTITY_IDS TEXT, ALERT TEXT, FOREIGN KEY ( STATEMENT_ID ) REFERENCES SupportFormRuleCondition( ID ) ON DELETE CASCADE , FOREIGN KEY ( RULE_ID ) REFERENCES SupportFormRuleCondition( RULE_ID ) ON DELETE CASCADE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFormRuleCondition( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE ( ID , STATEMENT_ID ,  RULE_ID , LAYOUT_ID ) ON CONFLICT REPLACE )",
            "CREATE TABLE CustomerTicketFilterRelation ( _id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR, DEPARTMENTID VARCHAR, CONTACT_ID VARCHAR , ACCOUNT_ID VARCHAR , FILTER_TYPE VARCHAR , CASEID VARCHAR , UNIQUE ( PORTALID , CASEID  ) ON CONFLICT REPLACE )",
            "CREATE TABLE MyPermission(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, PERMISSION_NAME TEXT NOT NULL, PERMISSION_VALUE TEXT NOT NULL, UNIQUE ( PORTALID, PERMISSION_NAME) ON CONFLICT REPLACE ) ",
            "CREATE TABLE SharedTicketDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT, DEPARTMENTID TEXT, SHARED_DEPARTMENT_ID TEXT, SHARED_ACCESS_TYPE TEXT ,UNIQUE ( CASEID , DEPARTMENTID , PORTALID , SHARED_DEPARTMENT_ID) ON CONFLICT REPLACE ) ",
            "CREATE TABLE SharedAccessDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT, ACCESSTYPE TEXT, OPTION TEXT, ACCESS TEXT ,UNIQUE ( ACCESSTYPE , OPTION , PORTALID) ON CONFLICT REPLACE ) ",
            "CREATE TABLE FieldLookupProperties(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, FIELD_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, LOOKUP_FILTER_NAME VARCHAR NOT NULL, RELATED_MODULE VARCHAR NOT NULL, RELATED_MODULE_NAME VARCHAR NOT NULL, SELECT_FIELDS VARCHAR NOT NULL, IS_FILTER_MANDATORY INTEGER, ALLOW_ADD_NEW_RECORD INTEGER, PRE_FILL_FIELDS VARCHAR, SORT_FIELD VARCHAR, SEARCH_FIELDS VARCHAR NOT NULL,LOOKUP_FILTER VARCHAR, EMPTY_MESSAGE VARCHAR, NAME_FIELD_IN_RELATED_MODULE VARCHAR NOT NULL,LABEL_IN_RELATED_MODULE VARCHAR, UNIQUE ( FIELD_ID,LAYOUT_ID,PORTALID ) ON CONFLICT REPLACE, FOREIGN KEY ( FIELD_ID ) REFERENCES SupportFields( FIELD_ID ) ON DELETE CASCADE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFields( LAYOUT_ID ) ON DELETE CASCADE ) ",
            "CREATE TABLE FieldLookupDataMapping(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, FIELD_ID VARCHAR NOT NULL, FILTER_TYPE INTEGER DEFAULT 0, ENTITY_ID VARCHAR NOT NULL, UNIQUE ( FIELD_ID,LAYOUT_ID,ENTITY_ID ) ON CONFLICT REPLACE, FOREIGN KEY ( FIELD_ID ) REFERENCES SupportFields( FIELD_ID ) ON DELETE CASCADE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFields( LAYOUT_ID ) ON DELETE CASCADE ) ",
            "CREATE TABLE IF NOT EXISTS AgentTicketRelation(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID INTEGER NOT NULL, DEPARTMENTID INTEGER, CASEID INTEGER, AGENT_ID INTEGER, FILTER_TYPE TEXT, UNIQUE(PORTALID, CASEID) ON CONFLICT REPLACE )",
            "CREATE TABLE  ProductDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTAL_ID TEXT , ENTITY_ID TEXT , MODULE TEXT , PRODUCTID TEXT , UNIQUE (PORTAL_ID, ENTITY_ID , PRODUCTID , MODULE) ON CONFLICT REPLACE)",
            ZohoSupportContract.AgentsList.CREATE_TABLE,
            ZohoSupportContract.AgentDepartmentMapping.CREATE_TABLE
        )
    }
    /**
     * Checks only whether the file exists at the database path; it never opens the file.
     */
    private fun databaseExists(context: Context, name: String?): Boolean = context.getDatabasePath(name).exists()

    // Copies the database into a temp file keyed with newPassPhrase, then swaps it in place of the original
    private fun encryptDatabaseFile(dbName: String, version: Int, oldPassPhrase: String, newPassPhrase: String): Boolean {
        // These are nullable and declared outside `try` so that the catch block can close the
        // handle and delete the temporary file, and so the swap after the `try` can use both
        // files.
        var tempDb : File? = null
        var dbCurrent : File? = null
        var db : SQLiteDatabase? = null
        try {
            // The original file is opened with `OPEN_READWRITE` and no create flag, so a missing
            // database throws here and the method returns false.
            dbCurrent = AppConstants.appContext.getDatabasePath(dbName)
            // Create temporary database file
            tempDb = File.createTempFile("temp", ".db", AppConstants.appContext.cacheDir)

            // Open current database with the old passphrase
            db = SQLiteDatabase.openDatabase(AppConstants.appContext.getDatabasePath(dbName).path, oldPassPhrase, null,
                SQLiteDatabase.OPEN_READWRITE, null)

            // Attach the temporary database with the new key and export into it
            db.rawExecSQL("ATTACH DATABASE '" + tempDb!!.getPath() + "' AS encrypted KEY '"+ newPassPhrase.replace("'", "''") + "';")
            // The ATTACH line doubles any single quote in the new passphrase so the SQL literal
            // stays closed; for example a'b becomes 'a''b'. `sqlcipher_export` then copies the
            // main database's schema and data into the attached file under that key.
            db.rawExecSQL("SELECT sqlcipher_export('encrypted');")
            // The detach and close must happen before the temporary file is reopened on its own,
            // so that this connection no longer holds the file.
            db.rawExecSQL("DETACH DATABASE encrypted;")
            // The export does not carry `user_version` over. The database is reopened with the new
            // key only to write the version passed in.
            db.close()

            // Set version of the re-keyed database
            db = SQLiteDatabase.openDatabase(tempDb!!.path, newPassPhrase, null,
                SQLiteDatabase.OPEN_READWRITE, null)
            // Writing `version` here lets an open helper that compares this number see the
            // expected schema version rather than 0.
            db.version = version
            db.close()
        } catch (e: Exception) {
            // On any failure the original file is left untouched. The temporary copy is deleted
            // and false tells the caller that this mask bit did not complete.
            AppUtils.logException(e)
            if (db != null && db.isOpen) db.close()
            tempDb?.delete()
            return false
        }
        // Replace current database with the re-keyed one
        if (tempDb!!.exists() && dbCurrent != null) {
            // The original is deleted before the rename because `renameTo` onto an existing file
            // is not guaranteed to succeed.
            dbCurrent.delete()
            // Leftover journal or WAL sidecar files belong to the old file. If they stayed next to
            // the new file under the same name, SQLite could try to apply them to it.
            for (suffix in arrayOf("-journal", "-wal", "-shm")) File(dbCurrent.path + suffix).delete()
            // The result depends on the rename alone. If the rename fails after the delete, the
            // original is already gone and false is returned.
            return tempDb!!.renameTo(dbCurrent)
        }
        return false
    }
    /**
     * Re-keys the Room-managed file and stamps it with the version declared by ZohoSupportRoomDB,
     * so Room does not see a version mismatch when it opens the file.
     */
    private fun encryptMainDatabase(oldPassPhrase:String,newPassPhrase:String):Boolean{
        return encryptDatabaseFile("ZOHO_DESK",ZohoSupportRoomDB.version,oldPassPhrase,newPassPhrase)
    }

    /**
     * Ignores bits above the low three. For example, 7 and 15 give true, while 6 gives false
     * because bit 1 is missing.
     */
    fun isFullMask(mask: Int): Boolean = (mask and 7) == 7

    // ── Decryption by mask ─────────────────────────────────────────────────────

    fun decryptDatabases(
        context: Context,
        mask: Int,
        existingPassphrase: String
    ): Int {
        // Only the bits whose step reports success are recorded in the result. A caller can
        // compare the result with `mask` to see which files were not converted, and those files
        // are left as they were.
        var didEncryptMask = 0
        // The files for bits 2 and 1 are not checked for existence first, so a missing file makes
        // `encryptDatabaseFile` return false and that bit stays unset. The version arguments are
        // stamped onto the exported files.
        if (mask hasFlag 2) {
            if (encryptDatabaseFile("offlineDB",1, existingPassphrase, "")) {
                didEncryptMask = didEncryptMask bitOr 2
            }
        }
        if (mask hasFlag 1) {
            if (encryptDatabaseFile("ZohoSupport.db",83,existingPassphrase,"")) {
                didEncryptMask = didEncryptMask bitOr 1
            }
        }
        // Bit 4 goes through `migrateLegacyDatabase`, which also reports success when the database
        // file does not exist.
        if (mask hasFlag 4) {
            if (migrateLegacyDatabase(context, existingPassphrase)) {
                didEncryptMask = didEncryptMask bitOr 4
            }
        }
        // The steps run in the order 2, 1, 4, and a failed step does not stop the ones after it.
        return didEncryptMask
    }

    /**
     * Passes all three bits at once, so the result shows which of the three files were converted.
     */
    fun decryptAllDatabases(context: Context,existingPassphrase:String): Int = decryptDatabases(context, 7,existingPassphrase)

    // ── Encryption by mask ─────────────────────────────────────────────────────
    fun encryptDatabases(
        context: Context,
        mask: Int,
        newPassPhrase : String
    ): Int {
        // Loads the native SQLCipher library before any step opens a database through it.
        System.loadLibrary("sqlcipher")
        var encryptionMask = 0
        // Bit 4 is handled first here, the reverse of the order in `decryptDatabases`.
        // `rekeyIfExists` counts a missing file as success.
        if (mask hasFlag 4) {
            if (rekeyIfExists(context,newPassPhrase)) {
                encryptionMask = encryptionMask bitOr 4
            }
        }
        if (mask hasFlag 2) {
            // Each step uses an empty string as the source key and `newPassPhrase` as the target
            // key, and stamps the same version numbers as the decrypt path.
            if (encryptDatabaseFile("offlineDB",1, "", newPassPhrase)) {
                encryptionMask = encryptionMask bitOr 2
            }
        }
        if (mask hasFlag 1) {
            if (encryptDatabaseFile("ZohoSupport.db",83,"",newPassPhrase)) {
                encryptionMask = encryptionMask bitOr 1
            }
        }
        // As in `decryptDatabases`, a bit is set only for steps that returned true, so anything
        // less than the requested mask means a partial conversion.
        return encryptionMask
    }

    /**
     * Requests all three bits.
     */
    fun encryptAllDatabases(context: Context,newPassPhrase:String): Int = encryptDatabases(context, 7,newPassPhrase)

    /**
     * Uses the database file name that `deleteAllDatabases` also removes.
     */
    private fun hasDeskDatabase(context: Context): Boolean = databaseExists(context, "ZOHO_DESK")
    // ── Internal helpers ───────────────────────────────────────────────────────

    private fun migrateLegacyDatabase(context: Context, oldPassPhrase: String): Boolean {
        // The Room file is re-keyed with `oldPassPhrase` as the source key and an empty string as
        // the target key.
        return if (hasDeskDatabase(context)) {
            encryptMainDatabase(oldPassPhrase, "")
        } else {
            // Reports true when there is no file to convert, so the caller still sets bit 4.
            true
        }
    }

    private fun rekeyIfExists(context: Context, newPassPhrase: String): Boolean {
        // Mirrors `migrateLegacyDatabase` with the keys swapped, and likewise returns true when
        // the file does not exist.
        return if (!hasDeskDatabase(context)) {
            true
        } else {
            encryptMainDatabase("", newPassPhrase)
        }
    }
}
