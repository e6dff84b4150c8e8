/*
 * Holds string constants for reply keys, element names and attribute names, and defines no
 * methods. The constants are grouped in two nested interfaces: JSONKeys for keys and element
 * names, and JSONAttributes for attribute names. Several values equal literals that the parsers in
 * this package spell out directly, so changing a constant here does not change those parsers.
 */
package com.zoho.support.parser;

public class JSONParser {

	/**
	 * Interface fields are implicitly public, static and final, so the modifiers below only
	 * restate that. Each value is a compile-time constant and is copied into any class that uses
	 * it, so editing a value needs those classes recompiled.
	 */
	public interface JSONKeys {

		/**
		 * DATA equals the "data" key whose presence makes CRMContactInfoParser build its insert.
		 */
		public static final String DATA = "data";
		public static final String DEFAULT = "DEFAULT";
		public static final String TO = "TO";
		public static final String MESSAGEID = "MESSAGEID";
		public static final String CONTENT = "CONTENT";
		public static final String FROM = "FROM";
		public static final String SIGNATURE = "signature";
		public static final String MODULE = "module";
		public static final String SUCCESS = "success";
		public static final String SENTTIME = "SENTTIME";
		
		public static final String MESSAGE = "message";
		/**
		 * ERROR, together with CODE and MESSAGE below, equals the element names
		 * LookupRequestParser compares against as literals to fill its error status.
		 */
		public static final String ERROR = "error";
		public static final String STATUS = "status";
		public static final String EMAILADDR = "EMAILADDR";
		public static final String SEMODULE = "SEMODULE";
		public static final String CC = "CC";
		public static final String ATNAME = "ATNAME";
		public static final String ATPATH = "ATPATH";
		public static final String ATSTORE = "ATSTORE";
		public static final String MPROXY_INFO = "MPROXY_INFO";
		public static final String RESPONSEDATA = "responsedata";
		public static final String BCC = "BCC";
		public static final String SENDER = "SENDER";
		public static final String PRIORITY = "PRIORITY";
		public static final String RECORD = "record";
		public static final String ATSIZE = "ATSIZE";
		public static final String BODY = "body";
		public static final String MAILID = "MAILID";
		
		public static final String NAME = "name";
		public static final String TITLE = "title";
		public static final String LIST = "list";
		/**
		 * ID equals the "id" key that ContactDetailsParser maps to the CONTACT_ID column.
		 */
		public static final String ID = "id";
		public static final String STATUSCODE = "statuscode";
		public static final String COUNT = "count";
		/**
		 * ROW equals the "row" element that LookupRequestParser treats as the start of each
		 * record.
		 */
		public static final String ROW = "row";
		public static final String FL = "fl";
		public static final String CODE = "code";
		/**
		 * RESPONSE equals the "response" key whose presence makes CRMContactInfoParser set
		 * NO_DATA_AVAILABLE.
		 */
		public static final String RESPONSE = "response";
		public static final String COMMENTS = "comments";
		public static final String UNREAD = "Unread";
		public static final String SENTTIMEINMILLIS = "SENTTIMEINMILLIS";

		public static final String MAILACCOUNT = "mailAccount";
		public static final String IS_ACTIVE = "isActive";
		public static final String IS_EMPTY = "isEmpty";
		public static final String UNS = "uns";
		public static final String DTIME = "dtime";
		public static final String GETBADGE = "getbadge";
		public static final String ENTITYID = "ENTITYID";
		public static final String ENTITYNAME = "ENTITYNAME";
		public static final String ENTITY_ID = "entityId";
		public static final String MAIL_COUNT = "mailCount";
		public static final String SUBJECT = "subject";
		public static final String CATEGORY = "category";
		public static final String FILE = "file";

		/**
		 * This value differs from SUBJECT only by case; org.json key lookups are case-sensitive,
		 * so "Subject" and "subject" name different keys.
		 */
		public static final String MAIL_SUBJECT = "Subject";
		public static final String FROMADDRESS = "From Address";
		public static final String RECEIVED_TIME = "Received Time";

		public static final String GETMOREDATA = "getmoredata";
		public static final String GETONEFEED = "getonefeed";
		public static final String ADD_USER_STATUS = "adduserstatus";
		public static final String RESULT = "result";
		public static final String CASE_ID = "caseId";
		public static final String ASSIGNEE_ID = "assigneeId";
		public static final String AGENT_ID = "agentId";
		public static final String AGENT_NAME = "agentName";
		public static final String DISPLAY_LABEL = "displayLabel";
		public static final String IS_DEFAULT = "isDefault";
		public static final String IS_ENABLED = "isEnabled";
		public static final String IS_CUSTOM_VIEW = "isCustomView";
		public static final String DEPT_ID = "deptId";
		public static final String DISPLAY_NAME = "displayName";
		public static final String PRODUCT_ID = "productId";
		public static final String PRODUCT_NAME = "productName";

		/**
		 * These values start with a capital letter, unlike most keys here, so a lookup with
		 * "cases" or "templates" would not match them in org.json.
		 */
		public static final String CASES = "Cases";
		public static final String TICKETS = "tickets";

		public static final String ADDRESS = "address";

		public static final String COMPANY_NAME = "companyName";
		public static final String ORGANIZATION_NAME = "organizationName";
		public static final String TEAM_NAME = "teamName";
		public static final String TEAM_ID = "teamId";
		public static final String NTFNLIST = "ntfnlist";
		public static final String TEMPLATES = "Templates";

		public static final String GETDATA = "getdata";
		public static final String DEPARTMENTS = "Departments";

		public static final String RESET = "reset";
		public static final String ADD_COMMENTS = "addcomments";
		public static final String TEMPLATE_ID = "templateId";
		public static final String TEMPLATE_NAME = "templateName";
		public static final String DEPARTMENT_ID = "departmentId";
		/**
		 * ORG_ID equals the "orgId" bundle key that ContactDetailsParser reads its portal id from.
		 */
		public static final String ORG_ID = "orgId";
		public static final String GET_NOTIFICATION_LIST = "getnotificationlist";
		public static final String GET_INS_ID = "getinsid";
		public static final String GETCOMMENTS = "getcomments";
		public static final String FOLDER_ID = "folderId";
		public static final String FOLDER_NAME = "folderName";
	}
	
	/**
	 * CODE, ID and MESSAGE repeat names and values that JSONKeys also declares. A class
	 * implementing both interfaces must therefore qualify those names, because an unqualified
	 * reference would be ambiguous and would not compile.
	 */
	public interface JSONAttributes {
		/**
		 * NO and VAL equal the "no" and "val" attributes that LookupRequestParser reads from row
		 * elements and field elements.
		 */
		public static final String NO = "no";
		public static final String VAL = "val";
		
		public static final String CONTENT = "content";
		public static final String ID = "id";
		public static final String IS_PUBLIC = "ispublic";
		public static final String CODE = "code";
		public static final String MESSAGE = "message";
	}
}
