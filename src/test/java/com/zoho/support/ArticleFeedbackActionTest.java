package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticleFeedbackActivity;
import com.zoho.support.view.DetailViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.article3.ArticleFeedback;

/**
 * The article screen's Feedback tab lists the article's feedback; a customer's feedback is converted to a ticket from
 * its menu: the replacement makes the ticket, the list read again links the feedback to its number, and the link
 * opens that ticket, read from the store.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleFeedbackActionTest {

    static final String FEEDBACK = "The reset link expired before I could use it";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aCustomersFeedbackBecomesATicketThatOpensFromTheList() throws Exception {
        ArticleFeedbackActivity list = feedbackMenu();
        String convert = list.getString(R.string.convert_to_ticket);
        assertTrue(KnowledgeBase.shows(list, convert));
        pick(list, convert);
        StartProgram.settle(list);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articleFeedbacks/9821/addAsTicket 200").size());

        // The list is read again: the feedback now names its ticket, whose number links to it.
        KnowledgeBase.waitFor(() -> list.viewModel.getItems().getValue().get(0).getTicketNumber() != null);
        String read = "/api/v1/articles/9301/translations/en/feedbacks 200";
        KnowledgeBase.waitFor(() -> DeskServer.served(read).size() == 2);
        assertEquals(2, DeskServer.served(read).size());
        ArticleFeedback converted = list.viewModel.getItems().getValue().get(0);
        assertNotNull(converted.getTicketId());
        String number = "#" + converted.getTicketNumber();
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(list, number));
        KnowledgeBase.choose(list, number);
        Intent open = StartProgram.settle(list);
        assertEquals(DetailViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(converted.getTicketId().toString(), open.getStringExtra("caseid"));
        Activity details = StartProgram.launch(open).get();
        StartProgram.settle(details);
        assertTrue(OpenTicket.texts(details).toString(), OpenTicket.texts(details).contains("Feedback on an article"));
    }

    /** From home, the article "Reset a password"'s feedback list, with the menu of the seed's feedback open. */
    static ArticleFeedbackActivity feedbackMenu() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        KnowledgeBase.click(screen, screen.getString(R.string.article_feedback_subtab) + " (1)");
        ArticleFeedbackActivity list = KnowledgeBase.open(ArticleFeedbackActivity.class, StartProgram.settle(screen));
        // as ActivityCompleteJobTest: the window stays hidden (drawing its icons fails here), the list is laid out by hand
        View window = list.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(891, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 411, 891);
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9301/translations/en/feedbacks 200").size());
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(list, FEEDBACK));

        // The feedback's menu button (the item's only button).
        SemanticsNode item = KnowledgeBase.find(list, n -> n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(),
                java.util.Collections::emptyList).stream().anyMatch(t -> t.getText().equals(FEEDBACK))).getParent();
        SemanticsNode menu = KnowledgeBase.find(item, n -> "Button".equals(String.valueOf(
                n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getRole(), () -> null))));
        menu.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        String resolve = list.getString(R.string.article_feedback_option_resolve);
        // The menu's popup asks for frame after frame while it is open (the looper never idles): one task at a time.
        for (long deadline = System.currentTimeMillis() + 30_000; !KnowledgeBase.shows(list, resolve) && System.currentTimeMillis() < deadline; ) ShadowLooper.shadowMainLooper().runOneTask();
        return list;
    }

    /** Taps the open menu's item, one task at a time until the popup is gone. */
    static void pick(ArticleFeedbackActivity list, String label) {
        KnowledgeBase.choose(list, label);
        for (long deadline = System.currentTimeMillis() + 30_000; KnowledgeBase.shows(list, label) && System.currentTimeMillis() < deadline; ) ShadowLooper.shadowMainLooper().runOneTask();
    }
}
