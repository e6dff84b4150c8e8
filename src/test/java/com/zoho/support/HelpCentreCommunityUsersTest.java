package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The community's users, from a category of the help centre's community (the seed's Networks, with its Wi-Fi
 * sub-category): its top contributors' section opens the category's followers, a contributor opens the user's page.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreCommunityUsersTest {

    private static final String API = "https://desk.zoho.in/portal/api/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void topContributorsHeaderOpensTheCategoryFollowers() throws Exception {
        String header = RuntimeEnvironment.getApplication().getString(R.string.DeskPortal_Community_top_contributor);
        HelpCentre.tap(networks(header), header, "Carol Customer");
        assertServed("GET " + API + "communityCategory/45706/followers 200");
    }

    @Test
    public void contributorOpensTheUserPage() throws Exception {
        HelpCentre.tap(networks("Dan Doe"), "Dan Doe", "Dan Doe");
        assertServed("GET " + API + "users/6102 200");
    }

    /** From the help centre's home: Community, the Networks category, scrolled until label (of its sections) shows. */
    private static Activity networks(String label) throws Exception {
        Activity community = HelpCentre.tap(HelpCentre.open(), "Community", "Printers and scanners");
        scrollTo(community, "Networks");
        Activity category = HelpCentre.tap(community, "Networks", "Wi-Fi");
        scrollTo(category, label);
        return category;
    }

    /** Scrolls the screen's lists down, a step at a time, until label shows (the screens' rows below the window are not laid out). */
    private static void scrollTo(Activity activity, String label) throws InterruptedException {
        assertNotNull(label + " in " + HelpCentre.texts(activity), HelpCentre.await(() -> {
            if (HelpCentre.texts(activity).contains(label)) return Boolean.TRUE;
            HelpCentreAddTopicTest.find(activity.getWindow().getDecorView(), v -> {
                if (v instanceof RecyclerView && v.isShown() && v.canScrollVertically(1)) v.scrollBy(0, 100);
                return false;
            });
            return null;
        }));
    }

    private static void assertServed(String request) throws InterruptedException {
        assertNotNull(request, HelpCentre.await(() -> DeskServer.served(request).isEmpty() ? null : Boolean.TRUE));
    }
}
