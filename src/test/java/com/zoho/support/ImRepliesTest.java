/*
 * Walks one IM conversation through four reply paths in a single test. A canned reply is picked
 * from a dialog and sent, and an approved template is previewed in its own activity and sent. A
 * canned message is opened in its preview screen, and a file from a stub document provider is sent
 * from the upload screen. Robolectric never launches the child activities: each started intent is
 * pulled from the home's shadow and built with buildActivity, and its result is forwarded back
 * with receiveResult. Server traffic is checked by DeskServer.served counts, and screen content by
 * collecting the texts of a window's views.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.sdk.ui.alnotor.CannedPreviewActivity;
import com.zoho.im.sdk.ui.attachment.UploadAttachmentActivity;
import com.zoho.im.sdk.ui.template.TemplatePreviewActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** In a conversation: a canned reply put in and sent, a WhatsApp template sent, a canned message's preview, a file sent. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImRepliesTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void attachmentCannedReplyAndTemplate() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ImIntro.openMessaging(home, "1", "IM");
        // The test waits up to 20 settles for the sessions request, because tapping the first row
        // needs the list filled.
        for (int i = 0; i < 20 && DeskServer.served("sessionsWithLastMessages").isEmpty(); i++) StartProgram.settle(home);
        ((RecyclerView) home.findViewById(R.id.sessionsRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartProgram.settle(home);
        // This is the open conversation, and its views are reused by all four parts because every
        // part comes back to it.
        Fragment messages = home.getSupportFragmentManager().findFragmentByTag("messageFragment");
        ShadowActivity screen = Shadows.shadowOf(home);

        // A canned reply goes into the text box, then out as the agent's text.
        messages.requireView().findViewById(R.id.cannedButton).performClick();
        StartProgram.settle(home);
        // The canned button opens a popup menu, and the row is chosen by its title text.
        clickPopupRow(home, R.string.canned_message);
        StartProgram.settle(home);
        DialogFragment canned = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("canned");
        RecyclerView cannedList = canned.requireDialog().findViewById(R.id.zensaRioRecyclerView);
        // The dialog's list is laid out so its rows exist as children before getChildAt(0) is
        // called.
        layout(cannedList);
        cannedList.getChildAt(0).findViewById(R.id.itemContainer).performClick();
        StartProgram.settle(home);
        TextView input = messages.requireView().findViewById(R.id.textInputLayout);
        assertEquals("Hello, how can I help you today?", input.getText().toString().trim());
        messages.requireView().findViewById(R.id.sendButton).performClick();
        StartProgram.settle(home);
        // Counts are cumulative over the test: this first send makes the messages POST count 1,
        // and the template send below makes it 2.
        assertEquals(1, DeskServer.served("POST https://im.dc-global.example/api/v1/sessions/8801/messages 200").size());

        // The channel's approved WhatsApp template, previewed and sent.
        messages.requireView().findViewById(R.id.cannedButton).performClick();
        StartProgram.settle(home);
        clickPopupRow(home, R.string.template_messages);
        StartProgram.settle(home);
        DialogFragment templates = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("template");
        Fragment list = templates.getChildFragmentManager().findFragmentByTag("listFrag");
        RecyclerView rows = list.requireView().findViewById(R.id.zensaRioRecyclerView);
        layout(rows);
        rows.getChildAt(0).performClick();
        // The row's tap starts the preview for a result, and the test takes the intent and builds
        // the activity by hand.
        ShadowActivity.IntentForResult previewIntent = screen.getNextStartedActivityForResult();
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class, previewIntent.intent).setup().get();
        // The preview is settled up to 40 times until the template's apply request is served, then
        // settled once more so its answer is shown.
        for (int i = 0; i < 40 && DeskServer.served("alnoTor/8552/apply 200").isEmpty(); i++) StartProgram.settle(preview);
        StartProgram.settle(preview);
        assertTrue(shows(preview, "Ticket resolved"));
        // Insert shows (and answers a tap) once the template's data has come.
        KnowledgeBase.waitFor(() -> preview.findViewById(R.id.insertButton).isShown());
        preview.findViewById(R.id.insertButton).performClick();
        // The preview's own result code and intent go back to home, which fills the composer from
        // them.
        screen.receiveResult(previewIntent.intent, Shadows.shadowOf(preview).getResultCode(), Shadows.shadowOf(preview).getResultIntent());
        StartProgram.settle(home);
        // Filled in for the session's contact (Carol) by the server, then sent.
        assertEquals("Hello Carol, your request is resolved.", input.getText().toString().trim());
        messages.requireView().findViewById(R.id.sendButton).performClick();
        StartProgram.settle(home);
        assertEquals(2, DeskServer.served("POST https://im.dc-global.example/api/v1/sessions/8801/messages 200").size());

        // A canned message's preview, read from the server.
        messages.requireView().findViewById(R.id.cannedButton).performClick();
        StartProgram.settle(home);
        clickPopupRow(home, R.string.canned_message);
        StartProgram.settle(home);
        canned = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("canned");
        cannedList = canned.requireDialog().findViewById(R.id.zensaRioRecyclerView);
        layout(cannedList);
        // The preview icon, not the row container, opens the canned preview, which is started as a
        // plain activity, not for a result.
        cannedList.getChildAt(0).findViewById(R.id.itemPreviewIcon).performClick();
        CannedPreviewActivity cannedPreview = Robolectric.buildActivity(CannedPreviewActivity.class, screen.getNextStartedActivity()).setup().get();
        StartProgram.settle(cannedPreview);
        assertEquals("Greeting", ((TextView) cannedPreview.findViewById(R.id.cannedTitle)).getText().toString());

        // A file from the system picker, sent from the upload screen. (Frames from here on go with the clock: the sent
        // file's row keeps asking for the next one.)
        ShadowChoreographer.setPaused(true);
        messages.requireView().findViewById(R.id.attachButton).performClick();
        Intent picker = screen.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/9");
        // The stub provider is registered under the picked uri's authority, so metadata queries on
        // that uri reach PickedDocument.
        ShadowContentResolver.registerProviderInternal(picked.getAuthority(), new PickedDocument());
        // This is the content read through the resolver: the five bytes of "hello", which match
        // the SIZE column of 5 that the stub reports.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("hello".getBytes()));
        // The picker's answer goes to home as a successful result whose data is the document uri.
        screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        StartProgram.settle(home);
        // Home then starts the upload screen for a result, carrying the picked file.
        Intent uploadIntent = screen.getNextStartedActivityForResult().intent;
        UploadAttachmentActivity upload = Robolectric.buildActivity(UploadAttachmentActivity.class, uploadIntent).setup().get();
        StartProgram.settle(upload);
        upload.findViewById(R.id.sendButton).performClick();
        // The upload screen's result goes back to home, after which exactly one attachments POST
        // for session 8801 is expected.
        screen.receiveResult(uploadIntent, Shadows.shadowOf(upload).getResultCode(), Shadows.shadowOf(upload).getResultIntent());
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("POST https://im.dc-global.example/api/v1/sessions/8801/attachments 200").size());
        // The sent file's row shows the display name that the stub's query returns.
        assertTrue(shows(home, "notes.txt"));

    }

    private static void layout(RecyclerView list) {
        // Zero for both specs is an UNSPECIFIED measure spec with size 0, and the layout that
        // follows is a fixed 1080 by 1920; together they make the list create and bind its visible
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the row of the open popup menu that has the given title. */
    private static void clickPopupRow(Activity activity, int title) {
        // This takes the application's most recent popup window, whose content view is cast to a
        // RecyclerView of menu rows.
        RecyclerView options = (RecyclerView) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        layout(options);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            // Every row whose menuTitle equals the string is clicked. A title that matches no row
            // clicks nothing, and the test then fails later, not here.
            if (activity.getString(title).contentEquals(((TextView) row.findViewById(R.id.menuTitle)).getText())) row.performClick();
        }
    }

    /**
     * The check is an exact, whole-text match against every text collected under the activity's
     * decor view.
     */
    private static boolean shows(Activity activity, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    /** The system's documents provider, as far as the picker's answer reaches it: one text file. */
    private static final class PickedDocument extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        /**
         * Returns the same single row for any uri, projection or selection: display name notes.txt
         * and size 5.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            row.addRow(new Object[] {"notes.txt", 5});
            return row;
        }
        /**
         * Writes are ignored: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
