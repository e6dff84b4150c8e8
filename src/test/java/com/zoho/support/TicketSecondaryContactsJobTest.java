/*
 * Checks that reply all on a conversation thread copies the ticket's secondary contacts. The
 * thread's header is tapped to open it, and its more-options popup offers reply all. The composer
 * started from that Intent shows each CC address as a chip in a layout whose children carry the
 * address as their tag.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A ticket's secondary contacts (seed ticket 9003 copies Dan): the ticket's download reads them by their ids
 * (contacts/contactsByIds), and reply all to its reply copies them. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketSecondaryContactsJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void replyAllCopiesTheTicketsSecondaryContacts() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Password reset link expired");
        Activity home = ticket.requireActivity();
        // The thread is found by the text of one of its messages; the walk up then reaches the
        // ConversationThreadViewItem that owns the header and options views.
        View cell = OpenTicket.find(home.getWindow().getDecorView(), "Here is a new link; it works for a day.");
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        ((ConversationThreadViewItem) cell).threadHeader.performClick();
        StartProgram.settle(home);
        ((ConversationThreadViewItem) cell).moreOptionsView.performClick();
        // Settling after the options click lets the popup appear before popupItem picks reply all
        // from it.
        StartProgram.settle(home);
        OpenTicket.popupItem(R.id.conversation_reply_all);
        Intent started = StartProgram.settle(home);
        // getIntExtra falls back to 0 when Compose_Type is absent, so an Intent without the extra
        // fails here; reply all must set it to 2.
        assertEquals(2, started.getIntExtra("Compose_Type", 0));
        Activity composer = StartProgram.launch(started).get();
        StartProgram.settle(composer);

        Fragment compose = ((FragmentActivity) composer).getSupportFragmentManager().getFragments().get(0);
        // The CC chips are read by reflection from the compose fragment's ccChipLayout field, the
        // first fragment in the composer's manager.
        ViewGroup chips = ReflectionHelpers.getField(compose, "ccChipLayout");
        List<String> cc = new ArrayList<>();
        // String.valueOf turns a chip without a tag into the text null instead of throwing, so the
        // failure message still lists every chip.
        for (int i = 0; i < chips.getChildCount(); i++) cc.add(String.valueOf(chips.getChildAt(i).getTag()));
        assertTrue(cc.toString(), cc.contains("dan@example.test"));
    }
}
