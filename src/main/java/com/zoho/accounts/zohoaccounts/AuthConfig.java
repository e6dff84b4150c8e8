/*
 * Holds the SDK's sign-in settings in one process-wide AuthConfig created eagerly at class load. A
 * single Builder writes each setting straight into that instance and returns itself, so setter
 * calls can be chained. Other classes read settings through AuthConfig.getInstance() and its
 * getters, many of them package-private. Some values are normalised as they are set: scopes are
 * merged and encoded, the scheme gets "://", and the register endpoints always include a GLOBAL
 * entry. Because the state is static and mutable, a setting lasts until it is overwritten. Call
 * order matters where a setter reads another field, as setScopes does with customScopesOnly.
 */
package com.zoho.accounts.zohoaccounts;

import android.net.Uri;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AuthConfig {

    /**
     * Builder has no state of its own: every setter writes into AuthConfig.INSTANCE, so all
     * Builder calls share one configuration.
     */
    public static class Builder{
        private static final Builder instance = new Builder();

        /**
         * Builds the encoded scope string that setScopes stores. The default profile scope list is
         * short when basicProfileScope is set and longer otherwise. Non-empty input is lowercased
         * and, unless customScopesOnly is set, followed by a comma and the default list. For
         * example, "Abc.Read" with both flags false becomes "abc.read,aaaserver.profile.read,...",
         * and Uri.encode then turns each comma into %2C.
         */
        private static String encodeScopes(String scope){
            String defaultScope = INSTANCE.basicProfileScope ? "aaaserver.profile.read" : "aaaserver.profile.read,zohoprofile.userphoto.read,zohoprofile.userphoto.update,profile.userinfo.READ";
            if(scope != null && !scope.isEmpty()) {
                if (INSTANCE.customScopesOnly){
                    return Uri.encode(scope.toLowerCase(Locale.ENGLISH));
                }
                else {
                    return Uri.encode(scope.toLowerCase(Locale.ENGLISH) + "," + defaultScope.toLowerCase(Locale.ENGLISH));
                }
            }
            // Null or empty input yields just the encoded default scopes.
            return Uri.encode(defaultScope);
        }

        public static Builder getInstance(){
            return instance;
        }

        public Builder setSkipConfirmation(boolean flag){
            INSTANCE.skipConfirmation = flag;
            return instance;
        }
        /**
         * Trims the stored domain, which getTitle returns. The argument must be non-null.
         */
        protected Builder setTitle(String domain){
            INSTANCE.domain = domain.trim();
            return instance;
        }
        public Builder setClientId(String clientId){
            INSTANCE.clientId = clientId;
            return instance;
        }

        public Builder setWindowFlag(int windowFlag)
        {
            INSTANCE.windowFlag =windowFlag;
            return instance;
        }
        public Builder setDefaultClientId(String clientId){
            INSTANCE.defaultClientId = clientId;
            return instance;
        }

        protected Builder setRegisterEndpoint(AuthEndpoint registerUrl){
            INSTANCE.registerEndpoint = registerUrl;
            return instance;
        }
        /**
         * A null argument leaves the stored scopes unchanged. When customScopesOnly is set, the
         * trimmed text is stored as given, without lowercasing or encoding. Otherwise it goes
         * through encodeScopes. customScopesOnly is read at call time, so it must already hold its
         * final value.
         */
        public Builder setScopes(String scopes){
            if(scopes != null) {
                if(INSTANCE.customScopesOnly){
                    INSTANCE.scopes = scopes.trim();
                }
                else
                    INSTANCE.scopes = encodeScopes(scopes.trim());
            }
            return instance;
        }

        public Builder setAuthFlag(Boolean authFlag){
            INSTANCE.authFlag = authFlag;
            return instance;
        }

        Builder setCustomTabs(boolean customTabs){
            INSTANCE.customTabs = customTabs;
            return instance;
        }

        protected Builder setAppId(String appId){
            INSTANCE.appId = appId;
            return instance;
        }
        Builder setAuthUrl(String authUrl){
            INSTANCE.authUrl = authUrl;
            return instance;
        }
        protected Builder setAppName(String appName){
            INSTANCE.appName = appName;
            return instance;
        }
        Builder setServiceName(String serviceName){
            INSTANCE.serviceName = serviceName;
            return instance;
        }
        public Builder setScheme(String scheme){
            if(scheme.endsWith("://"))
                INSTANCE.scheme = scheme;
            else
                INSTANCE.scheme = scheme + "://";
            return instance;
        }
        Builder setCallerPackage(String callerPackage){
            INSTANCE.callerPackage = callerPackage;
            return instance;
        }

        /**
         * Replaces the endpoint list. The previous list object is cleared unless the same list is
         * passed back, so a list returned earlier by getRegisterEndpoints is emptied. If the
         * argument has no entry equal to a GLOBAL endpoint, one is appended to the caller's own
         * list, which must therefore be mutable. A copy is then stored. multipleAccounts becomes
         * true only when the resulting list has more than one entry: [IN] becomes [IN, GLOBAL] and
         * gives true, while an empty list becomes [GLOBAL] and gives false.
         */
        public Builder setRegisterEndpoints(List registerEndpointList){
            if(INSTANCE.registerEndpoints != null && INSTANCE.registerEndpoints != registerEndpointList)
                INSTANCE.registerEndpoints.clear();
            if(!registerEndpointList.contains(new AuthEndpoint(DataCenter.Companion.getGLOBAL(),null,null)))
                registerEndpointList.add(new AuthEndpoint(DataCenter.Companion.getGLOBAL(),"https://accounts.example/register?",AuthHelper.getServiceNameParams()));
            INSTANCE.registerEndpoints = new ArrayList(registerEndpointList);
            getInstance().setMultipleAccounts(registerEndpointList.size() > 1);
            return instance;
        }
        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        protected void setMigrated(boolean migrated){
            INSTANCE.migrated = migrated;
        }
        public Builder setOrgSignUp(boolean orgSignUp){
            INSTANCE.orgSignUp = orgSignUp;
            return instance;
        }
        public Builder setMultipleAccounts(boolean multipleAccounts){
            INSTANCE.multipleAccounts = multipleAccounts;
            return instance;
        }
        public Builder setSessionCheck(boolean sessionCheck){
            INSTANCE.sessionCheck = sessionCheck;
            return instance;
        }

        public Builder setVerboseLogging(boolean verboseLogging){
            INSTANCE.verboseLogging = verboseLogging;
            return instance;
        }
        public Builder setPrefillEmail(boolean prefillEmail){
            INSTANCE.prefillEmail = prefillEmail;
            return instance;
        }
    }



    /**
     * Eagerly created singleton that every Builder setter and getInstance() refer to.
     */
    private static final AuthConfig INSTANCE = new AuthConfig();

    private String domain,clientId,defaultClientId,appId, scopes, authUrl, appName, serviceName,scheme, callerPackage;
    private boolean signInRestricted = false, authFlag = false, customTabs = false, customScopesOnly = false,basicProfileScope = false,sessionCheck = false,verboseLogging = false,multipleAccounts = false,skipConfirmation = false,prefillEmail = false,migrated = false,authFlagValue = false,consoleAuth = false;
    /**
     * accountMode codes as read here: 1 always uses AccountManager, 2 makes isOneAuthOnly true and
     * shouldUseAccountManager false, and 3 (the default) leaves the choice to IAMOAuth2SDK.
     */
    private int accountMode = 3;

    private boolean orgSignUp = false,accountChooserEnabled = true, fullScreen = false, darkTheme = false,signUpHidden = false,dcSelectionHidden = false,webLogin = false;
    /**
     * -2 is the default until setWindowFlag is called.
     */
    private int windowFlag = -2;
    private String extraParams = "";
    private int mode = -2;
    private int flagValue = -2;

    private List registerEndpoints;
    private AuthEndpoint registerEndpoint;
    private int packageMode = 0;
    /**
     * Both maps start null; hasAnimations and hasFallbackAnimations check for null before reading
     * them.
     */
    private Map animationMap = null;
    private Map fallbackAnimationMap = null;
    private boolean debugMode = false;
    private boolean nativeSignIn = false;
    private boolean biometricLock = false;
    private boolean privacyPolicyDisabled = false, rootedLoginRestricted = false, rootedDeviceAllowed = false, floatingTagEnabled = false, removeTask = false;
    private String mdmToken;

    /**
     * Seeds the endpoint list and the single register endpoint with separate GLOBAL entries, so
     * getRegisterEndpoints is non-empty before any setter runs.
     */
    private AuthConfig() {
        registerEndpoints = new ArrayList<>(Collections.singletonList(new AuthEndpoint(DataCenter.Companion.getGLOBAL(),"https://accounts.example/register?",AuthHelper.getServiceNameParams())));
        this.registerEndpoint = new AuthEndpoint(DataCenter.Companion.getGLOBAL(),"https://accounts.example/register?", AuthHelper.getServiceNameParams());
    }

    private Map getAnimationMap(){
        return animationMap;
    }

    private Map getFallbackAnimationMap(){
        return fallbackAnimationMap;
    }

    static AuthConfig getInstance(){
        return INSTANCE;
    }

    private boolean hasFallbackAnimations(){
        // A fallback map counts as present only with exactly 4 entries, one for each animation key
        // read below.
        return getFallbackAnimationMap() != null && getFallbackAnimationMap().size() == 4;
    }

    boolean isOneAuthOnly(){
        return accountMode == 2;
    }

    public String getTitle(){
        return domain;
    }

    int getFinishEnterAnimation(){
        // Unboxes straight from the primary map, so a null map or a missing key throws. Callers
        // should check hasAnimations first.
        return (int)getAnimationMap().get("FINISH_ENTER_ANIMATION");
    }
    int getFinishExitAnimation(){
        return (int)getAnimationMap().get("FINISH_EXIT_ANIMATION");
    }
    int getStartEnterAnimation(){
        return (int)getAnimationMap().get("START_ENTER_ANIMATION");
    }
    int getStartExitAnimation(){
        return (int)getAnimationMap().get("START_EXIT_ANIMATION");
    }
    public String getClientId(){
        return clientId;
    }

    Boolean getConsoleAuth(){ return consoleAuth; }

    int getWindowFlag()
    {
        return windowFlag;
    }
    public String getDefaultClientId(){
        return defaultClientId;
    }

    /**
     * For SSO users, reads the "client_id" token cached on the matching AccountManager account
     * found by AccountLookup.findAccount. If that token is null or empty, a fixed default string
     * is returned instead. Non-SSO users get defaultClientId, which may be null if it was never
     * set.
     */
    public String getClientIdFor(Context ctx, UserData user){
        if(user.isSSOAccount()){
            AccountManager am = AccountManager.get(ctx);
            Account account = AccountLookup.findAccount(ctx, user);
            String clientId = am.peekAuthToken(account,"client_id");
            if(clientId == null || clientId.isEmpty())
                clientId = "YOUR_SSO_CLIENT_ID";
            return clientId;
        }
        return defaultClientId;
    }

    public AuthEndpoint getRegisterEndpoint(){
        return registerEndpoint;
    }

    /**
     * The fallback getters catch any exception (a null map, a missing key unboxed, or a wrong
     * type), report it, and return the primary map's value instead. That value can throw too if
     * the primary map is also unset.
     */
    int getFallbackFinishEnterAnimation(){
        try {
            return (int) getFallbackAnimationMap().get("FINISH_ENTER_ANIMATION");
        }catch (Exception e){
            ErrorHandler.onError(e);
            return getFinishEnterAnimation();
        }
    }
    int getFallbackFinishExitAnimation(){
        try {
            return (int) getFallbackAnimationMap().get("FINISH_EXIT_ANIMATION");
        }catch (Exception e){
            ErrorHandler.onError(e);
            return getFinishExitAnimation();
        }
    }
    int getFallbackStartEnterAnimation(){
        try {
            return (int) getFallbackAnimationMap().get("START_ENTER_ANIMATION");
        }catch (Exception e){
            ErrorHandler.onError(e);
            return getStartEnterAnimation();
        }
    }
    int getFallbackStartExitAnimation(){
        try {
            return (int) getFallbackAnimationMap().get("START_EXIT_ANIMATION");
        }catch (Exception e){
            ErrorHandler.onError(e);
            return getStartExitAnimation();
        }
    }
    public String getScopes(){
        return scopes;
    }
    String getAuthUrl(){
        return authUrl;
    }

    public String getAppName() {
        // Reads INSTANCE rather than this; both are the same object since the constructor is
        // private.
        return INSTANCE.appName;
    }

    String getServiceName(){
        return serviceName;
    }
    Boolean getAuthFlagValue()
    {
        return authFlagValue;
    }
    public String getScheme(){
        return this.scheme;
    }
    String getCallerPackage(){
        return this.callerPackage;
    }
    /**
     * packageMode 1 to 3 each return one fixed account type whatever isCool is. The default mode 0
     * picks the ZUID type when isCool is true and the plain type when it is false, which is how
     * AccountLookup tells its two lookups apart. A null isCool throws on unboxing in the default
     * branch only.
     */
    String getPackageName(Boolean isCool){
        switch(packageMode){
            case 1:
                return "in.nic.noneauth";
            case 2:
                return "in.gov.oneauth";
            case 3:
                return "in.gov.oneauth.niclabs";
            default:
                if(isCool){
                    return "com.zoho.accounts.oneauth.zuid";
                }else{
                    return "com.zoho.accounts.oneauth";
                }
        }
    }
    public List getRegisterEndpoints(){
        return registerEndpoints;
    }

    int getMode(){
        return mode;
    }

    String getExtraParams()
    {
        return extraParams;
    }

    int getFlagValue(){
        return flagValue;
    }

     boolean hasAnimations(){
        return getAnimationMap() != null && getAnimationMap().size() == 4;
    }
   /**
    * True if either the primary or the fallback map has all four entries.
    */
   boolean hasAnyAnimations(){
        return hasAnimations() || hasFallbackAnimations();
    }
    public boolean isNativeSignIn() {
        return nativeSignIn;
    }

    public boolean isSignInRestricted() {
        return signInRestricted;
    }

    public boolean isCustomTabs() {
        return customTabs;
    }

    public boolean isSkipConfirmation() {
        return skipConfirmation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isSignUpHidden() {
        return signUpHidden;
    }

    boolean isVerboseLogging() {
        return verboseLogging;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    boolean isMigrated() {
        return migrated;
    }

    boolean isOrgSignUp() {
        return orgSignUp;
    }

    boolean hasMultipleAccounts() {
        return multipleAccounts;
    }

    public boolean isWebLogin() {
        return webLogin;
    }

    public boolean isDcSelectionHidden() {
        return dcSelectionHidden;
    }

    boolean isSessionCheck() {
        return sessionCheck;
    }

    boolean isAccountChooserEnabled() {
        return accountChooserEnabled;
    }
    /**
     * Mode 1 always returns true. Mode 3 asks IAMOAuth2SDK whether AccountManager is supported on
     * this device. Any other mode, including 2, returns false.
     */
    boolean shouldUseAccountManager(Context context){
        if(accountMode == 1)
            return true;
        if(accountMode == 3){
            return IAMOAuth2SDK.getInstance(context).isAccountManagerSupported();
        }
        return false;
    }

    boolean isPrivacyPolicyDisabled() {
        return privacyPolicyDisabled;
    }

    boolean isRootedLoginRestricted() {
        return rootedLoginRestricted;
    }

    boolean isRootedDeviceAllowed() {
        return rootedDeviceAllowed;
    }

    String getMdmToken() {
        return mdmToken;
    }

    boolean isFloatingTagEnabled() {
        return floatingTagEnabled;
    }

    boolean shouldRemoveTask() {
        return removeTask;
    }

    public boolean isBiometricLock() {
        return biometricLock;
    }

    boolean isPrefillEmail() {
        return prefillEmail;
    }
}
