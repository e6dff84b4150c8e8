package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.tableview.editlist.EditListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The home list's table view and its column editor: a column (Email) taken out there is saved on the server's view and the table no longer shows it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTableColumnsJobTest {

    private static final String COLUMNS = "https://desk.dc-global.example/api/v1/views/1001/selectedFields 200";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aColumnTakenOutInTheEditorIsSavedAndLeavesTheTable() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        // The view header's more action offers the work modes, the table view among them.
        home.getWindow().getDecorView().findViewWithTag("MoreActionsView").performClick();
        StartProgram.settle(home);
        TicketListSortFilterTest.tapPopup(home, home.getString(R.string.common_table_view));
        StartProgram.settle(home);
        List<String> texts = Customers.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("CONTACT NAME", "EMAIL", "dan@example.test")));

        // The table's first cell opens the column editor; Email is unticked there and the change saved.
        View icon = shown(home.getWindow().getDecorView(), R.id.first_cell_icon);
        ((View) icon.getParent()).performClick();
        EditListActivity editor = Customers.next(home, EditListActivity.class);
        View row = shown(editor.getWindow().getDecorView(), "Email");
        while (row.findViewById(R.id.selectionStatus) == null) row = (View) row.getParent();
        row.findViewById(R.id.selectionStatus).performClick();
        ((Toolbar) editor.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        StartProgram.settle(editor);
        assertEquals(1, DeskServer.served("PUT " + COLUMNS).size());
        assertTrue(editor.isFinishing());

        int reads = DeskServer.served("GET " + COLUMNS).size();
        Customers.returned(home, editor);
        assertTrue(DeskServer.served("GET " + COLUMNS).size() > reads);
        texts = Customers.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("CONTACT NAME", "Dan Doe")));
        assertFalse(texts.toString(), texts.contains("EMAIL") || texts.contains("dan@example.test"));
    }

    /** The view on screen with id, or the text view that shows text. */
    private static View shown(View v, Object what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (what instanceof Integer ? v.getId() == (Integer) what
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }
}
