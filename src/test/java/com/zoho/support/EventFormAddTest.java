package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.events.views.EventFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

/** The activities list's speed dial: its event item opens the event form, which the replacement saves as a new event in
 * the list's department; the list, read again when the form closes, shows it. */
@RunWith(AndroidJUnit4.class)
public class EventFormAddTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theEventFormAddsAnEventThatTheListShows() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        Customers.dial(home, 0);
        EventFormActivity form = Customers.next(home, EventFormActivity.class);

        Customers.fill(form, "subject", "Visit the customer's site");
        // the start time, as the agent picks tomorrow in the form's date and time picker
        form.getWindow().getDecorView().findViewWithTag("startTime").performClick();
        StartProgram.settle(form);
        DateTimePickerDialog picker = (DateTimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("DATETIMEPICKER");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updatePickers(tomorrow);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(form);

        Customers.save(form);
        assertEquals(1, DeskServer.served("POST " + DESK + "events 200").size());
        assertTrue(form.isFinishing());
        Customers.returned(home, form);
        assertNotNull(ComposeTexts.await(home.getWindow().getDecorView(), "Visit the customer's site", () -> { }));
    }
}
