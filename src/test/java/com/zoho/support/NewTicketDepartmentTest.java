/*
 * Follows a new ticket from the list's button through its form, for an agent who starts on all
 * departments. The department row opens a picker, Warranty is picked and the change confirmed, and
 * the form reloads for that department. A subject and a contact are then filled in and the ticket
 * is saved. Each screen's intent is read from its opener's shadow, launched with
 * TicketListScreen.open, and its result handed back with TicketListScreen.returnResult. The
 * drawer's department list then switches to Warranty to check that it holds only the new ticket.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.customer.CustomerListModel;
import app.customers.list2.CustomersListFragment;
import target.Target;

/** A new ticket's department row opens the department picker; the picked department's layout loads and the ticket is
 * created there, as that department's list then shows. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewTicketDepartmentTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aNewTicketIsCreatedInTheDepartmentPickedOnItsForm() throws Exception {
        // Quinn, of the Paging organisation's two departments (Support, Warranty), starts on all departments.
        DeskServer.start();
        CustomViewActivity home = (CustomViewActivity) StartProgram.run("quinn@paging.test");
        StartProgram.settle(home);
        home.findViewById(R.id.ticketslist_fab).performClick();
        Intent formIntent = Shadows.shadowOf(home).getNextStartedActivity();
        TicketFormActivity form = TicketListScreen.open(formIntent);
        View department = form.findViewById(R.id.form_view).findViewWithTag("departmentId");
        while (!department.hasOnClickListeners()) department = (View) department.getParent();
        department.performClick();

        // the organisation's departments (GET departments); as TicketMoveTest, the picker's list is laid out by hand
        Intent pickerIntent = Shadows.shadowOf(form).getNextStartedActivity();
        Activity picker = TicketListScreen.open(pickerIntent);
        View screen = picker.getWindow().getDecorView();
        // ComposeTexts finds text nodes only in a laid-out window, so the decor view is measured
        // and laid out at 411x2000 by hand.
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Warranty") != null);
        ComposeTexts.click(screen, "Warranty");
        // The picker's result reaches the form as if the picker had finished on its own.
        TicketListScreen.returnResult(form, pickerIntent, picker);
        // the form asks before it changes the department; yes loads that department's layout
        DialogFragment ask = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(form);
        View fields = form.findViewById(R.id.form_view);
        // The row's visible texts are checked, not a stored value, so the assertion follows what
        // the agent sees after the reload.
        java.util.List<String> row = OpenTicket.texts((View) fields.findViewWithTag("departmentId"));
        assertTrue(row.toString(), row.contains("Warranty"));

        ((TextView) fields.findViewWithTag("subject")).setText("Warranty claim for a scanner");
        fields.findViewWithTag("contactId").performClick();
        Intent contactIntent = Shadows.shadowOf(form).getNextStartedActivity();
        LookUpActivityNew contacts = TicketListScreen.open(contactIntent);
        ((CustomersListFragment) contacts.getSupportFragmentManager().findFragmentByTag("CustomersListFragment")).onItemClicked(
                new Target.ContactTarget(new CustomerListModel(44005L, 44001L, "Paula Page", "paula@example.test", "Customer", null,
                        com.zoho.support.coroutinebase.domain.model.Module.CONTACTS, "Paula", "Page", -1L, null, false, null)), false, false);
        TicketListScreen.returnResult(form, contactIntent, contacts);
        TicketListScreen.save(form, R.id.action_bar);
        // Exactly one create request shows the save went through once the contact was set.
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/createARecord 200").size());
        TicketListScreen.returnResult(home, formIntent, form);

        // as DepartmentSwitchTest: Warranty picked in the drawer lists, from the server, only the new ticket
        RecyclerView departments = home.findViewById(R.id.department_list);
        // The drawer list is measured and laid out by hand, so its rows exist to be found by tag.
        departments.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        departments.layout(0, 0, 600, 1600);
        // The "44030" tag marks the Warranty row. findContainingItemView climbs from the tagged
        // view to the row's item view that takes the click.
        departments.findContainingItemView(departments.findViewWithTag("44030")).performClick();
        StartProgram.settle(home);
        assertEquals(Collections.singletonList("Warranty claim for a scanner"), TicketListScreen.subjects(home));
    }
}
