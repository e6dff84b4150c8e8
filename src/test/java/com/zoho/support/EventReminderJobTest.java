package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.activities.view.ActivityReminderView;
import com.zoho.support.events.views.EventFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** An event's reminder: the event form's reminder row opens the reminder screen (ActivityReminderView), whose reminder (an
 * hour before the start, by pop-up and email) the form shows and sends with the event (PUT events/{id}); the form opened
 * again shows the reminder as the replacement stored it. A reminder deleted on the reminder screen leaves the form's
 * other reminder in place. */
@RunWith(AndroidJUnit4.class)
public class EventReminderJobTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aReminderSetInTheEventFormIsStoredWithTheEvent() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        // as RatingListTest: the window stays hidden (drawing its icons fails here), the list is laid out by hand
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "On-site visit") != null);
        ComposeTexts.click(screen, "On-site visit");
        ActivityDetailView details = KnowledgeBase.open(ActivityDetailView.class, StartProgram.settle(home));
        Toolbar toolbar = details.findViewById(R.id.common_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.edit_customer, 0);
        EventFormActivity form = Customers.next(details, EventFormActivity.class);

        View first = form.getWindow().getDecorView().findViewWithTag("remindMe").findViewById(R.id.reminder_1);
        first.findViewById(R.id.set_reminder).performClick();
        ActivityReminderView reminder = Customers.next(form, ActivityReminderView.class);
        reminder.<Spinner>findViewById(R.id.spinner_duration).setSelection(1);
        reminder.<CheckBox>findViewById(R.id.email).setChecked(true);
        StartProgram.settle(reminder);
        Customers.save(reminder);
        assertTrue(reminder.isFinishing());
        Customers.returned(form, reminder);
        String summary = String.valueOf(first.<TextView>findViewById(R.id.reminder_time).getText());
        assertFalse(summary.isEmpty());
        Customers.save(form);
        assertEquals(Customers.texts(form) + " " + DeskServer.served(""), 1, DeskServer.served("PUT " + DESK + "events/38003 200").size());
        assertTrue(form.isFinishing());

        // the form again, filled from the replacement's event
        toolbar.getMenu().performIdentifierAction(R.id.edit_customer, 0);
        EventFormActivity again = Customers.next(details, EventFormActivity.class);
        View shown = again.getWindow().getDecorView().findViewWithTag("remindMe").findViewById(R.id.reminder_1);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.reminder_time_layout).getVisibility());
        assertEquals(summary, String.valueOf(shown.<TextView>findViewById(R.id.reminder_time).getText()));
    }

    @Test
    public void aReminderDeletedOnTheReminderScreenLeavesTheOtherInTheForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        Customers.dial(home, 0);
        EventFormActivity form = Customers.next(home, EventFormActivity.class);
        View remindMe = form.getWindow().getDecorView().findViewWithTag("remindMe");
        View first = remindMe.findViewById(R.id.reminder_1);
        View second = remindMe.findViewById(R.id.reminder_2);
        // two reminders: an hour before the start, then a day before
        for (View row : new View[] {first, second}) {
            row.findViewById(R.id.set_reminder).performClick();
            ActivityReminderView reminder = Customers.next(form, ActivityReminderView.class);
            reminder.<Spinner>findViewById(R.id.spinner_duration).setSelection(row == first ? 1 : 2);
            StartProgram.settle(reminder);
            Customers.save(reminder);
            Customers.returned(form, reminder);
        }
        String hourBefore = String.valueOf(first.<TextView>findViewById(R.id.reminder_time).getText());
        assertFalse(hourBefore.equals(String.valueOf(second.<TextView>findViewById(R.id.reminder_time).getText())));

        // the second reminder opened again and deleted on the reminder screen
        second.findViewById(R.id.reminder_time).performClick();
        ActivityReminderView reminder = Customers.next(form, ActivityReminderView.class);
        Customers.toolbarWith(reminder.getWindow().getDecorView(), R.id.delete).getMenu().performIdentifierAction(R.id.delete, 0);
        assertTrue(reminder.isFinishing());
        Customers.returned(form, reminder);
        assertEquals(hourBefore, String.valueOf(first.<TextView>findViewById(R.id.reminder_time).getText()));
        assertEquals(View.GONE, second.findViewById(R.id.reminder_time_layout).getVisibility());
    }
}
