/*
 * Integer codes that identify server operations, such as WEB_URL_DETAIL_DOWNLOAD, which
 * AppUtil.getURL turns into a request URL, along with download and service status codes. No two
 * constants share a value, so a code maps back to one name.
 */
package com.zoho.support.util;

public class ZSupportApiConstants {
    /**
     * Low codes for portal, department, view, request and comment downloads and updates; this
     * block runs from 7 to 50 with some values unused.
     */
    public static final int PORTALS_DOWNLOAD = 7;

    public static final int DEPARTMENT_DETAILS_DOWNLOAD = 8;

    public static final int CUSTOMVIEWS_DOWNLOAD =9;

    public static final int FROM_ADDRESS_DOWNLOAD =12;

    public static final int USER_SIGNATURE_DOWNLOAD =13 ;

    public static final int GET_REQUESTCOUNT_DOWNLOAD =14;

    public static final int REQUESTLIST_DOWNLOAD =15;

    public static final int THREAD_DETAILS_DOWNLOADED =16;

    public static final int THREAD_INFO_DOWNLOADED =17;

    public static final int COMMENT_DETAILS_DOWNLOADED =18;

    public static final int LOOKUP_LIST_DOWNLOAD =20;

    public static final int UPDATE_RECORD_TO_SERVER = 21;

    public static final int CONTACT_LOOKUP_SEARCH_DOWNLOAD =22;

    public static final int PRODUCT_LOOKUP_SEARCH_DOWNLOAD =23;

    public static final int REQUEST_TEMPLATES_DOWNLOAD =24;

    public static final int REQUEST_TEMPLATE_CONTENT_DOWNLOAD =25;

    public static final int REQUEST_STATUS_UPDATE = 26;

    public static final int REQUEST_OWNER_UPDATE = 27;

    public static final int OWNER_PHOTO_DOWNLOAD = 28;

    /**
     * Sits out of numeric order among the codes below 50; 11 is not used by any other constant.
     */
    public static final int USERS_LIST_DOWNLOAD = 11;

    public static final int ADD_RECORD_TO_SERVER = 32;

    public static final int MOVE_TO_DEPARTMENT = 33;

    public static final int DELETE_REQUEST = 34;

    public static final int ACCOUNT_LOOKUP_SEARCH_DOWNLOAD = 39;

    public static final int SIGN_OUT = 40;

    public static final int ALL_DEPARTMENTS_DOWNLOADED = 41;

    public static final int PRODUCT_LIST_DOWNLOADED_SUCCESSFULLY = 42;

    public static final int TICKET_FOLLOWERS__DOWNLOAD = 43;

    public static final int TICKET_FOLLOWERS_UPDATE = 44;

    public static final int ALL_DEPARTMENT_SEARCH_DOWNLOAD=45;

    /**
     * Passed to AppUtil.getURL by WebUrlDetailLoader to build the web URL detail request.
     */
    public static final int WEB_URL_DETAIL_DOWNLOAD=46;

    public static final int TICKET_SINGLE_RECORD_DOWNLOAD=47;

    public static final int TICKET_HISTORY_DETAILS=48;

    public static final int SEND_FEEDBACK=50;

    /**
     * Download status codes in 111 to 113, kept apart from the operation codes so a status is
     * never mistaken for an operation.
     */
    public static final int  DOWNLOAD_STATUS_RUNNING = 111;

    public static final int  DOWNLOAD_STATUS_ERROR = 112;

    public static final int  DOWNLOAD_STATUS_FINISHED = 113;

     /**
     * <p>
     * Result code, if service is finished execute.
     * </p>
     */
    public static final int SERVICE_STATUS_FINISHED = 3;
     /**
     * <p>
     * Result code, if service is running
     * </p>
     */
    public static final int SERVICE_STATUS_RUNNING = 1;

    /**
     * Codes from 320 onward cover comments, attachments, spam marking and single entity details;
     * values here are not in numeric order.
     */
    public static final int DELETE_COMMENT = 320;

    /**
     * CRM and queue related codes occupy 305 to 309.
     */
    public static final int CRM_QUEUE_INTEGRATION_CHECK = 306;

    public static final int CRM_QUEUE_SLOTS = 307;

    public static final int TICKETLIST_BY_CONTACT=308;

    public static final int CRM_CONTACT_INFO=309;

    public static final int DISCARD_DRAFT = 312;

    public static final int CRM_QUEUE = 305;

    public static final int TICKETS_STARRED_VIEWS_COUNT = 311;

