package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.blueprint.ui.BlueprintDetailsActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The seed's ticket under the Refund approval blueprint (Billing): its status opens the transitions of its state,
 * and the sheet the blueprint's details; the transition without a form is performed at once, and the details read
 * again show the ticket in the new state. */
@RunWith(AndroidJUnit4.class)
public class BlueprintTransitionJobTest {

    static final String SUBJECT = "Refund for a returned scanner";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTransitionWithoutAFormMovesTheTicketToItsState() throws Exception {
        CustomViewActivity home = signIn();
        TicketDetailsFragment page = OpenTicket.open(home, SUBJECT);
        assertEquals("Open", status(page));
        BlueprintTransitionDialog sheet = transitions(home, page);
        assertEquals(List.of("Escalate", "Await the scanner"), names(sheet));
        // the sheet's blueprint icon opens the blueprint's details: the ticket's state, the transitions to the next ones
        sheet.requireView().findViewById(R.id.bp_icon).performClick();
        BlueprintDetailsActivity details = TicketListScreen.open(StartProgram.settle(home));
        assertEquals("Open", ((TextView) details.findViewById(R.id.current_state)).getText().toString());
        ViewGroup next = details.findViewById(R.id.transition_list);
        assertEquals(2, next.getChildCount());
        assertEquals("Escalated", ((TextView) next.getChildAt(0).findViewById(R.id.next_state)).getText().toString().trim());

        tap(home, sheet, "Escalate");
        assertEquals(DeskServer.served("").toString(), 1,
                DeskServer.served("POST https://desk.dc-global.example/api/v1/tickets/56001/transitions/56021/perform 200").size());
        assertEquals("Escalated", status(page));
    }

    /** Dee (of Sales and Billing) signs in on all departments; the list laid out tall enough for the seed's tickets. */
    static CustomViewActivity signIn() throws Exception {
        CustomViewActivity home = SignedInHome.open("dee@helpdesk.test");
        StartProgram.settle(home);
        layOut(home);
        return home;
    }

    static void layOut(CustomViewActivity home) {
        RecyclerView list = home.findViewById(R.id.tickets_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
    }

    static String status(TicketDetailsFragment page) {
        return ((TextView) page.requireView().findViewById(R.id.status)).getText().toString();
    }

    /** Taps the details' status: the blueprint's transitions sheet, loaded. */
    static BlueprintTransitionDialog transitions(CustomViewActivity home, TicketDetailsFragment page) throws Exception {
        page.requireView().findViewById(R.id.status).performClick();
        StartProgram.settle(home);
        return (BlueprintTransitionDialog) page.getParentFragmentManager().findFragmentByTag("transitionBottomSheet");
    }

    static List<String> names(BlueprintTransitionDialog sheet) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = sheet.getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString());
        return names;
    }

    /** Taps the sheet's transition; returns what the details start for it, if anything. */
    static android.content.Intent tap(CustomViewActivity home, BlueprintTransitionDialog sheet, String name) throws Exception {
        sheet.getRecyclerView().findViewWithTag(name).findViewById(R.id.transition_layout).performClick();
        return StartProgram.settle(home);
    }
}
