/*
 * Drives one ticket file through its options menu in the attachments browser. The test opens the
 * ticket, taps its attachments tab, launches the activity that tap started, and picks the
 * AttachmentsFragment out of that activity's fragments. The menu helper climbs from the file's
 * name to its AttachmentBaseView row and opens the sheet held by the list's child fragment manager
 * under ATTACHMENTS_MENU. It records the sheet's texts and taps the requested option. Server calls
 * are checked by counting matching entries from DeskServer.served.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.component.attachments.AttachmentBaseView;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import app.attachment.AttachmentsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A ticket's file, from its menu in the attachments browser: made private, then deleted; the list read again shows each. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketAttachmentActionsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The file's more-options button, then the menu's option; returns the menu's texts as it showed. */
    private static String menu(Activity files, AttachmentsFragment list, int option) throws Exception {
        // The name's text view carries no menu of its own, so the loop below climbs parents until
        // it reaches the row that owns optionsButton.
        View row = OpenTicket.find(files.getWindow().getDecorView(), "printer-log.txt");
        while (!(row instanceof AttachmentBaseView)) row = (View) row.getParent();
        ((AttachmentBaseView) row).optionsButton.performClick();
        // Settling lets the menu sheet come up, because the findFragmentByTag lookup below depends
        // on it being shown.
        StartProgram.settle(files);
        View sheet = ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("ATTACHMENTS_MENU")).getDialog().getWindow().getDecorView();
        // Texts are taken before any tap so the caller can check which options the sheet offered.
        String shown = OpenTicket.texts(sheet).toString();
        View item = OpenTicket.find(sheet, files.getString(option));
        // When the requested option is missing, the sheet's texts become the failure message.
        assertNotNull(shown, item);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        // Option labels may sit inside a clickable parent, so the loop above climbs to the nearest
        // view with a listener before clicking.
        item.performClick();
        StartProgram.settle(files);
        return shown;
    }

    @Test
    public void aFileMadePrivateThenDeleted() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        View tab = OpenTicket.find(page.requireView(), page.getString(R.string.common_attachments));
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        // The tab click starts a new activity; settle returns the Intent it started, and launch
        // turns that into a running activity.
        Activity files = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(files);
        // If no AttachmentsFragment is attached, list stays null and menu fails on
        // getChildFragmentManager; if several are attached, the last one found wins.
        AttachmentsFragment list = null;
        for (Fragment f : ((FragmentActivity) files).getSupportFragmentManager().getFragments()) {
            if (f instanceof AttachmentsFragment) list = (AttachmentsFragment) f;
        }

        menu(files, list, R.string.mark_as_private);
        // Exactly one successful properties update is expected, with the whole zd/ list as the
        // message if the count differs, and no delete sent yet.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/updateAttachmentProperties 200").size());
        assertTrue(DeskServer.served("zd/deleteAttachments").isEmpty());

        // the list read again from the server: the file is private, so its menu offers to make it public
        String shown = menu(files, list, R.string.common_delete);
        assertTrue(shown, shown.contains(files.getString(R.string.mark_as_public)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the confirmation lets the delete request and the list's refresh finish
        // before the counts and texts below are read.
        StartProgram.settle(files);
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/deleteAttachments 200").size());
        // The file name must be absent from every shown text, which confirms the list dropped the
        // deleted file.
        assertFalse(OpenTicket.texts(files).toString(), OpenTicket.texts(files).contains("printer-log.txt"));
    }
}
