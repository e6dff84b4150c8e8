package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.UpdateMany;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.form.SelectablePicklistValue;
import picklist.viewmodel.SetSelectionViewModel;

/** Two tickets selected in the list get one field's value through the update screen. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class BulkUpdateTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theSelectedTicketsGetTheChosenFieldsValue() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketListScreen.select(home, "Printer will not connect", "Invoice shows the wrong total");
        // Editing is for one ticket: not offered for two.
        assertFalse(home.getCurrentActionMode().getMenu().findItem(R.id.edit).isVisible());
        Intent updateIntent = TicketListScreen.act(home, R.id.update);
        UpdateMany update = TicketListScreen.open(updateIntent);
        // The department's fields that may be set on many tickets, read from the replacement; the field picker picks Priority.
        update.findViewById(R.id.field_name_layout).performClick();
        new ViewModelProvider(update).get(SetSelectionViewModel.class).selectItems("field_name_picker",
                Collections.singleton(new SelectablePicklistValue("priority", "Priority", null, null)), null);
        StartProgram.settle(update);
        assertEquals("Priority", ((TextView) update.findViewById(R.id.field_label_value)).getText().toString());
        assertEquals("High", ((TextView) update.findViewById(R.id.field_value_text)).getText().toString());

        TicketListScreen.save(update, R.id.common_toolbar);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/tickets/updateMany 200").size());
        TicketListScreen.returnResult(home, updateIntent, update);
        // Read back through the program: the edit form of the other ticket shows the new priority.
        TicketListScreen.select(home, "Invoice shows the wrong total");
        Intent formIntent = TicketListScreen.act(home, R.id.edit);
        TextView priority = TicketListScreen.<android.app.Activity>open(formIntent).findViewById(R.id.form_view).findViewWithTag("priority");
        assertEquals("High", priority.getText().toString());
    }
}
