/*
 * Opens detail screens reached from the home screen and checks each one's first fragment or title.
 * Most tests build an intent with the extras the calling screen passes and open it through show.
 * show pauses choreographer frames, sets the activity up, keeps its controller for teardown and
 * drains the main looper. Where a screen is reached through an action, the test calls that action
 * and reads the next started intent from the Robolectric shadow instead of launching it. Several
 * tests first set no active network, and fixed 500 ms looper idles give pagers and loads time to
 * settle.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager2.widget.ViewPager2;

import ai.result.ModuleFilter;

import com.zoho.support.activities.view.ActivitiesListActivity;
import com.zoho.support.activities.view.ActivityCommentFragment;
import com.zoho.support.activities.view.ActivityListFragment;
import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.activities.view.TimeEntriesFragment;
import com.zoho.support.agentDetails.views.AgentDetailsActivity;
import com.zoho.support.agentDetails.views.AgentDetailsView;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.comments.AddOrEditCommentActivity;
import com.zoho.support.customers.view.detail.CustomerDetailFragment;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.multiTicketList.view.MultiTicketListFragment;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.ratingList.views.RatingListActivity;
import com.zoho.support.ratingList.views.RatingListFragment;
import com.zoho.support.timeentry.view.TimeEntryListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.callback.CommentMentionViewModel;
import app.feeds.FeedsFragment;
import app.prefs.SessionPrefs;
import app.review.ui.TimeEntryListFragment;
import app.ticket2.MultiTicketListFilter;

/** Detail screens the home screen's lists open: a customer, an agent (and its tickets and ratings), a task,
 * a customer's time entries. */
@RunWith(AndroidJUnit4.class)
public class DetailScreensTest {

