/*
 * Builds the content URIs for the app's local tables and holds the SQL that creates some of them.
 * Each table URI is AUTHORITY_URI with the table's name appended as one path segment. Most nested
 * classes add a buildUri helper that appends a second segment, a record id, to address a single
 * row. The schema interfaces carry CREATE TABLE statements as constants. Two column classes each
 * implement one of them, so that table's statement can be reached through its URI class. The URIs
 * are built once, when each nested class is loaded.
 */
package com.zoho.support.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

/**
 * Being abstract, it cannot be created with new; callers reach everything through static members
 * of it and its nested classes.
 */
public abstract class SupportDatabaseContract {
	
	/**
	 * Scheme content and authority com.zoho.support. Every URI in this class is built by appending
	 * path segments to it, so changing it moves all of them at once.
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://com.zoho.support");
	
	/**
	 * Unlike the interface constants, this field is not final. It ends with a comma and a space so
	 * the next column definition can follow it directly. Because `id` is NOT NULL with no default,
	 * each insert into a table built from it must supply an id. It is read when each schema
	 * interface initialises, so changing it later does not alter strings already built.
	 */
	static String ID_COLUMN_DEFINITION="`id` INTEGER NOT NULL, ";

	/**
	 * One row per org and IM actor. The key has no ON CONFLICT clause, so a second insert for the
	 * same pair fails under SQLite's default ABORT rule unless the insert itself names a conflict
	 * rule such as replace.
	 */
	interface ImDeskContactMappingSchema{
		String createTableSql= "CREATE TABLE IF NOT EXISTS ImDeskContactMapping(" + SupportDatabaseContract.ID_COLUMN_DEFINITION
				+ "ORG_ID INTEGER NOT NULL, IM_ACTOR_ID TEXT NOT NULL, CONTACT_ID TEXT NOT NULL, CONTACT_NAME TEXT, CONTACT_EMAIL TEXT, DESK_ACTOR_ID TEXT, PRIMARY KEY(ORG_ID, IM_ACTOR_ID))";
	}

	/**
	 * IS_ACTIVE and IS_SANDBOX take 0 when an insert omits them. The three-column key lets one
	 * channel id appear under many departments of an org, but only once in each department.
	 */
	interface DepartmentChannelMappingSchema{
		String createTableSql= "CREATE TABLE IF NOT EXISTS DepartmentChannelMapping(" + SupportDatabaseContract.ID_COLUMN_DEFINITION
				+ "ORG_ID INTEGER NOT NULL, DEPARTMENT_ID INTEGER NOT NULL, CHANNEL_ID TEXT NOT NULL, CHANNEL_NAME TEXT, INTEGRATION_SERVICE_TYPE TEXT, IS_ACTIVE INTEGER NOT NULL DEFAULT 0, IS_SANDBOX INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(ORG_ID, DEPARTMENT_ID, CHANNEL_ID))";
	}

	/**
	 * The key is only the org and the IM bot id, so one bot id cannot be stored twice for an org,
	 * even with different DEPARTMENT_ID values. DEPARTMENT_ID is TEXT here, unlike the INTEGER
	 * column of the same name in the channel-mapping and canned-message tables.
	 */
	interface IMBotsSchema{
		String createTableSql= "CREATE TABLE IF NOT EXISTS IMBots(" + SupportDatabaseContract.ID_COLUMN_DEFINITION
				+ "ORG_ID INTEGER NOT NULL, DEPARTMENT_ID TEXT, IM_BOT_ID TEXT NOT NULL, DESK_BOT_ID TEXT, NAME TEXT, TYPE TEXT, STATUS TEXT, DESCRIPTION TEXT, CREATED_BY TEXT, CREATED_TIME TEXT, PRIMARY KEY(ORG_ID, IM_BOT_ID))";
	}

	/**
	 * The table this creates is named IMAlnoTor, so queries must use that name and not the
	 * interface's. Rows are keyed per org, department and message id, so one message id may exist
	 * in several departments. IS_ACTIVE is TEXT here, unlike the INTEGER flag in
	 * DepartmentChannelMapping.
	 */
	interface IMCannedMessagesSchema{
		String createTableSql= "CREATE TABLE IF NOT EXISTS IMAlnoTor(" + SupportDatabaseContract.ID_COLUMN_DEFINITION
				+ "ORG_ID INTEGER NOT NULL, DEPARTMENT_ID INTEGER NOT NULL, MESSAGE_ID TEXT NOT NULL, TITLE TEXT, DISPLAY_MESSAGE TEXT, MESSAGE TEXT, AGENT_ID TEXT, TAGS TEXT, MODIFIED_TIME TEXT, TYPE TEXT, TRANSLATIONS TEXT, STATUS TEXT, IS_ACTIVE TEXT, CHANNEL_ID TEXT, LANGUAGE TEXT, PRIMARY KEY(ORG_ID, DEPARTMENT_ID, MESSAGE_ID))";
	}

