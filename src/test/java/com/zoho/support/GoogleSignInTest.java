/*
 * Signs an agent in with the Google button from the start screen, then checks that the home screen
 * shows, that the accounts SDK holds the user's email, and that the user-info request was served
 * once.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.support.view.CustomViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

/** "Sign in with Google" from the start: the accounts server's page (the stand-in) signs the agent in. */
@RunWith(AndroidJUnit4.class)
public class GoogleSignInTest {

    @Test
    public void theGoogleButtonSignsTheAgentInToTheHomeScreen() throws Exception {
        // The server is started before the program, because the sign-in sends its requests to it.
        DeskServer.start();
        Activity shown = StartProgram.run(R.id.google_sign_in_layout, Collections.singletonMap("email", "bob@helpdesk.test"));
        assertEquals(CustomViewActivity.class, shown.getClass());
        assertEquals("bob@helpdesk.test", IAMOAuth2SDK.getInstance(shown).getCurrentUser().getEmail());
        assertEquals(1, DeskServer.served("GET https://accounts.dc-global.example/oauth/user/info 200").size());
    }
}
