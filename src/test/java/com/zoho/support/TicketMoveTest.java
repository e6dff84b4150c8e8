package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** A ticket moved to the other department from the list's selection: it leaves the department's list, also when the
 * list is read again from the server. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketMoveTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTicketMovedToBillingLeavesTheSalesList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketListScreen.select(home, "Invoice shows the wrong total");
        Intent pickerIntent = TicketListScreen.act(home, R.id.move);
        if (pickerIntent == null) pickerIntent = StartProgram.settle(home);
        Activity picker = TicketListScreen.open(pickerIntent);
        // the organisation's departments (GET /api/v1/departments); as RatingListTest: the window stays hidden, its
        // list is laid out by hand
        View screen = picker.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Billing") != null);
        assertNotNull(OpenTicket.texts(picker).toString(), ComposeTexts.node(screen, "Billing"));
        ComposeTexts.click(screen, "Billing");
        assertTrue(picker.isFinishing());
        TicketListScreen.returnResult(home, pickerIntent, picker);
        // the undo snackbar goes, then the move is sent
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/moveTicket 200").size());
        assertFalse(TicketListScreen.subjects(home).contains("Invoice shows the wrong total"));

        // the list's pull to refresh reads it again
        int reads = DeskServer.served("zd/getListOfRecords 200").size();
        View list = home.findViewById(R.id.tickets_list);
        while (!(list instanceof SwipeRefreshLayout)) list = (View) list.getParent();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list, "mListener").onRefresh();
        StartProgram.settle(home);
        assertTrue(DeskServer.served("zd/getListOfRecords 200").size() > reads);
        assertTrue(TicketListScreen.subjects(home).containsAll(java.util.List.of("Printer will not connect", "Password reset link expired")));
        assertFalse(TicketListScreen.subjects(home).contains("Invoice shows the wrong total"));
    }
}
