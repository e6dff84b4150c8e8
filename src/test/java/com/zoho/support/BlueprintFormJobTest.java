/*
 * Drives a blueprint transition whose form must be filled, using the sign-in, ticket and tap
 * helpers of BlueprintTransitionJobTest. The transition's tap returns the intent the details
 * start, and that intent is opened as the form screen. The form is submitted twice, first empty
 * and then filled, with a settle after each tap so queued work runs before the checks. Server
 * calls are checked through DeskServer's record of served requests, and the form's result goes
 * back to home before the ticket's status is read.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** A transition with a form: the form shows the transition's message and its mandatory field; performed empty, it
 * is refused with the field's name; filled, the transition is performed and the details show the ticket's new state. */
@RunWith(AndroidJUnit4.class)
public class BlueprintFormJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTransitionsFormIsRefusedEmptyAndPerformedFilled() throws Exception {
        CustomViewActivity home = BlueprintTransitionJobTest.signIn();
        TicketDetailsFragment page = OpenTicket.open(home, BlueprintTransitionJobTest.SUBJECT);
        Intent formIntent = BlueprintTransitionJobTest.tap(home, BlueprintTransitionJobTest.transitions(home, page), "Await the scanner");
        // The tap must start the form screen itself, not perform the transition at once as the
        // formless one does.
        assertEquals(BlueprintFormActivity.class.getName(), formIntent.getComponent().getClassName());
        BlueprintFormActivity form = TicketListScreen.open(formIntent);
        assertEquals("Hold the refund until the scanner arrives.",
                ((TextView) form.findViewById(R.id.message_content_view)).getText().toString());
        // The field is found by its tag, the custom field's name, and the same layout is used both
        // for reading the error and for typing the value.
        TextInputLayout serial = form.findViewById(R.id.formFieldsLayout).findViewWithTag("cf_serial_number");

        Shadows.shadowOf(form).clickMenuItem(R.id.perform_transition);
        StartProgram.settle(form);
        assertEquals(form.getString(R.string.common_cannot_be_empty, "Serial Number"), String.valueOf(serial.getError()));
        // Refusing the empty form must send nothing: no served request may start with the perform
        // path.
        assertTrue(DeskServer.served("zd/performTransition").isEmpty());

        serial.getEditText().setText("SC-4471");
        Shadows.shadowOf(form).clickMenuItem(R.id.perform_transition);
        StartProgram.settle(form);
        // The message lists every served request under the prefix, so a failed count shows what
        // was sent instead.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/performTransition 200").size());
        assertTrue(form.isFinishing());
        // The status is read only after the finished form's result is delivered to home.
        TicketListScreen.returnResult(home, formIntent, form);
        assertEquals("On Hold", BlueprintTransitionJobTest.status(page));
    }
}
