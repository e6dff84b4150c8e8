/*
 * Sets a ticket's due date through the details screen's date picker and a custom field through the
 * info screen's edit form. It then reopens the form to read both values back and to check the
 * mandatory subject. The due date goes out as a POST to updateATicket and the form save as a PATCH
 * of the ticket, each counted in DeskServer's served list. TicketListScreen opens the form from
 * its Intent, saves it through the action bar and returns the result to the info screen.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A ticket's due date set from its details' picker and a custom field set through its info screen's edit form are
 * stored; the form read again shows both, and refuses the mandatory subject emptied. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketDueDateCustomFieldJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theDueDateAndACustomFieldAreStoredAndShown() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketDetailsFragment page = OpenTicket.open(home, "Printer will not connect");
        page.requireView().findViewById(R.id.due_date_layout).performClick();
        StartProgram.settle(page.requireActivity());
        // The picker is a dialog fragment tagged datetimepicker in the page's parent fragment
        // manager, and its AlertDialog holds the DatePicker.
        AlertDialog picker = (AlertDialog) ((DialogFragment) page.getParentFragmentManager().findFragmentByTag("datetimepicker")).getDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2056, 0, 15);
        // updateDate takes a zero-based month, so 0 means January, and the year 2056 is what both
        // later checks look for.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(page.requireActivity());
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/updateATicket 200").size());
        String due = ((TextView) page.requireView().findViewById(R.id.due_date)).getText().toString();
        assertTrue(due, due.contains("2056"));

        page.requireView().findViewById(R.id.ticket_info).performClick();
        Activity info = StartProgram.launch(StartProgram.settle(page.requireActivity())).get();
        StartProgram.settle(info);
        ((Toolbar) info.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.edit_ticket_information, 0);
        // The edit action starts the form as a separate activity. Its Intent is kept both for
        // handing the result back and for opening the form again below.
        Intent formIntent = Shadows.shadowOf(info).getNextStartedActivity();
        Activity form = TicketListScreen.open(formIntent);
        ((TextView) form.findViewById(R.id.form_view).findViewWithTag("cf_serial_number")).setText("SN-4711");
        TicketListScreen.save(form, R.id.action_bar);
        // Exactly one PATCH is expected after a valid save; the same count checked at the end
        // shows that the blank subject sent nothing more.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9001 200").size());
        TicketListScreen.returnResult(info, formIntent, form);

        // the form opened again reads the ticket from the server: both values are there
        Activity again = TicketListScreen.open(formIntent);
        // Values are read by view tag: cf_serial_number for the custom field, and dueDate for the
        // date set earlier through the picker.
        View fields = again.findViewById(R.id.form_view);
        assertEquals("SN-4711", ((TextView) fields.findViewWithTag("cf_serial_number")).getText().toString());
        String dueField = ((TextView) fields.findViewWithTag("dueDate")).getText().toString();
        assertTrue(dueField, dueField.contains("2056"));
        // the mandatory subject emptied: the form says so and sends nothing
        ((TextView) fields.findViewWithTag("subject")).setText("");
        TicketListScreen.save(again, R.id.action_bar);
        // The subject's row is found by the Long tag 3204L. findViewWithTag compares tags with
        // equals, so an int 3204 would not match it.
        TextInputLayout subjectRow = fields.findViewWithTag(3204L).findViewById(R.id.text_input_layout);
        // The expected error is field_cannot_be_blank formatted with Subject, and it is shown on
        // the row's TextInputLayout.
        assertEquals(again.getString(R.string.field_cannot_be_blank, "Subject"), subjectRow.getError().toString());
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9001 200").size());
    }
}
