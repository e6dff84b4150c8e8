/*
 * Goes from the home ticket list into a ticket, opens the ticket's marketplace from the toolbar,
 * and checks the extension list and the intent that a tap on an extension starts. Each step
 * follows one pattern: act on a view, then call StartProgram.settle, whose returned intent is
 * checked and, where needed, launched by hand. For the test, a default uncaught-exception handler
 * ignores errors from one named JDK thread and passes every other thread's errors to the previous
 * handler.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.marketplace.view.MarketPlaceListActivity;
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A ticket's marketplace: the extensions installed for its department, read from the replacement; a tap opens one. */
@RunWith(AndroidJUnit4.class)
public class MarketplaceJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theTicketsMarketplaceListsTheDepartmentsExtensionsAndOpensOne() throws Exception {
        // As OpenTicket.open does: the JDK's keep-alive cleaner may trip over a closed TLS engine (a device has none).
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Exceptions from any other thread still reach the handler that was installed before.
            if (!t.getName().equals("Keep-Alive-SocketCleaner")) app.uncaughtException(t, e);
        });
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        View row = OpenTicket.find(home.getWindow().getDecorView(), "Invoice shows the wrong total");
        // The failure message lists the screen's texts, so a missing row shows what was there
        // instead.
        assertNotNull(OpenTicket.texts(home).toString(), row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        StartProgram.settle(home);
        Customers.toolbarWith(home.getWindow().getDecorView(), R.id.marketplace).getMenu().performIdentifierAction(R.id.marketplace, 0);
        Intent open = StartProgram.settle(home);
        assertEquals(MarketPlaceListActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = StartProgram.launch(open).get();
        StartProgram.settle(screen);
        // Maps and Notes are installed for the ticket's department; Billing for another one only.
        RecyclerView list = screen.findViewById(R.id.extensions_list);
        // measure(0, 0) passes UNSPECIFIED specs. The explicit 1080x1920 layout then binds the
        // holders that findViewHolderForAdapterPosition returns.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // With two items, Notes at position 1 leaves Maps at 0.
        assertEquals("Notes", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.extension_name)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = StartProgram.settle(screen);
        assertEquals(MarketplaceExtensionActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the tapped extension's installation id as a String extra.
        assertEquals("41502", next.getStringExtra("installationId"));
    }
}
