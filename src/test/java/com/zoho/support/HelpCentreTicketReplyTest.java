package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A reply to one of the user's open tickets from the help centre's tickets dashboard: typed in the reply editor and sent,
 * the replacement stores it as a public thread of the ticket, and the ticket's conversation read again shows it.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreTicketReplyTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    private static final String SUBJECT = "Help centre replies arrive late", REPLY = "They come on time since Monday";

    /** The reply editor of the user's open ticket, opened from the tickets dashboard's Open tab once the ticket's form (its
     * layout's sections) has loaded and been read. */
    static Activity editor() throws Exception {
        Activity ticket = HelpCentre.tap(dashboard(HelpCentre.open()), SUBJECT, "zpreplyParentHolder");
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/ticketForm 200").isEmpty() ? null : true));
        StartProgram.settle(ticket); // the form's answer read (whether CC may be offered) before the reply opens
        HelpCentre.view(ticket, "zpreplyParentHolder").performClick();
        return HelpCentre.next(ticket, "zpsend");
    }

    /** The tickets dashboard from the help centre's home, its Open tab showing the user's open ticket. */
    private static Activity dashboard(Activity home) throws Exception {
        return HelpCentre.next(HelpCentre.tap(HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords"), "My Tickets", "zpFilter"), SUBJECT);
    }

    /** Types the reply (in the editor's last field, its text), sends it and waits for the editor's success message; the
     * replacement stored it. */
    static void send(Activity editor) throws InterruptedException {
        ((EditText) HelpCentre.shownView(editor, "zpeditfield")).setText(REPLY);
        HelpCentre.view(editor, "zpsend").performClick();
        String sent = editor.getString(R.string.DeskPortal_Toastmsg_reply_added_success);
        assertNotNull(HelpCentre.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/tickets/47500/sendReply 200").size());
    }

    /** Back on the dashboard, the ticket opened anew reads its conversation again: the reply's summary (the
     * replacement's) shows. */
    static Activity readAgain(Activity ticket) throws Exception {
        ticket.onBackPressed();
        assertNotNull(HelpCentre.await(() -> HelpCentre.view(ticket, "zpreplyParentHolder") == null ? true : null));
        String read = "GET https://desk.zoho.in/portal/api/tickets/47500/conversations 200";
        int before = DeskServer.served(read).size();
        Activity again = HelpCentre.tap(ticket, SUBJECT, "zpreplyParentHolder");
        assertNotNull(HelpCentre.await(() -> DeskServer.served(read).size() > before ? true : null));
        assertNotNull(HelpCentre.texts(again).toString(), HelpCentre.await(() -> HelpCentre.texts(again).contains(REPLY) ? true : null));
        return again;
    }

    @Test
    public void replySentFromTheEditorIsStoredAndShowsInTheConversation() throws Exception {
        Activity editor = editor();
        send(editor);
        readAgain(editor);
    }
}
