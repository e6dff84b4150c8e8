/*
 * Resolves UI strings for the app-lock screens by key. A host-supplied AppLockI18NManager is asked
 * first, and the bundled en_resourcefile.txt asset is the fallback, loaded lazily into the shared
 * I18N Properties table. Both getString overloads load the table when it is empty, then ask the
 * override. A null answer, or one equal to the key, counts as no translation. The two-argument
 * overload also replaces each {0} placeholder, and the table and override are static, so every
 * caller in the process shares them.
 */
package com.zoho.applock;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class I18NManager {

    /**
     * Each constant's value, not its name, is what must match a key in the override or in the
     * bundled file.
     */
    public static final String APPLOCK_LOCKSCREEN_FORGOT = "generalsettings.applock.lockscreen.forgot";
    public static final String APPLOCK_LOCKSCREEN_WRONG_PIN_MESSAGE = "generalsettings.applock.lockscreen.wrong.pin.message";
    public static final String APPLOCK_FINGERPRINT_CONSENT_MESSAGE = "applock.fingerprint.consent.message";
    public static final String APPLOCK_FINGERPRINT_CONSENT_YES = "applock.fingerprint.consent.yes";
    public static final String APPLOCK_FINGERPRINT_CONSENT_NO = "applock.fingerprint.consent.no";
    public static final String APPLOCK_PIN_ATTEMPT_REMAINING = "applock.pin.attempt.remaining";
    public static final String APPLOCK_PIN_ATTEMPTS_REMAINING = "applock.pin.attempts.remaining";
    public static final String APPLOCK_FINGERPRINT_DIAOG_TITLE = "generalsettings.applock.fingerprint.diaog.title";
    public static final String APPLOCK_UNLOCK_USING_FINGERPRINT = "generalsettings.passcode.touchid.label.unlockText";
    public static final String APPLOCK_ENTER_YOUR_PIN = "general.applock.enter.your.pin";
    public static final String APPLOCK_FINGERPRINT_UNLOCK_BUTTON = "generalsettings.applock.fingerprint.unlock.button";
    public static final String APPLOCK_FINGERPRINT_DIAOG_SUCCESS_MESSAGE = "generalsettings.applock.fingerprint.diaog.success.message";
    public static final String APPLOCK_FINGERPRINT_DIAOG_FAILURE_MESSAGE = "generalsettings.applock.fingerprint.diaog.failure.message";
    public static final String APPLOCK_FINGERPRINT_DIAOG_TOUCHSENSOR = "generalsettings.applock.fingerprint.diaog.touchSensor";
    public static final String FINGERPRINT_ONCANCELLED_MESSAGE = "fingerprint.oncancelled.message";
    public static final String APPLOCK_FINGERPRINT_DIAOG_USEPIN = "generalsettings.applock.fingerprint.diaog.usePin";
    public static final String APPLOCK_TITLE = "generalsettings.applock.title";
    public static final String APPLOCK_ENTER_PIN = "generalsettings.applock.enter.pin";
    public static final String APPLOCK_ENTER_NEW_PIN = "generalsettings.enter.new.pin";
    public static final String APPLOCK_CHANGEPIN_BUTTON = "generalsettings.applock.changePin.button";
    public static final String APPLOCK_TURN_ON_BUTTON = "generalsettings.applock.turn.on.button";
    public static final String APPLOCK_TURN_OFF_BUTTON = "generalsettings.applock.turn.off.button";
    public static final String APPLOCK_CONFIRM_PIN_ERROR_MESSAGE = "generalsettings.applock.confirm.pin.error.message";
    public static final String APPLOCK_SAME_PIN_ERROR_MESSAGE = "generalsettings.same.pin.error.message";
    public static final String APPLOCK_MAX_ATTEMPTS_MESSAGE = "generalsettings.applock.max.attempts.message";
    public static final String APPLOCK_TURNED_OFF_MESSAGE = "generalsettings.applock.turned.off.message";
    public static final String APPLOCK_PIN_SET_SUCCESS_MESSAGE = "generalsettings.applock.pin.set.success.message";
    public static final String APPLOCK_PIN_CHANGES_SUCCESS_MESSAGE = "generalsettings.applock.pin.changes.success.message";
    public static final String APPLOCK_FORGOTPIN_DIALOG_TITLE = "generalsettings.applock.forgotpin.dialog.title";
    public static final String APPLOCK_FORGOTPIN_DIALOG_MESSAGE = "generalsettings.applock.forgotpin.dialog.message";
    public static final String APPLOCK_MAX_ATTEMPTS_DIALOG_TITLE = "generalsettings.applock.max.attempts.dialog.title";
    public static final String APPLOCK_MAX_ATTEMPTS_DIALOG_MESSAGE = "generalsettings.applock.max.attempts.dialog.message";
    public static final String APPLOCK_LOCK_INFORMATION = "generalsettings.applock.lock.information";
    public static final String APPLOCK_IMMEDIATELY = "generalsettings.passcode.requirepasscode.immediately";
    public static final String APPLOCK_AFTER_ONE_MIN = "generalsettings.passcode.requirepasscode.afteroneMinute";
    public static final String APPLOCK_AFTER_MIN = "generalsettings.passcode.requirepasscode.afterMoreMinutes";
    public static final String APPLOCK_OK = "generalsettings.applock.ok";
    public static final String APPLOCK_CANCEL = "generalsettings.applock.cancel";
    public static final String APPLOCK_ATTEMPTS_WARNING_MESSAGE = "generalsettings.applock.attempts.warning.message";
    public static final String APPLOCK_CONFIRM_PIN = "generalsettings.applock.confirm.pin";
    public static final String APPLOCK_PIN_STRENGTH_GUESS_MESSAGE = "generalsettings.applock.pin.strength.alert.message";
    public static final String APPLOCK_PIN_STRENGTH_CHOOSE_NEW_PIN = "generalsettings.applock.pin.strength.choose.newpin";
    public static final String APPLOCK_PIN_STRENGTH_USE_ANYWAY = "generalsettings.applock.pin.strength.use.anyway";
    public static final String NOTIFICATION_TITLE_ALERT = "notification.title.alert";




    /**
     * Fallback table shared by every caller; this class fills it once from the asset and never
     * clears it, so a changed asset takes effect only in a new process.
     */
    public static final Properties I18N = new Properties();
    /**
     * Optional host override; while it is null, every lookup goes straight to the bundled table.
     */
    private static AppLockI18NManager i18nManager = null;

    /**
     * The next getString call uses the new override, and passing null goes back to bundled-only
     * lookups.
     */
    public static void setI18nManager(AppLockI18NManager i18nManager) {
        I18NManager.i18nManager = i18nManager;
    }


    /**
     * Needs AppLockUtil.context to be set before the first lookup. On an IOException the stack
     * trace is printed and the table stays empty, so each later getString call tries the load
     * again.
     */
    private static void updateLocale() {

        try {
            AssetManager assetManager = AppLockUtil.context.getResources().getAssets();
            // Try-with-resources closes both streams; the UTF-8 reader lets Properties.load keep
            // non-ASCII text, which the InputStream overload would read as ISO-8859-1.
            try (InputStream inputStream = assetManager.open("en_resourcefile.txt");
                 InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")) {
                I18N.load(reader);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the override's text when it is non-null and differs from the key; otherwise the
     * bundled entry, which is null when the file lacks the key.
     */
    public static String getString(String key) {
        if (I18N.isEmpty()) {
            updateLocale();
        }

        if (i18nManager == null) {
            return (String) I18N.get(key);
        }

        String temp = i18nManager.getI18NString(key);

        // An override that echoes the key back, such as returning "generalsettings.applock.ok" for
        // that same key, counts as missing, so the bundled value is used.
        if (temp != null && !temp.equals(key)) {
            return temp;
        } else {
            return (String) I18N.get(key);
        }
    }

    /**
     * Uses the same lookup order as getString(String), then String.replace swaps every "{0}" for
     * variable: "After {0} minutes" with "5" gives "After 5 minutes". The chosen text must be
     * non-null, because replace is called on it directly.
     */
    public static String getString(String key, String variable) {
        String temp;
        if (I18N.isEmpty()) {
            updateLocale();
        }

        if (i18nManager == null) {
            return ((String) I18N.get(key)).replace("{0}", variable);
        }

        temp = i18nManager.getI18NString(key);
        if (temp != null && !temp.equals(key)) {
            return temp.replace("{0}", variable);
        } else {
            return ((String) I18N.get(key)).replace("{0}", variable);
        }
    }

}
