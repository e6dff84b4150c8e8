/*
 * Checks that the Activities module's add dial opens the event and call forms, and that each form,
 * recreated as a rotation would, still posts one new record to the desk replacement. Every test
 * gets its launch intent from startFromDial, which signs in, stores the agent's permissions for
 * organisation 7, selects Activities, waits for those permissions to be cached, taps a dial item
 * and returns the intent that tap started. The forms are then built from that intent with
 * Robolectric, and the signed-in state is cleared after each test.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.calls.view.CallFormActivity;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.events.views.EventFormActivity;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.comments.mapper.RolePermissionsMapper;
import app.events.form.EventFormFragment;
import call.form.CallFormFragment;

/** The Activities module's add button: its event and call items open their forms (the task item: ModuleScreensTest). */
@RunWith(AndroidJUnit4.class)
public class ActivityFormsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void eventItemOpensTheEventForm() throws Exception {
        // Item 0 is the dial's first entry, the event; setup() runs the activity through create,
        // start and resume.
        EventFormActivity form = Robolectric.buildActivity(EventFormActivity.class, startFromDial(0)).setup().get();
        // Runs the work posted during setup, so the form fragment is attached before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.event_form_fragment) instanceof EventFormFragment);
    }

    @Test
    public void callItemOpensTheCallForm() throws Exception {
        CallFormActivity form = Robolectric.buildActivity(CallFormActivity.class, startFromDial(2)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.call_form_fragment) instanceof CallFormFragment);
    }

    @Test
    public void theEventFormTurnedStillAddsTheEvent() throws Exception {
        // The controller is kept rather than the activity, because only the controller can
        // recreate it.
        ActivityController<EventFormActivity> screen = Robolectric.buildActivity(EventFormActivity.class, startFromDial(0)).setup();
        StartProgram.settle(screen.get());
        // Turned (recreated from its saved state, as a rotation does), the form keeps its presenter and still saves.
        screen.recreate();
        // After recreate() the controller holds a new activity instance, so the form is fetched
        // again; the earlier reference is the destroyed one.
        EventFormActivity form = screen.get();
        StartProgram.settle(form);
        Customers.fill(form, "subject", "Visit the customer's site");
        // Tapping the view tagged startTime shows the picker fragment tagged DATETIMEPICKER, which
        // is looked up next.
        form.getWindow().getDecorView().findViewWithTag("startTime").performClick();
        StartProgram.settle(form);
        DateTimePickerDialog picker = (DateTimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("DATETIMEPICKER");
        // Now plus one day; Calendar.add rolls over month ends, so on the 31st of a month it gives
        // the 1st of the next.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updatePickers(tomorrow);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(form);
        Customers.save(form);
        // Exactly one served POST to events with status 200, counted by the server's log of
        // requests.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/events 200").size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theCallFormTurnedStillAddsTheCall() throws Exception {
        ActivityController<CallFormActivity> screen = Robolectric.buildActivity(CallFormActivity.class, startFromDial(2)).setup();
        StartProgram.settle(screen.get());
        // Turned (recreated from its saved state, as a rotation does), the form keeps its presenter and still saves.
        screen.recreate();
        // screen.get() is called each time so every step acts on the recreated instance.
        StartProgram.settle(screen.get());
        Customers.fill(screen.get(), "subject", "Return the customer's call");
        Customers.save(screen.get());
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/calls 200").size());
        assertTrue(screen.get().isFinishing());
    }

    /** As ModuleScreensTest: the agent may view and create events, tasks and calls; the dial lists event, task, call. */
    private static Intent startFromDial(int item) throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Bundle org = new Bundle();
        org.putString("orgId", "7");
        // Grants the Agent profile view and create on tasks, events and calls, written through the
        // home screen's content resolver.
        new RolePermissionsMapper(org).applyItem("{\"type\":\"Agent\",\"permissions\":{"
                + "\"tasks\":{\"view\":true,\"create\":true},\"events\":{\"view\":true,\"create\":true},"
                + "\"calls\":{\"view\":true,\"create\":true}}}", home.getContentResolver());
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        // Polls every 50 ms, idling the main looper each time, until the permission cache for "7"
        // fills or 30 seconds pass; on timeout it goes on regardless.
        for (long deadline = System.currentTimeMillis() + 30_000; OrgPermissionCache.getProfilePermissions("7") == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        Customers.dial(home, item);
        ShadowLooper.idleMainLooper();
        // The dial tap's intent; null if the tap started nothing.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }
}
