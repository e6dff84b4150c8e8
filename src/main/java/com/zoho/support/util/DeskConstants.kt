/*
 * Holds the app's shared string keys, numeric codes and fixed text as compile-time constants, some
 * in the companion of DeskConstants and the rest in nested classes for field types, field names,
 * user-info keys, blueprint steps and thread channels. Nothing here runs or keeps state; other
 * code reads each value by its qualified name, such as DeskConstants.FieldType.TEXT_TYPE. Because
 * each value is a const val, the compiler copies it into every place that uses it, so a changed
 * value reaches callers only once they are recompiled. Several strings appear under more than one
 * name, so editing one constant leaves its twins unchanged.
 */
package com.zoho.support.util

/**
 * DeskConstants holds no instance data; const members of its companion compile to static fields of
 * DeskConstants, so Java code reads them as DeskConstants.NAME without going through Companion.
 */
class DeskConstants {
    companion object {
        const val APP_NAME = "Zoho Desk"
        /**
         * The four job IDs are distinct values from 1001 to 1004, declared out of order; a new ID
         * should use a number none of them already takes.
         */
        const val ZOHO_SUPPORT_SERVICE_JOB_ID = 1002
        const val INITIAL_DOWNLOAD_SERVICE_JOB_ID = 1001
        const val REGISTER_NOTIFICATION_SERVICE_JOB_ID = 1003
        const val PRODUCT_SILENT_DOWNLOAD_SERVICE_JOB_ID = 1004

        // notification channels
        const val DEFAULT_NOTIFICATIONS_CHANNEL_ID = "DeskDefaultChannel"
        const val PROGRESS_NOTIFICATIONS_CHANNEL_ID = "DeskProgressChannel"
        const val TICKET_NOTIFICATIONS_CHANNEL_ID = "Tickets_channel"
        const val TASK_NOTIFICATIONS_CHANNEL_ID = "Tasks_channel"
        const val FEED_NOTIFICATIONS_CHANNEL_ID = "Feeds_channel"
        /**
         * The download status codes run from 1 to 3 and reuse numbers also held by RESULT_SUCCESS,
         * RESULT_ERROR and LOADER_TEMPLATE_CONTENT_DOWNLOAD_ID, so a bare number only has meaning
         * together with the group it came from.
         */
        const val DOWNLOAD_STATUS_ERROR = 1
        const val DOWNLOAD_STATUS_RUNNING = 2
        const val DOWNLOAD_STATUS_DOWNLOADED = 3

        const val LOOKUP_FIELDS = "lookUpFields"

        const val LIMIT = "limit"

        const val CURRENT_RECORD_POSITION = "CurrentRecordPosition"

        const val IS_DELETE_RECORD_REQUEST = "is_Delete_Record_Request"

        const val IS_REQUEST_OWNER_UPDATE = "is_Request_Owner_Update"

        const val IS_REQUEST_STATUS_UPDATE = "is_Request_Status_Update"

        const val IS_ADD_FOLLOWER = "Is_Add_Follower"

        const val IS_REMOVE_FOLLOWER = "Is_Remove_Follower"

        const val CODE = "code"

        const val MODULE = "module"

        const val LAYOUT_ID = "layoutId"

        const val VIEW_ID = "viewId"

        const val ENTITY_ID = "entityId"

        /**
         * SEARCH_DEPARTMENT_ID, DEPARTMENT_ID_CC and FieldName.DEPARTMENT_FIELD all hold
         * "departmentId", while DEPARTMENT_ID holds the all-lowercase "departmentid". String keys
         * are case-sensitive, so the two spellings count as different keys.
         */
        const val SEARCH_DEPARTMENT_ID = "departmentId"

        const val SEARCH_STR = "searchStr"

        const val SEARCH_VALUE = "searchValue"

        const val SINGLE_TICKET_DOWNLOADED = "singleTicketDownloaded"

        const val ID = "id"

        const val IDs = "IDs"

        const val VIEW_IDS = "viewIds"

        /**
         * The three include lists are comma-separated with no spaces. The ticket-list value is the
         * contact-ticket list with "contacts" added at the front, and the single-ticket value is
         * the ticket-list value without "isRead".
         */
        const val INCLUDE_FOR_CONTACT_TICKET_LIST = "products,assignee,isRead,team,departments"

        const val INCLUDE_FOR_TICKET_LIST = "contacts,products,assignee,isRead,team,departments"

        const val INCLUDE_FOR_A_TICKET = "contacts,products,assignee,team,departments"

        const val INCLUDE = "include"

        const val INCLUDE_PARAM = "include_param"

        const val SLOT_ID = "slotId"

        const val POINT_X = "POINT_X"

        const val POINT_Y = "POINT_Y"

        const val MESSAGE = "message"

        const val TARGET_DEPARTMENT_ID = "targetdepartmentid"

        const val CATEGORY = "category"

        /**
         * The default limit is stored as the string "25", not a number, so it can be placed next
         * to the LIMIT key without conversion.
         */
        const val DEFAULT_LIMIT = "25"

        const val NO_DATA = "NO_DATA_AVAILABLE"

        const val AGENT = "Agent"

        const val UNASSIGNED = "Unassigned"

        const val ORG_ID = "orgId"

        const val TEMPLATE_ID = "templateId"

        /**
         * ACCOUNT_ID, CONTACT_ID and OWNER_ID hold the same strings as FieldName.ACCOUNT_FIELD,
         * CONTACT_FIELD and CONTACT_OWNER_FIELD.
         */
        const val ACCOUNT_ID = "accountId"

        const val MODIFIED_STATUS_VALUE = "ModifiedStatusValue"

        const val ACCESS_FROM = "accFrom"

        const val ACCESS_FROM_VALUE = "android"

        const val IS_ENABLED_PARAM = "isEnabled_param"

        const val ACCOUNT_NAME = "accountName"

        const val HAS_PERMISSION_TO_UPDATE_TICKET_STATUS = "has_permission_to_update_ticket_status"

        const val IS_TICKET_UPDATE_ACTION = "IsTicketUpdateAction"

        const val DATA = "Data"

        const val CASEID = "caseid"
        const val MODIFIED_BY = "modifiedBy"
        const val OLDVALUE = "oldstatus"
        const val UPDATEFIELD = "updatefield"
        const val UPDATEVALUE = "updatevalue"
        const val SUPPORT_REP = "Support Rep"
        const val PHOTO_URL = "photoURL"
        const val CASEOWNER = "Case Owner"
        const val CASEOWNERID = "SMOWNERID"

        /**
         * The two result codes are 1 for success and 2 for error; no other result value is defined
         * here.
         */
        const val SERVER_REQUEST_RESULT = "Server_Request_Result"
        const val RESULT_SUCCESS = 1
        const val RESULT_ERROR = 2

        // Receivers and Intent Actions

        const val LOG_OUT_BROADCASTER = "logOutBroadcaster"

        const val IS_SEARCH_RECORD_DOWNLOADED = "is_Search_Record_Downloaded"

        const val IS_CVIEW_RECORD_DOWNLOADED = "is_CustomView_Record_Downloaded"

        const val LOADER_TEMPLATE_CONTENT_DOWNLOAD_ID = 2

        const val IS_CVIEW_LOAD_MORE_RECORD_DOWNLOADED = "is_CustomView_Load_More_Record_Downloaded"

        const val TICKET_LIST_DOWNLOADED = "ticketListDownloaded"

        const val TICKET_DETAIL_UPDATE = "ticketDetailUpdate"

        const val IS_ERROR = "isError"

        // Selected Department Id
        const val DEPARTMENT_ID = "departmentid"
        /**
         * Many keys come in pairs whose second member adds the "_param" suffix, for example
         * ACCESS_FROM "accFrom" and ACCESS_FROM_PARAM "accFrom_param", or ORG_ID and ORG_ID_PARAM.
         * The two members of a pair are different strings and cannot stand in for each other.
         */
        const val DEPARTMENT_ID_PARAM = "departmentId_param"
        const val ENTITY_ID_PARAM = "entityId_param"
        const val ENTITY_IDS_PARAM = "entityIds_param"
        const val DEPARTMENT_PARAM = "department_param"

        const val CUSTOMVIEW_ID_PARAM = "CustomViewId_param"

        const val MODULE_PARAM = "module_param"

        const val ADD_DEFAULT_REST_PARAMS = "ADD_DEFAULT_REST_PARAMS"

        const val FDK = "fdk"

        const val ACCESS_FROM_PARAM = "accFrom_param"

        const val AUTH_TOKEN_PARAM = "authtoken_param"

        const val ORG_ID_PARAM = "orgId_param"

        /**
         * The all-departments ID is the string "0", so it must be compared with other IDs as text,
         * not as a number.
         */
        const val ALL_DEPARTMENT_ID = "0"

        const val INVALID_USER_MESSAGE = "Invalid User"

        // Custom View
        const val CUSTOMVIEW_ID = "CustomViewId"

        const val CUSTOM_FIELDS = "customFields"

        const val MINUTES_SPENT = "minutesSpent"
        const val SECONDS_SPENT = "secondsSpent"

        const val PORTAL_ID = "portalid"

        const val AGENT_ID = "agentId"
        const val AGENT_ID_PARAM = "agentId_param"
        const val HAS_BLUEPRINT = "hasBlueprint"
        const val IS_ADD__ITEM_INTENT = "isAddItemIntent"
        const val IS_FROMADDRESS_DOWNLOADED = "is_FromAddress_Downloaded"
        const val IS_MOVE_DEPARTMENT_DOWNLOADED = "is_Move_Department_Downloaded"
        const val IS_CNS_ENABLED = "isCnsEnabled"
        const val IS_REQUEST_TEMPLATE_CONTENT_DOWNLOAD = "is_RequestsTemplate_Content_Download"

        const val IS_REQUEST_TEMPLATES_DOWNLOADED = "is_RequestsTemplates_Downloaded"

        const val IS_MYINFO_DOWNLOADED = "IsMyInfoDownloaded"

        const val IS_CUSTOMVIEWS_DOWNLOADED = "is_Customviews_Downloaded"

        const val IS_DEPARTMENTS_DOWNLOADED = "is_Departments_Downloaded"

        const val IS_PORTALS_DOWNLOADED = "is_Portals_Downloaded"

        const val IS_INTEGRATIONS_DOWNLOADED = "Is_Integrations_Downloaded"

        const val IS_SIGNATURE_DOWNLOAD = "is_Signature_Downloaded"

        /**
         * In the Kotlin source every backslash is doubled, so the regex engine sees a local part
         * made of letters, digits and . _ % - + ' /, then @, a domain of letters, digits, dots and
         * hyphens, then a dot and 2 to 22 letters. The closing $ binds that last part to the end
         * of the input, and nothing binds the start of the group.
         */
        const val DESK_EMAIL_ID_PATTERN = "([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$"

        const val AUTH_TOKEN = "authtoken"

        const val BASE_DOMAIN = "dcl_bd"

        const val DEPARTMENT_NAME = "departmentName"

        /**
         * A ready SQL condition: a row passes only when both IS_USER_ENABLED and IS_ENABLED equal
         * 1, so those column names have to exist in whatever query uses it.
         */
        const val ENABLED_DEPARTMENTS_CLAUSE = "IS_USER_ENABLED = 1 AND IS_ENABLED = 1"

        const val INCLUDE_FOR_MYINFO = "profile,role,associatedDepartments,associatedChatDepartments"

        const val LIMIT_PARAM = "limit_param"

        const val MODE = "mode"

        /**
         * This PROFILE_ID holds "PROFILE_ID", while MyInfo.PROFILE_ID holds "profileId"; the two
         * are separate keys despite sharing a name.
         */
        const val PROFILE_ID = "PROFILE_ID"

        const val SORT_BY = "sortBy"

        const val DATA_JSON = "dataJson"

        const val DATA_JSON_PARAM = "dataJson_param"

        const val CURRENCY_LOCALE = "currencyLocale"

        const val CREATOR_NAME = "creatorName"

        const val NO_NETWORK = "No_Network"

        /**
         * This is the four-letter text "null", not a Kotlin null, so only a string comparison
         * matches it.
         */
        const val NULL = "null"

        const val OWNER_ID = "ownerId"

        const val PORTAL_NAME = "portalName"

        const val STATUS = "Status"

        const val TICKETS = "tickets"

        const val USER_CURRENCY = "USER_CURRENCY"

        const val IS_SILENT_REFRESH = "isSilentRefresh"

        const val WEB_URL_DETAIL_DOWNLOADED = "webUrlDetailDownloaded"

        const val IS_EDIT_MODE = "isEditMode"

        const val NAME = "name"

        const val ACTION = "action"

        const val PREFERENCE = "preference"

        const val URL = "url"

        const val FILTER = "filter"

        const val DESCRIPTION = "Description"

        const val PROCESS_REQUEST = "processRequest"

        const val CREATED_BY = "createdBy"

        const val CALLBACK_INTENT = "callbackIntent"

        const val HOURS_SPENT = "hoursSpent"

        const val DEPARTMENT_ID_CC = "departmentId"

        const val FROM = "from"

        const val FROM_PARAM = "from_param"

        const val OWNER = "owner"

        const val LABEL = "Label"

        const val PAID_CONTACT = "paid user"

        const val EXECUTED_TIME = "executedTime"

        /**
         * The backslash escapes the dollar sign, so Kotlin keeps the literal text ${Cases.Customer
         * Happiness Rating} rather than treating it as a string template.
         */
        const val CUSTOMER_HAPPINESS_PLACE_HOLDER = "\${Cases.Customer Happiness Rating}"

        const val DEPARTMENT = "Department"

        const val IS_DOWNLOAD_REQUIRED = "isDownloadRequired"

        const val HAS_PAID_PORTALS = "hasPaidPortals"

        /**
         * BILLING is contained in NON_BILLING, so a substring test for "Billing" matches both
         * labels; only an exact comparison tells them apart.
         */
        const val BILLING = "Billing"

        const val NON_BILLING = "Non-Billing"

        const val TEMPLATE_CONTENT = "Template_Content"

        const val TEMPLATE_SUBJECT = "templateSubject"

        const val IS_BILLABLE = "isBillable"

        const val AGENT_COST_PER_HOUR = "agentCostPerHour"

        const val TIME_ENTRY_ID = "timeEntryId"

        const val TIME_ENTRY = "timeEntry"

        const val TEMPLATE_NAME = "TemplateName"

        const val TEMPLATE_FOLDER = "Folder"

        const val CONTACT_ID = "contactId"

        const val SPAM_CASES = "Spam Cases"

        const val SHOW_USER_ENABLED_DEPARTMENT = "showUserEnabledDepartment"

        const val TIME_TRACKING_MIGRATION_DOWNLOAD = "timeTrackingMigrationDownload"

        const val REQUEST_CHARGE_TYPE = "requestChargeType"

        const val ADDITIONAL_COST = "additionalCost"

        const val TOTAL_COST = "totalCost"

        const val FIRST_DEPARTMENT_NAME = "firstDepartmentName"

        const val FIRST_DEPARTMENT_ID = "firstDepartmentId"

        const val CONTACT_NAME = "contactName"

        const val CRM_CONTACT_OWNER = "CRM Contact Owner"

        const val CRM_CONTACT_OWNER_TAG = "@$CRM_CONTACT_OWNER"

        const val TEMPLATE_ID_PARAM = "templateId_param"

        const val PERMISSION_AUTO_CC_TO_MAIL_BOX = "autoCCToMailbox"

        const val PERMISSION_PRIVATE_THREAD_CONFIG = "privateThreadConfig"
    }

