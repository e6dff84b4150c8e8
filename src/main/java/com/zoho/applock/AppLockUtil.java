package com.zoho.applock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Static helpers over one private SharedPreferences file named PasscodeSettings. Every accessor
 * needs context set through setAppContext first.
 */
public class AppLockUtil {

    public static final String RESOURCEFILE_NAME = "_resourcefile.txt";
    public static final String PASSCCODE_LOCK_SCREEN = "com.zoho.applock.PasscodeLockActivity";
    public static final String ZOHO_CRM_ACTIVITY_SCREEN = "ZohoCRMActivity";
    public static final String ZERO_INSIDE_PARENTHESIS = "{0}";

    /**
     * Ordered by capability: 0 no hardware, 1 hardware without enrolled prints, 2 usable. The
     * value is stored under FINGERPRINT_STATUS.
     */
    public static final int FINGER_PRINT_AVAILABLE = 2;
    public static final int FINGER_PRINT_NOT_SUPPORTED = 0;
    public static final int FINGER_PRINTS_NOT_ENROLLED = 1;

    /**
     * Thresholds in milliseconds for checkTimeDiffrence: 60000 is 1 minute (condition 1), 300000
     * is 5 minutes (condition 2), 600000 is 10 minutes (condition 3).
     */
    private static final int TIME_INTERVAL_ONE = 60000;
    private static final int TIME_INTERVAL_TWO = 300000;
    private static final int TIME_INTERVAL_THREE = 600000;

    /**
     * Holds the Application passed to AppLock.getInstance. It is null until then.
     */
    public static Context context;

    /**
     * Selectors accepted by getStatus. Any other value throws.
     */
    public interface StatusCode {

        int LOCK_STATUS = 1;
        int DURATION_STATUS = 2;
        int MAX_ATTEMPTS_STATUS = 3;

    }

    public interface ActivityRequestCode {
        int TURN_PASSCODE_ON_REQUEST_CODE = 101;
        int TURN_PASSCODE_OFF_REQUEST_CODE = 102;
        int SETTINGS_DEFAULT_REQUEST_CODE = 108;
        int LOCK_SCREEN_REQUEST_CODE = 149;
        int ONBOARD_REQUEST_CODE = 155;
        int TURN_PASSCODE_ON_RESULT_CODE = 201;
        int TURN_PASSCODE_OFF_RESULT_CODE = 202;
        int SECURITY_SETTINGS_REQUEST_CODE = 301;
        int CHANGE_PASSCODE_REQUEST_CODE = 401;
    }

    public interface AppLockConstants {

        // Case number 1 for initial App Lock Set
        int CASE_INITIAL_APPLOCK_SET = 1;

        // Case 0 to compare the Change Pin.
        int OTHER_CASE = 0;

        // Required Constants Values for Compare the view.
        int UNFILL = 0;
        int FILL = 1;


        //Error Code fill.
        int ERROR_CODE_FILL = 1;


        //Pin For fill and unfill
        int PIN_UNFILL = 0;


        //Shared Preference Name
        String SHARED_PREFS_NAME = "PasscodeSettings";


        //Value constants of Zero,One,negative-one:
        int STATUS_FALSE = 0;
        int STATUS_TRUE = 1;
        /**
         * The default returned by getStatus when a key was never written.
         */
        int STATUS_NEGATIVE = -1;


        /**
         * Keys for shared preferences.
         */
        String INITIAL_SET = "INITIAL_SET";
        String UNLOCK_STATUS = "UNLOCK_STATUS";
        String TIME_STATS = "TIME_STATS";
        String WHICH_LOCK_STATUS = "WHICH_LOCK_STATUS";
        String PASSCODE_STATUS = "PASSCODE_STATUS";
        String FORGOTPASSCODE_STATUS_MESSAGE = "FORGOTPASSCODE_STATUS_MESSAGE";
        String ATTEMPTS = "ATTEMPTS";
        String PIN = "PIN";

        String BACK_PRESSED = "BACK_PRESSED";
        String ATTEMPTS_LIMIT_REACHED = "ATTEMPTS_LIMIT_REACHED";
        String INTENT_STARTED_FROM = "INTENT_STARTED_FROM";


        String FINGERPRINT_STATUS = "FINGERPRINT_STATUS";
        String FINGERPRINT_ENABLED = "FINGERPRINT_ENABLED";

        /**
         * Tags for the private put. Each tag must match the boxed type of the value, or the cast
         * inside put throws ClassCastException.
         */
        int TYPE_BOOLEAN = 1;
        int TYPE_INT = 2;
        int TYPE_STRING = 3;
        int TYPE_LONG = 4;

    }


    /**
     * To clear all AppLock settings.
     */
    public static void clearAllAppLockSettings() {

        // Writes zero rather than removing the keys, so later reads see 0 instead of the -1
        // default.
        AppLockUtil.put(AppLockConstants.PASSCODE_STATUS, AppLockConstants.STATUS_FALSE);
        AppLockUtil.put(AppLockConstants.WHICH_LOCK_STATUS, AppLockConstants.STATUS_FALSE);
        AppLockUtil.put(AppLockConstants.FORGOTPASSCODE_STATUS_MESSAGE, AppLockConstants.STATUS_FALSE);
        AppLockUtil.put(AppLockConstants.ATTEMPTS, AppLockConstants.STATUS_FALSE);


    }

