/*
 * Starts the server that DeskServer launches and signs in through StartProgram.run as an agent who
 * belongs to two departments. It then clicks the drawer row tagged 41010 and checks both the
 * stored request department and the ticket subjects listed afterwards.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import app.prefs.SessionPrefs;

/** An agent of the seed's two departments picks the second one in the home screen's drawer: the list shows its tickets. */
@RunWith(AndroidJUnit4.class)
public class DepartmentSwitchTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void pickingTheSecondDepartmentListsItsTickets() throws Exception {
        DeskServer.start();
        Activity shown = StartProgram.run("dee@helpdesk.test");
        CustomViewActivity home = (CustomViewActivity) shown;

        RecyclerView departments = home.findViewById(R.id.department_list);
        // The list gets an exact 600 by 1600 measure and layout by hand so that it binds its rows;
        // findViewWithTag only finds views that are attached.
        departments.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        departments.layout(0, 0, 600, 1600);
        // The tag sits on a view inside the row, so findContainingItemView climbs to the row view
        // that handles the click.
        departments.findContainingItemView(departments.findViewWithTag("41010")).performClick();
        StartProgram.settle(home);

        assertEquals("41010", SessionPrefs.INSTANCE.getRequestDepartmentId());
        assertEquals(Collections.singletonList("Refund for a double charge"), TicketListScreen.subjects(home));
    }
}
