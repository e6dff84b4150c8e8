/*
 * Opens, one by one, the screens a ticket's actions start, each from a hand-built intent with the
 * extras the details pass, and checks only that each screen comes up in a usable state. Every test
 * signs in, builds its activity with Robolectric, keeps the controller in the shared field and
 * drains the main looper before asserting. The teardown destroys any controller still held, then
 * signs out.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.RelatedListDataActivity;
import com.zoho.support.custommodule.view.RelatedListDataFragment;
import com.zoho.support.module.comments.AddOrEditCommentActivity;
import com.zoho.support.module.tickets.followers.TicketFollowersActivity;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.threads.views.ScheduleReplyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Screens that a ticket's details open for its actions, opened with the extras the details give them. */
@RunWith(AndroidJUnit4.class)
public class TicketActionsTest {

    /**
     * Controller of the activity the running test built, or null; the teardown destroys it so no
     * activity outlives its test.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // The activity is destroyed before the sign-out, and the null check covers a test that
        // failed before building one or that destroyed its own.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void scheduleReplyOpensWithTheFirstOptionChosen() throws Exception {
        SignedInHome.open();
        // As TicketPresenter starts it for a draft's "schedule" action.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), ScheduleReplyActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("entityId", "101");
        i.putExtra("THREAD_ID", "55");
        i.putExtra("hidePrivateSelection", true);
        i.putExtra("closedStatus", "Closed");
        ActivityController<ScheduleReplyActivity> c = Robolectric.buildActivity(ScheduleReplyActivity.class, i);
        // Stored before setup, so an exception thrown during setup still leaves the activity for
        // the teardown to destroy.
        controller = c;
        ScheduleReplyActivity a = c.setup().get();
        // Runs the tasks the activity posted during startup before the checks read its views.
        ShadowLooper.idleMainLooper();
        View first = a.findViewById(R.id.item1);
        // item1 is the first option row, and its radio button must already be checked without any
        // user input.
        assertTrue(((RadioButton) first.findViewById(R.id.radioButton)).isChecked());
    }

    @Test
    public void followersOpenWithTheirList() throws Exception {
        SignedInHome.open();
        // As TicketPresenter.openFollowers starts it.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), TicketFollowersActivity.class);
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        i.putExtra("caseid", "101");
        ActivityController<TicketFollowersActivity> c = Robolectric.buildActivity(TicketFollowersActivity.class, i);
        controller = c;
        TicketFollowersActivity a = c.setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((RecyclerView) a.findViewById(R.id.ticket_followers_list)).getAdapter() != null);
    }

    @Test
    public void replyReplyAllAndForwardOpenTheComposer() throws Exception {
        SignedInHome.open();
        // As TicketPresenter.openCompose starts it for types 1 (reply), 2 (reply all) and 3 (forward).
        for (int type = 1; type <= 3; type++) {
            Intent i = new Intent(ApplicationProvider.getApplicationContext(), ComposeActivity.class);
            i.putExtra("Compose_Type", type);
            i.putExtra("layoutId", "9");
            i.putExtra("Status", "Open");
            i.putExtra("portalid", "7");
            i.putExtra("departmentid", "8");
            i.putExtra("caseid", "101");
            i.putExtra("Request Id", "5001");
            i.putExtra("Thread Id", "55");
            ActivityController<ComposeActivity> c = Robolectric.buildActivity(ComposeActivity.class, i);
            controller = c;
            ComposeActivity a = c.setup().get();
            ShadowLooper.idleMainLooper();
            // A composer that finishes during setup fails here, even if its toolbar exists.
            assertTrue(a.findViewById(R.id.common_toolbar) != null && !a.isFinishing());
            c.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void aRelatedListOfTheTicketOpensWithItsList() throws Exception {
        SignedInHome.open();
        // As TicketDetailsFragment.openRelatedList starts it for one of the ticket's related lists.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), RelatedListDataActivity.class);
        // Unlike the earlier tests, these ids go in as longs; Intent extras are typed, so a long
        // put here cannot be read back with getStringExtra.
        i.putExtra("orgId", 7L);
        i.putExtra("departmentId", 8L);
        i.putExtra("entityId", 101L);
        i.putExtra("relatedListItem", new app.model2.RelatedListItem("400", "cm_orders", "401", "Ticket", "cf_ticket",
                "cm_orders", "Orders", "relatedOrders"));
        ActivityController<RelatedListDataActivity> c = Robolectric.buildActivity(RelatedListDataActivity.class, i);
        controller = c;
        RelatedListDataActivity a = c.setup().get();
        ShadowLooper.idleMainLooper();
        // For a custom-module list, the fragment under the tag RELATED_LIST_ACTIVITY must be the
        // generic related-list fragment.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("RELATED_LIST_ACTIVITY") instanceof RelatedListDataFragment);
    }

    @Test
    public void theTicketsProductsOpenAsAList() throws Exception {
        SignedInHome.open();
        // The related list of products (TicketDetailsFragment.openRelatedList) shows the products list.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), RelatedListDataActivity.class);
        i.putExtra("orgId", 7L);
        i.putExtra("departmentId", 8L);
        i.putExtra("entityId", 101L);
        // The label comes from the app's string resource, so this test follows any change to the
        // products title.
        String label = ApplicationProvider.getApplicationContext().getString(R.string.title_products);
        i.putExtra("relatedListItem", new app.model2.RelatedListItem("400", "products", "401", "Ticket", "cf_ticket",
                "products", label, "products"));
        ActivityController<RelatedListDataActivity> c = Robolectric.buildActivity(RelatedListDataActivity.class, i);
        controller = c;
        RelatedListDataActivity a = c.setup().get();
        ShadowLooper.idleMainLooper();
        // With products named in the related-list item, the same activity and tag hold the
        // contacts list fragment instead of the generic one.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("RELATED_LIST_ACTIVITY") instanceof app.contacts.ContactsListFragment);
    }

    @Test
    public void aCommentViewedAsOriginalOpensItsForm() throws Exception {
        SignedInHome.open();
        // As TicketPresenter.openViewOriginalComment starts it (mode 3) for a comment's "view original" action.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), AddOrEditCommentActivity.class);
        i.putExtra("comment", new comment.model.Comment(77L, 101L, "hello", "<div>hello</div>", null, false,
                new java.util.ArrayList<>(), "Ann", null, "2026-12-01T10:00:00.000Z", "5", null));
        i.putExtra("mode", 3);
        i.putExtra("caseid", 101L);
        i.putExtra("portalid", 7L);
        i.putExtra("departmentid", 8L);
        i.putExtra("module", "TICKETS");
        ActivityController<AddOrEditCommentActivity> c = Robolectric.buildActivity(AddOrEditCommentActivity.class, i);
        controller = c;
        // getFragments().get(0) throws if the activity added no fragment, so that case fails with
        // an exception rather than a false assertion.
        AddOrEditCommentActivity a = c.setup().get();
        ShadowLooper.idleMainLooper();
        // Its form (with the author's header) is built in the fragment's onCreateView.
        assertTrue(a.getSupportFragmentManager().getFragments().get(0).getView() != null && !a.isFinishing());
    }
}
