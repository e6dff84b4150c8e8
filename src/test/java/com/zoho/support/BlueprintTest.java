/*
 * Starts the form screen directly with the extras that the details would pass. Its dataJson lists
 * three form actions. The test polls until the last of them, APPROVAL, has a row, then taps each
 * row through editorOf. For each tap, editorOf reads the started intent, checks that it targets
 * the edit screen, builds that screen and returns the fragment in its form layout. The controller
 * field keeps the form activity so that signOut can pause, stop and destroy it before signing out.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.comments.CommentFragment;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintFormEditActivity;
import com.zoho.support.view.CustomViewActivity;

import app.approval.AddApprovalFragment;
import app.attachments.BlueprintAttachmentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A transition form's action rows open their editors (the seed's forms hold a message and a field only: BlueprintFormJobTest). */
@RunWith(AndroidJUnit4.class)
public class BlueprintTest {

    /**
     * Stays null if the test fails before the form is built, which is why signOut checks it.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void aTransitionFormsActionRowsOpenTheirEditors() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As TicketDetailsFragment.handleTransitionResult starts it for a transition that has form actions.
        Intent form = new Intent(home, BlueprintFormActivity.class);
        form.putExtra("orgId", "7");
        form.putExtra("departmentid", "8");
        form.putExtra("entityId", "9001");
        // Each actionType is also the tag that the row's lookups use; only COMMENT is marked
        // mandatory.
        form.putExtra("dataJson", "{\"formActions\":[{\"actionType\":\"COMMENT\",\"isMandatory\":true},"
                + "{\"actionType\":\"ATTACHMENT\"},{\"actionType\":\"APPROVAL\"}]}");
        form.putExtra("isIMTicket", false);
        form.putExtra("ticketDetailsExtras", new android.os.Bundle());
        ActivityController<BlueprintFormActivity> c = Robolectric.buildActivity(BlueprintFormActivity.class, form);
        controller = c;
        BlueprintFormActivity a = c.setup().get();
        // The ticket loads on a pool thread; the form's actions come after it.
        View fields = a.findViewById(R.id.formFieldsLayout);
        // Bounded wait of up to 30 seconds: each pass sleeps 50 ms and then idles the main looper,
        // so results posted from the pool thread get to run.
        for (long deadline = System.currentTimeMillis() + 30_000; fields.findViewWithTag("APPROVAL") == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(editorOf(a, "COMMENT") instanceof CommentFragment);
        assertTrue(editorOf(a, "ATTACHMENT") instanceof BlueprintAttachmentFragment);
        assertTrue(editorOf(a, "APPROVAL") instanceof AddApprovalFragment);
    }

    /** Taps the form's row tagged tag: the editor fragment of the screen it starts. */
    private static Fragment editorOf(BlueprintFormActivity form, String tag) {
        form.findViewById(R.id.formFieldsLayout).findViewWithTag(tag).performClick();
        // Robolectric removes the intent it returns, so each call sees the activity started by its
        // own tap.
        Intent next = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(BlueprintFormEditActivity.class.getName(), next.getComponent().getClassName());
        BlueprintFormEditActivity editor = Robolectric.buildActivity(BlueprintFormEditActivity.class, next).setup().get();
        // Lets the editor's fragment attach before the fragment manager is asked for it.
        ShadowLooper.idleMainLooper();
        return editor.getSupportFragmentManager().findFragmentById(R.id.blueprint_form_layout);
    }
}
