/*
 * After SignedInHome opens the home screen, this builds the SSO sign-in screen and calls
 * loginWithToken with a token and false. It expects the screen that sign-in then starts to be
 * DownloadActivity, which show builds and keeps so the after-method can tear it down. The download
 * screen must have its progress view and must not be finishing.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import androidx.test.core.app.ApplicationProvider;

/** The sign-in flow's success hands the signed-in user on to the portal download. */
@RunWith(AndroidJUnit4.class)
public class PortalDownloadAfterSignInTest {

    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // The started intent's component is checked first, so a sign-in that starts another screen
        // fails here rather than DownloadActivity being built from the wrong intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        // Idling the main looper runs the work the new screen posted during setup before its views
        // are read.
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    @Test
    public void signingInOpensThePortalDownload() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), SSOLoginActivity.class);
        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class, i).setup().get();
        // The sign-in flow's success callback hands the signed-in user on this way.
        signIn.loginWithToken("42", false);
        // getNextStartedActivity returns null when nothing was started, and show then fails with
        // NullPointerException on getComponent.
        DownloadActivity download = show(DownloadActivity.class, Shadows.shadowOf(signIn).getNextStartedActivity());
        assertTrue(download.findViewById(R.id.download_progress) != null && !download.isFinishing());
    }
}
