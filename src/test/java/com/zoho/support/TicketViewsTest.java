/*
 * Checks the home list's view picker. Picking "My Open Tickets" narrows the list to that view's
 * tickets, and the picker's edit button starts the edit-list activity showing its
 * EditListFragment. The test taps views by their visible text through tapText, which lays out the
 * root first. It reaches the picker through the list fragment's child fragment manager.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.tableview.editlist.EditListActivity;
import com.zoho.support.module.tickets.tableview.editlist.EditListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home list's view picker: another view shows the replacement's tickets of that view; its edit button opens the edit list. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketViewsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void pickingAnotherViewShowsItsTicketsAndTheEditButtonOpensTheEditList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        // rows gives the listed ticket numbers in display order, and the default view shows all
        // four tickets.
        assertEquals("#102 #101 #103 #58", TicketListSortFilterTest.rows(home));
        // Tapping the title with the current view's name opens the picker sheet.
        tapText(home.getWindow().getDecorView(), "All Tickets");
        StartProgram.settle(home);
        tapText(picker(home).requireDialog().getWindow().getDecorView(), "My Open Tickets");
        StartProgram.settle(home);
        // After the pick, only ticket #101 is listed.
        assertEquals("#101", TicketListSortFilterTest.rows(home));

        // The title now reads the picked view's name, and tapping it reopens the picker.
        tapText(home.getWindow().getDecorView(), "My Open Tickets");
        StartProgram.settle(home);
        picker(home).requireDialog().findViewById(R.id.editViews).performClick();
        // The edit button starts an activity, recorded by the shadow, and the test checks which
        // activity it names.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EditListActivity.class.getName(), next.getComponent().getClassName());
        // The editor is built from the same Intent, so whatever extras it carries reach the
        // activity.
        EditListActivity edit = Robolectric.buildActivity(EditListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.getSupportFragmentManager().findFragmentByTag("EditListFragment") instanceof EditListFragment);
    }

    /**
     * No null check here: the picker must already be open, or the cast's result is null and the
     * caller throws.
     */
    private static DialogFragment picker(CustomViewActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment")
                .getChildFragmentManager().findFragmentByTag("ViewsPickerSheet");
    }

    /** Taps the nearest clickable view around the text view that shows text. */
    private static void tapText(View root, String text) {
        // The root is given a fixed 411×2000 layout before the search, so the views have sizes
        // before the click.
        root.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 411, 2000);
        // A missing text leaves v null, and the loop then throws. Otherwise the loop climbs to the
        // nearest clickable ancestor.
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first search for the first TextView with exactly this text that isShown, which
     * requires the view and every ancestor to be visible. It returns null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
