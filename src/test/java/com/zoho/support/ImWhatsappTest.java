/*
 * Signs in, opens messaging once, and then goes from a contact's details through the WhatsApp
 * action to the send screen. There it picks the first template and sends it, and it checks that
 * the server served one session-start request. After each step, StartProgram.settle lets the
 * queued work run before the next check. The send screen is built by hand from the intent that the
 * details screen started, because Robolectric only records started activities and does not launch
 * them.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A WhatsApp template to a contact's number through her details' WhatsApp action and the send screen it starts: its session gets it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImWhatsappTest {

    /**
     * An empty compose rule hosts no activity of its own; it only gives Customers.tap a handle on
     * the compose content of the activities this test builds.
     */
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    /**
     * Runs after a failing test too, so the next test starts signed out.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTemplateGoesToTheContactsNumber() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // Messaging opened once (its screens set up the IM service that sends the message).
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        // Dan Doe's details (6102): the department's WhatsApp channel, read from the server, offers his WhatsApp action,
        // which starts the send screen for his number.
        home.onModuleSelected("Contacts", "1", "Contacts", "Contacts");
        StartProgram.settle(home);
        Customers.tap(compose, "Dan Doe");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        View action = details.findViewById(R.id.sendWhatsappMessageIcon);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        // settle hands back the intent that the click started, so the send screen's target and the
        // phone number extra can be checked before that screen is built.
        Intent intent = StartProgram.settle(details);
        assertEquals(IMSendWhatsappMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("+1 555 0301", intent.getStringExtra("phoneNumber"));
        // setup() takes the screen through create, start and resume, so its views exist before the
        // lookups below.
        IMSendWhatsappMessageActivity send = Robolectric.buildActivity(IMSendWhatsappMessageActivity.class, intent).setup().get();
        StartProgram.settle(send);
        // The department's WhatsApp channel, read from the server.
        assertEquals("WhatsApp Support", ((TextView) send.findViewById(R.id.selected_channel_name)).getText().toString().trim());

        send.findViewById(R.id.template_selection_layout).performClick();
        StartProgram.settle(send);
        // The template picker is a dialog fragment found by its tag, and its list sits in a child
        // fragment, so the row lookup goes through the child fragment manager.
        DialogFragment templates = (DialogFragment) send.getSupportFragmentManager().findFragmentByTag("whatsapptemplate");
        Fragment list = templates.getChildFragmentManager().findFragmentByTag("listFrag");
        RecyclerView rows = list.requireView().findViewById(R.id.zensaRioRecyclerView);
        // A RecyclerView binds no rows until it is measured and laid out; without these two calls
        // getChildAt(0) would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        StartProgram.settle(send);
        assertEquals("Ticket resolved", ((TextView) send.findViewById(R.id.selected_template_name)).getText().toString().trim());

        send.findViewById(R.id.send_button).performClick();
        StartProgram.settle(send);
        // The count must be exactly one: a repeated send would make it two.
        assertEquals(1, DeskServer.served("POST https://im.dc-global.example/api/v1/channels/8601/initiateSession 200").size());
        assertTrue(send.isFinishing());
    }
}
