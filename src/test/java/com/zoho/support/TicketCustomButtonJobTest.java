/*
 * Checks that a ticket's custom button reaches the toolbar menu after a refresh and opens an
 * authenticated web page for that ticket. The test calls the conversation's refresh listener
 * directly through reflection, reads the item's title and fires it. It then checks the class named
 * by the Intent that was started, launches that activity, and reads the URL its WebView loaded
 * last.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.ai.view.AuthenticatedWebViewActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A custom button of a ticket's menu: the replacement runs it for the ticket and the page that it names opens. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketCustomButtonJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aUrlButtonOpensItsPageForTheTicket() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        // the conversation pulled down refreshes, the ticket's custom buttons with it; the menu then offers them
        SwipeRefreshLayout pull = ticket.requireView().findViewById(R.id.swipe_refresh_conversation_view);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // Settling lets the refreshed custom buttons arrive before the toolbar menu is read.
        StartProgram.settle(home);
        Menu menu = ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu();
        assertEquals("Customer's orders", menu.findItem(R.id.custom_button).getTitle().toString());
        menu.performIdentifierAction(R.id.custom_button, 0);
        Intent started = StartProgram.settle(home);
        // Only the target class is compared here; the loaded URL below is what shows the ticket's
        // values were filled in, with the @ percent-encoded as %40.
        assertEquals(AuthenticatedWebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> page = StartProgram.launch(started);
        // The activity must settle before its WebView holds a loaded URL to read.
        StartProgram.settle(page.get());
        WebView view = page.get().findViewById(R.id.webView);
        assertEquals("https://shop.helpdesk.test/orders?email=carol%40globex.test&ticket=101", Shadows.shadowOf(view).getLastLoadedUrl());
    }
}
