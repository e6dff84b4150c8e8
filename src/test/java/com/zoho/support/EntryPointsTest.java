/*
 * Follows sign-in from the app's launch intent to a failed redirect. The launcher starts the
 * sign-in screen; tapping sign in shows its full-page loading view. A redirect carrying
 * error=access_denied then goes to the redirect handler, which finishes at once. The sign-in
 * screen built earlier must then hide the loading view it showed and show a dialog with the
 * formatted error. So the loading view taken before the redirect is checked again afterwards.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.ssologin.HandleRedirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Entry points outside the home screen: the sign-in redirect. */
@RunWith(AndroidJUnit4.class)
public class EntryPointsTest {

    @Test
    public void theSignInPagesRedirectReachesTheSignInScreenWhichReportsItsError() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Providers are started before any activity is built here.
        StartProgram.startProviders(app);
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // getNextStartedActivity gives the intent the launcher started during setup, which this
        // builds as the sign-in screen.
        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // Runs the click's posted work so the loading view is already shown before the redirect
        // arrives.
        ShadowLooper.idleMainLooper();
        View loading = signIn.findViewById(R.id.login_google_sign_in_full_page_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The agent declines at the sign-in page, which redirects back with an error.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/redirect?error=access_denied"))
                .setClass(app, HandleRedirectActivity.class);
        HandleRedirectActivity handler = Robolectric.buildActivity(HandleRedirectActivity.class, redirect).setup().get();
        // The handler finishes during its own setup, before the looper is idled.
        assertTrue(handler.isFinishing());
        // Delivers the handler's result to the still-open sign-in screen.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
        // The error dialog is the newest one shown, so its message view holds
        // common_error_while_signing_in filled with access_denied's description.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(signIn.getString(R.string.common_error_while_signing_in, IAMErrorCodes.access_denied.getDescription()),
                message.getText().toString());
    }
}
