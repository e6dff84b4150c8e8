package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.assign.views.AssignTabsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The assign screen (agents and teams tabs) that a ticket's details open. */
@RunWith(AndroidJUnit4.class)
public class AssignTest {

    private ActivityController<AssignTabActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void ticketDetailsOpenTheAssignTabs() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), AssignTabActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("departmentId", "8");
        i.putExtra("entityId", "5001");
        i.putExtra("module", com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(AssignTabActivity.class, i).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AssignTabsFragment));
    }
}
