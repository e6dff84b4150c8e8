/*
 * Upgrades the app's local SQLite schema, and some related preference flags, from a stored version
 * to a newer one, one version step at a time. migrate walks a counter from oldVersion up to
 * newVersion minus one and runs the branch labelled with each value. Branches issue SQL through
 * SupportDatabaseHelper and sometimes set preferences or clear caches. Branches must run in
 * ascending order, because later steps alter, copy from or drop tables that earlier steps create.
 * clearTables is a shared helper that empties a list of tables, and several steps use it to reset
 * cached metadata.
 */
package com.zoho.support.provider

import media.AgentCache
import android.content.ContentValues
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DepartmentCache
import app.list.MarketplaceNavigator
import app.prefs.SessionPrefs
import app.database.EncryptedPreferencesManager

/**
 * Holds no state of its own. Everything migrate works on arrives as an argument or comes from
 * app-wide singletons such as AppConstants.appContext, so separate calls share only the database
 * and preferences they change.
 */
object DatabaseMigrations {

    /**
     * Empties each named table in array order, with one DELETE per table, and leaves the table
     * definitions in place. An empty array runs nothing. Names are spliced straight into the SQL
     * text, so only table identifiers written in code belong in the array. Steps 67 and 79 use it
     * to wipe layout and form-rule tables.
     */
    @JvmStatic
    fun clearTables(db: Any, tablesToBeEmptied: Array<String>) {
        for (table in tablesToBeEmptied) {
            // The DELETE has no WHERE clause, so every row of the table is removed.
            SupportDatabaseHelper.executeSql(db, "DELETE FROM $table")
        }
    }

