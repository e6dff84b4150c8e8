package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.comments.CommentFragment;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintDetailsActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintFormEditActivity;

import app.base.TicketData;
import app.ticket.store.TicketCaseStore;
import app.ticket.store.TicketRepository;
import app.approval.AddApprovalFragment;
import app.attachments.BlueprintAttachmentFragment;
import tickets.Ticket2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A blueprint ticket's transitions: the blueprint's details, the transition form and its comment editor. */
@RunWith(AndroidJUnit4.class)
public class BlueprintTest {

    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void theBlueprintsDetailsShowItsStateAndTransitions() throws Exception {
        SignedInHome.open();
        // As BlueprintTransitionDialog.openBlueprintDetails starts it with the blueprint the sheet loaded.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), BlueprintDetailsActivity.class);
        i.putExtra("blueprint", "{\"name\":\"Refunds\",\"state\":{\"name\":\"Review\"},\"transitions\":"
                + "[{\"name\":\"Approve\",\"isCriteriaSatisfied\":true,\"canUserPerformTransition\":true,\"owners\":"
                + "[{\"department\":{\"name\":\"Sales\"},\"agents\":[{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}]}]}]}");
        i.putExtra("orgId", "7");
        ActivityController<BlueprintDetailsActivity> c = Robolectric.buildActivity(BlueprintDetailsActivity.class, i);
        controller = c;
        BlueprintDetailsActivity a = c.setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Review", ((TextView) a.findViewById(R.id.current_state)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.transition_list)).getChildCount());
    }

    @Test
    public void aTransitionWithACommentOpensItsFormAndTheCommentEditor() throws Exception {
        SignedInHome.open();
        // As TicketDetailsFragment.handleTransitionResult starts it for a transition that has form actions.
        Bundle b = new Bundle();
        b.putString("orgId", "7");
        b.putString("departmentid", "8");
        b.putString("entityId", "101");
        b.putString("dataJson", "{\"formActions\":[{\"actionType\":\"MESSAGE\",\"content\":\"Add the refund reason\"},"
                + "{\"actionType\":\"COMMENT\",\"isMandatory\":true}]}");
        b.putBoolean("isIMTicket", false);
        b.putBundle("ticketDetailsExtras", new Bundle());
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), BlueprintFormActivity.class);
        i.putExtras(b);
        i.putExtra("layoutId", "9");
        ActivityController<BlueprintFormActivity> c = Robolectric.buildActivity(BlueprintFormActivity.class, i);
        controller = c;
        BlueprintFormActivity a = c.setup().get();
        // The ticket loads on a pool thread; the form's actions come after it.
        View form = a.findViewById(R.id.formFieldsLayout);
        for (int n = 0; n < 100 && form.findViewWithTag("COMMENT") == null; n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Add the refund reason", ((TextView) form.findViewById(R.id.message_content_view)).getText().toString());
        form.findViewWithTag("COMMENT").performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(BlueprintFormEditActivity.class.getName(), next.getComponent().getClassName());
        BlueprintFormEditActivity editor = Robolectric.buildActivity(BlueprintFormEditActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.blueprint_form_layout) instanceof CommentFragment);
    }

    @Test
    public void aTransitionFormShowsItsFieldsAndItsAttachmentOpensTheEditor() throws Exception {
        // The owner and a check box of the ticket come before the attachment.
        BlueprintFormEditActivity editor = openStoredTicketsFormRow("[{\"actionType\":\"FIELD_UPDATE\",\"fieldDetails\":"
                + "{\"apiName\":\"assigneeId\",\"type\":\"LookUp\",\"displayLabel\":\"Owner\"}},{\"actionType\":\"FIELD_UPDATE\","
                + "\"fieldDetails\":{\"apiName\":\"cf_done\",\"type\":\"Boolean\",\"isCustomField\":true,\"displayLabel\":\"Done\"}},"
                + "{\"actionType\":\"ATTACHMENT\"}]", "ATTACHMENT", 2);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.blueprint_form_layout) instanceof BlueprintAttachmentFragment);
    }

    @Test
    public void aTransitionThatNeedsApprovalOpensTheApprovalEditor() throws Exception {
        BlueprintFormEditActivity editor = openStoredTicketsFormRow("[{\"actionType\":\"APPROVAL\"}]", "APPROVAL", 3);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.blueprint_form_layout) instanceof AddApprovalFragment);
    }

    /**
     * Ticket 101 is stored (as its details have shown it); its transition form with the given actions opens, as
     * TicketDetailsFragment.handleTransitionResult starts it; the row tagged rowTag is tapped: the editor it starts.
     */
    private BlueprintFormEditActivity openStoredTicketsFormRow(String actions, String rowTag, int requestCode) throws Exception {
        SignedInHome.open();
        TicketData stored = new TicketData(101L);
        stored.setOrgId(7L);
        TicketRepository.getInstance(ApplicationProvider.getApplicationContext());
        Ticket2 ticket = new Ticket2(101L);
        ticket.setStandardFields(new JSONObject("{\"id\":\"101\",\"channel\":\"EMAIL\"}"));
        TicketCaseStore.getInstance(ApplicationProvider.getApplicationContext(), null).insertOne(ticket, stored);
        Bundle b = new Bundle();
        b.putString("orgId", "7");
        b.putString("departmentid", "8");
        b.putString("entityId", "101");
        b.putString("dataJson", "{\"formActions\":" + actions + "}");
        b.putBundle("ticketDetailsExtras", new Bundle());
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), BlueprintFormActivity.class);
        i.putExtras(b);
        ActivityController<BlueprintFormActivity> c = Robolectric.buildActivity(BlueprintFormActivity.class, i);
        controller = c;
        BlueprintFormActivity a = c.setup().get();
        View form = a.findViewById(R.id.formFieldsLayout);
        for (int n = 0; n < 100 && form.findViewWithTag(rowTag) == null; n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        form.findViewWithTag(rowTag).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(requestCode, next.getIntExtra("requestCode", 0));
        BlueprintFormEditActivity editor = Robolectric.buildActivity(BlueprintFormEditActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }
}
