package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.support.view.CustomViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.LinkedHashMap;
import java.util.Map;

import app.prefs.SessionPrefs;

/** Sign up from the start: a new account on the accounts server's page, whose sign-up success gives it an organisation. */
@RunWith(AndroidJUnit4.class)
public class SignUpTest {

    @Test
    public void signingUpGivesTheNewAgentTheirOrganisationOnTheHomeScreen() throws Exception {
        DeskServer.start();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("firstName", "Nia");
        form.put("lastName", "Newman");
        form.put("email", "nia@newco.test");
        Activity shown = StartProgram.run(R.id.signup_button, form);
        assertEquals(CustomViewActivity.class, shown.getClass());
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/signup/signupsuccess 200").size());
        // the organisation that sign-up success made, named for the agent's mail domain, is the current portal
        assertEquals("newco", SessionPrefs.INSTANCE.getCurrentPortalName());
        assertEquals("nia@newco.test", IAMOAuth2SDK.getInstance(shown).getCurrentUser().getEmail());
    }
}
