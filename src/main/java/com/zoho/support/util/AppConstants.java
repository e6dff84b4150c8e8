/*
 * Sets up the app process when it starts. onCreate picks the night mode, builds the cache and
 * attachment paths, migrates stored font, OAuth and language preferences, and starts HTTP, OAuth,
 * app lock and connectivity handling. It also registers lifecycle callbacks that track the current
 * activity, theme each screen and follow the screen reader's touch-exploration state. Other code
 * reads the process-wide static state (paths, scopes, URL patterns, caches, flags) and reaches the
 * application through instance or inst, both set at the start of onCreate. Work that needs a
 * signed-in session runs after onCreate on a secondary pool, and onTrimMemory drops in-memory
 * caches.
 */
package com.zoho.support.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import base.BaseApplication;
import androidx.collection.SimpleArrayMap;
import com.zoho.evvevel.offline.ConnectivityChangeReceiver;
import connectivity.NetworkUtils;
import connectivity.SecurityProvider;
import app.core3.SecurePrefs;
import app.core3.WafManager;
import app.database.DatabasePassphraseManager;
import departments.DepartmentsRepository;
import app.layout.db.EngagementRepository;
import app.feed.TicketFeedHandler;
import app.feed.TlsSocketFactory;
import app.im.ImManager;
import app.ai.analysis.ImChatSupport;
import info.AppInfo;
import app.locale2.AppLockListener;
import app.locale2.AppLockTheme;
import app.locale2.LocaleManager;
import app.locale2.ThemeHelper;
import media.AgentCache;
import app.obratia.ModuleViewsProvider;
import app.obratia.ThemeRegistry;
import app.state.AppInitializer;
import network.AuthTokenProvider;
import network.NetworkClient;
import network.OAuthTokenListener;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;
import com.zoho.support.timeentry.data.TimeEntryRepository;

import com.zoho.applock.AppLock;
import com.zoho.applock.PasscodeLockActivity;
import com.zoho.im.sdk.ui.ZohoIMActivity;
import com.zoho.support.DownloadActivity;
import com.zoho.support.R;
import com.zoho.support.ZohoSupportActivity;
import com.zoho.support.deeplinking.DeepLinkingActivity;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.ssologin.HandleRedirectActivity;
import com.zoho.support.widget.PortalListActivity;

