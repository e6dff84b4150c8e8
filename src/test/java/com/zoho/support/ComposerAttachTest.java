/*
 * Drives the reply composer in Robolectric from a stored ticket row to an attached drawing. The
 * test inserts a ticket into the record-data content provider and starts ComposeActivity with the
 * same case, portal and department ids as extras. It opens the attachment sheet and picks the
 * scribble entry, then builds ScribbleActivity from the intent the composer started and saves
 * through the pad's last menu item. The pad's result goes back to the composer, and after the
 * rename dialog is confirmed the grid must hold one item pointing at the drawing. The main looper
 * is idled after each step that posts work.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.scribble.ScribbleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.model5.RecordModel;

/** The reply composer's attach job: a file picked in the attachment sheet joins the composer's attachment list. */
@RunWith(AndroidJUnit4.class)
public class ComposerAttachTest {

    /**
     * Runs after every test, passed or failed, so each test begins again from SignedInHome.open.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aScribbleAttachedFromTheSheetJoinsTheComposersAttachments() throws Exception {
        Activity home = SignedInHome.open();
        ContentValues ticket = new ContentValues();
        ticket.put("CASEID", "101");
        ticket.put("PORTALID", "7");
        ticket.put("DEPARTMENTID", "8");
        // The row is inserted before ComposeActivity is built so that the ids passed as extras
        // below (case 101, portal 7, department 8) match a stored record.
        home.getContentResolver().insert(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, ticket);
        Intent i = new Intent(home, ComposeActivity.class);
        i.putExtra("Compose_Type", 1);
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        i.putExtra("caseid", "101");
        // setup() takes the activity through create, start and resume; the looper idle after it
        // runs work those callbacks posted.
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        compose.findViewById(R.id.attachment).performClick();
        ShadowLooper.idleMainLooper();
        Fragment sheet = null;
        // The sheet is a child of one of the composer's fragments, so each top-level fragment's
        // child manager is searched for the FILE_CHOOSER tag and the first match is kept; if none
        // matches, sheet stays null and the next line throws.
        for (Fragment f : compose.getSupportFragmentManager().getFragments()) {
            if (sheet == null) sheet = f.getChildFragmentManager().findFragmentByTag("FILE_CHOOSER");
        }
        sheet.requireView().findViewById(R.id.scribble).performClick();
        // The scribble screen is not started for the test, so the intent the composer asked for is
        // taken here, used to build ScribbleActivity, and later passed back as the request in
        // receiveResult.
        Intent drawing = Shadows.shadowOf(compose).getNextStartedActivity();
        ActivityController<ScribbleActivity> pad = Robolectric.buildActivity(ScribbleActivity.class, drawing).setup();
        Menu menu = Shadows.shadowOf(pad.get()).getOptionsMenu();
        ((MenuItemImpl) menu.getItem(menu.size() - 1)).invoke();
        // receiveResult matches the drawing intent against the composer's pending request and
        // delivers RESULT_OK with the pad's result intent.
        Shadows.shadowOf(compose).receiveResult(drawing, Activity.RESULT_OK, Shadows.shadowOf(pad.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
        // A single file is offered for renaming first; OK attaches it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AttachmentGridAdapter attachments = (AttachmentGridAdapter) ((RecyclerView) compose.findViewById(R.id.attachments_list_view)).getAdapter();
        assertEquals(1, attachments.getItems().size());
        // The attached item must carry the very URI the pad returned, showing the result data is
        // what the composer attached.
        assertEquals(Shadows.shadowOf(pad.get()).getResultIntent().getData(), ((RecordModel) attachments.getItems().get(0)).getDetailsUri());
        // The pad was built outside the composer's lifecycle, so it is taken down to destroy by
        // hand.
        pad.pause().stop().destroy();
    }
}
