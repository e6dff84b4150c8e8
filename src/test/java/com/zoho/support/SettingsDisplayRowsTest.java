package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.evvevel.resources.FontManager;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.departments.view.SingleSelectionLookupActivity;
import com.zoho.support.util.AppUtils;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import app.locale2.LocaleManager;

/**
 * The settings screen's display rows, from the home drawer's settings row, each checked where the program applies
 * it: the font (kept for the agent, the app's font), the language (the app's locale), swipe actions (the list's right
 * swipe opens the move's department lookup) and fit to screen (a ticket's conversation page is not fitted).
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsDisplayRowsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The screen that a row's choice started again in its place. */
    private static SettingsActivity restarted(SettingsActivity settings, boolean languageChanged) {
        assertTrue(settings.isFinishing());
        Intent again = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(languageChanged, again.getBooleanExtra("isLanguageChanged", false));
        return Robolectric.buildActivity(SettingsActivity.class, again).setup().get();
    }

    /** The web view of the first thread whose content the conversation loaded (the page's client set). */
    private static WebView threadPage(View view) {
        if (view instanceof ConversationThreadViewItem) {
            WebView page = ((ConversationThreadViewItem) view).webView;
            WebViewClient client = Shadows.shadowOf(page).getWebViewClient();
            if (client != null && client.getClass().getName().contains("ContentWebViewClient")) return page;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = threadPage(((ViewGroup) view).getChildAt(i));
            if (page != null) return page;
        }
        return null;
    }

    @Test
    public void fontLanguageSwipeAndFitRowsTakeEffect() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        // Font: the app starts on Roboto; Default (the list's first) is kept for the agent and becomes the app's font.
        settings.findViewById(R.id.settings_font_text).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment fonts = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("font");
        ((AlertDialog) fonts.getDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("default", FontManager.getFontFamily());
        assertEquals("default", AppUtils.getFontName());
        settings = restarted(settings, false);

        // Language: French (France) becomes the app's locale, which its dates follow.
        settings.findViewById(R.id.settings_selectlanguage).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("français (France)", languages.getListView().getAdapter().getItem(5).toString());
        languages.getListView().performItemClick(null, 5, 5);
        ShadowLooper.idleMainLooper();
        assertEquals("fr-FR", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals(Locale.FRANCE, LocaleManager.getCurrentLocale());
        assertEquals("fr-FR", AppUtils.getAppLanguage(settings));
        settings = restarted(settings, true);

        // Swipe actions: the right swipe set to Move (None, Read, Pick, Move, ...) opens the move's department lookup.
        settings.findViewById(R.id.settings_swipe_actions).performClick();
        Intent swipes = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SwipeActionsActivity.class.getName(), swipes.getComponent().getClassName());
        TicketSwipeActionsTest.choose(Robolectric.buildActivity(SwipeActionsActivity.class, swipes).setup().get(),
                R.id.swipe_right_card, 3);
        Intent lookup = TicketSwipeActionsTest.swipe(home, "Printer will not connect", ItemTouchHelper.RIGHT);
        assertNotNull(TicketListScreen.snackbar(home), lookup);
        assertEquals(SingleSelectionLookupActivity.class.getName(), lookup.getComponent().getClassName());
        assertEquals("departmentId", lookup.getStringExtra("lookupName"));

        // Fit to screen, on by default, turned off: a ticket's conversation page is inserted as not fitted.
        SwitchCompat fit = settings.findViewById(R.id.settings_auto_fit);
        assertTrue(fit.isChecked());
        fit.performClick();
        assertFalse(AppUtils.isAutoFit());
        TicketDetailsFragment ticket = OpenTicket.open(home, "Password reset link expired");
        WebView page = threadPage(ticket.requireView());
        assertNotNull(OpenTicket.texts(ticket.requireActivity()).toString(), page);
        // The page's load ends, as a device's web view tells its client.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "");
        String inserted = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull(inserted);
        assertTrue(inserted, inserted.startsWith("insertText(") && inserted.matches("(?s).*', false, (true|false)\\);$"));
    }
}
