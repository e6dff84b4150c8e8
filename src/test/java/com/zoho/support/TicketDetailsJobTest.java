package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A ticket opened from the home screen's list: its header, conversation and tabs, read from the server's replacement. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketDetailsJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTicketOpensWithItsConversationTabsAndInformation() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Password reset link expired");
        List<String> texts = OpenTicket.texts(page.requireActivity());
        // the header, then the conversation newest first: the comment, the agent's reply, the customer's mail
        int comment = texts.indexOf("Sent a fresh link by mail."), reply = texts.indexOf("Here is a new link; it works for a day.");
        assertTrue(texts.toString(), texts.indexOf("#103") < comment && comment < reply
                && reply < texts.indexOf("The reset link in the mail had expired."));
        assertTrue(texts.containsAll(List.of("Activities", "Time Entries", page.getString(R.string.common_attachments))));
        // the refresh that the page sends on resume no longer ends in the error snackbar
        assertFalse(texts.contains(page.getString(R.string.conversation_some_error)));
        assertFalse(DeskServer.served("zd/getRequestThreads 200").isEmpty());
        assertFalse(DeskServer.served("zd/markAsRead 200").isEmpty());

        page.requireView().findViewById(R.id.ticket_info).performClick();
        Activity info = StartProgram.launch(StartProgram.settle(page.requireActivity())).get();
        StartProgram.settle(info);
        assertTrue(OpenTicket.texts(info).containsAll(List.of("#103", "Ticket properties", "History", "Timeline")));
    }
}
