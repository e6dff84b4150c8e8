package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import analytics.Analytics;
import media.AgentCache;

/**
 * Privacy settings' rows: the terms and the privacy policy open in the browser that the agent chooses; the user-details
 * choice is what the analytics front reads (off, the app's events are no longer kept); sending anonymously, unchecked,
 * asks first; with both kinds of details off there is nothing to send anonymously.
 */
@RunWith(AndroidJUnit4.class)
public class PrivacyRowsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void pagesOpenAndTheDetailChoicesReachAnalytics() throws Exception {
        PrivacySettingsActivity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.settings_terms_of_service_layout).performClick();
        assertEquals("https://www.company.example/terms.html", page(privacy));
        privacy.findViewById(R.id.settings_privacy_policy_layout).performClick();
        assertEquals("https://www.company.example/privacy.html", page(privacy));

        String userId = AgentCache.INSTANCE.getCurrentUserZuid();
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.crash_details_option_container).getVisibility());
        // The encryption prompt, cancelled, is an event of the app (648: asked to encrypt).
        long prompts = prompts();
        cancelEncryptionPrompt(privacy);
        assertEquals(prompts + 1, prompts());
        privacy.findViewById(R.id.settings_send_user_details_switch).performClick();
        assertFalse(AppUtils.getUserBooleanOrDefault("isDiagnosticDetailsEnabled" + userId, true));
        cancelEncryptionPrompt(privacy);
        assertEquals(prompts + 1, prompts());

        CheckBox anonymous = privacy.findViewById(R.id.settings_send_anonymous_check_box);
        anonymous.performClick();
        ShadowLooper.idleMainLooper();
        // "Include my email address".
        dialog(privacy).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(anonymous.isChecked());
        assertFalse(AppUtils.getUserBooleanOrDefault("isAnonymousDetailsEnabled" + userId, true));

        privacy.findViewById(R.id.settings_send_crash_details_switch).performClick();
        assertFalse(AppUtils.getUserBooleanOrDefault("isCrashDetailsDetailsEnabled" + userId, true));
        assertFalse(anonymous.isEnabled());
    }

    /** The address of the page that the row opened, through the browser chooser. */
    private static String page(PrivacySettingsActivity privacy) {
        Intent chooser = Shadows.shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static long prompts() {
        return Analytics.getEvents().stream().filter(e -> e.getId() == 648).count();
    }

    private static void cancelEncryptionPrompt(PrivacySettingsActivity privacy) {
        privacy.findViewById(R.id.settings_encryption_switch).performClick();
        ShadowLooper.idleMainLooper();
        dialog(privacy).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((androidx.appcompat.widget.SwitchCompat) privacy.findViewById(R.id.settings_encryption_switch)).isChecked());
    }

    private static AlertDialog dialog(PrivacySettingsActivity privacy) {
        return (AlertDialog) ((DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).getDialog();
    }
}
