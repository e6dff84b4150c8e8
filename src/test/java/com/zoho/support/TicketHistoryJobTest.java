/*
 * Renames a ticket through the list's edit action, then opens the renamed ticket's info screen and
 * its History tab. The edit form is started from the action's intent, and its subject field is
 * found by tag. The form's result is returned to the home screen by hand before the details are
 * opened under the new subject. On the info screen the tab is found by its custom view's text. The
 * history list is then measured and laid out by hand, so its rows exist before their texts are
 * read.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A ticket's subject changed through the edit form; its details' History tab shows the change, as the replacement logged it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketHistoryJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theHistoryTabShowsTheChangeMadeThroughTheForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketListScreen.select(home, "Printer will not connect");
        // act hands back the started intent, which returnResult later needs to pair the form's
        // result with.
        Intent formIntent = TicketListScreen.act(home, R.id.edit);
        Activity form = TicketListScreen.open(formIntent);
        ((TextView) form.findViewById(R.id.form_view).findViewWithTag("subject")).setText("Printer drops off the network");
        TicketListScreen.save(form, R.id.action_bar);
        TicketListScreen.returnResult(home, formIntent, form);
        // the selection's action mode is closed as its close button does, if the save left it open
        if (home.getCurrentActionMode() != null) home.getCurrentActionMode().finish();

        // Opening by the new subject also shows that the home list took up the rename.
        TicketDetailsFragment page = OpenTicket.open(home, "Printer drops off the network");
        page.requireView().findViewById(R.id.ticket_info).performClick();
        // Tapping the info view only records a start, which settle returns for launch to run.
        Activity info = StartProgram.launch(StartProgram.settle(page.requireActivity())).get();
        StartProgram.settle(info);
        TabLayout tabs = info.findViewById(R.id.ticketDetailsTabLayout);
        // Every tab whose text equals History is clicked; if none matches, the history request
        // below is missing and the test fails.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            if ("History".contentEquals(title.getText())) tabs.getTabAt(i).view.performClick();
        }
        StartProgram.settle(info);
        // The history for ticket 9001 must have been fetched with a 200 before the list is read.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9001/history 200").isEmpty());

        RecyclerView history = info.findViewById(R.id.history_recyclerview);
        // Without a measure and layout pass the recycler view creates no child rows, and the texts
        // would come back empty; the width is the same number as the width qualifier.
        history.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 411, 3000);
        List<String> texts = OpenTicket.texts(history);
        // indexOf gives -1 for absent text, which is below any index, so it is the separate
        // contains check that requires the old subject. An entry passes only when it says "changed
        // from" and names the old subject before the new one.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("changed from")
                && t.indexOf("Printer will not connect") < t.indexOf("Printer drops off the network")
                && t.contains("Printer will not connect")));
    }
}
