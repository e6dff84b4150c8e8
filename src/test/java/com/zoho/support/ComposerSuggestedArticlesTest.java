/*
 * Follows a reply from an open ticket through the suggested articles list back into the composer's
 * editor. Clicking reply yields an intent that StartProgram.launch turns into the composer, and
 * the articles menu item yields the list intent, which the test builds into
 * SuggestedArticlesListActivity itself. It waits for the cards, lays them out so a child view
 * exists, and pastes the only card. The list's result is fed back to the composer with the same
 * request intent, and the editor WebView's last evaluated script is polled for the article's text.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.SuggestedArticlesListActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.articles.view.ArticleSearchFragment;

/** The reply composer's suggested articles: the ticket's suggestions listed, one pasted, its content put into the editor. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ComposerSuggestedArticlesTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSuggestedArticlePastedGoesIntoTheEditor() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.reply);
        // The intent that settle returns for the reply click is handed to launch, which gives back
        // a controller for the composer.
        ActivityController<? extends Activity> composer = StartProgram.launch(StartProgram.settle(home));
        StartProgram.settle(composer.get());

        Shadows.shadowOf(composer.get()).clickMenuItem(R.id.action_articles);
        Intent listIntent = StartProgram.settle(composer.get());
        assertEquals(SuggestedArticlesListActivity.class.getName(), listIntent.getComponent().getClassName());
        FragmentActivity list = Robolectric.buildActivity(SuggestedArticlesListActivity.class, listIntent).setup().get();
        RecyclerView cards = ((ArticleSearchFragment) list.getSupportFragmentManager().findFragmentById(R.id.article_activity)).recyclerView;
        // The cards may not be there yet when the list is built, so the poll runs until the
        // adapter exists and has at least one item.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9001/articleSuggestion").isEmpty());
        // An explicit measure and layout at 411 by 3000 px, matching the w411dp qualifier's width,
        // makes the RecyclerView create views for its items, which getChildAt(0) below needs.
        cards.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 411, 3000);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertTrue(OpenTicket.texts(cards).toString(), OpenTicket.texts(cards).contains("Set up a network printer"));

        cards.getChildAt(0).findViewById(R.id.article_paste).performClick();
        // Pasting finishes the list at once, before its result reaches the composer.
        assertTrue(list.isFinishing());
        // listIntent is passed as the request so that the composer's pending result is matched.
        Shadows.shadowOf(composer.get()).receiveResult(listIntent, Activity.RESULT_OK, Shadows.shadowOf(list).getResultIntent());
        // The editor WebView is read by reflection from the composer's first fragment, so a change
        // in fragment order or in that field's name breaks this line.
        WebView page = ReflectionHelpers.getField(((FragmentActivity) composer.get()).getSupportFragmentManager().getFragments().get(0), "editorWebView");
        String answer = "Connect the printer to the network, then add it by its address under Settings, Printers.";
        // The article reaches the editor as evaluated JavaScript, so the last evaluated script is
        // polled for the answer's sentence; String.valueOf turns a null script into text instead
        // of throwing.
        waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastEvaluatedJavascript()).contains(answer));
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9302/translations/en").isEmpty());
    }

    /**
     * Checks condition first, then idles the main looper for 50 ms of scheduler time and sleeps 50
     * ms of wall time per round, failing once 30 s of wall time have passed; a condition already
     * true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("not shown within 30 s", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
