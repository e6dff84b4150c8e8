package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A ticket's timer (department 8 tracks time by hand): started from the details screen's timer panel, it runs on the
 * device's clock; stopped, the replacement stops its timer and stores the time entry that the program builds from the
 * tracked time, which the ticket's time entries tab then lists. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTimerJobTest {

    private static final String MPROXY = "POST https://mproxy2.dc-global.example/zd/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theStoppedTimerAddsTheTrackedTimeAsAnEntry() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        StartProgram.settle(home);
        Fragment timer = page.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
        assertNotNull(DeskServer.served("").toString(), timer);

        // the panel's play starts the timer that the page read (at rest)
        timer.requireView().findViewById(R.id.playOrPause).performClick();
        StartProgram.settle(home);
        assertEquals(DeskServer.served("").toString(), 1, DeskServer.served(MPROXY + "performTimerAction 200").size());
        // 25 minutes pass on the device's clock
        ShadowLooper.idleMainLooper(25, TimeUnit.MINUTES);

        timer.requireView().findViewById(R.id.stop).performClick();
        StartProgram.settle(home);
        // the timer stopped on the server, then the entry of the tracked time stored
        assertEquals(DeskServer.served("").toString(), 2, DeskServer.served(MPROXY + "performTimerAction 200").size());
        assertEquals(1, DeskServer.served(MPROXY + "addATimeEntry 200").size());

        // the ticket's time entries, read from the replacement, list it
        View tab = OpenTicket.find(page.requireView(), "Time Entries");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Intent started = StartProgram.settle(home);
        Activity entries = StartProgram.launch(started).get();
        StartProgram.settle(entries);
        List<String> texts = OpenTicket.texts(entries);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("0h 25m \\d+s")));
    }
}
