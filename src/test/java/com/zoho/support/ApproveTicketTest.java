/*
 * Opens a ticket's details and follows its approvals tab into the approvals screen. It approves
 * the pending approval and checks both the PATCH served and the screen's new state. The screen is
 * built from the intent the tab started, with the choreographer paused. It is laid out again after
 * each settle, so its views match the latest state before they are read.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.tickets.view.ApprovalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The signed-in agent approves the approval that a ticket's details list for them. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ApproveTicketTest {

    /**
     * Held so the approvals activity can be destroyed after the test; it stays null if the test
     * failed before building it.
     */
    private ActivityController<ApprovalActivity> controller;

    @After
    public void signOut() {
        // Destroys the approvals activity before signing out, so none of its frames reach the next
        // test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void theApproverApprovesTheTicketsPendingApproval() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        View tab = OpenTicket.find(page.requireView(), page.getString(R.string.common_approvals));
        assertNotNull(OpenTicket.texts(page.requireView()).toString(), tab);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        // settle returns the intent that the tab's click started, and the approvals activity is
        // built from it.
        Intent started = StartProgram.settle(page.requireActivity());
        // The list's loading shimmer animates for ever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(ApprovalActivity.class, started).setup();
        ApprovalActivity screen = controller.get();
        StartProgram.settle(screen);
        layout(screen);

        // the approver (the agent of myinfo) is offered the approval's actions
        View approve = screen.findViewById(R.id.approve);
        assertTrue(approve.isShown());
        approve.performClick();
        StartProgram.settle(screen);
        layout(screen);
        // On failure the message lists every served request matching "approvals", so a wrong
        // method, path or status can be seen; exactly one PATCH of approval 7901 with status 200
        // is expected.
        assertEquals(DeskServer.served("approvals").toString(), 1,
                DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9001/approvals/7901 200").size());
        View status = screen.findViewById(R.id.status);
        assertTrue(status.getContentDescription().toString().contains(screen.getString(R.string.talkback_approval_status_approved)));
        assertFalse(screen.findViewById(R.id.approve).isShown());
    }

    /**
     * Measures the whole window at 411 by 2000 pixels and lays it out at that size, so the views
     * have positions before they are checked.
     */
    private static void layout(ApprovalActivity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 411, 2000);
    }
}
