/*
 * Schedules a reply instead of sending it. The composer's send drop-down opens a dialog tagged
 * scheduleInfo, whose schedule row has the editor page hand over its content and then starts the
 * schedule screen. That screen's primary button saves a draft on the server and finishes. Its
 * result returns to the composer, which finishes too, and the composer's result reaches the ticket
 * screen. The ticket screen then sends the schedule request and shows a success message. The test
 * checks that no thread was created and that a refreshed conversation marks the reply as a draft
 * with an active schedule.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.threads.views.ScheduleReplyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A reply scheduled from the composer's send options: the schedule screen saves it, and the details screen schedules it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketScheduleReplyJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aReplyScheduledInTenMinutesWaitsUnsent() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Password reset link expired");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // the send button's drop-down offers the schedule; the editor's page hands its content over
        composer.get().findViewById(R.id.secondary_drop_down).performClick();
        StartProgram.settle(composer.get());
        // The options dialog is found by its fragment tag after settling; its getDialog is only
        // non-null once the dialog fragment has been shown.
        DialogFragment options = (DialogFragment) ((FragmentActivity) composer.get()).getSupportFragmentManager().findFragmentByTag("scheduleInfo");
        // The schedule row is located by its visible string resource, so it is matched in the
        // current language; the click then goes to the row's parent view rather than the text
        // itself.
        View row = OpenTicket.find(options.getDialog().getWindow().getDecorView(), composer.get().getString(R.string.common_schedule_reply));
        assertTrue(OpenTicket.texts(options.getDialog().getWindow().getDecorView()).toString(), row != null);
        ((View) row.getParent()).performClick();
        // The compose fragment is looked up by its container id rather than by position, since the
        // fragment manager may also hold the options dialog at this point.
        WebView page = ReflectionHelpers.getField(((FragmentActivity) composer.get()).getSupportFragmentManager().findFragmentById(R.id.compose_content_frame), "editorWebView");
        OpenTicket.page(page, "JSObjectInterface", "putContent", "<div>We will call you tomorrow morning.</div>", "");
        // Only after the page's content is handed over does settling yield the Intent for the
        // schedule screen, which must name ScheduleReplyActivity.
        Intent schedule = StartProgram.settle(composer.get());
        assertEquals(ScheduleReplyActivity.class.getName(), schedule.getComponent().getClassName());

        // the first choice (in ten minutes) is taken; Schedule saves the reply as a draft and returns to the composer
        ActivityController<? extends Activity> scheduler = StartProgram.launch(schedule);
        StartProgram.settle(scheduler.get());
        scheduler.get().findViewById(R.id.primary_action_button).performClick();
        StartProgram.settle(scheduler.get());
        // Exactly one draftReply request answered with 200: the schedule screen stores the reply
        // as a draft rather than sending it.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/draftReply 200").size());
        assertTrue(scheduler.get().isFinishing());
        Shadows.shadowOf(composer.get()).receiveResult(schedule, Shadows.shadowOf(scheduler.get()).getResultCode(),
                Shadows.shadowOf(scheduler.get()).getResultIntent());
        StartProgram.settle(composer.get());
        // The composer finishes on the schedule screen's result without a send; the check for no
        // createAThread entry below confirms nothing went out.
        assertTrue(composer.get().isFinishing());

        // the details screen schedules the saved reply and says so; nothing was sent
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        // The ticket screen, given the composer's result, sends exactly one scheduleReply request
        // for the saved draft.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/scheduleReply 200").size());
        assertTrue(DeskServer.served("zd/createAThread").isEmpty());
        // Formatting the success message with an empty argument gives its text without the
        // filled-in value, so the check needs a shown text that starts with that string and is
        // longer than it, which only the filled message is.
        String scheduled = home.getString(R.string.common_schedule_success_msg, "");
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream()
                .anyMatch(text -> text.startsWith(scheduled) && text.length() > scheduled.length()));

        // pulled to refresh, the conversation lists the reply as waiting (a draft with its active schedule), not as sent
        SwipeRefreshLayout swipe = ReflectionHelpers.getField(ticket, "swipeRefresh");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh is started by calling the SwipeRefreshLayout's own listener, read by
        // reflection from the fragment's swipeRefresh field and the layout's mListener field, as a
        // pull gesture would; settling lets the reload finish.
        StartProgram.settle(home);
        View cell = OpenTicket.find(home.getWindow().getDecorView(), "We will call you tomorrow morning.");
        assertTrue(OpenTicket.texts(home).toString(), cell != null);
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        // Status text, scheduled flag and active-schedule flag are read off the thread's view
        // item, reached by walking up from the matched message text.
        String status = ((ConversationThreadViewItem) cell).getThreadStatus();
        assertTrue(status, status.contains("Draft"));
        assertTrue(((ConversationThreadViewItem) cell).isScheduledReply());
        assertTrue(((ConversationThreadViewItem) cell).isScheduleReplyActive());
    }
}
