/*
 * Opens a ticket, expands the thread with a known body text so its files load, then taps the
 * picture's tile and checks that the preview screen downloaded it and shows a 6 by 4 bitmap.
 * Because the tile appears only after background loading, the test polls for it for up to 30
 * seconds. The stored helper reads thread 9103's attachment rows only to build a failure message.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.view.ImagePreviewActivity;
import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.provider.SupportDatabaseContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A picture that a thread of the conversation carries: a tap on its tile downloads it from the replacement and previews it. */
@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ThreadAttachmentPreviewJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** What the program stored of the thread's files (for a failure's message). */
    private static String stored(Activity home) {
        // Each row becomes "FILENAME STATUS; ", so an empty result means the provider held no row
        // for the thread.
        StringBuilder rows = new StringBuilder();
        // try-with-resources closes the cursor even if a column lookup throws, and the null check
        // in the loop covers a query that returns no cursor.
        try (Cursor c = home.getContentResolver().query(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI,
                null, "CASEID = ?", new String[]{"9103"}, null)) {
            while (c != null && c.moveToNext()) rows.append(c.getString(c.getColumnIndex("FILENAME"))).append(' ').append(c.getString(c.getColumnIndex("STATUS"))).append("; ");
        }
        return rows.toString();
    }

    @Test
    public void aThreadsPictureOpensInThePreviewAsTheStoreHoldsIt() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Password reset link expired");
        Activity home = page.requireActivity();
        // the customer's mail carries the store's 6 x 4 picture: a tap on the thread's header opens it with its files
        View cell = OpenTicket.find(page.requireView(), "The reset link in the mail had expired.");
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        ((ConversationThreadViewItem) cell).threadHeader.performClick();
        // The files load asynchronously, so the search is repeated after each settle until the
        // tile appears or 30 seconds pass; if it is still null, the assertion below fails with the
        // stored rows and the screen's texts as its message.
        View tile = null;
        for (long deadline = System.currentTimeMillis() + 30_000; tile == null && System.currentTimeMillis() < deadline; ) {
            StartProgram.settle(home);
            tile = OpenTicket.find(page.requireView(), "expired-link.png");
        }
        assertNotNull(stored(home) + OpenTicket.texts(home), tile);
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        // The click goes to the nearest ancestor of the file name that has a click listener, which
        // the loop above found.
        tile.performClick();
        // settle returns the intent the tile started, and launch builds that activity, which must
        // be the image preview.
        Activity preview = StartProgram.launch(StartProgram.settle(home)).get();
        assertEquals(ImagePreviewActivity.class, preview.getClass());
        StartProgram.settle(preview);
        // isEmpty rather than a count, so a repeated download of this attachment's content still
        // passes.
        assertFalse(DeskServer.served("tickets/9003/threads/9103/attachments/9601/content 200").isEmpty());
        ImageView image = preview.findViewById(R.id.attachment);
        assertTrue(DeskServer.served("attachments") + " " + image.getDrawable(), image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
    }
}
