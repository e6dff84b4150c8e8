/*
 * Opens an article's history from its sub-tab, checks that the unfiltered list holds version,
 * status and comment events, then drives the Compose filter. It finds the toolbar as the parent of
 * the title's node, climbs from the icon with an empty description to the nearest clickable node,
 * clicks it, then picks the status option and Apply. It waits until the view model keeps only
 * status changes and the screen drops the version rows, and checks that the history was fetched
 * twice. The two helpers read one state two ways: rows as shown text, and event kinds from the
 * view model.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticleHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.article3.ArticleHistoryEvent;

/** An article's history filtered on its filter screen: the server sends only the chosen kind of event, which the list shows. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleHistoryFilterTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theHistoryFilterKeepsOnlyStatusChanges() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        KnowledgeBase.click(screen, screen.getString(R.string.article_history_subtab));
        // The intent that settle hands back from the article screen is opened as the history
        // activity.
        ArticleHistoryActivity history = KnowledgeBase.open(ArticleHistoryActivity.class, StartProgram.settle(screen));
        String created = history.getString(R.string.article_version_created), status = history.getString(R.string.article_status_updated);
        // The history loads asynchronously, so the test waits for a version row before it reads
        // the events.
        KnowledgeBase.waitFor(() -> lists(history, created));
        // Both sides are sorted, so the order in which the server sends its events does not
        // matter.
        assertEquals(List.of("VERSION_CREATED", "STATUS_CHANGED", "COMMENTS_ADDED").stream().sorted().collect(Collectors.toList()),
                events(history).stream().sorted().collect(Collectors.toList()));

        // The filter action beside the toolbar's title (its icon's description is empty), the status option, then Apply.
        String title = history.getString(R.string.ticketinformation_history);
        // The title's node is found first; its parent is taken as the bar in which the action is
        // searched.
        SemanticsNode bar = KnowledgeBase.find(history, n -> n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(),
                Collections::emptyList).stream().anyMatch(t -> t.getText().equals(title))).getParent();
        // Matches only a description that is exactly one empty string; nodes with no description
        // yield an empty list and are skipped.
        SemanticsNode action = KnowledgeBase.find(bar, n -> List.of("").equals(
                n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getContentDescription(), Collections::emptyList)));
        while (!action.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) action = action.getParent();
        action.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        StartProgram.settle(history);
        String option = history.getString(R.string.ticketinformation_status);
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(history, option));
        KnowledgeBase.choose(history, option);
        StartProgram.settle(history);
        KnowledgeBase.choose(history, history.getString(R.string.apply_label));
        StartProgram.settle(history);

        // Waits on both the view model and the rendered rows, because the state and the screen
        // drawn from it update separately.
        KnowledgeBase.waitFor(() -> events(history).equals(List.of("STATUS_CHANGED")) && !lists(history, created));
        assertEquals(List.of("STATUS_CHANGED"), events(history));
        // Two fetches: the first load and the reload that the filter asked for.
        assertEquals(2, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9301/translations/en/history 200").size());
        assertTrue(lists(history, status));
        assertFalse(lists(history, created));
    }

    /** Whether the list shows a row for the kind of event that label names (as "label : its new value"). */
    private static boolean lists(ArticleHistoryActivity history, String label) {
        // A text "L : X" matches label L, but "L" alone does not; find returns null when no node
        // matches, which gives false.
        return KnowledgeBase.find(history, n -> n.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(), Collections::emptyList)
                .stream().anyMatch(t -> t.getText().startsWith(label + " : "))) != null;
    }

    private static List<String> events(ArticleHistoryActivity history) {
        // Each item is cast to ArticleHistoryEvent, so any other item type would throw
        // ClassCastException; the result is event kinds such as "STATUS_CHANGED".
        return history.viewModel.getHistoryItems().getValue().stream().map(e -> ((ArticleHistoryEvent) e).getEvent()).collect(Collectors.toList());
    }
}
