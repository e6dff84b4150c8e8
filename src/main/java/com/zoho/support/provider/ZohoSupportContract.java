/*
 * Describes a local SQLite store and the content URIs that address it. Nested column interfaces
 * hold column-name constants and a CREATE TABLE string, and some also hold an INSERT ... SELECT
 * copy string or an ALTER string. Tables holds the table names, and public entity classes pair a
 * column interface with BaseColumns and a CONTENT_URI. Column interfaces extend DefaultColumns, so
 * PORTALID, DEPARTMENTID, RECORDID and THREADID appear unqualified in their SQL. Most tables key
 * rows with UNIQUE ... ON CONFLICT REPLACE, so inserting an existing key deletes the old row and
 * writes the new one. Nothing here runs SQL, and a copy string needs both of its tables to exist
 * before it runs.
 */
package com.zoho.support.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only static constants, nested interfaces and nested classes, with no instance members and
 * no mutable state. Every value here is fixed once its enclosing type is initialized.
 */
public class ZohoSupportContract {

	/**
	 * Authority used by every URI in this file. Android routes a content URI to the provider
	 * registered under that URI's authority, so this string has to match that registration for any
	 * of these URIs to resolve.
	 */
	public static final String CONTENT_AUTHORITY = "com.zoho.support";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	/**
	 * Path segments appended to BASE_CONTENT_URI. Many repeat a name from Tables exactly, such as
	 * DepartmentDetails, SupportQueueList and SupportFeedDetails. Some match no name in Tables,
	 * such as displayTicketDetails and SupportTicketFollowersListJoin, and a few differ from the
	 * nearest table name by a letter. A path string therefore can't be assumed to equal a Tables
	 * constant.
	 */
	public static final String PATH_DEPARTMENT_DETAILS      				= "DepartmentDetails";
	public static final String PATH_ORGANIZATION_DETAILS    				= "OrganizationDetails";
	/**
	 * Starts with a lowercase letter, unlike its neighbours. Uri compares paths as exact strings,
	 * so this spelling must be kept wherever the segment is matched.
	 */
	public static final String PATH_DISPLAY_TICKET_DETAILS 					= "displayTicketDetails";
	public static final String PATH_QUEUELIST               				= "SupportQueueList";
	public static final String PATH_QUEUESLOTDETAILS        				= "SupportQueueSlotDetails";
	public static final String PATH_COMMENTDETAILS							= "SupportComments";
	public static final String PATH_THREADDETAILS							= "SupportThreadDetails";
	/**
	 * ContactsListDataEntity builds three separate URIs, from this segment, from
	 * PATH_CONTACTS_LIST and from PATH_CONTACTS_RECIPIENT_SEARCH. Only the list URI has an id
	 * builder.
	 */
	public static final String PATH_CONTACTS                				= "SupportContacts";
	public static final String PATH_CONTACTNAME             				= "SupportContactNameLookup";
	public static final String PATH_ACCOUNTNAME             				= "SupportAccountNameLookup";
	public static final String PATH_PRODUCTNAME             				= "SupportProductNameLookup";
	public static final String PATH_CONTACTS_LIST           				= "SupportContactsList";
	public static final String PATH_CONTACTS_RECIPIENT_SEARCH				= "SupportRecipientList";
	public static final String PATH_ATTACHMENT_FILEPROVIDER 				= "DeskAttachmentFileProvider";
	public static final String PATH_ATTACHMENTS 							= "SupportAttachments";
	public static final String PATH_THREAD_ATTACHMENT_DETAILS				= "SupportThreadAttachments";
	public static final String PATH_RECORD_ATTACHMENT_DETAILS				= "SupportRecordAttachments";
	public static final String PATH_TEMPLATES 								= "SupportTemplates";
	public static final String PATH_SINGLE_THREAD_INFO 						= "SupportSingleThreadInfo";
	public static final String PATH_CONVERSATION_VIEW 						= "SupportConversationView";
	public static final String PATH_PICKLISTVALUE                           = "SupportPickListValue";
	public static final String PATH_CUSTOMVIEWS                             = "SupportCustomViews";
	public static final String PATH_REFRESHSTATUS                           = "SupportRefreshStatus";
	/**
	 * Root segment of SupportRequestDataEntity.CONTENT_URI, and also the table name
	 * Tables.REQUESTRECORD. The search segment on the next line and PATH_TEMP_TICKET_LIST give
	 * that entity two more URIs, and neither matches a Tables name.
	 */
	public static final String PATH_REQUEST_RECORDDATA  					= "SupportRecordData";
	public static final String PATH_REQUEST_SEARCH_RECORDDATA				= "SupportRecordSearchData";
	public static final String PATH_FEEDDETAILS 							= "SupportFeedDetails";
	public static final String PATH_FEEDTITLE 								= "SupportFeedsTitle";
	public static final String PATH_FEEDSVIEWKEYDETAILS 					= "SupportFeedsViewKeyDetails";
	public static final String PATH_FEEDIPROPS								= "SupportFeedIProps";
	public static final String PATH_FEEDNOTIFICATIONDETAILS					= "SupportFeedNotificationDetails";
	public static final String PATH_FEEDNOTIFICATIONINFOS					= "SupportFeedNotificationInfos";
	public static final String PATH_FEEDCOMMENTS							= "SupportFeedComments";
	/**
	 * Used in two URI shapes. It is the root segment of
	 * SupportRequestCustomFieldsEntity.CONTENT_URI, and it is the third segment that
	 * SupportRequestDataEntity.buildSupportRequestCustomFieldsUri adds after a record id. Its
	 * value also equals Tables.REQUEST_CUSTOM_FIELDS.
	 */
	public static final String PATH_REQUEST_CUSTOMFIELD_DATA                = "SupportRecordCustomFieldData";
	/**
	 * Same string as Tables.USERSLIST, the table that the AgentsList and AgentDepartmentMapping
	 * copy statements read. SupportUsersListDataEntity builds its CONTENT_URI from
	 * PATH_AGENTS_LIST instead of this segment.
	 */
	public static final String PATH_USERSLIST                               = "SupportUsersList";
	public static final String PATH_METADATAFIELDS                          = "SupportMetaDataFields";
	/**
	 * Lacks the PATH_ prefix but serves as a path segment: SupportMetaDataFieldDefaultValueEntity
	 * appends it to the base URI. Its value equals Tables.METADATAFIELDSDEFAULTVALUES.
	 */
	public static final String METADATAFIELDSDEFAULTVALUES                  = "SupportMetaDataFieldsDefaultValues";
	public static final String PATH_CV_AND_REQUEST_RELATIONDATA             = "SupportCVRequestRelation";
	public static final String PATH_TICKET_SEARCH_INFO                      = "SupportTicketSearchInfo";
	public static final String PATH_TICKET_FOLLOWERS_INFO                   = "SupportTicketFollowersList";
	/**
	 * Used by SupportTicketFollowersAgentInfo and matches no name in Tables.
	 * PATH_TICKET_FOLLOWERS_INFO, one line up, equals Tables.FOLLOWERS_LIST.
	 */
	public static final String PATH_TICKET_FOLLOWERS_JOIN                   = "SupportTicketFollowersListJoin";
	/**
	 * Segment of the second URI that SupportFieldDependencyMappingsEntity exposes next to its
	 * CONTENT_URI. No table in Tables has this name.
	 */
	public static final String PATH_SINGLE_FIELD_DEPENDENCY_MAPPING			= "SingleFieldDependencyMapping";
	public static final String PATH_FIELDS_ID_VALUE_MAPPING                 = "SupportFieldsIdValueMappingURI";
	public static final String PATH_TRANSACTION                             = "SupportTransaction";

	/**
	 * Like METADATAFIELDSDEFAULTVALUES, a path segment without the PATH_ prefix.
	 * SupportMetaDataFieldDependeicyEntity appends it, and its value equals
	 * Tables.METADATADEPENDENCYVALUES.
	 */
	public static final String METADATADEPENDENCYVALUES                     = "SupportMetaDataDependencyValues";
	public static final String PATH_ALL_DEPARTMENTDETAILS					= "SupportAllDepartmentDetails";
	public static final String PATH_FROMADDRESS                             = "SupportFromAddress";
	public static final String PATH_TEMP_TICKET_LIST                        = "SupportTempTicketList";
	/**
	 * Equals Tables.CUSTOMFIELDDATA, SupportCustomFieldData. Tables.SUPPORT_CUSTOM_FIELD_DATA is
	 * SupportCustomFieldsData, one letter longer. The two strings name different tables with
	 * different columns, so check which one is meant before using either.
	 */
	public static final String DATAFIELDS                                   = "SupportCustomFieldData";
	public static final String PATH_DATAFIELDS                              = "SupportDataFields";
	/**
	 * Segment for RAW_QUERY_URI on the next line. No Tables name matches it.
	 */
	public static final String RAW_QUERY                                    = "ZDeskRawQueryUriPath";
	/**
	 * Built once, when the class is initialized. Unlike the other top-level strings, this is
	 * already a complete Uri, and nothing here appends an id to it.
	 */
	public static final Uri RAW_QUERY_URI = BASE_CONTENT_URI.buildUpon().appendPath(RAW_QUERY).build();
	/**
	 * Segment for SupportCRMContactInfo. It differs from the table name Tables.CRM_CONTACT_INFO,
	 * which has no s after Contact.
	 */
	public static final String PATH_CRM_CONTACT_INFO                        = "CRMContactsInfo";

	/**
	 * Segment of SupportUsersListDataEntity.CONTENT_URI, equal to Tables.AGENTS_LIST.
	 */
	public static final String PATH_AGENTS_LIST								= "AgentsList";
	public static final String PATH_TEAMS_LIST 								= "TeamsList";
	public static final String PATH_AGENT_DEPARTMENT_MAPPING				= "AgentDepartmentMapping";
	/**
	 * Plural, while the table name Tables.AGENT_CUSTOMIZED_SIGNATURES ends in Signature.
	 * AgentSignatureDataEntity.CUSTOM_CONTENT_URI uses this plural form.
	 */
	public static final String PATH_AGENT_CUSTOMIZED_SIGNATURES				= "AgentCustomizedSignatures";
	/**
	 * Segment of AgentSignatureDataEntity.CONTENT_URI, equal to Tables.AGENT_DEFAULT_SIGNATURE.
	 */
	public static final String PATH_AGENT_DEFAULT_SIGNATURE					= "AgentDefaultSignature";
	public static final String PATH_STATUS_MAPPING							= "StatusMapping";
	public static final String PATH_TICKET_HISTORY_DETAILS 					= "TicketHistoryDetails";
	public static final String PATH_MAIL_CONFIGURATION_SETTINGS 			= "MailConfigurationSettings";

	/**
	 * Settings keyed by portal and department. The UNIQUE pair with ON CONFLICT REPLACE means that
	 * saving settings for a pair already stored deletes the old row and inserts the new one under
	 * a fresh _ID. An _ID read before that write no longer finds the row.
	 */
	interface MailConfigurationSettings extends DefaultColumns {
		String IS_AUTO_CC 							= "IS_AUTO_CC";
		String IS_PRIVATE_THREAD 					= "IS_PRIVATE_THREAD";
		String IS_CREATE_TICKET_FOR_SENDER 			= "IS_CREATE_TICKET_FOR_SENDER";
		String IS_CREATE_CONTACT_WITH_REPLY_TO 		= "IS_CREATE_CONTACT_WITH_REPLY_TO";
		String PERMISSION_NAME 						= "PERMISSION_NAME";

		/**
		 * PORTALID and DEPARTMENTID are NOT NULL with no conflict clause, so an insert lacking
		 * either one fails outright instead of replacing. Each IS_ flag defaults to 0: a row
		 * written with only a portal p and a department d reads back with all four flags at 0. The
		 * tab after TEXT is plain whitespace to SQLite.
		 */
		String CREATE_TABLE 	= "CREATE TABLE " + Tables.MAIL_CONFIGURATION_SETTINGS + "(" +
				BaseColumns._ID        				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PORTALID        					+ " TEXT\tNOT NULL, " +
				DEPARTMENTID 						+ " TEXT\tNOT NULL, " +
				IS_AUTO_CC    						+ " INTEGER DEFAULT 0 , " +
				IS_PRIVATE_THREAD    				+ " INTEGER DEFAULT 0 , " +
				IS_CREATE_TICKET_FOR_SENDER    		+ " INTEGER DEFAULT 0 , " +
				IS_CREATE_CONTACT_WITH_REPLY_TO    	+ " INTEGER DEFAULT 0 , " +
				"UNIQUE (" + PORTALID + " , " + DEPARTMENTID + ") ON CONFLICT REPLACE )";
	}

	/**
	 * One IS_ENABLED flag per portal and department, with the same keying and REPLACE behaviour as
	 * MailConfigurationSettings. The flag defaults to 0.
	 */
	interface TicketNotificationPreferences extends DefaultColumns {
		String IS_ENABLED 		= "IS_ENABLED";

		String CREATE_TABLE 	= "CREATE TABLE " 			+ Tables.TICKET_NOTIFICATION_PREFERENCES + "(" +
				BaseColumns._ID        		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PORTALID        + " TEXT NOT NULL, " +
				DEPARTMENTID 	+ " TEXT NOT NULL, " +
				IS_ENABLED    	+ " INTEGER DEFAULT 0, " +
				"UNIQUE ( " 	+ PORTALID + " , " + DEPARTMENTID + ") ON CONFLICT REPLACE " +
				") ";

		/**
		 * Seeds one row per portal and department found in SupportDepartmentDetails, which is
		 * Tables.DEPARTMENTDETAILS, not DepartmentDetails. Only the two ids are copied, so every
		 * seeded pair starts with IS_ENABLED at its default of 0. Pairs repeated in the source end
		 * as a single row through the REPLACE key. A source row with a NULL id breaks NOT NULL,
		 * which has no conflict clause, so the whole INSERT aborts.
		 */
		String COPY_TABLE     	= "INSERT INTO " + Tables.TICKET_NOTIFICATION_PREFERENCES + "("+ PORTALID +", "+ DEPARTMENTID +") " +
				"SELECT "+ PORTALID +", "+ DEPARTMENTID +" FROM "+Tables.DEPARTMENTDETAILS;
	}

	/**
	 * Enabled flag per portal, ticket (CASE_ID), department and transition. All four columns form
	 * the REPLACE key, so storing the same transition for the same ticket again overwrites its
	 * flag. Ids are declared INTEGER here, so SQLite converts numeric-looking strings to integers
	 * on storage, whereas tables that declare these ids TEXT keep them as text.
	 */
	interface TicketTransitionsMappings extends DefaultColumns {
		String CASE_ID 			= "CASE_ID";
		String TRANSITION_ID 	= "TRANSITION_ID";
		String IS_ENABLED 		= "IS_ENABLED";

		String CREATE_TABLE 	= "CREATE TABLE " 			+ Tables.TICKET_TRANSITIONS_MAPPINGS + "(" +
				BaseColumns._ID        		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PORTALID        + " INTEGER NOT NULL, " +
				DEPARTMENTID 	+ " INTEGER NOT NULL, " +
				CASE_ID    		+ " INTEGER NOT NULL, " +
				TRANSITION_ID  	+ " INTEGER NOT NULL, " +
				IS_ENABLED    	+ " INTEGER DEFAULT 0, " +
				"UNIQUE ( " + PORTALID + " , " + CASE_ID + " , " + DEPARTMENTID + " , " + TRANSITION_ID + ") ON CONFLICT REPLACE " +
				") ";	
	}

	/**
	 * Transition names per portal. A second row with the same portal and TRANSITION_ID replaces
	 * the first, so the latest name wins.
	 */
	interface BlueprintTransitionData extends DefaultColumns {
		String TRANSITION_ID 	= "TRANSITION_ID";
		String TRANSITION_NAME 	= "TRANSITION_NAME";

		String CREATE_TABLE 	= "CREATE TABLE " + Tables.BLUEPRINT_TRANSITIONS + "(" +
				BaseColumns._ID        		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PORTALID        + " INTEGER NOT NULL, " +
				TRANSITION_ID   + " INTEGER NOT NULL, " +
				TRANSITION_NAME	+ " TEXT, " +
				"UNIQUE ( " + PORTALID + " , " + TRANSITION_ID + ") ON CONFLICT REPLACE " +
				") ";	
	}

	/**
	 * Blueprints per portal, keyed by BLUEPRINT_ID. The key ignores MODULE and FIELD, so a
	 * blueprint re-sent with a different module or field replaces the stored row rather than
	 * adding one.
	 */
	interface BlueprintData extends DefaultColumns {
		String BLUEPRINT_ID 	= "BLUEPRINT_ID";
		String BLUEPRINT_NAME 	= "BLUEPRINT_NAME";
		String MODULE 			= "MODULE";
		String FIELD 			= "FIELD";

		String CREATE_TABLE 	= "CREATE TABLE " + Tables.BLUEPRINT + "(" +
				BaseColumns._ID        		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PORTALID        + " INTEGER NOT NULL, " +
				BLUEPRINT_ID   	+ " INTEGER NOT NULL, " +
				BLUEPRINT_NAME	+ " TEXT, " +
				MODULE 			+ " TEXT, " + 
				FIELD 			+ " TEXT, " + 
				"UNIQUE ( " + PORTALID + " , " + BLUEPRINT_ID + ") ON CONFLICT REPLACE " +
				") ";	
	}

	/**
	 * The key is only PORTALID and CASE_ID, not BLUEPRINT_ID, so a ticket holds at most one
	 * blueprint row. Writing blueprint 2 for a ticket that already has blueprint 1 deletes the
	 * blueprint 1 row. The current value and the due date are stored as TEXT.
	 */
	interface TicketBlueprintMappings extends DefaultColumns {
		String CASE_ID 					= "CASE_ID";
		String BLUEPRINT_ID 			= "BLUEPRINT_ID";
		String BLUEPRINT_CURRENT_VALUE  = "BLUEPRINT_CURRENT_VALUE";
		String BLUEPRINT_DUE_DATE 		= "BLUEPRINT_DUE_DATE";

		String CREATE_TABLE 			= "CREATE TABLE " +  Tables.TICKET_BLUEPRINT_MAPPINGS + "(" +
				BaseColumns._ID        				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PORTALID        		+ " INTEGER NOT NULL, " +
				CASE_ID    			 	+ " INTEGER NOT NULL, " +
				BLUEPRINT_ID    		+ " INTEGER NOT NULL, " +
				BLUEPRINT_CURRENT_VALUE + " TEXT, " +
				BLUEPRINT_DUE_DATE		+ " TEXT, " +
				"UNIQUE ( " + PORTALID + " , " + CASE_ID + " ) ON CONFLICT REPLACE " +
				") ";	
	}


