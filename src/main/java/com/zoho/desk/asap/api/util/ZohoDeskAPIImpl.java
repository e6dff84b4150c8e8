/*
 * Central singleton of the portal SDK's API layer: it holds the shared repositories, the auth
 * client and the preference store, and routes sign-in, token, logout, push and chat calls through
 * them. Feature modules are reached only by reflection, so a missing module is skipped without
 * error. Several flows first ask DeskBaseAPIRepository.getASAPConfigData: a String result means
 * the config is ready, while a Call is enqueued and a task or callback object continues the flow
 * when it returns. Auth state is split between instance fields (accountsKey, userToken, iamUserId)
 * and static account fields set through setAccountDetails, and most flows branch on which of them
 * are empty.
 */
package com.zoho.desk.asap.api.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zoho.accounts.externalportal.IAMClientSDK;
import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.repositorys.ArticleRepository;
import com.zoho.desk.asap.api.repositorys.CommunityRepository;
import com.zoho.desk.asap.api.repositorys.DeskBaseAPIRepository;
import com.zoho.desk.asap.api.repositorys.PortalRepository;
import com.zoho.desk.asap.api.repositorys.SharedRepository;
import com.zoho.desk.asap.api.repositorys.TicketRepository;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

public class ZohoDeskAPIImpl {

    /**
     * Application context given at construction; used for preferences, network checks, cache paths
     * and module init calls.
     */
    public Context context = null;
    /**
     * Client ID from the static-accounts path of initIAMSDK. When it is empty, token and sign-in
     * calls first fetch the ASAP config before any auth call; clearDeskPortalData and
     * checkAndClearIAM reset it to null.
     */
    public String accountsKey;
    public DeskBaseAPIRepository baseAPIRepository;
    public ArticleRepository kbAPIRepository;
    public TicketRepository ticketsAPIRepository;
    public CommunityRepository communityAPIRepository;
    public SharedRepository contactsAPIRepository;
    public PortalRepository usersAPIRepository;
    /**
     * Process-wide instance created lazily by getInstance(Context); the static helpers here return
     * null or log while it is unset.
     */
    public static ZohoDeskAPIImpl instance;
    public ZDPortalChatInterface chatInterface;
    /**
     * Static, so it is shared by every caller and read by getDomain and the chat init calls; US
     * until init or setDC changes it.
     */
    public static ZohoDeskPortalSDK.DataCenter dataCenter = ZohoDeskPortalSDK.DataCenter.US;
    public String userToken;
    public static String refererHeader = "ZohoDeskPortalSDKAndroid";
    /**
     * Set by triggerCleardataContract when no contracts were registered yet, so that
     * registerClearDataContract clears late registrants right away.
     */
    public boolean clearDataOnRegister;
    /**
     * Copy-on-write lists: iteration works on a snapshot, so adding a contract while data is being
     * cleared does not throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<APIProviderContract.ClearDataContract> clearDataContracts = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<APIProviderContract.AuthenticationContract> authenticationContractList = new CopyOnWriteArrayList<>();
    public DepartmentsList departmentList = null;
    /**
     * True selects the JWT token exchange instead of the user-token exchange; set by setUserToken
     * and read again by startOAuthToken when a token must be fetched anew.
     */
    public boolean useAltTokenFlow = false;
    /**
     * Static credentials stored by setAccountDetails. initIAMSDK uses them only when the ID,
     * secret and app name are all non-empty.
     */
    public static String iamClientId;
    public static String iamClientSecret;
    public static String iamAppName;
    public static String iamNamespace;
    /**
     * User key passed to every auth-client call; taken from the app name in initIAMSDK and reset
     * to null when portal or auth data is cleared.
     */
    public String iamUserId;
    public final IAMClientSDK iamClient;
    public final ZohoDeskPrefUtil prefUtil;

