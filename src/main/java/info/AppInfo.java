package info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's identity as request headers give it: the display name, the version name and the build
 * id (the installed package's version code). init sets the names once the application starts.
 */
public final class AppInfo {

    private static volatile AppInfo instance;

    private final Context context;
    private String serviceName;
    private String versionName;
    private String appName;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo(context);
                }
            }
        }
        return instance;
    }

    /** The instance made by getInstance(Context); that call comes first, when the application starts. */
    public static AppInfo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppInfo.getInstance(Context) has not been called");
        }
        return instance;
    }

    public void init(String serviceName, String versionName, String appName) {
        this.serviceName = serviceName;
        this.versionName = versionName;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** The installed package's version code, or 0 when the package manager doesn't know it. */
    public long getBuildId() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
