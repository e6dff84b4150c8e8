package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.conversations.pins.view.PinnedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The pinned conversations screen that a ticket's details open. */
@RunWith(AndroidJUnit4.class)
public class PinnedTest {

    private ActivityController<PinnedActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void ticketDetailsOpenThePinnedItems() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), PinnedActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("entityId", "5001");
        i.putExtra("departmentid", "8");
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(PinnedActivity.class, i).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The pins request (no server here) runs on a pool thread and ends without a crash.
        assertNotNull(controller.get().findViewById(R.id.pinned_items));
    }
}
