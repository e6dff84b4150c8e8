package com.zoho.accounts.zohoaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The sign-in store: a user kept in the SDK's database becomes the signed-in one, with its refresh token. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class IAMOAuth2SDKTest {

    @Test
    public void signedInUserAndTokenComeBackFromTheStore() {
        Context context = ApplicationProvider.getApplicationContext();
        IAMOAuth2SDK sdk = IAMOAuth2SDK.getInstance(context);
        assertFalse(sdk.isUserSignedIn());

        UserData user = new UserData("42", "agent@example.com", "Agent", false, "us", "a,b", "https://accounts.example");
        DBHelper.getInstance(context).addUser(user);
        DBHelper.getInstance(context).addToken("42", "a,b", InternalIAMToken.TYPE_REFRESH_TOKEN, "rt-1", -1);
        sdk.setCurrentUser(user);

        assertTrue(sdk.isUserSignedIn());
        assertEquals("agent@example.com", sdk.getCurrentUser().getEmail());
        assertEquals("rt-1", sdk.getRefreshToken("42"));
    }

    /** The store is a process-wide singleton: the next test starts signed out. */
    @After
    public void signOut() {
        IAMOAuth2SDK.getInstance(ApplicationProvider.getApplicationContext()).setCurrentUser(null);
    }
}
