/*
 * One test walks the home's add-ticket card through the Sales department and the Standard layout
 * to the ticket form, then submits it twice. The empty submission must show the form's field-empty
 * message and leave no tickets POST in DeskServer's log. The second, with a subject, must raise
 * the success toast, log exactly one served POST, and open the ticket's screen, whose GET by
 * numeric id and "#" number label are awaited.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * A ticket submitted from the help centre's home (its add-ticket card, the Sales department, whose Standard layout
 * opens the form): the form refuses an empty subject with its own message and sends nothing; a subject typed and sent, the
 * replacement stores the user's ticket and the sent ticket's screen reads it back.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreSubmitTicketTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void ticketFromTheHomeCardIsCheckedStoredAndOpens() throws Exception {
        Activity home = HelpCentre.open();
        // Each tap names the text to tap and a text that must then appear: the departments screen
        // shows Sales.
        Activity departments = HelpCentre.tap(home, home.getString(R.string.DeskPortal_Dashboard_addticket_homeTitle), "Sales");
        Activity layouts = HelpCentre.tap(departments, "Sales", "Chat support");
        Activity form = HelpCentre.tap(layouts, "Standard", "Subject");
        // The send view can exist before it is shown, so both are required before it is clicked.
        assertNotNull(HelpCentre.await(() -> HelpCentre.view(form, "zpsend") != null && HelpCentre.view(form, "zpsend").isShown() ? form : null));

        HelpCentre.view(form, "zpsend").performClick();
        // The expected message is formatted with the field's name.
        String empty = form.getString(R.string.DeskPortal_Errormsg_custom_filed_empty, "Subject");
        assertNotNull(HelpCentre.texts(form).toString(), HelpCentre.await(() -> HelpCentre.texts(form).contains(empty) ? empty : null));
        // This prefix has no status, so any tickets POST, whatever its answer, would fail the
        // check.
        assertTrue(DeskServer.served("POST https://desk.zoho.in/portal/api/tickets").isEmpty());

        View label = HelpCentreAddTopicTest.find(form.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && "Subject".contentEquals(((TextView) v).getText()));
        View row = label;
        while (HelpCentreAddTopicTest.find(row, v -> v instanceof EditText) == null) row = (View) row.getParent();
        ((EditText) HelpCentreAddTopicTest.find(row, v -> v instanceof EditText)).setText("Printer is down");
        HelpCentre.view(form, "zpsend").performClick();
        String sent = form.getString(R.string.DeskPortal_Submitticket_success_msg);
        // Success is read from the latest toast's text, not from the form's views.
        assertNotNull(HelpCentre.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/tickets 200").size());
        String properties = form.getString(R.string.DeskPortal_Ticket_Label_properites);
        Activity ticket = HelpCentre.next(form, properties);
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/tickets/").stream()
                .filter(line -> line.matches("GET \\S+/tickets/\\d+ 200")).findFirst().orElse(null)));
        // The ticket screen must show its number as "#" followed by digits.
        assertNotNull(HelpCentre.texts(ticket).toString(), HelpCentre.await(() -> HelpCentre.texts(ticket).stream()
                .filter(text -> text.matches("#\\d+")).findFirst().orElse(null)));
    }
}
