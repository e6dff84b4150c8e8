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

/** The activities list's selection mode deletes the selected activity: the replacement moves it to the trash, and the
 * list read again no longer shows it. */
@RunWith(AndroidJUnit4.class)
public class ActivityDeleteJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSelectedActivityIsDeletedAndListedNoMore() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        // as RatingListTest: the window stays hidden (drawing its icons fails here), the list is laid out by hand
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Return the loaner laptop") != null);
        ActivityListItemsFragment items = null;
        for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("ActivityListWithViewPickerFragment").getChildFragmentManager().getFragments()) {
            if (f instanceof ActivityListItemsFragment) items = (ActivityListItemsFragment) f;
        }
        // what the row's avatar calls: the selection starts, and with it the host's action mode
        items.getViewModel().toggleSelection("46801");
        StartProgram.settle(home);
        assertNotNull(home.getCurrentActionMode());

        TicketListScreen.act(home, R.id.delete);
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/movetoTrash 204").size());
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Return the loaner laptop") == null);
        assertNull(ComposeTexts.node(screen, "Return the loaner laptop"));
        assertNotNull(ComposeTexts.node(screen, "Follow up on the invoice"));
        assertNull(home.getCurrentActionMode());
        // the view read again from the replacement's store
        int lists = DeskServer.served("GET https://desk.dc-global.example/api/v1/activities 200").size();
        items.onReady();
        StartProgram.settle(home);
        assertTrue(DeskServer.served("GET https://desk.dc-global.example/api/v1/activities 200").size() > lists);
        KnowledgeBase.waitFor(() -> ComposeTexts.node(screen, "Follow up on the invoice") != null);
        assertNull(ComposeTexts.node(screen, "Return the loaner laptop"));
    }
}
