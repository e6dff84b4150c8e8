package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.TicketAddResolutionActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The resolution editor that a ticket's details open (ticket 5001 of portal 7, department 8) shows the ticket's resolution. */
@RunWith(AndroidJUnit4.class)
public class ResolutionEditorTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void editorShowsTheTicketsResolution() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The extras that the ticket details put when they open the resolution.
        Intent open = new Intent(home, TicketAddResolutionActivity.class);
        open.putExtra("portalid", "7");
        open.putExtra("departmentid", "8");
        open.putExtra("caseid", "5001");
        open.putExtra("strictMode", false);
        open.putExtra("Resolution", "Replaced the toner");
        open.putExtra("ticketDetailUpdate", true);
        TicketAddResolutionActivity screen = Robolectric.buildActivity(TicketAddResolutionActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        EditText editor = screen.findViewById(R.id.addResolutionText);
        assertEquals("Replaced the toner", editor.getText().toString());
    }
}