    /**
     * Field type labels are compared as exact strings. The three Boolean values share the
     * "Boolean" prefix and differ only in what follows it.
     */
    class FieldType {
        companion object {
            const val BOOLEAN_TYPE = "Boolean"
            const val BOOLEAN_SELECTED_TYPE = "Boolean Selected"
            const val BOOLEAN_UNSELECTED_TYPE = "Boolean UnSelected"
            const val CURRENCY_TYPE = "Currency"
            const val DATETIME_TYPE = "DateTime"
            const val DECIMAL_TYPE = "Decimal"
            const val DOUBLE_TYPE = "Double"
            const val EMAIL_TYPE = "Email"
            const val FORMULA_TYPE = "Formula"
            const val INTEGER_TYPE = "Integer"
            const val BIGINT_TYPE = "BigInt"
            const val MULTISELECT_PICK_LIST_TYPE = "Multiselect"
            const val NUMBER_TYPE = "Number"
            const val PERCENT_TYPE = "Percent"
            const val PHONE_TYPE = "Phone"
            const val PICK_LIST_TYPE = "Picklist"
            const val TEXTAREA_TYPE = "Textarea"
            const val TEXT_TYPE = "Text"
            const val URL_TYPE = "URL"
            const val LOOKUP_TYPE = "LookUp"
            const val AUTONUMBER_TYPE = "AutoNumber"
            const val DATE_TYPE = "Date"
            const val WEBSITE_TYPE = "Website"
        }
    }

