/*
 * Saves a reply as a draft from the composer, then reopens it from the draft's menu and sends it.
 * The composer's editor is a WebView, and answer completes its content request by calling the
 * page's script interface through OpenTicket.page, so every save or send is followed by answer
 * with the HTML. When a composer finishes, back hands its result code and Intent to the details
 * activity and settles it. thread then finds the cell by its summary and fails with the shown
 * texts if it is absent. Server traffic is checked by counting successful entries of each request
 * kind.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A reply saved as a draft from the composer's menu shows in the conversation; the draft's menu opens it again, and it is sent. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketDraftJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The composer's editor page answers the content request as its script does. */
    private static void answer(Activity composer, String content) throws Exception {
        // The editor lives in the editorWebView field of the composer's first fragment and is read
        // by reflection. The save or send tap asks the page for its content, and this call
        // supplies it.
        WebView page = ReflectionHelpers.getField(((FragmentActivity) composer).getSupportFragmentManager().getFragments().get(0), "editorWebView");
        OpenTicket.page(page, "JSObjectInterface", "putContent", content, "");
        StartProgram.settle(composer);
    }

    /** Hands the finished composer's result back to the details screen and lets it reload. */
    private static void back(Activity home, Intent started, Activity composer) throws Exception {
        // A composer still open means the save or send did not complete, so the test stops here
        // before handing back any result.
        assertTrue(composer.isFinishing());
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(composer).getResultCode(), Shadows.shadowOf(composer).getResultIntent());
        StartProgram.settle(home);
    }

    private static ConversationThreadViewItem thread(Activity home, String summary) {
        View cell = OpenTicket.find(home.getWindow().getDecorView(), summary);
        // Instead of returning null, this fails at once with every shown text as the message.
        if (cell == null) throw new AssertionError(OpenTicket.texts(home).toString());
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        return (ConversationThreadViewItem) cell;
    }

    @Test
    public void aDraftIsSavedThenEditedAndSent() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        // clickMenuItem fires the details screen's reply option; settle returns the Intent it
        // started, and launch turns that into the composer.
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        StartProgram.settle(composer.get());

        // the menu's save item keeps the reply as a draft on the ticket
        Shadows.shadowOf(composer.get()).clickMenuItem(R.id.action_save);
        answer(composer.get(), "<div>Draft: try the other network port.</div>");
        // One draftReply and no createAThread show that saving kept the reply unsent instead of
        // posting a thread.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/draftReply 200").size());
        assertTrue(DeskServer.served("zd/createAThread").isEmpty());
        back(home, started, composer.get());
        ConversationThreadViewItem draft = thread(home, "Draft: try the other network port.");
        // The thread status is the message when the cell is not marked as a draft.
        assertTrue(draft.getThreadStatus(), draft.isDraft());

        // the draft's menu opens it in the composer; send edits and sends it
        draft.moreOptionsView.performClick();
        StartProgram.settle(home);
        OpenTicket.popupItem(R.id.conversation_edit_draft);
        Intent edit = StartProgram.settle(home);
        // The edit option starts the composer with Compose_Type 4, the value this test expects for
        // an edited draft.
        assertEquals(4, edit.getIntExtra("Compose_Type", 0));
        ActivityController<? extends Activity> editor = StartProgram.launch(edit);
        StartProgram.settle(editor.get());
        // Send goes through primary_action_button, and the answer below supplies the changed text,
        // so one updateAndSendDraftReply carries both the edit and the send.
        editor.get().findViewById(R.id.primary_action_button).performClick();
        answer(editor.get(), "<div>Please try the other network port.</div>");
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/updateAndSendDraftReply 200").size());
        back(home, edit, editor.get());
        String sent = thread(home, "Please try the other network port.").getThreadStatus();
        // The sent thread's status must not contain Draft, and the old draft text must be gone
        // from every view.
        assertFalse(sent, sent.contains("Draft"));
        assertTrue(OpenTicket.find(home.getWindow().getDecorView(), "Draft: try the other network port.") == null);
    }
}
