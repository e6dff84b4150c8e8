package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.AboutActivity;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.PortalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The screens that settings' rows open, as the drawer's settings row reaches them from the home screen. */
@RunWith(AndroidJUnit4.class)
public class SettingsScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aboutRowOpensAboutWhoseCloseButtonClosesIt() throws Exception {
        AboutActivity about = SignedInHome.openFromSettings(R.id.settings_about_layout, AboutActivity.class);
        about.findViewById(R.id.close).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void choosePortalRowOpensThePortalListForSettings() throws Exception {
        PortalActivity portals = SignedInHome.openFromSettings(R.id.settings_choose_portal, PortalActivity.class);
        assertEquals(SettingsActivity.class.getSimpleName(), portals.getIntent().getStringExtra("fromactivity"));
        assertFalse(portals.isFinishing());
    }
}
