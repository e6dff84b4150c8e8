package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A WhatsApp template to a contact's number, as the contact's WhatsApp action starts the send screen: its session gets it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImWhatsappTest {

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
        // The extras that the contact's details screen (Dan Doe, 6102) gives its WhatsApp action.
        Intent intent = new Intent(home, IMSendWhatsappMessageActivity.class).putExtra("portalid", "7").putExtra("contactId", "6102")
                .putExtra("departmentid", "8").putExtra("departmentName", "Sales").putExtra("phoneNumber", "+15550301");
        IMSendWhatsappMessageActivity send = Robolectric.buildActivity(IMSendWhatsappMessageActivity.class, intent).setup().get();
        StartProgram.settle(send);
        // The department's WhatsApp channel, read from the server.
        assertEquals("WhatsApp Support", ((TextView) send.findViewById(R.id.selected_channel_name)).getText().toString().trim());

        send.findViewById(R.id.template_selection_layout).performClick();
        StartProgram.settle(send);
        DialogFragment templates = (DialogFragment) send.getSupportFragmentManager().findFragmentByTag("whatsapptemplate");
        Fragment list = templates.getChildFragmentManager().findFragmentByTag("listFrag");
        RecyclerView rows = list.requireView().findViewById(R.id.zensaRioRecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        StartProgram.settle(send);
        assertEquals("Ticket resolved", ((TextView) send.findViewById(R.id.selected_template_name)).getText().toString().trim());

        send.findViewById(R.id.send_button).performClick();
        StartProgram.settle(send);
        assertEquals(1, DeskServer.served("POST https://im.dc-global.example/api/v1/channels/8601/initiateSession 200").size());
        assertTrue(send.isFinishing());
    }
}
