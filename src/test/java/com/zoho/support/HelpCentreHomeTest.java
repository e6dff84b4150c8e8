package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's home from the settings row: the portal SDK signs in with the agent's session (the help centre's
 * remote-auth grant, then the user's profile) and its home draws the modules of the app's help-centre configuration.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreHomeTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void settingsRowSignsTheHelpCentreInAndOpensItsHome() throws Exception {
        Activity home = HelpCentre.open();

        assertTrue(AppConstants.instance.getSessionManager().isUserSignedIn());
        assertEquals(1, DeskServer.served("/accounts/op/9101/oauth/v2/mobile/remote/auth 200").size());
        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/myProfile 200").size());
        assertTrue(HelpCentre.texts(home).toString(), HelpCentre.texts(home).contains("Knowledge Base"));
    }
}
