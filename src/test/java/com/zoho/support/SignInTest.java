/*
 * Drives the app from its launcher intent through StartProgram against DeskServer and checks the
 * screen that stays. A seeded agent reaches the home list in the server's order, after the
 * downloads the home screen needs. A refused email leaves the sign-in screen showing an error
 * dialog, with no token exchange. Each of the three ways in opens the sign-in tab, and closing
 * that tab returns to a usable sign-in screen. Every method clears the signed-in user afterwards.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.ChromeTabActivity;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Sign-in from the program's start, through the help-desk server's replacement, to the home screen's ticket list. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class SignInTest {

    /**
     * One DeskServer serves all three methods, so its log of served requests grows across them;
     * counts are compared against a baseline or kept to "at least one" where earlier methods may
     * have added entries.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        DeskServer.start();
    }

    @After
    public void signOut() {
        // The signed-in user is process-wide, so without this the next method's run would skip the
        // sign-in screen.
        SignedInHome.signOut();
    }

    @Test
    public void signInFromTheStartShowsTheDefaultViewsTicketsFromTheServer() throws Exception {
        // run taps Sign in on the sign-in screen and fills the page with this email, then follows
        // each started activity until one stays.
        Activity shown = StartProgram.run("agent@helpdesk.test");
        assertEquals(CustomViewActivity.class, shown.getClass());
        List<String> texts = new ArrayList<>();
        // collectTexts skips hidden views and walks children in layout order, so the indexes below
        // follow the screen's order.
        StartProgram.collectTexts(shown.getWindow().getDecorView(), texts);
        // the default view ("All Cases"), newest first, as the server sorted them
        int invoice = texts.indexOf("Invoice shows the wrong total"), printer = texts.indexOf("Printer will not connect");
        // A missing subject gives -1 and fails the first clause; the message prints every text
        // found, for diagnosis.
        assertTrue(texts.toString(), invoice >= 0 && printer > invoice && texts.indexOf("Password reset link expired") > printer);
        assertTrue(texts.contains("All Tickets"));
        // Exactly one list request: a second would mean the home screen fetched the list again.
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/getListOfRecords 200").size());
        // the department's settings that the download stores, and the drawer's photo of the agent
        for (String answered : new String[] {"api/v1/integrations 200", "api/v1/departments/8/mailConfigurations 200",
                "api/v1/security/featurePermissions 200", "https://profile.dc-global.example/file/download 200"})
            assertTrue(answered, DeskServer.served(answered).size() > 0);
    }

    @Test
    public void anEmailThatThePageRefusesStaysOnTheSignInScreenWithTheError() throws Exception {
        // Baseline of token requests so far; the last assertion proves this sign-in added none.
        int exchanges = DeskServer.served("/oauth/v2/token ").size();
        Activity shown = StartProgram.run("nobody@helpdesk.test");
        // With no redirect leading on, the sign-in screen is the last activity still open.
        assertEquals(SSOLoginActivity.class, shown.getClass());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        String message = ((TextView) error.findViewById(android.R.id.message)).getText().toString();
        // the sign-in SDK's own text for the page's answer (access_denied)
        assertTrue(message, message.contains(IAMErrorCodes.access_denied.getDescription()));
        // An unchanged count means the refused sign-in never reached the token exchange.
        assertEquals(exchanges, DeskServer.served("/oauth/v2/token ").size());
    }

    @Test
    public void closingTheTabOfEachWayInReturnsToTheSignInScreenWithItsButtonsUsable() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Providers are created first, as run does, so the work they start exists before the
        // launcher activity.
        StartProgram.startProviders(app);
        Browser.install(app);
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        // settle returns the launcher's next intent, the sign-in screen, which is then launched.
        SSOLoginActivity signIn = (SSOLoginActivity) StartProgram.launch(StartProgram.settle(launcher)).get();
        // The full-page loading view shows while a way in is under way and must hide again when
        // the tab closes.
        View loading = signIn.findViewById(R.id.login_google_sign_in_full_page_loading);
        for (int wayIn : new int[] {R.id.btn_sign_in, R.id.google_sign_in_layout, R.id.signup_button}) {
            signIn.findViewById(wayIn).performClick();
            // settle returns the intent the click started, the tab activity.
            Intent tabIntent = StartProgram.settle(signIn);
            assertEquals(ChromeTabActivity.class.getName(), tabIntent.getComponent().getClassName());
            assertEquals(View.VISIBLE, loading.getVisibility());

            // The tab opens the page in the browser; the agent closes it and comes back to the app.
            ActivityController<ChromeTabActivity> tab = Robolectric.buildActivity(ChromeTabActivity.class, tabIntent).setup();
            // Idling lets the tab activity start the browser's intent.
            ShadowLooper.idleMainLooper();
            assertTrue(Browser.takes(Shadows.shadowOf(app).getNextStartedActivity()));
            // A pause and resume is how the tab sees the agent come back from the browser, and it
            // finishes itself on that resume.
            tab.pause().resume();
            assertTrue(tab.get().isFinishing());
            // The full teardown, then idling, lets the tab's close reach the sign-in screen before
            // the checks.
            tab.pause().stop().destroy();
            ShadowLooper.idleMainLooper();

            // Loading hidden and sign-in still open, so the next loop's button is tappable.
            assertEquals(View.GONE, loading.getVisibility());
            assertFalse(signIn.isFinishing());
        }
    }
}