    public static final int UPDATE_COMMENT = 313;

    public static final int DELETE_ATTACHMENTS=325;

    public static final int UPLOAD_ATTACHMENTS=324;

    public static final int DOWNLOAD_ATTACHMENT=323;

    public static final int SINGLE_ENTITY_DETAIL=322;

    public static final int TICKET_MARK_SPAM=321;

    /**
     * Far above every other code.
     */
    public static final int LOGIN = 9097;

    public static final int QUEUE_VIEW = 304;

    /**
     * Codes in 288 to 297 cover push registration, feed notifications, badges, feeds and queue
     * slots.
     */
    public static final int GET_INS_ID = 292;

    public static final int GET_FEED_NOTIFICATION_LIST = 293;

    public static final int RESET_NOTIFICATION_BADGE = 295;

    public static final int GET_FEED_NOTIFICATION_BADGE = 294;

    public static final int GET_ONE_FEED = 296;

    public static final int QUEUE_VIEW_SLOTS = 297;

    public static final int REGISTER_PUSH_NOTIFICATIONS = 290;

    public static final int DEREGISTER_PUSH_NOTIFICATIONS = 291;

    public static final int ADD_STATUS = 289;

    public static final int ADD_FEED_COMMENTS = 288;

    /**
     * Feed detail and comment downloads use 278 to 281.
     */
    public static final int GET_VIEW_KEY = 278;

    public static final int FEED_DETAILS_DOWNLOAD = 279;

    public static final int MORE_FEED_DETAILS_DOWNLOAD = 280;

    public static final int FEED_COMMENTS_DOWNLOAD = 281;

    /**
     * Time entry operations occupy 340 to 345, listed in descending order.
     */
    public static final int DELETE_TIMEENTRIES = 345;

    public static final int UPDATE_TIMEENTRY = 344;

    public static final int ADD_TIMEENTRY = 343;

    public static final int GET_TIMEENTRY = 342;

    /**
     * Another low code placed among the 300s.
     */
    public static final int USER_DETAILS_DOWNLOAD = 38;

    public static final int GET_TIMEENTRIES_SUMMARY = 341;

    public static final int GET_TIMEENTRIES = 340;

    public static final int GET_FIELD_DEPENDENCIES = 339;

    public static final int GET_LAYOUT = 338;

    public static final int GET_LAYOUTS = 337;

    /**
     * Layout, field dependency and department list codes use 336 to 339.
     */
    public static final int GET_ALL_DEPARTMENT_LIST_REST_API = 336;

    public static final int TEAMS_LIST = 329;

    public static final int UPLOAD_TEMP_ATTACHMENTS=327;

    public static final int GET_ATTACHMENTS_LIST = 328;

    public static final int UPDATE_ATTACHMENT = 326;

    /**
     * Blueprint transitions and entity updates use 352 to 356.
     */
    public static final int BLUEPRINT_TRANSITION_FORM = 356;

    public static final int PERFORM_TRANSITION = 355;

    public static final int VALIDATE_TRANSITION_FIELD = 354;

    public static final int UPDATE_AN_ENTITY = 353;

    public static final int CUSTOMER_HAPPINESS_RATING = 352;

    /**
     * Status queue, profile info and notification preference codes use 357 to 361.
     */
    public static final int STATUS_QUEUE = 357;

    public static final int GET_MY_INFO = 359;

    public static final int GET_NOTIFICATION_PREFERENCES = 360;

    public static final int UPDATE_NOTIFICATION_PREFERENCES = 361;

    public static final int STATUS_QUEUE_SLOTS = 358;

    /**
     * Timer and time tracking preference codes use 368 to 370.
     */
    public static final int PERFORM_TIMER_ACTION = 369;

    public static final int GET_TIMER = 370;

    public static final int GET_TIMETRACKING_PREFERENCES = 368;

    /**
     * Portal, profile picture, mail configuration, thread, merge and follower codes continue from
     * 371 to 377.
     */
    public static final int CHEAKPORTALEXSIT = 371;

    public static final int CREATEPORTAL = 372;

    public static final int DELETEPROFILEPICTURE = 373;

    public static final int GET_MAIL_CONFIGURATION_FOR_DEPARTMENT = 374;

    public static final int GET_LATEST_THREAD = 375;

    public static final int MERGE_TICKETS = 376;

    public static final int ADD_FOLLOWER = 377;

    /**
     * The highest operation code below LOGIN; 378 to 383 are not used.
     */
    public static final int REMOVE_FOLLOWER = 384;
}
