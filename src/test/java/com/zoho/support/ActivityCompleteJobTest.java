package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityListItemsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.activity2.ActivityRecord;

/** The activities list's swipe on a call's row completes the call: the replacement stores it completed, and the list
 * reads it back so. */
@RunWith(AndroidJUnit4.class)
public class ActivityCompleteJobTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSwipedCallIsStoredCompletedAndListedSo() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        // as RatingListTest: the window stays hidden (drawing its icons fails here), the list is laid out by hand
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Follow up on the invoice") != null);
        ActivityListItemsFragment items = null;
        for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("ActivityListWithViewPickerFragment").getChildFragmentManager().getFragments()) {
            if (f instanceof ActivityListItemsFragment) items = (ActivityListItemsFragment) f;
        }
        ActivityRecord call = record(items, "38002");
        assertEquals("Scheduled", call.getStatus());
        assertNull(call.getCompletedTime());
        int lists = DeskServer.served("GET " + DESK + "activities 200").size();

        // what the row's swipe from start to end calls
        items.toggleActivityStatus(call);
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("PUT " + DESK + "calls/38002 200").size());
        assertTrue(DeskServer.served("GET " + DESK + "activities 200").size() > lists);
        ActivityRecord listed = record(items, "38002");
        assertEquals("Completed", listed.getStatus());
        // the store's completion time, which the program does not set
        assertNotNull(listed.getCompletedTime());
    }

    private static ActivityRecord record(ActivityListItemsFragment items, String id) {
        for (ActivityRecord r : items.getViewModel().getActivities().getValue()) if (r.getActivityId().equals(id)) return r;
        throw new AssertionError("no activity " + id + " listed");
    }
}
