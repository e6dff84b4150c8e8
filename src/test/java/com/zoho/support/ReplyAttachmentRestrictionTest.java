package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.AttachmentGridAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The portal restricts zip files (seed attachmentRestrictions): a zip picked in the reply composer is refused by the
 * upload, the composer reads the portal's restrictions (zd/getAttachmentRestrictions), drops the file and says why; a
 * zip picked again is stopped before any upload.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReplyAttachmentRestrictionTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The attach button's sheet, its files item, and the file that the device's picker answers with. */
    private static void pick(Activity compose, String name) throws Exception {
        compose.findViewById(R.id.attachment).performClick();
        StartProgram.settle(compose);
        Fragment sheet = null;
        for (Fragment f : ((FragmentActivity) compose).getSupportFragmentManager().getFragments()) {
            if (sheet == null) sheet = f.getChildFragmentManager().findFragmentByTag("FILE_CHOOSER");
        }
        sheet.requireView().findViewById(R.id.files).performClick();
        Intent chooser = Shadows.shadowOf(compose).getNextStartedActivity();
        File file = new File(compose.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        Shadows.shadowOf(compose).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StartProgram.settle(compose);
    }

    private static DialogFragment restrictionDialog(Fragment page) {
        DialogFragment shown = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("AttachmentTypeRestrictionDialog");
        assertNotNull(shown);
        shown.dismissNow();
        return shown;
    }

    @Test
    public void aRestrictedFileIsDroppedFromTheReplyAndStoppedWhenPickedAgain() throws Exception {
        Activity home = OpenTicket.open("Printer will not connect").requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        Activity compose = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(compose);
        Fragment page = ((FragmentActivity) compose).getSupportFragmentManager().getFragments().get(0);
        AttachmentGridAdapter attachments = (AttachmentGridAdapter) ((RecyclerView) compose.findViewById(R.id.attachments_list_view)).getAdapter();

        pick(compose, "backup.zip");
        // a single file is offered for renaming first; OK attaches it and its upload runs, which the server refuses
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(compose);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/uploads 422").size());
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/getAttachmentRestrictions 200").size());
        restrictionDialog(page);
        assertTrue(attachments.getItems().isEmpty());

        // the restrictions, kept, stop the next zip before its upload
        pick(compose, "backup2.zip");
        restrictionDialog(page);
        assertEquals(1, DeskServer.served("/api/v1/uploads").size());
        assertTrue(attachments.getItems().isEmpty());
    }
}
