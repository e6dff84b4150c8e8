package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.TicketTemplateDetailFragment;
import com.zoho.support.tickets.view.TicketTemplatesActivity;
import com.zoho.support.timeentry.view.TimeEntryFormActivity;
import app.review.ui.TimeEntryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.base.TicketData;
import app.ticket.store.TicketService;
import com.zoho.support.provider.ZohoSupportRoomDB;
import com.zoho.support.tickets.domain.model.TicketTemplateDetails;
import com.zoho.support.tickets.domain.model.TicketTemplates;
import java.util.Collections;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.form.RecordLayout;

/** Screens a ticket's forms and actions open: new-ticket templates, a time entry. */
@RunWith(AndroidJUnit4.class)
public class TicketFormScreensTest {

    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void choosingATemplateOfANewTicketReturnsItsDetails() throws Exception {
        TicketTemplatesActivity a = openTemplatesWithOneStored();
        RecyclerView list = a.findViewById(R.id.ticket_template_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (int n = 0; n < 100 && !a.isFinishing(); n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertTrue(Shadows.shadowOf(a).getResultIntent().hasExtra("Ticket Template"));
    }

    @Test
    public void viewingATemplateShowsItsDetails() throws Exception {
        TicketTemplatesActivity a = openTemplatesWithOneStored();
        RecyclerView list = a.findViewById(R.id.ticket_template_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_template).performClick();
        ShadowLooper.idleMainLooper();
        Fragment details = a.getSupportFragmentManager().findFragmentById(R.id.ticket_template_fragment_container);
        assertTrue(details instanceof TicketTemplateDetailFragment);
        assertEquals("Refund", ((Toolbar) details.requireView().findViewById(R.id.action_bar)).getTitle().toString());
    }

    /** As AddTicketFragment's "apply template" menu item starts it; one template of layout 9 is stored, with its details. */
    private TicketTemplatesActivity openTemplatesWithOneStored() throws Exception {
        SignedInHome.open();
        TicketData record = new TicketData(0L);
        record.setOrgId(7L);
        record.setCreatedTime(8L);
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), TicketTemplatesActivity.class);
        i.putExtra("LAYOUT_FILTER", record);
        i.putExtra("layoutId", 9L);
        i.putExtra("layout", new RecordLayout(9L));
        i.putExtra("Selected Template", 0L);
        TicketService templates = ZohoSupportRoomDB.getInstance(ApplicationProvider.getApplicationContext()).contactDao();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> templates.saveAll(
                Collections.singletonList(new TicketTemplates(7L, 31L, "Refund", false, 9L, null)), cont));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> templates.createTicketRemote(
                new TicketTemplateDetails(9L, 31L, "{\"subject\":\"Refund\"}", "{}", "{}", null), cont));
        ActivityController<TicketTemplatesActivity> c = Robolectric.buildActivity(TicketTemplatesActivity.class, i);
        controller = c;
        TicketTemplatesActivity a = c.setup().get();
        // The stored templates load on a pool thread.
        RecyclerView list = a.findViewById(R.id.ticket_template_list);
        for (int n = 0; n < 100 && list.getAdapter().getItemCount() == 0; n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return a;
    }

    @Test
    public void addingATimeEntryToATicketOpensItsForm() throws Exception {
        SignedInHome.open();
        // As TimeEntryListFragment.openNewTimeEntryForm starts it from a ticket's time entries.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), TimeEntryFormActivity.class);
        i.putExtra("orgId", 7L);
        i.putExtra("departmentId", 8L);
        i.putExtra("entityId", 101L);
        i.putExtra("accFrom", "TimeEntryListView");
        i.putExtra("Billing", 2);
        ActivityController<TimeEntryFormActivity> c = Robolectric.buildActivity(TimeEntryFormActivity.class, i);
        controller = c;
        TimeEntryFormActivity a = c.setup().get();
        ShadowLooper.idleMainLooper();
        Fragment form = a.getSupportFragmentManager().findFragmentById(R.id.te_form_fragment);
        assertTrue(form instanceof TimeEntryFragment);
        Toolbar toolbar = form.requireView().findViewById(R.id.action_bar);
        assertEquals(a.getString(R.string.add_time_entry), toolbar.getTitle().toString());
        assertTrue(form.requireView().findViewById(R.id.form_view) != null);
    }

}
