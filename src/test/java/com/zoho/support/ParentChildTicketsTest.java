package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.ParentChildTicketActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.tickets.parentchild.ParentChildTicketFragment;

/** The parent-child tickets screen that a ticket's details open. */
@RunWith(AndroidJUnit4.class)
public class ParentChildTicketsTest {

    private ActivityController<ParentChildTicketActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void ticketDetailsOpenTheParentChildList() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), ParentChildTicketActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("departmentId", "8");
        i.putExtra("department", "Sales");
        i.putExtra("ticketID", "5001");
        i.putExtra("relationshipType", "parent");
        // Frames only as the clock moves: the list's loading animation would otherwise draw frames forever.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(ParentChildTicketActivity.class, i).setup();
        ParentChildTicketActivity screen = controller.get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.parent_child_fragment_container) instanceof ParentChildTicketFragment);
    }
}
