/*
 * Schedules a reply for a custom date and time in a chosen zone. The path is the same as for a
 * ten-minute schedule up to the schedule screen. There the custom date and time option and the
 * zone text open the time zone picker, which downloads zones, pages in more on scroll and filters
 * by a search query. Tapping a zone's row finishes the picker, and its result, routed back by
 * receiveResult, sets the zone text on the schedule screen. The draft save, the return to the
 * composer and the scheduling by the ticket screen then run as for any scheduled reply, ending
 * with the success message.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.threads.views.ScheduleReplyActivity;
import com.zoho.support.timezones.views.TimeZoneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A reply scheduled at a date and time in a zone picked from the replacement's time zones (GET timeZones). */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketScheduleTimeZoneJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aReplyScheduledAtACustomTimeTakesThePickedZone() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Password reset link expired");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());
        composer.get().findViewById(R.id.secondary_drop_down).performClick();
        StartProgram.settle(composer.get());
        DialogFragment options = (DialogFragment) ((FragmentActivity) composer.get()).getSupportFragmentManager().findFragmentByTag("scheduleInfo");
        View row = OpenTicket.find(options.getDialog().getWindow().getDecorView(), composer.get().getString(R.string.common_schedule_reply));
        ((View) row.getParent()).performClick();
        WebView page = ReflectionHelpers.getField(((FragmentActivity) composer.get()).getSupportFragmentManager().findFragmentById(R.id.compose_content_frame), "editorWebView");
        OpenTicket.page(page, "JSObjectInterface", "putContent", "<div>Your reset link is on its way.</div>", "");
        Intent schedule = StartProgram.settle(composer.get());
        assertEquals(ScheduleReplyActivity.class.getName(), schedule.getComponent().getClassName());

        // the custom date and time (half an hour on), then its zone: the picker lists the replacement's zones
        ActivityController<? extends Activity> scheduler = StartProgram.launch(schedule);
        StartProgram.settle(scheduler.get());
        scheduler.get().findViewById(R.id.custom_date_time).performClick();
        // The zone TextView is kept because it both opens the picker and shows the picked zone,
        // which is checked after the picker's result comes back.
        TextView zone = scheduler.get().findViewById(R.id.timezone_text);
        zone.performClick();
        Intent pick = StartProgram.settle(scheduler.get());
        // The zone click must start TimeZoneActivity, read from the Intent that settling the
        // schedule screen returns.
        assertEquals(TimeZoneActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<? extends Activity> zones = StartProgram.launch(pick);
        StartProgram.settle(zones.get());
        // Exactly one time zone request answered with 200 by the time the picker has settled; the
        // first page of rows comes from it.
        assertEquals(1, DeskServer.served("/api/v1/timeZones 200").size());
        // scrolled on to the next page, a search still finds the zones from the first match on; cleared, the list is back
        RecyclerView zoneList = OpenTicket.find(zones.get().getWindow().getDecorView(), RecyclerView.class);
        // firstPage is the row count before scrolling; a scroll of 100000 pixels reaches the
        // list's end, which loads the next page, so after settling the count must be larger.
        int firstPage = zoneList.getAdapter().getItemCount();
        zoneList.scrollBy(0, 100_000);
        StartProgram.settle(zones.get());
        assertTrue(zoneList.getAdapter().getItemCount() > firstPage);
        ((TimeZoneActivity) zones.get()).searchView.setQuery("Tokyo", false);
        StartProgram.settle(zones.get());
        // The search runs over the zones after paging; a matching row shows the zone name and its
        // offset as name ( GMT+hh:mm ) with spaces inside the parentheses, and a different format
        // fails this exact contains check.
        assertTrue(OpenTicket.texts(zones.get()).toString(), OpenTicket.texts(zones.get()).contains("Asia/Tokyo ( GMT+09:00 )"));
        ((TimeZoneActivity) zones.get()).searchView.setQuery("", false);
        // setQuery with submit false clears the filter without submitting, and the full list must
        // again include the zone tapped next.
        StartProgram.settle(zones.get());
        View cell = OpenTicket.find(zones.get().getWindow().getDecorView(), "Africa/Abidjan");
        assertNotNull(OpenTicket.texts(zones.get()).toString(), cell);
        assertTrue(OpenTicket.texts(zones.get()).contains("Africa/Abidjan ( GMT+00:00 )"));
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        // The walk above stops at the RecyclerView's direct child, the whole row, so the click
        // reaches the row rather than its inner text view; the picker must finish on it.
        cell.performClick();
        assertTrue(zones.get().isFinishing());
        Shadows.shadowOf(scheduler.get()).receiveResult(pick, Shadows.shadowOf(zones.get()).getResultCode(),
                Shadows.shadowOf(zones.get()).getResultIntent());
        // The picker's result is delivered to the schedule screen by matching the pick Intent, and
        // settling lets the screen update its zone text.
        StartProgram.settle(scheduler.get());
        // The zone text holds the zone name alone, without the offset the picker's rows add.
        assertEquals("Africa/Abidjan", zone.getText().toString());

        // Schedule saves the draft; the details screen schedules it at that time in that zone, which the replacement accepts
        scheduler.get().findViewById(R.id.primary_action_button).performClick();
        StartProgram.settle(scheduler.get());
        // The schedule still goes through one saved draft, as with the ten-minute choice.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/draftReply 200").size());
        Shadows.shadowOf(composer.get()).receiveResult(schedule, Shadows.shadowOf(scheduler.get()).getResultCode(),
                Shadows.shadowOf(scheduler.get()).getResultIntent());
        StartProgram.settle(composer.get());
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        // Once the composer's result reaches the ticket screen, exactly one scheduleReply request
        // with the picked time and zone must have been answered with 200.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/scheduleReply 200").size());
        String scheduled = home.getString(R.string.common_schedule_success_msg, "");
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).stream()
                .anyMatch(text -> text.startsWith(scheduled) && text.length() > scheduled.length()));
    }
}
