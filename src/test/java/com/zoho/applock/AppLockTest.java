/*
 * Drives the app lock under Robolectric: setUp initializes AppLock with a callback recorder and a
 * theme-only config, then clears the preference store. Each test sets lock state directly through
 * Prefs keys. It then either cycles a plain Activity through stop and restart to see whether the
 * lock screen is launched, or builds PasscodeLockActivity with an INTENT_STARTED_FROM extra and
 * taps its keypad through type. Results are read back from the prefs, the activity's finishing
 * state and result code, and the order of recorded callbacks.
 */
package com.zoho.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.model.AppLifecycleObserver;
import locksupport.LockCallback;

/** The app lock as AppConstants starts it: the lock screen on return to the app, PIN set-up and unlock. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class AppLockTest {

    /** Records which callbacks the lock made, in order. */
    static class Events implements LockCallback {
        /**
         * Entries are appended in call order, so a test can compare the whole list, as the PIN
         * set-up test does, or look for a single entry.
         */
        final List<String> seen = new ArrayList<>();
        public void onLockEnabled() { seen.add("onLockEnabled"); }
        public void onLockDisabled() { seen.add("onLockDisabled"); }
        public void onFingerprintDisabled() { seen.add("onFingerprintDisabled"); }
        public void onLockNotRequired() { seen.add("onLockNotRequired"); }
        public void onLockTimeChanged(int index) { seen.add("onLockTimeChanged " + index); }
        public void trackPinChanged() { seen.add("trackPinChanged"); }
        public void trackPinSetFromSettings() { seen.add("trackPinSetFromSettings"); }
        public void trackPinSet() { seen.add("trackPinSet"); }
        public void trackUnlocked(int attempts) { seen.add("trackUnlocked " + attempts); }
        public void trackAttemptLimitReached() { seen.add("trackAttemptLimitReached"); }
        public void trackPasscodeReset(int status) { seen.add("trackPasscodeReset " + status); }
        public void trackAttemptLimitConfirmed(int status) { seen.add("trackAttemptLimitConfirmed " + status); }
    }

    /**
     * Only the theme style is overridden; everything else comes from AppLockConfig as it stands.
     */
    static class Config extends AppLockConfig {
        @Override
        public int getThemeStyleRes() {
            return R.style.blueTheme;
        }
    }

    /**
     * Replaced in every setUp, so seen holds only the callbacks of the running test.
     */
    private Events events;
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        events = new Events();
        // AppLock is initialized again before every test, each time with the fresh recorder.
        AppLock lock = AppLock.initialize(app, events, new Config(), R.drawable.success);
        // An empty exclusion list, so the plain Activity used in the return test is not on it.
        lock.setExcludedActivities(Collections.emptyList());
        // Cleared after initialize and with commit, which writes synchronously, so each test body
        // starts with no PIN, status, stop time or attempt count stored.
        Prefs.getPrefs().edit().clear().commit();
    }

    /**
     * Each digit selects its key by c - '0': '7' gives index 7, which is R.id.keySeven. A
     * non-digit character falls outside the ten-entry array and throws.
     */
    private static void type(Activity activity, String pin) {
        int[] keys = {R.id.keyZero, R.id.keyOne, R.id.keyTwo, R.id.keyThree, R.id.keyFour, R.id.keyFive,
                R.id.keySix, R.id.keySeven, R.id.keyEight, R.id.keyNine};
        for (char c : pin.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its keypad and message views
     * exist before type is called.
     */
    private static ActivityController<PasscodeLockActivity> lockScreen(int startedFrom) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PasscodeLockActivity.class);
        intent.putExtra("INTENT_STARTED_FROM", startedFrom);
        return Robolectric.buildActivity(PasscodeLockActivity.class, intent).setup();
    }

    @Test
    public void returningToTheAppShowsTheLockScreenOnlyOnceTheLockTimeIsUp() {
        // Lock on; 1 is the status the PIN set-up test expects once a PIN is saved.
        Prefs.setIntPref("PASSCODE_STATUS", 1);
        Prefs.setIntPref("WHICH_LOCK_STATUS", 1); // after one minute
        AppLifecycleObserver.started = true;
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        // -1 is only the default for an absent key, so any stored value shows the stop was
        // recorded.
        long stoppedAt = Prefs.getLongPref("TIME_STATS", -1);
        assertTrue("leaving the app records the stop time", stoppedAt != -1);

        // back within the minute: no lock screen, the app is told so
        AppLifecycleObserver.started = true;
        screen.restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertTrue(events.seen.contains("onLockNotRequired"));

        // a stop more than a minute ago: the lock screen comes up for result 149
        screen.pause().stop();
        // Back-dates the stop to 61 000 ms, that is 61 seconds, before now on the elapsedRealtime
        // clock, which is past the one-minute lock time set above.
        Prefs.setLongPref("TIME_STATS", SystemClock.elapsedRealtime() - 61_000);
        AppLifecycleObserver.started = true;
        screen.restart().resume();
        // The lock screen is started for a result, so it is read from the for-result queue.
        Intent started = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeLockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(149, started.getIntExtra("INTENT_STARTED_FROM", -1));
    }

    @Test
    public void turningTheLockOnAsksForAStrongPinTwice() {
        // 101 is the started-from value both PIN set-up tests pass.
        PasscodeLockActivity activity = lockScreen(101).get();
        // After one four-digit entry the screen stays open and its message switches to the confirm
        // prompt.
        type(activity, "1357");
        assertEquals(activity.getString(R.string.generalsettings_applock_confirm_pin),
                ((TextView) activity.findViewById(R.id.passcodeMessageString)).getText().toString());
        type(activity, "1357");
        // Runs the posted main-thread work so the finish and the result are in place before they
        // are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(201, shadowOf(activity).getResultCode());
        assertEquals(1, Prefs.getIntPrefWithDefault("PASSCODE_STATUS", -1));
        // Set-up leaves the lock time option at 0, unlike the 1 the return test writes itself.
        assertEquals(0, Prefs.getIntPrefWithDefault("WHICH_LOCK_STATUS", -1));
        // Exactly one callback: setting the PIN reports nothing but trackPinSet.
        assertEquals(Collections.singletonList("trackPinSet"), events.seen);
    }

    @Test
    public void aGuessablePinIsNotTakenWithoutConfirmation() {
        PasscodeLockActivity activity = lockScreen(101).get();
        // A descending run of digits; the screen shows a dialog instead of moving on to
        // confirmation.
        type(activity, "4321");
        ShadowLooper.idleMainLooper();
        // the weak-PIN dialog is up and the screen still waits for the first PIN
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.generalsettings_applock_enter_pin),
                ((TextView) activity.findViewById(R.id.passcodeMessageString)).getText().toString());
        // -1 is the default, so no lock status was written.
        assertEquals(-1, Prefs.getIntPrefWithDefault("PASSCODE_STATUS", -1));
    }

    @Test
    public void theLockScreenCountsWrongPinsAndOpensOnTheRightOne() {
        Prefs.setIntPref("PASSCODE_STATUS", 1);
        Prefs.setStringPref("PIN", "2580");
        // 149 is the same started-from value the return test sees when the lock screen is
        // launched.
        PasscodeLockActivity activity = lockScreen(149).get();

        type(activity, "1111");
        // One wrong entry of four digits counts as one attempt in ATTEMPTS.
        assertEquals(1, Prefs.getIntPrefWithDefault("ATTEMPTS", 0));
        assertEquals(activity.getString(R.string.generalsettings_applock_lockscreen_wrong_pin_message),
                ((TextView) activity.findViewById(R.id.passcodeMessageString)).getText().toString());
        // Advances the looper two seconds so delayed work after the wrong-PIN message runs; the
        // screen must still be open afterwards.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(false, activity.isFinishing());

        type(activity, "2580");
        assertTrue(activity.isFinishing());
        // A correct PIN resets ATTEMPTS to 0 and TIME_STATS to -1.
        assertEquals(0, Prefs.getIntPrefWithDefault("ATTEMPTS", -1));
        assertEquals(-1L, Prefs.getLongPref("TIME_STATS", 0));
        // With one wrong entry then the right one, trackUnlocked reports 1, the count of wrong
        // attempts and not the total of two entries.
        assertTrue(events.seen.contains("trackUnlocked 1"));
    }
}
