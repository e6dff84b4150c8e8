package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's home draws the app's widgets (the seed's asapWidgets): its modules, then the community's most popular
 * topics (`communityTopics/mostPopular`, most liked first, the first six:
 * five topics and a show-more row that opens the whole list).
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentrePopularTopicsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void homeShowsTheMostLikedTopicFirstAndOpensIt() throws Exception {
        Activity home = HelpCentre.open();
        String liked = "Scanner feeds two sheets at once";
        // The seed's one liked topic, the last of its 26 in the Printers and scanners category: shown only when sorted first.
        HelpCentreCommunityUsersTest.scrollTo(home, liked);
        assertTrue(HelpCentre.texts(home).toString(), HelpCentre.texts(home).contains("Popular topics"));
        assertTrue(DeskServer.served("/portal/api/communityTopics/mostPopular").stream().anyMatch(line -> line.endsWith(" 200")));

        Activity topic = HelpCentre.tap(home, liked, "zpLike");
        assertTrue(HelpCentre.texts(topic).toString(), HelpCentre.texts(topic).contains(liked));
    }

    @Test
    public void showMoreOpensTheWholePopularList() throws Exception {
        Activity home = HelpCentre.open();
        // The widget's sixth row is its show-more label (the home shows five topics); it opens the popular topics' list,
        // which holds the seventh most liked as well.
        String showMore = home.getString(R.string.DeskPortal_Label_show_more);
        HelpCentreCommunityUsersTest.scrollTo(home, showMore);
        Activity list = HelpCentre.tap(home, showMore, "Scanner feeds two sheets at once");
        HelpCentreCommunityUsersTest.scrollTo(list, "Printer tip 5");
    }
}
