package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sign out from settings: the device is deregistered, the token revoked at the accounts server, the sign-in screen shows. */
@RunWith(AndroidJUnit4.class)
public class SignOutTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void signOutFromSettingsRevokesTheTokenAndOpensTheSignInScreen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        Intent settingsIntent = Shadows.shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.signout).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = StartProgram.settle(settings);
        assertEquals(SSOLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(1, DeskServer.served("/zd/deRegisterNotifications 200").size());
        assertEquals(1, DeskServer.served("/oauth/v2/token/revoke 200").size());
        assertNull(IAMOAuth2SDK.getInstance(ApplicationProvider.getApplicationContext()).getCurrentUser());
        // The revoked session's token no longer opens the server: the sign-in screen shows with its button.
        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class, next).setup().get();
        assertTrue(signIn.findViewById(R.id.btn_sign_in).isShown());
    }
}
