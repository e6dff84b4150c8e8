/*
 * Drives the home list's sort sheet and then its filter screen, reading the list's ticket numbers
 * after each step. Sorting goes through the toolbar's action view, a popup menu row and the sort
 * dialog's first radio button. Filtering builds the filter activity from the intent the popup
 * recorded and taps Compose nodes by their text. Home then gets RESULT_OK by hand. The rows and
 * tapPopup helpers lay their recycler views out at a fixed size, so rows exist before they are
 * read or clicked.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.common.filters.fields.views.FilterOptionsActivity;
import com.zoho.support.view.CustomViewActivity;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The home list's sort sheet and filter screen: the replacement sorts and filters the view's tickets as asked. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketListSortFilterTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void sortingOldestFirstThenFilteringByStatusShowsTheServersList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        // rows joins each row's number with single spaces, so this string fixes both which tickets
        // show and their order.
        assertEquals("#102 #101 #103 #58", rows(home));

        Toolbar toolbar = home.findViewById(R.id.common_toolbar);
        toolbar.getMenu().findItem(R.id.filter_sort).getActionView().performClick();
        tapPopup(home, home.getString(R.string.common_sort));
        StartProgram.settle(home);
        // The sort dialog is found by the tag it was shown under.
        DialogFragment sort = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SORT_OPTIONS_MENU");
        ((RadioButton) ((RadioGroup) sort.requireView().findViewById(R.id.group_sort_order)).getChildAt(0)).performClick();
        StartProgram.settle(home);
        // The expected order is exactly the starting one reversed.
        assertEquals("#58 #103 #101 #102", rows(home));
        sort.dismiss();

        toolbar.getMenu().findItem(R.id.filter_sort).getActionView().performClick();
        tapPopup(home, home.getString(R.string.common_filter));
        // The popup row only records a start; the test takes that intent and builds the filter
        // screen itself.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(FilterOptionsActivity.class, next).setup().get();
        StartProgram.settle(filter);
        tap("Status");
        // Settling after Status lets its values show before Closed is tapped.
        StartProgram.settle(filter);
        tap("Closed");
        tap(filter.getString(R.string.common_done));
        StartProgram.settle(filter);
        filter.findViewById(R.id.apply_button).performClick();
        // The filter screen's own result is not delivered; home gets RESULT_OK with no data
        // against the recorded intent.
        Shadows.shadowOf(home).receiveResult(next, Activity.RESULT_OK, null);
        StartProgram.settle(home);
        // After the filter only #103 remains of the four starting tickets.
        assertEquals("#103", rows(home));
        // The values for organisation field 3206 must have been fetched exactly once, answered
        // with 200.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/organizationFields/3206/values 200").size());
    }

    /** Taps the compose node that shows text, in any window. */
    private void tap(String text) {
        // The flags turn substring matching and case-insensitive matching off and search the
        // unmerged tree, so the text must match whole and exactly, including text inside merged
        // nodes.
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, text, false, false, true));
    }

    /** Taps the popup menu's row titled title. */
    static void tapPopup(Activity a, String title) {
        // Only the latest popup window is read, so the toolbar click just before must be the one
        // that opened it.
        View menu = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // The content view is either a container holding the menuList recycler or the recycler
        // itself; the cast throws if it is neither.
        RecyclerView list = menu.findViewById(R.id.menuList) != null ? menu.findViewById(R.id.menuList) : (RecyclerView) menu;
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.menuTitle);
            // Titles are compared exactly, and every matching row's itemLayout is clicked, not
            // just the first.
            if (t != null && t.getText().toString().equals(title)) list.getChildAt(i).findViewById(R.id.itemLayout).performClick();
        }
    }

    /** The ticket numbers that the list of screen a shows, top down. */
    static String rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.tickets_list);
        // Laying out first makes sure the rows exist as children before they are counted.
        lay(list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.ticket_id);
            // A space goes in only once b already has text, so "#58" then "#103" join as "#58
            // #103" with no leading space.
            if (id != null) b.append(b.length() > 0 ? " " : "").append(id.getText());
        }
        return b.toString();
    }

    /**
     * Both specs are exact at 411 by 3000 pixels; rows that would fall below that height are not
     * created, so a longer list would read short.
     */
    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 411, 3000);
    }
}
