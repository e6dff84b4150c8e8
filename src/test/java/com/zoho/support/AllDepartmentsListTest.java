/*
 * Signs in an agent of two departments and switches the drawer to one department by its id. It
 * then switches back to all departments and compares the ticket list's subjects each time.
 * Department rows are found by view tag. Both the drawer list and the ticket list are measured and
 * laid out by hand, so their rows exist before they are read.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.prefs.SessionPrefs;

/** An agent of the seed's two departments signs in on all departments; after Billing, the drawer's "All departments"
 * row lists both departments' tickets again. */
@RunWith(AndroidJUnit4.class)
public class AllDepartmentsListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anAgentOfTwoDepartmentsSeesTheirTickets() throws Exception {
        DeskServer.start();
        CustomViewActivity home = (CustomViewActivity) StartProgram.run("dee@helpdesk.test");
        StartProgram.settle(home);
        // signed in on all departments; the drawer's Billing, then its "All departments" row again
        assertEquals("0", SessionPrefs.INSTANCE.getRequestDepartmentId());
        pick(home, "41010");
        // An exact list, so the order and the absence of any other ticket are checked too.
        assertEquals(List.of("Refund for a double charge", "Still cannot reset my password", "Help centre search finds nothing",
                "Help centre sign-in page is blank", "Help centre replies arrive late", "Refund for a returned scanner"), subjects(home));
        pick(home, "0");
        assertEquals("0", SessionPrefs.INSTANCE.getRequestDepartmentId());
        List<String> subjects = subjects(home);
        assertTrue(subjects.toString(), subjects.contains("Refund for a double charge") && subjects.contains("Printer will not connect"));
    }

    private static void pick(CustomViewActivity home, String departmentId) throws Exception {
        RecyclerView departments = home.findViewById(R.id.department_list);
        // Without a measure and layout the RecyclerView creates no child rows, and findViewWithTag
        // would find nothing; 600 by 1600 pixels leaves room for the rows.
        departments.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        departments.layout(0, 0, 600, 1600);
        // The tag sits on a view inside a row, so findContainingItemView walks up to the row
        // itself, and that row's click selects the department.
        departments.findContainingItemView(departments.findViewWithTag(departmentId)).performClick();
        StartProgram.settle(home);
    }

    private static List<String> subjects(CustomViewActivity home) {
        RecyclerView list = home.findViewById(R.id.tickets_list);
        // A taller 4000 pixel height, so that every ticket's row is bound before TicketListScreen
        // reads the subjects.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        return TicketListScreen.subjects(home);
    }
}
