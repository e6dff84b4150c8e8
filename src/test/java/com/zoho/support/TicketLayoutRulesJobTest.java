/*
 * Runs a layout rule on one open edit form twice: pick a priority through its picklist dialog,
 * save, then check the product field's error and the recorded PATCH requests. The pick helper taps
 * the field found by its API-name tag, reads the dialog that opens, and clicks the adapter row
 * whose text equals the wanted value. The form stays open across both saves, so the second save
 * reuses the field views from the first.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The seed's layout rule (layout 3001: a High priority makes the product mandatory) on the edit form: picked High, the
 * save stops at the empty product; back to Medium, the save reaches the replacement. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketLayoutRulesJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aHighPriorityMakesTheProductMandatory() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketListScreen.select(home, "Invoice shows the wrong total");
        Intent formIntent = TicketListScreen.act(home, R.id.edit);
        TicketFormActivity form = TicketListScreen.open(formIntent);
        View fields = form.findViewById(R.id.form_view);
        pick(fields, "priority", "High");
        TicketListScreen.save(form, R.id.action_bar);
        // The product field is found by the Long tag 3208, not by a name, and its error is read
        // from the text input layout inside it.
        TextInputLayout product = fields.findViewWithTag(3208L).findViewById(R.id.text_input_layout);
        // String.valueOf turns an absent error into "null", so a missing error shows as a plain
        // mismatch.
        assertEquals(form.getString(R.string.field_cannot_be_blank, "Product Name"), String.valueOf(product.getError()));
        // No PATCH for ticket 9002 may be recorded while the product is empty.
        assertTrue(DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9002").isEmpty());

        pick(fields, "priority", "Low");
        TicketListScreen.save(form, R.id.action_bar);
        // With the other priority picked, the same save goes through, and exactly one PATCH is
        // answered with 200.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9002 200").size());
    }

    /** Taps the picklist's field and the value in the list it opens. */
    static void pick(View fields, String apiName, String value) {
        fields.findViewWithTag(apiName).performClick();
        // Idling lets the picklist dialog show before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // No row view is passed; the index serves as both position and id.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // This is reached only when no adapter item's text equals the value; the message names
        // both, for example "no High for priority".
        throw new AssertionError("no " + value + " for " + apiName);
    }
}