	public abstract static class AgentTicketRelationColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("AgentTicketRelation").build();
	}

	public abstract static class SharedTicketDetailsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SharedTicketDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	/**
	 * Unlike its neighbours, it does not implement BaseColumns, so it has no _ID or _COUNT
	 * constants of its own.
	 */
	public abstract static class SharedAccessDetailsColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SharedAccessDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class CustomerTicketFilterRelationColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("CustomerTicketFilterRelation").build();

		/**
		 * This helper is package-private, unlike most here, so only code in
		 * com.zoho.support.provider can call it. The same holds for the helpers of the six classes
		 * that follow.
		 */
		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class MyPermissionColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("MyPermission").build();

		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class DeptLevelPreferencesColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("DeptLevelPreferences").build();

		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	/**
	 * The four SupportFormRule URIs are sibling top-level paths, not nested under
	 * SupportFormRules. For example, an action row is addressed at .../SupportFormRuleAction/<id>,
	 * not under its rule's URI.
	 */
	public abstract static class SupportFormRuleActionColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFormRuleAction").build();

		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportFormRuleConditionColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFormRuleCondition").build();

		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportFormRuleStatementColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFormRuleStatement").build();

		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportFormRulesColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFormRules").build();

		static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class TimetrackingPreferencesColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("TimetrackingPreferences").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class TicketBlueprintMappingsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("TicketBlueprintMappings").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class StatusMappingNewColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("StatusMappingNew").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class TimetrackingCostMappingsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("TimetrackingCostMappings").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportPickListDataColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportPickListData").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	/**
	 * Like FieldLookupPropertiesColumns below, this class offers only a collection URI.
	 */
	public abstract static class FieldLookupDataMappingColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("FieldLookupDataMapping").build();
	}

	public abstract static class FieldLookupPropertiesColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("FieldLookupProperties").build();
	}

	public abstract static class SupportFieldsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFields").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}

		public static Uri buildDisplayTicketDetailsUri(){
			return AUTHORITY_URI.buildUpon().appendPath("displayTicketDetails").build();
		}
	}

	public abstract static class SupportFieldDependencyMappingsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFieldDependencyMappings").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportFieldDependenciesColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFieldDependencies").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportCustomFieldsDataColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportCustomFieldsData").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportTicketFollowersListColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportTicketFollowersList").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportLayoutSectionsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportLayoutSections").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportLayoutsColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportLayouts").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportTimeEntriesSummaryColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportTimeEntriesSummary").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportTimeEntryColumns implements BaseColumns{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportTimeEntry").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	/**
	 * Implementing SupportQueueListSchema exposes its createTableSql here as
	 * SupportQueueListColumns.createTableSql. The path segment matches the table name
	 * SupportQueueList in that SQL. BaseColumns._ID is "_id", the name of that table's
	 * autoincrement key.
	 */
	public abstract static class SupportQueueListColumns implements BaseColumns, SupportQueueListSchema{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportQueueList").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	/**
	 * Exposes QueueSlotDetailsSchema.createTableSql the same way. Here the path segment
	 * SupportQueueSlotDetails differs from the table name QueueSlotDetails in that SQL. It
	 * implements only that one schema interface, so the createTableSql name is not ambiguous.
	 */
	public abstract static class SupportQueueSlotDetailsColumns implements BaseColumns, QueueSlotDetailsSchema{
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportQueueSlotDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportCommentsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportComments").build();
		
		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
		
	}
	
	public abstract static class SupportThreadDetailsColumns implements BaseColumns{

		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportThreadDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}	

	}

	public abstract static class SupportCVRequestRelationColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportCVRequestRelation").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	/**
	 * buildUri appends only to RECORD_DATA_URI. TEMP_TICKET_LIST_URI is a separate top-level path
	 * with no single-row helper.
	 */
	public abstract static class SupportRecordDataColumns implements BaseColumns{		
		public static final Uri RECORD_DATA_URI=AUTHORITY_URI.buildUpon().appendPath("SupportRecordData").build();
		public static final Uri TEMP_TICKET_LIST_URI=AUTHORITY_URI.buildUpon().appendPath("SupportTempTicketList").build();

		public static Uri buildUri(String recordId){
			return RECORD_DATA_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	public abstract static class SupportTicketSearchInfoColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportTicketSearchInfo").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportSingleThreadInfoColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportSingleThreadInfo").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportConversationViewColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportConversationView").build();
	}

	public abstract static class SupportThreadAttachmentsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportThreadAttachments").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}

	public abstract static class SupportRecordAttachmentsColumns implements BaseColumns{
		public static final Uri RECORD_ATTACHMENTS_URI=AUTHORITY_URI.buildUpon().appendPath("SupportRecordAttachments").build();
		/**
		 * COMMENTS_URI and COUNT_URI are two-segment paths under the same first segment as
		 * RECORD_ATTACHMENTS_URI.
		 */
		public static final Uri COMMENTS_URI=AUTHORITY_URI.buildUpon().appendPath("SupportRecordAttachments").appendPath("comments").build();	
		public static final Uri COUNT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportRecordAttachments").appendPath("count").build();	

		/**
		 * Because of that shared first segment, buildUri("count") yields a URI equal to COUNT_URI,
		 * and buildUri("comments") one equal to COMMENTS_URI.
		 */
		public static Uri buildUri(String recordId){
			return RECORD_ATTACHMENTS_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	public abstract static class SupportTemplatesColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportTemplates").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	public abstract static class ProductDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("ProductDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	public abstract static class DepartmentProductDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("DepartmentProductDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	public abstract static class SupportProductNameLookupColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportProductNameLookup").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	/**
	 * The two signature URIs are separate top-level paths, neither nested under the other. Each
	 * has its own single-row helper below.
	 */
	public abstract static class AgentSignatureColumns implements BaseColumns{		
		public static final Uri DEFAULT_SIGNATURE_URI=AUTHORITY_URI.buildUpon().appendPath("AgentDefaultSignature").build();
		public static final Uri CUSTOMIZED_SIGNATURES_URI=AUTHORITY_URI.buildUpon().appendPath("AgentCustomizedSignatures").build();

		public static Uri buildCustomizedSignaturesUri(String recordId){
			return CUSTOMIZED_SIGNATURES_URI.buildUpon().appendPath(recordId).build();
		}
		public static Uri buildDefaultSignatureUri(String recordId){
			return DEFAULT_SIGNATURE_URI.buildUpon().appendPath(recordId).build();
		}
	}
	
	public abstract static class DepartmentDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("DepartmentDetails").build();

		public static Uri buildUri(String recordId){
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}
		public static Uri buildPortalListingUri(){
			return AUTHORITY_URI.buildUpon().appendPath("departmentPortalListing").build();
		}
	}

	public abstract static class OrganizationDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("OrganizationDetails").build();

		/**
		 * The parameter is named columnId, but it is appended as the row segment just as recordId
		 * is elsewhere; getIdFromUri reads it back.
		 */
		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
		// The id is the path segment that follows the table name.
		public static String getIdFromUri(Uri uri){
			// getPathSegments returns decoded segments, so an id appended by buildUri comes back
			// as it was given, even if it was percent-encoded in the URI.
			final List<String> pathSegments = uri.getPathSegments();
			return pathSegments.get(1);
		}
	}

	/**
	 * This class and the six feed classes after it follow the same pattern. Their helpers take
	 * columnId and use it only as the row segment.
	 */
	public abstract static class SupportFeedNotificationInfosColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedNotificationInfos").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}
	
	public abstract static class SupportFeedNotificationDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedNotificationDetails").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}
	
	public abstract static class SupportFeedDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedDetails").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}
	
	public abstract static class SupportFeedsTitleColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedsTitle").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}
	
	public abstract static class SupportFeedsViewKeyDetailsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedsViewKeyDetails").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}
	
	public abstract static class SupportFeedIPropsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedIProps").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}
	
	public abstract static class SupportFeedCommentsColumns implements BaseColumns{		
		public static final Uri CONTENT_URI=AUTHORITY_URI.buildUpon().appendPath("SupportFeedComments").build();

		public static Uri buildUri(String columnId){
			return CONTENT_URI.buildUpon().appendPath(columnId).build();
		}
	}

	/**
	 * All nine columns are NOT NULL, so an insert that leaves out any of them, including LOGO_URL
	 * or POSITION, is rejected. Example: saving an extension again with a new LOGO_URL for the
	 * same four key values leaves one row, carrying the new logo.
	 */
	interface ExtensionsDetailsSchema{
		/**
		 * The UNIQUE clause covers the primary-key columns, so inserting a row whose portal,
		 * installation, location and department match an existing row replaces that row.
		 * `id` is NOT NULL with no default, so every insert must supply it.
		 */
		String createTableSql= new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append("ExtensionsDetails").append("(")
				.append(" `id`  INTEGER NOT NULL, ").append("PORTALID").append(" TEXT   NOT NULL , ")
				.append("DEPARTMENTID").append(" TEXT  NOT NULL , ").append("EXTENSION_NAME")
				.append(" TEXT  NOT NULL , ").append("LOCATION").append(" TEXT  NOT NULL , ").append("LOGO_URL")
				.append(" TEXT  NOT NULL , ").append("IS_AUTHORIZED").append(" INTEGER  NOT NULL , ").append("POSITION")
				.append(" INTEGER  NOT NULL , ").append("INSTALLATION_ID")
				.append(" TEXT NOT NULL , PRIMARY KEY(PORTALID , DEPARTMENTID , INSTALLATION_ID , LOCATION)  UNIQUE(")
				.append("INSTALLATION_ID").append(" , ").append("LOCATION").append(" , ").append("DEPARTMENTID")
				.append(" , ").append("PORTALID")
				.append(") ON CONFLICT REPLACE);").toString();
	}

	interface LocalizationStringsSchema{
		/**
		 * Uses the same replace-on-conflict pattern, keyed by language, string key and portal.
		 * Writing key "title" for language "en" twice in one portal keeps one row, with the last
		 * STRING_VALUE. Here `id` is declared last and inline rather than through
		 * ID_COLUMN_DEFINITION, but it is still NOT NULL with no default.
		 */
		String createTableSql= new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append("LocalizationStrings")
				.append("(PORTALID TEXT  NOT NULL , LANGUAGE_CODE TEXT  NOT NULL , STRING_KEY TEXT  NOT NULL , STRING_VALUE TEXT  NOT NULL , `id` INTEGER NOT NULL , PRIMARY KEY(LANGUAGE_CODE , STRING_KEY , PORTALID)UNIQUE(")
				.append("LANGUAGE_CODE").append(" , ").append("STRING_KEY").append(" , ").append("PORTALID")
				.append(") ON CONFLICT REPLACE);").toString();
	}

	interface SupportQueueListSchema{
		/**
		 * This is a plain CREATE TABLE without IF NOT EXISTS, so running it when the table already
		 * exists throws an SQLException. SQLite's REPLACE deletes the old row before inserting, so
		 * the surviving row gets a fresh _id. All five unique columns allow NULL, and SQLite
		 * treats NULLs as distinct in UNIQUE checks, so rows with a NULL in any of them never
		 * replace one another.
		 */
		String createTableSql= new StringBuffer("CREATE TABLE ").append("SupportQueueList").append("(").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("SLOTINMINUTES").append(" TEXT, ")
				.append("PORTALID").append(" TEXT, ").append("DEPARTMENTID").append(" TEXT, ").append("CASEID")
				.append(" TEXT, ").append("CUSTOMVIEWID").append(" TEXT, ").append("UNIQUE(").append("SLOTINMINUTES")
				.append(",").append("PORTALID").append(",").append("DEPARTMENTID").append(",").append("CUSTOMVIEWID")
				.append(",").append("CASEID").append(") ON CONFLICT REPLACE )").toString();
	}

	interface QueueSlotDetailsSchema{
		/**
		 * This statement also lacks IF NOT EXISTS. Only PORTALID is NOT NULL; the \t in its
		 * definition is ordinary SQL whitespace. A new SLOTID or MODE for the same SLOTKEY,
		 * PORTALID and DEPARTMENTID replaces the row. A NULL SLOTKEY or DEPARTMENTID never
		 * triggers a replace.
		 */
		String createTableSql= new StringBuffer("CREATE TABLE ").append("QueueSlotDetails").append("(").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("PORTALID").append(" TEXT\tNOT NULL, ")
				.append("DEPARTMENTID").append(" TEXT , ").append("SLOTID").append(" TEXT , ").append("SLOTKEY")
				.append(" TEXT , ").append("MODE").append(" TEXT , ").append("UNIQUE (").append("SLOTKEY").append(",")
				.append("PORTALID").append(",").append("DEPARTMENTID").append(") ON CONFLICT REPLACE )").toString();
	}
}
