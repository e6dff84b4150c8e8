/*
 * Sends a WhatsApp template to the contacts of two tickets picked in the ticket list. Messaging
 * and the contacts module are each opened once before going back to tickets. The two tickets are
 * then selected, and the action mode's WhatsApp item leads to the send screen, which is built with
 * Robolectric from that intent. The screen must show the first ticket's department and channel.
 * The first template row is picked and sent, and the screen's result is handed back to home. After
 * that, messaging must show one template message per contact, each carrying that contact's name.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A WhatsApp template to the contacts of the tickets selected in the list, through the selection's WhatsApp action. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImBroadcastTest {

    /**
     * An empty compose rule sets up Compose testing without launching an activity of its own; the
     * activities here are built by hand.
     */
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTemplateGoesToTheSelectedTicketsContacts() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // Messaging opened once (its screens set up the IM service), the contacts list once (it keeps their numbers).
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        home.onModuleSelected("Contacts", "1", "Contacts", "Contacts");
        StartProgram.settle(home);
        home.onModuleSelected("Tickets", "1", "Tickets", "Tickets");
        StartProgram.settle(home);
        // Carol's and Dan's tickets, both of the Sales department.
        TicketListScreen.select(home, "Printer will not connect", "Invoice shows the wrong total");
        StartProgram.settle(home);
        assertTrue(home.getCurrentActionMode().getMenu().findItem(R.id.send_whatsapp_message).isVisible());
        // When act returns no intent, the intent returned by settling the home is used instead.
        Intent intent = TicketListScreen.act(home, R.id.send_whatsapp_message);
        if (intent == null) intent = StartProgram.settle(home);
        assertEquals(IMSendWhatsappMessageActivity.class.getName(), intent.getComponent().getClassName());
        IMSendWhatsappMessageActivity send = Robolectric.buildActivity(IMSendWhatsappMessageActivity.class, intent).setup().get();
        StartProgram.settle(send);
        // The first selected ticket's department, by name, and its WhatsApp channel.
        assertTrue(texts(send).contains("Sales"));
        // Trimmed so that whitespace around the channel name does not fail the comparison.
        assertEquals("WhatsApp Support", ((TextView) send.findViewById(R.id.selected_channel_name)).getText().toString().trim());

        send.findViewById(R.id.template_selection_layout).performClick();
        StartProgram.settle(send);
        DialogFragment templates = (DialogFragment) send.getSupportFragmentManager().findFragmentByTag("whatsapptemplate");
        Fragment list = templates.getChildFragmentManager().findFragmentByTag("listFrag");
        RecyclerView rows = list.requireView().findViewById(R.id.zensaRioRecyclerView);
        // The list is measured and laid out at 1080 by 1920 by hand so it has child rows to click;
        // child 0 is the first template row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        StartProgram.settle(send);
        send.findViewById(R.id.send_button).performClick();
        StartProgram.settle(send);
        // A finishing send screen is taken as the send having completed.
        assertTrue(send.isFinishing());
        // Hands the send screen's result back to home together with the intent that started it.
        TicketListScreen.returnResult(home, intent, send);

        // The messaging list: both contacts' sessions end with the template, each with the contact's name.
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("Hello Carol, your request is resolved."));
        assertTrue(shown.toString(), shown.contains("Hello Dan, your request is resolved."));
    }

    /**
     * Gathers every text under the screen's decor view; callers check the list for whole strings.
     */
    private static List<String> texts(android.app.Activity screen) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }
}
