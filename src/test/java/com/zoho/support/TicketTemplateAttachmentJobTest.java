/*
 * Replies to a ticket using an email template that carries a file, then checks that the reply sent
 * carries that file. The reply menu starts the composer. The composer's templates menu starts the
 * templates screen, whose order editor is opened and backed out of before the list is searched for
 * "Setup guide". The chosen template's result is handed to the composer, which must then have
 * served one cloneAttachments request and list "printer-setup.txt". After sending, the composer's
 * result is handed back to the ticket page, whose conversation must show the reply text and the
 * file's tile.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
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
import org.robolectric.util.ReflectionHelpers;

import app.model5.RecordModel;

/** An email template that carries a file: the composer gets a copy of the file from the replacement, and the reply sent carries it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTemplateAttachmentJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTemplatesFileGoesWithTheReply() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        // The intent that settle returns is kept: it launches the composer here and is the request
        // the composer's result answers when it is handed back to the ticket page further down.
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> composer = StartProgram.launch(started);
        Activity compose = composer.get();
        StartProgram.settle(compose);

        // the templates screen, its templates downloaded by the order editor; the template with a file is chosen
        Shadows.shadowOf(compose).clickMenuItem(R.id.action_templates);
        // Kept as the request that the templates screen's result answers when it is passed to the
        // composer by receiveResult.
        Intent listIntent = StartProgram.settle(compose);
        Activity templates = Robolectric.buildActivity(EmailTemplateActivity.class, listIntent).setup().get();
        StartProgram.settle(templates);
        Shadows.shadowOf(templates).clickMenuItem(R.id.edit_template_order);
        // The editor is built from the intent the templates screen started when its order menu
        // item was clicked.
        Activity editor = Robolectric.buildActivity(EditListActivity.class, StartProgram.settle(templates)).setup().get();
        StartProgram.settle(editor);
        editor.onBackPressed();
        templates.findViewById(R.id.empty_refresh_text).performClick();
        StartProgram.settle(templates);
        RecyclerView list = templates.findViewById(R.id.template_list);
        // Only rows the list has bound can be found among its views, so the list is scrolled to
        // its last item before "Setup guide" is searched for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartProgram.settle(templates);
        View row = OpenTicket.find(list, "Setup guide");
        // On failure, the message gives the adapter's item count and every text on the templates
        // screen.
        assertNotNull(list.getAdapter().getItemCount() + " " + OpenTicket.texts(templates), row);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        // The templates screen was built on its own, so its result intent is passed to the
        // composer here, answering listIntent.
        Shadows.shadowOf(compose).receiveResult(listIntent, Activity.RESULT_OK, Shadows.shadowOf(templates).getResultIntent());
        StartProgram.settle(compose);

        // the template's file is copied as a new upload, which the composer lists
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/templates/57540/cloneAttachments 200").size());
        AttachmentGridAdapter attachments = (AttachmentGridAdapter) ((RecyclerView) compose.findViewById(R.id.attachments_list_view)).getAdapter();
        RecordModel file = (RecordModel) attachments.getItems().get(0);
        assertEquals("printer-setup.txt", file.getDetailsName());

        // send: the reply names the copy; the conversation read again lists the file on the reply's thread
        Fragment page = ((FragmentActivity) compose).getSupportFragmentManager().getFragments().get(0);
        compose.findViewById(R.id.primary_action_button).performClick();
        String text = "The printer's setup guide for ticket #101 is attached.";
        // The reply body is put in through the editor's JSObjectInterface putContent call on the
        // WebView.
        OpenTicket.page(ReflectionHelpers.<WebView>getField(page, "editorWebView"), "JSObjectInterface", "putContent", "<div>" + text + "</div>", "");
        // Settles the composer again and again for up to 30 seconds until a createAThread request
        // is served. If none comes, the assert below fails and its message lists every zd/ request
        // served.
        for (long end = System.currentTimeMillis() + 30_000; DeskServer.served("zd/createAThread").isEmpty() && System.currentTimeMillis() < end; ) {
            StartProgram.settle(compose);
        }
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/createAThread 200").size());
        // The composer's result code and intent are passed back to the ticket page as the answer
        // to the reply intent it started.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(compose).getResultCode(), Shadows.shadowOf(compose).getResultIntent());
        StartProgram.settle(home);
        View cell = OpenTicket.find(ticket.requireView(), text);
        assertNotNull(OpenTicket.texts(home).toString(), cell);
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        View tile = OpenTicket.find(ticket.requireView(), "printer-setup.txt");
        // If the file's tile is not found, the thread header is clicked, the page settled and the
        // search run once more.
        if (tile == null) {
            ((ConversationThreadViewItem) cell).threadHeader.performClick();
            StartProgram.settle(home);
            tile = OpenTicket.find(ticket.requireView(), "printer-setup.txt");
        }
        assertNotNull(OpenTicket.texts(home).toString(), tile);
    }
}
