package com.zoho.desk.asap.api;

import android.content.Context;
import android.text.TextUtils;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.api.util.PrefsMigrator;

/**
 * This class initiates and manages the DeskPortalService. The initialisation of SDK is done with this class.
 */

public class ZohoDeskPortalSDK {


    /**
     * Assigned only by initDesk. It stays null until then, and the login, logout, clear and push
     * methods call through it once checkInit passes.
     */
    public ZohoDeskAPIImpl deskAPIImpl;
    private Context context;

    /**
     * Built once by getInstance. The Context given on that first call is kept for the life of the
     * process, and later arguments are ignored.
     */
    private static ZohoDeskPortalSDK instance = null;

    private ZohoDeskPrefUtil prefUtil;

    private ZohoDeskPortalSDK(Context context) {
        this.context = context;

        //Delete DB from versions
        try{
            // These database files are removed on every construction. All deletions share one try,
            // so an exception from one skips the ones after it and is swallowed.
            context.deleteDatabase("DeskPortalDB.db");
            context.deleteDatabase("ASAPCommon.db");
            context.deleteDatabase("ASAP_API.db");
            context.deleteDatabase("ASAPKB.db");
            context.deleteDatabase("ASAPCommunity.db");
            context.deleteDatabase("ASAPTickets.db");
            context.deleteDatabase("ASAPCoreDatabase.db");
        } catch (Exception ex) {

        }
        // Preferences are migrated before the pref helper is fetched, so the helper is obtained
        // only after migration has run.
        PrefsMigrator.migrateSharedPrefs(context);
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
    }

    public static ZohoDeskPortalSDK getInstance(Context context) {

        if (instance == null)
            instance = new ZohoDeskPortalSDK(context);

        return instance;
    }

    /**
     * Returns the userID for the login user or null if the SDK is not initialised.
     * @return
     */
    public  String getUserId(){
        if(ZohoDeskAPIImpl.checkInit())
            return prefUtil.getCurrentUserID();
        else
            return null;
    }
    /**
     * Returns the user name for the login user or null if the SDK is not initialised.
     * @return
     */
    public  String getUserName(){
        if(ZohoDeskAPIImpl.checkInit())
            return prefUtil.getCurrentUserName();
        else
            return null;
    }

    /**
     * Returns the user's image url or null if the SDK is not initialised.
     * @return
     */
    public  String getUserImgURL(){
        if(ZohoDeskAPIImpl.checkInit())
            return prefUtil.getCurrentUserPhotoURL();
        else
            return null;
    }

    /**
     * Returns the selected user's phone number or null if the SDK is not initialised.
     * @return
     */
    public  String getUserPhone(){
        if(ZohoDeskAPIImpl.checkInit())
            return prefUtil.getCurrentUserPhone();
        else
            return null;
    }

    /**
     * Returns the selected user's mobile number or null if the SDK is not initialised.
     * @return
     */
    public  String getUserMobile(){
        if(ZohoDeskAPIImpl.checkInit())
            return prefUtil.getCurrentUserMobile();
        else
            return null;
    }

    /**
     * Initialize SDK with the desk organisation details.
     * @param orgId
     * @param deskPortalURL
     */
    public void initDesk(long orgId, String deskPortalURL, DataCenter dc) {
        // The data center is set statically before the instance is fetched, and it is also passed
        // to init.
        ZohoDeskAPIImpl.setDC(dc);
        // Uses the context captured at construction, since this method takes none.
        deskAPIImpl = ZohoDeskAPIImpl.getInstance(context);
        deskAPIImpl.init(orgId, deskPortalURL, dc);
    }

    /**
     * Authenticate user with JWT Token.
     * @param jwtToken
     * @param setUserCallback
     */
    public void loginWithJWTToken(String jwtToken, ZDPortalCallback.SetUserCallback setUserCallback){
        if(ZohoDeskAPIImpl.checkInit()){
            // The true flag marks this token as JWT, and loginWithUserToken passes false. When
            // checkInit fails nothing happens and the callback is never invoked.
            deskAPIImpl.setUserToken(jwtToken, setUserCallback, true);
        }
    }

    /**
     * Authenticate user with ZohoPortal Token.
     * @param userToken
     * @param setUserCallback
     */
    public void loginWithUserToken(String userToken, ZDPortalCallback.SetUserCallback setUserCallback){
        if(ZohoDeskAPIImpl.checkInit()){
            deskAPIImpl.setUserToken(userToken, setUserCallback, false);
        }
    }

    /**
     * Present Login screen to user based on login type.
     * @param loginType
     * @param setUserCallback
     */
    public void presentLoginScreen(int loginType, ZDPortalCallback.SetUserCallback setUserCallback){
        if (ZohoDeskAPIImpl.checkInit()){
            // Goes through the no-argument getInstance rather than deskAPIImpl. A null email means
            // no predefined address.
            ZohoDeskAPIImpl.getInstance().presentLoginScreen(loginType, null, setUserCallback);
        }
    }

