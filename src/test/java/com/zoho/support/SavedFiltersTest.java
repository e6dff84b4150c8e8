/*
 * Opens the signed-in home list, taps the toolbar's filter and sort action view and picks the
 * saved-filters entry from its popup. The saved-filters screen is then built from the intent that
 * home started, and its Compose node "Closed tickets" is clicked. That screen's result intent is
 * handed back to home as if the system delivered it. The list must then show only ticket #103, and
 * the server log must hold a successful read of the filters endpoint.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.common.filters.list.views.FiltersListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The home list's saved filters: the seed's saved filter is listed, and picking it shows the tickets it selects. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class SavedFiltersTest {

    /**
     * The empty rule launches no activity itself; its finders search the Compose content of the
     * activities this test builds.
     */
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void pickingASavedFilterShowsItsTickets() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu().findItem(R.id.filter_sort).getActionView().performClick();
        TicketListSortFilterTest.tapPopup(home, home.getString(R.string.common_my_saved_filters));
        // The same intent is kept for receiveResult below, which matches the result to this
        // request.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        Activity saved = Robolectric.buildActivity(FiltersListActivity.class, next).setup().get();
        StartProgram.settle(saved);
        // Looks up the exact, case-sensitive text in the unmerged semantics tree.
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Closed tickets", false, false, true));
        StartProgram.settle(saved);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(saved).getResultCode());

        // Passes the picker's own result intent to home, so home reads the filter that was picked.
        Shadows.shadowOf(home).receiveResult(next, Activity.RESULT_OK, Shadows.shadowOf(saved).getResultIntent());
        StartProgram.settle(home);
        assertEquals("#103", TicketListSortFilterTest.rows(home));
        // A non-empty list means at least one request to that endpoint was answered with status
        // 200.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/filters 200").isEmpty());
    }
}
