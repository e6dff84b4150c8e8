package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The community's Topics tab lists a page of the category's topics (25, oldest first); scrolled to its end, it loads the
 * next page from the replacement, whose topic (the newest) shows.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTopicsLoadMoreTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void topicsScrolledToTheEndShowTheNextPage() throws Exception {
        Activity home = HelpCentre.open();
        String topics = home.getString(R.string.DeskPortal_Community_topic_label_multi);
        Activity community = HelpCentre.tab(HelpCentre.tap(home, "Community", topics), topics, "Which driver for the office printer?");
        RecyclerView list = (RecyclerView) HelpCentreAddTopicTest.find(community.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && v.isShown() && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() >= 25);
        assertNotNull(HelpCentre.texts(community).toString(), list);

        String newest = "Scanner feeds two sheets at once";
        assertNotNull(HelpCentre.texts(community).toString(), HelpCentre.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return HelpCentre.texts(community).contains(newest) ? Boolean.TRUE : null;
        }));
    }
}