	/**
	 * Maps status values per layout and field, with LAYOUT_ID, FIELD_ID and VALUE as the REPLACE
	 * key. SQLite treats NULLs in a UNIQUE key as distinct, so rows with a NULL VALUE never
	 * replace one another. With foreign-key enforcement on, a row needs its layout to exist in
	 * SupportLayouts first, and deleting that layout deletes the row.
	 */
	interface StatusMapping extends DefaultColumns {

		String LAYOUT_ID              	= "LAYOUT_ID";
		String FIELD_ID            	 	= "FIELD_ID";
		String VALUE              	 	= "VALUE";
		String MAPPING_VALUE          	= "MAPPING_VALUE";
		String IS_DEFAULT           	= "IS_DEFAULT";
		String DISPLAY_ORDER			= "DISPLAY_ORDER";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.STATUS_MAPPING + "(" +

				BaseColumns._ID             		+ " INTEGER PRIMARY KEY AUTOINCREMENT, "        			+
				LAYOUT_ID              	+ " VARCHAR NOT NULL, "            							+
				FIELD_ID           		+ " VARCHAR NOT NULL, "           	  						+
				VALUE              		+ " TEXT, "               									+
				MAPPING_VALUE	+ " TEXT , "           								    	+
				IS_DEFAULT			+ " INTEGER , "           										+
				DISPLAY_ORDER 		+ " INTEGER , "           										+

				"UNIQUE ( "							          										+
				LAYOUT_ID 							   			     								+
				" , "                                                					            		+
				FIELD_ID                                                       							+
				" , "                                                          							+
				VALUE                                      			                        			+
				") ON CONFLICT REPLACE, "                                                               +

				"FOREIGN KEY ( " 															   			+
				LAYOUT_ID 							   			     								  	+
				" ) REFERENCES " 							   						   			+
				Tables.SUPPORT_LAYOUTS + "( " + LAYOUT_ID + " ) "                               		+
				"ON DELETE CASCADE " +
				") ";
	}

	/**
	 * Cost per department and item. ITEM_TYPE is not part of the REPLACE key, so the same ITEM_ID
	 * stored under two types in one department keeps only the later row. The table has no _ID
	 * column, so the BaseColumns._ID that TimetrackingCostMappingsEntity inherits names no column
	 * here.
	 */
	interface TimetrackingCostMappings extends DefaultColumns {

		String ITEM_ID              	= "ITEM_ID";
		String ITEM_TYPE            	= "ITEM_TYPE";
		String COST              	 	= "COST";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.TIMETRACKING_COST_MAPPINGS + " ( " 								 +
				DEPARTMENTID    		+ " VARCHAR NOT NULL, "   								  					  +
				ITEM_ID              	+ " VARCHAR NOT NULL, "            							     				  +
				ITEM_TYPE           	+ " INTEGER NOT NULL, "           	  						  +
				COST              	 	+ " REAL DEFAULT 0, "   	  								  				  +

				"UNIQUE ( "							          										  +
				DEPARTMENTID 							   			     								  +
				" , "                                                					            		  +
				ITEM_ID                                                       							  +
				") ON CONFLICT REPLACE "                                                                  +

				" ) ";
	}

	/**
	 * One preferences row per department. DEPARTMENTID is the primary key but has no conflict
	 * clause, so a plain second insert for the same department fails with a constraint error
	 * instead of replacing. IS_TIME_TRACKING and AUTOTRACK_ACTION are NOT NULL without defaults
	 * and must be supplied on every insert. Like the cost table, this table has no _ID column.
	 */
	interface TimetrackingPreferences extends DefaultColumns {

		String BILLING_TYPE           				= "BILLING_TYPE";
		String FIXED_COST         	 				= "FIXED_COST";
		String IS_BILLABLE           				= "IS_BILLABLE";
		String IS_TIME_TRACKING        				= "IS_TIME_TRACKING";
		String AUTOTRACK_ACTION             		= "AUTOTRACK_ACTION";
		String TICKET_PREFERENCE_IS_REVIEW_TIME 	= "TICKET_PREFERENCE_IS_REVIEW_TIME";
		String TICKET_PREFERENCE_IS_AUTOPAUSE 		= "TICKET_PREFERENCE_IS_AUTOPAUSE";
		String TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING = "TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING";
		String TICKET_PREFERENCE_IS_AUTOTIMER 		= "TICKET_PREFERENCE_IS_AUTOTIMER";
		String TASK_PREFERENCE_TRACKMODE 			= "TASK_PREFERENCE_TRACKMODE";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.TIMETRACKING_PREFERENCES + " ( " 								     +
				DEPARTMENTID      					+ " VARCHAR PRIMARY KEY, "   								         +
				BILLING_TYPE               			+ " INTEGER , "            								         	 +
				FIXED_COST          				+ " REAL DEFAULT 0, "     								  			         +
				IS_BILLABLE          				+ " INTEGER , "				  								  			         +
				IS_TIME_TRACKING    				+ " INTEGER NOT NULL, "   	  								  				 +
				AUTOTRACK_ACTION 					+ " INTEGER NOT NULL, "	  				  									 +
				TICKET_PREFERENCE_IS_REVIEW_TIME 	+ " INTEGER , "	   			  								  		     +
				TICKET_PREFERENCE_IS_AUTOPAUSE	 	+ " INTEGER , "  										  		     +		
				TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING+ " INTEGER , "   	  				  				  		 +
				TICKET_PREFERENCE_IS_AUTOTIMER		+ " INTEGER , "   	  				  				  				 +
				TASK_PREFERENCE_TRACKMODE			+ " INTEGER "   	  				  				  				 +
				")";												  				 
	}

	/**
	 * History entries per ticket, with the history itself kept as JSON text. There is no UNIQUE
	 * clause, so inserting the same CASEID and ACTIONID twice stores two rows, and no insert
	 * removes an earlier copy.
	 */
	interface TicketHistoryDetails extends DefaultColumns {

		String CASEID 			= "CASEID";
		String ACTIONID 		= "ACTIONID";
		String HISTORYJSON 		= "HISTORYJSON";

		String CREATE_TABLE 	= "CREATE TABLE " + Tables.SUPPORT_TICKET_HISTORY_DETAILS + "("                            +

				BaseColumns._ID					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "                                                +
				CASEID          	+ " TEXT, "                                                       			            +
				DEPARTMENTID    	+ " TEXT, "                                                       			            +
				PORTALID    		+ " TEXT, "                                                       			            +
				ACTIONID        	+ " INTEGER, "                                                    			            +  
				HISTORYJSON     	+ " TEXT "                                                        			            +

				") ";	 								 										
	}

	/**
	 * One row per time entry. TIMEENTRY_ID carries its own UNIQUE ON CONFLICT REPLACE, so a
	 * re-synced entry replaces the stored one. _ID is INTEGER PRIMARY KEY without AUTOINCREMENT,
	 * which makes it the rowid. SQLite may give a deleted highest id to a later row here, unlike
	 * the AUTOINCREMENT tables in this file.
	 */
	interface SupportTimeEntry extends DefaultColumns {

		String TIMEENTRY_ID 		= "TIMEENTRY_ID";
		String CONTACT_ID 			= "CONTACT_ID";
		String OWNER_ID 			= "OWNER_ID";
		String CREATOR_FIRSTNAME 	= "CREATOR_FIRSTNAME";
		String CREATOR_LASTNAME 	= "CREATOR_LASTNAME";
		String OWNER_ZUID 			= "OWNER_ZUID";
		String OWNER_NAME 			= "OWNER_NAME";
		String REQUEST_CHARGE_TYPE 	= "REQUEST_CHARGE_TYPE";
		String MODE 				= "MODE";
		String EXECUTED_TIME 		= "EXECUTED_TIME";
		String HOURS_SPENT 			= "HOURS_SPENT";
		String MINUTES_SPENT 		= "MINUTES_SPENT";
		String SECONDS_SPENT 		= "SECONDS_SPENT";
		String SUPPORT_REP_COST_PER_HOUR = "SUPPORT_REP_COST_PER_HOUR";
		String ADDITIONAL_COST 		= "ADDITIONAL_COST";
		String TOTAL_COST 			= "TOTAL_COST";
		String DESCRIPTION 			= "DESCRIPTION";
		String MODIFIED_BY 			= "MODIFIED_BY";
		String MODIFIED_TIME 		= "MODIFIED_TIME";
		String CREATED_BY 			= "CREATED_BY";
		String CREATED_TIME 		= "CREATED_TIME";
		String IS_BILLABLE 			= "IS_BILLABLE";

		/**
		 * RECORDID, OWNER_ID and CREATED_BY are NOT NULL, so an entry lacking any of them is
		 * rejected. Time spent is split over three integer columns and money over three REAL
		 * columns, all defaulting to 0. The schema stores TOTAL_COST as given; it does not derive
		 * it from the other columns.
		 */
		String CREATE_TABLE 	= "CREATE TABLE " + Tables.SUPPORT_TIME_ENTRY + "("                               +

				BaseColumns._ID					+ " INTEGER PRIMARY KEY, "                                           +
				TIMEENTRY_ID      	+ " VARCHAR NOT NULL UNIQUE ON CONFLICT REPLACE , "                  +
				RECORDID    		+ " VARCHAR NOT NULL, "                                              +
				OWNER_ID        	+ " VARCHAR NOT NULL, "                                              +
				OWNER_ZUID    		+ " VARCHAR, "                                              		 +
				OWNER_NAME    		+ " VARCHAR, "                                              		 +
				REQUEST_CHARGE_TYPE + " VARCHAR, "                                           		     +  
				MODE         		+ " VARCHAR, "                                                    	 +
				EXECUTED_TIME    	+ " VARCHAR, "                                                       +     
				HOURS_SPENT      	+ " INTEGER DEFAULT 0, "                                             +
				MINUTES_SPENT       + " INTEGER DEFAULT 0, "                                           	 +
				SECONDS_SPENT      	+ " INTEGER DEFAULT 0, "                                             +     
				SUPPORT_REP_COST_PER_HOUR + " REAL DEFAULT 0, "                                           	 +
				ADDITIONAL_COST     + " REAL DEFAULT 0, "                                           	 +
                TOTAL_COST     		+ " REAL DEFAULT 0, "                                           	 +
				DESCRIPTION     	+ " TEXT, "                                                       	 +
                MODIFIED_BY     	+ " VARCHAR , "                                                      +
                MODIFIED_TIME     	+ " VARCHAR, "                                                       +
                CREATED_BY     		+ " VARCHAR NOT NULL, "                                      		 +
                CREATED_TIME     	+ " VARCHAR, "                                                       +
                IS_BILLABLE     	+ " INTEGER DEFAULT 0, "                                             +
                CONTACT_ID     		+ " VARCHAR "                                                        +

				")";	 								 										
	}

	/**
	 * Totals per ENTITY_ID, replaced whenever an entity's summary is written again. All four
	 * totals are NOT NULL with no default, so each insert must supply hours, minutes, seconds and
	 * cost.
	 */
	interface SupportTimeEntriesSummary extends DefaultColumns {

		String ENTITY_ID = "ENTITY_ID";
		String TOTAL_HRS = "TOTAL_HRS";
		String TOTAL_MINS = "TOTAL_MINS";
		String TOTAL_SECS = "TOTAL_SECS";
		String TOTAL_COST = "TOTAL_COST";

		String CREATE_TABLE 	= "CREATE TABLE " + Tables.SUPPORT_TIME_ENTRIES_SUMMARY + "("                                  +

				BaseColumns._ID					+ " INTEGER PRIMARY KEY, "                                                             +
				ENTITY_ID          	+ " VARCHAR NOT NULL UNIQUE ON CONFLICT REPLACE, "                                     +
				TOTAL_HRS    		+ " INTEGER NOT NULL, "                                                                +
				TOTAL_MINS        	+ " INTEGER NOT NULL, "                                                                +
				TOTAL_SECS    		+ " INTEGER NOT NULL, "                                                                +
				TOTAL_COST    		+ " INTEGER NOT NULL "                                                                 +
				") ";	 								 										
	}

	/**
	 * Layouts keyed by LAYOUT_ID as the primary key. StatusMapping, SupportLayoutSections,
	 * SupportFields, SupportPickListData and SupportFieldDependencies all reference this column.
	 * There is no conflict clause and no _ID column, so inserting a layout id that is already
	 * present fails unless the caller picks a conflict algorithm.
	 */
	interface SupportLayouts extends DefaultColumns {
		String LAYOUT_ID        = "LAYOUT_ID";
		String NAME         	= "NAME";
		String IS_DEFAULT   	= "IS_DEFAULT";
		String MODULE   		= "MODULE";

		String CREATE_TABLE     = "CREATE TABLE " + Tables.SUPPORT_LAYOUTS + "("                      +
				PORTALID        + " VARCHAR NOT NULL, "                                               +
				DEPARTMENTID 	+ " VARCHAR NOT NULL, "                                               +
				LAYOUT_ID 		+ " VARCHAR PRIMARY KEY, "                                            +
				NAME         	+ " VARCHAR, "                                                        +
				IS_DEFAULT     	+ " INTEGER, "                                                        +
				MODULE     		+ " VARCHAR "                                                         +
				") ";
	}

	/**
	 * Sections of a layout, unique per LAYOUT_ID and SECTION_ID. Under foreign-key enforcement,
	 * sections are removed together with their layout.
	 */
	interface SupportLayoutSections extends DefaultColumns {

		String SECTION_ID        		= "SECTION_ID";
		String LAYOUT_ID         		= "LAYOUT_ID";
		String DISPLAY_LABEL      	= "DISPLAY_LABEL";
		String IS_CUSTOM_SECTION  		= "IS_CUSTOM_SECTION";
		String DISPLAY_ORDER  		= "DISPLAY_ORDER";

		String CREATE_TABLE     = "CREATE TABLE " + Tables.SUPPORT_LAYOUT_SECTIONS + "( "                          +

				BaseColumns._ID     			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "                                       +
				SECTION_ID     		+ " INTEGER NOT NULL, "                                                        +
				LAYOUT_ID 			+ " VARCHAR NOT NULL, "                                                        +
				DISPLAY_LABEL      	+ " TEXT, "                                                                	   +
				IS_CUSTOM_SECTION   + " INTEGER, "                                                                 +
				DISPLAY_ORDER   	+ " INTEGER, "                                                                 +

				"UNIQUE " + "(" +

				LAYOUT_ID                                                                           +
				" , "                                                                               +
				SECTION_ID                                                   		                +   
				") ON CONFLICT REPLACE , " + "FOREIGN KEY ( " + LAYOUT_ID + " ) REFERENCES "        +
				Tables.SUPPORT_LAYOUTS + " ( " + LAYOUT_ID + " ) ON DELETE CASCADE )"                    ;
	}

	/**
	 * Field definitions per layout. The REPLACE key is FIELD_ID with LAYOUT_ID, so one field id
	 * can appear once in each of several layouts. SECTION_ID is required but has no foreign key to
	 * SupportLayoutSections, so the schema never checks that the section exists. Only LAYOUT_ID is
	 * checked and cascaded.
	 */
	interface SupportFields extends DefaultColumns {

		String FIELD_ID        		= "FIELD_ID";
		String LAYOUT_ID         	= "LAYOUT_ID";
		String DISPLAY_LABEL      	= "DISPLAY_LABEL";
		String NAME             	= "NAME";
		String MAX_LENGTH     		= "MAX_LENGTH";
		String DISPLAY_ORDER  		= "DISPLAY_ORDER";
		String TYPE 				= "TYPE";
		String SECTION_ID     		= "SECTION_ID";
		String IS_CUSTOM_FIELD     	= "IS_CUSTOM_FIELD";
		String IS_MANDATORY        	= "IS_MANDATORY";
		String IS_SYSTEM_MANDATORY	= "IS_SYSTEM_MANDATORY";
		String IS_READ_ONLY    		= "IS_READ_ONLY";
		String DEFAULT_VALUE        = "DEFAULT_VALUE";
		String SORT_BY           	= "SORT_BY";
		String DECIMAL_PLACES     	= "DECIMAL_PLACES";
		String PRECISION     		= "PRECISION";
		String ROUNDING_OPTION     	= "ROUNDING_OPTION";
		String IS_ENCRYPTED       	= "IS_ENCRYPTED";

		/**
		 * MAX_LENGTH and DISPLAY_ORDER default to 0. The IS_ flags have no default and stay NULL
		 * when omitted, and NULL does not satisfy a comparison such as IS_MANDATORY = 0.
		 */
		String CREATE_TABLE     = "CREATE TABLE " + Tables.SUPPORT_FIELDS + "("                                    +

				BaseColumns._ID     			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "                                          +
				FIELD_ID     		+ " VARCHAR NOT NULL, "                                                            +
				PORTALID 			+ " VARCHAR NOT NULL, "                                                            +
				DEPARTMENTID 		+ " VARCHAR NOT NULL, "                                                            +
				LAYOUT_ID 			+ " VARCHAR NOT NULL, "                                                            +
				DISPLAY_LABEL      	+ " TEXT, "                                                                        +
				NAME            	+ " TEXT, "                                                                        +
				MAX_LENGTH          + " INTEGER DEFAULT 0, "                                                           +
				DISPLAY_ORDER    	+ " INTEGER DEFAULT 0, "                                                           +
				TYPE            	+ " VARCHAR, "                                                           		   +
				SECTION_ID     		+ " INTEGER NOT NULL, "                                                            +
				IS_CUSTOM_FIELD    	+ " INTEGER , "                                                                    +
				IS_MANDATORY     	+ " INTEGER , "                                                                    +
				IS_SYSTEM_MANDATORY + " INTEGER , "                                                                    +
				IS_READ_ONLY      	+ " INTEGER , "                                                       			   +
				DEFAULT_VALUE     	+ " TEXT , "                                                                       +
				SORT_BY                  	+ " TEXT , "                                                                       +
				DECIMAL_PLACES     			+ " INTEGER , "                                                                    +
				PRECISION     		+ " INTEGER , "                                                                    +
				ROUNDING_OPTION     + " TEXT , "                                                    				   +
				IS_ENCRYPTED     	+ " INTEGER , "  																   +

				"FOREIGN KEY ( " 															   			           +
				LAYOUT_ID 							   			     								  	           +
				" ) REFERENCES " 							   						   			           +
				Tables.SUPPORT_LAYOUTS + "( " + LAYOUT_ID + " ) "                                                      +
				"ON DELETE CASCADE , "                                                                                 +

				"UNIQUE " + "(" +

				FIELD_ID                                                                            +
				",  "                                                                               +
				LAYOUT_ID                                                 							+   
				") ON CONFLICT REPLACE " + ")"                                                                           ;
	}

	/**
	 * Name and value pairs per record, stored in Tables.SUPPORT_CUSTOM_FIELD_DATA, which is
	 * SupportCustomFieldsData. A record holds one value per FIELD_NAME, so writing the same name
	 * again replaces the old value. FIELD_VALUE may be NULL.
	 */
	interface SupportCustomFieldData extends DefaultColumns {

