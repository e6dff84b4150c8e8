/*
 * Opens the approvals screen for ticket 9001 directly, with the extras the ticket details would
 * pass. It checks the subject, description, title and pending status against what DeskServer
 * served. The choreographer is paused before the activity is built. The window is then measured
 * and laid out by hand, so views can be read without any frames being run.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.ApprovalActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The approvals list that a ticket's details open shows the ticket's approvals from the replacement. */
@RunWith(AndroidJUnit4.class)
public class ApprovalsTest {

    /**
     * Held so the approvals activity can be torn down after the test; it stays null if the test
     * failed before building it.
     */
    private ActivityController<ApprovalActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void aTicketsApprovalsListShowsItsPendingApproval() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As the ticket details' approvals row starts it.
        Intent i = new Intent(home, ApprovalActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("entityId", "9001");
        i.putExtra("departmentid", "8");
        // With the choreographer paused, frames run only as the clock moves, so an endless
        // animation cannot keep the looper from settling.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(ApprovalActivity.class, i).setup();
        StartProgram.settle(controller.get());
        View screen = controller.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        assertEquals("Replace the printer", ((TextView) screen.findViewById(R.id.subject)).getText().toString());
        assertEquals("The printer is out of warranty", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        assertEquals("Bob Baker requested approval from Ada Agent", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The status view gives its state in its content description, which is matched against the
        // pending text.
        assertTrue(screen.findViewById(R.id.status).getContentDescription().toString().contains(controller.get().getString(R.string.talkback_approval_status_pending)));
        // The screen's data came from a single GET of ticket 9001's approvals.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9001/approvals 200").size());
    }
}
