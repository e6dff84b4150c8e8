package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.marketplace.view.MarketplaceExtensionActivity;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The portal's request flags (zd/getRequestFlags) turn its marketplace on: a thread's menu then offers the thread
 * actions installed for the ticket's department, and one opens its extension.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class MarketplaceThreadActionTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    private static ConversationThreadViewItem firstThread(View view) {
        if (view instanceof ConversationThreadViewItem) return (ConversationThreadViewItem) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ConversationThreadViewItem found = firstThread(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aThreadsMenuOffersTheDepartmentsThreadActionsWhenTheMarketplaceIsOn() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Invoice shows the wrong total");
        Activity home = ticket.requireActivity();
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/getRequestFlags 200").size());
        firstThread(ticket.requireView()).moreOptionsView.performClick();
        StartProgram.settle(home);
        // seed extension 59101's thread action (its title is the menu item's; the item has no id of its own)
        OpenTicket.popupItem(0);
        Intent started = StartProgram.settle(home);
        assertEquals(MarketplaceExtensionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("59101", started.getStringExtra("installationId"));
        assertEquals("Log a call", started.getStringExtra("title"));
    }
}
