/*
 * Starts a new ticket from the home list's add button and runs the form's apply-template menu
 * action. It then checks that the started intent asks for layout 3001. Finally it opens the
 * templates screen and checks that it made exactly one ticketTemplates request and lists the
 * single template "Refund request".
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.tickets.view.TicketTemplatesActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The new ticket form's template menu lists the layout's templates from the replacement. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTemplatesTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theFormsTemplateMenuListsTheLayoutsTemplates() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.findViewById(R.id.ticketslist_fab).performClick();
        TicketFormActivity form = TicketListScreen.open(Shadows.shadowOf(home).getNextStartedActivity());
        ((Toolbar) form.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.apply_ticket_template, 0);
        Intent templatesIntent = Shadows.shadowOf(form).getNextStartedActivity();
        // The default of 0 makes a missing layoutId extra fail here, not further on.
        assertEquals(3001L, templatesIntent.getLongExtra("layoutId", 0));
        TicketTemplatesActivity templates = TicketListScreen.open(templatesIntent);
        // Exactly one GET is expected, so a screen that fetches the templates twice fails this
        // test.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/ticketTemplates 200").size());
        RecyclerView list = templates.findViewById(R.id.ticket_template_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The view holder at position 0 is read straight away, which relies on the list having
        // laid out its rows at the configured screen size.
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.template_name);
        assertEquals("Refund request", name.getText().toString());
    }
}
