/*
 * Drives a ticket's reply composer into its template list and stars the first template from its
 * details, then unstars it, checking DeskServer's record of served requests and the details' menu
 * after each step. Each screen is reached by clicking a menu item on the previous one, settling it
 * with StartProgram.settle and building the next activity from the intent that settle returns. The
 * fixed screen-size qualifier applies to every test in the class.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.tableview.editlist.EditListActivity;
import com.zoho.support.templates.view.EmailTemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A template starred from its details in the reply composer's templates is starred on the server: its details, read
 * again, offer to unstar it; unstarred, they offer the star again.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TemplateStarJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTemplateStarredFromItsDetailsIsStarredThenUnstarred() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        // The first settle returns the intent the reply item started, and launch builds the
        // composer from it; the second settle lets the composer's startup work finish before its
        // menu is clicked.
        ActivityController<? extends Activity> composer = StartProgram.launch(StartProgram.settle(home));
        StartProgram.settle(composer.get());
        Shadows.shadowOf(composer.get()).clickMenuItem(R.id.action_templates);
        Intent listIntent = StartProgram.settle(composer.get());
        FragmentActivity templates = (FragmentActivity) Robolectric.buildActivity(EmailTemplateActivity.class, listIntent).setup().get();
        StartProgram.settle(templates);
        // the order editor downloads the department's templates, which the list's retry then shows
        Shadows.shadowOf(templates).clickMenuItem(R.id.edit_template_order);
        Activity editor = Robolectric.buildActivity(EditListActivity.class, StartProgram.settle(templates)).setup().get();
        StartProgram.settle(editor);
        // Leaving the editor returns to the template list, where the retry text reloads the list
        // from what the editor downloaded.
        editor.onBackPressed();
        templates.findViewById(R.id.empty_refresh_text).performClick();
        StartProgram.settle(templates);

        RecyclerView list = templates.findViewById(R.id.template_list);
        // The tap goes to the row's view_template child, not to the row itself, to open the first
        // template's details.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_template).performClick();
        StartProgram.settle(templates);
        Shadows.shadowOf(templates).clickMenuItem(R.id.star_template);
        StartProgram.settle(templates);
        // A count of exactly 1 also fails if the star request went out twice.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/templates/46700/star 204").size());
        // the details' menu, made again, reads the template's star from the list the server gave after the star
        templates.invalidateOptionsMenu();
        StartProgram.settle(templates);
        // This menu object is kept and read again after the unstar below, so the last check sees
        // the same toolbar menu rebuilt by invalidateOptionsMenu.
        Menu menu = ((Toolbar) templates.findViewById(R.id.common_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.unstar_template).isVisible());
        assertFalse(menu.findItem(R.id.star_template).isVisible());

        // unstarred again, it offers the star
        Shadows.shadowOf(templates).clickMenuItem(R.id.unstar_template);
        StartProgram.settle(templates);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/starredTemplates/46700/unStar 204").size());
        templates.invalidateOptionsMenu();
        StartProgram.settle(templates);
        assertTrue(menu.findItem(R.id.star_template).isVisible());
    }
}
