/*
 * Replies to all on one thread and follows the reply through sending, the details screen's reload
 * and the local database. The test finds the thread by its text, opens it so that its recipients
 * load, and picks reply all from its menu. The composer is then launched from the started Intent
 * and its address rows are read through chips. Finally the composer's result is handed back to the
 * details screen, which must show the reply, and the stored row's Cc must hold the Cc address.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.provider.SupportDatabaseContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Reply all from a thread's menu: the reply goes to the sender and to the thread's Cc. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketReplyAllJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The addresses of the composer's chips in that row (a chip's tag holds its address). */
    private static List<String> chips(Fragment compose, String row) {
        // The row's layout is a private field of the composer fragment, read by name through
        // reflection.
        ViewGroup chips = ReflectionHelpers.getField(compose, row);
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Only children with a tag count as chips; untagged children are skipped.
            if (chips.getChildAt(i).getTag() != null) addresses.add(chips.getChildAt(i).getTag().toString());
        }
        return addresses;
    }

    @Test
    public void replyAllAnswersTheSenderAndTheThreadsCc() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Invoice shows the wrong total");
        Activity home = ticket.requireActivity();
        // Finds the view showing the thread's text, then climbs to its thread cell.
        View cell = OpenTicket.find(home.getWindow().getDecorView(), "Erin from our accounts team reads along.");
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        // a tap on its header opens the thread (its content and recipients load); then its menu
        ((ConversationThreadViewItem) cell).threadHeader.performClick();
        StartProgram.settle(home);
        ((ConversationThreadViewItem) cell).moreOptionsView.performClick();
        StartProgram.settle(home);
        OpenTicket.popupItem(R.id.conversation_reply_all);
        Intent started = StartProgram.settle(home);
        // Compose_Type distinguishes compose modes; the value is 2 here, and 0 would mean the
        // extra is missing.
        assertEquals(2, started.getIntExtra("Compose_Type", 0));
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // To holds the sender, Cc the thread's other recipient
        Fragment compose = ((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0);
        List<String> to = chips(compose, "toChipLayout"), cc = chips(compose, "ccChipLayout");
        assertTrue(to + " " + cc, to.contains("dan@example.test") && cc.contains("erin@example.test"));

        WebView page = ReflectionHelpers.getField(compose, "editorWebView");
        // Send is a two-step handshake: the button asks the editor page for its content, and page
        // then answers through the JSObjectInterface bridge's putContent, as the page's script
        // would.
        composer.get().findViewById(R.id.primary_action_button).performClick();
        OpenTicket.page(page, "JSObjectInterface", "putContent", "<div>The corrected invoice is attached to your account.</div>", "");
        StartProgram.settle(composer.get());
        // One successful thread-creation request must have gone out, and the composer must then
        // finish.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());
        assertTrue(composer.get().isFinishing());

        // Delivers the composer's result code and Intent to the details screen, as the system
        // would on return, which makes it reload.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer.get()).getResultCode(),
                Shadows.shadowOf(composer.get()).getResultIntent());
        StartProgram.settle(home);
        List<String> texts = OpenTicket.texts(home);
        assertTrue(texts.toString(), texts.contains("The corrected invoice is attached to your account."));
        // the thread list that the details screen downloaded again has the reply with its Cc
        try (Cursor reply = home.getContentResolver().query(SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI,
                new String[] {"RECIPIENTSCC"}, "SUMMARY = ?", new String[] {"The corrected invoice is attached to your account."}, null)) {
            assertTrue(reply.moveToFirst());
            assertTrue(reply.getString(0), reply.getString(0).contains("erin@example.test"));
        }
    }
}
