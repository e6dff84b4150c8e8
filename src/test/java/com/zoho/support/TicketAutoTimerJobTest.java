package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A ticket's timer in the automatic mode (Billing tracks time by itself and records it on comments): opening the ticket
 * starts it on the device, with no request; the comment editor counts the agent's active time and hands it back; the
 * added comment stores the timer's time as an entry, which the ticket's time entries tab then lists; the panel's pause
 * holds the timer. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketAutoTimerJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The ticket's timer panel (the page may put in a new one as it reloads). */
    private static View panel(TicketDetailsFragment page) {
        Fragment timer = page.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
        assertNotNull(DeskServer.served("").toString(), timer);
        return timer.requireView();
    }

    private static String time(TicketDetailsFragment page) {
        return ((TextView) panel(page).findViewById(R.id.timer)).getText().toString();
    }

    @Test
    public void aCommentStoresTheTimeTheTimerRanByItself() throws Exception {
        DeskServer.start();
        CustomViewActivity home = (CustomViewActivity) StartProgram.run("dee@helpdesk.test");
        StartProgram.settle(home);
        TicketDetailsFragment page = OpenTicket.open(home, "Refund for a double charge");
        StartProgram.settle(home);
        // 25 minutes pass on the device's clock: the timer ran by itself; its pause holds it
        ShadowLooper.idleMainLooper(25, TimeUnit.MINUTES);
        assertTrue(DeskServer.served("zd/getTimer").isEmpty() && DeskServer.served("zd/performTimerAction").isEmpty());
        panel(page).findViewById(R.id.playOrPause).performClick();
        String paused = time(page);
        assertTrue(paused, paused.startsWith("00:25:"));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(paused, time(page));
        panel(page).findViewById(R.id.playOrPause).performClick();

        // a comment: its editor counts the agent's active time, hands it back, and the timer's time is stored
        Shadows.shadowOf(home).getOptionsMenu().findItem(R.id.add_comment).getActionView().performClick();
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> editor = TicketCommentJobTest.editor(started);
        TicketCommentJobTest.submit(editor.get(), "<div>Refund issued</div>");
        assertTrue(Shadows.shadowOf(editor.get()).getResultIntent().getLongExtra("userActiveTime", 0) > 0);
        TicketCommentJobTest.back(home, started, editor);
        assertEquals(DeskServer.served("").toString(), 1, DeskServer.served("zd/addATimeEntry 200").size());

        // the ticket's time entries, read from the replacement, list the comment's entry
        View tab = OpenTicket.find(page.requireView(), "Time Entries");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Activity entries = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(entries);
        List<String> texts = OpenTicket.texts(entries);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("0h 25m \\d+s")));
    }
}
