/*
 * Builds the URLs of the app's backend endpoints from one fixed server choice. The static fields
 * baseUrl, fileUrl and deskApiUrl start out null. initBaseUrls sets the first two, and it runs
 * inside initDeskUrl and both signup builders; deskApiUrl is set only by initDeskUrl. getApiUrl,
 * getDraftReplyUrl, getCreateThreadUrl and getSignupSuccessUrl append fixed paths to these fields,
 * so before initialization Java string concatenation yields text that begins with "null".
 * getTrimmedBaseUrl throws instead. Operation codes are plain ints, and the same code can mean
 * different endpoints in getApiUrl and getDraftReplyUrl.
 */
package com.zoho.support.util;

import android.content.Context;
import android.text.TextUtils;

import com.zoho.support.R;

import java.util.Locale;

/**
 * Provides the API endpoint URLs based on the server type.
 */
public class ZSupportAPICallHandler {

    /**
     * Download endpoint for files. Set by initBaseUrls, returned for operation 28 and used as the
     * prefix of thumbnail URLs.
     */
    private static String fileUrl;
    /**
     * Prefix for nearly every getApiUrl path, equal to baseUrl plus "zd/". Only initDeskUrl
     * assigns it.
     */
    private static String deskApiUrl;
    /**
     * Proxy base URL; it always ends with "/" because buildBaseUrl adds one.
     */
    private static String baseUrl;

    public enum Server {
        MPROXY,
        MPROXY_LABS,
        MPROXY_LOCAL
    }

    public enum DC {
        COM,
        CN,
        UAE
    }

    /**
     * Fixed to MPROXY, so isLocalServer is false and the subdomain is "mproxy2". valueOf would
     * throw IllegalArgumentException for a name that is not a constant of the enum.
     */
    public static final Server server = Server.valueOf("MPROXY");

    /**
     * Adds query parameters to fileUrl. For example, id "42" gives fileUrl +
     * "?ID=42&fs=thumb&API=true".
     */
    public static String getThumbnailUrl(String attachmentId) {
        return getApiUrl(28) + "?ID=" + attachmentId + "&fs=thumb&API=true";
    }

    /**
     * Uses the "profile" host on the domain from getZohoDomain. The local domain is used only when
     * the server is MPROXY_LOCAL.
     */
    private static String getProfileFileUrl() {
        return "https://profile." + getZohoDomain(isLocalServer()) + "/file/download";
    }

    public static String getDeskApiUrl() {
        return "https://desk." + getZohoDomain(isLocalServer()) + "/supportapi";
    }

    public static String getZohoAccountsURL() {
        return "https://accounts." + getZohoDomain(isLocalServer());
    }

    /**
     * A null context yields the empty string. Otherwise the host-name resource, prefixed with
     * https, is passed through transformUrlDomain together with the context.
     */
    public static String getDeskHostUrl(Context context) {
        if (context != null) {
            return OAuthHelper.instance.transformUrlDomain("https://" + context.getString(R.string.desk_host_name), context);
        }
        return "";
    }
    public static String getZohoDomain(boolean localServer) {
        return localServer ? "localzoho.com" : "zoho.com";
    }

    /**
     * These codes overlap with getApiUrl: 16 here is draftReply, while getApiUrl(16) is
     * getRequestThreads, and 9 here is updateDraftReply, while getApiUrl(9) is getAllViews.
     * Unknown codes return null.
     */
    public static String getDraftReplyUrl(int opType) {
        switch (opType) {
            case 5:
                return deskApiUrl + "sendDraftReply?";
            case 16:
                return deskApiUrl + "draftReply?";
            case 9:
                return deskApiUrl + "updateDraftReply?";
            case 8:
                return deskApiUrl + "updateAndSendDraftReply?";
        }
        return null;
    }

    /**
     * Removes at most one trailing slash. baseUrl must already be set by initBaseUrls; a null
     * field throws NullPointerException, and an empty one throws StringIndexOutOfBoundsException.
     */
    public static String getTrimmedBaseUrl() {
        if (baseUrl.charAt(baseUrl.length() - 1) == '/') {
            return baseUrl.substring(0, baseUrl.length() - 1);
        } else {
            return baseUrl;
        }
    }

    /**
     * Language plus country from the current resource configuration. For example, language "en"
     * with country "US" gives "en_US", and an empty country leaves just "en".
     */
    public static String getLocaleTag() {
        android.content.res.Configuration conf = AppConstants.instance.getResources().getConfiguration();
        Locale locale = conf.locale;

        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (!TextUtils.isEmpty(country)) {
            language += "_" + country;
        }

        return language;
    }

    private static String buildBaseUrl(boolean localServer) {
        return "https://" + getMproxySubdomain() + "." + getZohoDomain(localServer) + "/";
    }

