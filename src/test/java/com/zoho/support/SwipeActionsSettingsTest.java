/*
 * Checks the swipe-action settings screen opened as from the ticket list: tapping the left card
 * shows the action list, and picking its third row stores that choice and shows it on the card.
 * The screen is built directly with Robolectric on top of a signed-in home, from an intent
 * carrying the ticket-list flag.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.util.AppUtils;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The swipe-action settings that the ticket list's banner opens: the left swipe is set to Pick for portal 7. */
@RunWith(AndroidJUnit4.class)
public class SwipeActionsSettingsTest {

    /**
     * JUnit runs this after every test, even one whose assertion threw, so the sign-out is never
     * skipped.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void leftCardOpensTheActionListAndTheChosenActionIsKeptAndShown() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Intent open = new Intent(home, SwipeActionsActivity.class);
        open.putExtra("fromTicketListing", true);
        SwipeActionsActivity screen = Robolectric.buildActivity(SwipeActionsActivity.class, open).setup().get();

        screen.findViewById(R.id.swipe_left_card).performClick();
        // Runs the tasks the card's click posted to the main looper, so the action list exists
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.swipe_actions_recycler_view);
        // RecyclerView creates no view holders until it is measured and laid out, and Robolectric
        // lays out nothing itself; without these two calls findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // None, Read, Pick, Move, Close, Assign, More: choose Pick.
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // Position 2, the third row, is Pick and must be stored as 3; the default of -1 makes the
        // check fail if nothing was stored at all.
        assertEquals(3, AppUtils.getIntOrDefault("Swipe action left7", -1));
        TextView left = screen.findViewById(R.id.swipe_left_selection_text);
        assertEquals(screen.getString(R.string.pick), left.getText().toString());
    }
}
