/*
 * Takes an event reminder from the form to a shown notification. Notification permission is
 * granted and the push prompt accepted before the Activities list opens. An event is then added
 * through the speed dial, with its start set three minutes ahead and the reminder screen saved at
 * its default. After the POST, the test polls the notification manager for a notification titled
 * with the subject. The notification's content intent then builds a new home activity.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityReminderView;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.events.views.EventFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** A reminder firing: the agent, push allowed, adds an event starting in three minutes with the form's default reminder
 * (a pop-up a minute before); when it is due the replacement pushes it, the device shows it, and the notification opens
 * the home screen's notifications (the code opens an activity's details from a task's reminder only). */
@RunWith(AndroidJUnit4.class)
public class EventReminderPushJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anEventsReminderComesAsAPushWhenDue() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // Granted before the prompt is accepted, so accepting it does not have to ask the system
        // for the permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ((AlertDialog) PushRegistrationJobTest.pushPrompt(home).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        Customers.dial(home, 0);
        EventFormActivity form = Customers.next(home, EventFormActivity.class);

        Customers.fill(form, "subject", "Meet the site crew");
        form.getWindow().getDecorView().findViewWithTag("startTime").performClick();
        StartProgram.settle(form);
        DateTimePickerDialog picker = (DateTimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("DATETIMEPICKER");
        // Now plus three minutes, cut to the whole minute. For example, 10:15:42.300 becomes
        // 10:18:00.000, so the start is two to three minutes away. The zeroed seconds and
        // milliseconds let the later check compare shown.when exactly.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 3);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        picker.updatePickers(start);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(form);
        form.getWindow().getDecorView().findViewWithTag("remindMe").findViewById(R.id.reminder_1).findViewById(R.id.set_reminder).performClick();
        ActivityReminderView reminder = Customers.next(form, ActivityReminderView.class);
        // Saved untouched, so the reminder keeps the form's default.
        Customers.save(reminder);
        Customers.returned(form, reminder);
        Customers.save(form);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/events 200").size());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = null;
        // At most 400 rounds of 500 ms, about 200 seconds, ending at the first round that finds
        // the title.
        for (int i = 0; i < 400 && shown == null; i++) {
            Thread.sleep(500);
            // Lets work posted to the main thread, such as showing the notification, run between
            // sleeps.
            ShadowLooper.idleMainLooper();
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
                if ("Meet the site crew".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        }
        assertNotNull("the reminder shows a notification", shown);
        // Not earlier than one minute (60000 ms) before the start, when the minute-before reminder
        // is due.
        assertTrue("not before it is due", System.currentTimeMillis() >= start.getTimeInMillis() - 60000);
        // The notification's time is the event's start, not the reminder's due time.
        assertEquals(start.getTimeInMillis(), shown.when);
        // The intent the notification's PendingIntent wraps, used to build the screen a tap would
        // open.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        CustomViewActivity opened = Robolectric.buildActivity(CustomViewActivity.class, tap).setup().get();
        StartProgram.settle(opened);
        // The notifications fragment being present shows the tap opened home's notifications.
        assertNotNull(opened.getSupportFragmentManager().findFragmentByTag("notification_fragment"));
    }
}
