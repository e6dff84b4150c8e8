package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file of a help-centre article from the settings row: home, the knowledge base, an article and its related one, whose
 * file (kbArticles/{id}/attachments) opens in the attachments' preview, on the document's page under the file's name;
 * its view button downloads the file (kbArticles/{id}/attachments/{id}/content) and opens it in a viewer; the top bar's
 * download icon saves it where the system's document writer points.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreArticleFileTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anArticlesFileOpensInThePreview() throws Exception {
        Activity kb = HelpCentre.tap(HelpCentre.open(), "Knowledge Base", "Accounts and passwords");
        Activity article = HelpCentre.tap(HelpCentre.tap(kb, "Accounts and passwords", "Reset a password"), "Reset a password", "zpThumpsDown");
        Activity tip = HelpCentre.tap(HelpCentre.next(article, "Getting started tip 1"), "Getting started tip 1", "first-steps.txt");
        Activity preview = HelpCentre.tap(tip, "first-steps.txt", "documentPreviewButton");
        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/kbArticles/9601/attachments 200").size());
        assertTrue(HelpCentre.texts(preview).toString(), HelpCentre.texts(preview).contains(preview.getString(R.string.DeskPortal_Label_view)));

        // the tap asks the preview for the file, which downloads it and opens it in a viewer through the app's provider
        HelpCentre.shownView(preview, "documentPreviewButton").performClick();
        Intent viewer = HelpCentre.await(() -> shadowOf(preview).getNextStartedActivity());
        assertNotNull(viewer);
        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/kbArticles/9601/attachments/47800/content 200").size());
        File file = new File(preview.getFilesDir(), "zoho_desk_asap_attachments/47800_first-steps.txt");
        assertEquals("1. Sign in to the help centre.\n2. Open the knowledge base.\n3. Search for what you need.\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(FileProvider.getUriForFile(preview, preview.getPackageName() + ".asap_provider", file), viewer.getData());
        assertEquals("text/plain", viewer.getType());

        // the top bar's download icon asks where to save the file (the system's document writer) and writes it there
        HelpCentre.shownView(preview, "zpdownloadicon").performClick();
        Intent writer = HelpCentre.await(() -> shadowOf(preview).getNextStartedActivity());
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, writer.getAction());
        assertEquals("first-steps.txt", writer.getStringExtra(Intent.EXTRA_TITLE));
        File saved = new File(preview.getCacheDir(), "saved.txt");
        shadowOf(preview).receiveResult(writer, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        assertNotNull(HelpCentre.await(() -> saved.length() > 0 ? true : null));
        assertEquals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
