/*
 * Checks the ticket-count home-screen widget. It shows the department's counts, its tap opens the
 * department list where a pick is stored in the widget's options, and its open count leads to the
 * home list. The notified helper stands in for the options-changed broadcast, then returns the
 * views the shadow widget manager holds. Counts are read as trimmed text, and served
 * getCurrentTickets requests are counted along the way.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.widget.PortalListActivity;
import com.zoho.support.widget.TicketCountWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home-screen widget: the counts of the agent's department, computed by the replacement; its department list; its open count opens home. */
@RunWith(AndroidJUnit4.class)
public class WidgetJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * The text is trimmed, so padding in the widget's text does not affect the compared value.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString().trim();
    }

    /** The device tells the widget that the program changed its options (Robolectric's widget manager does not), then the program runs. */
    private static View notified(CustomViewActivity home, AppWidgetManager manager, int widgetId) throws Exception {
        // The broadcast carries the widget's current options, so the widget reads whatever a
        // department pick stored in them.
        home.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(home, TicketCountWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, manager.getAppWidgetOptions(widgetId)));
        StartProgram.settle(home);
        return Shadows.shadowOf(manager).getViewFor(widgetId);
    }

    @Test
    public void theWidgetShowsTheDepartmentsCountsAndItsPicksAndPagesOpen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppWidgetManager manager = AppWidgetManager.getInstance(home);
        // A widget of this provider is created with the ticket_count_widget layout, and its id
        // keys every later lookup.
        int widgetId = Shadows.shadowOf(manager).createWidget(TicketCountWidget.class, R.layout.ticket_count_widget);
        StartProgram.settle(home);
        View widget = notified(home, manager, widgetId);
        // Sales: the agent's one open ticket, none on hold or overdue; two open tickets with no assignee.
        assertEquals("Sales", text(widget, R.id.department_name));
        assertEquals("1", text(widget, R.id.open));
        assertEquals("0", text(widget, R.id.hold));
        assertEquals("0", text(widget, R.id.close));
        assertEquals("2", text(widget, R.id.unassign));
        // After the first update, two getCurrentTickets requests have been served.
        assertEquals(2, DeskServer.served("zd/getCurrentTickets 200").size());

        // Tapping the widget's parent view starts the department list. The started activity is
        // recorded on the application, not on the home activity.
        widget.findViewById(R.id.parent_view).performClick();
        Intent tap = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(PortalListActivity.class.getName(), tap.getComponent().getClassName());
        PortalListActivity list = Robolectric.buildActivity(PortalListActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.list);
        // The portal's one department (a portal of one department has no "all departments" row).
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list gets 100 ms of looper time before its first row is clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pick stores department 8 as a long under "departmentid" in the widget's options, and
        // then the list finishes.
        assertEquals(8L, manager.getAppWidgetOptions(widgetId).getLong("departmentid"));
        assertTrue(list.isFinishing());
        notified(home, manager, widgetId);
        // The pick and one notification together take the request count from 2 to 4.
        assertEquals(4, DeskServer.served("zd/getCurrentTickets 200").size());
        assertEquals("Sales", text(notified(home, manager, widgetId), R.id.department_name));

        // The open count's container is tapped on the views the widget now holds.
        Shadows.shadowOf(manager).getViewFor(widgetId).findViewById(R.id.open_parent).performClick();
        Intent open = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        // The launcher activity built from that Intent must forward to the home list with page
        // "myOpen".
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class, open).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("myOpen", next.getStringExtra("page"));
    }
}
