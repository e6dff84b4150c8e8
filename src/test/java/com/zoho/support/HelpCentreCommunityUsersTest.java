package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The community's users, from a category of the help centre's community (the seed's Networks, with its Wi-Fi
 * sub-category): its top contributors' section opens the category's followers, a contributor opens the user's page, whose
 * Activity tab lists the user's topics.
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
        Activity page = HelpCentre.tap(networks("Dan Doe"), "Dan Doe", "Dan Doe");
        assertServed("GET " + API + "users/6102 200");
        // The page's tabs: its Dashboard (the user's achievements) and Activity (the user's topics).
        assertServed("GET " + API + "users/6102/gameAchievements 200");
        HelpCentre.tab(page, RuntimeEnvironment.getApplication().getString(R.string.DeskPortal_Community_Label_activity),
                "Which router for a small office?");
        // Its first row (a row is taller than the window's rest, so the next is not laid out): the newest topic.
        assertNotNull("the user's newest topic on the user's page", HelpCentre.await(() -> {
            List<String> texts = texts(((FragmentActivity) page).getSupportFragmentManager(), "communityDashboardParentScreen");
            return texts != null && texts.contains("Which router for a small office?") ? texts : null;
        }));
    }

    /** The shown texts of the screen whose uid is screen (the fragment tagged with it, at any depth), or null. */
    private static List<String> texts(FragmentManager fragments, String screen) {
        for (Fragment fragment : fragments.getFragments()) {
            if (!fragment.isAdded()) continue;
            if (screen.equals(fragment.getTag()) && fragment.getView() != null) return HelpCentre.texts(fragment.getView());
            List<String> texts = texts(fragment.getChildFragmentManager(), screen);
            if (texts != null) return texts;
        }
        return null;
    }

    /** From the help centre's home: Community, the Networks category, scrolled until label (of its sections) shows. */
    static Activity networks(String label) throws Exception {
        return networks(HelpCentre.open(), label);
    }

    /** From the help centre's home shown by the activity, as networks(label). */
    static Activity networks(Activity home, String label) throws Exception {
        Activity community = HelpCentre.tap(home, "Community", "Printers and scanners");
        scrollTo(community, "Networks");
        Activity category = HelpCentre.tap(community, "Networks", "Wi-Fi");
        scrollTo(category, label);
        return category;
    }

    /** Scrolls the screen's lists down, a step at a time, until label shows (the screens' rows below the window are not laid out). */
    static void scrollTo(Activity activity, String label) throws InterruptedException {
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