		String FIELD_NAME  = "FIELD_NAME";
		String FIELD_VALUE = "FIELD_VALUE";

		String CREATE_TABLE = "CREATE TABLE " + Tables.SUPPORT_CUSTOM_FIELD_DATA + "(" +

				BaseColumns._ID              + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				RECORDID         + " VARCHAR NOT NULL, " +
				FIELD_NAME       + " TEXT NOT NULL, " +
				FIELD_VALUE      + " TEXT DEFAULT NULL, " +

				"UNIQUE (" + RECORDID + "," + "  " + FIELD_NAME + ") ON CONFLICT REPLACE " +
				")";
	}

	/**
	 * Picklist entries per layout and field, keyed like StatusMapping on layout, field and value,
	 * and cascaded from SupportLayouts. VALUE is nullable and NULLs never match in a UNIQUE key,
	 * so two entries with a NULL value are both kept.
	 */
	interface SupportPickListData extends DefaultColumns {

		String LAYOUT_ID                = "LAYOUT_ID";
		String FIELD_ID                 = "FIELD_ID";
		String VALUE                    = "VALUE";
		String DISPLAY_ORDER            = "DISPLAY_ORDER";
		String STATUS_MAPPING           = "STATUS_MAPPING";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.SUPPORT_PICKLIST_DATA + "(" +

				BaseColumns._ID                     + " INTEGER PRIMARY KEY AUTOINCREMENT, "        			                       +
				LAYOUT_ID               + " VARCHAR NOT NULL, "            							                   +
				FIELD_ID                + " VARCHAR NOT NULL, "           	  		                                       +
				VALUE                   + " TEXT, "               									                   +
				DISPLAY_ORDER			+ " INTEGER , "           								    	               +
				STATUS_MAPPING			+ " TEXT , "           										               +

				"UNIQUE ( "							          											                   +
				LAYOUT_ID 							   			     								                       +
				" , "                                                					            		           +
				FIELD_ID                                                       							               +
				" , "                                                          							               +
				VALUE                                      			                        			               +
				") ON CONFLICT REPLACE, "                                                                              +

				"FOREIGN KEY ( " 															   			           +
				LAYOUT_ID 							   			     								  	               +
				" ) REFERENCES " 							   						   			                   +
				Tables.SUPPORT_LAYOUTS + "( " + LAYOUT_ID + " ) "                                                      +
				"ON DELETE CASCADE " +
				") ";
	}

	/**
	 * Parent-to-child field dependencies per layout. DEPENDENCY_ID alone is the REPLACE key, so a
	 * dependency id is unique across all layouts. That uniqueness makes it a valid parent key for
	 * SupportFieldDependencyMappings. All four id columns are NOT NULL.
	 */
	interface SupportFieldDependencies extends DefaultColumns {

		String DEPENDENCY_ID       	= "DEPENDENCY_ID";
		String LAYOUT_ID            = "LAYOUT_ID";
		String PARENT_ID            = "PARENT_ID";
		String PARENT_NAME          = "PARENT_NAME";
		String CHILD_ID             = "CHILD_ID";
		String CHILD_NAME        	= "CHILD_NAME";

		String CREATE_TABLE     = "CREATE TABLE " + Tables.SUPPORT_FIELD_DEPENDENCIES + "("                +

				BaseColumns._ID     			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "                                   +
				DEPENDENCY_ID     	+ " VARCHAR NOT NULL, "                                                    +
				LAYOUT_ID        	+ " VARCHAR NOT NULL, "                                                    +
				PARENT_ID     		+ " VARCHAR NOT NULL, "                                                    +
				CHILD_ID 			+ " VARCHAR NOT NULL, "                                                    +

				"UNIQUE ( " 					 + DEPENDENCY_ID +	                                   " ) ON CONFLICT REPLACE, "          +

				"FOREIGN KEY ( " 				 + LAYOUT_ID 						       +
				" ) REFERENCES " 				 + Tables.SUPPORT_LAYOUTS + "( " + LAYOUT_ID + " ) "   +
				"ON DELETE CASCADE " + ") ";
	}

	/**
	 * Allowed parent and child value pairs per dependency, unique on all three columns. With
	 * foreign-key enforcement on, deleting a layout cascades in two steps: first to its
	 * dependencies, then from each dependency to these mappings.
	 */
	interface SupportFieldDependencyMappings extends DefaultColumns {

		String DEPENDENCY_ID       	= "DEPENDENCY_ID";
		String PARENT_VALUE         = "PARENT_VALUE";
		String CHILD_VALUE          = "CHILD_VALUE";

		String CREATE_TABLE     = "CREATE TABLE " + Tables.SUPPORT_FIELD_DEPENDENCY_MAPPINGS + "("                              +

				BaseColumns._ID     			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "                                   +
				DEPENDENCY_ID     	+ " VARCHAR NOT NULL, "                                                    +
				PARENT_VALUE        + " TEXT, "                                                                +
				CHILD_VALUE     	+ " TEXT, "                                                                +

				"UNIQUE ( "         + DEPENDENCY_ID + " , " + PARENT_VALUE               +

				" , " 				+ CHILD_VALUE + ") ON CONFLICT REPLACE, " +

				"FOREIGN KEY ( " 	+ DEPENDENCY_ID 						             +
				" ) REFERENCES " 	+ Tables.SUPPORT_FIELD_DEPENDENCIES + "( " + DEPENDENCY_ID + " ) "   +
				"ON DELETE CASCADE ) ";
	}

	/**
	 * Which agents belong to which department, one row per pair. Storing a pair again replaces it.
	 */
	interface AgentDepartmentMapping extends DefaultColumns {

		String AGENT_ID	= "AGENT_ID";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.AGENT_DEPARTMENT_MAPPING + "(" +
				BaseColumns._ID				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "        							+
				DEPARTMENTID        + " TEXT NOT NULL, "            										+
				AGENT_ID 			+ " TEXT NOT NULL, "           	  										+

				"UNIQUE ( "							          													+ 
				DEPARTMENTID 							   			     										+ ", "                                                               
				+ AGENT_ID                                                					            				+ ") ON CONFLICT REPLACE ) ";		

		// USERID is the agent column of the old SupportUsersList table
		String COPY_TABLE		 = "INSERT INTO " + Tables.AGENT_DEPARTMENT_MAPPING + " (" + DEPARTMENTID + ", " + AGENT_ID + ") "+
				"SELECT " + DEPARTMENTID + ", " + "USERID" + " " +
				"FROM " + Tables.USERSLIST;  
	}

	/**
	 * One default signature per portal. The key is written as the literal PORTALID, which is the
	 * same string as the inherited constant, so a portal has at most one row and a later write
	 * replaces it. IS_ACTIVE defaults to 1.
	 */
	interface AgentDefaultSignature extends DefaultColumns{

		String DEFAULT_SIGNATURE 	= "DEFAULT_SIGNATURE";
		String IS_ACTIVE   			= "IS_ACTIVE";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.AGENT_DEFAULT_SIGNATURE + "( " +

				BaseColumns._ID					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "        										      +
				PORTALID            + " TEXT NOT NULL, "            										      			      +
				DEFAULT_SIGNATURE 	+ " TEXT, "           	  										      +
				IS_ACTIVE           + " INTEGER DEFAULT 1, "           	                                                    +

				"UNIQUE (PORTALID" + ") ON CONFLICT REPLACE )";		

		/**
		 * Fills the table from SupportSignature, copying its SIGNATURECONTENT column into
		 * DEFAULT_SIGNATURE. IS_ACTIVE is not copied, so it becomes 1. If a portal has several
		 * source rows, the REPLACE key keeps the last one inserted.
		 */
		String COPY_TABLE		= "INSERT INTO " + Tables.AGENT_DEFAULT_SIGNATURE + " (" + PORTALID + ", " + DEFAULT_SIGNATURE +") "+
				"SELECT " +PORTALID + ", " + "SIGNATURECONTENT" + " " + 
				" FROM " + Tables.SIGNATURES ;
	}

	/**
	 * Signature per portal and department; no copy statement feeds this table. Its CREATE_TABLE
	 * has the same name as AgentDefaultSignature's, which matters in AgentSignatureDataEntity, a
	 * class that implements both interfaces.
	 */
	interface AgentCustomizedSignatures extends DefaultColumns{

		String CUSTOMIZED_SIGNATURE = "CUSTOMIZED_SIGNATURE";

		String CREATE_TABLE = "CREATE TABLE " +  Tables.AGENT_CUSTOMIZED_SIGNATURES + "( " +

				BaseColumns._ID					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "        										      +
				PORTALID            + " TEXT NOT NULL, "            										      				  +
				DEPARTMENTID 		+ " TEXT NOT NULL, "           	  										      				  +
				CUSTOMIZED_SIGNATURE + " TEXT, "           	  										      					  +

				"UNIQUE (PORTALID" + " , " + DEPARTMENTID + ") ON CONFLICT REPLACE )";		

	}