    /**
     * The base URL of the mobile proxy's WAF key exchange (the handshake client appends
     * "/zwaf/encryption/handshake").
     */
    public static String getHandShakeURl() {
        // Unlike the baseUrl set in initBaseUrls, this URL is not passed through
        // transformUrlDomain.
        String base = buildBaseUrl(isLocalServer());
        // buildBaseUrl always ends with "/", so the slash is always removed here. This keeps the
        // appended handshake path from producing "//".
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** The base URL of the desk API's WAF key exchange (the desk API host). */
    public static String getDeskHandShakeURl() {
        return getDeskApiUrl();
    }

    /**
     * Any server other than the local and labs ones, including the fixed MPROXY, falls to
     * "mproxy2".
     */
    public static String getMproxySubdomain() {
        switch (server) {
            case MPROXY_LOCAL:
                return "mproxy";
            case MPROXY_LABS:
                return "mproxylabs";
            default:
                return "mproxy2";
        }
    }

    public static String getCreateThreadUrl() {
        return deskApiUrl + "createAThread?";
    }

    public static String getSignupSuccessUrl() {
        // The local variable shadows the field, hence the qualified name. When CN is selected, a
        // fixed CN host replaces the field. Otherwise the field is used as-is, and it is null
        // until initBaseUrls has run.
        String baseUrl = AppUtils.isCnSelected() ? "https://mproxy2.zoho.com.cn/" : ZSupportAPICallHandler.baseUrl;
        return baseUrl + "signup/signupsuccess?appname=ZohoDesk&signupid=2007";
    }

    public static String getSignupUrl(DC dataCenter) {

        final String devicetype = AppConstants.isTablet ? "tablet" : "phone";

        String localeTag = getLocaleTag();
        String domain = "zoho";

        // A null dataCenter throws NullPointerException here. The default branch leaves the domain
        // as "zoho" with no suffix.
        switch (dataCenter) {
            case CN:
                domain += ".cn";
                localeTag = "zh_CN";
                break;
            case COM:
                domain += ".com";
                break;
            case UAE:
                domain += ".ae";
                break;
            default:
                break;
        }
        // The returned URL does not use the fields; this call only refreshes baseUrl and fileUrl
        // as a side effect.
        initBaseUrls();
        String baseUrl = "https://www." + domain + "/desk/signup.html?";
        baseUrl += "ismobilesignup=true";
        baseUrl += "&appname=ZohoDesk/" + "2.10.14";
        baseUrl += "&devicetype=Android/" + devicetype;
        baseUrl += "&locale=" + localeTag;
        baseUrl += "&plan=" + "Enterprise";
        return baseUrl;
    }

    /**
     * Gives the same result as getSignupUrl with COM or CN. The locale is worked out inline, the
     * same way getLocaleTag does it.
     */
    public static String getLocalizedSignupUrl(boolean isChina) {
        String domain = "zoho.com";
        String localeTag = null;
        if (isChina) {
            domain = "zoho.com" + ".cn";
            localeTag = "zh_CN";
        } else {
            android.content.res.Configuration conf = AppConstants.instance.getResources().getConfiguration();
            Locale locale = conf.locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                language += "_" + country;
            }
            localeTag = language;
        }
        initBaseUrls();
        String baseUrl = "https://www." + domain + "/desk/signup.html?";
        baseUrl += "ismobilesignup=true";
        baseUrl += "&appname=ZohoDesk/" + "2.10.14";
        baseUrl += "&devicetype=Android/" + (AppConstants.isTablet ? "tablet" : "phone");
        baseUrl += "&locale=" + localeTag;
        baseUrl += "&plan=" + "Enterprise";
        return baseUrl;
    }

    /** The same as {@link #getApiUrl(int)}, under the name the network tasks call. */
    public static String getUrl(int opType) {
        return getApiUrl(opType);
    }

