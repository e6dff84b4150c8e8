package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/**
 * Test set-up: the program starts and the seed's agent signs in through the sign-in screen against the help-desk
 * server's replacement (portal 7, department 8), which opens the home screen. Sign in once per test class: each
 * class runs in a JVM of its own, as the app in a process of its own, and the program's static state and background
 * work outlive a test method (a second sign-in in the same JVM meets the first one's).
 */
final class SignedInHome {

    private SignedInHome() {
    }

    static CustomViewActivity open() throws Exception {
        return open("agent@helpdesk.test");
    }

    /** The same, signed in as that agent of the seed. */
    static CustomViewActivity open(String email) throws Exception {
        // The JDK's keep-alive cleaner (the test JVM's HTTP stack; a device has none) may trip over a closed TLS
        // engine; the app's crash handler would end the JVM for it. Everything else still reaches that handler.
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            if (!t.getName().equals("Keep-Alive-SocketCleaner")) app.uncaughtException(t, e);
        });
        DeskServer.start();
        Activity shown = StartProgram.run(email);
        assertEquals(CustomViewActivity.class, shown.getClass());
        return (CustomViewActivity) shown;
    }

    /** From the home screen: the drawer's settings row; the settings screen shown. */
    static SettingsActivity settings() throws Exception {
        CustomViewActivity home = open();
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** From the home screen: the drawer's settings row, then the settings row rowId, which must open screen. */
    static <T extends Activity> T openFromSettings(int rowId, Class<T> screen) throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(rowId).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    /** The sign-in store is a process-wide singleton: call after each test so the next one starts signed out. */
    static void signOut() {
        IAMOAuth2SDK.getInstance(ApplicationProvider.getApplicationContext()).setCurrentUser(null);
    }
}
