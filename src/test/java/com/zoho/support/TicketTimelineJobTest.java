/*
 * Checks that a ticket's Timeline tab lists the contact's other tickets, read through a
 * listRecordsByEntity request. The test opens the ticket's info screen as its own activity and
 * clicks the tab titled "Timeline". It then lays the timeline list out by hand and checks which
 * ticket subjects appear in it.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A ticket's Timeline tab: the other tickets of its contact, as the replacement lists them for her. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTimelineJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theTimelineTabShowsTheContactsOtherTickets() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        page.requireView().findViewById(R.id.ticket_info).performClick();
        // The Intent returned by settling the details activity is launched, and get() yields the
        // info activity.
        Activity info = StartProgram.launch(StartProgram.settle(page.requireActivity())).get();
        StartProgram.settle(info);
        TabLayout tabs = info.findViewById(R.id.ticketDetailsTabLayout);
        // Every tab's custom view is checked, and the loop does not stop at a match. If no tab
        // reads "Timeline", nothing is clicked and the request check below fails.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            if ("Timeline".contentEquals(title.getText())) tabs.getTabAt(i).view.performClick();
        }
        StartProgram.settle(info);
        // The tab's content must have made at least one listRecordsByEntity request answered with
        // 200.
        assertFalse(DeskServer.served("POST https://mproxy2.dc-global.example/zd/listRecordsByEntity 200").isEmpty());

        RecyclerView timeline = info.findViewById(R.id.timeline_recycleview);
        // A RecyclerView creates no rows until it is measured and laid out. A 3000-high box at the
        // configured 411 width gives every row room to be bound before its texts are collected.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 411, 3000);
        List<String> texts = OpenTicket.texts(timeline);
        // Carol's closed ticket of the same department; the open ticket itself is left out
        assertTrue(texts.toString(), texts.contains("Password reset link expired") && !texts.contains("Printer will not connect"));
    }
}
