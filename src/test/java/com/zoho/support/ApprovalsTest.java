package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.ApprovalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.tickets.parentchild.ApprovalListFragment;

/** The approvals list that a ticket's details open. */
@RunWith(AndroidJUnit4.class)
public class ApprovalsTest {

    private ActivityController<ApprovalActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void ticketDetailsOpenTheApprovalsList() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), ApprovalActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("entityId", "5001");
        i.putExtra("departmentid", "8");
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(ApprovalActivity.class, i).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ApprovalListFragment list = (ApprovalListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ApprovalListFragment");
        Toolbar toolbar = list.requireView().findViewById(R.id.common_toolbar);
        assertEquals(controller.get().getString(R.string.common_approvals), toolbar.getTitle().toString());
    }
}
