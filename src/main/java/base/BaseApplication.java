package base;

import android.app.Application;
import android.content.pm.PackageManager;

import androidx.collection.SimpleArrayMap;

import java.io.File;
import java.util.ArrayList;

import com.zoho.support.util.AppConstants;

/**
 * The application base of {@link AppConstants}: holds the process-wide handles to the running
 * application that the app reads as {@code AppConstants.appContext}, {@code AppConstants.context}
 * and {@code AppConstants.INSTANCE}, and the decrypted legacy auth token of the signed-in user.
 */
public abstract class BaseApplication extends Application {

    public static AppConstants appContext;
    public static AppConstants context;
    public static AppConstants INSTANCE;

    /**
     * The app's own folders: the external ones are used while external storage is mounted, the
     * internal ones (with a .nomedia file in the base) otherwise; AppUtils.createAppDirectories
     * makes them.
     */
    public static String externalBaseDir;
    public static String externalImagesDir;
    public static String externalFilesDir;
    public static String internalBaseDir;
    public static String internalImagesDir;
    public static String internalFilesDir;

    /**
     * Ticket statuses by layout (department) id, and each layout's default Open and Closed status;
     * filled by TicketUtility as layouts load, and the ids of the layouts loaded so far.
     */
    public static final SimpleArrayMap<String, SimpleArrayMap<String, String>> STATUS_VALUES = new SimpleArrayMap<>();
    public static final SimpleArrayMap<String, SimpleArrayMap<String, String>> DEFAULT_OPEN_CLOSE_STATUS = new SimpleArrayMap<>();
    public static final ArrayList<String> STATUS_LOADED_DEPARTMENTS = new ArrayList<>();

    /** Whether ticket search covers all departments rather than the current one. */
    public static boolean isAllDepartmentSearch;

    /** The installed app's version name. */
    public static String versionName;

    /** Whether the what's-new badge is shown; loaded by AppUtils.loadShowNewFeature. */
    public static boolean showNewFeature;

    /** In-memory data of the current portal session; cleared by AppUtils.clearSessionData. */
    public static Object sessionInfo;

    /**
     * The team ids of the signed-in agent in the current department, comma-joined ("7,9,"), as
     * TicketsListUtil.getAgentsListBasedOnTeam loads them; null until loaded.
     */
    public static String teamListForCurrentUser;

    private String decryptedAuthtoken;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = context = INSTANCE = (AppConstants) this;
        internalBaseDir = getFilesDir().getAbsolutePath();
        internalImagesDir = internalBaseDir + "/Images";
        internalFilesDir = internalBaseDir + "/Files";
        File external = getExternalFilesDir(null);
        externalBaseDir = external != null ? external.getAbsolutePath() : internalBaseDir;
        externalImagesDir = externalBaseDir + "/Images";
        externalFilesDir = externalBaseDir + "/Files";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
    }

    public String getDecryptedAuthtoken() {
        return decryptedAuthtoken;
    }

    public void setDecryptedAuthtoken(String authtoken) {
        this.decryptedAuthtoken = authtoken;
    }
}
