/*
 * Three tests on the ticket information screen, reached from the ticket screen's info button. Two
 * select the Articles tab by its page position, lay out its card list by hand and tap the first
 * card, which starts the article preview with the article's id. The first of these checks the
 * suggestion and translation requests and the preview's title. The second opens the preview again
 * with no active network and checks that the article still shows without another request. The
 * third waits for the properties fragment to show the ticket's contact by full name.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.zoho.support.articles.view.article_data_display.ArticlePreviewActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.details.TicketDetailsInformationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.articles.view.ArticleSearchFragment;
import app.properties.view.PropertiesFragment;

/**
 * A ticket's information screen: its properties (the first tab) name the ticket's contact; its suggested articles (its
 * Articles tab): the replacement suggests the published articles that share a word with the ticket's subject; a tap on
 * one opens its preview.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketSuggestedArticlesTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theArticlesTabSuggestsArticlesAndATapPreviewsOne() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        ticket.requireView().findViewById(R.id.ticket_info).performClick();
        Activity home = ticket.requireActivity();
        // The info click starts the information screen; the Intent that settling returns must name
        // it before the screen is built from that Intent.
        Intent next = StartProgram.settle(home);
        assertEquals(TicketDetailsInformationActivity.class.getName(), next.getComponent().getClassName());
        TicketDetailsInformationActivity info = Robolectric.buildActivity(TicketDetailsInformationActivity.class, next).setup().get();
        StartProgram.settle(info);
        TabLayout tabs = info.findViewById(R.id.ticketDetailsTabLayout);
        // The tab is chosen by Page.ARTICLES's position, and selecting it and settling lets the
        // fragment tagged articleFragment appear and load its suggestions.
        tabs.getTabAt(TicketDetailsInformationActivity.Page.ARTICLES.getPosition()).select();
        StartProgram.settle(info);

        ArticleSearchFragment articles = (ArticleSearchFragment) info.getSupportFragmentManager().findFragmentByTag("articleFragment");
        // At least one suggestion request for ticket 9001 must have been answered with 200.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9001/articleSuggestion 200").isEmpty());
        RecyclerView cards = articles.recyclerView;
        // Exact specs of 411 wide, the width of the test's qualifier, and 3000 tall give room for
        // every card, so the layout binds them; without layout the list has no child views to read
        // or tap.
        cards.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 411, 3000);
        // Exactly one suggested card, whose texts must include the article's title.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertTrue(OpenTicket.texts(cards).toString(), OpenTicket.texts(cards).contains("Set up a network printer"));

        cards.getChildAt(0).findViewById(R.id.article_card).performClick();
        Intent preview = StartProgram.settle(info);
        // The preview Intent carries the article id as a string extra, 9302, the same id the
        // translation request below names.
        assertEquals("9302", preview.getStringExtra("articleId"));
        ArticlePreviewActivity screen = KnowledgeBase.open(ArticlePreviewActivity.class, preview);
        // Opening the preview must have fetched the English translation of that article at least
        // once.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9302/translations/en 200").isEmpty());
        assertTrue(OpenTicket.texts(screen).toString(), OpenTicket.texts(screen).contains("Set up a network printer"));
    }

    @Test
    public void anArticlePreviewOpenedOfflineReadsTheStoredArticle() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        ticket.requireView().findViewById(R.id.ticket_info).performClick();
        TicketDetailsInformationActivity info = Robolectric.buildActivity(TicketDetailsInformationActivity.class,
                StartProgram.settle(ticket.requireActivity())).setup().get();
        StartProgram.settle(info);
        TabLayout tabs = info.findViewById(R.id.ticketDetailsTabLayout);
        tabs.getTabAt(TicketDetailsInformationActivity.Page.ARTICLES.getPosition()).select();
        StartProgram.settle(info);
        RecyclerView cards = ((ArticleSearchFragment) info.getSupportFragmentManager().findFragmentByTag("articleFragment")).recyclerView;
        cards.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 411, 3000);
        cards.getChildAt(0).findViewById(R.id.article_card).performClick();
        Intent preview = StartProgram.settle(info);
        KnowledgeBase.open(ArticlePreviewActivity.class, preview);
        // fetched is the count of translation requests after the online preview, the baseline the
        // offline open must not raise.
        int fetched = DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9302/translations/en 200").size();

        // offline, the preview shows the article stored by the first one and asks the server nothing
        Shadows.shadowOf(info.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network info set, the second preview must leave the request count
        // unchanged and still show the title, so the article is read from what the first preview
        // stored.
        ArticlePreviewActivity screen = KnowledgeBase.open(ArticlePreviewActivity.class, preview);
        assertEquals(fetched, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9302/translations/en 200").size());
        assertTrue(OpenTicket.texts(screen).toString(), OpenTicket.texts(screen).contains("Set up a network printer"));
    }

    @Test
    public void thePropertiesTabNamesTheContactByFirstAndLastName() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        ticket.requireView().findViewById(R.id.ticket_info).performClick();
        Intent next = StartProgram.settle(ticket.requireActivity());
        TicketDetailsInformationActivity info = Robolectric.buildActivity(TicketDetailsInformationActivity.class, next).setup().get();
        StartProgram.settle(info);

        // The properties page is found by type among the activity's fragments, not by tag;
        // findFirst().get() throws and fails the test if none is attached.
        View shown = info.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof PropertiesFragment).findFirst().get().requireView();
        // the ticket's contact (Carol Customer in the seed) is named in the Contact details section
        KnowledgeBase.waitFor(() -> OpenTicket.texts(shown).contains("Carol Customer"));
        // KnowledgeBase.waitFor is given the same condition this assert checks, so if the name
        // never appears the assert's message lists every text the page shows.
        assertTrue(OpenTicket.texts(shown).toString(), OpenTicket.texts(shown).contains("Carol Customer"));
    }
}
