/*
 * Opens the privacy settings screen through the home screen's settings and checks that the
 * copy-text switch starts on and that one click leaves TextSelectionPrefs reporting text as not
 * selectable. The agent is signed out after each test.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.PrivacySettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.department.TextSelectionPrefs;

/** Screens that the home screen's modules and actions open, for a signed-in agent (portal 7, department 8). */
@RunWith(AndroidJUnit4.class)
public class ModuleScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void privacySwitchForCopyingTextIsKeptForTheAgent() throws Exception {
        Activity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        SwitchCompat copyText = privacy.findViewById(R.id.settings_clip_text_switch);
        assertTrue(copyText.isChecked());
        copyText.performClick();
        assertFalse(TextSelectionPrefs.isTextSelectable(privacy));
    }
}
