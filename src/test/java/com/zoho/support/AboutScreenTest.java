/*
 * Opens the about screen from the settings row through the SignedInHome helper, clicks its close
 * button and expects the activity to finish; after each test the helper signs out so no signed-in
 * state carries over.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Settings' about row opens the about screen, whose close button closes it. */
@RunWith(AndroidJUnit4.class)
public class AboutScreenTest {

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
}
