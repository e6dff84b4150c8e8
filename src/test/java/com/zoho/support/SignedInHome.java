package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.SignedInAgent;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SessionPrefs;

/** Test set-up: a signed-in agent with portal 7 and department 8 starts the program, which opens the home screen. */
final class SignedInHome {

    private SignedInHome() {
    }

    static CustomViewActivity open() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StartProgram.startProviders(app);
        SignedInAgent.signIn(app, "42");
        SessionPrefs.INSTANCE.setCurrentPortal("7", "Support");
        SessionPrefs.INSTANCE.setRequestDepartment("8", "Sales");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class, launch).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());

        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** From the home screen: the drawer's settings row, then the settings row rowId, which must open screen. */
    static <T extends Activity> T openFromSettings(int rowId, Class<T> screen) throws Exception {
        CustomViewActivity home = open();
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        Intent settingsIntent = Shadows.shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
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