    /**
     * Field name keys: most are camelCase identifiers, but the overdue, escalated and
     * time-to-respond names contain spaces and capitals, so they must be matched exactly as
     * written.
     */
    class FieldName {
        companion object {
            const val ASSIGN_TO_FIELD = "assigneeId"
            const val STATUS_FIELD = "status"
            const val CONTACT_FIELD = "contactId"
            const val CONTACT_OWNER_FIELD = "ownerId"
            const val PRIORITY_FIELD = "priority"
            const val SUBJECT_FIELD = "subject"
            const val DESCRIPTION_FIELD = "description"
            const val DUE_DATE_FIELD = "dueDate"
            const val EMAIL_FIELD = "email"
            const val PHONE_FIELD = "phone"
            const val RESOLUTION_FIELD = "resolution"
            const val DEPARTMENT_FIELD = "departmentId"
            const val ACCOUNT_FIELD = "accountId"
            const val PRODUCT_FIELD = "productId"
            const val TEAM_FIELD = "teamId"
            const val IS_OVERDUE_FIELD = "Is Overdue"
            const val IS_ESCALATED_FIELD = "Is Escalated"
            const val TIME_TO_RESPOND_FIELD = "Time to Respond"
        }
    }

    /**
     * Keys for the current user's info, kept in their own class so that MyInfo.PROFILE_ID does not
     * clash with the outer PROFILE_ID.
     */
    class MyInfo {
        companion object {
            const val ROLE_ID = "roleId"
            const val ROLE_NAME = "roleName"
            const val PROFILE_ID = "profileId"
            const val PROFILE_NAME = "profileName"
            const val USER_ASSIGNEE_ID = "userAssigneeId"
            const val ASSOCIATED_DEPARTMENT_IDS = "associatedDepartmentIds"
            const val PERMISSIONS = "permissions"
        }
    }

