/*
 * Opens the new-ticket templates screen with no active network and no stored templates for layout
 * 10, then waits for its empty view to show. The intent carries the extras the screen reads: a
 * TicketData filter, the layout id and layout, and a selected template of 0. The controller is
 * kept in a field so the teardown can close the screen before signing out.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.TicketTemplatesActivity;
import com.zoho.support.view.CustomViewActivity;

import app.base.TicketData;
import app.form.RecordLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A new ticket's templates, offline, for a layout that has none stored, show the empty view. */
@RunWith(AndroidJUnit4.class)
public class TicketTemplatesEmptyTest {

    /**
     * Stays null if the test fails before the screen is built, so the teardown checks for null.
     */
    private ActivityController<TicketTemplatesActivity> controller;

    @After
    public void signOut() {
        // The screen is paused, stopped and destroyed before sign-out runs, in that order.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void aLayoutWithoutTemplatesShowsTheEmptyView() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // A null active network makes the connectivity service report no active network.
        Shadows.shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // As AddTicketFragment's "apply template" menu item starts it; no template of layout 10 is stored.
        TicketData record = new TicketData(0L);
        record.setOrgId(7L);
        record.setCreatedTime(8L);
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), TicketTemplatesActivity.class);
        i.putExtra("LAYOUT_FILTER", record);
        i.putExtra("layoutId", 10L);
        i.putExtra("layout", new RecordLayout(10L));
        i.putExtra("Selected Template", 0L);
        // setup() takes the screen through create, start and resume before its views are read.
        controller = Robolectric.buildActivity(TicketTemplatesActivity.class, i).setup();
        View empty = controller.get().findViewById(R.id.ticket_template_no_data_layout);
        // The stored templates load on a pool thread.
        for (long deadline = System.currentTimeMillis() + 30_000; empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
