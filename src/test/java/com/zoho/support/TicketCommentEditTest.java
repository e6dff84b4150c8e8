package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A comment edited from its menu on the ticket: the editor saves the new text on the server, and the conversation shows it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketCommentEditTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aCommentEditedFromItsMenuShowsTheNewText() throws Exception {
        Activity home = OpenTicket.open("Password reset link expired").requireActivity();
        TicketCommentJobTest.commentMenu(home, "Sent a fresh link by mail.", R.id.conversation_update_comment);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> editor = TicketCommentJobTest.editor(started);
        TicketCommentJobTest.submit(editor.get(), "<div>Sent a fresh link by text message.</div>");
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/updateAComment 200").size());
        assertEquals(home.getString(R.string.comment_updated_successfully), ShadowToast.getTextOfLatestToast());

        // back on the ticket, the comment read again from the server shows the new text
        TicketCommentJobTest.back(home, started, editor);
        List<String> texts = OpenTicket.texts(home);
        assertTrue(texts.toString(), texts.contains("Sent a fresh link by text message."));
        assertFalse(texts.contains("Sent a fresh link by mail."));
    }
}