    /**
     * Applies each upgrade step from oldVersion up to, but not including, newVersion. The branch
     * labelled N turns a version-N schema into version N+1. For example, oldVersion 79 and
     * newVersion 82 runs branches 79, 80 and 81 in that order. If oldVersion is already at or
     * above newVersion, the loop body never runs and nothing changes. Versions with no branch,
     * such as 9, 23 or 36, only advance the counter.
     */
    @JvmStatic
    fun migrate(db: Any, oldVersion: Int, newVersion: Int) {
        // One reusable SQL buffer for the branches that build a statement before running it.
        // Reading a lateinit var before it is assigned throws, so each branch that reads it
        // assigns it first.
        lateinit var query: String
        // A separate mutable counter is used because the parameter is read-only. oldVersion itself
        // stays unchanged, so the guards below can still test where this upgrade started.
        var version = oldVersion
        // The strict less-than means the step labelled newVersion never runs, because reaching
        // that number means the schema already matches it.
        while (version < newVersion) {
            // There is no else branch, so an unmatched version falls through with no work. A new
            // step needs a label equal to the version it upgrades from.
            when (version) {
                2 -> {
                    // ALTER TABLE leaves existing rows with NULL in an added column unless a
                    // default is given. ACCOUNTID states NULL explicitly, while DEPARTMENTID on
                    // the next line gets NULL implicitly.
                    query = "ALTER TABLE SupportRecordData ADD COLUMN ACCOUNTID TEXT DEFAULT NULL"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportProductNameLookup ADD COLUMN DEPARTMENTID TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                3 -> {
                    // Adds two columns to comments. Existing comments hold NULL in both until they
                    // are rewritten.
                    query = "ALTER TABLE SupportComments ADD COLUMN EDITEDCOMMENT TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportComments ADD COLUMN EDITEDCOMMENTID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                }
                4 -> {
                    query = "ALTER TABLE SupportRecordData ADD COLUMN ONHOLDTIME TEXT DEFAULT NULL"
                    SupportDatabaseHelper.executeSql(db, query)
                    // ISPRIVATE holds the text 'false' rather than an integer, so every existing
                    // thread reads back the string false, and code that reads the column compares
                    // strings.
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN ISPRIVATE TEXT DEFAULT 'false'"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                5 -> {
                    // Creates the followers table with an autoincrement key and no uniqueness
                    // rule. Branch 8 rebuilds it to add one.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SupportTicketFollowersList(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT, DEPARTMENTID TEXT, FOLLOWERSID TEXT, FULL_NAME TEXT, PHOTO_URL TEXT, EMAIL TEXT)")
                }
                6 -> {
                    // The three tables are emptied before their new columns are added. As a
                    // result, every row that carries FILESIZE, FILETYPE, CREATOR_ID and
                    // CREATED_TIME was written after those columns existed.
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM SupportRecordAttachments")
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM SupportSingleThreadInfo")
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM SupportComments")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordAttachments ADD COLUMN FILESIZE INTEGER ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordAttachments ADD COLUMN FILETYPE TEXT ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordAttachments ADD COLUMN CREATOR_ID TEXT ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordAttachments ADD COLUMN CREATED_TIME TEXT ")
                }
                7 -> {
                    // Existing departments get ISTEAMSENABLED 1 from the default. The two team
                    // columns on tickets start as NULL.
                    query = "ALTER TABLE SupportDepartmentDetails ADD COLUMN ISTEAMSENABLED INTEGER DEFAULT 1"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN TEAM_ID TEXT DEFAULT NULL"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN TEAM_NAME TEXT DEFAULT NULL"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                8 -> {
                    // Version 8 introduces time entries, layouts and custom-field metadata.
                    // TIMEENTRY_ID is UNIQUE ON CONFLICT REPLACE, so inserting an entry whose id
                    // already exists replaces the old row instead of failing. The NOT NULL columns
                    // without defaults, such as RECORDID and OWNER_ID, must be supplied on every
                    // insert.
                    query = "CREATE TABLE SupportTimeEntry(_id INTEGER PRIMARY KEY, TIMEENTRY_ID VARCHAR NOT NULL UNIQUE ON CONFLICT REPLACE , RECORDID VARCHAR NOT NULL, OWNER_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, OWNER_PHOTO_URL VARCHAR, OWNER_NAME VARCHAR, REQUEST_CHARGE_TYPE VARCHAR, MODE VARCHAR, EXECUTED_TIME VARCHAR, HOURS_SPENT INTEGER DEFAULT 0, MINUTES_SPENT INTEGER DEFAULT 0, SECONDS_SPENT INTEGER DEFAULT 0, SUPPORT_REP_COST_PER_HOUR REAL DEFAULT 0, ADDITIONAL_COST REAL DEFAULT 0, TOTAL_COST REAL DEFAULT 0, DESCRIPTION TEXT, MODIFIED_BY VARCHAR , MODIFIED_TIME VARCHAR, CREATED_BY VARCHAR NOT NULL, CREATED_TIME VARCHAR, IS_BILLABLE INTEGER DEFAULT 0, CONTACT_ID VARCHAR, MODULE TEXT, ENTITY_ID VARCHAR NOT NULL ,IS_INVOICED INTEGER DEFAULT 0, ACCOUNT_ID VARCHAR )"
                    SupportDatabaseHelper.executeSql(db, query)
                    // The summary is keyed by ENTITY_ID with replace-on-conflict. That keeps one
                    // totals row per entity, and writing it again overwrites the earlier totals.
                    query = "CREATE TABLE SupportTimeEntriesSummary(_id INTEGER PRIMARY KEY, ENTITY_ID VARCHAR NOT NULL UNIQUE ON CONFLICT REPLACE, TOTAL_HRS INTEGER NOT NULL, TOTAL_MINS INTEGER NOT NULL, TOTAL_SECS INTEGER NOT NULL, TOTAL_COST INTEGER NOT NULL, MODULE TEXT, DEPARTMENTID TEXT  ) "
                    SupportDatabaseHelper.executeSql(db, query)
                    // SupportLayouts is the parent table. Sections, fields, picklist values and
                    // dependencies created next all declare foreign keys to its LAYOUT_ID, so it
                    // is created first.
                    query = "CREATE TABLE SupportLayouts(PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, LAYOUT_ID VARCHAR PRIMARY KEY, NAME VARCHAR, IS_DEFAULT INTEGER, MODULE VARCHAR ) "
                    SupportDatabaseHelper.executeSql(db, query)
                    // UNIQUE (LAYOUT_ID, SECTION_ID) with REPLACE means a section stored again for
                    // the same layout overwrites its earlier row. ON DELETE CASCADE only acts when
                    // SQLite foreign key enforcement is switched on for the connection.
                    query = "CREATE TABLE SupportLayoutSections( _id INTEGER PRIMARY KEY AUTOINCREMENT, SECTION_ID INTEGER NOT NULL, LAYOUT_ID VARCHAR NOT NULL, SECTION_NAME TEXT, DISPLAY_LABEL TEXT, IS_CUSTOM_SECTION INTEGER, DISPLAY_ORDER INTEGER, UNIQUE (LAYOUT_ID , SECTION_ID) ON CONFLICT REPLACE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts ( LAYOUT_ID ) ON DELETE CASCADE )"
                    SupportDatabaseHelper.executeSql(db, query)
                    // Fields are unique per (FIELD_ID, LAYOUT_ID), so the same field id can have
                    // one row in each layout. Storing it again for the same layout replaces the
                    // row.
                    query = "CREATE TABLE SupportFields(_id INTEGER PRIMARY KEY AUTOINCREMENT , FIELD_ID VARCHAR NOT NULL, PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, DISPLAY_LABEL TEXT, NAME TEXT, MAX_LENGTH INTEGER DEFAULT 0, DISPLAY_ORDER INTEGER DEFAULT 0, TYPE VARCHAR, SECTION_ID INTEGER NOT NULL, IS_CUSTOM_FIELD INTEGER , IS_MANDATORY INTEGER , IS_SYSTEM_MANDATORY INTEGER , IS_READ_ONLY INTEGER , DEFAULT_VALUE TEXT , SORT_BY TEXT , DECIMAL_PLACES INTEGER , PRECISION INTEGER , ROUNDING_OPTION TEXT , IS_ENCRYPTED INTEGER DEFAULT 0, IS_PHI INTEGER DEFAULT 0, IS_NESTED INTEGER DEFAULT 0, RETURN_TYPE TEXT , TOOL_TIP_TYPE TEXT DEFAULT NULL, TOOL_TIP TEXT DEFAULT NULL, PICKLIST_TYPE TEXT DEFAULT NULL, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE (FIELD_ID,  LAYOUT_ID) ON CONFLICT REPLACE )"
                    SupportDatabaseHelper.executeSql(db, query)
                    // Custom values are unique per record and field name, so each record holds at
                    // most one value per field, and the latest write wins.
                    query = "CREATE TABLE SupportCustomFieldsData(_id INTEGER PRIMARY KEY AUTOINCREMENT, RECORDID VARCHAR NOT NULL, FIELD_NAME TEXT NOT NULL, FIELD_VALUE TEXT DEFAULT NULL, IS_ENCRYPTED INTEGER DEFAULT 0, UNIQUE (RECORDID,  FIELD_NAME) ON CONFLICT REPLACE )"
                    SupportDatabaseHelper.executeSql(db, query)
                    // A picklist value is unique within its layout and field. Repeating the same
                    // VALUE replaces its DISPLAY_ORDER and STATUS_MAPPING.
                    query = "CREATE TABLE SupportPickListData(_id INTEGER PRIMARY KEY AUTOINCREMENT, LAYOUT_ID VARCHAR NOT NULL, FIELD_ID VARCHAR NOT NULL, VALUE TEXT, DISPLAY_ORDER INTEGER , STATUS_MAPPING TEXT , UNIQUE ( LAYOUT_ID , FIELD_ID , VALUE) ON CONFLICT REPLACE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts( LAYOUT_ID ) ON DELETE CASCADE ) "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "CREATE TABLE SupportFieldDependencies(_id INTEGER PRIMARY KEY AUTOINCREMENT, DEPENDENCY_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, PARENT_ID VARCHAR NOT NULL, CHILD_ID VARCHAR NOT NULL, UNIQUE ( DEPENDENCY_ID ) ON CONFLICT REPLACE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportLayouts( LAYOUT_ID ) ON DELETE CASCADE ) "
                    SupportDatabaseHelper.executeSql(db, query)
                    // Mappings reference dependencies by DEPENDENCY_ID, which is why the
                    // dependency table is created just before this one.
                    query = "CREATE TABLE SupportFieldDependencyMappings(_id INTEGER PRIMARY KEY AUTOINCREMENT, DEPENDENCY_ID VARCHAR NOT NULL, PARENT_VALUE TEXT, CHILD_VALUE TEXT, UNIQUE ( DEPENDENCY_ID , PARENT_VALUE , CHILD_VALUE) ON CONFLICT REPLACE, FOREIGN KEY ( DEPENDENCY_ID ) REFERENCES SupportFieldDependencies( DEPENDENCY_ID ) ON DELETE CASCADE ) "
                    SupportDatabaseHelper.executeSql(db, query)
                    // The default of -1 is distinct from both 0 and 1. IS_MARKETPLACE_ENABLED in
                    // OrganizationDetails uses the same default.
                    query = "ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN TIME_TO_RESPOND TEXT DEFAULT NULL"
                    SupportDatabaseHelper.executeSql(db, query)
                    // SQLite's ALTER TABLE cannot add a UNIQUE constraint, so the followers table
                    // is rebuilt in four steps: create a constrained copy, copy the rows, drop the
                    // original, and rename the copy. The order matters. Dropping first would lose
                    // the rows, and renaming first would clash with the existing name. From then
                    // on, a second row for the same case and follower replaces the first.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SupportTicketFollowersListCopy(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT, DEPARTMENTID TEXT, FOLLOWERSID TEXT, UNIQUE (CASEID, FOLLOWERSID) ON CONFLICT REPLACE )")
                    SupportDatabaseHelper.executeSql(db, "INSERT INTO SupportTicketFollowersListCopy SELECT * FROM SupportTicketFollowersList")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE SupportTicketFollowersList")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTicketFollowersListCopy RENAME TO SupportTicketFollowersList")
                    // Adds CURRENCY_LOCALE to SupportPortalDetails. Step 13 later copies only the
                    // portal id and name out of this table before dropping it.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportPortalDetails ADD COLUMN CURRENCY_LOCALE TEXT DEFAULT NULL ")
                }
                10 -> {
                    // The test uses oldVersion, not the loop counter. If the upgrade began at 8 or
                    // below, branch 8 ran earlier in this same pass and created SupportTimeEntry
                    // with OWNER_NAME already, so adding it again would fail as a duplicate
                    // column. For example, an upgrade from 5 to 12 skips this ALTER, and one from
                    // 9 to 12 runs it.
                    if (oldVersion > 8) {
                        SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTimeEntry ADD COLUMN OWNER_NAME VARCHAR")
                    }
                }
                11 -> {
                    // Each drop uses IF EXISTS, so a database that never had one of these tables
                    // still upgrades.
                    query = " DROP TABLE IF EXISTS SupportMetaDataFields"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = " DROP TABLE IF EXISTS SupportMetaDataFieldsDefaultValues"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = " DROP TABLE IF EXISTS SupportMetaDataDependencyValues"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = " DROP TABLE IF EXISTS SupportFeedIProps"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = " DROP TABLE IF EXISTS SupportFeedsTitle"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = " DROP TABLE IF EXISTS SupportRefreshStatus"
                    SupportDatabaseHelper.executeSql(db, query)
                    // Four ticket columns are added with no default, so existing tickets hold NULL
                    // in STATUS_TYPE, LAYOUT_ID, PRODUCT_ID and WEB_URL.
                    query = "ALTER TABLE SupportRecordData ADD COLUMN STATUS_TYPE TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN LAYOUT_ID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN PRODUCT_ID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN WEB_URL TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    // Status mappings are unique across portal, department, module and value, and
                    // a repeated combination replaces its MAPPING_VALUE.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE StatusMappingNew(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, MODULE VARCHAR NOT NULL, VALUE TEXT, MAPPING_VALUE TEXT , UNIQUE ( PORTALID , DEPARTMENTID , MODULE , VALUE) ON CONFLICT REPLACE)")
                    // There is one blueprint row per (PORTALID, CASE_ID). Storing a ticket's
                    // blueprint again replaces the previous row.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE TicketBlueprintMappings(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID INTEGER NOT NULL, CASE_ID INTEGER NOT NULL, BLUEPRINT_ID INTEGER NOT NULL, BLUEPRINT_CURRENT_VALUE TEXT, BLUEPRINT_DUE_DATE TEXT, BLUEPRINT_STRICT_MODE TEXT, IS_ASSIGN_IN_STRICT_MODE INTEGER DEFAULT 0, BLUEPRINT_DETAILS TEXT, UNIQUE ( PORTALID , CASE_ID ) ON CONFLICT REPLACE ) ")
                }
                12 -> {
                    // Same guard as the OWNER_NAME step. Branch 8 already creates SupportTimeEntry
                    // with IS_BILLABLE, so the column is added only when that table existed before
                    // this upgrade began.
                    if (oldVersion > 8) {
                        SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTimeEntry ADD COLUMN IS_BILLABLE INTEGER DEFAULT 0")
                    }
                }
                13 -> {
                    // Notification rows gain department and entity ids. Rows that already exist
                    // keep NULL in both.
                    query = "ALTER TABLE SupportFeedNotificationDetails ADD COLUMN DEPARTMENT_ID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportFeedNotificationDetails ADD COLUMN ENTITY_ID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    // Step 13 replaces three older tables using the same pattern each time: create
                    // the new table, copy rows across with INSERT ... SELECT, then drop the old
                    // table. Each drop follows its copy, or the rows would be gone.
                    // OrganizationDetails keeps one row per PORTALID, and the \t inside the SQL is
                    // ordinary whitespace to the parser.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE OrganizationDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT\tNOT NULL, PORTALNAME TEXT NOT NULL, ORGANIZATION_NAME TEXT , COMPANY_NAME TEXT , ALIAS TEXT , PRIMARY_CONTACT TEXT , STREET TEXT , CITY TEXT , STATE TEXT , ZIP TEXT , COUNTRY TEXT , FAX TEXT , PHONE_NUMBER TEXT , MOBILE TEXT , WEBSITE TEXT , DESCRIPTION TEXT , EDITION TEXT , EMPLOYEE_COUNT INTEGER DEFAULT 0 , LOGO_URL TEXT , IS_ADMIN_IN_ORG INTEGER DEFAULT 0 , IS_DEFAULT INTEGER DEFAULT 0 , PORTAL_URL TEXT , CURRENCY_LOCALE TEXT DEFAULT NULL , IS_CRM_INTEGRATED INTEGER DEFAULT 0 , IS_PE_ENABLED INTEGER DEFAULT 0 , IS_MARKETPLACE_ENABLED INTEGER DEFAULT -1 , UNIQUE (PORTALID) ON CONFLICT REPLACE )")
                    // Only the portal id and name carry over. Every other column takes its
                    // declared default, such as 0 for IS_DEFAULT and -1 for
                    // IS_MARKETPLACE_ENABLED.
                    SupportDatabaseHelper.executeSql(db, "INSERT INTO OrganizationDetails (PORTALID, PORTALNAME) SELECT PORTALID, PORTALNAME FROM SupportPortalDetails")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportPortalDetails")
                    // There is one default signature per portal and one customized signature per
                    // portal and department. The customized table starts empty here.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE AgentDefaultSignature( _id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEFAULT_SIGNATURE TEXT, IS_ACTIVE INTEGER DEFAULT 1, UNIQUE (PORTALID) ON CONFLICT REPLACE )")
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE AgentCustomizedSignature( _id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEPARTMENTID TEXT NOT NULL, CUSTOMIZED_SIGNATURE TEXT, UNIQUE (PORTALID , DEPARTMENTID) ON CONFLICT REPLACE )")
                    // SIGNATURECONTENT moves into DEFAULT_SIGNATURE, and IS_ACTIVE takes its
                    // default of 1 for every migrated signature.
                    SupportDatabaseHelper.executeSql(db, "INSERT INTO AgentDefaultSignature (PORTALID, DEFAULT_SIGNATURE) SELECT PORTALID, SIGNATURECONTENT  FROM SupportSignature")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportSignature")
                    SupportDatabaseHelper.executeSql(db, " CREATE TABLE DepartmentDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEPARTMENTID TEXT NOT NULL, DEPARTMENT_NAME TEXT NOT NULL, DESCRIPTION TEXT , NAME_IN_CUSTOMER_PORTAL TEXT , CREATOR_ID TEXT , HAS_LOGO INTEGER DEFAULT 0, IS_VISIBLE_IN_CUSTOMER_PORTAL INTEGER DEFAULT 1, IS_DEFAULT INTEGER DEFAULT 0, IS_USER_ENABLED INTEGER DEFAULT 0, IS_ENABLED INTEGER DEFAULT 1, IS_ASSIGN_TO_TEAM_ENABLED INTEGER DEFAULT 1, IS_CUSTOMER_HAPPINESS_ENABLED INTEGER DEFAULT -1, UNIQUE (PORTALID, DEPARTMENTID) ON CONFLICT REPLACE )")
                    // The column is added to the old table just before that table is read, so the
                    // second INSERT below can select IS_USER_ENABLED. Existing rows get 1 from the
                    // default.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_USER_ENABLED INTEGER DEFAULT 1")
                    // Rows from the all-departments table go in first, carrying only the id and
                    // name. The next insert, from SupportDepartmentDetails, carries more settings.
                    // DepartmentDetails replaces on a repeated (PORTALID, DEPARTMENTID), so a
                    // department present in both tables ends up with the second, richer row. For
                    // example, department 4 found in both keeps its team and happiness flags from
                    // SupportDepartmentDetails.
                    SupportDatabaseHelper.executeSql(db, "INSERT INTO DepartmentDetails (PORTALID, DEPARTMENTID, DEPARTMENT_NAME) SELECT PORTALID, DEPARTMENTID, DEPARTMENTNAME FROM SupportAllDepartmentDetails")
                    // Old column names map onto new ones here: DEPARTMENTNAME becomes
                    // DEPARTMENT_NAME, and ISTEAMSENABLED becomes IS_ASSIGN_TO_TEAM_ENABLED.
                    SupportDatabaseHelper.executeSql(db, "INSERT INTO DepartmentDetails (PORTALID, DEPARTMENTID, DEPARTMENT_NAME, IS_ASSIGN_TO_TEAM_ENABLED, IS_CUSTOMER_HAPPINESS_ENABLED, IS_USER_ENABLED) SELECT PORTALID, DEPARTMENTID, DEPARTMENTNAME, ISTEAMSENABLED, IS_CUSTOMER_HAPPINESS_ENABLED, IS_USER_ENABLED FROM SupportDepartmentDetails")
                    // Both source tables are dropped only after both copies have finished.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportDepartmentDetails")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportAllDepartmentDetails")
                }
                14 -> {
                    // Same guard again. Branch 8 already creates SupportTimeEntry with MODE, so
                    // the ALTER runs only for upgrades that started after 8.
                    if (oldVersion > 8) {
                        SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTimeEntry ADD COLUMN MODE VARCHAR")
                    }
                    // Time-tracking preferences are keyed by DEPARTMENTID, giving at most one row
                    // per department. IS_TIME_TRACKING and AUTOTRACK_ACTION are NOT NULL with no
                    // default, so every insert must supply them.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE TimetrackingPreferences ( DEPARTMENTID VARCHAR PRIMARY KEY, BILLING_TYPE INTEGER , FIXED_COST REAL DEFAULT 0, IS_BILLABLE INTEGER , IS_TIME_TRACKING INTEGER NOT NULL, AUTOTRACK_ACTION INTEGER NOT NULL, TICKET_PREFERENCE_IS_REVIEW_TIME INTEGER , TICKET_PREFERENCE_IS_AUTOPAUSE INTEGER , TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING INTEGER , TICKET_PREFERENCE_IS_AUTOTIMER INTEGER , TASK_PREFERENCE_TRACKMODE INTEGER, IS_TASK_ENABLED INTEGER DEFAULT 0, IS_EVENT_ENABLED INTEGER DEFAULT 0 )")
                    // Cost mappings are unique per department and item, so a new cost for the same
                    // item replaces the old one.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE TimetrackingCostMappings ( DEPARTMENTID VARCHAR NOT NULL, ITEM_ID VARCHAR NOT NULL, ITEM_TYPE INTEGER NOT NULL, COST REAL DEFAULT 0, UNIQUE ( DEPARTMENTID , ITEM_ID) ON CONFLICT REPLACE  ) ")
                    // Sets a boolean in the default preferences in the same step that creates the
                    // time-tracking tables. The flag is stored apart from the database.
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("timeTrackingMigrationDownload", true).apply()
                }
                15 -> {
                    // OrganizationDetails is created in step 13 with IS_CRM_INTEGRATED already
                    // present. Only an upgrade that started at 14 or above has an older copy of
                    // the table that lacks the column. For example, an upgrade from 10 to 16 skips
                    // this ALTER.
                    if (oldVersion > 13) {
                        query = "ALTER TABLE OrganizationDetails ADD COLUMN IS_CRM_INTEGRATED INTEGER DEFAULT 0 "
                        SupportDatabaseHelper.executeSql(db, query)
                    }
                }
                16 -> {
                    // The new count columns default to 0, so existing tickets read zero for
                    // attachments, tasks and time entries. LAST_THREAD and CONTACT_TYPE start as
                    // NULL.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN ATTACHMENT_COUNT INTEGER DEFAULT 0 ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN TASK_COUNT INTEGER DEFAULT 0 ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN TIMEENTRY_COUNT INTEGER DEFAULT 0 ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN LAST_THREAD TEXT ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN CONTACT_TYPE TEXT ")
                    // A correlated subquery fills each ticket's DEPARTMENT from the
                    // DepartmentDetails table built in step 13, matching on DEPARTMENTID. Because
                    // steps run in ascending order, that table is already filled when this runs. A
                    // ticket whose department has no row there gets NULL, since a scalar subquery
                    // with no result yields NULL.
                    SupportDatabaseHelper.executeSql(db, "UPDATE SupportRecordData SET DEPARTMENT = (select DEPARTMENT_NAME from DepartmentDetails where DepartmentDetails.DEPARTMENTID = SupportRecordData.DEPARTMENTID)")
                }
                17 -> {
                    // Adds CHANNEL to cached single-thread rows. Existing rows hold NULL.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportSingleThreadInfo ADD COLUMN CHANNEL TEXT ")
                }
                18 -> {
                    // Feed and notification rows gain TASK_ID.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFeedDetails ADD COLUMN TASK_ID TEXT ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFeedNotificationDetails ADD COLUMN TASK_ID TEXT ")
                    // This flag goes to the desk preferences obtained through getDeskPrefs, a
                    // different accessor from the getDefaultPrefs used elsewhere in this method.
                    EncryptedPreferencesManager.getDeskPrefs(AppConstants.appContext).edit().putBoolean("toolTipPref", true).apply()
                }
                19 -> {
                    // The uniqueness rule covers portal, department and preference name, but not
                    // MODULE. A preference with the same name saved under another module for the
                    // same department therefore replaces the first row.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE DeptLevelPreferences(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, DEPARTMENTID TEXT NOT NULL, MODULE TEXT NOT NULL, PREFERENCE_NAME TEXT NOT NULL, PREFERENCE_VALUE TEXT NOT NULL, UNIQUE ( PORTALID, DEPARTMENTID, PREFERENCE_NAME) ON CONFLICT REPLACE ) ")
                }
                20 -> {
                    // Step 20 resets all custom-field metadata. It sets a preference flag, writes
                    // ISDOWNLOADREQUIRED = 1 into SupportRecordData with no selection passed,
                    // empties seven layout and field tables, and then creates the form-rule
                    // tables.
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("isDepartmentFieldDownload", true).apply()
                    val content = ContentValues()
                    content.put("ISDOWNLOADREQUIRED", 1)
                    SupportDatabaseHelper.updateInDatabase(db, "SupportRecordData", content, null, null)
                    val tables = arrayOf("SupportLayouts", "SupportLayoutSections",
                            "SupportFields", "SupportFieldDependencies",
                            "SupportFieldDependencyMappings", "SupportPickListData",
                            "SupportCustomFieldsData"
                    )
                    // Each table is emptied through deleteFromDatabase with null selection and
                    // arguments. The table definitions stay in place.
                    for (table in tables) {
                        SupportDatabaseHelper.deleteFromDatabase(db, table, null, null)
                    }
                    // Form rules reference SupportFields, and each later table references the one
                    // created just before it: statements reference rules, conditions reference
                    // statements, and actions reference conditions. That is why the four creates
                    // run in this order. Every table replaces on a repeated id within its layout.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SupportFormRules ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, FIELD_NAME TEXT NOT NULL, NAME TEXT, RULE_TYPE INTEGER NOT NULL, STATUS VARCHAR NOT NULL, DESCRIPTION TEXT, CREATED_BY VARCHAR, MODIFIED_BY VARCHAR, CREATED_TIME VARCHAR, MODIFIED_TIME VARCHAR, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFields( LAYOUT_ID ) ON DELETE CASCADE , FOREIGN KEY ( FIELD_NAME ) REFERENCES SupportFields( FIELD_ID ) ON DELETE CASCADE , UNIQUE ( ID , FIELD_NAME ,  LAYOUT_ID ) ON CONFLICT REPLACE )")
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SupportFormRuleStatement ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID VARCHAR NOT NULL, RULE_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, PATTERN TEXT NOT NULL, NAME TEXT NOT NULL, PROCESS_ORDER INTEGER DEFAULT 0, FOREIGN KEY ( RULE_ID ) REFERENCES SupportFormRules( ID ) ON DELETE CASCADE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFormRules( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE ( ID , RULE_ID ,  LAYOUT_ID ) ON CONFLICT REPLACE )")
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SupportFormRuleCondition ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID VARCHAR NOT NULL, STATEMENT_ID VARCHAR NOT NULL, RULE_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, DISPLAY_VALUE TEXT, VALUE TEXT NOT NULL, OPERATOR TEXT NOT NULL, FIELD_NAME TEXT NOT NULL, FOREIGN KEY ( STATEMENT_ID ) REFERENCES SupportFormRuleStatement( ID ) ON DELETE CASCADE , FOREIGN KEY ( RULE_ID ) REFERENCES SupportFormRuleStatement( RULE_ID ) ON DELETE CASCADE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFormRuleStatement( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE ( ID , STATEMENT_ID , RULE_ID ,  LAYOUT_ID ) ON CONFLICT REPLACE )")
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SupportFormRuleAction ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER NOT NULL, STATEMENT_ID VARCHAR NOT NULL, RULE_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, FORM_ENTITY_IDS TEXT, ALERT TEXT, FOREIGN KEY ( STATEMENT_ID ) REFERENCES SupportFormRuleCondition( ID ) ON DELETE CASCADE , FOREIGN KEY ( RULE_ID ) REFERENCES SupportFormRuleCondition( RULE_ID ) ON DELETE CASCADE , FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFormRuleCondition( LAYOUT_ID ) ON DELETE CASCADE , UNIQUE ( ID , STATEMENT_ID ,  RULE_ID , LAYOUT_ID ) ON CONFLICT REPLACE )")
                }
                21 -> {
                    // A single ContentValues object is reused. put on an existing key replaces its
                    // value, so the first update writes ISCOMMENT 'false' to SupportThreadDetails,
                    // and after the second put the comments table gets 'true'. Moving the second
                    // put above the first update would write 'true' to both tables.
                    val downloadValues = ContentValues()
                    downloadValues.put("ISCOMMENT", "false")
                    SupportDatabaseHelper.updateInDatabase(db, "SupportThreadDetails", downloadValues, null, null)
                    downloadValues.put("ISCOMMENT", "true")
                    SupportDatabaseHelper.updateInDatabase(db, "SupportComments", downloadValues, null, null)
                }
                22 -> {
                    // The product lookup table is dropped and recreated with a new column set,
                    // unique on PRODUCT_ID. Old rows are not copied across.
                    query = " DROP TABLE IF EXISTS SupportProductNameLookup"
                    SupportDatabaseHelper.executeSql(db, query)
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE  SupportProductNameLookup (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT , PRODUCT_ID TEXT , PRODUCT_OWNER TEXT , PRODUCTNAME TEXT , PRODUCTCODE TEXT , UNIQUE (PRODUCT_ID) ON CONFLICT REPLACE)")
                    // Links departments to products, with one row per portal, department and
                    // product.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE  DeptProductDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTAL_ID TEXT , DEPARTMENTID TEXT , PRODUCTID TEXT , UNIQUE (PORTAL_ID, DEPARTMENTID , PRODUCTID) ON CONFLICT REPLACE)")
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("migratingToNewProductApi", true).apply()
                    // tableToBeDropped is reused for both drops. Both use IF EXISTS, so an absent
                    // table does not stop the step.
                    var tableToBeDropped = "DROP TABLE IF EXISTS MailConfigurationSettings"
                    SupportDatabaseHelper.executeSql(db, tableToBeDropped)
                    tableToBeDropped = "DROP TABLE IF EXISTS TicketTransitionsMappings"
                    SupportDatabaseHelper.executeSql(db, tableToBeDropped)
                }
                24 -> {
                    // Both flags are set on one editor and saved together by a single apply call.
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean(
                            "onboardingForSetting", true).putBoolean("downloadPrefrence", true
                    ).apply()
                }
                25 -> {
                    // Sets darkOnboardingShown to false in the default preferences.
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("darkOnboardingShown", false).apply()
                }
                26 -> {
                    // Adds IS_TASK_ENABLED to the time-tracking preferences and sets a refresh
                    // flag in the same step.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE TimetrackingPreferences ADD COLUMN IS_TASK_ENABLED INTEGER DEFAULT 0 ")

                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("taskTimeTrackingRefresh", true).apply()

                }
                27 -> {
                    // Filter relations are unique per portal and case, so a ticket keeps one
                    // FILTER_TYPE and its latest write wins.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE CustomerTicketFilterRelation ( _id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR, DEPARTMENTID VARCHAR, CONTACT_ID VARCHAR , ACCOUNT_ID VARCHAR , FILTER_TYPE VARCHAR , CASEID VARCHAR , UNIQUE ( PORTALID , CASEID  ) ON CONFLICT REPLACE )")
                }
                28 -> {
                    // Tickets gain SENTIMENT, and threads gain SENTIMENT, KEYWORDS and ASPECTS.
                    // All of these start as NULL on existing rows.
                    query = "ALTER TABLE SupportRecordData ADD COLUMN SENTIMENT TEXT DEFAULT NULL"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN SENTIMENT TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN KEYWORDS TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN ASPECTS TEXT"
                    SupportDatabaseHelper.executeSql(db, query)

                }
                29 -> {
                    // The queue-slot table is dropped before it is recreated from the SQL in
                    // SupportDatabaseContract.QueueSlotDetailsSchema, so the table follows that
                    // definition. BlueprintTransition is dropped without a replacement in this
                    // step.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportQueueSlotDetails")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS BlueprintTransition")
                    SupportDatabaseHelper.executeSql(db, SupportDatabaseContract.QueueSlotDetailsSchema.createTableSql)
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE TicketBlueprintMappings ADD COLUMN BLUEPRINT_STRICT_MODE TEXT ")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE TicketBlueprintMappings ADD COLUMN BLUEPRINT_DETAILS TEXT ")
                }
                30 -> {
                    // IS_ARCHIVED is the text 'false' on every existing ticket, in the same style
                    // as ISPRIVATE.
                    query = "ALTER TABLE SupportRecordData ADD COLUMN IS_ARCHIVED TEXT DEFAULT 'false'"
                    SupportDatabaseHelper.executeSql(db, query)
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("isDownloadAllProducts", true).apply()
                }
                31 -> {
                    // Permissions are unique per portal and permission name. Steps 39, 43 and 51
                    // empty this table again.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE MyPermission(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT NOT NULL, PERMISSION_NAME TEXT NOT NULL, PERMISSION_VALUE TEXT NOT NULL, UNIQUE ( PORTALID, PERMISSION_NAME) ON CONFLICT REPLACE ) ")
                }
                32 -> {
                    query = "ALTER TABLE SupportRecordData ADD COLUMN language TEXT DEFAULT 'false'"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                33 -> {
                    query = "ALTER TABLE SupportFields ADD COLUMN IS_PHI INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                34 -> {
                    // Adds LAYOUT_ID to time entries. Existing entries hold NULL.
                    query = "ALTER TABLE SupportTimeEntry ADD COLUMN LAYOUT_ID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)

                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE StatusMappingNew(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, DEPARTMENTID VARCHAR NOT NULL, MODULE VARCHAR NOT NULL, VALUE TEXT, MAPPING_VALUE TEXT , UNIQUE ( PORTALID , DEPARTMENTID , MODULE , VALUE) ON CONFLICT REPLACE)")
                    // Copies only ticket status mappings into StatusMappingNew. The inner join on
                    // LAYOUT_ID takes PORTALID from SupportLayouts and leaves out mappings whose
                    // layout has no row there. DEPARTMENTID is written as 0 for every row, and
                    // DISTINCT collapses mappings that repeat across layouts of one portal. The
                    // old tables are dropped only after this copy.
                    SupportDatabaseHelper.executeSql(db, "INSERT INTO StatusMappingNew (PORTALID, DEPARTMENTID, MODULE, VALUE, MAPPING_VALUE) SELECT DISTINCT PORTALID,0,MODULE,VALUE,MAPPING_VALUE FROM StatusMapping JOIN SupportLayouts ON StatusMapping.LAYOUT_ID=SupportLayouts.LAYOUT_ID WHERE MODULE = 'TICKETS'")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS StatusMapping")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportPickListValue")
                }
                35 -> {
                    // Sets the accounts banner flag to true in the default preferences.
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("isAccountsNewBannerNeedToShow", true).apply()
                }
                37 -> {

                    // OrganizationDetails is created in step 13 with IS_MARKETPLACE_ENABLED, so
                    // the ALTER runs only when the table predates this upgrade. The default is
                    // written as the text '-1', and SQLite's integer affinity stores it as the
                    // integer -1.
                    if (oldVersion > 13) {
                        query = "ALTER TABLE OrganizationDetails ADD COLUMN IS_MARKETPLACE_ENABLED INTEGER DEFAULT '-1'"
                        SupportDatabaseHelper.executeSql(db, query)
                    }
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("isMarketplaceNewBannerShow", true).apply()
                    // Cached single-thread rows are removed in the same step as the marketplace
                    // flag is set.
                    SupportDatabaseHelper.deleteFromDatabase(db, "SupportSingleThreadInfo", null, null)
                }
                38 -> {
                    // Custom field values, fields, layouts, status mappings and sections are
                    // emptied first. After that, no old row exists to receive the IS_ENCRYPTED
                    // default of 1 added below.
                    query = "DELETE FROM SupportCustomFieldsData"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "DELETE FROM SupportFields"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "DELETE FROM SupportLayouts"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "DELETE FROM StatusMappingNew"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "DELETE FROM SupportLayoutSections"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportCustomFieldsData ADD COLUMN IS_ENCRYPTED INTEGER DEFAULT '1'"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                39 -> {
                    // Empties the permission table while keeping its definition.
                    SupportDatabaseHelper.deleteFromDatabase(db, "MyPermission", null, null)
                }
                40 -> {
                    // Existing blueprint rows get IS_ASSIGN_IN_STRICT_MODE 0.
                    query = "ALTER TABLE TicketBlueprintMappings ADD COLUMN IS_ASSIGN_IN_STRICT_MODE INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                41 -> {
                    // Removes three stored keys before the shared-ticket tables are added. The
                    // first goes through removePreferences, and the other two go through
                    // removeUserPreference.
                    AppUtils.removePreferences("isDeletingPrevAuthToken")
                    AppUtils.removeUserPreference("prev_user_zuid")
                    AppUtils.removeUserPreference("authTokenToBeDeleted")

                    // Shared-ticket rows are unique per case, department, portal and shared
                    // department, giving one row for each department a ticket is shared with.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SharedTicketDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, CASEID TEXT, PORTALID TEXT, DEPARTMENTID TEXT, SHARED_DEPARTMENT_ID TEXT, SHARED_ACCESS_TYPE TEXT ,UNIQUE ( CASEID , DEPARTMENTID , PORTALID , SHARED_DEPARTMENT_ID) ON CONFLICT REPLACE ) ")

                    // Access settings are unique per access type, option and portal.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE SharedAccessDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID TEXT, ACCESSTYPE TEXT, OPTION TEXT, ACCESS TEXT ,UNIQUE ( ACCESSTYPE , OPTION , PORTALID) ON CONFLICT REPLACE ) ")

                    // Existing tickets start with IS_TICKET_SHARED 0.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN IS_TICKET_SHARED INTEGER DEFAULT 0 ")
                }
                42 -> {
                    query = "ALTER TABLE SupportFields ADD COLUMN IS_NESTED INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportTimeEntry ADD COLUMN MODULE TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    // SQLite refuses to add a NOT NULL column without a non-null default, hence
                    // DEFAULT 0. Every existing time entry gets ENTITY_ID 0.
                    query = "ALTER TABLE SupportTimeEntry ADD COLUMN ENTITY_ID VARCHAR NOT NULL DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                43 -> {
                    // Empties permissions again and adds IS_EVENT_ENABLED to the time-tracking
                    // preferences.
                    SupportDatabaseHelper.deleteFromDatabase(db, "MyPermission", null, null)
                    query = "ALTER TABLE TimetrackingPreferences ADD COLUMN IS_EVENT_ENABLED INTEGER DEFAULT '0'"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                44 -> {
                    // Empties the time-tracking preferences but keeps the table.
                    SupportDatabaseHelper.deleteFromDatabase(db, "TimetrackingPreferences", null, null)
                }
                45 -> {
                    // Lookup properties are unique per field, layout and portal. Several columns
                    // are NOT NULL with no default, so each insert must supply LOOKUP_FILTER_NAME,
                    // RELATED_MODULE, SELECT_FIELDS, SEARCH_FIELDS and the related-module names.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE FieldLookupProperties(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, FIELD_ID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, LOOKUP_FILTER_NAME VARCHAR NOT NULL, RELATED_MODULE VARCHAR NOT NULL, RELATED_MODULE_NAME VARCHAR NOT NULL, SELECT_FIELDS VARCHAR NOT NULL, IS_FILTER_MANDATORY INTEGER, ALLOW_ADD_NEW_RECORD INTEGER, PRE_FILL_FIELDS VARCHAR, SORT_FIELD VARCHAR, SEARCH_FIELDS VARCHAR NOT NULL,LOOKUP_FILTER VARCHAR, EMPTY_MESSAGE VARCHAR, NAME_FIELD_IN_RELATED_MODULE VARCHAR NOT NULL,LABEL_IN_RELATED_MODULE VARCHAR, UNIQUE ( FIELD_ID,LAYOUT_ID,PORTALID ) ON CONFLICT REPLACE, FOREIGN KEY ( FIELD_ID ) REFERENCES SupportFields( FIELD_ID ) ON DELETE CASCADE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFields( LAYOUT_ID ) ON DELETE CASCADE ) ")

                    // Lookup data is unique per field, layout and entity. FILTER_TYPE defaults to
                    // 0.
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE FieldLookupDataMapping(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID VARCHAR NOT NULL, LAYOUT_ID VARCHAR NOT NULL, FIELD_ID VARCHAR NOT NULL, FILTER_TYPE INTEGER DEFAULT 0, ENTITY_ID VARCHAR NOT NULL, UNIQUE ( FIELD_ID,LAYOUT_ID,ENTITY_ID ) ON CONFLICT REPLACE, FOREIGN KEY ( FIELD_ID ) REFERENCES SupportFields( FIELD_ID ) ON DELETE CASCADE, FOREIGN KEY ( LAYOUT_ID ) REFERENCES SupportFields( LAYOUT_ID ) ON DELETE CASCADE ) ")
                }
                46 -> {
                    query = "ALTER TABLE SupportRecordData ADD COLUMN SOURCE_APP_PHOTO_URL TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                    // Existing tickets get SOURCE_TYPE 'SYSTEM'. The photo URL and session id
                    // columns start as NULL.
                    query = "ALTER TABLE SupportRecordData ADD COLUMN SOURCE_TYPE TEXT DEFAULT 'SYSTEM'"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN SOURCE_SESSION_ID TEXT "
                    SupportDatabaseHelper.executeSql(db, query)
                }
                47 -> {
                    // Drops the custom views table if it is present.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS SupportCustomViews")
                }
                49 -> {
                    // Step 49 adds photo and name columns to time entries, attachments, tickets,
                    // comments and threads, and drops four agent and team tables.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTimeEntry ADD COLUMN OWNER_PHOTO_URL TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordAttachments ADD COLUMN CREATOR_NAME TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordAttachments ADD COLUMN CREATOR_PHOTO_URL TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN OWNER_PHOTO_URL TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportComments ADD COLUMN COMMENTERID TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportComments ADD COLUMN COMMENTER_PHOTO_URL TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportThreadDetails ADD COLUMN AUTHOR_PHOTO_URL TEXT")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS AgentsList")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS TeamsList")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS AgentDepartmentMapping")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS AgentChannelMapping")
                    // Followers are emptied before FULL_NAME, PHOTO_URL and EMAIL are added, so no
                    // remaining follower row is left without those fields.
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM SupportTicketFollowersList")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTicketFollowersList ADD COLUMN FULL_NAME TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTicketFollowersList ADD COLUMN PHOTO_URL TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportTicketFollowersList ADD COLUMN EMAIL TEXT")
                    // Feed details and feed comments gain AP_MENTIONS, while SupportComments gains
                    // MENTIONS.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFeedDetails ADD COLUMN AP_MENTIONS TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFeedComments ADD COLUMN AP_MENTIONS TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportComments ADD COLUMN MENTIONS TEXT")
                }
                50 -> {
                    // Existing tickets start with HAS_SCHEDULED_REPLY 0. The scheduling columns on
                    // threads start as NULL, except IS_SCHEDULE_ACTIVE, which starts at 0.
                    query = "ALTER TABLE SupportRecordData ADD COLUMN HAS_SCHEDULED_REPLY INTEGER DEFAULT 0 "
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN SCHEDULE_DATE_TIME_UTC TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN SCHEDULE_DATE_TIME TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN SCHEDULE_TIME_ZONE TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN IS_SCHEDULE_ACTIVE INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)

                    // Department-level preference rows are deleted, and DepartmentCache is cleared
                    // in the same step.
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM DeptLevelPreferences")
                    DepartmentCache.clearCache()
                }
                51 -> {
                    // Empties IMAlnoTor and then MyPermission. This DELETE has no IF EXISTS form,
                    // so it needs the table to be present. Step 78 later drops IMAlnoTor outright.
                    query = "DELETE FROM IMAlnoTor"
                    SupportDatabaseHelper.executeSql(db, query)
                    SupportDatabaseHelper.deleteFromDatabase(db, "MyPermission", null, null)
                }
                52 -> {
                    // Existing tickets read COMMENT_COUNT 0.
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN COMMENT_COUNT INTEGER DEFAULT 0")
                }
                53 -> {
                    // Sets isPortalNameChangeNeeded to true in the default preferences.
                    EncryptedPreferencesManager.getDefaultPrefs(AppConstants.appContext).edit().putBoolean("isPortalNameChangeNeeded", true).apply()
                }
                54 -> {
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE OrganizationDetails ADD COLUMN IS_PE_ENABLED INTEGER DEFAULT 0 ")
                }
                55 -> {
                    // Resets three RTE_ flags to false through AppUtils before HTML_CONTENT is
                    // added to comments.
                    AppUtils.setAppBoolean("RTE_OPTION_BAR_OPENED", false)
                    AppUtils.setAppBoolean("RTE_ONBOARDING_SHOWN", false)
                    AppUtils.setAppBoolean("RTE_ACCESSED_BEFORE_ADD_COMMENT", false)
                    query = "ALTER TABLE SupportComments ADD COLUMN HTML_CONTENT TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                56 -> {
                    // Drops the snippets table if present. The table is not recreated here.
                    val dropQuery = "DROP TABLE IF EXISTS SupportSnippets"
                    SupportDatabaseHelper.executeSql(db, dropQuery)
                }
                57 -> {
                    // Drops ExtensionDetails if present, again without recreating it.
                    val dropQuery = "DROP TABLE IF EXISTS ExtensionDetails"
                    SupportDatabaseHelper.executeSql(db, dropQuery)
                }
                58 -> {
                    // Single-thread rows are emptied first, so every row that has RECORDID was
                    // written after the column existed.
                    query = "DELETE FROM SupportSingleThreadInfo"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportSingleThreadInfo ADD COLUMN RECORDID TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                60 -> {

                    // Backticks quote identifiers in SQLite. All nine drops in this step use IF
                    // EXISTS, so absent contact or account tables do not stop the upgrade.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `SupportContactsList`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `CRMContactInfo`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `SecondaryContactsMapping`")


                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `AccountDetails`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `AccountContactRelation`")


                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `SupportAccountNameLookup`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `SupportContactNameLookup`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `CustomerCrmInfo`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `CustomerStatistics`")
                }
                62 -> {
                    // Existing fields get RETURN_TYPE 'EMPTY'.
                    query = "ALTER TABLE SupportFields ADD COLUMN RETURN_TYPE TEXT DEFAULT 'EMPTY'"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                63->{
                    // Drops the task tables if they are present.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `TaskDetails`")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `TaskTicketMappings`")
                }
                64->{
                    // Touches no SQL. It only calls MarketplaceNavigator.clearDownloadedLocations.
                    MarketplaceNavigator.clearDownloadedLocations()
                }
                65->{
                    // Adds STATUS to attachments. Existing rows hold NULL.
                    query = "ALTER TABLE SupportRecordAttachments ADD COLUMN STATUS TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                67 -> {
                    // Empties the layout, picklist, dependency, section and field tables and all
                    // four form-rule tables through clearTables. The table definitions remain.
                    clearTables(db, arrayOf("SupportLayouts",
                            "SupportPickListData",
                            "SupportFieldDependencies",
                            "SupportFieldDependencyMappings",
                            "SupportLayoutSections",
                            "SupportFields",
                            "SupportFormRules",
                            "SupportFormRuleStatement",
                            "SupportFormRuleAction",
                            "SupportFormRuleCondition"))
                }
                69->{
                    // Sets two AppUtils flags, drops the ticket history table and adds
                    // IS_FOLLOWING, which defaults to 0 on existing tickets.
                    AppUtils.setAppBoolean("showFollowUnfollowBanner", true)
                    AppUtils.setAppBoolean("scrollTicketDetailsInfoTabs", true)
                    query = "DROP TABLE IF EXISTS `TicketHistoryDetails`"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN IS_FOLLOWING INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                70->{
                    // Calls SessionPrefs.copyPreferences for three named preference sets before
                    // the thread cache is reset.
                    SessionPrefs.copyPreferences(AppConstants.appContext, "custom_module_listing_view_preference")
                    SessionPrefs.copyPreferences(AppConstants.appContext, "custom_module_display_fields_preference")
                    SessionPrefs.copyPreferences(AppConstants.appContext, "WorkerPrefs")

                    // Single-thread rows are emptied before the four content columns are added.
                    // IS_CONTENT_TRUNCATED and IS_STORED_IN_FILE default to 0.
                    query = "DELETE FROM SupportSingleThreadInfo"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportSingleThreadInfo ADD COLUMN IS_CONTENT_TRUNCATED INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportSingleThreadInfo ADD COLUMN FULL_CONTENT_URL TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportSingleThreadInfo ADD COLUMN IS_STORED_IN_FILE INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportSingleThreadInfo ADD COLUMN THREAD_FETCHED_DATE TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                }
                71->{
                    // Sets a SessionPrefs flag, then adds invoicing, module and department columns
                    // to the time-entry tables and sender columns to threads.
                    SessionPrefs.putBoolean("syncAgentsInPermission", true)
                    query = "ALTER TABLE SupportTimeEntry ADD COLUMN IS_INVOICED INTEGER DEFAULT 0"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportTimeEntriesSummary ADD COLUMN MODULE TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportTimeEntriesSummary ADD COLUMN SUB_MODULE TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportTimeEntriesSummary ADD COLUMN DEPARTMENTID TEXT"
                    SupportDatabaseHelper.executeSql(db, query)

                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN SENDER_ID TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportThreadDetails ADD COLUMN DIRECTION TEXT"
                    SupportDatabaseHelper.executeSql(db, query)

                    // Unlike most creates here, this one uses IF NOT EXISTS, so running it against
                    // a database that already has AgentTicketRelation does not fail. It keeps one
                    // row per (PORTALID, CASEID).
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE IF NOT EXISTS AgentTicketRelation(_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTALID INTEGER NOT NULL, DEPARTMENTID INTEGER, CASEID INTEGER, AGENT_ID INTEGER, FILTER_TYPE TEXT, UNIQUE(PORTALID, CASEID) ON CONFLICT REPLACE )")
                }
                72 ->{
                    // Deletes every cached ticket row. This step makes no schema change.
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM SupportRecordData")
                }
                73->{
                    // The lookup table is emptied on every path. The two ALTERs run only when the
                    // upgrade started above 45, because a start at 45 or below means step 45
                    // created FieldLookupProperties in this same pass with both columns. A NOT
                    // NULL column needs the DEFAULT '' for SQLite to accept it. For example, an
                    // upgrade from 40 to 74 skips the ALTERs, and one from 50 to 74 runs them.
                    SupportDatabaseHelper.executeSql(db, "DELETE FROM FieldLookupProperties")
                    if (oldVersion > 45) {
                        query = "ALTER TABLE FieldLookupProperties ADD COLUMN LOOKUP_FILTER_NAME TEXT NOT NULL DEFAULT ''"
                        SupportDatabaseHelper.executeSql(db, query)
                        query = "ALTER TABLE FieldLookupProperties ADD COLUMN RELATED_MODULE_NAME TEXT NOT NULL DEFAULT ''"
                        SupportDatabaseHelper.executeSql(db, query)
                    }
                }
                74->{
                    // Sets a flag and adds tooltip columns to fields. TOOL_TIP_TYPE defaults to
                    // the text '-1', and TOOL_TIP to NULL.
                    AppUtils.setAppBoolean("showTicketPropertiesZiaSparkle", true)
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFields ADD COLUMN TOOL_TIP_TYPE TEXT DEFAULT '-1'")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFields ADD COLUMN TOOL_TIP TEXT DEFAULT NULL")
                }
                75->{
                    // Sets shouldSyncDepartmentsList to true. Step 82 sets the same flag again.
                    AppUtils.setAppBoolean("shouldSyncDepartmentsList", true)
                }
                76->{
                    // Adds ACCOUNT_ID to time entries and creates ProductDetails, which is unique
                    // per portal, entity, product and module.
                    query = "ALTER TABLE SupportTimeEntry ADD COLUMN ACCOUNT_ID VARCHAR "
                    SupportDatabaseHelper.executeSql(db, query)
                    SupportDatabaseHelper.executeSql(db, "CREATE TABLE  ProductDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTAL_ID TEXT , ENTITY_ID TEXT , MODULE TEXT , PRODUCTID TEXT , UNIQUE (PORTAL_ID, ENTITY_ID , PRODUCTID , MODULE) ON CONFLICT REPLACE)")
                }
                77->{
                    // Clears the KB_MODULE_ACCESSED flag and drops both article tables if they are
                    // present.
                    AppUtils.setAppBoolean("KB_MODULE_ACCESSED", false)
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `Articles`")

                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `ArticlesAttachments`")
                }
                78-> {
                    // Drops four tables, including IMAlnoTor, which step 51 emptied earlier.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS IMAlnoTor")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS ImDeskContactMapping")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS IMBots")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS DepartmentChannelMapping")
                }
                79->{
                    // Performs the same reset as step 67 except that SupportPickListData keeps its
                    // rows. Two new columns follow.
                    clearTables(db, arrayOf("SupportLayouts",
                            "SupportFieldDependencies",
                            "SupportFieldDependencyMappings",
                            "SupportLayoutSections",
                            "SupportFields",
                            "SupportFormRules",
                            "SupportFormRuleStatement",
                            "SupportFormRuleAction",
                            "SupportFormRuleCondition"))
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportRecordData ADD COLUMN SUB_TAB_COUNTS TEXT")
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportLayoutSections ADD COLUMN SECTION_NAME TEXT")
                }
                80->{
                    // The banner key is built per user by appending the hash code of
                    // AgentCache.currentUserZuid. For example, a hash of 12345 gives
                    // isApprovalsSubtabNewBannerShow12345, so each user has a separate flag.
                    var key: String = "isApprovalsSubtabNewBannerShow" + AgentCache.currentUserZuid.hashCode()
                    AppUtils.setUserBoolean(key, true)
                    // Drops the notification preferences table if present.
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS TicketNotificationPreferences")
                }
                81 -> {
                    // Empties the same ten tables as step 67 with an inline loop, then adds
                    // PICKLIST_TYPE to SupportFields and drops OrgDepartmentFields.
                    val tableToBeEmptied = arrayOf("SupportLayouts",
                            "SupportPickListData",
                            "SupportFieldDependencies",
                            "SupportFieldDependencyMappings",
                            "SupportLayoutSections",
                            "SupportFields",
                            "SupportFormRules",
                            "SupportFormRuleStatement",
                            "SupportFormRuleAction",
                            "SupportFormRuleCondition")
                    for (table in tableToBeEmptied) {
                        SupportDatabaseHelper.executeSql(db, "DELETE FROM $table")
                    }
                    SupportDatabaseHelper.executeSql(db, "ALTER TABLE SupportFields ADD COLUMN PICKLIST_TYPE TEXT DEFAULT NULL")
                    SupportDatabaseHelper.executeSql(db, "DROP TABLE IF EXISTS `OrgDepartmentFields`")
                }
                82 -> {
                    // Tickets gain lock and relationship columns, all NULL on existing rows.
                    query = "ALTER TABLE SupportRecordData  ADD COLUMN LOCKED_TIME TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData  ADD COLUMN SOURCE_LOCKED_TICKET_ID TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN RELATIONSHIP_TYPE TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    query = "ALTER TABLE SupportRecordData ADD COLUMN PARENT_ID TEXT"
                    SupportDatabaseHelper.executeSql(db, query)
                    // Sets the department-sync flag again, in the same way as step 75.
                    AppUtils.setAppBoolean("shouldSyncDepartmentsList", true)
                }
            }
            // Advances after every pass, including versions with no branch, so each integer from
            // oldVersion to newVersion minus one is handled exactly once.
            version++
        }
    }
}