    /**
     * Present Login screen to user based on login type with predefined email id.
     * @param loginType
     * @param emailID
     * @param setUserCallback
     */
    public void presentLoginScreen(int loginType,String emailID, ZDPortalCallback.SetUserCallback setUserCallback){
        if (ZohoDeskAPIImpl.checkInit()){
            ZohoDeskAPIImpl.getInstance().presentLoginScreen(loginType, emailID, setUserCallback);
        }
    }

    public void presentSignUpScreen(int signUpType, String emailId, String mobileNumber, ZDPortalCallback.SetUserCallback setUserCallback){
        if (ZohoDeskAPIImpl.checkInit()){
            ZohoDeskAPIImpl.getInstance().presentSignUpScreen(signUpType, emailId, mobileNumber,setUserCallback);
        }
    }

    /**
     * Each constant carries the lowercase code returned by getDCVal, for example INEC gives
     * "inec".
     */
    public enum DataCenter{
        US("us"),
        EU("eu"),
        CN("cn"),
        IN("in"),
        AU("au"),
        JP("jp"),
        CA("ca"),
        SA("sa"),
        INEC("inec"),
        UAE("uae"),
        SG("sg")
        ;

        private String dc;

        DataCenter(String dc){
            this.dc = dc;
        }

        /**
         * Returns the data center value.
         * @return
         */
        public String getDCVal(){
            return this.dc;
        }
    }

    /**
     * Clear all the data's from SDK. This function will clear all the Databases and Preference values from SDK.
     * <p> Does not perform logout function.</p>
     */
    public void clearDeskPortalData(){
        if(ZohoDeskAPIImpl.checkInit()) {
            // SDK data is cleared first, then the network cache, then preferences. Nothing is
            // cleared if checkInit fails.
            deskAPIImpl.clearDeskPortalData();
            ZohoDeskAPIImpl.checkAndClearNetworkCache();
            prefUtil.clearPreference();
        }
    }

    /**
     * Call this function when the app is about to logout.
     * @param logoutCallback
     */
    public void logout(ZDPortalCallback.LogoutCallback logoutCallback){
        if(ZohoDeskAPIImpl.checkInit()){
            deskAPIImpl.removeUser(logoutCallback);
        }
    }

    /**
     * This function is used to enable Firebase cloud messaging
     * @param deviceId
     */
    public void enablePush(String deviceId){
        if(ZohoDeskAPIImpl.checkInit()) {
            // The token is stored before registration is attempted, so it is kept even if
            // registration does not complete.
            ZohoDeskPrefUtil.getInstance(context).setFcmToken(deviceId);
            deskAPIImpl.checkAndRegister(deviceId);
        }
    }

    /**
     * This function is used to disable Firebase cloud messaging
     * @param deviceId
     */
    public void disablePush(String deviceId){

        if(ZohoDeskAPIImpl.checkInit()) {
            //disable Live Chat Push
            if(prefUtil.isLiveChatInitiated() && deskAPIImpl !=null){
                deskAPIImpl.chatInterface.enablePush(deviceId,false);
            }else {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("Live chat is not initiated");
            }

            //disable Ticket Push
            deskAPIImpl.registerForPush(deviceId,ZohoDeskPrefUtil.getInstance(context).getInsId(),false,null);
        }
    }

    /**
     * Returns true if a regular session of user is present in SDK.
     * @return
     */
    public boolean isUserSignedIn(){
        if(ZohoDeskAPIImpl.checkInit())
            return prefUtil.isUserSignedIn();
        else
            return false;
    }

    /**
     * Sets the account details used by the SDK.
     * @param accountsKey
     * @param clientID
     * @param clientSecretID
     * @param scopes
     */
    public void setAccountDetails(String accountsKey,String clientID,String clientSecretID,String scopes){
        // There is no checkInit guard, so this can be called before initDesk.
        ZohoDeskAPIImpl.setAccountDetails(accountsKey, clientID, clientSecretID, scopes);
    }

    public static class Logger{
        /**
         * Static and false by default, so logging is off until enableLogs is called, and the
         * setting is shared by every caller.
         */
        private static boolean isLogsEnabled;

        public static boolean isLogsEnabled(){
            return isLogsEnabled;
        }
        public static void enableLogs(){
            isLogsEnabled=true;
        }
        public static void disableLogs(){
            isLogsEnabled=false;
        }

        public static void checkAndLogMessage(String message){
            if(isLogsEnabled()){
                TextUtils.isEmpty(message);
            }
        }
    }
}
