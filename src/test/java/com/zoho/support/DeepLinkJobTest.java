/*
 * Feeds view intents for app links through DeepLinkingActivity and checks the intent it starts
 * next for three kinds of link: a ticket, a contact and a ticket that does not exist. follow sets
 * up a fresh link screen and hands it to StartProgram.settle, and each assertion reads the intent
 * that call returns. For the missing ticket, the test registers a fake browser with the package
 * manager, opens the home screen with the returned intent, and presses the alert's negative button
 * to check that the link goes to that browser.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.deeplinking.DeepLinkingActivity;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DetailViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** App links: the replacement tells which record a link names; the ticket or contact opens, a link to no record goes home. */
@RunWith(AndroidJUnit4.class)
public class DeepLinkJobTest {

    /**
     * Prefix shared by every link the test follows; each case appends a module path and a record
     * id, for example tickets/details/9003.
     */
    private static final String AGENT = "https://desk.dc-global.example/agent/support/sales/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * Each call builds a new DeepLinkingActivity; the home activity only serves as the context for
     * the explicit component.
     */
    private static Intent follow(CustomViewActivity home, String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(home, DeepLinkingActivity.class);
        DeepLinkingActivity links = Robolectric.buildActivity(DeepLinkingActivity.class, view).setup().get();
        return StartProgram.settle(links);
    }

    @Test
    public void linksOpenTheTicketOrContactTheyNameAndOtherwiseHome() throws Exception {
        CustomViewActivity home = SignedInHome.open();

        // The ticket link must yield a details intent with id 9003 as a string extra, which is
        // then launched so the loaded subject can be checked.
        Intent ticket = follow(home, AGENT + "tickets/details/9003");
        assertEquals(DetailViewActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("9003", ticket.getStringExtra("caseid"));
        Activity details = StartProgram.launch(ticket).get();
        StartProgram.settle(details);
        assertTrue(OpenTicket.texts(details).toString(), OpenTicket.texts(details).contains("Password reset link expired"));

        Intent contact = follow(home, AGENT + "contacts/details/6101");
        assertEquals(CustomerDetailsActivity.class.getName(), contact.getComponent().getClassName());
        // The contact id arrives as a long extra, unlike the ticket's string id; if the extra is
        // missing, the default 0 makes this comparison fail.
        assertEquals(6101L, contact.getLongExtra("customerId", 0));
        assertEquals("CONTACTS", contact.getStringExtra("module"));

        // A link to a ticket that is not there: home, with an alert that offers the browser.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // The fake browser is registered for a plain https view intent, and the started intent's
        // package is later compared with this package name.
        Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), browser);
        String missing = AGENT + "tickets/details/100";
        Intent next = follow(home, missing);
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(missing, next.getStringExtra("url"));
        // A link with an escaped character is handed on as it was sent.
        String escaped = missing + "?from=mail%2Fweb";
        // The escaped slash in the query must come back unchanged; a decoded slash would make the
        // two strings differ.
        assertEquals(escaped, follow(home, escaped).getStringExtra("url"));
        CustomViewActivity shown = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment alert = (DialogFragment) shown.getSupportFragmentManager().findFragmentByTag("ActionDialogFragment");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(missing, opened.getDataString());
        assertEquals("org.example.browser", opened.getPackage());
    }
}
