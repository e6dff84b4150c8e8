/*
 * One test opens the help centre twice from the settings row and checks that the second opening
 * ends the first session. Between the two clicks, token asks the portal's IAM SDK for the current
 * user's access token, so former holds the first session's token. After the second click the test
 * counts the revoke requests DeskServer served and sends the former token to myProfile over a
 * plain connection, expecting a 401.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.externalportal.IAMClientSDK;
import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.support.module.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The settings row opens the help centre with a session of its own; opening it again ends that session first: its token
 * is revoked at the help centre's accounts, so a request with it is refused, and the help centre opens again.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreSessionTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void openingTheHelpCentreAgainRevokesTheFormerSessionsToken() throws Exception {
        SettingsActivity settings = SignedInHome.settings();
        settings.findViewById(R.id.settings_asap_layout).performClick();
        // The launch is awaited before the token is read, so the token belongs to this first
        // session.
        assertNotNull(HelpCentre.await(() -> Shadows.shadowOf(settings).getNextStartedActivity()));
        String former = token();

        settings.findViewById(R.id.settings_asap_layout).performClick();
        assertNotNull(HelpCentre.await(() -> Shadows.shadowOf(settings).getNextStartedActivity()));
        // One revoke in total over both openings, made by the second.
        assertEquals(1, DeskServer.served("GET https://support.helpdesk.test/accounts/op/9101/oauth/v2/token/revoke 200").size());
        // A plain connection, outside the SDK, sends the former token exactly as it was.
        HttpURLConnection profile = (HttpURLConnection) new URL(
                "https://desk.zoho.in/portal/api/myProfile?portalId=9101").openConnection();
        profile.setRequestProperty("Authorization", "Zoho-oauthtoken " + former);
        assertEquals(401, profile.getResponseCode());
    }

    /** The help centre's access token, as its portal SDK asks for it. */
    private static String token() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        User user = IAMClientSDK.getInstance(context).getCurrentUser();
        // The SDK answers through a callback; the future carries its token or error back to the
        // test's thread.
        CompletableFuture<String> token = new CompletableFuture<>();
        IAMClientSDK.getInstance(context).getAccessToken(user.portalId, user.zuid, new IAMTokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTokenReceived(IAMToken received) {
                token.complete(received.getToken());
            }

            @Override
            public void onError(IAMErrorCodes error) {
                // An SDK error surfaces from get as an ExecutionException wrapping this
                // AssertionError.
                token.completeExceptionally(new AssertionError(error));
            }
        });
        // A callback that never fires ends the test with a TimeoutException after 30 seconds.
        return token.get(30, TimeUnit.SECONDS);
    }
}