	/**
	 * Teams per portal and department. Sub-teams, agents, roles and derived agents are each held
	 * in a single TEXT column. The REPLACE key is TEAM_ID, PORTALID and DEPARTMENTID, and all
	 * three are nullable. SQLite treats NULLs as distinct, so rows with a NULL in any key column
	 * are never replaced and can accumulate.
	 */
	interface TeamsList extends DefaultColumns {
		String TEAM_ID    						= "TEAM_ID";
		String TEAM_NAME					    = "TEAM_NAME";
		String DESCRIPTION                      = "DESCRIPTION";
		String DERIVED_AGENTS                   = "DERIVED_AGENTS";
		String SUB_TEAMS						= "SUB_TEAMS";
		String AGENTS   						= "AGENTS";
		String ROLES    						= "ROLES";
		/**
		 * The stored column name is ROLESWITHSUBORDINATE, without the underscores of the Java
		 * name.
		 */
		String ROLES_WITH_SUBORDINATE 			= "ROLESWITHSUBORDINATE";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.TEAMS_LIST)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TEAM_NAME)
				.append(" TEXT, ")
				.append(DESCRIPTION)
				.append(" TEXT, ")
				.append(DERIVED_AGENTS)
				.append(" TEXT, ")
				.append(TEAM_ID)
				.append(" TEXT, ")
				.append(SUB_TEAMS)
				.append(" TEXT, ")
				.append(AGENTS)
				.append(" TEXT, ")
				.append(ROLES)
				.append(" TEXT, ")
				.append(PORTALID)
				.append(" TEXT, ")
				.append(DEPARTMENTID)
				.append(" TEXT, ")
				.append(ROLES_WITH_SUBORDINATE)
				.append(" TEXT, ")

				.append( "UNIQUE (")
				.append(TEAM_ID)
				.append(", ")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Agents per portal. Several constants differ from their column names: USERID is USER_ID,
	 * LASTNAME is LAST_NAME, FIRSTNAME is FIRST_NAME, EMAIL is EMAIL_ID and USERZOHOID is ZUID.
	 * Raw SQL has to use the column strings, which the constants supply.
	 */
	interface AgentsList extends DefaultColumns {
		String USERID    						= "USER_ID";
		String LASTNAME					    	= "LAST_NAME";
		String FIRSTNAME                        = "FIRST_NAME";
		String FULL_NAME                    	= "FULL_NAME";
		String EMAIL                        	= "EMAIL_ID";
		String USERZOHOID						= "ZUID";
		String ROLE_ID   						= "ROLE_ID";
		String PROFILE_ID    					= "PROFILE_ID";
		String PHOTO_URL    					= "PHOTO_URL";
		String PHONE            				= "PHONE";
		String MOBILE            				= "MOBILE";
		String EXTN            					= "EXTN";
		String LANGUAGE_CODE					= "LANGUAGE_CODE";
		String COUNTRY_CODE						= "COUNTRY_CODE";
		String ROLE_PERMISSION_TYPE 			= "ROLE_PERMISSION_TYPE";
		String STATUS 							= "STATUS";
		String IS_CONFIRMED 					= "IS_CONFIRMED";
		/**
		 * Hides DefaultColumns.DEPARTMENTID with the same string, so either reference yields
		 * DEPARTMENTID. This interface's CREATE_TABLE has no such column.
		 */
		String DEPARTMENTID 					= "DEPARTMENTID";

		// the selected columns are those of the old SupportUsersList table
		public static final String COPY_TABLE = new StringBuffer()
				.append("INSERT INTO ")
				.append(Tables.AGENTS_LIST)
				.append(" (")
				.append(PORTALID)
				.append(", ")
				.append(USERID)
				.append(", ")
				.append(USERZOHOID)
				.append(", ")
				.append(FIRSTNAME)
				.append(", ")
				.append(LASTNAME)
				.append(", ")
				.append(EMAIL)
				.append(", ")
				.append(FULL_NAME)
				.append(")")
				.append(" SELECT ")
				.append(PORTALID)
				.append(", ")
				.append("USERID")
				.append(", ")
				.append("USERZOHOID")
				.append(", ")
				.append("FIRSTNAME")
				.append(", ")
				.append("LASTNAME")
				.append(", ")
				.append("EMAIL")
				.append(", ")
				.append("FIRSTNAMEINITIAL")
				.append(" FROM ")
				.append(Tables.USERSLIST).toString();

		/**
		 * PORTALID and USER_ID are NOT NULL and form the REPLACE key, so each agent appears once
		 * per portal. IS_CONFIRMED defaults to 1.
		 */
		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.AGENTS_LIST)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT NOT NULL, ")
				.append(USERID)
				.append(" TEXT NOT NULL , ")
				.append( LASTNAME)
				.append( " TEXT , ")
				.append( FIRSTNAME)
				.append( " TEXT , ")
				.append( FULL_NAME)
				.append( " TEXT , ")
				.append( EMAIL)
				.append( " TEXT , ")
				.append( USERZOHOID)
				.append( " TEXT , ")
				.append( ROLE_ID)
				.append( " TEXT , ")
				.append( PROFILE_ID)
				.append( " TEXT , ")
				.append( PHOTO_URL)
				.append( " TEXT , ")
				.append( PHONE)
				.append( " TEXT , ")
				.append( MOBILE)
				.append( " TEXT , ")
				.append( EXTN)
				.append( " TEXT , ")
				.append( LANGUAGE_CODE)
				.append( " TEXT , ")
				.append( COUNTRY_CODE)
				.append( " TEXT , ")
				.append( ROLE_PERMISSION_TYPE)
				.append( " TEXT , ")
				.append( STATUS)
				.append( " TEXT")
				.append( " ACTIVE")
				.append( ", ")
				.append( IS_CONFIRMED)
				.append( " INTEGER DEFAULT 1 ")
				.append( ", ")

				.append( "UNIQUE (")
				.append(USERID)
				.append(", ")
				.append(PORTALID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Departments per portal, with the portal and department pair as the REPLACE key.
	 * DEPARTMENT_NAME is NOT NULL. The flags default to 0 or 1, except
	 * IS_CUSTOMER_HAPPINESS_ENABLED, which defaults to -1. An insert that omits it therefore
	 * stores -1, a value that is neither 0 nor 1.
	 */
	interface DepartmentDetails extends DefaultColumns {
		String DEPARTMENTNAME    = "DEPARTMENT_NAME";
		String DESCRIPTION    	 = "DESCRIPTION";
		String NAME_IN_CUSTOMER_PORTAL    = "NAME_IN_CUSTOMER_PORTAL";
		String CREATOR_ID       = "CREATOR_ID";
		String HAS_LOGO        = "HAS_LOGO";
		String IS_VISIBLE_IN_CUSTOMER_PORTAL    = "IS_VISIBLE_IN_CUSTOMER_PORTAL";
		String IS_DEFAULT        = "IS_DEFAULT";
		String IS_USER_ENABLED        = "IS_USER_ENABLED";
		String IS_ENABLED        = "IS_ENABLED";
		String IS_ASSIGN_TO_TEAM_ENABLED     = "IS_ASSIGN_TO_TEAM_ENABLED";
		String IS_CUSTOMER_HAPPINESS_ENABLED    = "IS_CUSTOMER_HAPPINESS_ENABLED";

		public static final String CREATE_TABLE = new StringBuffer()
				.append(" CREATE TABLE ")
				.append(Tables.DEPARTMENT_DETAILS).append(" (")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT NOT NULL, ")
				.append(DEPARTMENTID)
				.append(" TEXT NOT NULL, ")
				.append(DEPARTMENTNAME)
				.append(" TEXT NOT NULL, ")
				.append(DESCRIPTION)
				.append(" TEXT , ")
				.append(NAME_IN_CUSTOMER_PORTAL)
				.append(" TEXT , ")
				.append(CREATOR_ID)
				.append(" TEXT , ")
				.append(HAS_LOGO)
				.append(" INTEGER DEFAULT 0, ")
				.append(IS_VISIBLE_IN_CUSTOMER_PORTAL)
				.append(" INTEGER DEFAULT 1, ")
				.append(IS_DEFAULT)
				.append(" INTEGER DEFAULT 0, ")
				.append(IS_USER_ENABLED)
				.append(" INTEGER DEFAULT 0, ")
				.append(IS_ENABLED)
				.append(" INTEGER DEFAULT 1, ")
				.append(IS_ASSIGN_TO_TEAM_ENABLED)
				.append(" INTEGER DEFAULT 1, ")
				.append(IS_CUSTOMER_HAPPINESS_ENABLED)
				.append(" INTEGER DEFAULT -1, ")
				.append( "UNIQUE (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();

		/**
		 * Copies departments from SupportDepartmentDetails. It maps DEPARTMENTNAME to
		 * DEPARTMENT_NAME and ISTEAMSENABLED to IS_ASSIGN_TO_TEAM_ENABLED, and copies the
		 * happiness and user-enabled flags by name. It reads IS_USER_ENABLED from the source,
		 * which is the column SupportDepartmentDetails.ALTER_TABLE adds. Where the source lacks
		 * that column, the ALTER must run first, or this SELECT fails with no such column.
		 */
		public static final String COPY_TABLE_2 = new StringBuffer()
				.append("INSERT INTO ")
				.append(Tables.DEPARTMENT_DETAILS)
				.append(" (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(", ")
				.append(DEPARTMENTNAME)
				.append(", ")
				.append(IS_ASSIGN_TO_TEAM_ENABLED)
				.append(", ")
				.append(IS_CUSTOMER_HAPPINESS_ENABLED)
				.append(", ")
				.append(IS_USER_ENABLED)
				.append(")")
				.append(" SELECT ")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(", ")
				.append(SupportDepartmentDetails.DEPARTMENTNAME)
				.append(", ")
				.append(SupportDepartmentDetails.ISTEAMSENABLED)
				.append(", ")
				.append(SupportDepartmentDetails.IS_CUSTOMER_HAPPINESS_ENABLED)
				.append(", ")
				.append(IS_USER_ENABLED)
				.append(" FROM ")
				.append(Tables.DEPARTMENTDETAILS).toString();

		/**
		 * Copies only portal, department and name from SupportAllDepartmentDetails, so every other
		 * column takes its default. A copied row reads HAS_LOGO 0, IS_VISIBLE_IN_CUSTOMER_PORTAL
		 * 1, IS_DEFAULT 0, IS_USER_ENABLED 0, IS_ENABLED 1, IS_ASSIGN_TO_TEAM_ENABLED 1 and
		 * IS_CUSTOMER_HAPPINESS_ENABLED -1. The source portal and name columns are nullable while
		 * the target's are NOT NULL, so one source row with a NULL in either aborts the INSERT.
		 */
		public static final String COPY_TABLE_1 = new StringBuffer()
				.append("INSERT INTO ")
				.append(Tables.DEPARTMENT_DETAILS)
				.append(" (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(", ")
				.append(DEPARTMENTNAME)
				.append(")")
				.append(" SELECT ")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(", ")
				.append(SupportAllDepartmentDetails.DEPARTMENTNAME).append(" FROM ")
				.append(Tables.ALLDEPARTMENTDETAILS).toString();
	}

	/**
	 * Organization details, one row per PORTALID, with PORTALNAME required. Counters and flags
	 * default to 0, and CURRENCY_LOCALE defaults to NULL.
	 */
	interface OrganizationDetails extends DefaultColumns {

		String ORGANIZATION_NAME = "ORGANIZATION_NAME";
		String COMPANY_NAME    	 = "COMPANY_NAME";
		String ALIAS    	 	 = "ALIAS";
		String PRIMARY_CONTACT   = "PRIMARY_CONTACT";
		String STREET       	= "STREET";
		String CITY                = "CITY";
		String STATE                = "STATE";
		String ZIP                = "ZIP";
		String COUNTRY            = "COUNTRY";
		String FAX            = "FAX";
		String PHONE_NUMBER            = "PHONE_NUMBER";
		String MOBILE          = "MOBILE";
		String WEBSITE      	= "WEBSITE";
		String DESCRIPTION           = "DESCRIPTION";
		String EDITION              = "EDITION";
		String EMPLOYEE_COUNT 		= "EMPLOYEE_COUNT";
		String LOGO_URL    			= "LOGO_URL";
		String IS_ADMIN_IN_ORG      = "IS_ADMIN_IN_ORG";
		String IS_DEFAULT        	= "IS_DEFAULT";
		String PORTAL_URL			= "PORTAL_URL";
		String CURRENCY_LOCALE      = "CURRENCY_LOCALE";
		String IS_CRM_INTEGRATED    = "IS_CRM_INTEGRATED";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.ORGANIZATION_DETAILS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT\tNOT NULL, ")
				.append(PORTALNAME)
				.append(" TEXT NOT NULL, ")
				.append(ORGANIZATION_NAME)
				.append(" TEXT , ")
				.append(COMPANY_NAME)
				.append(" TEXT , ")
				.append(ALIAS)
				.append(" TEXT , ")
				.append(PRIMARY_CONTACT)
				.append(" TEXT , ")
				.append(STREET)
				.append(" TEXT , ")
				.append(CITY)
				.append(" TEXT , ")
				.append(STATE)
				.append(" TEXT , ")
				.append(ZIP)
				.append(" TEXT , ")
				.append(COUNTRY)
				.append(" TEXT , ")
				.append(FAX)
				.append(" TEXT , ")
				.append(PHONE_NUMBER)
				.append(" TEXT , ")
				.append(MOBILE)
				.append(" TEXT , ")
				.append(WEBSITE)
				.append(" TEXT , ")
				.append(DESCRIPTION)
				.append(" TEXT , ")
				.append(EDITION)
				.append(" TEXT , ")
				.append(EMPLOYEE_COUNT)
				.append(" INTEGER DEFAULT 0 , ")
				.append(LOGO_URL)
				.append(" TEXT , ")
				.append(IS_ADMIN_IN_ORG)
				.append(" INTEGER DEFAULT 0 , ")
				.append(IS_DEFAULT)
				.append(" INTEGER DEFAULT 0 , ")
				.append(PORTAL_URL)
				.append(" TEXT , ")
				.append(CURRENCY_LOCALE)
				.append(" TEXT DEFAULT NULL , ")
				.append(IS_CRM_INTEGRATED)
				.append(" INTEGER DEFAULT 0 , ")
				.append( "UNIQUE (")
				.append(PORTALID)
				.append(") ON CONFLICT REPLACE )")
				.toString();

		/**
		 * Seeds organizations from SupportPortalDetails with only the portal id and name. The
		 * remaining text columns are NULL, and EMPLOYEE_COUNT, IS_ADMIN_IN_ORG, IS_DEFAULT and
		 * IS_CRM_INTEGRATED are 0. A NULL portal name in the source aborts the INSERT on NOT NULL.
		 */
		public static final String COPY_TABLE = new StringBuffer()
				.append("INSERT INTO ")
				.append(Tables.ORGANIZATION_DETAILS)
				.append(" (")
				.append(PORTALID)
				.append(", ")
				.append(PORTALNAME)
				.append(")")
				.append(" SELECT ")
				.append(PORTALID)
				.append(", ")
				.append(PORTALNAME).append(" FROM ")
				.append(Tables.SUPPORT_PORTAL_DETAILS).toString();
	}

	/**
	 * Departments across portals, and the source of DepartmentDetails.COPY_TABLE_1. PORTALID is
	 * part of the REPLACE key but nullable, so rows without a portal are never merged with each
	 * other.
	 */
	interface SupportAllDepartmentDetails extends DefaultColumns{
		String DEPARTMENTNAME       = "DEPARTMENTNAME";
		String DEPARTMENTORDER      = "DEPARTMENTORDER";

		String CREATE_TABLE = new StringBuffer()
				.append(" CREATE TABLE ")
				.append(Tables.ALLDEPARTMENTDETAILS)
				.append(" (")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(PORTALNAME)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT NOT NULL, ")
				.append(DEPARTMENTNAME)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Holds only column names and one ALTER statement for SupportDepartmentDetails.
	 * DepartmentDetails.COPY_TABLE_2 and TicketNotificationPreferences.COPY_TABLE both read from
	 * that table.
	 */
	interface SupportDepartmentDetails extends DefaultColumns{
		String ISTEAMSENABLED      	           = "ISTEAMSENABLED";
		String IS_CUSTOMER_HAPPINESS_ENABLED   = "IS_CUSTOMER_HAPPINESS_ENABLED";
		String DEPARTMENTNAME    	 		   = "DEPARTMENTNAME";
		/**
		 * Adds IS_USER_ENABLED with a default of 1, and SQLite returns that default for rows
		 * already present. Traced through COPY_TABLE_2, a department that existed before the ALTER
		 * lands in DepartmentDetails with IS_USER_ENABLED 1, even though DepartmentDetails
		 * defaults the column to 0. The table name is a literal equal to Tables.DEPARTMENTDETAILS.
		 * Running the statement a second time fails with a duplicate column error.
		 */
		String ALTER_TABLE       = "ALTER TABLE SupportDepartmentDetails ADD COLUMN IS_USER_ENABLED INTEGER DEFAULT 1";
	}

	/**
	 * Ticket ids per time slot, portal, department and custom view. Here SLOT_ID maps to the
	 * column SLOTINMINUTES, while SupportQueueSlots.SLOT_ID maps to SLOTID: the Java names match
	 * but the columns do not. All five columns form the REPLACE key and all are nullable, so a
	 * NULL in any of them prevents replacement.
	 */
	interface SupportQueueList extends DefaultColumns{
		String SLOT_ID      	  = "SLOTINMINUTES";
		String CUSTOMVIEWID       = "CUSTOMVIEWID";
		String CASEID             = "CASEID";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.QUEUELIST)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(SLOT_ID)
				.append(" TEXT, ")
				.append(PORTALID)
				.append(" TEXT, ")
				.append(DEPARTMENTID)
				.append(" TEXT, ")
				.append(CASEID)
				.append(" TEXT, ")
				.append(CUSTOMVIEWID)
				.append(" TEXT, ")
				.append( "UNIQUE(")
				.append(SLOT_ID)
				.append(",")
				.append(PORTALID)
				.append(",")
				.append(DEPARTMENTID)
				.append(",")
				.append(CUSTOMVIEWID)
				.append(",")
				.append(CASEID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Slot details keyed by SLOT_KEY, portal and department. SLOT_ID is not in the key, so a slot
	 * key re-sent with another SLOTID overwrites the row. COUNT is stored as TEXT, so ordering by
	 * it compares strings, and 9 sorts after 10.
	 */
	interface SupportQueueSlots extends DefaultColumns{

		String SLOT_ID            = "SLOTID";
		String COUNT              = "COUNT";
		String SLOT_KEY           = "SLOTKEY";
		String ISCRMVIEW          = "ISCRMVIEW";

		String CREATE_TABLE = new StringBuffer()
				.append ( "CREATE TABLE " )
				.append ( Tables.QUEUESLOTDETAILS ).append ( "(" )
				.append ( BaseColumns._ID )
				.append ( " INTEGER PRIMARY KEY AUTOINCREMENT, " )
				.append ( PORTALID )
				.append ( " TEXT\tNOT NULL, " )
				.append ( DEPARTMENTID )
				.append ( " TEXT , " )
				.append ( SLOT_ID )
				.append ( " TEXT , " )
				.append ( ISCRMVIEW )
				.append ( " INTEGER DEFAULT 0, " )
				.append ( SLOT_KEY )
				.append ( " TEXT , " )
				.append ( COUNT )
				.append ( " TEXT , " )
				.append ( "UNIQUE (" )
				.append ( SLOT_KEY )
				.append ( "," )
				.append ( PORTALID )
				.append ( "," )
				.append ( DEPARTMENTID )
				.append ( ") ON CONFLICT REPLACE )" )
				.toString ();
	}

	/**
	 * Feed titles keyed by ISTR alone, so a later row for the same ISTR replaces the earlier one.
	 */
	interface SupportFeedTitle extends DefaultColumns {
		String PARENTCOMMENTS        = "PARENTCOMMENTS ";
		String PARENTFEED            = "PARENTFEED";
		String PARENTLAFEED          = "PARENTLAFEED";
		String ISTR                  = "ISTR";
		String OPT                   = "OPT";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FEEDTITLE)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PARENTCOMMENTS)
				.append(" TEXT , ")
				.append(PARENTFEED)
				.append(" TEXT , ")
				.append(PARENTLAFEED)
				.append(" TEXT , ")
				.append(ISTR)
				.append(" TEXT , ")
				.append(OPT)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(ISTR)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Feed entries per portal and department, keyed by those two and FDK. The table has both
	 * DEPARTMENTID, which is part of the key, and FEED_DEPARTMENT_ID, a separate column the key
	 * ignores. Every column is TEXT, including the counts.
	 */
	interface SupportFeedDetails extends DefaultColumns {
		String OPT                   = "OPT";
		/**
		 * Stored as TEXT, like the other time columns in this table. Numbers written here come
		 * back as strings and compare as text unless a query casts them, although digit strings of
		 * equal length still sort in numeric order.
		 */
		String FEEDMODIFIEDTIMEINLONG = "FEEDMODIFIEDTIMEINLONG";
		String FEED_ISCLOSED         = "FEED_ISCLOSED";
		String FEED_THREAD_STATUS    = "FEED_THREAD_STATUS";
		String NUMBEROFCOMMENTS      = "NUMBEROFCOMMENTS";
		String COMMENTS              = "COMMENTS";
		String TCCOUNT               = "TCCOUNT";
		String FEEDTITLE             = "FEEDTITLE";
		String FEEDLATITLE           = "FEEDLATITLE";
		String PARENTNOTIFICATION    = "PARENTNOTIFICATION";
		String RELATIVERECORD        = "RELATIVERECORD";
		String AOWNER_ZUID           = "AOWNER_ZUID";
		String ACCOUNTID             = "ACCOUNTID";
		String ACCOUNTNAME           = "ACCOUNTNAME";
		String APTHREADCOUNT         = "APTHREADCOUNT";
		String AP_ACS_ACTIONTYPE     = "AP_ACS_ACTIONTYPE";
		String AP_LASTACTIVITY       = "AP_LASTACTIVITY";
		String AP_SECASEID           = "AP_SECASEID";
		String AP_SECACCID           = "AP_SECACCID";
		String AP_SEC_CONID          = "AP_SEC_CONID";
		String AP_ACCFROM            = "AP_ACCFROM";
		String AP_PRIVATE            = "AP_PRIVATE";
		String AP_VAL                = "AP_VAL";
		String AP_ZGID               = "AP_ZGID";
		String ASUSERS               = "ASUSERS";
		String CFUSERS               = "CFUSERS";
		String CMORE                 = "CMORE";
		String FDK                   = "FDK";
		String FEEDRECORDID          = "FEEDRECORDID";
		String FEEDTYPE              = "FEEDTYPE";
		String FEED_CASEID           = "FEED_CASEID";
		String FEED_CHANNEL          = "FEED_CHANNEL";
		String FEED_CONTACT_ID       = "FEED_CONTACT_ID";
		String FEED_CONTACT_NAME     = "FEED_CONTACT_NAME";
		String FEED_CONTENTS         = "FEED_CONTENTS";
		String FEED_CREATED_BY_ID    = "FEED_CREATED_BY_ID";
		String FEED_CUSTOMERRESPONDEDTIME_LONG   = "FEED_CUSTOMERRESPONDEDTIME_LONG";
		String FEED_DEPARTMENT_ID    = "FEED_DEPARTMENT_ID";
		String FEED_DUE_DATE_LONG    = "FEED_DUE_DATE_LONG";
		String FEED_MODIFIED_BY_ID   = "FEED_MODIFIED_BY_ID";
		String FEED_OWNER_ID         = "FEED_OWNER_ID";
		String FEED_PRIORITY         = "FEED_PRIORITY";
		String FEED_REQUEST_ID       = "FEED_REQUEST_ID";
		String FEED_STATUS           = "FEED_STATUS";
		String FEED_SUBJECT          = "FEED_SUBJECT";
		String FEED_ACTIONLONGTIME   = "FEED_ACTIONLONGTIME";
		String FEED_PERSONNAME       = "FEED_PERSONNAME";
		String LAOWNER               = "LAOWNER";
		String LATYPE                = "LATYPE";
		String LASTOWNER_ZUID         = "LASTOWNER_ZUID";
		String LATITLE               = "LATITLE";
		String LRK                   = "LRK";
		String PRD                   = "PRD";
		String PRULE                 = "PRULE";
		String SEQKEY                = "SEQKEY";
		String SKIPAOWNER            = "SKIPAOWNER";
		String VIEWKEY               = "VIEWKEY";
		String UNUSED_VALUES         = "UNUSED_VALUES";
		String ASC_DATETIME         = "ASC_DATETIME";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FEEDDETAILS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(OPT)
				.append(" TEXT , ")
				.append(APTHREADCOUNT)
				.append(" TEXT , ")
				.append(FEEDMODIFIEDTIMEINLONG)
				.append(" TEXT , ")
				.append(FEED_ISCLOSED)
				.append(" TEXT , ")
				.append(FEED_THREAD_STATUS)
				.append(" TEXT , ")
				.append(NUMBEROFCOMMENTS)
				.append(" TEXT , ")
				.append(COMMENTS)
				.append(" TEXT , ")
				.append(TCCOUNT)
				.append(" TEXT , ")
				.append(FEEDTITLE)
				.append(" TEXT , ")
				.append(FEEDLATITLE)
				.append(" TEXT , ")
				.append(PARENTNOTIFICATION)
				.append(" TEXT , ")
				.append(RELATIVERECORD)
				.append(" TEXT , ")
				.append(AOWNER_ZUID)
				.append(" TEXT , ")
				.append(ACCOUNTID)
				.append(" TEXT , ")
				.append(ACCOUNTNAME)
				.append(" TEXT , ")
				.append(AP_ACS_ACTIONTYPE)
				.append(" TEXT , ")
				.append(AP_LASTACTIVITY)
				.append(" TEXT , ")
				.append(AP_SECASEID)
				.append(" TEXT , ")
				.append(AP_SECACCID)
				.append(" TEXT , ")
				.append(AP_SEC_CONID)
				.append(" TEXT , ")
				.append(AP_ACCFROM)
				.append(" TEXT , ")
				.append(AP_PRIVATE)
				.append(" TEXT , ")
				.append(AP_VAL)
				.append(" TEXT , ")
				.append(AP_ZGID)
				.append(" TEXT , ")
				.append(ASUSERS)
				.append(" TEXT , ")
				.append(CFUSERS)
				.append(" TEXT , ")
				.append(CMORE)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(FDK)
				.append(" TEXT , ")
				.append(FEEDRECORDID)
				.append(" TEXT , ")
				.append(FEEDTYPE)
				.append(" TEXT , ")
				.append(FEED_CASEID)
				.append(" TEXT , ")
				.append(FEED_CHANNEL)
				.append(" TEXT , ")
				.append(FEED_CONTACT_ID)
				.append(" TEXT , ")
				.append(FEED_CONTACT_NAME)
				.append(" TEXT , ")
				.append(FEED_CONTENTS)
				.append(" TEXT , ")
				.append(FEED_CREATED_BY_ID)
				.append(" TEXT , ")
				.append(FEED_CUSTOMERRESPONDEDTIME_LONG)
				.append(" TEXT , ")
				.append(FEED_DEPARTMENT_ID)
				.append(" TEXT , ")
				.append(FEED_DUE_DATE_LONG)
				.append(" TEXT , ")
				.append(FEED_MODIFIED_BY_ID)
				.append(" TEXT , ")
				.append(FEED_OWNER_ID)
				.append(" TEXT , ")
				.append(FEED_PRIORITY)
				.append(" TEXT , ")
				.append(FEED_REQUEST_ID)
				.append(" TEXT , ")
				.append(FEED_STATUS)
				.append(" TEXT , ")
				.append(FEED_SUBJECT)
				.append(" TEXT , ")
				.append(FEED_ACTIONLONGTIME)
				.append(" TEXT , ")
				.append(FEED_PERSONNAME)
				.append(" TEXT , ")
				.append(LAOWNER)
				.append(" TEXT , ")
				.append(LATYPE)
				.append(" TEXT , ")
				.append(LASTOWNER_ZUID)
				.append(" TEXT , ")
				.append(LATITLE)
				.append(" TEXT , ")
				.append(LRK)
				.append(" TEXT , ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(PRD)
				.append(" TEXT , ")
				.append(PRULE)
				.append(" TEXT , ")
				.append(SEQKEY)
				.append(" TEXT , ")
				.append(SKIPAOWNER)
				.append(" TEXT , ")
				.append(VIEWKEY)
				.append(" TEXT , ")
				.append(UNUSED_VALUES)
				.append(" TEXT , ")
				.append(ASC_DATETIME)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(", ")
				.append(FDK)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * One VIEWKEY per portal and department; a new key for the pair replaces the stored one.
	 */
	interface SupportFeedsViewKeyDetails extends DefaultColumns {
		String VIEWKEY       = "VIEWKEY";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FEEDSVIEWKEYDETAILS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(VIEWKEY)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Feed properties keyed by OPT alone, so re-sending an OPT replaces its row.
	 */
	interface SupportFeedProps extends DefaultColumns {
		String NOTIFICATIONINFO      = "NOTIFICATIONINFO";
		String PARENTTITLE           = "PARENTTITLE";
		String DEFAULTVALUE          = "DEFAULTVALUE";
		String PROPTYPE              = "PROPTYPE ";
		String OPT                   = "OPT";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FEEDIPROPS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(NOTIFICATIONINFO)
				.append(" TEXT , ")
				.append(PARENTTITLE)
				.append(" TEXT , ")
				.append(DEFAULTVALUE)
				.append(" TEXT , ")
				.append(PROPTYPE)
				.append(" TEXT , ")
				.append(OPT)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(OPT)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Notification entries keyed by PORTALID, SEQKEY and FDK. DEPARTMENTID and DEPARTMENT_ID are
	 * two separate columns. TICKET_ID maps to the column TICKETID, and IS_SUBLIST maps to
	 * ISSUBLIST.
	 */
	interface SupportNotificationDetails extends DefaultColumns {

		String OPT                   = "OPT";
		String ZISNEW                = "ZISNEW";
		String NOTIFICATIONORDER     = "NOTIFICATIONORDER";
		String REPCOUNT              = "REPCOUNT";
		String ASSOCIATEDFEED        = "ASSOCIATEDFEED";
		String INFO                  = "INFO";

		String AOWNER                = "AOWNER";
		String AP_LASTACTIVITY       = "AP_LASTACTIVITY";
		String AP_CONTACT_PHOTO_ID = "AP_CONTACT_PHOTO_ID";
		String AP_ACCFROM            = "AP_ACCFROM";
		String AP_INFO               = "AP_INFO";
		String AP_PRIVATE            = "AP_PRIVATE";
		String AP_VAL                = "AP_VAL";
		String AP_ZGID               = "AP_ZGID";

		String FDK                   = "FDK";
		String FEEDTYPE              = "FEEDTYPE";
		String REPUSERS              = "REPUSERS";
		String UNUSED_VALUES         = "UNUSED_VALUES";
		String VIEWKEY               = "VIEWKEY";
		String SEQKEY                = "SEQKEY";
		String TIME                  = "TIME";
		String TYPE                  = "TYPE";
		String TICKET_ID             = "TICKETID";
		String PARENTPORTAL          = "PARENTPORTAL";
		String IS_SUBLIST            = "ISSUBLIST";
		String PARENT_SKEY           = "PARENT_SKEY";
		String SUBJECT               = "SUBJECT";
		String ENTITY_ID             = "ENTITY_ID";
		String DEPARTMENT_ID         = "DEPARTMENT_ID";

		public static final String CREATE_TABLE = new StringBuffer()
				.append ("CREATE TABLE ")
				.append (Tables.FEEDNOTIFICATIONDETAILS)
				.append ("(")
				.append (BaseColumns._ID)
				.append (" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append (OPT)
				.append (" TEXT , ")
				.append (ZISNEW)
				.append (" TEXT , ")
				.append (NOTIFICATIONORDER)
				.append (" TEXT , ")
				.append (REPCOUNT)
				.append (" TEXT , ")
				.append (ASSOCIATEDFEED)
				.append (" TEXT , ")
				.append (INFO)
				.append (" TEXT , ")
				.append (PARENTPORTAL)
				.append (" TEXT , ")
				.append (AOWNER)
				.append (" TEXT , ")
				.append (AP_LASTACTIVITY)
				.append (" TEXT , ")
				.append (AP_CONTACT_PHOTO_ID)
				.append (" TEXT , ")
				.append (AP_ACCFROM)
				.append (" TEXT , ")
				.append (AP_INFO)
				.append (" TEXT , ")
				.append (AP_PRIVATE)
				.append (" TEXT , ")
				.append (AP_VAL)
				.append (" TEXT , ")
				.append (AP_ZGID)
				.append (" TEXT , ")
				.append (DEPARTMENTID)
				.append (" TEXT , ")
				.append (FDK)
				.append (" TEXT , ")
				.append (FEEDTYPE)
				.append (" TEXT , ")
				.append (PORTALID)
				.append (" TEXT , ")
				.append (VIEWKEY)
				.append (" TEXT , ")
				.append (SEQKEY)
				.append (" TEXT , ")
				.append (TIME)
				.append (" TEXT , ")
				.append (TYPE)
				.append (" TEXT , ")
				.append (REPUSERS)
				.append (" TEXT , ")
				.append (UNUSED_VALUES)
				.append (" TEXT , ")
				.append (IS_SUBLIST)
				.append (" TEXT , ")
				.append (PARENT_SKEY)
				.append (" TEXT , ")
				.append (SUBJECT)
				.append (" TEXT , ")
				.append (TICKET_ID)
				.append (" TEXT , ")
				.append (ENTITY_ID)
				.append (" TEXT , ")
				.append (DEPARTMENT_ID)
				.append (" TEXT , ")
				.append ("UNIQUE (")
				.append (PORTALID)
				.append (",")
				.append (SEQKEY)
				.append (", ")
				.append (FDK)
				.append (") ON CONFLICT REPLACE)")
				.toString ();
	}

	/**
	 * Notification text keyed by ISTR alone.
	 */
	interface SupportNotificationInfos extends DefaultColumns {

		String ISTR             = "ISTR";
		String NOTIFICATION     = "NOTIFICATION";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FEEDNOTIFICATIONINFOS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(ISTR)
				.append(" TEXT , ")
				.append(NOTIFICATION)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(ISTR)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Feed comments keyed by portal, department, FDK and CFDK together, so the same CFDK under two
	 * FDK values gives two rows.
	 */
	interface SupportFeedComments extends DefaultColumns {

		String CFDK                  = "CFDK";
		String FDK                   = "FDK";
		String AP_ZGID               = "AP_ZGID";
		String COMMENTTITLE          = "COMMENTTITLE";
		String COMMENTCONTENT        = "COMMENTCONTENT";
		String COMMENTEDBYZUID       = "COMMENTEDBYZUID";
		String COMMENTSTIMELONG      = "COMMENTSTIMELONG";
		String COMMENTTYPE           = "COMMENTTYPE";
		String COMMENT_ACCFROM       = "COMMENT_ACCFROM";
		String UNUSED_VALUES         = "UNUSED_VALUES";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FEEDCOMMENTS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CFDK)
				.append(" TEXT , ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(FDK)
				.append(" TEXT , ")
				.append(AP_ZGID)
				.append(" TEXT , ")
				.append(COMMENTTITLE)
				.append(" TEXT , ")
				.append(COMMENTCONTENT)
				.append(" TEXT , ")
				.append(COMMENTEDBYZUID)
				.append(" TEXT , ")
				.append(COMMENTTYPE)
				.append(" TEXT , ")
				.append(COMMENTSTIMELONG)
				.append(" TEXT , ")
				.append(UNUSED_VALUES)
				.append(" TEXT , ")
				.append(COMMENT_ACCFROM)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(" , ")
				.append(FDK)
				.append(" , ")
				.append(CFDK)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Account names keyed by ACCOUNTID alone. PORTALID is stored but left out of the key, so the
	 * same account id from two portals keeps only the later row. ACCOUNTOWNER and ACCOUNTNAME map
	 * to ACCOUNT_OWNER and ACCOUNT_NAME.
	 */
	interface AccountName extends DefaultColumns {
		String ACCOUNTID      = "ACCOUNTID";
		String SMOWNERID      = "SMOWNERID";
		String ACCOUNTOWNER   = "ACCOUNT_OWNER";
		String ACCOUNTNAME    = "ACCOUNT_NAME";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE  ")
				.append(Tables.ACCOUNTNAME.toString())
				.append(" (")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(ACCOUNTID)
				.append(" TEXT , ")
				.append(SMOWNERID)
				.append(" TEXT , ")
				.append(ACCOUNTOWNER)
				.append(" TEXT , ")
				.append(ACCOUNTNAME)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(ACCOUNTID)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Product names keyed by PRODUCTID alone, with portal and department stored outside the key.
	 * PRODUCTOWNER maps to PRODUCT_OWNER, but PRODUCTNAME maps to PRODUCTNAME, without an
	 * underscore.
	 */
	interface ProductName extends DefaultColumns {
		String PRODUCTID      = "PRODUCTID";
		String SMOWNERID      = "SMOWNERID";
		String PRODUCTOWNER   = "PRODUCT_OWNER";
		String PRODUCTNAME    = "PRODUCTNAME";
		String PRODUCTCODE    = "PRODUCTCODE";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE  ")
				.append(Tables.PRODUCTNAME)
				.append(" (")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(PRODUCTID)
				.append(" TEXT , ")
				.append(SMOWNERID)
				.append(" TEXT , ")
				.append(PRODUCTOWNER)
				.append(" TEXT , ")
				.append(PRODUCTNAME)
				.append(" TEXT , ")
				.append(PRODUCTCODE)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(PRODUCTID)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Contact names keyed by CONTACTID. The table has no portal or department column at all.
	 */
	interface ContactName extends DefaultColumns {

		String CONTACTID         = "CONTACTID";
		String FIRSTNAME         = "FIRST_NAME";
		String LASTNAME          = "LAST_NAME";
		String EMAIL             = "EMAIL";
		String PHONE             = "PHONE";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE  ")
				.append(Tables.CONTACTNAME)
				.append(" (")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CONTACTID)
				.append(" TEXT , ")
				.append(FIRSTNAME)
				.append(" TEXT , ")
				.append(LASTNAME)
				.append(" TEXT , ")
				.append(EMAIL)
				.append(" TEXT , ")
				.append(PHONE)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(CONTACTID)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * The column names here are lowercase, unlike the rest of the file. There is one info row per
	 * support contact and portal.
	 */
	interface CRMContactInfo extends DefaultColumns {

		String CRM_CONTACT_INFO = "crm_contact_info";
		String CONTACT_ID_SUPPORT = "support_contact_id";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.CRM_CONTACT_INFO)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(CONTACT_ID_SUPPORT)
				.append(" TEXT, ")
				.append(CRM_CONTACT_INFO)
				.append(" TEXT, ")
				.append("UNIQUE(")
				.append(CONTACT_ID_SUPPORT)
				.append(",")
				.append(PORTALID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}


	/**
	 * Ticket comments keyed by CASEID and COMMENTID. EDITED_COMMENT and EDITED_COMMENT_ID map to
	 * EDITEDCOMMENT and EDITEDCOMMENTID. COMMENTORDER is TEXT, so sorting by it compares strings.
	 */
	interface Comments extends DefaultColumns {

		String CANSHOWTOCUSTOMER      = "CANSHOWTOCUSTOMER";
		String COMMENTEDBY            = "COMMENTEDBY";
		String COMMENTEDTIME          = "COMMENTEDTIME";
		String CASEID                 = "CASEID";
		String COMMENTID              = "COMMENTID";
		String COMMENTORDER           = "COMMENTORDER";
		String COMMENT                = "COMMENT";
		String COMMENTERID            = "COMMENTERID";
		String COMMENTSTATE           = "COMMENTSTATE";
		String ISCOMMENT              = "ISCOMMENT";
		String EDITED_COMMENT         = "EDITEDCOMMENT";
		String EDITED_COMMENT_ID      = "EDITEDCOMMENTID";
		String MODIFIEDTIME           = "MODIFIEDTIME";
		String ZUID                   = "ZUID";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE  ")
				.append(Tables.SUPPORT_COMMENTS)
				.append(" (")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT , ")
				.append(COMMENTORDER)
				.append(" TEXT , ")
				.append(COMMENTID)
				.append(" TEXT , ")
				.append(COMMENT)
				.append(" TEXT , ")
				.append(CANSHOWTOCUSTOMER)
				.append(" TEXT , ")
				.append(COMMENTEDBY)
				.append(" TEXT , ")
				.append(COMMENTEDTIME)
				.append(" TEXT , ")
				.append(ZUID)
				.append(" TEXT , ")
				.append(ISCOMMENT)
				.append(" TEXT DEFAULT true, ")
				.append(COMMENTSTATE)
				.append(" TEXT DEFAULT from_server, ")
				.append(EDITED_COMMENT)
				.append(" TEXT , ")
				.append(EDITED_COMMENT_ID)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(CASEID)
				.append(", ")
				.append(COMMENTID)
				.append(") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Conversation threads keyed by THREADID alone, inherited from DefaultColumns. CASEID and
	 * RECORDID are stored beside it but outside the key, so a thread id written under another
	 * ticket replaces its old row.
	 */
	interface SupportThreadDetails extends DefaultColumns {

		String THREADORDER                    = "THREADORDER";
		String MESSAGEID                      = "MESSAGEID";
		String SUPPORTREPEMAIL                = "SUPPORTREPEMAIL";
		String SENDTIME                       = "SENDTIME";
		String SENTTIME                       = "SENTTIME";
		String RECEIVEDTIME                   = "RECEIVEDTIME";
		String HASATTACHMENTS                 = "HASATTACHMENTS";
		String ATTACHMENTCOUNT                = "ATTACHMENTCOUNT";
		String ATTACHMENTNAMES                = "ATTACHMENTNAMES";
		String RECIPIENTSTO                   = "RECIPIENTSTO";
		String RECIPIENTSCC                   = "RECIPIENTSCC";
		String RECIPIENTSBCC                  = "RECIPIENTSBCC";
		String THREADSTATUS                   = "THREADSTATUS";
		String SUBJECT                        = "SUBJECT";
		String SENDERNAME                     = "SENDERNAME";
		String THREADCONTENT                  = "THREADCONTENT";
		String THREADTIMESTRING               = "THREADTIMESTRING";
		String THREADTIME                     = "THREADTIME";
		String REPLYTO                        = "REPLYTO";
		String SENDER                         = "SENDER";
		String SENDFROM                       = "SENDFROM";
		String DRAFTEDMESSAGE                 = "DRAFTEDMESSAGE";
		String SUMMARY                        = "SUMMARY";
		String ISCOMMENT                      = "ISCOMMENT";
		String ISPRIVATE                      = "ISPRIVATE";
		String CURRENTTHREADCONTENT           = "CURRENTTHREADCONTENT";
		String CASEID                         = "CASEID";
		String CURRENTTHREADRECIPIENTS        = "CURRENTTHREADRECIPIENTS";
		String CURRENTTHREADSENDEREMAILADDRESS = "CURRENTTHREADSENDEREMAILADDRESS";
		String EDITEDBCCRECIPIENTS            = "EDITEDBCCRECIPIENTS";
		String EDITEDCCRECIPIENTS             = "EDITEDCCRECIPIENTS";
		String EDITEDDRAFTMESSAGE             = "EDITEDDRAFTMESSAGE";
		String EDITEDSUBJECT                  = "EDITEDSUBJECT";
		String EDITEDTORECIPIENTS             = "EDITEDTORECIPIENTS";
		String SENDEREMAILADDRESS             = "SENDEREMAILADDRESS";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.THREADDETAILS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT , ")
				.append(THREADORDER)
				.append(" TEXT , ")
				.append(THREADID)
				.append(" TEXT , ")
				.append(MESSAGEID)
				.append(" TEXT , ")
				.append(SUPPORTREPEMAIL)
				.append(" TEXT , ")
				.append(SENDTIME)
				.append(" TEXT , ")
				.append(SENTTIME)
				.append(" TEXT , ")
				.append(HASATTACHMENTS)
				.append(" TEXT , ")
				.append(ATTACHMENTCOUNT)
				.append(" TEXT , ")
				.append(RECIPIENTSTO)
				.append(" TEXT , ")
				.append(RECIPIENTSCC)
				.append(" TEXT , ")
				.append(RECIPIENTSBCC)
				.append(" TEXT , ")
				.append(THREADSTATUS)
				.append(" TEXT , ")
				.append(SUBJECT)
				.append(" TEXT , ")
				.append(RECORDID)
				.append(" TEXT , ")
				.append(SENDERNAME)
				.append(" TEXT , ")
				.append(THREADCONTENT)
				.append(" TEXT , ")
				.append(RECEIVEDTIME)
				.append(" TEXT , ")
				.append(REPLYTO)
				.append(" TEXT , ")
				.append(SENDER)
				.append(" TEXT , ")
				.append(SENDFROM)
				.append(" TEXT , ")
				.append(ATTACHMENTNAMES)
				.append(" TEXT , ")
				.append(CURRENTTHREADCONTENT)
				.append(" TEXT , ")
				.append(CURRENTTHREADRECIPIENTS)
				.append(" TEXT , ")
				.append(CURRENTTHREADSENDEREMAILADDRESS)
				.append(" TEXT , ")
				.append(DRAFTEDMESSAGE)
				.append(" TEXT , ")
				.append(EDITEDBCCRECIPIENTS)
				.append(" TEXT , ")
				.append(EDITEDCCRECIPIENTS)
				.append(" TEXT , ")
				.append(EDITEDDRAFTMESSAGE)
				.append(" TEXT , ")
				.append(EDITEDSUBJECT)
				.append(" TEXT , ")
				.append(EDITEDTORECIPIENTS)
				.append(" TEXT , ")
				.append(SENDEREMAILADDRESS)
				.append(" TEXT , ")
				.append(THREADTIMESTRING)
				.append(" TEXT , ")
				.append(THREADTIME)
				.append(" TEXT , ")
				.append(SUMMARY)
				.append(" TEXT, ")
				.append(ISCOMMENT)
				.append(" TEXT DEFAULT false, ")
				.append(ISPRIVATE)
				.append(" TEXT DEFAULT false, ")

				.append("UNIQUE (")
				.append(THREADID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Single thread content keyed by THREADID. The Java names differ from the columns: FROM is
	 * SENDFROM, and TO, CC and BCC are RECEPIENT_TO, RECEPIENT_CC and RECEPIENT_BCC. Use the
	 * constants, not the Java names, in SQL.
	 */
	interface SingleThreadInfo extends DefaultColumns {

		String CONTENT        = "CONTENT";
		String SENDER         = "SENDER";
		String FROM           = "SENDFROM";
		String TO             = "RECEPIENT_TO";
		String CC             = "RECEPIENT_CC";
		String BCC            = "RECEPIENT_BCC";
		String REPLYTO        = "REPLYTO";
		String ATTACHMENTCOUNT = "ATTACHMENTCOUNT";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.SINGLETHREADINFO)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(THREADID)
				.append(" TEXT , ")
				.append(CONTENT)
				.append(" TEXT , ")
				.append(SENDER)
				.append(" TEXT , ")
				.append(FROM)
				.append(" TEXT , ")
				.append(TO)
				.append(" TEXT , ")
				.append(CC)
				.append(" TEXT , ")
				.append(BCC)
				.append(" TEXT , ")
				.append(REPLYTO)
				.append(" TEXT , ")
				.append(ATTACHMENTCOUNT)
				.append(" TEXT , ")
				.append("UNIQUE (")
				.append(THREADID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Ticket attachments keyed by CASEID, FILEID and IS_DESCRIPTION_ATTACHMENT, so one file id can
	 * be stored twice for a ticket, once for each value of that flag. The flag defaults to the
	 * text 'false'. FILE_SIZE is INTEGER here but TEXT in ThreadAttachments.
	 */
	interface RecordAttachments extends Attachments {
		String CASEID                     = "CASEID";
		String CREATOR_ID                 = "CREATOR_ID";
		String CREATED_TIME               = "CREATED_TIME";
		String IS_DESCRIPTION_ATTACHMENT  = "IS_DESCRIPTION_ATTACHMENT";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.RECORD_ATTACHMENT_DETAILS)
				.append(" ( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT , ")
				.append(FILENAME)
				.append(" TEXT , ")
				.append(FILEID)
				.append(" TEXT , ")
				.append(ISPUBLIC)
				.append(" TEXT , ")
				.append(IS_DESCRIPTION_ATTACHMENT)
				.append(" TEXT default 'false' , ")
				.append(FILE_SIZE)
				.append(" INTEGER, ")
				.append(FILE_TYPE)
				.append(" TEXT , ")
				.append(CREATOR_ID)
				.append(" TEXT , ")
				.append(CREATED_TIME)
				.append(" TEXT , ")
				.append( "UNIQUE (" )
				.append( CASEID )
				.append( ", " )
				.append( FILEID )
				.append( ", " )
				.append( IS_DESCRIPTION_ATTACHMENT )
				.append( ") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Thread attachments keyed by THREADID and FILEID. MESSAGEID is stored outside the key.
	 */
	interface ThreadAttachments extends Attachments {

		String MESSAGEID  = "MESSAGEID";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.THREAD_ATTACHMENT_DETAILS)
				.append(" ( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(THREADID)
				.append(" TEXT , ")
				.append(MESSAGEID)
				.append(" TEXT , ")
				.append(FILENAME)
				.append(" TEXT , ")
				.append(FILEID)
				.append(" TEXT , ")
				.append(FILE_SIZE)
				.append(" TEXT , ")
				.append(FILE_TYPE)
				.append(" TEXT , ")
				.append(ISPUBLIC)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append( THREADID )
				.append( ", " )
				.append( FILEID )
				.append( ") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Column names shared by RecordAttachments and ThreadAttachments; it has no CREATE_TABLE of
	 * its own. FILE_SIZE and FILE_TYPE map to FILESIZE and FILETYPE.
	 */
	interface Attachments extends DefaultColumns {

		String FILENAME           = "FILENAME";
		String FILEID             = "FILEID";
		String FILE_SIZE          = "FILESIZE";
		String FILE_TYPE          = "FILETYPE";
		String ISPUBLIC           = "ISPUBLIC";
	}

	/**
	 * Templates keyed by TEMPLATEID alone. DEPARTMENTID is stored, but a template id seen in two
	 * departments keeps only one row. TEMPLATEORDER is TEXT.
	 */
	interface SupportTemplates extends DefaultColumns{

		String TEMPLATEORDER        = "TEMPLATEORDER";
		String TEMPLATENAME         = "TEMPLATENAME";
		String TEMPLATEFOLDERNAME   = "TEMPLATEFOLDERNAME";
		String TEMPLATEID           = "TEMPLATEID";
		String TEMPLATESUBJECT      = "TEMPLATESUBJECT";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.TEMPLATES)
				.append("( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(TEMPLATEORDER)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(TEMPLATENAME)
				.append(" TEXT , ")
				.append(TEMPLATEFOLDERNAME)
				.append(" TEXT , ")
				.append(TEMPLATEID)
				.append(" TEXT ,  ")
				.append(TEMPLATESUBJECT)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append( TEMPLATEID )
				.append( ") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * One row per FIELDID, so a second insert for a field replaces its CONSIDERASTYPE and
	 * PICKLISTVALUE.
	 */
	interface SupportPickListValue extends DefaultColumns{

		String FIELDID                  = "FIELDID";
		String PICKLISTVALUE            =  "PICKLISTVALUE";
		String CONSIDERASTYPE           = "CONSIDERASTYPE";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.PICKLISTVALUE)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(FIELDID)
				.append(" TEXT , ")
				.append(CONSIDERASTYPE)
				.append(" TEXT , ")
				.append(PICKLISTVALUE)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append( FIELDID )
				.append( ") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Custom field values per record, stored in Tables.CUSTOMFIELDDATA (SupportCustomFieldData)
	 * and keyed by RECORDID and CUSTOMFIELDID. The interface named SupportCustomFieldData writes
	 * to a different table, SupportCustomFieldsData.
	 */
	interface CustomFieldData extends DefaultColumns{
		String CUSTOMFIELDID            = "CUSTOMFIELDID";
		String CUSTOMFIELDNAME          = "CUSTOMFIELDNAME";
		String CUSTOMFIELDVALUE         = "CUSTOMFIELDVALUE";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.CUSTOMFIELDDATA)
				.append("( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(RECORDID)
				.append(" TEXT , ")
				.append(CUSTOMFIELDID)
				.append(" TEXT , ")
				.append(CUSTOMFIELDNAME)
				.append(" TEXT , ")
				.append(CUSTOMFIELDVALUE)
				.append(" TEXT ,  ")
				.append( "UNIQUE (")
				.append(RECORDID)
				.append(",  ")
				.append(CUSTOMFIELDID)
				.append( ") ON CONFLICT REPLACE)")
				.toString();
	}

	/**
	 * Links custom views to tickets per department. The key covers all three columns, so one
	 * ticket can be listed under many views and one view can hold many tickets.
	 */
	interface SupportCVAndRequestRelationData extends DefaultColumns{
		String CUSTOMVIEWID = "CUSTOMVIEWID";
		String CASEID       = "CASEID";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.CVANDREQUEST_RELATION)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CUSTOMVIEWID)
				.append(" TEXT , ")
				.append(CASEID)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append( "UNIQUE (")
				.append(CUSTOMVIEWID)
				.append(",  ")
				.append(CASEID)
				.append(",  ")
				.append(DEPARTMENTID)
				.append( ") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Custom field values per ticket; the constants hold camelCase column names (fieldId,
	 * fieldValue, fieldLabel). FIELD_ID is NOT NULL, but CASEID is nullable, and a NULL CASEID
	 * never matches in the key, so such rows are not replaced.
	 */
	interface SupportRecordCustomFields extends DefaultColumns{
		String FIELD_ID         = "fieldId";
		String FIELD_VALUE 		= "fieldValue";
		String FIELD_LABEL		= "fieldLabel";
		String CASEID           = "CASEID";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.REQUEST_CUSTOM_FIELDS)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT ,")
				.append(FIELD_ID)
				.append(" TEXT NOT NULL, ")
				.append(FIELD_LABEL)
				.append(" TEXT, ")
				.append(FIELD_VALUE)
				.append(" TEXT, ")
				.append(" UNIQUE (")
				.append(FIELD_ID)
				.append(",")
				.append(" ")
				.append(CASEID)
				.append(") ON CONFLICT REPLACE")
				.append(")")
				.toString();
	}

	/**
	 * One row per ticket. Some constants map to differently named columns: DEPARTMENTNAME is
	 * DEPARTMENT, VIEWDESCRIPTION is DESCRIPTION, CONTACTNAME is CONTACT_NAME, ACCOUNT_ID is
	 * ACCOUNTID, CLOSED_TIME is CLOSEDTIME and ON_HOLD_TIME is ONHOLDTIME.
	 */
	interface SupportRequestRecordData extends DefaultColumns{

		String CASEID             = "CASEID";
		String READSTATUS         = "READSTATUS";
		String DEPARTMENTNAME     = "DEPARTMENT";
		String REQUESTID          = "REQUESTID";
		String SUBJECT            = "SUBJECT";
		String VIEWDESCRIPTION    = "DESCRIPTION";
		String CLASSIFICATION     = "CLASSIFICATION";
		String CONTACTNAME        = "CONTACT_NAME";
		String DUEDATE            = "DUE_DATE";
		String STATUS             = "STATUS";
		String PRIORITY           = "PRIORITY";
		String PRODUCTNAME        = "PRODUCT_NAME";
		String ACCOUNTNAME        = "ACCOUNT_NAME";
		String MODE               = "MODE";
		String CATEGORY           = "CATEGORY";
		String SUBCATEGORY        = "SUB_CATEGORY";
		String CASEOWNER          = "CASE_OWNER";
		String DRAFTCOUNT         = "DRAFTCOUNT";
		String CREATEDTIME        = "CREATEDTIME";
		String CREATEDBY          = "CREATEDBY";
		String THREADCOUNT        = "THREADCOUNT";
		String PHONE              = "PHONE";
		String EMAIL              = "EMAIL";
		String RESOLUTION         = "RESOLUTION";
		String HASCOMMENTS        = "HASCOMMENTS";
		String ISOVERDUE          = "ISOVERDUE";
		String ISESCALATED        = "ISESCALATED";
		String CONTACTID          = "CONTACTID";
		String ACCOUNT_ID		  = "ACCOUNTID";
		String CASEOWNERID        = "CASEOWNERID";
		String SMCREATORID        = "SMCREATORID";
		String MODIFIEDTIME       = "MODIFIEDTIME";
		String AGENTRESPONSETIME  = "AGENTRESPONSETIME";
		String CUSTOMERREPLYTIME  = "CUSTOMERREPLYTIME";
		String MODIFIEDTIMELONG   = "MODIFIEDTIMELONG";
		String UPDATEDTIME        = "UPDATEDTIME";
		String CUSTOMVIEWID       = "CUSTOMVIEWID";
		String RECORDSDOWNLOADINGVIEW = "RECORDSDOWNLOADINGVIEW";
		String DESCRIPTION_ATTACHMENT_COUNT = "DESCRIPTION_ATTACHMENT_COUNT";
		String CONTACT_TYPE          = "CONTACT_TYPE";
		String CLOSED_TIME           = "CLOSEDTIME";
		String RECORD_PROPERTIES     = "RECORD_PROPERTIES";
		String ON_HOLD_TIME			 = "ONHOLDTIME";
		String TEAM_ID        		 = "TEAM_ID";
		String TEAM_NAME        	 = "TEAM_NAME";
		String TIME_TO_RESPOND       = "TIME_TO_RESPOND";
		String STATUS_TYPE        	 = "STATUS_TYPE";
		String LAYOUT_ID			 = "LAYOUT_ID";
		String WEB_URL        		 = "WEB_URL";
		String ATTACHMENT_COUNT      = "ATTACHMENT_COUNT";
		String LAST_THREAD        	 = "LAST_THREAD";
		String PRODUCT_ID        	 = "PRODUCT_ID";
		String TIMEENTRY_COUNT      = "TIMEENTRY_COUNT";
		String TASK_COUNT      = "TASK_COUNT";


		/**
		 * Defaults to 1 in CREATE_TABLE, and as traced there, a REPLACE insert that omits it
		 * brings it back to 1.
		 */
		String ISDOWNLOADREQUIRED = "ISDOWNLOADREQUIRED";


		/**
		 * CASEID alone is the REPLACE key, and REPLACE deletes the old row before inserting, so
		 * columns missing from the new insert fall back to their defaults rather than keeping the
		 * old values. Example: a ticket stored with ISDOWNLOADREQUIRED 0 and ATTACHMENT_COUNT 3,
		 * then inserted again without those columns, reads back with 1 and 0. An UPDATE keeps
		 * them.
		 */
		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.REQUESTRECORD)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT , ")
				.append(READSTATUS)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(DEPARTMENTNAME)
				.append(" TEXT , ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(CONTACTID)
				.append(" TEXT , ")
				.append(CONTACTNAME)
				.append(" TEXT , ")
				.append(CONTACT_TYPE)
				.append(" TEXT , ")
				.append(ACCOUNTNAME)
				.append(" TEXT , ")
				.append(CLASSIFICATION)
				.append(" TEXT , ")
				.append(EMAIL)
				.append(" TEXT , ")
				.append(SUBJECT)
				.append(" TEXT , ")
				.append(VIEWDESCRIPTION)
				.append(" TEXT , ")
				.append(STATUS)
				.append(" TEXT , ")
				.append(PRODUCTNAME)
				.append(" TEXT , ")
				.append(CASEOWNERID)
				.append(" TEXT , ")
				.append(CASEOWNER)
				.append(" TEXT , ")
				.append(SMCREATORID)
				.append(" TEXT , ")
				.append(CREATEDBY)
				.append(" TEXT , ")
				.append(CREATEDTIME)
				.append(" TEXT , ")
				.append(MODIFIEDTIME)
				.append(" TEXT , ")
				.append(REQUESTID)
				.append(" TEXT , ")
				.append(RESOLUTION)
				.append(" TEXT , ")
				.append(THREADCOUNT)
				.append(" TEXT , ")
				.append(DUEDATE)
				.append(" TEXT , ")
				.append(PRIORITY)
				.append(" TEXT , ")
				.append(MODE)
				.append(" TEXT , ")
				.append(CATEGORY)
				.append(" TEXT , ")
				.append(SUBCATEGORY)
				.append(" TEXT , ")
				.append(DRAFTCOUNT)
				.append(" TEXT , ")
				.append(HASCOMMENTS)
				.append(" TEXT , ")
				.append(ISESCALATED)
				.append(" TEXT , ")
				.append(ISOVERDUE)
				.append(" TEXT ,")
				.append(AGENTRESPONSETIME)
				.append(" TEXT , ")
				.append(CUSTOMERREPLYTIME)
				.append(" TEXT , ")
				.append(MODIFIEDTIMELONG)
				.append(" TEXT , ")
				.append(UPDATEDTIME)
				.append(" TEXT , ")
				.append(PHONE)
				.append(" TEXT , ")
				.append(RECORDSDOWNLOADINGVIEW)
				.append(" TEXT , ")
				.append(DESCRIPTION_ATTACHMENT_COUNT)
				.append(" TEXT , ")
				.append(RECORD_PROPERTIES)
				.append(" TEXT , ")
				.append(CLOSED_TIME)
				.append(" TEXT , ")
				.append(ISDOWNLOADREQUIRED)
				.append(" INTEGER DEFAULT 1 , ")
				.append(ACCOUNT_ID)
				.append(" TEXT DEFAULT NULL ,")
				.append(ON_HOLD_TIME)
				.append(" TEXT ,")
				.append(TEAM_ID)
				.append(" TEXT ,")
				.append(TEAM_NAME)
				.append(" TEXT ,")
				.append(TIME_TO_RESPOND)
				.append(" TEXT ,")
				.append(STATUS_TYPE)
				.append(" TEXT ,")
				.append(LAYOUT_ID)
				.append(" TEXT ,")
				.append(WEB_URL)
				.append(" TEXT ,")
				.append(PRODUCT_ID)
				.append(" TEXT ,")
				.append(LAST_THREAD)
				.append(" TEXT ,")
				.append(ATTACHMENT_COUNT)
				.append(" INTEGER DEFAULT 0,")
				.append(TIMEENTRY_COUNT)
				.append(" INTEGER DEFAULT 0,")
				.append(TASK_COUNT)
				.append(" INTEGER DEFAULT 0,")
				.append( "UNIQUE (")
				.append(CASEID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Default values per field and department. The key is FIELDID, VALUE and DEPARTMENTID, so
	 * PORTALID does not separate rows. ISDEFAULT is stored as TEXT.
	 */
	interface SupportMetaDataDefaultValueFields extends DefaultColumns{
		String FIELDID           = "FIELDID";
		String VALUE             = "VALUE";
		String MAPPINGVALUE      = "MAPPINGVALUE";
		String ISDEFAULT         = "ISDEFAULT";

		String CREATE_TBALE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.METADATAFIELDSDEFAULTVALUES)
				.append(" ( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(FIELDID)
				.append(" TEXT , ")
				.append(VALUE)
				.append(" TEXT , ")
				.append(MAPPINGVALUE)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(ISDEFAULT)
				.append(" TEXT , ")
				.append("UNIQUE (")
				.append(FIELDID)
				.append(", ")
				.append(VALUE)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Dependency labels keyed on six columns. A row is replaced only when portal, parent field,
	 * child field, label id, dependency id and department all match and none of them is NULL.
	 */
	interface SupportMetaDataDependencyFields extends DefaultColumns{
		String PARENT_FIELDID           = "PARENTFIELDID";
		String PARENT_FIELDLABEL        = "PARENTFIELDLABEL";
		String CHILD_FIELDID            = "CHILDFIELDID";
		String CHILD_FIELDLABEL         = "CHILDFIELDLABEL";
		String LABEL                    = "LABEL";
		String LABEL_ID                 = "LABELID";
		String DEPENDENCY_LABEL         = "DEPENDENCYLABEL";
		String DEPENDENCY_ID            = "DEPENDENCYID";

		String CREATE_TBALE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.METADATADEPENDENCYVALUES)
				.append(" ( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(PARENT_FIELDID)
				.append(" TEXT , ")
				.append(PARENT_FIELDLABEL)
				.append(" TEXT , ")
				.append(CHILD_FIELDID)
				.append(" TEXT , ")
				.append(CHILD_FIELDLABEL)
				.append(" TEXT , ")
				.append(LABEL)
				.append(" TEXT , ")
				.append(LABEL_ID)
				.append(" TEXT , ")
				.append(DEPENDENCY_LABEL)
				.append(" TEXT , ")
				.append(DEPENDENCY_ID)
				.append(" TEXT , ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append("UNIQUE (")
				.append(PORTALID)
				.append(", ")
				.append(PARENT_FIELDID)
				.append(", ")
				.append(CHILD_FIELDID)
				.append(", ")
				.append(LABEL_ID)
				.append(", ")
				.append(DEPENDENCY_ID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Custom views per department, keyed by DEPARTMENTID and VIEWID, with the portal stored
	 * outside the key. The three IS_ flags default to 0, while COUNT_OF_TICKETS has no default and
	 * stays NULL until set.
	 */
	interface SupportCustomViews extends DefaultColumns{
		String VIEWID            = "VIEWID";
		String VIEWNAME          = "VIEWNAME";
		String IS_STARRED_VIEW   = "ISSTARREDVIEW";
		String VIEWTYPE          = "VIEWTYPE";
		String VIEWVALUE         = "VIEWVALUE";
		String REFRESHSTATUS     = "REFRESHSTATUS";
		String IS_ARCHIVED_VIEW  = "IS_ARCHIVED_VIEW";
		String IS_STARRED_BY_USER = "ISSTARREDBYUSER";
		String COUNT_OF_TICKETS  =  "COUNT_OF_TICKETS";

		public static final String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.CUSTOMVIEWS)
				.append("( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(VIEWID)
				.append(" TEXT , ")
				.append(VIEWNAME)
				.append(" TEXT , ")
				.append(VIEWTYPE)
				.append(" TEXT , ")
				.append(VIEWVALUE)
				.append(" TEXT , ")
				.append(IS_STARRED_VIEW)
				.append(" INTEGER DEFAULT 0, ")
				.append(IS_ARCHIVED_VIEW)
				.append(" INTEGER DEFAULT 0, ")
				.append(IS_STARRED_BY_USER)
				.append(" INTEGER DEFAULT 0, ")
				.append(COUNT_OF_TICKETS)
				.append(" INTEGER , ")
				.append(REFRESHSTATUS)
				.append(" TEXT , ")
				.append("UNIQUE (")
				.append(DEPARTMENTID)
				.append(", ")
				.append(VIEWID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Sender addresses per department, keyed by ADDRESSID and DEPARTMENTID.
	 */
	interface SupportFromAddress extends DefaultColumns{
		String ADDRESSID      = "ADDRESSID";
		String DISPLAYNAME    = "DISPLAYNAME";
		String EMAILADDRESS   = "EMAILADDRESS";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FROMADDRESS)
				.append(" ( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(ADDRESSID)
				.append(" TEXT , ")
				.append(DISPLAYNAME)
				.append(" TEXT , ")
				.append(EMAILADDRESS)
				.append(" TEXT , ")
				.append("UNIQUE (")
				.append(ADDRESSID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Field metadata keyed by field, portal and department. Every column, including the required
	 * and read-only flags and the max length, is TEXT.
	 */
	interface SupportMetaDataFields extends DefaultColumns{
		String SECTION_LABEL            = "SECTIONLABEL";
		String SECTION_DISPLAY_VALUE    = "SECTIONDISPLAYVALUE";
		String FIELDID                  = "FIELDID";
		String FIELDLABEL               = "FIELDLABEL";
		String IS_FIELD_DISPLAY         = "ISFIELDDISPLAY";
		String ISFIELDREQUIRED          = "ISFIELDREQUIRED";
		String ISREADONLY               = "ISREADONLY";
		String FIELDDISPLAYVALUE        = "FIELDDISPLAYVALUE";
		String FIELDTYPE                = "FIELDTYPE";
		String FIELDMAXLENGTH           = "FIELDMAXLENGTH";
		String ISCUSTOMFIELD            = "ISCUSTOMFIELD";

		String CREATE_TBALE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.METADATAFIELDS)
				.append(" ( ")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(DEPARTMENTID)
				.append(" TEXT , ")
				.append(SECTION_LABEL)
				.append(" TEXT , ")
				.append(SECTION_DISPLAY_VALUE)
				.append(" TEXT , ")
				.append(FIELDID)
				.append(" TEXT , ")
				.append(FIELDLABEL)
				.append(" TEXT , ")
				.append(ISFIELDREQUIRED)
				.append(" TEXT , ")
				.append(FIELDDISPLAYVALUE)
				.append(" TEXT , ")
				.append(FIELDTYPE)
				.append(" TEXT , ")
				.append(FIELDMAXLENGTH)
				.append(" TEXT , ")
				.append(ISREADONLY)
				.append(" TEXT , ")
				.append(IS_FIELD_DISPLAY)
				.append(" TEXT , ")
				.append(ISCUSTOMFIELD)
				.append(" TEXT , ")
				.append(PORTALID)
				.append(" TEXT ,")
				.append("UNIQUE (")
				.append(FIELDID)
				.append(", ")
				.append(PORTALID)
				.append(",")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Ticket followers. CREATE_TABLE has no UNIQUE clause, so inserting the same follower for a
	 * ticket twice stores two rows.
	 */
	interface SupportTicketFollowers extends DefaultColumns{
		String CASEID           = "CASEID";
		String FOLLOWERSID      = "FOLLOWERSID";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FOLLOWERS_LIST)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT, ")
				.append(PORTALID)
				.append(" TEXT, ")
				.append(DEPARTMENTID)
				.append(" TEXT, ")
				.append(FOLLOWERSID)
				.append(" TEXT )")
				.toString();

		/**
		 * Same columns in the same order as CREATE_TABLE, but for the
		 * SupportTicketFollowersListCopy table and with UNIQUE(CASEID, FOLLOWERSID) ON CONFLICT
		 * REPLACE. Rows inserted here collapse to one per ticket and follower, and portal and
		 * department are outside the key.
		 */
		String CREATE_TABLE_COPY = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.FOLLOWERS_LIST_COPY)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(CASEID)
				.append(" TEXT, ")
				.append(PORTALID)
				.append(" TEXT, ")
				.append(DEPARTMENTID)
				.append(" TEXT, ")
				.append(FOLLOWERSID)
				.append(" TEXT, ")
				.append("UNIQUE (")
				.append(CASEID)
				.append(", ")
				.append(FOLLOWERSID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Search text per ticket, portal and department. A new search string for the same three
	 * replaces the old one.
	 */
	interface SupportTicketSearchData extends DefaultColumns{
		String SEARCH_STRING 	= "SEARCHSTRING";
		String CASEID 			= "CASEID";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.TICKETSEARCHINFO)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(SEARCH_STRING)
				.append(" TEXT, ")
				.append(CASEID)
				.append( " TEXT, ")
				.append(PORTALID)
				.append( " TEXT, ")
				.append(DEPARTMENTID)
				.append( " TEXT, ")
				.append("UNIQUE (")
				.append(CASEID)
				.append(", ")
				.append(PORTALID)
				.append(", ")
				.append(DEPARTMENTID)
				.append(") ON CONFLICT REPLACE )")
				.toString();
	}

	/**
	 * Contacts keyed by CONTACT_ID alone, so PORTALID does not separate them. ACCOUNT_ID maps to
	 * the column ACCOUNTID and defaults to NULL.
	 */
	interface SupportContactsList extends DefaultColumns{

		String CONTACT_TYPE              = "CONTACT_TYPE";
		String CONTACT_NAME	             = "CONTACT_NAME";
		String CONTACT_LASTNAME          = "CONTACT_LASTNAME";
		String CONTACT_FIRSTNAME         = "CONTACT_FIRSTNAME";
		String CONTACT_EMAIL             = "CONTACT_EMAIL";
		String CONTACT_PHONE             = "CONTACT_PHONE";
		String ACCOUNT_ID				 = "ACCOUNTID";
		String CONTACT_ID			  	 = "CONTACT_ID";

		String CREATE_TABLE = new StringBuffer()
				.append("CREATE TABLE ")
				.append(Tables.CONTACTSLIST)
				.append("(")
				.append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PORTALID)
				.append(" TEXT , ")
				.append(CONTACT_ID)
				.append(" TEXT, ")
				.append(CONTACT_NAME)
				.append(" TEXT, ")
				.append(CONTACT_EMAIL)
				.append(" TEXT, ")
				.append(CONTACT_LASTNAME)
				.append(" TEXT, ")
				.append(CONTACT_FIRSTNAME)
				.append(" TEXT, ")
				.append(ACCOUNT_ID)
				.append(" TEXT DEFAULT NULL, ")
				.append(CONTACT_PHONE)
				.append(" TEXT, ")
				.append(CONTACT_TYPE)
				.append(" TEXT, ")
				.append("UNIQUE(")
				.append(CONTACT_ID)
				.append(") ON CONFLICT REPLACE);")
				.toString();
	}

    /**
     * Columns shared across tables. Every column interface extends it, so its constants appear
     * unqualified in the SQL above and are inherited by the entity classes. Not every table uses
     * every column: THREADID appears only in SupportThreadDetails, SingleThreadInfo and
     * ThreadAttachments.
     */
    public interface DefaultColumns {

		String PORTALID             = "PORTALID";
		String PORTALNAME           = "PORTALNAME";
		String DEPARTMENTID         = "DEPARTMENTID";
		String RECORDID         	= "RECORDID";
		String THREADID             = "THREADID";

	}

	/**
	 * Table names used by the CREATE, COPY and ALTER strings, and by the entity URIs that append a
	 * table name directly. SupportDepartmentDetails, SupportPortalDetails, SupportUsersList and
	 * SupportSignature appear in this file only as sources of copy or alter statements.
	 */
	interface Tables{
		String ORGANIZATION_DETAILS                     = "OrganizationDetails";
		String DEPARTMENT_DETAILS                       = "DepartmentDetails";
		String SUPPORT_PICKLIST_DATA                    = "SupportPickListData";
		String SUPPORT_FIELDS                           = "SupportFields";
		String SUPPORT_FIELD_DEPENDENCIES               = "SupportFieldDependencies";
		String SUPPORT_FIELD_DEPENDENCY_MAPPINGS        = "SupportFieldDependencyMappings";
		String SUPPORT_CUSTOM_FIELD_DATA                = "SupportCustomFieldsData";

		String ALLDEPARTMENTDETAILS = "SupportAllDepartmentDetails";
		String DEPARTMENTDETAILS = "SupportDepartmentDetails";
		String SUPPORT_PORTAL_DETAILS = "SupportPortalDetails";
		String TICKETSEARCHINFO = "SupportTicketSearchInfo";
		String FOLLOWERS_LIST = "SupportTicketFollowersList";
		/**
		 * Target of SupportTicketFollowers.CREATE_TABLE_COPY, which keys followers by ticket and
		 * follower.
		 */
		String FOLLOWERS_LIST_COPY = "SupportTicketFollowersListCopy";
		String REQUEST_CUSTOM_FIELDS = "SupportRecordCustomFieldData";

		String METADATAFIELDS = "SupportMetaDataFields";
		String METADATAFIELDSDEFAULTVALUES = "SupportMetaDataFieldsDefaultValues";
		String METADATADEPENDENCYVALUES = "SupportMetaDataDependencyValues";
		String USERSLIST = "SupportUsersList";
		String SIGNATURES = "SupportSignature";
		String FROMADDRESS = "SupportFromAddress";
		String CVANDREQUEST_RELATION = "SupportCVRequestRelation";
		String CUSTOMFIELDDATA = "SupportCustomFieldData";

		String PICKLISTVALUE = "SupportPickListValue";
		String SUPPORT_COMMENTS = "SupportComments";
		String TEMPLATES = "SupportTemplates";
		String CUSTOMVIEWS = "SupportCustomViews";
		String THREADDETAILS = "SupportThreadDetails";
		String SINGLETHREADINFO = "SupportSingleThreadInfo";
		String RECORD_ATTACHMENT_DETAILS = "SupportRecordAttachments";
		String THREAD_ATTACHMENT_DETAILS = "SupportThreadAttachments";

		String ACCOUNTNAME = "SupportAccountNameLookup";
		String PRODUCTNAME = "SupportProductNameLookup";
		String CONTACTSLIST = "SupportContactsList";
		String CONTACTNAME = "SupportContactNameLookup";
		String CRM_CONTACT_INFO = "CRMContactInfo";

		String REQUESTRECORD = "SupportRecordData";
		String QUEUELIST = "SupportQueueList";
		String QUEUESLOTDETAILS = "SupportQueueSlotDetails";
		String FEEDDETAILS = "SupportFeedDetails";
		String FEEDTITLE = "SupportFeedsTitle";
		String FEEDIPROPS = "SupportFeedIProps";
		String FEEDCOMMENTS = "SupportFeedComments";
		String FEEDSVIEWKEYDETAILS = "SupportFeedsViewKeyDetails";
		String FEEDNOTIFICATIONDETAILS = "SupportFeedNotificationDetails";
		String FEEDNOTIFICATIONINFOS = "SupportFeedNotificationInfos";

		String AGENTS_LIST = "AgentsList";
		String TEAMS_LIST = "TeamsList";
		String AGENT_DEPARTMENT_MAPPING = "AgentDepartmentMapping";
		String AGENT_DEFAULT_SIGNATURE = "AgentDefaultSignature";
		String AGENT_CUSTOMIZED_SIGNATURES = "AgentCustomizedSignature";
		String STATUS_MAPPING = "StatusMapping";
		String SUPPORT_LAYOUTS = "SupportLayouts";
		String SUPPORT_LAYOUT_SECTIONS = "SupportLayoutSections";
		String TIMETRACKING_PREFERENCES = "TimetrackingPreferences";
		String TIMETRACKING_COST_MAPPINGS = "TimetrackingCostMappings";
		String SUPPORT_TIME_ENTRY = "SupportTimeEntry";
		String SUPPORT_TIME_ENTRIES_SUMMARY = "SupportTimeEntriesSummary";
		String SUPPORT_TICKET_HISTORY_DETAILS = "TicketHistoryDetails";
		String BLUEPRINT = "Blueprint";
		String BLUEPRINT_TRANSITIONS = "BlueprintTransition";
		String TICKET_BLUEPRINT_MAPPINGS = "TicketBlueprintMappings";
		String TICKET_TRANSITIONS_MAPPINGS = "TicketTransitionsMappings";
		String TICKET_NOTIFICATION_PREFERENCES = "TicketNotificationPreferences";
		String MAIL_CONFIGURATION_SETTINGS = "MailConfigurationSettings";
		
	}

	/**
	 * Exposes the TicketNotificationPreferences columns together with BaseColumns._ID and _COUNT,
	 * under a URI whose single path segment is the table name itself.
	 */
	public static class TicketNotificationPreferenceEntity implements BaseColumns, TicketNotificationPreferences {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TICKET_NOTIFICATION_PREFERENCES).build();

		/**
		 * Package-private, unlike the other buildId methods, so only code in this package can call
		 * it. Like them, it appends id as one segment: id 7 yields CONTENT_URI followed by a
		 * second segment 7.
		 */
		static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * Built from PATH_MAIL_CONFIGURATION_SETTINGS, which has the same value as
	 * Tables.MAIL_CONFIGURATION_SETTINGS.
	 */
	public static class MailConfigurationDataEntity implements BaseColumns, MailConfigurationSettings {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MAIL_CONFIGURATION_SETTINGS).build();

		/**
		 * appendPath encodes its argument, so an id containing a slash stays a single segment. For
		 * example, a/b is appended as a%2Fb, and getPathSegments later decodes it back to a/b.
		 */
		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the table name BlueprintTransition. buildId appends any string, while the
	 * table's own row key is the portal and TRANSITION_ID pair.
	 */
	public static class BlueprintTransitionDataEntity implements BaseColumns, BlueprintTransitionData {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.BLUEPRINT_TRANSITIONS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the table name Blueprint. Rows here are keyed by portal and BLUEPRINT_ID rather
	 * than by the appended id alone.
	 */
	public static class BlueprintDataEntity implements BaseColumns, BlueprintData {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.BLUEPRINT).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the table name TicketTransitionsMappings. A single appended id cannot carry the
	 * four-column key that the table uses.
	 */
	public static class TicketTransitionMappingsEntity implements BaseColumns, TicketTransitionsMappings {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TICKET_TRANSITIONS_MAPPINGS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the table name TicketBlueprintMappings, whose rows are keyed by portal and
	 * ticket.
	 */
	public static class TicketBlueprintMappingsEntity implements BaseColumns, TicketBlueprintMappings {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TICKET_BLUEPRINT_MAPPINGS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * Built from PATH_STATUS_MAPPING, which is the same string as the table name StatusMapping.
	 */
	public static class StatusMappingEntity implements BaseColumns, StatusMapping {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STATUS_MAPPING).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the table name. The table's key is DEPARTMENTID, and it has no _ID column, so
	 * the inherited _ID names nothing there.
	 */
	public static class TimetrackingPreferencesEntity implements BaseColumns, TimetrackingPreferences {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TIMETRACKING_PREFERENCES).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the cost table's name. Like the preferences table, that table has no _ID column.
	 */
	public static class TimetrackingCostMappingsEntity implements BaseColumns, TimetrackingCostMappings {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TIMETRACKING_COST_MAPPINGS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the picklist data table name. The row key there is layout, field and value.
	 */
	public static class SupportPickListDataEntity implements BaseColumns, SupportPickListData {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_PICKLIST_DATA).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * Two URIs: CONTENT_URI, named after the mappings table, and
	 * SINGLE_FIELD_DEPENDENCY_MAPPING_URI on its own segment. buildId extends only CONTENT_URI.
	 */
	public static class SupportFieldDependencyMappingsEntity implements BaseColumns, SupportFieldDependencyMappings {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_FIELD_DEPENDENCY_MAPPINGS).build();
		public static final Uri SINGLE_FIELD_DEPENDENCY_MAPPING_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SINGLE_FIELD_DEPENDENCY_MAPPING).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the dependencies table name, whose key is DEPENDENCY_ID alone, so an appended
	 * dependency id identifies at most one row.
	 */
	public static class SupportFieldDependenciesEntity implements BaseColumns, SupportFieldDependencies {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_FIELD_DEPENDENCIES).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is Tables.SUPPORT_CUSTOM_FIELD_DATA (SupportCustomFieldsData), the table of the
	 * SupportCustomFieldData interface, not Tables.CUSTOMFIELDDATA.
	 */
	public static class SupportCustomFieldDataEntity implements BaseColumns, SupportCustomFieldData {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_CUSTOM_FIELD_DATA).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * Shares the SupportTicketFollowers columns with SupportTicketFollowersInfo but addresses the
	 * SupportTicketFollowersListJoin path, which matches no Tables name.
	 */
	public static class SupportTicketFollowersAgentInfo implements BaseColumns, SupportTicketFollowers {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TICKET_FOLLOWERS_JOIN).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path equals Tables.FOLLOWERS_LIST, the followers table without a UNIQUE clause.
	 */
	public static class SupportTicketFollowersInfo implements BaseColumns, SupportTicketFollowers {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TICKET_FOLLOWERS_INFO).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * Field definitions URI named after the table, plus a separate display URI built by the method
	 * below.
	 */
	public static class SupportFieldsEntity implements BaseColumns, SupportFields {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_FIELDS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}

		/**
		 * Builds a new Uri on each call from the base URI, not from CONTENT_URI. Its single
		 * segment is displayTicketDetails, so the result does not sit under the SupportFields
		 * path.
		 */
		public static Uri displaySupportFieldsTicketDetails() {
			return BASE_CONTENT_URI.buildUpon().appendPath(PATH_DISPLAY_TICKET_DETAILS).build();
		}
	}

	/**
	 * The path is the sections table name. Sections are keyed by layout and section id rather than
	 * by _ID.
	 */
	public static class SupportLayoutSectionsEntity implements BaseColumns, SupportLayoutSections {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_LAYOUT_SECTIONS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the layouts table name. That table has no _ID column, and its natural row key is
	 * LAYOUT_ID.
	 */
	public static class SupportLayoutsEntity implements BaseColumns, SupportLayouts {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_LAYOUTS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the summary table name. ENTITY_ID, not _ID, is the column that replaces rows
	 * there.
	 */
	public static class SupportTimeEntriesSummaryEntity implements BaseColumns, SupportTimeEntriesSummary {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_TIME_ENTRIES_SUMMARY).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is the time entry table name, where _ID is the rowid and TIMEENTRY_ID is the
	 * replace key.
	 */
	public static class SupportTimeEntryEntity implements BaseColumns, SupportTimeEntry {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.SUPPORT_TIME_ENTRY).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * The path is CRMContactsInfo, not the table name CRMContactInfo.
	 */
	public static class SupportCRMContactInfo implements BaseColumns, CRMContactInfo {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CRM_CONTACT_INFO).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	public static class SupportQueueListDataEntity implements BaseColumns, SupportQueueList {

		/**
		 * MIME type strings in Android's cursor convention: the dir form describes a set of rows,
		 * and the item form describes a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.queuelistdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.queuelistdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_QUEUELIST).build();

		/**
		 * Returns path segment 1, the segment after SupportQueueList. For buildTicketId("55") the
		 * segments are SupportQueueList and 55, so it returns 55. For CONTENT_URI alone there is
		 * no segment 1, and List.get throws IndexOutOfBoundsException.
		 */
		public static String getTicketId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Inverse of getTicketId: it appends the id as segment 1.
		 */
		public static Uri buildTicketId(String ticketId) {
			return CONTENT_URI.buildUpon().appendPath(ticketId).build();
		}
	}

	/**
	 * The path equals the table name TicketHistoryDetails, whose rows have no unique key besides
	 * _ID.
	 */
	public static class TicketHistoryDetailsInfo implements BaseColumns, TicketHistoryDetails {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TICKET_HISTORY_DETAILS).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	public static class SupportQueueSlotDataEntity implements BaseColumns, SupportQueueSlots {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.queueslotdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.queueslotdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_QUEUESLOTDETAILS).build();

		/**
		 * Reads segment 1, which is what buildSlotId appends. It throws IndexOutOfBoundsException
		 * when the URI has only the base segment.
		 */
		public static String getSlotId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildSlotId(String slotId) {
			return CONTENT_URI.buildUpon().appendPath(slotId).build();
		}
	}

	public static class TicketSearchInfoDataEntity implements BaseColumns, SupportTicketSearchData {

		/**
		 * The path equals the search table name. That table keys rows by ticket, portal and
		 * department, not by one appended id.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TICKET_SEARCH_INFO).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	public static class SingleThreadInfoDataEntity implements BaseColumns, SingleThreadInfo {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SINGLE_THREAD_INFO).build();

		/**
		 * Appends a thread id, the value SingleThreadInfo uses as its unique key.
		 */
		public static Uri buildThreadId(String threadId) {
			return CONTENT_URI.buildUpon().appendPath(threadId).build();
		}
	}

	/**
	 * Implements both Comments and SupportThreadDetails. Both declare CASEID, ISCOMMENT and
	 * CREATE_TABLE, so those names are ambiguous through this class and must be written with the
	 * interface name, for example Comments.CASEID.
	 */
	public static class ConversationViewDataEntity implements BaseColumns, Comments, SupportThreadDetails {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONVERSATION_VIEW).build();

		public static Uri buildConversationViewId(String conversationId) {
			return CONTENT_URI.buildUpon().appendPath(conversationId).build();
		}
	}

	public static class ThreadAttachmentDataEntity implements BaseColumns, ThreadAttachments {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.threadattachments";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.threadattachments";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_THREAD_ATTACHMENT_DETAILS).build();

		/**
		 * Reads segment 1, the thread id that buildThreadId appends.
		 */
		public static String getThreadId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildThreadId(String threadId) {
			return CONTENT_URI.buildUpon().appendPath(threadId).build();
		}
	}

	public static class RecordAttachmentDataEntity implements BaseColumns, RecordAttachments {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.recordattachments";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.recordattachments";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_RECORD_ATTACHMENT_DETAILS).build();
		/**
		 * COUNT_URI equals buildCaseId("count"): both are the attachments path followed by the
		 * segment count. getCaseId(COUNT_URI) returns count, so the two can only be told apart by
		 * the value of that segment.
		 */
		public static final Uri COUNT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_RECORD_ATTACHMENT_DETAILS).appendPath("count").build();

		/**
		 * Returns segment 1, the case id that buildCaseId appends; for COUNT_URI it returns the
		 * word count.
		 */
		public static String getCaseId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCaseId(String caseId) {
			return CONTENT_URI.buildUpon().appendPath(caseId).build();
		}
	}

	public static class SupportTemplatesEntity implements BaseColumns, SupportTemplates {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.supporttemplates";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.supporttemplates";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TEMPLATES).build();

		/**
		 * Segment 1 here is a department id, not a template id, which matches what
		 * buildDepartmentId appends.
		 */
		public static String getDepartmentId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildDepartmentId(String departmentId) {
			return CONTENT_URI.buildUpon().appendPath(departmentId).build();
		}
	}

	public static class SupportAccountNameEntity implements BaseColumns, AccountName {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.accountnamelookup";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.accountnamelookup";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ACCOUNTNAME).build();

		/**
		 * Reads segment 1, the account id, which is also the account table's sole unique key.
		 */
		public static String getAccountId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildAccountId(String accountId) {
			return CONTENT_URI.buildUpon().appendPath(accountId).build();
		}
	}

	public static class SupportProductNameEntity implements BaseColumns, ProductName {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.productnamelookup";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.productnamelookup";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PRODUCTNAME).build();

		/**
		 * Reads segment 1, the product id that buildProdcutId appends.
		 */
		public static String getProdcutId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildProdcutId(String productId) {
			return CONTENT_URI.buildUpon().appendPath(productId).build();
		}
	}

	/**
	 * Three base URIs, for the contacts list, the recipient search and the contacts path. Only
	 * CONTENT_URI has an id builder.
	 */
	public static class ContactsListDataEntity implements BaseColumns, SupportContactsList {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONTACTS_LIST).build();
		public static final Uri RECIPIENT_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONTACTS_RECIPIENT_SEARCH).build();
		public static final Uri CONTACTS_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONTACTS).build();

		/**
		 * Reads segment 1 of any URI passed in. Only URIs from buildContactId, built on
		 * CONTENT_URI, are guaranteed to carry a contact id there.
		 */
		public static String getContactId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildContactId(String contactId) {
			return CONTENT_URI.buildUpon().appendPath(contactId).build();
		}
	}

	public static class SupportContactNameEntity implements BaseColumns, ContactName {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.contactnamelookup";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.contactnamelookup";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONTACTNAME).build();

		/**
		 * Reads segment 1, the contact id, which is the unique key of the contact name table.
		 */
		public static String getContactId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildContactId(String contactId) {
			return CONTENT_URI.buildUpon().appendPath(contactId).build();
		}
	}

	public static class SupportCommentsEntity implements BaseColumns, Comments {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.commentsdetailsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.commentsdetailsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_COMMENTDETAILS).build();

		/**
		 * Reads segment 1, the case id appended by buildCaseId. That id is only part of the
		 * comments key, so the URI can stand for several comments.
		 */
		public static String getCaseId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCaseId(String caseId) {
			return CONTENT_URI.buildUpon().appendPath(caseId).build();
		}
	}

	public static class SupportThreadDetailsEntity implements BaseColumns, SupportThreadDetails {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.threaddetailsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.threaddetailsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_THREADDETAILS).build();

		/**
		 * Reads segment 1, the thread id that buildThreadId appends, which is also the thread
		 * table's unique key.
		 */
		public static String getThread(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildThreadId(String threadId) {
			return CONTENT_URI.buildUpon().appendPath(threadId).build();
		}
	}

	public static class SupportCVAndRequestRelationDataEntity implements BaseColumns, SupportCVAndRequestRelationData {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.cvrequestrelationdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.cvrequestrelationdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CV_AND_REQUEST_RELATIONDATA).build();

		/**
		 * Reads segment 1, the id that buildCustomId appends. The relation table keys rows by
		 * view, ticket and department together.
		 */
		public static String getCustomId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCustomId(String customId) {
			return CONTENT_URI.buildUpon().appendPath(customId).build();
		}
	}

	public static class SupportRequestCustomFieldsEntity implements BaseColumns, SupportRecordCustomFields {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.requestrecordcustomfielddata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.requestrecordcustomfielddata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REQUEST_CUSTOMFIELD_DATA).build();

		/**
		 * Reads segment 1, the case id appended by buildCaseId. Rows for a case are keyed by field
		 * id together with that case id.
		 */
		public static String getCaseId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCaseId(String caseId) {
			return CONTENT_URI.buildUpon().appendPath(caseId).build();
		}
	}

	/**
	 * Three base URIs, for records, the temporary ticket list and search results, plus two
	 * builders on CONTENT_URI.
	 */
	public static class SupportRequestDataEntity implements BaseColumns, SupportRequestRecordData {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.requestrecorddata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.requestrecorddata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REQUEST_RECORDDATA).build();
		public static final Uri TEMP_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TEMP_TICKET_LIST).build();
		public static final Uri SEARCH_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REQUEST_SEARCH_RECORDDATA).build();

		/**
		 * Returns segment 1 of either built form, since both place the record id right after
		 * SupportRecordData. For buildSupportRequestCustomFieldsUri("42") the segments are
		 * SupportRecordData, 42 and SupportRecordCustomFieldData, and this returns 42.
		 */
		public static String getRecord(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildRecordId(String recordId) {
			return CONTENT_URI.buildUpon().appendPath(recordId).build();
		}

		/**
		 * Adds the PATH_REQUEST_CUSTOMFIELD_DATA segment after the record id, giving three
		 * segments instead of the two that buildRecordId gives.
		 */
		public static Uri buildSupportRequestCustomFieldsUri(String recordId) {
			return CONTENT_URI.buildUpon().appendPath(recordId).appendPath(PATH_REQUEST_CUSTOMFIELD_DATA).build();
		}
	}

	/**
	 * Implements both signature interfaces, and each declares CREATE_TABLE, so that name is
	 * ambiguous through this class and must be qualified; COPY_TABLE comes only from
	 * AgentDefaultSignature. CONTENT_URI addresses default signatures, and CUSTOM_CONTENT_URI
	 * addresses customized ones.
	 */
	public static class AgentSignatureDataEntity implements BaseColumns, AgentCustomizedSignatures, AgentDefaultSignature {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.signaturedata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.signaturedata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AGENT_DEFAULT_SIGNATURE).build();
		public static final Uri CUSTOM_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AGENT_CUSTOMIZED_SIGNATURES).build();

		/**
		 * Builds on CONTENT_URI, the default signature path.
		 */
		public static Uri buildSignatureId(String signatureId) {
			return CONTENT_URI.buildUpon().appendPath(signatureId).build();
		}

		/**
		 * Builds on CUSTOM_CONTENT_URI, so the same id passed to the two builders gives two
		 * different URIs.
		 */
		public static Uri buildCustomSignatureId(String signatureId) {
			return CUSTOM_CONTENT_URI.buildUpon().appendPath(signatureId).build();
		}
	}

	public static class SupportFromAddressDataEntity implements BaseColumns, SupportFromAddress {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.fromaddressdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.fromaddressdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FROMADDRESS).build();

		/**
		 * Reads segment 1, the address id that buildFromAddressId appends. It is only half of the
		 * table's key, which also includes the department.
		 */
		public static String getFromAddressId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildFromAddressId(String addressId) {
			return CONTENT_URI.buildUpon().appendPath(addressId).build();
		}
	}

	public static class AgentDepartmentMappingEntity implements BaseColumns, AgentDepartmentMapping {

		/**
		 * Built from PATH_AGENT_DEPARTMENT_MAPPING, which equals the mapping table's name.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AGENT_DEPARTMENT_MAPPING).build();

		public static Uri buildId(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}
	}

	/**
	 * Its CONTENT_URI uses PATH_AGENTS_LIST and its columns come from AgentsList. PATH_USERSLIST
	 * is not used here.
	 */
	public static class SupportUsersListDataEntity implements BaseColumns, AgentsList {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.userslistdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.userslistdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AGENTS_LIST).build();

		/**
		 * Reads segment 1, the id appended by buildUsersListId.
		 */
		public static String getUsersListId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildUsersListId(String usersListId) {
			return CONTENT_URI.buildUpon().appendPath(usersListId).build();
		}
	}

	public static class TeamsListDataEntity implements BaseColumns, TeamsList {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TEAMS_LIST).build();

		/**
		 * Private, so only this class can call it. It reads segment 1 as the other getters do.
		 */
		private static String getTeamsId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildTeamsListId(String teamsListId) {
			return CONTENT_URI.buildUpon().appendPath(teamsListId).build();
		}
	}

	/**
	 * The path is METADATADEPENDENCYVALUES, and the id appended by the builder is a field id.
	 */
	public static class SupportMetaDataFieldDependeicyEntity implements BaseColumns, SupportMetaDataDependencyFields {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.metadatafielddependency";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.metadatafielddependency";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(METADATADEPENDENCYVALUES).build();

		public static Uri buildMetaDataDependenciesUriOnFieldId(String fieldId) {
			return CONTENT_URI.buildUpon().appendPath(fieldId).build();
		}

		/**
		 * Reads segment 1, the field id appended by buildMetaDataDependenciesUriOnFieldId.
		 */
		public static String getMetaDataDefaultValueId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SupportMetaDataFieldDefaultValueEntity implements BaseColumns, SupportMetaDataDefaultValueFields {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.metadatafielddefaultvalue";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.metadatafielddefaultvalue";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(METADATAFIELDSDEFAULTVALUES).build();

		public static Uri buildMetaDataDefaultValuesUriOnFieldId(String fieldId) {
			return CONTENT_URI.buildUpon().appendPath(fieldId).build();
		}

		/**
		 * Reads segment 1, the field id appended by buildMetaDataDefaultValuesUriOnFieldId.
		 */
		public static String getMetaDataDefaultValueId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SupportCustomviewDataEntity implements BaseColumns, SupportCustomViews {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.customviewsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.customviewsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CUSTOMVIEWS).build();

		/**
		 * Reads segment 1, the view id that buildCustomviewDetailsId appends. The table keys a
		 * view by department and view id together.
		 */
		public static String getCustomviewDetailId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCustomviewDetailsId(String customviewId) {
			return CONTENT_URI.buildUpon().appendPath(customviewId).build();
		}
	}

	/**
	 * The path is DepartmentDetails, the table created by DepartmentDetails.CREATE_TABLE, not
	 * SupportDepartmentDetails.
	 */
	public static class SupportDepartmentDataEntity implements BaseColumns, DepartmentDetails {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.departmentsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.departmentsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DEPARTMENT_DETAILS).build();

		public static String getDepartmentDetailsId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildDepartmentDetailsId(String departmentId) {
			return CONTENT_URI.buildUpon().appendPath(departmentId).build();
		}
	}

	/**
	 * Portal URIs are built on the OrganizationDetails path. The appended id is a portal id, which
	 * is that table's unique key.
	 */
	public static class PortalsDataEntity implements BaseColumns, OrganizationDetails {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.portalsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.portalsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ORGANIZATION_DETAILS).build();

		public static String getPortalsFieldId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildPortalsFieldId(String portalId) {
			return CONTENT_URI.buildUpon().appendPath(portalId).build();
		}
	}

	public static class SupportNotificationInfosDataEntity implements BaseColumns, SupportNotificationInfos {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feednotificationinfosdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feednotificationinfosdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDNOTIFICATIONINFOS).build();

		/**
		 * Reads segment 1, the FDK that getFDKKey appended. In this class, the method taking a Uri
		 * reads and the one taking a String builds.
		 */
		public static String buildFDKKey(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Takes a String and returns a Uri: CONTENT_URI followed by fdk as segment 1.
		 */
		public static Uri getFDKKey(String fdk) {
			return CONTENT_URI.buildUpon().appendPath(fdk).build();
		}
	}

	public static class SupportNotificationDetailsDataEntity implements BaseColumns, SupportNotificationDetails {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feednotificationdetailsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feednotificationdetailsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDNOTIFICATIONDETAILS).build();

		/**
		 * Same split as the notification infos entity: this Uri overload reads segment 1.
		 */
		public static String buildFDKKey(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Builds CONTENT_URI followed by fdk. FDK is only one part of the notification key, next
		 * to portal and SEQKEY.
		 */
		public static Uri getFDKKey(String fdk) {
			return CONTENT_URI.buildUpon().appendPath(fdk).build();
		}
	}

	public static class SupportFeedDetailsDataEntity implements BaseColumns, SupportFeedDetails {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feedfeeddetailsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feedfeeddetailsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDDETAILS).build();

		/**
		 * Reads segment 1, the FDK that getFDKKey appends.
		 */
		public static String buildFDKKey(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Builds CONTENT_URI followed by fdk. In the feed table, FDK is unique only together with
		 * portal and department.
		 */
		public static Uri getFDKKey(String fdk) {
			return CONTENT_URI.buildUpon().appendPath(fdk).build();
		}
	}

	public static class SupportFeedTitleDataEntity implements BaseColumns, SupportFeedTitle {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feedviewtitledata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feedtitlekeydata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDTITLE).build();

		/**
		 * Two overloads share this name: the one taking a Uri reads segment 1, and the one taking
		 * a String builds a URI.
		 */
		public static String getISTR(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Appends istr to CONTENT_URI, the value that getISTR(Uri) reads back.
		 */
		public static Uri getISTR(String istr) {
			return CONTENT_URI.buildUpon().appendPath(istr).build();
		}
	}

	public static class SupportFeedsViewKeyDetailsDataEntity implements BaseColumns, SupportFeedsViewKeyDetails {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feedviewkeydata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feedviewkeydata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDSVIEWKEYDETAILS).build();

		/**
		 * Like getISTR, this name is overloaded: the Uri version reads segment 1 and the String
		 * version builds.
		 */
		public static String getViewKey(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri getViewKey(String viewKey) {
			return CONTENT_URI.buildUpon().appendPath(viewKey).build();
		}
	}

	public static class SupportFeedPropsDataEntity implements BaseColumns, SupportFeedProps {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feedpropsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feedpropsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDIPROPS).build();

		/**
		 * Reads segment 1, the OPT value that buildOPTId appends, which is the feed property
		 * table's sole key.
		 */
		public static String getOPTId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildOPTId(String opt) {
			return CONTENT_URI.buildUpon().appendPath(opt).build();
		}
	}

	public static class SupportFeedCommentsDataEntity implements BaseColumns, SupportFeedComments {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zohosupport.feedcommentsdata";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.zohosupport.feedcommentsdata";
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEEDCOMMENTS).build();

		/**
		 * Reads segment 1, the CFDK that buildCFDKId appends. The comment table needs portal,
		 * department and FDK as well to pick one row.
		 */
		public static String getCFDKId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCFDKId(String cfdk) {
			return CONTENT_URI.buildUpon().appendPath(cfdk).build();
		}
	}

}
