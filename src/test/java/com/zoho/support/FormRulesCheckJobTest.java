package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.tickets.view.IntermediaryFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The ticket's layout (Chat support) has a rule that makes a custom field mandatory, so the list's close swipe asks
 * the server which rules the change brings into play (processFormRules): a problem reported over chat must name its
 * unit's serial number, so the ticket is not closed and the quick-action form opens with the serial number to fill in. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class FormRulesCheckJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void closingAChatProblemAsksTheServerAndOpensTheFormForItsSerialNumber() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        home.findViewById(R.id.on_boarding_open_settings).performClick();
        SwipeActionsActivity settings = Robolectric.buildActivity(SwipeActionsActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        TicketSwipeActionsTest.choose(settings, R.id.swipe_right_card, 4);
        RecyclerView list = home.findViewById(R.id.tickets_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartProgram.settle(home);

        Intent formIntent = TicketSwipeActionsTest.swipe(home, "Scanner jams on every page", ItemTouchHelper.RIGHT);
        assertEquals(1, DeskServer.served("api/v1/processFormRules 200").size());
        assertTrue(DeskServer.served("zd/updateATicket").isEmpty());
        assertEquals(IntermediaryFormActivity.class.getName(), formIntent.getComponent().getClassName());
        IntermediaryFormActivity form = TicketListScreen.open(formIntent);
        View fields = form.findViewById(R.id.form_view);
        assertEquals("Closed", ((TextView) fields.findViewWithTag("status")).getText().toString());
        assertEquals(View.VISIBLE, fields.findViewWithTag(45301L).getVisibility());
    }
}
