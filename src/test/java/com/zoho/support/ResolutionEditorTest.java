/*
 * Starts the resolution editor twice from one intent. The first run saves a typed resolution and
 * checks the OK result, the returned text and one ticket-update request. The second adds mode 2,
 * leaves the text empty, and checks that the screen stays open and shows the cannot-be-empty
 * toast. Each run is settled before and after the toolbar action so background and posted UI work
 * can finish.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.TicketAddResolutionActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A ticket's resolution editor (as the ticket details open it) saves the resolution at the replacement; a blueprint's refuses an empty one. */
@RunWith(AndroidJUnit4.class)
public class ResolutionEditorTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aResolutionIsSavedAndABlueprintsEmptyResolutionRefused() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The extras that TicketPresenter.openResolution puts.
        Intent open = new Intent(home, TicketAddResolutionActivity.class);
        open.putExtra("portalid", "7");
        open.putExtra("departmentid", "8");
        open.putExtra("caseid", "9001");
        open.putExtra("strictMode", false);
        // An empty starting resolution means the second run, which types nothing, submits empty
        // text.
        open.putExtra("Resolution", "");
        open.putExtra("ticketDetailUpdate", true);
        Activity editor = Robolectric.buildActivity(TicketAddResolutionActivity.class, open).setup().get();
        StartProgram.settle(editor);
        ((EditText) editor.findViewById(R.id.addResolutionText)).setText("Replaced the toner");
        ((Toolbar) editor.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.add_resolution, 0);
        StartProgram.settle(editor);
        // The result code and extra are read from the shadow, which records what the activity set
        // as its result.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertEquals("Replaced the toner", Shadows.shadowOf(editor).getResultIntent().getStringExtra("Resolution"));
        // Exactly one update request must have been served for the save to count.
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/updateATicket 200").size());

        // As BlueprintFormActivity opens it for a transition's resolution (mode 2): an empty one is refused.
        open.putExtra("mode", 2);
        // The same intent is reused, so every earlier extra, including the empty resolution, still
        // applies alongside the mode.
        Activity blueprint = Robolectric.buildActivity(TicketAddResolutionActivity.class, open).setup().get();
        StartProgram.settle(blueprint);
        ((Toolbar) blueprint.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.add_resolution, 0);
        StartProgram.settle(blueprint);
        // The screen staying open after the action shows the refusal stopped the save; a finishing
        // activity would mean the empty text went through.
        assertFalse(blueprint.isFinishing());
        // The toast's text is compared with the same format string filled with the resolution
        // title, so the check follows the app's own string resources.
        assertEquals(home.getString(R.string.common_cannot_be_empty, home.getString(R.string.title_resolution)),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