    /**
     * Gets each repository and the preference util from its own getInstance, so all of them share
     * the same application context.
     */
    public ZohoDeskAPIImpl(Context appContext) {
        context = appContext;
        iamClient = IAMClientSDK.getInstance(context);
        baseAPIRepository = DeskBaseAPIRepository.getInstance(appContext);
        kbAPIRepository = ArticleRepository.getInstance(appContext);
        communityAPIRepository = CommunityRepository.getInstance(appContext);
        ticketsAPIRepository = TicketRepository.getInstance(appContext);
        contactsAPIRepository = SharedRepository.getInstance(appContext);
        usersAPIRepository = PortalRepository.getInstance(appContext);
        prefUtil = ZohoDeskPrefUtil.getInstance(appContext);
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore the context
     * passed in.
     */
    public static ZohoDeskAPIImpl getInstance(Context appContext) {
        if(instance == null) {
            instance = new ZohoDeskAPIImpl(appContext);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once; checkInit guards against this case.
     */
    public static ZohoDeskAPIImpl getInstance() {
        return instance;
    }

    /**
     * Builds a "response-cache" folder under the app cache dir and creates it if missing, so
     * callers get an existing folder, or null when there is no instance.
     */
    public static File getNetworkCacheDir() {
        if (instance != null) {
            File cacheDir = new File(instance.context.getApplicationContext().getCacheDir(), "response-cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir;
        }
        return null;
    }

    /**
     * Stores the data center, lets the base repository set itself up with the org ID and key, then
     * calls the static init hooks of the optional modules.
     */
    public void init(long orgId, String deskKey, ZohoDeskPortalSDK.DataCenter dc) {
        dataCenter = dc;
        baseAPIRepository.checkAndInit(orgId, deskKey);
        // Each hook sits in its own try block, so a module that is absent (class or method not
        // found) or throws does not stop the hooks after it.
        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.withchat.ZDPortalHome").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }

        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.ZDPortalHome").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }

        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.siq.ZohoDeskPortalSalesIQ").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }


        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.asap_tickets.ZDPortalTickets").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }

        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.asap_community.ZDPortalCommunity").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }

        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.kb.ZDPortalKB").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }

        // The no-argument init hooks run first and the Context-taking hooks after; a module class
        // may offer either form, and some classes are tried with both.
        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.common.ZDPortalConfiguration").getDeclaredMethod("init").invoke(null);
        } catch (Exception e) {
            //Do nothing
        }
        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.chatkit.ZohoDeskPortalChatKit").getDeclaredMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            //Do nothing
        }
        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.ZDPortalHome").getDeclaredMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            //Do nothing
        }
        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.siq.ZohoDeskPortalSalesIQ").getDeclaredMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            //Do nothing
        }

        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.withchat.ZDPortalHome").getDeclaredMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            //Do nothing
        }

    }

    /**
     * Logs once per call when there is no instance yet; callers use the return value to skip work.
     */
    public static boolean checkInit() {
        if (instance == null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk ASAP is not yet initDesk.");
        }
        return instance != null;
    }

    /**
     * Acts only when the URL path contains "/articles/"; the last path segment is passed as the
     * permalink, so a path ending in "/kb/articles/reset-password" opens "reset-password". A null
     * path or an absent KB module lands in the catch block and is ignored.
     */
    public void showKbDetails(Activity activity, String portalURL) {
        try {
            Uri url = Uri.parse(portalURL);
            if(url.getPath().contains("/articles/")) {
                ZohoDeskPortalSDK.class.getClassLoader()
                        .loadClass("com.zoho.desk.asap.kb.ZDPortalKB").getDeclaredMethod("showArticleWithPermalink", Activity.class, String.class).invoke(null, activity, url.getPathSegments().get(url.getPathSegments().size()-1));
            }
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Opens the chat screen through reflection, so this does nothing when the chat module is not
     * on the class path.
     */
    public void showSaleIqChat(Activity activity) {
        try {
            ZohoDeskPortalSDK.class.getClassLoader()
                    .loadClass("com.zoho.desk.asap.siq.ZohoDeskPortalSalesIQ").getDeclaredMethod("show", Activity.class).invoke(null, activity);
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * A "desk_domain" system property overrides the data center mapping; otherwise each region
     * maps to its own host, and US and any unlisted value fall to the default.
     */
    public static String getDomain() {
        String domain = System.getProperty("desk_domain", null);
        if(domain != null) {
            return domain;
        }
        switch (dataCenter) {
            case EU:
                return "https://desk.zoho.eu/";
            case CN:
                return "https://desk.zoho.com.cn/";
            case IN:
                return "https://desk.zoho.in/";
            case AU:
                return "https://desk.zoho.com.au/";
            case JP:
                return "https://desk.zoho.jp/";
            case CA:
                return "https://desk.zohocloud.ca/";
            case SA:
                return "https://desk.zoho.sa/";
            case UAE:
                return "https://desk.zoho.ae/";
            case INEC:
                return "https://desk.zohohq.in/";
            case SG:
                return "https://desk.zoho.sg/";
            default:
                return "https://desk.zoho.com/";
        }
    }

    /**
     * A domain stored in preferences takes priority over the one derived from the data center.
     */
    public static String getDomainFromResponse(Context context) {
        String deskDomain = ZohoDeskPrefUtil.getInstance(context).getDeskDomain();
        if(!TextUtils.isEmpty(deskDomain)) {
            return deskDomain;
        }
        return getDomain();
    }

    public static void setDC(ZohoDeskPortalSDK.DataCenter dc) {
        dataCenter = dc;
    }

    public ZohoDeskPrefUtil getPrefUtil() {
        return prefUtil;
    }

    public static String getRefererHeader() {
        return refererHeader;
    }

    /**
     * Each call appends to the existing value instead of replacing it: after two calls with "A"
     * and "B" the header is the base value, then " A", then " B".
     */
    public static void setRefererHeader(String refHeader) {
        refererHeader = refererHeader + " " + refHeader;
    }

    /**
     * Runs on the static instance rather than on this object; it does nothing, apart from the log
     * line, when the SDK is not initialized.
     */
    public void getToken(ZDPortalCallback.ZDPortalTokenCallback listener) {
        if(checkInit()) {
            ZohoDeskAPIImpl.getInstance().getCurrentToken(listener);
        }
    }

    /**
     * The branch is chosen from the desk key and the two client IDs: a desk key with no client IDs
     * at all is a setup error; no client IDs without a desk key triggers a config fetch that
     * OAuthTokenTask continues; any client ID present goes straight to the auth client.
     */
    public void getCurrentToken(final ZDPortalCallback.ZDPortalTokenCallback tokenListener) {
        TokenCallbackAdapter callback = new TokenCallbackAdapter(tokenListener);
        if (!TextUtils.isEmpty(prefUtil.getDeskKey()) && TextUtils.isEmpty(ZohoDeskAPIImpl.getInstance().accountsKey) && TextUtils.isEmpty(iamClientId)) {
            String errMsg = "Accounts key is not valid. Authentication is not setup for this app.";
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(errMsg);
            tokenListener.onException(new ZDPortalException(errMsg));
        } else if(TextUtils.isEmpty(ZohoDeskAPIImpl.getInstance().accountsKey) && TextUtils.isEmpty(iamClientId)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Initiating Accounts");
            if (ZohoDeskUtil.isConnectedToNetwork(context)) {
                Object asapConfigDataResult = baseAPIRepository.getASAPConfigData();
                // Only a Call result starts the fetch; other result types leave the listener
                // waiting.
                if (asapConfigDataResult instanceof Call) {
                    Call uCall = (Call) asapConfigDataResult;
                    uCall.enqueue(new OAuthTokenTask(ZohoDeskAPIImpl.this, context, tokenListener, callback));
                }
            } else {
                tokenListener.onException(new ZDPortalException("No Internet connection"));
            }
        } else {
            startOAuthToken(callback);
        }
    }

    /**
     * Needs an instance and an iamUserId, otherwise it reports general_error. A logged-in client
     * returns an access token for the current user's zuid; otherwise the stored userToken is
     * exchanged again through the flow chosen by useAltTokenFlow.
     */
    public void startOAuthToken(IAMTokenCallback callback) {
        if (instance != null && !TextUtils.isEmpty(iamUserId)) {
            if(isIAMLoggedIn()) {
                User user = instance.iamClient.getCurrentUser();
                instance.iamClient.getAccessToken(iamUserId, user.zuid, callback);
            } else {
                if (useAltTokenFlow)
                    instance.iamClient.fetchTokenForJwtToken(userToken, iamUserId, callback);
                else
                    instance.iamClient.fetchTokenForUserToken(userToken, iamUserId, callback);
            }
        } else {
            callback.onError(IAMErrorCodes.general_error);
        }
    }

    /**
     * With contracts registered, each one clears its data now; with none, the request is
     * remembered in clearDataOnRegister for registerClearDataContract.
     */
    public void triggerCleardataContract(Context context,boolean triggerOnRegister) {
        if (!clearDataContracts.isEmpty()) {
            for (APIProviderContract.ClearDataContract contract : clearDataContracts) {
                contract.clearData(context);
            }
        } else {
            this.clearDataOnRegister = triggerOnRegister;
        }
    }

    /**
     * Checks run in order: empty token, desk key without an accounts key, no accounts key (the
     * config is fetched and SignInTask continues), then the token exchange itself.
     */
    public void setUserToken(String userToken, ZDPortalCallback.SetUserCallback setUserCallback, boolean useAltLogin) {
        if (TextUtils.isEmpty(userToken)) {
            String errMsg = "User token cannot be empty";
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(errMsg);
            setUserCallback.onException(new ZDPortalException(errMsg));
        } else if (!TextUtils.isEmpty(prefUtil.getDeskKey()) && TextUtils.isEmpty(ZohoDeskAPIImpl.getInstance().accountsKey)) {
            String errMsg = "Accounts key is not valid. Authentication is not setup for this app.";
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(errMsg);
            setUserCallback.onException(new ZDPortalException(errMsg));
        } else if (TextUtils.isEmpty(ZohoDeskAPIImpl.getInstance().accountsKey)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Initiating Accounts");
            if (ZohoDeskUtil.isConnectedToNetwork(context)) {
                Object asapConfigDataResult = baseAPIRepository.getASAPConfigData();
                if (asapConfigDataResult instanceof Call) {
                    Call uCall = (Call) asapConfigDataResult;
                    uCall.enqueue(new SignInTask(ZohoDeskAPIImpl.this, context, setUserCallback, userToken, useAltLogin));
                }
            } else {
                setUserCallback.onException(new ZDPortalException("No Internet connection"));
            }
        } else {
            // The token is stored before a signed-in user is logged out, and
            // SignInAfterLogoutCallback carries it so the new user signs in after the logout.
            this.userToken = userToken;
            // A user who is already signed in is logged out first; the callback carries the token
            // and the alt-login flag so sign-in can go on after the logout.
            if (iamClient != null && prefUtil.isUserSignedIn()) {
                removeUser(new SignInAfterLogoutCallback(this, userToken, setUserCallback, useAltLogin));
            } else {
                // The flag is stored so that later refreshes in startOAuthToken use the same
                // exchange type as this sign-in.
                useAltTokenFlow = useAltLogin;
                IAMTokenCallback callback = new UserFetchCallback(this, setUserCallback);
                if (useAltLogin)
                    iamClient.fetchTokenForJwtToken(userToken, iamUserId, callback);
                else
                    iamClient.fetchTokenForUserToken(userToken, iamUserId, callback);
            }
        }
    }

    /**
     * Logs out without notifying anyone, and only when the auth client knows the current user
     * under iamUserId; otherwise nothing happens.
     */
    public void removeUser() {
        ZohoDeskAPIImpl apiImpl = instance;
        if (apiImpl != null && apiImpl.iamClient != null && iamClient.getCurrentUser() != null && instance.iamClient.hasUser(iamUserId, iamClient.getCurrentUser().zuid)) {
            instance.iamClient.logout(iamUserId, iamClient.getCurrentUser().zuid, new EmptyLogoutListener());
        }
    }

    /**
     * When the config is already available the logout runs right away; when it must be fetched
     * first, LogoutTask continues the logout once the call returns.
     */
    public void removeUser(ZDPortalCallback.LogoutCallback logoutListener) {
        Object asapConfigDataResult = baseAPIRepository.getASAPConfigData();
        if(asapConfigDataResult instanceof String) {
            logoutUser(logoutListener);
        }
        else if(asapConfigDataResult instanceof Call) {
            Call uCall = (Call) asapConfigDataResult;
            uCall.enqueue(new LogoutTask(ZohoDeskAPIImpl.this, context, logoutListener));
        }
    }

    /**
     * Logout goes ahead only when iamClient.getCurrentUser() is non-null and the Z check passes for iamUserId;
     * otherwise the listener gets "User not signed in, yet".
     */
    public final void logoutUser(final ZDPortalCallback.LogoutCallback logoutListener) {
        if(iamClient != null && iamClient.getCurrentUser() != null && iamClient.hasUser(iamUserId, iamClient.getCurrentUser().zuid)) {
            // If push was registered, the logout task is handed to registerForPush with
            // registration set to false, so unregistering from push comes before the logout;
            // otherwise the logout runs at once.
            DeskLogoutTask logoutTask = new DeskLogoutTask(this,logoutListener);
            if(ZohoDeskPrefUtil.getInstance(context).isPushRegistered()) {
                registerForPush(ZohoDeskPrefUtil.getInstance(context).getFcmToken(), ZohoDeskPrefUtil.getInstance(context).getInsId(), false, logoutTask);
            } else {
                logoutTask.run();
            }
        }  else {
            logoutListener.onException(new ZDPortalException("User not signed in, yet"));
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a folder that is not empty. For a folder
     * holding a.txt and sub/b.txt, b.txt and sub go first, then a.txt, then the folder itself; the
     * first failure returns false and leaves the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * getNetworkCacheDir creates the folder when it is missing, so with an instance present the
     * exists check passes and the folder is deleted; the next call to getNetworkCacheDir creates
     * it again.
     */
    public static void checkAndClearNetworkCache() {
        if(getNetworkCacheDir() != null && getNetworkCacheDir().exists()) {
            deleteDir(getNetworkCacheDir());
        }
    }

    /**
     * Stores the credentials only; they take effect on the next initIAMSDK call.
     */
    public static void setAccountDetails(String clientId, String secret, String appName, String namespace) {
        iamClientId = clientId;
        iamClientSecret = secret;
        iamAppName = appName;
        iamNamespace = namespace;
    }

    /**
     * Two setup paths can both run on the same call: the static credentials path and the path
     * using the arguments. When both run, the second overwrites iamUserId. Returns true only when
     * neither path has a client ID and a user was signed in, after clearing portal data.
     */
    public boolean initIAMSDK(String clientId, String secret, String appName, String iamDomainURL, String serviceName){
        //Init for Desk Using IAM SDK Params
        if (!TextUtils.isEmpty(iamClientId) && !TextUtils.isEmpty(iamClientSecret) && !TextUtils.isEmpty(iamAppName)) {
            String serviceUrl = iamDomainURL;
            // For one fixed org ID with a help center URL stored, the service URL is cut down to
            // protocol and host, dropping any port and path. An unparsable URL keeps the
            // iamDomainURL argument.
            if (!TextUtils.isEmpty(prefUtil.getHelpCenterURL()) && 60006847101L == prefUtil.getOrgId()) {
                try {
                    URL url = new URL(prefUtil.getHelpCenterURL());
                    serviceUrl = url.getProtocol() + "://" + url.getHost();
                } catch (MalformedURLException ignored) {
                }
            }
            iamUserId = iamAppName;
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts initDesk");
            baseAPIRepository.fetchIamServiceName(serviceName, new DeskAuthRequest(serviceUrl, iamNamespace, iamClientId, iamClientSecret, iamUserId));
        }
        //Init for Desk Using Static Accounts Code
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(secret)) {
            iamUserId = appName;
            accountsKey = clientId;
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts initDesk");
            baseAPIRepository.fetchIamServiceName(serviceName, new DeskAuthRequest(iamDomainURL, "", clientId, secret, appName));

            //Login Check
            if(!prefUtil.isUserSignedIn() && instance.iamClient.isLoggedIn()) {
                baseAPIRepository.getProfileInfo(new SetUserSignedInCallback(this));
            } else if(prefUtil.isUserSignedIn() && !instance.iamClient.isLoggedIn()) {
                removeUser(new AppDispatchers());
            }
        }

        if(TextUtils.isEmpty(clientId) && TextUtils.isEmpty(iamClientId) && prefUtil.isUserSignedIn()) {
            clearDeskPortalData();
            return true;
        }

        return false;
    }

    /**
     * Passing false means that, if no contracts are registered yet, any pending clear-on-register
     * request is dropped.
     */
    public void clearDeskPortalData() {
        triggerCleardataContract(context, false);
        accountsKey = null;
        userToken = null;
        iamUserId = null;
    }

    /**
     * The user ID is copied before the fields are cleared so the logout still names the right
     * user. Any exception from the logout call is swallowed, and the fields stay cleared.
     */
    public void checkAndClearIAM() {
        try {
            String currentUser = iamUserId;
            accountsKey = null;
            iamUserId = null;
            if(iamClient != null) {
                iamClient.logout(currentUser, iamClient.getCurrentUser().zuid, new EmptyLogoutListener());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes the profile to chat only after live chat was started and a chat interface was set.
     */
    public void checkAndSetUserDetailsToChat(DeskUserProfile deskUserProfile) {
        if(prefUtil.isLiveChatInitiated() && chatInterface != null) {
            chatInterface.setUserPref(deskUserProfile);
        }
    }

    /**
     * Starts chat at once with the keys stored in preferences; the last argument is false here and
     * true in checkAndInitLiveChat, which passes explicit keys.
     */
    public void setChatInterface(ZDPortalChatInterface chatInterface) {
        this.chatInterface = chatInterface;
        chatInterface.initChat(context, prefUtil.getChatSDKAppKey(), prefUtil.getChatSDKAccessKey(), dataCenter, false);
    }

    public void checkAndInitLiveChat(String appKey, String accessKey) {
        if(chatInterface != null) {
            chatInterface.initChat(context, appKey, accessKey, dataCenter, true);
        }
    }

    /**
     * The chat push setup and the desk push setup are independent: the first needs live chat, the
     * second needs a signed-in user, push allowed in the portal and no earlier registration. The
     * second then gets an installation ID before registering.
     */
    public void checkAndRegister(String fcmToken) {
        if(prefUtil.isLiveChatInitiated() && chatInterface != null) {
            chatInterface.enablePush(fcmToken, true);
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Live chat is not initiated");
        }

        if(prefUtil.isUserSignedIn() && prefUtil.isPushAllowed() && !prefUtil.isPushRegistered()) {
            baseAPIRepository.getInsId(new PushInsIdCallback(this, fcmToken));
        } else if(!prefUtil.isPushAllowed()) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Push Notifications is not yet configured in your portal");
        }

    }

    /**
     * Builds the device payload: the push token, the OS release, the device as manufacturer and
     * model joined by "_", the app package and the installation ID. The same method both registers
     * and unregisters, chosen by the boolean, and passes the optional follow-up task to the
     * callback.
     */
    public void registerForPush(String fcmToken, String insId, boolean registerForPush, Runnable deskLogoutTask) {
        HashMap<String,String > reqParams = new HashMap<>();
        reqParams.put("appId", prefUtil.getAppId());
        reqParams.put("nfChannel", "CNS");
        reqParams.put("bundleId", context.getPackageName());
        reqParams.put("nfId", fcmToken);
        reqParams.put("sInfo", Build.VERSION.RELEASE);
        reqParams.put("dInfo", Build.MANUFACTURER + "_" + Build.MODEL);
        reqParams.put("insId", insId);
        reqParams.put("osCode","android");

        baseAPIRepository.registerForPush(new PushRegistrationCallback(this, registerForPush, deskLogoutTask), registerForPush, reqParams);
    }

    /**
     * A user who is not signed in gets onTokenFetchFailed at once, without any auth client call.
     */
    public void checkAndFetchOAuth(ZDPortalCallback.OAuthTokenCallback oAuthTokenCallback) {
        if(prefUtil.isUserSignedIn()) {
            startOAuthToken(new OAuthTokenFetchCallback(oAuthTokenCallback));
        } else {
            oAuthTokenCallback.onTokenFetchFailed();
        }
    }

    /**
     * Reads the static instance, so it needs getInstance(Context) to have run. It is true when the
     * client reports a login or holds the current user under iamUserId.
     */
    public boolean isIAMLoggedIn() {
        return instance.iamClient.isLoggedIn() || (instance.iamClient.getCurrentUser() != null && instance.iamClient.hasUser(iamUserId, iamClient.getCurrentUser().zuid));
    }

    public void handleIAMRedirection(Activity activity) {
        iamClient.handleRedirect(activity);
    }

    public void registerAuthenticationContract(APIProviderContract.AuthenticationContract authenticationContract) {
        authenticationContractList.add(authenticationContract);
    }

    /**
     * While clearDataOnRegister is set, each contract registered clears its data at once, before
     * it is added.
     */
    public void registerClearDataContract(APIProviderContract.ClearDataContract clearDataContract) {
        if(clearDataOnRegister) {
            clearDataContract.clearData(context);
        }
        clearDataContracts.add(clearDataContract);
    }

    /**
     * Three possible results: a String means the config is ready; a Call first signals
     * serverHitNeeded, then AsapSyncTask handles the response; a ZDPortalException is passed to
     * the callback directly.
     */
    public void checkAndSyncASAPConfig(final ZDPortalCallback.ASAPSyncCallback syncCallback) {
        Object asapConfigDataResult = baseAPIRepository.getASAPConfigData();
        if(asapConfigDataResult instanceof String) {
            syncCallback.onASAPSyncSuccess();
        }
        else if(asapConfigDataResult instanceof Call) {
            syncCallback.serverHitNeeded();
            Call uCall = (Call) asapConfigDataResult;
            uCall.enqueue(new AsapSyncTask(context, syncCallback));
        } else if(asapConfigDataResult instanceof ZDPortalException) {
            syncCallback.onException((ZDPortalException) asapConfigDataResult);
        }
    }

    /**
     * True once the counter of logins after the scope migration is at least 1.
     */
    public boolean isLoggedInAfterScopeEnhanced() {
        return getPrefUtil().getNewLoginAfterScopeMigration() >= 1;
    }

    /**
     * Without the config, a sync runs first and LoginScreenCallback gets the compact type,
     * language and callback to go on afterwards.
     */
    public void presentLoginScreen(int compactType, String serviceLanguage, ZDPortalCallback.SetUserCallback setUserCallback) {
        Object asapConfigDataResult = baseAPIRepository.getASAPConfigData();
        if(asapConfigDataResult instanceof String) {
            presentLoginScreenAfterCheck(compactType, serviceLanguage, setUserCallback);
        }
        else {
            ZohoDeskAPIImpl.getInstance(context).checkAndSyncASAPConfig(new LoginScreenCallback(this, compactType, serviceLanguage, setUserCallback));
        }
    }

    public void presentLoginScreenAfterCheck(int compactType, String serviceLanguage, ZDPortalCallback.SetUserCallback setUserCallback) {
        HashMap<String, String> additionalParams = new HashMap<>();
        // The language parameter is added only when it holds text other than whitespace; otherwise
        // the portal opens with no extra parameters.
        if(serviceLanguage != null && !serviceLanguage.trim().isEmpty()) {
            additionalParams.put("service_language", serviceLanguage);
        }

        IAMTokenCallback callback = new LoginTokenCallback(this, setUserCallback);
        iamClient.openPortal(context, callback , compactType, additionalParams);
    }

    /**
     * Once the first fetch is done, a stored help center URL replaces the argument: a stored base
     * "H" with signUpPath "/portal" gives "H/portal/signup?". Before that fetch, a config sync
     * runs and SignupSyncCallback gets the arguments to go on afterwards.
     */
    public void presentSignUpScreen(int compactType, String helpCenterURL, String signUpPath, ZDPortalCallback.SetUserCallback setUserCallback) {
        if(ZohoDeskPrefUtil.getInstance(context).isInitFetchDone()) {
            String iamURL = helpCenterURL;

            if(!TextUtils.isEmpty(prefUtil.getHelpCenterURL())) {
                iamURL = prefUtil.getHelpCenterURL() + signUpPath+"/signup?";
            }

            HashMap<String, String> additionalParams = new HashMap<>();
            IAMTokenCallback callback = new SignupTokenCallback(this, setUserCallback);
            iamClient.openLoginPage(context, callback , iamURL, compactType, additionalParams);
        } else {
            getInstance(context).checkAndSyncASAPConfig(new SignupSyncCallback(this, compactType, helpCenterURL, signUpPath, setUserCallback));
        }
    }

    /**
     * Builds prefill entries for subject and description through reflection, then loads the
     * departments, and DepartmentsLoadCallback opens the ticket screen with them. When the tickets
     * module is absent the class lookup throws and the call does nothing.
     */
    public void showSubmitTicket(Activity activity, String subject, String description, ZDPortalCallback.CreateTicketCallback createTicketCallback) {
        try {
            Class<?> preFillTicketFieldClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField");
            Class<?> submitTicketClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.asap_tickets.ZDPortalSubmitTicket");

            String subjectKey ="subject";
            Object subjectFieldObj = preFillTicketFieldClass.getConstructor(String.class, Object.class).newInstance(subjectKey, subject);

            String descKey ="description";
            Object descFieldObj = preFillTicketFieldClass.getConstructor(String.class, Object.class).newInstance(descKey, description);
            final ArrayList<Object> ticketFieldsList = new ArrayList<>();
            ticketFieldsList.add(subjectFieldObj);
            ticketFieldsList.add(descFieldObj);

            ZDPortalAPI.getDepartments(new DepartmentsLoadCallback(this, submitTicketClass, ticketFieldsList, createTicketCallback, activity), new HashMap<>());
        } catch (Exception e) {
        }
    }
}
