package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A file of a help-centre article from the settings row: home, the knowledge base, an article and its related one, whose
 * file (kbArticles/{id}/attachments) opens in the attachments' preview, on the document's page under the file's name;
 * its view button shows the page's progress (the request for the file's content reaches no download: see the README).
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

        // the tap shows the page's progress while it asks the preview for the file
        HelpCentre.shownView(preview, "documentPreviewButton").performClick();
        assertNotNull(HelpCentre.view(preview, "documentPreviewProgressBar"));
    }
}
