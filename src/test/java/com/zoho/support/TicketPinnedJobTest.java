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

/** A ticket's pinned threads: the details screen counts them, and its pinned bar opens them in the pinned screen. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketPinnedJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void thePinnedBarOpensTheTicketsPinnedThreads() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Password reset link expired");
        Activity home = page.requireActivity();
        // the details count the ticket's pins (one pinned thread in the replacement's store)
        assertTrue(OpenTicket.texts(home).contains(page.getString(R.string.common_pinned_items, page.getString(R.string.common_items), 1)));
        page.requireView().findViewById(R.id.list_progress).performClick();
        Activity pinned = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(pinned);
        List<String> texts = OpenTicket.texts(pinned);
        assertTrue(texts.toString(), texts.contains("Here is a new link; it works for a day.")
                && texts.contains(page.getString(R.string.common_pinned_by, "Ada Agent")));
        assertFalse(DeskServer.served("zd/listPins 200").isEmpty());
    }
}
