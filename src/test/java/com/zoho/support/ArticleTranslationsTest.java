/*
 * Opens an article, waits for the toolbar's multilingual item to become visible, then performs it
 * and takes Robolectric's latest popup menu. It expects two languages, with French second, and
 * clicks that item through the listener the shadow holds. It then checks that the French
 * translation was fetched, and that both the view model's article and the screen show the French
 * title.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupMenu;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** The article screen's languages (its toolbar's multilingual action, in a multilingual help centre): choosing French shows the French translation. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleTranslationsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void choosingALanguageShowsThatTranslation() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        // The item becomes visible only after loading finishes, so the test waits before it
        // asserts.
        KnowledgeBase.waitFor(() -> screen.toolbar.getMenu().findItem(R.id.multilingual).isVisible());
        assertTrue(screen.toolbar.getMenu().findItem(R.id.multilingual).isVisible());
        // performIdentifierAction returns true only when the item's action was handled, which here
        // opens the popup.
        assertTrue(screen.toolbar.getMenu().performIdentifierAction(R.id.multilingual, 0));

        PopupMenu languages = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(2, languages.getMenu().size());
        // Index 1 here and menu item 1 below are taken to be the same language, so the test relies
        // on both keeping one order.
        assertEquals("fr", screen.getViewModel().buildArticleItems().get(1).getLocale());
        // Calls the listener the screen set on the popup, as a tap on the second item would.
        Shadows.shadowOf(languages).getOnMenuItemClickListener().onMenuItemClick(languages.getMenu().getItem(1));
        StartProgram.settle(screen);
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9301/translations/fr 200").size());
        KnowledgeBase.waitFor(() -> "fr".equals(screen.getViewModel().getCategoryState().getValue().getLocale()));
        assertEquals("R\u00e9initialiser un mot de passe", screen.getViewModel().getCategoryState().getValue().getTitle());
        assertTrue(KnowledgeBase.shows(screen, "R\u00e9initialiser un mot de passe"));
    }
}
