package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home list's queue modes (the view header's more action): the department's slots for the mode, each a column of
 * the view's tickets in that slot, as the replacement computes them from its store.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketQueueViewTest {

    private static final String PRINTER = "Printer will not connect", INVOICE = "Invoice shows the wrong total",
            PASSWORD = "Password reset link expired";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void eachModeShowsTheTicketsOfItsSlots() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);

        Map<String, List<String>> columns = mode(home, R.string.title_status_mode);
        assertTrue(columns.toString(), columns.get("Open").containsAll(List.of(PRINTER, INVOICE)));
        assertFalse(columns.toString(), columns.get("Open").contains(PASSWORD));
        assertTrue(columns.toString(), columns.get("Closed").contains(PASSWORD));

        columns = mode(home, R.string.title_priority_mode);
        assertTrue(columns.toString(), columns.get("High").contains(PRINTER));
        assertTrue(columns.toString(), columns.get("Medium").contains(INVOICE));
        assertTrue(columns.toString(), columns.get("Low").contains(PASSWORD));
        assertFalse(columns.toString(), columns.get("High").contains(INVOICE));

        // Countdown: a closed ticket counts down no more; an open one sits in a column of its due time.
        columns = mode(home, R.string.title_countdown_mode);
        String closed = home.getString(R.string.tickets_duedate_closed);
        assertEquals(columns.toString(), List.of(PASSWORD), columns.get(closed));
        assertTrue(columns.toString(), columns.entrySet().stream().anyMatch(c -> !c.getKey().equals(closed) && c.getValue().contains(PRINTER)));

        // CRM (the organisation's CRM integration): a column per CRM module type, with the tickets whose contact is
        // mapped to it; Dan is mapped to none.
        columns = mode(home, R.string.title_handshake_mode);
        assertEquals(columns.toString(), List.of(INVOICE, "Scanner jams on every page"), columns.get(home.getString(R.string.crm_queueview_title_new)));
        assertTrue(columns.toString(), columns.get(home.getString(R.string.crm_queueview_title_customers)).containsAll(List.of(PRINTER, PASSWORD)));
    }

    /** Picks a work mode from the view header's more action; the queue's columns by slot title, each with its tickets. */
    private static Map<String, List<String>> mode(CustomViewActivity home, int title) throws Exception {
        home.getWindow().getDecorView().findViewWithTag("MoreActionsView").performClick();
        StartProgram.settle(home);
        TicketListSortFilterTest.tapPopup(home, home.getString(title));
        StartProgram.settle(home);
        Map<String, List<String>> columns = new LinkedHashMap<>();
        ViewGroup queue = home.findViewById(R.id.queue_view_linear_layout);
        for (int i = 0; queue != null && i < queue.getChildCount(); i++) {
            View column = queue.getChildAt(i);
            Object slot = ((TextView) column.findViewById(R.id.slot_title)).getTag();
            List<String> subjects = new ArrayList<>();
            RecyclerView list = column.findViewById(R.id.tickets_list);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 411, 3000);
                for (int r = 0; r < list.getChildCount(); r++) {
                    TextView subject = list.getChildAt(r).findViewById(R.id.ticket_subject);
                    if (subject != null) subjects.add(subject.getText().toString());
                }
            }
            columns.put(String.valueOf(slot), subjects);
        }
        return columns;
    }
}
