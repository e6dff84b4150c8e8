/*
 * Error codes used across the SDK, each carrying a description plus mutable trace and zuid values.
 * Each constant is one instance for the whole process. Because of that, setDescription, setTrace
 * and setZuid change it for every holder, and a value set for one failure stays visible until the
 * next set. Descriptions repeat between constants, so errors are told apart by name().
 */
package com.zoho.accounts.zohoaccounts;

public enum IAMErrorCodes {
    NETWORK_ERROR("BAD request or network error"),
    SSL_ERROR("SSL Handshake error"),
    OK("OK"),
    /**
     * ChromeTabActivity's default pending result. It is also what the result handler receives
     * whenever a tab closes with notification on.
     */
    user_cancelled("User cancelled"),
    no_google_credentials_found("No Google credentials found"),
    nodata("No data in redirection"),
    general_error("Something went wrong"),
    app_signature_failed("Different App signature"),
    no_user("No User present"),
    one_auth_token_fetch_failure("Disable battery saver or disable Doze in OneAuth"),
    /**
     * ChromeTabActivity does not report this code to callbacks. Instead, onDestroy opens a
     * fallback when urlFor is 0 or 1.
     */
    user_change_dc("User requested to change Data center"),
    invalid_json_response("Invalid Json Response"),
    seamless_enhance_failed("manual authentication needed"),
    photo_fetch_failed("photo fetch failed"),
    custom_sign_up_exception("Custom SignUp URL is empty"),
    main_thread_exception("Network call from Main thread"),
    remote_token_error("Error when getting remote token"),
    iam_network_response_error("IAM network response null"),
    /**
     * Reported with the caught exception as its trace when ChromeTabActivity's destroy handling
     * throws.
     */
    chrome_tab_dismissed("chromeTab dismissed"),
    user_cancelled_dc_selection("User cancelled dc selection"),
    google_sign_in_request_code_failed("Request code failed"),
    google_sign_in_authCode_failed("Could not able to get the auth code"),
    org_policy_access_denied("Access Denied"),
    google_sign_in_failed("Google sign_in failed"),
    unauthorized_client("OAuth Client is Invalid"),
    invalid_client("Invalid Client ID (or) client Credentials did not match"),
    invalid_redirect_uri("Invalid Redirect Url configured"),
    invalid_client_secret("Client Secret did not match"),
    /**
     * Shares its description with INVALID_OAUTHTOKEN, so the text alone can't tell them apart.
     */
    invalid_code("Code Expired (or) Invalid Refresh Token"),
    INVALID_OAUTHTOKEN("Code Expired (or) Invalid Refresh Token"),
    access_denied("Multiple requests failed with same Refresh Token"),
    invalid_scope("Invalid Scopes"),
    scope_enhancement_failed("Scope enhancement Failed"),
    invalid_fcm_token("FCM token is invalid"),
    invalid_mobile_code("Refresh token revoked from web, Logout!"),
    invalid_grant("Invalid grant type"),
    token_limit_reached("Refresh token limit reached"),


    refresh_token_limit_reached("Limit for refresh token reached"),
    inactive_refreshtoken("Invalid Refresh Token"),
    inactive_refreshtoken_failed("Inactive Refresh Token Activation Failed"),

    access_token_limit_reached("Limit for access token reached"),

