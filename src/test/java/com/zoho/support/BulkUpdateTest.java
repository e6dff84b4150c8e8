package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.UpdateMany;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.form.SelectablePicklistValue;
import picklist.viewmodel.SetSelectionViewModel;
import selection.sheet.SelectionBottomSheet;

/** Two tickets selected in the list get one field's value through the update screen, whose picked value outlasts a
 * recreation. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class BulkUpdateTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** A sheet closes once its value is picked. */
    private static void closeSheets(UpdateMany screen) throws Exception {
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment) ((DialogFragment) shown).dismiss();
        }
        StartProgram.settle(screen);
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

        // A value picked on the update screen stays picked when the screen is recreated (as on rotation).
        ActivityController<UpdateMany> again = Robolectric.buildActivity(UpdateMany.class, updateIntent).setup();
        StartProgram.settle(again.get());
        again.get().findViewById(R.id.field_name_layout).performClick();
        SetSelectionViewModel picks = new ViewModelProvider(again.get()).get(SetSelectionViewModel.class);
        picks.selectItems("field_name_picker", Collections.singleton(new SelectablePicklistValue("priority", "Priority", null, null)), null);
        closeSheets(again.get());
        again.get().findViewById(R.id.field_value_layout).performClick();
        StartProgram.settle(again.get());
        SelectionBottomSheet sheet = (SelectionBottomSheet) again.get().getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet");
        picks.selectItems(sheet.config.getRequestKey(), Collections.singleton(new SelectablePicklistValue("Low", "Low", null, null)), null);
        closeSheets(again.get());
        assertEquals("Low", ((TextView) again.get().findViewById(R.id.field_value_text)).getText().toString());
        again.recreate();
        StartProgram.settle(again.get());
        assertEquals("Low", ((TextView) again.get().findViewById(R.id.field_value_text)).getText().toString());
    }
}