import font.cache.FontCache;
import fontprovider.SystemFontProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Objects;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import kotlin.text.Regex;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConstants extends BaseApplication {

    /**
     * Built once in the constructor so the same object is added on every resume and removed on
     * every pause; a new method reference at each call would not match the registered listener on
     * removal.
     */
    private final AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;
    private PortalSdkManager sessionManager;
    /**
     * Written on the main thread at each resume and by the accessibility callback whenever the
     * state changes while an activity is in front.
     */
    private boolean isTouchExplorationOn;
    private Activity foregroundActivity;

    public AppConstants() {
        this.isTouchExplorationOn = false;
        this.touchExplorationListener = this::onTouchExplorationChanged;
    }

    /**
     * Deletes the temp directory if it exists.
     */
    private void clearLegacyFiles() {
        // Runs from startDeferredInit on the secondary pool, so deleting a large directory does
        // not hold up onCreate.
        File tempDir = new File(EncryptedFileUtils.getTempDirectory());
        if (tempDir.exists()) {
            AttachmentUtils.INSTANCE.deleteRecursively(tempDir);
        }
    }

    /**
     * Gives the activity most recently created, started or resumed, as recorded by the lifecycle
     * callbacks; before the first activity is created it is null.
     */
    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return null;
    }

    /**
     * Created on first use; the lifecycle callbacks call this on the main thread for each created
     * activity.
     */
    public PortalSdkManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new PortalSdkManager();
        }
        return sessionManager;
    }

    Activity currentActivity;

    /**
     * These paths are null until onCreate fills them in; for a cache dir "/c", attachmentsPath
     * becomes "/c/files/Attachments".
     */
    public static String externalCachePath;
    public static String externalFilesPath;
    public static String cachePath;
    public static String cacheFilesPath;
    public static String attachmentsPath;
    public static String externalAttachmentsPath;
    public static String thumbsPath;
    /**
     * Kept as one comma-joined string with no spaces, because onCreate splits it on "," for the
     * scope check; a scope added with a space after the comma would carry that space.
     */
    public static final String oauthScopes = OAuthHelper.INSTANCE.enhanceScopes("ZohoMobileProxy.mobileapi.ALL,ZohoSupport.tickets.ALL,Zohocontacts.userphoto.ALL,ZohoSupport.feeds.ALL,ZohoSupport.settings.ALL,ZohoSupport.contacts.ALL,Zohosearch.securesearch.READ,Desk.basic.CREATE,Desk.basic.READ,Desk.activities.tasks.ALL,Desk.articles.READ,DRE.dreapi.ALL,Desk.settings.extension.ALL,Desk.settings.READ,Desk.settings.UPDATE,Desk.extensions.ALL,Desk.activities.events.ALL,Desk.activities.ALL,ZohoFiles.files.READ,Desk.custommodule.ALL,profile.userphoto.read,ZohoMobileProxy.zwafencryption.CREATE,ZohoSupport.zwafencryption.CREATE,Desk.zia.CREATE,Desk.zia.READ,profile.userinfo.READ,Desk.articles.UPDATE,ZohoIM.bots.ALL,Desk.articles.ALL");

    /**
     * Matches https URLs whose host ends in one of the listed domains; group 1 takes everything
     * before that domain, for example the subdomain part of the host.
     */
    public static final Regex zohoDomainRegex = new Regex("https:\\/\\/(.+)\\.((zoho|zohostatic|zohopublic)\\.(com(?:(\\.cn|\\.au))?|eu|in|jp|sa|ae)|(zohocloud\\.ca)|(localzoho\\.com))(\\/((.+)*))*");
    /**
     * The scheme, host and port are optional, so a bare
     * "/api/v1/im/sessions/ab12/attachments/cd34" also matches; group 7 is the session id and
     * group 8 the attachment id.
     */
    public static final Regex imAttachmentUrlRegex = new Regex("(((http(s)?:\\/\\/([a-zA-Z0-9\\.-]+)(:\\d{1,5})?)?)\\/api\\/v1\\/im\\/sessions\\/([0-9a-z]+)\\/attachments\\/([0-9a-z]+)).*");
    /**
     * Origin optional as above; anything after ImageDisplay is captured in group 7.
     */
    public static final Regex mailImageUrlRegex = new Regex("(((http(s)?:\\/\\/([a-zA-Z0-9\\.-]+)(:\\d{1,5})?)?)\\/(?:mail|zm)\\/ImageDisplay(.+))");
    /**
     * An optional "supportapi" prefix is allowed before the api path; group 7 is the thread id,
     * group 8 the inline image id and group 9 the query string, and a "?" after the image id is
     * required.
     */
    public static final Regex inlineImageUrlRegex = new Regex("((http(s)?:\\/\\/([a-zA-Z0-9\\.-]+)(:\\d{1,5})?)?(?:(?:\\/)?(?:supportapi))?(\\/)?api\\/v1\\/threads\\/([0-9a-z]+)\\/inlineImages\\/([0-9a-z]+)\\?(.*))");
    /**
     * Accepts & or &amp; between parameters, and quotes either raw or URL-encoded as %22.
     */
    public static final Regex publicEventUrlRegex = new Regex("((http(s)?:\\/\\/([a-zA-Z0-9\\.-]+)(:\\d{1,5})?)?\\/public\\?(.*?)event-id=(.*?)(&|&amp;)(.*?)(?:%22|\")f(?:%22|\")(\\s)*:(\\s)*(?:%22|\")(.*?)(?:%22|\")(.*?)(&|&amp;)?)");

    static public boolean useRobotoFont = false;
    public static final SimpleArrayMap<String, String> primaryCache = new SimpleArrayMap<>();
    public static final SimpleArrayMap<String, SimpleArrayMap<String, String>> secondaryCache = new SimpleArrayMap<>();


    /**
     * Chooses which font migration onCreate runs: when true, any font other than "default" is
     * reset to roboto; when false, only proxima is moved to lato.
     */
    public static boolean isInitialized = false;


    /**
     * Returns the localised title for a known module, falling back to the supplied title or name.
     *
     * @param mName module name
     * @param title title used when the module is not a known one; the name is used when it is empty
     * @return localised title if a known module is matched, otherwise the original title or name
     */
    public static String getLocalizedTitle(String mName, String title) {
        // Matching ignores case, so "Tickets" and "TICKETS" both give the tickets title. Unknown
        // names fall back: ("Leads", "") returns "Leads", and ("Leads", "Prospects") returns
        // "Prospects". Reads resources through instance, so it needs onCreate to have run.
        switch (mName.toLowerCase()) {
            case "tickets":
                return instance.getResources().getString(R.string.title_tickets);
            case "contacts":
                return instance.getResources().getString(R.string.title_contacts);
            case "accounts":
                return instance.getResources().getString(R.string.title_accounts);
            case "activities":
                return instance.getResources().getString(R.string.common_activities);
            case "feeds":
                return instance.getResources().getString(R.string.title_feeds);
            default:
                return title.equals("") ? mName : title;
        }
    }

    /**
     * onCreate fills this with AppUtils.getUserAgent().
     */
    public static String currentUser = null;

    public static AppLock appLockManager;
    public static boolean isAppLocked = false;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before super is called, so resources of the application
        // context resolve in the saved language from the start.
        Context newContext = LocaleManager.wrapContext(base);
        super.attachBaseContext(newContext);
    }

    public boolean isTouchExplorationOn() {
        return isTouchExplorationOn;
    }

    /**
     * Called through touchExplorationListener, which is registered only while an activity is
     * resumed.
     */
    private void onTouchExplorationChanged(boolean enabled) {
        isTouchExplorationOn = enabled;
    }

    /**
     * The order matters: stale files are cleared first, and IM chat and the network client are set
     * up only for a signed-in user. Any exception is logged and dropped, so a failure on the
     * background thread does not end the process.
     */
    private void startDeferredInit() {
        clearLegacyFiles();
        try {
            if (OAuthHelper.INSTANCE.isLoggedIn()) {
                ImChatSupport.Companion.initialize(this);
                initOAuth();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onCreate() {
        // instance and inst are set right after super, before anything below that calls
        // getLocalizedTitle, initOAuth or other code that reads them.
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        instance = this;
        inst = this;

        // autoDark takes precedence over darkMode. On Android P and later the mode follows the
        // system (-1, MODE_NIGHT_FOLLOW_SYSTEM), and earlier versions follow battery saver (3,
        // MODE_NIGHT_AUTO_BATTERY). Without autoDark, darkMode forces night (2, MODE_NIGHT_YES);
        // otherwise night is off (1, MODE_NIGHT_NO).
        if (AppUtils.getUserFlag("autoDark")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AppCompatDelegate.setDefaultNightMode(-1);
            } else {
                AppCompatDelegate.setDefaultNightMode(3);
            }
        } else if (AppUtils.getUserFlag("darkMode")) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }


        cachePath = getCacheDir().toString();
        cacheFilesPath = cachePath + "/files";
        attachmentsPath = cacheFilesPath + "/Attachments";
        // External paths fall back to the internal cache when storage is not mounted or has no
        // cache dir. With cache "/c" and no external storage, thumbsPath becomes
        // "/c/files/Attachments/thumbs".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (getExternalCacheDir() != null) {
                externalCachePath = getExternalCacheDir().toString();
            } else {
                externalCachePath = cachePath;
            }
        } else {
            externalCachePath = cachePath;
        }

        externalFilesPath = externalCachePath + "/files";
        externalAttachmentsPath = externalFilesPath + "/Attachments";
        thumbsPath = externalAttachmentsPath + "/thumbs";

        // One-time attachment cache cleanup for the file encryption migration
        if(!AppUtils.getBooleanPref("isFileEncryptionBuildMigrated",false)){
			// The flag is written before the cache is cleared, so the clear is not attempted again
			// on a later launch.
			AppUtils.setAppBoolean("isFileEncryptionBuildMigrated", true);
			AttachmentUtils.INSTANCE.clearAttachmentCache();
		}

        // Read from a resource, so the value follows the resource qualifiers the device matches.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        ThemeRegistry.Companion.initialize(this);
        // Receives the default time zone and locale as they are at process start.
        AppInitializer.INSTANCE.initialize(this, new ModuleViewsProvider(), new FontCache("default", new SystemFontProvider()),
                ThemeHelper.getCoreThemeRes(), TimeZone.getDefault(), Locale.getDefault());
        String fontName = AppUtils.getFontName();

        // applyFont gets the stored name; any renamed font from the migration below reaches
        // AppUtils.setFont later in onCreate.
        FontManager2.INSTANCE.applyFont(this, fontName);

           // Both renames store per-user keys. For a current user id of 42, a proxima user gets
           // "font42" = "lato" and "fontDisplayName42" = "Lato".
           if(isInitialized) {
               if (!"default".equals(fontName)) {
                   fontName = "roboto";
                   AppUtils.setUserString("font" + AgentCache.INSTANCE.getCurrentUserZuid(), "roboto");
                   AppUtils.setUserString("fontDisplayName" + AgentCache.INSTANCE.getCurrentUserZuid(), "Roboto");
               }
           }
           else{
           if ("proxima".equals(fontName)) {
               fontName = "lato";
               AppUtils.setUserString("font" + AgentCache.INSTANCE.getCurrentUserZuid(), "lato");
               AppUtils.setUserString("fontDisplayName" + AgentCache.INSTANCE.getCurrentUserZuid(), "Lato");
           }
       }



        // Migrate stored OAuth preferences
        OAuthHelper sessionHelper = OAuthHelper.INSTANCE;
        // Stored preferences are migrated before the SDK is initialised with the scopes.
        sessionHelper.migrateAppVersionPrefs();

        try {
            // Makes TlsSocketFactory the default for HttpsURLConnection in this process before the
            // OAuth SDK starts.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
            sessionHelper.initSdkWithScopes(oauthScopes);
            // The scope check runs only when the stored flag asks for it and a user is signed in;
            // it gets the scopes as a list split on commas.
            if (AppUtils.getBooleanPref("IS_SCOPE_CHECK_NEEDED", false) && sessionHelper.isLoggedIn()) {
                sessionHelper.checkScopesEnhancement(this, Arrays.asList(oauthScopes.split(",")));
            }
        } catch (Exception e) {
            // OAuth setup failed; remove its database
            try {
                // Deleting the OAuth library's database file is itself guarded, so a failure here
                // is only printed and onCreate goes on.
                instance.getDatabasePath("iamoauthlib.db").delete();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


        // Uses fontName after the migration above, so a renamed font takes effect here.
        AppUtils.setFont(fontName, null);
        ZSupportAPICallHandler.initDeskUrl();
        ZDeskAPIHandler.INSTANCE.refreshBaseUrl();
        SecurePrefs.INSTANCE.init(this);
        sessionHelper.checkAppVersionMigration();
        // launchCount gets the auto-download option value.
        launchCount = AppUtils.getAutoDownloadOption();

        // Initialize the image loader
        AgentCache.INSTANCE.initImageLoader(this);

        try {
            // The crash handler logs the crash, then passes it to the handler that was installed
            // before. It kills the process itself only when there was none.
            final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                AppUtils.writeLog("--Crash Log--");
                AppUtils.logException(e, false);
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                    return;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            });
            // The TaskRunner singleton is created up front only for a signed-in user.
            if (sessionHelper.isLoggedIn()) {
                TaskRunner.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        loadPortalEditions();

        AppInfo appInfo = AppInfo.getInstance(this);
        // Registers app id, version string and the localised app name with AppInfo.
        appInfo.init("ZohoDeskAndroid", "2.10.14", getString(R.string.app_name));

        currentUser = AppUtils.getUserAgent();

        NotificationHelper.INSTANCE.createNotificationChannels();
        AppUtils.createAppDirectories();
        AppUtils.loadShowNewFeature();

        // Register network utilities with the feed handler and the encryption provider
        NetworkUtils.register(this, new TicketFeedHandler(), new SecurityProvider() {
            @Override
            public boolean isDataEncrypted() {
                return DatabasePassphraseManager.isDataEncrypted(AppConstants.this);
            }

            @Override
            public String getPassphrase() {
                return DatabasePassphraseManager.getStoredPassphrase();
            }
        });

        // Registered at runtime on the application context, so it lasts as long as the process.
        // Receivers declared only in the manifest do not get CONNECTIVITY_ACTION on Android N and
        // later.
        ConnectivityChangeReceiver connectivityBroadcastReceiver = new ConnectivityChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityBroadcastReceiver, intentFilter);


        // appLockManager exists only after this line, so code that reads it must run after
        // onCreate.
        appLockManager = AppLock.initialize(this, new AppLockListener(getApplicationContext()), new AppLockTheme(), R.mipmap.ic_round_launcher);

        // The launcher, deep-link, sign-in redirect and portal list screens are left out of the
        // passcode lock.
        appLockManager.setExcludedActivities(Arrays.asList(ZohoSupportActivity.class, DeepLinkingActivity.class, HandleRedirectActivity.class, PortalListActivity.class));
        appLockManager.suspendLock(false);

        // Track the current activity and apply per-activity setup
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Sets up IM chat when an IM screen opens before any session exists, for example
                // before startDeferredInit has run.
                if (activity instanceof ZohoIMActivity && zohoIMSession == null) {
                    ImChatSupport.Companion.initialize(AppConstants.this);
                }
                // Every activity except DownloadActivity gets the app theme, at creation time.
                if (!(activity instanceof DownloadActivity)) {
                    ThemeHelper.applyTheme(activity);
                }
                // The passcode screen and activities that pass the authentication check get system
                // bar colours 0, 0.
                if (activity instanceof PasscodeLockActivity || OAuthHelper.INSTANCE.isActivityAuthenticated(activity)) {
                    ThemeHelper.applySystemBarColors(activity, 0, 0);
                }
                if (getSessionManager().isPortalActivity(activity)) {
                    getSessionManager().applyTheme();
                    ThemeHelper.applyLightNavigationBar(activity, 0);
                }
                currentActivity = activity;
                // Migration from shared preferences to locale management system
                if(AppUtils.getBooleanPref("MIGRATION_TO_ANDROID_LANGUAGE_API", false)) {
                    try {
                        int currentLangId = AppUtils.getIntPref("chnageLanguage");
                        if (currentLangId != -1) {
                            Locale currentLocale = LocaleManager.getLocales2().get(currentLangId);
                            LocaleManager.setLanguage(currentLocale);
                        }
                        AppUtils.removePreference("chnageLanguage");
                        AppUtils.removePreference("MIGRATION_TO_ANDROID_LANGUAGE_API");
                    } catch (Exception e) {
                        AppUtils.writeLog("Error during migration to Language APIs");
                    }
                }

                // Before Android 13 the app language is restored here from the saved locale when
                // none is set.
                if (SupportUtilsKt.isBelowAndroid13() && AppUtils.getAppLanguage(instance) == null) {
                    AppUtils.setAppLanguage(LocaleManager.getSavedLocale());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Filtering touches on the root view makes the window drop touches that arrive
                // while another window covers it.
                final View view = activity.findViewById(android.R.id.content);
                if (view != null) {
                    final View rootView = view.getRootView();
                    if (rootView != null) {
                        rootView.setFilterTouchesWhenObscured(true);
                    }
                }
                currentActivity = activity;
                // The state is read again on resume because changes made while paused were not
                // heard; the listener is added back for the new foreground period.
                isTouchExplorationOn = isTouchExplorationEnabled(instance);
                AccessibilityUtils.addTouchExplorationListener(instance, touchExplorationListener);
            }

            // Counts as on only when accessibility is enabled and at least one spoken-feedback
            // service is running.
            private boolean isTouchExplorationEnabled(Context context) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager.isEnabled()) {
                    List<AccessibilityServiceInfo> list = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                    return !list.isEmpty();
                }
                return false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pairs with the registration in onActivityResumed, so one listener is active at
                // most while an activity is in front.
                AccessibilityUtils.removeTouchExplorationListener(instance, touchExplorationListener);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Cleared only when the stopping activity is the one held, so stopping another
                // activity leaves the field unchanged.
                if (foregroundActivity == activity) {
                    foregroundActivity = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Finish OAuth-dependent setup off the main thread
        TaskExecutor.executeOnSecondaryPool(this::startDeferredInit);
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level clears all five caches, whatever its value.
        super.onTrimMemory(level);
        // Release in-memory caches
        EngagementRepository.getInstance(this).clearCache();
        TimeEntryRepository.getInstance(this).clearCache();
        DepartmentsRepository.Companion.getInstance(instance).clearCache();
        ImageUtility.INSTANCE.clearCache();
        LocalizationUtilsKt.clearCache();
    }

    /**
     * Reads instance, so it must run after onCreate. Both the deferred start and external callers
     * reach it.
     */
    public static void initOAuth() {
        NetworkClient client = NetworkClient.Companion.getInstance();
        client.setAuthProvider(new AuthTokenProvider() {
            @NonNull
            @Override
            public HashMap<String, String> getHeaders() {
                // Requests are authorised through these session headers; getAuthToken supplies no
                // token.
                return SessionHelper.getHeaders();
            }
            @Nullable
            @Override
            public String getAuthToken() {
                return null;
            }
            @Override
            public void setTokenListener(@NonNull OAuthTokenListener tokenListener) {
                // Registers the logout listener on a secondary pool. Failures go to the token
                // listener as message first, then code.
                TaskExecutor.executeOnSecondaryPool(new Runnable() {
                    @Override
                    public void run() {
                        SessionHelper.getInstance().addLogoutListener(new ActivityCallbacks() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onError(int code, String message) {
                                tokenListener.onOAuthTokenFetchFailed(message,code);
                            }

                            @Override
                            public void onResult(Bundle bundle) {
                                // A token is passed on only when the bundle holds one; otherwise
                                // nothing is called.
                                if(OAuthHelper.INSTANCE.getAccessTokenFromBundle(bundle)!=null) {
                                    tokenListener.setOAuthToken(Objects.requireNonNull(OAuthHelper.INSTANCE.getAccessTokenFromBundle(bundle)));
                                }
                            }
                        });
                    }
                });
            }
        }, AppConstants.instance);

        // With the flag off the base URL is fixed; otherwise it comes from the stored desk host.
        if(AttachmentUtils.INSTANCE.isFlagOff()){
            client.setBaseUrl("https://desk.zoho.in");
        } else {
            client.setBaseUrl(ZSupportAPICallHandler.getDeskHostUrl(AppConstants.instance));
        }
        client.setUserAgent(AppUtils.getUserAgent());
        client.setVerbose(false);


        // Register the WAF handler
        WafManager.INSTANCE.registerHandler();
    }

    public interface ModuleTypes {
        /**
         * Interface fields are implicitly public static final; the array reference is fixed, but
         * its elements are not.
         */
        String types[] = {"unmapped", "contacts_leads", "potentials", "customers"};
    }

    /**
     * The preference holds a JSON object. For {"p1":"ent"}, portalEditions gets p1 → ent. Entries
     * already in the map stay unless a key repeats. Malformed JSON fails while it is parsed,
     * before any put, so the map is left as it was.
     */
    private void loadPortalEditions() {
        try {
            String editions = AppUtils.getStringPref("Portal Editions");
            if (editions != null && !editions.isEmpty()) {
                JSONObject _json = new JSONObject(editions);
                Iterator<String> keys = _json.keys();
                while (keys.hasNext()) {
                    String s = keys.next();
                    portalEditions.put(s, _json.getString(s));
                }
            }
        } catch (JSONException e) {
        }
    }

    public static WorkModes defaultWorkMode = WorkModes.CLASSIC_VIEW;
    /**
     * Fixed when the class loads, from the external storage root; downloadsPath and
     * downloadsDirPath hold the same value.
     */
    public static final String downloadsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
    public static final String downloadsDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
    public static final String deskFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Zoho Desk";

    public static AppConstants instance = null;

    // Zoho IM Integration
    public static ImManager zohoIMSession = null;

    public static HashMap<String, String> portalEditions = new HashMap<>();

    /**
     * Vector synchronises each single call, but checking and then acting still needs outside
     * locking.
     */
    public static Vector<HashMap<String, String>> pendingRequests = new Vector<>();

    public static int launchCount = 0;

    public static String pendingSelection = null;

    public static boolean isTablet = false;

    public static boolean useCustomAppName = false;

    public static boolean isScopeCheckPending = false;

    public static boolean isDebugLogging = false;

    /**
     * The resource name is used only when useCustomAppName is true and the string is not empty;
     * otherwise the fixed fallback name is returned.
     */
    public static String getAppName() {
        String appName = AppConstants.instance.getString(R.string.app_name);
        return (useCustomAppName && !appName.isEmpty()) ? appName : "Zoho Desk";
    }

    /**
     * Holds the same permission string as WRITE_STORAGE_PERMISSION, but can be reassigned.
     */
    public static String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** The same application instance as {@link #instance} (older callers' name). */
    public static AppConstants inst = null;

    /** The permission asked for before an attachment is saved among the user's files. */
    public static final String WRITE_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** The permission the home screen asks for at start: storage, for attachments. */
    public static final String requiredPermission = WRITE_STORAGE_PERMISSION;

    /** The preference that lets the user select (and copy) text in detail screens; on when unset. */
    public static final String TEXT_SELECTION_KEY = "permissionToSelectText";

    /** Push notifications come through the Pushy service instead of Firebase (set when it registers). */
    public static boolean isPushyEnabled = false;

    /** The signed-in agent belongs to more than one department of the portal (set by the home screen). */
    public static boolean hasMultipleDepartments = false;

    /** A download of the portal's departments is running, so the home screen does not start another. */
    public static volatile boolean isDepartmentDownloadRunning = false;

    private NetworkStateObserver networkObserver;

    /** The observer of the device's network, registered with the system on first use. */
    public synchronized NetworkStateObserver getNetworkObserver() {
        if (networkObserver == null) {
            networkObserver = new NetworkStateObserver(this);
            networkObserver.start();
        }
        return networkObserver;
    }

    /** [value], or [defaultValue] when it is null. */
    public static String orDefault(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }

}
