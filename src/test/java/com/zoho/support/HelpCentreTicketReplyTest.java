package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A reply to one of the user's open tickets from the help centre's tickets dashboard: a file picked on the reply editor's
 * upload screen is uploaded, the reply typed and sent names it, the replacement stores the reply as a public thread of
 * the ticket, and the ticket's conversation read again shows the reply with its file.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTicketReplyTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void replySentFromTheEditorIsStoredAndShowsInTheConversation() throws Exception {
        Activity home = HelpCentre.open();
        Activity tickets = HelpCentre.tap(HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords"), "My Tickets", "zpFilter");
        String subject = "Help centre replies arrive late", reply = "They come on time since Monday";
        tickets = HelpCentre.next(tickets, subject);
        Activity ticket = HelpCentre.tap(tickets, subject, "zpreplyParentHolder");
        HelpCentre.view(ticket, "zpreplyParentHolder").performClick();
        Activity editor = HelpCentre.next(ticket, "zpsend");

        // the attachment icon's upload screen, its Files source, and the file that the device's picker answers with
        NavigationTag attach = new NavigationTag("zpattachment", null, null, null, null);
        HelpCentreAddTopicTest.find(editor.getWindow().getDecorView(), v -> attach.equals(v.getTag()) && v.isShown()).performClick();
        String files = editor.getString(R.string.DeskPortal_Attachment_files);
        Activity upload = HelpCentre.next(editor, files);
        View source = HelpCentreAddTopicTest.find(upload.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && files.contentEquals(((TextView) v).getText()));
        while (!source.hasOnClickListeners()) source = (View) source.getParent();
        source.performClick();
        Intent pick = HelpCentre.await(() -> Shadows.shadowOf(upload).getNextStartedActivity());
        File file = new File(upload.getCacheDir(), "printer-log.txt");
        Files.write(file.toPath(), "offline at 10:02".getBytes(StandardCharsets.UTF_8));
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        HelpCentre.next(upload, file.getName());
        HelpCentre.view(upload, "zpDoneLabel").performClick();
        assertNotNull(HelpCentre.await(() -> DeskServer.served("POST https://desk.zoho.in/portal/api/uploads 200").isEmpty() ? null : true));

        ((EditText) HelpCentreAddTopicTest.find(editor.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown())).setText(reply);
        HelpCentre.view(editor, "zpsend").performClick();
        String sent = editor.getString(R.string.DeskPortal_Toastmsg_reply_added_success);
        assertNotNull(HelpCentre.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/tickets/47500/sendReply 200").size());

        // read again: back on the list, the ticket opened anew reads its conversation, whose newest thread is the reply
        // with its file
        ticket.onBackPressed();
        assertNotNull(HelpCentre.await(() -> HelpCentre.view(ticket, "zpreplyParentHolder") == null ? true : null));
        String read = "GET https://desk.zoho.in/portal/api/tickets/47500/conversations 200";
        int before = DeskServer.served(read).size();
        Activity again = HelpCentre.tap(tickets, subject, file.getName());
        assertTrue(DeskServer.served(read).size() > before);
        assertNotNull(HelpCentre.await(() -> HelpCentreAddTopicTest.find(again.getWindow().getDecorView(), v -> v instanceof WebView
                && v.isShown() && Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null
                && Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.contains(reply))));
    }
}
