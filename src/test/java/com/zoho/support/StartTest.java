package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The program's start on a new install: the manifest's Application, then the launcher, which routes to sign-in. */
@RunWith(AndroidJUnit4.class)
public class StartTest {

    @Test
    public void launcherRoutesANewInstallToSignInWhoseButtonOpensTheSignInPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof AppConstants);
        StartProgram.startProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ZohoSupportActivity.class.getName(), launch.getComponent().getClassName());

        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class, launch).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(SSOLoginActivity.class.getName(), next.getComponent().getClassName());

        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class, next).setup().get();
        assertFalse(signIn.isFinishing());

        signIn.findViewById(R.id.btn_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        Intent signInFlow = Shadows.shadowOf(signIn).getNextStartedActivity();
        assertEquals("com.zoho.accounts.zohoaccounts.ChromeTabActivity", signInFlow.getComponent().getClassName());
        assertTrue(signInFlow.getStringExtra("com.zoho.accounts.url").contains("/oauth/v2/mobile/auth?"));
    }
}
