package com.zoho.accounts.zohoaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The sign-in page's redirect: an error in it reaches the running flow's callback, and the redirect screen closes. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class IAMOAuth2SDKRedirectTest {

    @Test
    public void redirectWithErrorFailsTheFlow() {
        final IAMErrorCodes[] failed = new IAMErrorCodes[1];
        IAMOAuth2SDK.setTokenCallback(new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                failed[0] = errorCode;
            }
        });
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("app://oauth/redirect?error=access_denied"));
        Activity activity = Robolectric.buildActivity(Activity.class, redirect).create().get();

        IAMOAuth2SDK.getInstance(activity).handleRedirection(activity);

        assertEquals(IAMErrorCodes.access_denied, failed[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void redirectWithCodeFailsWithoutAccountsServer() throws InterruptedException {
        IAMConfig.Builder.getBuilder().setAccountsBaseUrl("https://accounts.example.com").setCid("1000.client").setRedirectUrl("app");
        final IAMErrorCodes[] failed = new IAMErrorCodes[1];
        IAMOAuth2SDK.setTokenCallback(new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                failed[0] = errorCode;
            }
        });
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("app://oauth/redirect?code=1000.abc"));
        Activity activity = Robolectric.buildActivity(Activity.class, redirect).create().get();

        IAMOAuth2SDK.getInstance(activity).handleRedirection(activity);
        for (int i = 0; i < 100 && failed[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(IAMErrorCodes.NETWORK_ERROR, failed[0]);
        assertNull(IAMOAuth2SDK.getInstance(activity).getCurrentUser());
    }
}
