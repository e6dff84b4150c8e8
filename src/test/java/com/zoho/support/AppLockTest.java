/*
 * Sets an app lock passcode from the privacy settings, then checks the lock that follows a stop
 * and restart. Each screen the code starts is taken from Robolectric's record of started
 * activities and built by hand. The setup screen's result is handed back to the settings screen
 * with receiveResult, since no real activity stack runs. Digits are entered by clicking keypad
 * buttons, and the main looper is idled after each entry so the screens react before their message
 * is read.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.applock.PasscodeLockActivity;
import com.zoho.applock.PasscodeSettingsActivity;
import com.zoho.support.module.settings.PrivacySettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** App lock from settings' privacy row: a passcode is set, the app locks when it comes back, a wrong passcode is refused, the right one unlocks. */
@RunWith(AndroidJUnit4.class)
public class AppLockTest {

    /**
     * Keypad buttons for the digits one to nine in order, with zero last at index 9.
     */
    private static final int[] KEYS = {R.id.keyOne, R.id.keyTwo, R.id.keyThree, R.id.keyFour, R.id.keyFive,
            R.id.keySix, R.id.keySeven, R.id.keyEight, R.id.keyNine, R.id.keyZero};

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    private static void type(PasscodeLockActivity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            // Maps each digit to its button: '1' gives index 0, '9' gives 8 and '0' gives 9, so
            // "2580" clicks indexes 1, 4, 7 and 9; the pin must hold only digits.
            lock.findViewById(KEYS[digit == '0' ? 9 : digit - '1']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static String message(PasscodeLockActivity lock) {
        return ((TextView) lock.findViewById(R.id.passcodeMessageString)).getText().toString();
    }

    @Test
    public void aPasscodeSetInSettingsLocksTheAppWhichOnlyItUnlocks() throws Exception {
        PrivacySettingsActivity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.settings_app_lock_layout).performClick();
        Intent next = Shadows.shadowOf(privacy).getNextStartedActivity();
        ActivityController<PasscodeSettingsActivity> shown = Robolectric.buildActivity(PasscodeSettingsActivity.class, next).setup();
        PasscodeSettingsActivity settings = shown.get();

        // Turn on: the passcode, then the same again to confirm it.
        settings.findViewById(R.id.trunOnPasscodeLayout).performClick();
        ShadowActivity.IntentForResult turnOn = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        PasscodeLockActivity setUp = Robolectric.buildActivity(PasscodeLockActivity.class, turnOn.intent).setup().get();
        type(setUp, "2580");
        assertEquals(setUp.getString(R.string.generalsettings_applock_confirm_pin), message(setUp));
        type(setUp, "2580");
        assertTrue(setUp.isFinishing());
        // Delivers the result code and intent that the finished setup screen set to the settings
        // screen, as the system would on finish; the success toast follows from that result.
        Shadows.shadowOf(settings).receiveResult(turnOn.intent, Shadows.shadowOf(setUp).getResultCode(), Shadows.shadowOf(setUp).getResultIntent());
        assertEquals(settings.getString(R.string.generalsettings_applock_pin_set_success_message), ShadowToast.getTextOfLatestToast());

        // The app leaves the screen and comes back: the lock screen asks for the passcode.
        shown.pause().stop();
        // A stop and then a restart of the same settings activity plays out the app leaving and
        // coming back; the lock request is read once the looper has idled.
        shown.restart().start().resume();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult locked = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PasscodeLockActivity.class.getName(), locked.intent.getComponent().getClassName());
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, locked.intent).setup().get();
        assertEquals(lock.getString(R.string.generalsettings_applock_enter_your_pin), message(lock));

        type(lock, "1397");
        assertEquals(lock.getString(R.string.generalsettings_applock_lockscreen_wrong_pin_message), message(lock));
        assertTrue(!lock.isFinishing());
        // Moves the main looper's clock on by 1400 ms after the refusal, so anything the lock
        // screen posted after the wrong passcode has run before the right one is typed.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        type(lock, "2580");
        assertTrue(lock.isFinishing());
    }
}