    /**
     * The transition ID and name keys are strings, while the three step codes are the integers 0,
     * 1 and 2, declared in that order.
     */
    class Blueprint {
        companion object {
            const val TRANSITION_ID = "transitionId"
            const val TRANSITION_NAME = "transitionName"
            const val DURING_TRANSITION = 0
            const val VALIDATE_FIELD = 1
            const val PERFORM_TRANSITION = 2
        }
    }

    /**
     * Channel names are upper-case strings. FEEDBACK_WIDGET holds a space where the other
     * multi-word names, such as TWITTER_DM and OFFLINE_CHAT, use an underscore.
     */
    class ThreadChannels {
        companion object {
            const val EMAIL = "EMAIL"
            const val OFFLINE_CHAT = "OFFLINE_CHAT"
            const val ONLINE_CHAT = "ONLINE_CHAT"
            const val PHONE = "PHONE"
            const val TWITTER = "TWITTER"
            const val FACEBOOK = "FACEBOOK"
            const val FEEDBACK = "FEEDBACK"
            const val FEEDBACK_WIDGET = "FEEDBACK WIDGET"
            const val WEB = "WEB"
            const val CUSTOMERPORTAL = "CUSTOMERPORTAL"
            const val FORUMS = "FORUMS"
            const val ZTI = "ZTI"
            const val TWILIO = "TWILIO"
            const val TELEPHONY = "TELEPHONY"
            const val TWITTER_DM = "TWITTER_DM"
            const val CHAT = "CHAT"
            const val FACEBOOK_DM = "FACEBOOK_DM"
        }
    }
}
