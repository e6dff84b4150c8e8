package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file attached to a reply in the help centre: the reply editor's attach icon opens the upload screen, whose bottom
 * bar lists its sources; the Files source opens the device's picker, whose answer (a file of the test's) the screen
 * lists, and the editor uploads it (portal uploads); the screen's Done goes back to the editor alone, whose reply is sent
 * and handed to the ticket's conversation, which shows it expanded with its file.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreReplyAttachmentTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void filePickedOnTheUploadScreenIsUploadedAndTheReplySent() throws Exception {
        Activity editor = HelpCentreTicketReplyTest.editor();
        NavigationTag attach = new NavigationTag("zpattachment", null, null, null, null);
        HelpCentreAddTopicTest.find(editor.getWindow().getDecorView(), v -> attach.equals(v.getTag()) && v.isShown()).performClick();
        attach(HelpCentre.next(editor, "zpDoneLabel"), "printer-log.txt");
        assertNotNull(HelpCentre.await(() -> DeskServer.served("POST https://desk.zoho.in/portal/api/uploads 200").isEmpty() ? null : true));
        assertNotNull(HelpCentre.texts(editor).toString(), HelpCentre.await(() -> HelpCentre.view(editor, "zpsend")));
        HelpCentreTicketReplyTest.send(editor);
        // The editor hands the sent reply to the ticket's conversation, which puts it first and expands it: its file shows.
        assertNotNull(HelpCentre.texts(editor).toString(), HelpCentre.await(() -> HelpCentre.texts(editor).contains("printer-log.txt") ? true : null));
    }

    /** On the open upload screen: its Files row, the picker's answer (a file of the test's, named name) listed, then Done. */
    static void attach(Activity upload, String name) throws Exception {
        String files = upload.getString(R.string.DeskPortal_Attachment_files);
        View source = HelpCentre.await(() -> HelpCentreAddTopicTest.find(upload.getWindow().getDecorView(), v -> v instanceof TextView
                && v.isShown() && files.contentEquals(((TextView) v).getText())));
        assertNotNull(files + " in " + HelpCentre.texts(upload), source);
        while (!source.hasOnClickListeners()) source = (View) source.getParent();
        source.performClick();
        Intent pick = HelpCentre.await(() -> Shadows.shadowOf(upload).getNextStartedActivity());
        File file = new File(upload.getCacheDir(), name);
        Files.write(file.toPath(), "offline at 10:02".getBytes(StandardCharsets.UTF_8));
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        HelpCentre.next(upload, file.getName());
        HelpCentre.view(upload, "zpDoneLabel").performClick();
    }
}
