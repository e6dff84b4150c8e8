package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A ticket's attachments: the details screen's attachments tab opens the attachments browser on the ticket's files. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketAttachmentsJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theAttachmentsTabListsTheTicketsFiles() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        View tab = OpenTicket.find(page.requireView(), page.getString(R.string.common_attachments));
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Activity files = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(files);
        // the ticket's file in the replacement's store, with its creator and its size (2048 bytes) in KB
        List<String> texts = OpenTicket.texts(files);
        assertTrue(texts.toString(), texts.contains("printer-log.txt"));
        assertTrue(texts.toString(), texts.contains("2.0 KB"));
        assertFalse(DeskServer.served("zd/getAttachmentsList 200").isEmpty());
    }
}
