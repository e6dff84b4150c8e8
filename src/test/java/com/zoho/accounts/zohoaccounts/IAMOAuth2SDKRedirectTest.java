package com.zoho.accounts.zohoaccounts;

import static org.junit.Assert.assertEquals;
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
}