    /**
     * Function to get status based on it's params.
     *
     * @param status Types Of Pin Status and Duration Status and maxAttempts.
     * @return integer value of status.
     */
    public static int getStatus(int status) {

        // LOCK and DURATION read stored values with a -1 default. MAX_ATTEMPTS returns the
        // in-memory limit, not a stored one.
        switch (status) {
            case StatusCode.LOCK_STATUS:
                return AppLockUtil.getInt(AppLockConstants.PASSCODE_STATUS, AppLockConstants.STATUS_NEGATIVE);
            case StatusCode.DURATION_STATUS:
                return AppLockUtil.getInt(AppLockConstants.WHICH_LOCK_STATUS, AppLockConstants.STATUS_NEGATIVE);
            case StatusCode.MAX_ATTEMPTS_STATUS:
                return ActionListener.getMaxAttempts();
            default:
                throw new IllegalArgumentException("Illegal Argument Passed");
        }
    }


    /**
     * To  'Put' for the shared pref.
     *
     * @param key key for the SharedPreferences
     * @param o   value will be stored into the SharedPreferences
     * @Param type specify the type of Object we have to put into sharedpreferences.
     */
    private static void put(String key, Object o, int type) {
        SharedPreferences sh = context.getSharedPreferences(AppLockConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();

        // An unknown tag writes nothing, but the empty edit is still committed.
        switch (type) {

            case AppLockConstants.TYPE_BOOLEAN:

                editor.putBoolean(key, (boolean) o);

                break;

            case AppLockConstants.TYPE_STRING:

                editor.putString(key, (String) o);

                break;

            case AppLockConstants.TYPE_INT:

                editor.putInt(key, (int) o);

                break;

            case AppLockConstants.TYPE_LONG:

                editor.putLong(key, (long) o);

                break;

            default:
                break;

        }
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    /**
     * To store long data
     *
     * @param key
     * @param value
     */
    public static void put(String key, long value) {
        // The public overloads pick the tag from the parameter's static type, so the cast in put
        // always matches.
        put(key, value, AppLockConstants.TYPE_LONG);
    }

    /**
     * To store boolean data
     *
     * @param key
     * @param value
     */
    public static void put(String key, boolean value) {
        put(key, value, AppLockConstants.TYPE_BOOLEAN);
    }

    /**
     * To store String data
     *
     * @param key
     * @param value
     */
    public static void put(String key, String value) {
        put(key, value, AppLockConstants.TYPE_STRING);
    }

    /**
     * To store int data
     *
     * @param key
     * @param value
     */
    public static void put(String key, int value) {
        put(key, value, AppLockConstants.TYPE_INT);
    }


    /**
     * To get a String from shared pref.
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences sh = context.getSharedPreferences(AppLockConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sh.getString(key, defaultValue);
    }


    /**
     * To get a Boolean from shared pref.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sh = context.getSharedPreferences(AppLockConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sh.getBoolean(key, defaultValue);
    }


    /**
     * To get a Long value from shared pref.
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences sh = context.getSharedPreferences(AppLockConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sh.getLong(key, defaultValue);
    }

    /**
     * To get a Int value from shared pref.
     */
    public static int getInt(String key) {
        SharedPreferences sh = context.getSharedPreferences(AppLockConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 when the key is absent.
        return sh.getInt(key, -1);
    }


    public static int getInt(String key, int defaultValue) {
        SharedPreferences sh = context.getSharedPreferences(AppLockConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sh.getInt(key, defaultValue);
    }


    /**
     * Function to check the time difference between the actual time & time stamp.
     *
     * @param condition  time duration.
     * @param timeStamps time stamp.
     */
    public static Boolean checkTimeDiffrence(int condition, Long timeStamps) {
        // Returns true only when the elapsed time is positive and at least the chosen threshold.
        // Example: a stamp 4 minutes old with condition 2 (5 minutes) gives false and resets the
        // background flag. A zero or negative difference, or a condition other than 1 to 3, gives
        // false without a reset. A null timeStamps throws NullPointerException on unboxing.
        Boolean isMoreTime = false;
        Long actualTime;
        Long diff;
        actualTime = System.currentTimeMillis();

        //Getting the difference between current time & previous time stamp.
        diff = actualTime - timeStamps;

        if (diff > 0) {

            switch (condition) {

                case 1:
                    if (diff >= TIME_INTERVAL_ONE) {
                        isMoreTime = true;
                    }
                    else {
                        RegisteredActvityCallback.resetBackgroundFlagChange();
                    }
                    break;

                case 2:
                    if (diff >= TIME_INTERVAL_TWO) {
                        isMoreTime = true;
                    }
                    else {
                        RegisteredActvityCallback.resetBackgroundFlagChange();
                    }
                    break;

                case 3:

                    if (diff >= TIME_INTERVAL_THREE) {
                        isMoreTime = true;
                    }
                    else {
                        RegisteredActvityCallback.resetBackgroundFlagChange();
                    }
                    break;

            }
        }

        return isMoreTime;

    }


    /**
     * Stores the fingerprint support status of the device.
     *
     * @param context
     * @param requestCode
     */
    public static void manageFingerPrint(Context context, int requestCode) {

        // Below API 23 the hardware is never queried and NOT_SUPPORTED is stored.
        int fingerPrintStatus = AppLockUtil.FINGER_PRINT_NOT_SUPPORTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);

            if (!fingerprintManager.isHardwareDetected()) {
                fingerPrintStatus = AppLockUtil.FINGER_PRINT_NOT_SUPPORTED;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {

                fingerPrintStatus = AppLockUtil.FINGER_PRINTS_NOT_ENROLLED;
            } else {
                fingerPrintStatus = AppLockUtil.FINGER_PRINT_AVAILABLE;
            }
        }

        // Written on every call, so a stale value is replaced even when support is missing.
        AppLockUtil.put(AppLockConstants.FINGERPRINT_STATUS, fingerPrintStatus);

    }

    public static void setAppContext(Application context) {
        AppLockUtil.context = context;
    }

}
