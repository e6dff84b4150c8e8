package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;

import com.zoho.support.component.rich_text_editor.RichTextActivity;
import com.zoho.support.module.attachments.view.ImagePreviewActivity;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.scribble.HandDrawNoteFragment;
import com.zoho.support.scribble.ScribbleActivity;
import com.zoho.support.snippets.view.SnippetsActivity;
import com.zoho.support.templates.view.EmailTemplateActivity;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.model5.RecordModel;
import app.snippets.SnippetsFragment;

/** The reply composer's helper screens (templates, snippets, scribble), the rich-text editor, image preview, portal download. */
@RunWith(AndroidJUnit4.class)
public class ComposerHelpersTest {

    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /** The reply composer of ticket 101, stored as the ticket list stores it (TicketPresenter.openCompose's extras). */
    private static ComposeActivity composer() throws Exception {
        Activity home = SignedInHome.open();
        ContentValues ticket = new ContentValues();
        ticket.put("CASEID", "101");
        ticket.put("PORTALID", "7");
        ticket.put("DEPARTMENTID", "8");
        ticket.put("CONTACTID", "300");
        home.getContentResolver().insert(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, ticket);
        Intent i = new Intent(home, ComposeActivity.class);
        i.putExtra("Compose_Type", 1);
        i.putExtra("Status", "Open");
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        i.putExtra("caseid", "101");
        i.putExtra("Thread Id", "55");
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return compose;
    }

    private static Intent fromMenu(Activity screen, int item) {
        Shadows.shadowOf(screen).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theComposersTemplatesItemOpensTheTemplateList() throws Exception {
        EmailTemplateActivity templates = show(EmailTemplateActivity.class, fromMenu(composer(), R.id.action_templates));
        // No template is stored yet: its fetch ends in the empty state.
        assertEquals(View.VISIBLE, templates.findViewById(R.id.no_templates_layout).getVisibility());
    }

    @Test
    public void theComposersSnippetsItemOpensTheSnippetList() throws Exception {
        SnippetsActivity snippets = show(SnippetsActivity.class, fromMenu(composer(), R.id.action_snippets));
        assertTrue(snippets.getSupportFragmentManager().findFragmentById(R.id.snippets_container) instanceof SnippetsFragment);
    }

    @Test
    public void theAttachmentSheetsScribbleDrawsAndHandsTheDrawingBack() throws Exception {
        ComposeActivity compose = composer();
        compose.findViewById(R.id.attachment).performClick();
        ShadowLooper.idleMainLooper();
        Fragment sheet = null;
        for (Fragment f : compose.getSupportFragmentManager().getFragments()) {
            if (sheet == null) sheet = f.getChildFragmentManager().findFragmentByTag("FILE_CHOOSER");
        }
        sheet.requireView().findViewById(R.id.scribble).performClick();
        ScribbleActivity pad = show(ScribbleActivity.class, Shadows.shadowOf(compose).getNextStartedActivity());
        assertTrue(pad.getSupportFragmentManager().findFragmentById(R.id.scribbleFragment) instanceof HandDrawNoteFragment);
        // Its Done item hands the drawing back as a file of the app's FileProvider.
        Menu menu = Shadows.shadowOf(pad).getOptionsMenu();
        ((MenuItemImpl) menu.getItem(menu.size() - 1)).invoke();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pad).getResultCode());
        assertEquals("com.zoho.support.fileprovider", Shadows.shadowOf(pad).getResultIntent().getData().getAuthority());
    }

    @Test
    public void theRichTextEditorHandsTheDescriptionBack() throws Exception {
        SignedInHome.open();
        // As AddTicketFragment starts it for a tap on the description field.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), RichTextActivity.class);
        i.putExtra("data", "<p>Printer jam</p>");
        i.putExtra("orgId", "7");
        i.putExtra("title", "Description");
        RichTextActivity editor = show(RichTextActivity.class, i);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(editor).clickMenuItem(R.id.submit);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertEquals("<p>Printer jam</p>", Shadows.shadowOf(editor).getResultIntent().getStringExtra("richText"));
    }

    @Test
    public void tappingAnImageAttachmentPagesItInThePreview() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        RecordModel image = new RecordModel();
        image.setId(900L);
        image.setDetailsName("shot.png");
        image.setDetailsDescription("image");
        image.setDetailsUri(Uri.parse("https://desk.example/api/v1/tickets/101/attachments/900/shot.png"));
        AttachmentUtils.openAttachment(image, Collections.singletonList(image), 7L, home.getSupportFragmentManager(), "OPEN", false, 0, home);
        ImagePreviewActivity preview = show(ImagePreviewActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.preview_pager)).getAdapter().getCount());
    }

    @Test
    public void signingInOpensThePortalDownload() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), SSOLoginActivity.class);
        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class, i).setup().get();
        // The sign-in flow's success callback hands the signed-in user on this way.
        signIn.loginWithToken("42", false);
        DownloadActivity download = show(DownloadActivity.class, Shadows.shadowOf(signIn).getNextStartedActivity());
        assertTrue(download.findViewById(R.id.download_progress) != null && !download.isFinishing());
    }
}
