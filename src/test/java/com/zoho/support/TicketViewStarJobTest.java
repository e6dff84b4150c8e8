/*
 * Checks that a view starred in the views editor and dragged above another is stored starred and
 * first, and that the picker shows it so. The test opens the picker sheet from the home list,
 * opens the editor, toggles the row's star and drags it with synthetic touch events. It then taps
 * Done and checks the star request and the order request. drag, picker and shown are helpers for
 * the test: shown finds a visible text view, drag turns two rows into a gesture, and picker
 * returns the laid-out sheet, opening it if needed.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.tableview.editlist.EditListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The views picker's editor: a view starred there and dragged to the top of the starred views is starred and put first on
 * the server, and the picker read again lists the starred views in that order.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketViewStarJobTest {

    /**
     * The base URL that the served-request keys below are built from.
     */
    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aViewStarredAndMovedUpInTheEditorLeadsTheStarredViews() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        View sheet = picker(home);
        sheet.findViewById(R.id.editViews).performClick();
        EditListActivity editor = Customers.next(home, EditListActivity.class);
        // shown skips hidden subtrees, so this finds the editor's visible "Closed Tickets" text.
        // The loop after it climbs to the row that holds the selectionStatus toggle.
        View row = shown(editor.getWindow().getDecorView(), "Closed Tickets");
        while (row.findViewById(R.id.selectionStatus) == null) row = (View) row.getParent();
        row.findViewById(R.id.selectionStatus).performClick();
        StartProgram.settle(editor);
        // The drag must come after the star toggle and its settle, so the row is already among the
        // starred views when it is moved.
        drag(editor, "Closed Tickets", "My Open Tickets");
        ((Toolbar) editor.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        StartProgram.settle(editor);
        // The order names every starred view once; the server refuses it unless it keeps the new star.
        assertEquals(1, DeskServer.served("POST " + DESK + "views/1004/star 204").size());
        // The order must be stored with 204 exactly once, after the star request checked above.
        assertEquals(1, DeskServer.served("PUT " + DESK + "starredViews/order 204").size());

        Customers.returned(home, editor);
        List<String> texts = texts(picker(home));
        // indexOf returns -1 for a missing text, so this passes only if both names are listed. For
        // example, indices 2 and 3 pass, while a missing "My Open Tickets" gives 2 < -1 and fails.
        assertTrue(texts.toString(), texts.indexOf("Closed Tickets") >= 0 && texts.indexOf("Closed Tickets") < texts.indexOf("My Open Tickets"));
    }

    /** Drags the row of one view by its handle over the row of another, as a finger does. */
    private static void drag(EditListActivity editor, String view, String over) {
        // Both texts are found, and each is then climbed to its direct child of the RecyclerView,
        // that is, the whole item view.
        View row = shown(editor.getWindow().getDecorView(), view), target = shown(editor.getWindow().getDecorView(), over);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        while (!(target.getParent() instanceof RecyclerView)) target = (View) target.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        View handle = row.findViewById(R.id.column_drag_handle);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch events sent to the list use its own coordinates, so the handle's centre is its
        // window position minus the list's.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The point is mapped to the same offset inside the target row, then raised by a quarter
        // of the target's height. For example, with the row top at 300, the target top at 100, a
        // target height of 80 and y = 340, the result is 340 − 200 − 20 = 120, which is 20 px
        // below the target's top.
        float to = y - (row.getTop() - target.getTop()) - target.getHeight() / 4f;
        // All events of the gesture share this down time, which marks them as one touch sequence.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves spaced 16 ms apart on the main looper step linearly from y to the target
        // point. In the example above, step 5 sends 340 + (−220) × 5/10 = 230.
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (to - y) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        // A second of looper time lets what the gesture queued run before Done is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The sheet is a child fragment of the list fragment. If it is not open yet, tapping the "All
     * Tickets" title opens it. The decor view is then laid out at 411×2000 so its rows exist and
     * their texts can be collected.
     */
    private static View picker(CustomViewActivity home) throws Exception {
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment")
                .getChildFragmentManager().findFragmentByTag("ViewsPickerSheet");
        if (picker == null) {
            Customers.click(home, "All Tickets");
            StartProgram.settle(home);
            picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment")
                    .getChildFragmentManager().findFragmentByTag("ViewsPickerSheet");
        }
        View sheet = picker.requireDialog().getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 411, 2000);
        return sheet;
    }

    /**
     * Gathers, through StartProgram.collectTexts, the texts under root into a new list.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(root, texts);
        return texts;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when there is no match. Any view that is not VISIBLE (INVISIBLE or GONE) is
     * skipped along with all its children.
     */
    private static View shown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