    invalid_client_type("Invalid client type"),
    invalid_authtoken("Authtoken invalidated"),
    invalid_operation_type("Scope does has an invalid operation"),
    /**
     * Same description as UNAUTHORISED_DEVICE.
     */
    UNAUTHORISED_USER("This user account is unauthorised, contact IT Admin"),
    UNAUTHORISED_DEVICE("This user account is unauthorised, contact IT Admin"),
    unconfirmed_user("User has not confirmed account for more than 7 days"),
    invalid_timestamp("invalid_timestamp"),
    /**
     * Set by a click on the floating tag or by a feedback broadcast. ChromeTabActivity then
     * finishes and reports it.
     */
    user_feedback("User requested to provide feedback"),
    unconfirmed_user_refresh_failed("Unconfirmed user fetch failed"),
    duplicate_request("Duplicate Request"),
    user_already_logged_in("User already logged in"),
    scope_already_enhanced("Scope already enhanced in server"),
    inactive_user("Unconfirmed user"),
    limit_reached("limit_reached"),
    close_account("close account"),
    authorization_failed("authorization_failed"),
    no_device_lock_enrolled("No device lock enrolled in the device"),
    device_lock_authentication_failed("Device lock authentication failed"),
    invalid_external_url("Invalid Redirect URL"),
    no_pending_notification("No pending notification found"),
    notification_process_error("Error in processing notification data"),
    invalid_redirection("invalid_redirection"),
    temp_token_not_available("Temp Token not available"),
    federated_sign_in_failed("Federated_Sign_in_Failed"),
    null_pointer_exception("null_pointer_exception"),
    illegal_State_Exception("Illegal_State_Exception"),
    rooted_device("We suspect that the device might be rooted!!. Login Restricted"),
    invalid_timezone("Invalid Timezone"),
    activity_closing("The activity passed is not available"),
    user_not_signed_in("User not signed in "),
    setup_device_lock("Device lock is required to access SSO Accounts!! .Kindly configure device Lock"),
    photo_update_success("Photo uploaded to server successfully"),
    photo_update_failure("Photo upload failed check status code."),
    permission_change_not_allowed("Permission Denied"),
    nonce_failed("error while fetching nonce"),
    device_verification_failed("something went wrong during device verification"),
    invalid_login_url("Invalid DC URL provided"),
    /**
     * Codes that the sign-in bridge (app/auth2/ZohoAuthBridge) maps to its numeric error codes.
     */
    no_scope("No scope"),
    /**
     * The upper-case codes from here on are separate constants. Some repeat a lower-case one in
     * meaning, such as INVALID_CLIENT and invalid_client, but they compare unequal. valueOf is
     * case-sensitive, so each name resolves only to its own constant.
     */
    SERVER_NOT_REACHABLE("Server not reachable"),
    ACCESS_TOKEN_FETCH_IN_PROGRESS("Access token fetch in progress"),
    AUTH_FLOW_IN_PROGRESS("Auth flow in progress"),
    UNKNOWN_ERROR("Unknown error"),
    NO_NETWORK("No network"),
    NO_RESPONSE("No response"),
    REDIRECT_URL_NULL("Redirect URL is null"),
    INVALID_DOMAIN("Invalid domain"),
    WEB_LOGIN_IN_PROGRESS("Web login in progress"),
    INTERNET_NOT_AVAILABLE("Internet not available"),
    REDIRECT_NOT_HANDLED("Redirect not handled"),
    SSL_HANDSHAKE_FAILED("SSL handshake failed"),
    INVALID_RESPONSE_TYPE("Invalid response type"),
    OAUTH_AUTHENTICATION_ERROR("OAuth authentication error"),
    INVALID_CN_USER("Invalid CN user"),
    ORG_LOGIN_FAILED("Org login failed"),
    UNAUTHORIZED_REQUEST("Unauthorized request"),
    SUPPORT_UNAVAILABLE("Support unavailable"),
    NEW_USER("New user"),
    UNSUPPORTED_VERSION("Unsupported version"),
    INVALID_CONFIGURATION("Invalid configuration"),
    INVALID_REQUEST("Invalid request"),
    INVALID_ZAID("Invalid ZAID"),
    INVALID_CLIENT("Invalid client"),
    INVALID_CREDENTIALS("Invalid credentials"),
    USER_DEACTIVATED("User deactivated"),
    NO_ACCOUNTS_FOUND("No accounts found"),
    SINGLEUSERCONTEXT("Single user context"),
    ACCOUNT_SUSPENDED("Account suspended"),
    SESS_EXPIRED_ERROR("Session expired"),
    UNSPECIFIED_ERROR("Unspecified error"),
    JIT_ACCESS_DENIED("Just-in-time access denied"),
    REQUEST_TIMEOUT("Request timeout"),
    APP_IN_SCOPEFLOW("App in scope flow"),
    /**
     * Distinct from invalid_scope above, although the descriptions match apart from case.
     */
    INVALID_SCOPE("Invalid scope");

    /**
     * The null initializer is replaced by the constructor, so this changes afterwards only through
     * setDescription.
     */
    private String description=null;
    /**
     * Null until setZuid is called.
     */
    private String zuid;
    /**
     * Starts as a placeholder exception, so getTrace returns a non-null value unless setTrace is
     * given null.
     */
    private Throwable trace = new Exception("No Exception");

    IAMErrorCodes(String description) {
        this.description=description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same value as getName; this one is package-private.
     */
    String getErrorName(){
        return this.name();
    }

    public String getName(){
        return this.name();
    }

    public Throwable getTrace() {
        return trace;
    }

    String getZuid() {
        return zuid;
    }

    /**
     * Replaces the text for every use of this constant, not only for the current error.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Affects every later reader of this constant until it is set again.
     */
    public void setTrace(Throwable trace) {
        this.trace = trace;
    }

    void setZuid(String zuid) {
        this.zuid = zuid;
    }
}
