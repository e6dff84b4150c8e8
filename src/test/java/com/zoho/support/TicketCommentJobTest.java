package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationCommentView;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Comments on a ticket: added (with a mention) through the details screen's comment editor, then deleted from its menu. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketCommentJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The comment editor that the details screen started. */
    static ActivityController<? extends Activity> editor(Intent started) throws Exception {
        ActivityController<? extends Activity> editor = StartProgram.launch(started);
        StartProgram.settle(editor.get());
        return editor;
    }

    /** Taps the editor's comment button, its page answering with content as the editor's script does. */
    static void submit(Activity editor, String content) throws Exception {
        // the editor's page sits in the attachment list's header, which the list may not have laid out
        Fragment comment = ((FragmentActivity) editor).getSupportFragmentManager().getFragments().get(0);
        WebView page = ReflectionHelpers.getField(comment, "rteWebView");
        editor.findViewById(R.id.comment_button).findViewById(R.id.primary_action_button).performClick();
        OpenTicket.page(page, "AT_MENTION_INTERFACE", "onAtMentionContentGet", content);
        StartProgram.settle(editor);
    }

    /** Hands the finished editor's result back to the details screen and lets it reload. */
    static void back(Activity home, Intent started, ActivityController<? extends Activity> editor) throws Exception {
        assertTrue(editor.get().isFinishing());
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(editor.get()).getResultCode(),
                Shadows.shadowOf(editor.get()).getResultIntent());
        StartProgram.settle(home);
    }

    /** Opens the shown comment's menu (its more-options button) and taps the item. */
    static void commentMenu(Activity home, String text, int item) throws Exception {
        View cell = OpenTicket.find(home.getWindow().getDecorView(), text);
        while (!(cell instanceof ConversationCommentView)) cell = (View) cell.getParent();
        findTagged(cell).performClick();
        StartProgram.settle(home);
        OpenTicket.popupItem(item);
    }

    private static View findTagged(View view) {
        if (view.getTag() instanceof ConversationCommentView && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCommentWithAMentionIsAddedThenDeleted() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).getOptionsMenu().findItem(R.id.add_comment).getActionView().performClick();
        Intent started = StartProgram.settle(home);
        // an empty comment stays in the editor with the editor's own message
        ActivityController<? extends Activity> editor = editor(started);
        submit(editor.get(), "<div><br></div>");
        assertEquals(home.getString(R.string.comment_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(DeskServer.served("zd/addAComment").isEmpty());

        submit(editor.get(), "<div>Driver reinstalled, zsu[@user:5002]zsu please check</div>");
        assertEquals(1, DeskServer.served("zd/addAComment 200").size());
        assertEquals(home.getString(R.string.comment_added_successfully), ShadowToast.getTextOfLatestToast());
        back(home, started, editor);
        assertTrue(OpenTicket.texts(home).contains("Driver reinstalled, Bob Baker please check"));

        // the mention shows as the agent's name; the comment's menu deletes the comment after the question
        commentMenu(home, "Driver reinstalled, Bob Baker please check", R.id.conversation_delete_comment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("zd/deleteAComment 200").size());
        assertTrue(!OpenTicket.texts(home).contains("Driver reinstalled, Bob Baker please check"));
    }
}
