/*
 * Attaches a file in the reply composer, sends the reply and traces the attachment into the
 * conversation and the database. The composer's attach sheet is found by its tag and its files
 * item starts a picker. The picker is answered with a file written to the cache, the rename dialog
 * is confirmed, and the upload yields an id held by the attachment list. After sending, the
 * composer's result reloads the details screen. The reply's thread must then show the file's name,
 * and the stored attachment row must carry the uploaded id.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.provider.SupportDatabaseContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.model5.RecordModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** A file picked in the reply composer is uploaded to the replacement and sent with the reply, whose conversation shows it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketReplyAttachmentJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aPickedFileIsUploadedAndSentWithTheReply() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        // The reply item in the details screen's menu starts the composer; settle returns its
        // Intent.
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        Activity compose = composer.get();
        StartProgram.settle(compose);

        // the attach button's sheet, its files item, and the file that the device's picker answers with
        compose.findViewById(R.id.attachment).performClick();
        StartProgram.settle(compose);
        // The sheet lives in some fragment's child fragment manager under FILE_CHOOSER; the loop
        // keeps the first one found, and stays null if none is found.
        Fragment sheet = null;
        for (Fragment f : ((FragmentActivity) compose).getSupportFragmentManager().getFragments()) {
            if (sheet == null) sheet = f.getChildFragmentManager().findFragmentByTag("FILE_CHOOSER");
        }
        sheet.requireView().findViewById(R.id.files).performClick();
        // The picker is never shown; its starting Intent is only needed to answer it with
        // receiveResult.
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivity();
        // Real bytes are written so the upload has content to send.
        File file = new File(compose.getCacheDir(), "printer-log.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("paper jam cleared".getBytes(StandardCharsets.UTF_8));
        }
        // Answers the picker with RESULT_OK and a file Uri, as a device's picker would.
        Shadows.shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StartProgram.settle(compose);
        // a single file is offered for renaming first; OK attaches it and its upload runs
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(compose);
        // One successful upload request is required; the message lists every request matching
        // "uploads".
        assertEquals(DeskServer.served("uploads").toString(), 1, DeskServer.served("/api/v1/uploads 200").size());
        AttachmentGridAdapter attachments = (AttachmentGridAdapter) ((RecyclerView) compose.findViewById(R.id.attachments_list_view)).getAdapter();
        // The first item in the attachment list holds the server's id for the upload; 0 would mean
        // no id was set.
        long uploaded = ((RecordModel) attachments.getItems().get(0)).getId();
        assertTrue(String.valueOf(uploaded), uploaded != 0);

        // send: the editor's page hands its content over; the reply goes out with the uploaded file
        Fragment page = ((FragmentActivity) compose).getSupportFragmentManager().getFragments().get(0);
        // The send button, then putContent through the page bridge, hands the editor's content
        // over as the page itself would.
        compose.findViewById(R.id.primary_action_button).performClick();
        OpenTicket.page(ReflectionHelpers.<WebView>getField(page, "editorWebView"), "JSObjectInterface", "putContent", "<div>The log is attached.</div>", "");
        StartProgram.settle(compose);
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());

        // the conversation read again: the reply's thread, opened, lists the file under the uploaded id
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(compose).getResultCode(), Shadows.shadowOf(compose).getResultIntent());
        StartProgram.settle(home);
        View cell = OpenTicket.find(ticket.requireView(), "The log is attached.");
        assertNotNull(OpenTicket.texts(home).toString(), cell);
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        View tile = OpenTicket.find(ticket.requireView(), "printer-log.txt");
        // The file tile may show only once the thread is expanded, so the header is tapped only if
        // the name is not yet visible.
        if (tile == null) {
            ((ConversationThreadViewItem) cell).threadHeader.performClick();
            StartProgram.settle(home);
            tile = OpenTicket.find(ticket.requireView(), "printer-log.txt");
        }
        assertNotNull(OpenTicket.texts(home).toString(), tile);
        // The attachment row stored under the file's name must carry the uploaded id, linking the
        // sent reply to the upload.
        try (Cursor c = home.getContentResolver().query(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI,
                new String[]{"FILEID"}, "FILENAME = ?", new String[]{"printer-log.txt"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(String.valueOf(uploaded), c.getString(0));
        }
    }
}
