/*
 * Sets the right-swipe action through the swipe-actions settings, swipes a ticket row right, and
 * checks that no update went out and that a form screen was asked for instead. The form shows the
 * rule's error on the classification field, hides another tagged field and shows the status as
 * closed. Once a classification is picked and saved, one PATCH is served, and after the form's
 * result and a list refresh the row shows the closed status. Steps shared with other tests are
 * taken from their helpers.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.tickets.view.IntermediaryFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The list's close swipe on a question meets the seed's validation rule (a question is not closed): the quick-action
 * form opens with the rule's message on the classification; classified, the ticket is closed on the server. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class IntermediaryFormJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void closingAQuestionAsksForItsClassificationFirst() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        home.findViewById(R.id.on_boarding_open_settings).performClick();
        // The settings screen is built from the intent that the home recorded, because Robolectric
        // does not launch it.
        SwipeActionsActivity settings = Robolectric.buildActivity(SwipeActionsActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        TicketSwipeActionsTest.choose(settings, R.id.swipe_right_card, 4);

        Intent formIntent = TicketSwipeActionsTest.swipe(home, "Invoice shows the wrong total", ItemTouchHelper.RIGHT);
        // An empty list proves that the swipe alone sent no update, so the form comes before any
        // change on the server.
        assertTrue(DeskServer.served("zd/updateATicket").isEmpty());
        assertEquals(IntermediaryFormActivity.class.getName(), formIntent.getComponent().getClassName());
        IntermediaryFormActivity form = TicketListScreen.open(formIntent);
        View fields = form.findViewById(R.id.form_view);
        // Form fields are found by their view tags; the error sits on the text input layout inside
        // the classification field.
        TextInputLayout classification = fields.findViewWithTag(3214L).findViewById(R.id.text_input_layout);
        assertEquals("A question is not closed: classify the ticket first", String.valueOf(classification.getError()));
        // the form shows what the rule names, not the whole layout
        assertEquals(View.VISIBLE, fields.findViewWithTag(3214L).getVisibility());
        // The rule names only the classification, so this other tagged field stays hidden.
        assertEquals(View.GONE, fields.findViewWithTag(3204L).getVisibility());
        assertEquals("Closed", ((TextView) fields.findViewWithTag("status")).getText().toString());

        TicketLayoutRulesJobTest.pick(fields, "classification", "Problem");
        TicketListScreen.save(form, R.id.action_bar);
        // Exactly one PATCH: the save sends the classification and the closed status together.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9002 200").size());
        TicketListScreen.returnResult(home, formIntent, form);
        TicketReadDeleteTest.refreshList(home);
        // The row is read only after the result reaches home and the list is refreshed, so the
        // closed status comes from the reloaded list.
        assertTrue(OpenTicket.texts(TicketListScreen.row(home, "Invoice shows the wrong total")).contains("Closed"));
    }
}