    /**
     * Only the last screen opened by show is kept, so an earlier screen in the same test, such as
     * the agent details before its ticket list, is not torn down in signOut.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends android.app.Activity> T show(Class<T> screen, Intent intent) {
        // The screens' loading shimmers animate for ever: frames are held back.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /**
     * A null active network makes the connectivity manager report that no network is active.
     */
    private static void offline(CustomViewActivity home) {
        Shadows.shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Shared by two tests: on a home screen with no network, it selects the Feeds module, asks the
     * feeds fragment to open agent 42 named Ann, and opens the AgentDetailsActivity intent that
     * call starts. If no fragment carries the "Feeds" tag, the lookup returns null and the call
     * fails with a NullPointerException.
     */
    private AgentDetailsActivity openAgentFromTheFeeds() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        offline(home);
        home.onModuleSelected("Feeds", "1", "Feeds", "Feeds");
        // Fragment transactions commit on a later main-looper pass, so the looper is drained
        // before the fragment is looked up by tag.
        ShadowLooper.idleMainLooper();
        ((FeedsFragment) home.getSupportFragmentManager().findFragmentByTag("Feeds")).openAgentDetails("42", "7", "Ann");
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AgentDetailsActivity.class.getName(), next.getComponent().getClassName());
        return show(AgentDetailsActivity.class, next);
    }

    @Test
    public void anAgentPhotoInTheFeedsOpensTheAgentDetails() throws Exception {
        AgentDetailsActivity agent = openAgentFromTheFeeds();
        assertTrue(agent.getSupportFragmentManager().findFragmentByTag("AgentDetailsView") instanceof AgentDetailsView);
        // The toolbar must show the name given to openAgentDetails even though no network is
        // active.
        assertEquals("Ann", ((Toolbar) agent.findViewById(R.id.common_toolbar)).getTitle().toString());
    }

    @Test
    public void anAgentsTicketsEntryOpensTheirTicketList() throws Exception {
        AgentDetailsActivity agent = openAgentFromTheFeeds();
        // As the details' tickets entry does.
        agent.onAgentSelected("tickets");
        Intent next = Shadows.shadowOf(agent).getNextStartedActivity();
        // The agent's tickets are those of the signed-in department.
        assertEquals(SessionPrefs.INSTANCE.getRequestDepartmentIdLong(), next.<MultiTicketListFilter>getParcelableExtra("FILTER").getDepartmentId());
        MultiTicketsListActivity tickets = show(MultiTicketsListActivity.class, next);
        assertTrue(tickets.getSupportFragmentManager().findFragmentByTag("CustomerTicketsListFragment") instanceof MultiTicketListFragment);
    }

    @Test
    public void anAgentsHappinessEntryOpensTheRatings() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        offline(home);
        // As a ticket's assignee in its properties opens the agent: by agent id, which also loads the rating labels.
        Intent intent = new Intent(home, AgentDetailsActivity.class);
        intent.putExtra("agentId", "5");
        intent.putExtra("orgId", "7");
        intent.putExtra("departmentid", "8");
        intent.putExtra("name", "Ann");
        AgentDetailsActivity agent = show(AgentDetailsActivity.class, intent);
        // Offline the labels' load fails, and the details stay open.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        agent.onAgentSelected("happinessRating");
        Intent next = Shadows.shadowOf(agent).getNextStartedActivity();
        RatingListActivity ratings = show(RatingListActivity.class, next);
        assertTrue(ratings.getSupportFragmentManager().findFragmentByTag("AgentRatingListView") instanceof RatingListFragment);
    }

    @Test
    public void aCustomersTimeEntriesOpenTheirList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The extras the customer details give for the time entries row.
        Intent intent = new Intent(home, TimeEntryListActivity.class);
        intent.putExtra("orgId", 7L);
        intent.putExtra("entityId", 55L);
        intent.putExtra("departmentId", 8L);
        intent.putExtra("module", Module.CONTACTS.name());
        TimeEntryListActivity entries = show(TimeEntryListActivity.class, intent);
        // The list fragment is looked up by its container id, and its own toolbar title is
        // compared with the time entries string resource.
        TimeEntryListFragment list = (TimeEntryListFragment) entries.getSupportFragmentManager().findFragmentById(R.id.tt_fragment);
        Toolbar toolbar = list.requireView().findViewById(R.id.common_toolbar);
        assertEquals(entries.getString(R.string.time_entries), toolbar.getTitle().toString());
    }

    @Test
    public void aTaskInTheFeedsOpensTheActivityDetailsWithItsTabs() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        offline(home);
        // The extras a task row of the feeds gives.
        Intent intent = new Intent(home, ActivityDetailView.class);
        intent.putExtra("filter", new ModuleFilter(7L, 0L, 8L, Module.TASKS));
        intent.putExtra("activityId", "300");
        intent.putExtra("isFromFeed", true);
        ActivityDetailView details = show(ActivityDetailView.class, intent);
        // The pager adds its first tab once its layout has run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The first fragment in the manager is taken as the comment tab, which holds only while
        // nothing else has been added before it.
        ActivityCommentFragment comments = (ActivityCommentFragment) details.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(comments.requireView().findViewById(R.id.comment_list));
        // Its attachments and time-entries tabs.
        ViewPager2 pager = details.findViewById(R.id.viewPager);
        // Passing false skips the smooth scroll, so the page is created on the next layout pass
        // and not after an animation.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which by default
        // is its position, so f1 and f2 are the pages at 1 and 2.
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.attachment_list));
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(details.getSupportFragmentManager().findFragmentByTag("f2") instanceof TimeEntriesFragment);
    }

    @Test
    public void aTasksNewCommentOpensTheCommentFormWhichLoadsItsMentions() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Intent intent = new Intent(home, ActivityDetailView.class);
        intent.putExtra("filter", new ModuleFilter(7L, 0L, 8L, Module.TASKS));
        intent.putExtra("activityId", "300");
        ActivityDetailView details = show(ActivityDetailView.class, intent);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((ActivityCommentFragment) details.getSupportFragmentManager().getFragments().get(0)).openNewCommentIfOnline();
        AddOrEditCommentActivity form = show(AddOrEditCommentActivity.class, Shadows.shadowOf(details).getNextStartedActivity());
        // The provider is keyed to the form's first fragment, so it returns the view model
        // instance that fragment already created.
        CommentMentionViewModel mentions = new ViewModelProvider(form.getSupportFragmentManager().getFragments().get(0))
                .get(CommentMentionViewModel.class);
        // The agents and teams to mention load in the background (a failed load ends the app).
        for (long deadline = System.currentTimeMillis() + 30_000; mentions.getCandidates().getValue() == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(mentions.getCandidates().getValue());
    }

    @Test
    public void aTicketsActivitiesOpenTheirList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        offline(home);
        // The extras ticket details give.
        Intent intent = new Intent(home, ActivitiesListActivity.class);
        intent.putExtra("orgId", 7L);
        intent.putExtra("entityId", 5001L);
        intent.putExtra("departmentId", 8L);
        intent.putExtra("screen", "List");
        ActivitiesListActivity list = show(ActivitiesListActivity.class, intent);
        ActivityListFragment fragment = (ActivityListFragment) list.getSupportFragmentManager().findFragmentById(R.id.activity_list_frame);
        // isResumed confirms that setup carried the fragment in the list frame to the resumed
        // state with no network active.
        assertTrue(fragment.isResumed());
    }
}