    // Maps an operation code to the URL of its endpoint
    public static String getApiUrl(int opType) {
        // Unknown codes return null. Codes 21, 26, 27 and 567 all map to updateATicket. Code 28
        // returns fileUrl, and code 50 uses baseUrl with a "v2/" path instead of deskApiUrl. Some
        // paths end in "?" and others do not, so what callers append differs by operation.
        switch (opType) {
            case 548:
                return deskApiUrl + "getCurrentTickets?";
            case 16:
                return deskApiUrl + "getRequestThreads?";
            case 17:
                return deskApiUrl + "getAThread?";
            case 9:
                return deskApiUrl + "getAllViews?";
            case 114:
                return deskApiUrl + "addAComment?";
            case 326:
                return deskApiUrl + "updateAttachmentProperties?";
            case 18:
                return deskApiUrl + "getListOfComments?";
            case 290:
                return deskApiUrl + "registerNotifications?";
            case 291:
                return deskApiUrl + "deRegisterNotifications?";
            case 292:
                return deskApiUrl + "getInstallationId?";
            case 293:
                return deskApiUrl + "getNotifications?";
            case 294:
                return deskApiUrl + "getBadgeCount?";
            case 295:
                return deskApiUrl + "resetBadgeCount?";
            case 46:
                return deskApiUrl + "convertAppURL?";
            case 321:
                return deskApiUrl + "markAsSpam?";
            case 312:
                return deskApiUrl + "discardDraftReply?";
            case 328:
                return deskApiUrl + "getAttachmentsList?";
            case 15:
                return deskApiUrl + "getListOfRecords?";
            case 32:
                return deskApiUrl + "createARecord?";
            case 47:
                return deskApiUrl + "getOneRecord?";
            case 21:
            case 26:
            case 27:
            case 567:
                return deskApiUrl + "updateATicket?";
            case 45:
                return deskApiUrl + "search?";
            case 325:
                return deskApiUrl + "deleteAttachments?";
            case 408:
                return deskApiUrl + "markAsRead?";
            case 645:
                return deskApiUrl + "markAsUnRead?";
            case 23:
                return deskApiUrl + "searchProducts?";
            case 371:
                return deskApiUrl + "checkIfOrgExists?";
            case 43:
                return deskApiUrl + "getFollowersList?";
            case 304:
                return deskApiUrl + "getticketsbydueinminutes?";
            case 305:
                return deskApiUrl + "ticketsbycrmcontacttype?";
            case 372:
                return deskApiUrl + "createAnOrg?";
            case 28:
                return fileUrl;
            case 313:
                return deskApiUrl + "updateAComment?";
            case 320:
                return deskApiUrl + "deleteAComment?";
            case 345:
                return deskApiUrl + "deleteTimeEntries?";
            case 530:
                return deskApiUrl + "listRecordsByEntity?";
            case 50:
                return baseUrl + "v2/submitfeedback?";
            case 385:
                return deskApiUrl + "updateTicketResolution?";
            case 386:
                return deskApiUrl + "deleteTicketResolution";
            case 387:
                return deskApiUrl + "addFollowers";
            case 388:
                return deskApiUrl + "removeFollowers";
            case 662:
                return deskApiUrl + "getAgentSignatures?";
            case 376:
                return deskApiUrl + "mergeTickets?";
            case 392:
                return deskApiUrl + "splitTickets?";
            case 33:
                return deskApiUrl + "moveTicket?";

            case 34:
                return deskApiUrl + "moveToTrashByModule?";
            case 370:
                return deskApiUrl + "getTimer?";
            case 407:
                return deskApiUrl + "getListOfProducts?";
            // The department's agents (TicketsListUtil.downloadAgentsList).
            case 11:
                return deskApiUrl + "getListOfAgents?";
            case 641:
                return deskApiUrl + "getAttachmentRestrictions";
            case 369:
                return deskApiUrl + "performTimerAction?";
            case 344:
                return deskApiUrl + "updateATimeEntry?";
            case 384:
                return deskApiUrl + "closeManyTickets?";
            case 342:
                return deskApiUrl + "getATimeEntry?";
            case 343:
                return deskApiUrl + "addATimeEntry?";
            case 368:
                return deskApiUrl + "getTimeTrackSettings?";

            case 406:
                return deskApiUrl + "getTransitions";
            case 375:
                return deskApiUrl + "getLatestThread?";
            case 561:
                return deskApiUrl + "getRequestFlags?";
            case 373:
                return deskApiUrl + "deleteMyPhoto?";
            case 597:
                return deskApiUrl + "scheduleReply";
            case 566:
                return deskApiUrl + "getSharedAccessDetails?";
            case 402:
                return deskApiUrl + "revokeBlueprint";
            // A blueprint transition's form, its fields' check and its performing (TransitionFormLoader).
            case 356:
                return deskApiUrl + "getTransitionForm";
            case 354:
                return deskApiUrl + "validateTransitionField";
            case 355:
                return deskApiUrl + "performTransition";
            case 532:
                return deskApiUrl + "getQueueSlots?";
            case 357:
                return deskApiUrl + "listTicketsByStatus";
            case 593:
                return deskApiUrl + "listTicketsByQueue";
            case 625:
                return deskApiUrl + "listPins";
            case 626:
                return deskApiUrl + "pinItem";
            case 627:
                return deskApiUrl + "unpinItems";

        }
        return null;
    }

    public static void initDeskUrl() {
        initBaseUrls();
        deskApiUrl = baseUrl + "zd/";
    }

    public static boolean isLocalServer() {
        return server == Server.MPROXY_LOCAL;
    }

    /**
     * The local server keeps the untransformed local-domain URLs. Every other server passes both
     * URLs through OAuthHelper.transformUrlDomain with a null context.
     */
    private static void initBaseUrls() {
        switch (server) {
            case MPROXY_LOCAL:
                baseUrl = buildBaseUrl(true);
                fileUrl = getProfileFileUrl();
                break;
            default:
                OAuthHelper transformer = OAuthHelper.instance;
                baseUrl = transformer.transformUrlDomain(buildBaseUrl(false), null);
                fileUrl = transformer.transformUrlDomain(getProfileFileUrl(), null);
                break;
        }
    }

}
