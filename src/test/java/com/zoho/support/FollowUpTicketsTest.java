/*
 * Opens a follow-up ticket from another department through its app link, then opens its follow-up
 * list. The deep-link activity yields the details intent. In the details, the related-lists
 * RecyclerView is found by a recursive search and scrolled to its end. The follow-up entry is
 * found there by text and clicked through its row. The extras of the started intent are checked,
 * then the follow-up screen is launched, refreshed through its loadTickets method, and awaited
 * until the source ticket's row appears.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.deeplinking.DeepLinkingActivity;
import com.zoho.support.followup.view.FollowUpTicketsActivity;
import com.zoho.support.view.CustomViewActivity;

import app.ticket.timeline.RelatedListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A follow-up ticket (the server names its source ticket) opens its follow-up list from its details' related lists:
 * the list shows the source ticket, and its refresh reads the follow-ups from the server. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class FollowUpTicketsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aFollowUpTicketsListShowsItsSourceTicket() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // the follow-up is in the other department: its app link opens it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://desk.dc-global.example/agent/support/billing/tickets/details/41030"))
                .setClass(home, DeepLinkingActivity.class);
        // settle returns the intent the deep-link activity started, the ticket's details.
        Intent ticket = StartProgram.settle(Robolectric.buildActivity(DeepLinkingActivity.class, link).setup().get());
        Activity details = StartProgram.launch(ticket).get();
        StartProgram.settle(details);

        RecyclerView lists = relatedLists(details.getWindow().getDecorView());
        assertNotNull(OpenTicket.texts(details).toString(), lists);
        // Scrolls to the last item so the follow-up entry near the end is bound to a view and can
        // be found.
        lists.scrollToPosition(lists.getAdapter().getItemCount() - 1);
        StartProgram.settle(details);
        View tab = OpenTicket.find(lists, "Follow-up tickets");
        // Falls back to the app's own string for the title when the literal text is not found.
        if (tab == null) tab = OpenTicket.find(lists, details.getString(R.string.title_follow_up_ticket));
        assertNotNull(OpenTicket.texts(lists).toString(), tab);
        while (tab.getParent() != lists) tab = (View) tab.getParent();
        tab.performClick();
        Intent next = StartProgram.settle(details);
        // 9003 is the source ticket the server names for follow-up 41030.
        assertEquals("9003", next.getStringExtra("sourceLockedTicketId"));
        assertEquals("41030", next.getStringExtra("caseId"));

        FollowUpTicketsActivity screen = (FollowUpTicketsActivity) StartProgram.launch(next).get();
        StartProgram.settle(screen);
        // the list's pull to refresh
        ReflectionHelpers.callInstanceMethod(screen, "loadTickets", ClassParameter.from(Intent.class, next),
                ClassParameter.from(boolean.class, true));
        StartProgram.settle(screen);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/relatedListData 200").isEmpty());
        // the refreshed rows are stored and drawn after the answer (CI's machine may take a while)
        assertNotNull(OpenTicket.texts(screen).toString(),
                HelpCentre.await(() -> OpenTicket.texts(screen).contains("Password reset link expired") ? true : null));
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first RecyclerView
     * whose adapter is a RelatedListAdapter, or null when there is none.
     */
    private static RecyclerView relatedLists(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RelatedListAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = relatedLists(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
