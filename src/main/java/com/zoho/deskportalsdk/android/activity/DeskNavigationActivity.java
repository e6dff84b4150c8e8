/*
 * Hosts the portal's screens in one activity. A drawer menu picks the help center, community,
 * ticket list, new ticket or live chat, and each choice or launch extra puts a fragment into
 * content_container. onCreate hides the menu items that the config, portal settings and user state
 * disallow. It then either restores the saved title and module or routes by the intent extras.
 * Fragments call back through the DeskFragmentInteraction and DeskCommunityContract methods, which
 * add detail fragments over the current one and set the toolbar title, while selectedModuleId
 * tracks the chosen drawer module and onBackPressed restores the title and menu of whatever
 * fragment is left on top.
 */
package com.zoho.deskportalsdk.android.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.zoho.deskportalsdk.DeskConfig;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.contract.DeskCommunityContract;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityArchCategoryFragment;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityBaseFragment;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityTopicDetailsArchFragment;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityTopicsListArchFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArchBaseFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArchCategoryFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArchSubCategoryFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArticleDetailsFragment;
import com.zoho.deskportalsdk.android.fragment.DeskTicketDetailsFragment;
import com.zoho.deskportalsdk.android.fragment.DeskTicketsListFragment;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskNavigationUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.NotificationUtil;
import com.zoho.deskportalsdk.android.util.TypefaceUtils;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.util.HashMap;

public class DeskNavigationActivity extends DeskBaseActivity implements NavigationView.OnNavigationItemSelectedListener, DeskFragmentInteraction,
        DeskCommunityContract {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView titleView;
    /**
     * Title of the community category whose topics were last listed; onThreadEvent shows it above
     * a topic's details.
     */
    private String currentSubCategoryTitle;
    /**
     * Only assigned from the saved state in restoreState.
     */
    private String currentTitle;
    /**
     * Menu item id of the current drawer module, 0 until one is chosen; onNavigationItemSelected
     * compares against it so tapping the module already shown does nothing, and it is saved and
     * restored across recreation.
     */
    private int selectedModuleId = 0;
    /**
     * Raw map from the launching intent's screenSpecificConfig extra; stays null when the extra is
     * absent.
     */
    private HashMap screenSpecificConfig;
    /**
     * Built from a copy of screenSpecificConfig and handed to every navigationUtil check; null
     * when the intent carried no config.
     */
    private DeskConfig deskConfig;
    private DeskNavigationUtil navigationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag keeps the typeface setup to one run per process rather than one per
        // activity.
        if (!TypefaceUtils.initialized) {
            TypefaceUtils.init();
        }

        if (getIntent() != null && getIntent().getSerializableExtra("screenSpecificConfig") != null) {
            screenSpecificConfig = (HashMap) getIntent().getSerializableExtra("screenSpecificConfig");
            deskConfig = DeskConfig.fromMap(new HashMap<>(screenSpecificConfig));
        }
        setContentView(R.layout.activity_desk_navigation);
        titleView = findViewById(R.id.desk_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigationUtil = DeskNavigationUtil.getInstance();

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // calls must follow it; the title is hidden because titleView shows it instead.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Community stays visible only when every check holds: navigationUtil allows it for
        // deskConfig, isShowCommunity and isForumVisible are true, and either the help center is
        // public or a user is set.
        if (!(navigationUtil.isCommunityEnabled(deskConfig) && DeskUtil.getInstance(getApplicationContext()).isShowCommunity() && DeskFileHandler.getInstance(getApplicationContext()).isForumVisible() && (DeskFileHandler.getInstance(getApplicationContext()).isHelpcenterPublic() || ZohoDeskPortalSDK.getInstance(getApplication()).isUserSet()))) {
            navigationView.getMenu().findItem(R.id.desk_nav_community).setVisible(false);
        }

        // Live chat has no deskConfig check. Only the portal setting and the business hours
        // decide it.
        if (!(DeskFileHandler.getInstance(getApplicationContext()).isLiveChatEnabled() && DeskUtil.getInstance(getApplicationContext()).isWithinBusinessHours())) {
            navigationView.getMenu().findItem(R.id.desk_nav_live_chat).setVisible(false);
        }


        // Same shape as the community check, using the KB flags: allowed by deskConfig, shown,
        // visible, and either public or with a user set.
        if (!(navigationUtil.isHelpCenterEnabled(deskConfig) && DeskUtil.getInstance(getApplicationContext()).isShowKB() && DeskFileHandler.getInstance(getApplicationContext()).isKbVisible() && (DeskFileHandler.getInstance(getApplicationContext()).isHelpcenterPublic() || ZohoDeskPortalSDK.getInstance(getApplication()).isUserSet()))) {
            navigationView.getMenu().findItem(R.id.desk_nav_help_center).setVisible(false);
        }

        // Adding a ticket needs no user, unlike the ticket history below.
        if (!(navigationUtil.isAddTicketEnabled(deskConfig) && DeskUtil.getInstance(getApplicationContext()).isShowCreateTicket())) {
            navigationView.getMenu().findItem(R.id.desk_nav_add_ticket).setVisible(false);
        }

        // The ticket history needs a set user even when the help center is public.
        if (!(navigationUtil.isMyTicketsEnabled(deskConfig) && DeskUtil.getInstance(getApplicationContext()).isShowMyTickets() && (ZohoDeskPortalSDK.getInstance(getApplication()).isUserSet()))) {
            navigationView.getMenu().findItem(R.id.desk_nav_tickets_history).setVisible(false);
        }


        // setStatusBarColor needs API 21; the resolved colorPrimaryDark is applied and then
        // replaced, so the bar ends transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
            @ColorInt int color = typedValue.data;
            getWindow().setStatusBarColor(color);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // After recreation the FragmentManager brings the fragments back itself, so only the title
        // and module are restored and the intent routing below is skipped; running it again would
        // add a second fragment.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            return;
        }

        // -1 marks an absent id for each long extra; the permalink is absent when null or empty.
        long helpCenterCategoryId = getIntent().getLongExtra("helpCenterCategoryId", -1);
        long helpCenterArticleId = getIntent().getLongExtra("helpCenterArticleId", -1);
        String helpCenterArticlePermalink = getIntent().getStringExtra("helpcenterArticlePermalink");
        long communityTopicId = getIntent().getLongExtra("communityTopicId", -1);
        // A menu position, not an item id: getItem indexes the drawer menu, so the default 0 picks
        // the first item whether or not it is visible.
        int moduleToBeOpened = getIntent().getIntExtra("moduleToBeOpened", 0);
        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);

        if (isFromNotification) {
            NotificationUtil.getInstance(getApplicationContext()).cancelAll();
        }
        // The item at moduleToBeOpened is checked even when one of the extras below opens a
        // different screen.
        navigationView.setCheckedItem(navigationView.getMenu().getItem(moduleToBeOpened).getItemId());


        // The drawer is locked closed when the side menu is off; onPrepareOptionsMenu hides the
        // toggle under the same condition.
        if (!(navigationUtil.isSideMenuEnabled(deskConfig) && DeskUtil.getInstance(getApplicationContext()).isShowNavDrawer())) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Only the first extra present is used, in this order: article id, category id, permalink,
        // topic id. Otherwise the menu item at moduleToBeOpened is handled as if tapped. Each
        // direct launch sets selectedModuleId, so a later tap on that same module is ignored.
        if (helpCenterArticleId != -1) {
            selectedModuleId = R.id.desk_nav_help_center;
            // The container is still empty, so onCommentAdded adds the article without a back
            // stack entry and sets the help center title.
            onCommentAdded(helpCenterArticleId, null, ZDeskEvents.SourceOfTheEvent.KB_LAUNCH_WITH_ARTICLE_ID);
        } else if (helpCenterCategoryId != -1) {
            selectedModuleId = R.id.desk_nav_help_center;
            // With the container empty, loadKBSubCategory ignores the back stack request and sets
            // the help center title.
            downloadAttachment(getIntent().getStringExtra("helpCenterCategoryTitle"), helpCenterCategoryId);
        } else if (!TextUtils.isEmpty(helpCenterArticlePermalink)) {
            selectedModuleId = R.id.desk_nav_help_center;
            loadArticleByPermalink(helpCenterArticlePermalink);
        } else if (communityTopicId != -1) {
            selectedModuleId = R.id.desk_nav_community;
            loadCommunityTopic(communityTopicId, ZDeskEvents.SourceOfTheEvent.TOPIC_LAUNCH_WITH_TOPIC_ID);
        } else {
            // selectedModuleId is still 0 here, so the tapped module's branch is not skipped as a
            // repeat.
            onNavigationItemSelected(navigationView.getMenu().getItem(moduleToBeOpened));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentSubCategoryTitle", currentSubCategoryTitle);
        // The title is read from the view, so a title set by any path survives recreation.
        outState.putString("currentTitle", titleView.getText().toString());
        outState.putInt("selectedModuleId", selectedModuleId);
    }

    private void clearBackStack() {
        // The back stack count is read again on every iteration
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * With a fragment already shown, setMenuVisibility(false) is called on it now and again 50 ms later through a
     * Handler on this thread's looper. isBackStackTrackNeeded is honored only in that case. When
     * the container is empty, the help center title is set instead.
     */
    private void loadKBSubCategory(String subCategoryTitle, long categoryId, boolean isBackStackTrackNeeded) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskKBArchSubCategoryFragment deskKBArchSubCategoryFragment = DeskKBArchSubCategoryFragment.newInstance(subCategoryTitle, categoryId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // add, not replace: the previous fragment stays in the container under the new one, which
        // is why its menu is hidden.
        ft.add(R.id.content_container, deskKBArchSubCategoryFragment);
        if (currentFragment != null) {
            currentFragment.setMenuVisibility(false);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    currentFragment.setMenuVisibility(false);
                }
            };
            Handler handler = new Handler();
            // Repeats the hide 50 ms later; loadTopicsList waits 100 ms.
            handler.postDelayed(runnable, 50);
            if (isBackStackTrackNeeded) {
                ft.addToBackStack(null);
            }
        } else {
            // Only the launch path reaches an empty container; there is no earlier screen to
            // track, so no back stack entry is made.
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        }
        ft.commit();
    }

    /**
     * Used only for a launch with a permalink extra; the fragment is added with no back stack
     * entry.
     */
    private void loadArticleByPermalink(String permalink) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DeskKBArticleDetailsFragment deskKBArticleDetailsFragment = DeskKBArticleDetailsFragment.newInstanceWithPermalink(permalink, ZDeskEvents.SourceOfTheEvent.KB_LAUNCH_WITH_PERMA_LINK);
        ft.add(R.id.content_container, deskKBArticleDetailsFragment);
        setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        ft.commit();
    }

    /**
     * Used only for a launch with a topic id extra; like the permalink path, no back stack entry
     * and the community title is set.
     */
    private void loadCommunityTopic(long topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        DeskCommunityTopicDetailsArchFragment deskCommunityTopicDetailsArchFragment = DeskCommunityTopicDetailsArchFragment.newInstance(topicId, sourceOfTheEvent);
        fm.add(R.id.content_container, deskCommunityTopicDetailsArchFragment);
        setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        fm.commit();
    }

    /**
     * currentSubCategoryTitle records categoryTitle, and onThreadEvent later uses it as the
     * toolbar title. isBackStackTrackNeeded is only handed to the new fragment. isSubfragment
     * alone decides whether addToBackStack(null) is applied: onTicketSelected passes true and onTicketChanged
     * passes false.
     */
    private void loadTopicsList(long categoryId, String categoryTitle, int totalCount, boolean isBackStackTrackNeeded, boolean isSubfragment) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (currentFragment != null) {
            currentFragment.setMenuVisibility(false);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    currentFragment.setMenuVisibility(false);
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(runnable, 100);
        }
        // Recorded before the list fragment exists, so a topic opened from that list gets this
        // category as its title.
        currentSubCategoryTitle = categoryTitle;
        DeskCommunityTopicsListArchFragment deskCommunityTopicsArchFragment = DeskCommunityTopicsListArchFragment.newInstance(categoryId, categoryTitle, totalCount, isBackStackTrackNeeded);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.content_container, deskCommunityTopicsArchFragment);
        if (isSubfragment) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Counterpart of onSaveInstanceState, reading back the same three keys; the toolbar title is
     * set from the saved text.
     */
    private void restoreState(Bundle savedInstanceState) {
        currentSubCategoryTitle = savedInstanceState.getString("currentSubCategoryTitle");
        currentTitle = savedInstanceState.getString("currentTitle");
        selectedModuleId = savedInstanceState.getInt("selectedModuleId");
        setToolbarTitle(currentTitle);
    }

    /**
     * Opens a topic's details using data the list already holds and titles them with
     * currentSubCategoryTitle. When a topic list is on top, the list becomes the target with
     * request code -1, so onBackPressed can report a changed topic to it.
     */
    @Override
    public void onThreadEvent(long topicId, boolean isLocked, long categoryId, long subCategoryId, String topicData, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (currentFragment != null) {
            currentFragment.setMenuVisibility(false);
        }
        setToolbarTitle(currentSubCategoryTitle);
        // Read again after the menu change; the same fragment is found, since nothing was
        // committed in between.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskCommunityTopicDetailsArchFragment fmDetails = DeskCommunityTopicDetailsArchFragment.newInstanceWithDetails(topicId, isLocked, categoryId, subCategoryId, topicData, sourceOfTheEvent);
        if (currentFragment != null && currentFragment instanceof DeskCommunityTopicsListArchFragment) {
            fmDetails.setTargetFragment(currentFragment, -1);
        }
        FragmentTransaction fmTransaction = getSupportFragmentManager().beginTransaction();
        fmTransaction.add(R.id.content_container, fmDetails);

        // Always on the back stack, so back returns to the list or category beneath.
        fmTransaction.addToBackStack(null);

        fmTransaction.commit();
    }

    @Override
    public void onTicketSelected(long topicId, String topicTitle, int questionCount, int answerCount, boolean isBackStackTrackNeeded) {
        // isSubfragment is true here, so the list gets a back stack entry; onTicketChanged passes
        // false.
        loadTopicsList(topicId, topicTitle, questionCount, isBackStackTrackNeeded, true);
        setToolbarTitle(topicTitle);
    }

    /**
     * Like onThreadEvent, but the details fragment is built from topicId alone and the title is
     * the community title.
     */
    @Override
    public void onRefresh(long topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (currentFragment != null) {
            currentFragment.setMenuVisibility(false);
        }
        setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskCommunityTopicDetailsArchFragment fmDetails = DeskCommunityTopicDetailsArchFragment.newInstance(topicId, sourceOfTheEvent);
        if (currentFragment != null && currentFragment instanceof DeskCommunityTopicsListArchFragment) {
            fmDetails.setTargetFragment(currentFragment, -1);
        }
        FragmentTransaction fmTransaction = getSupportFragmentManager().beginTransaction();
        fmTransaction.add(R.id.content_container, fmDetails);
        fmTransaction.addToBackStack(null);
        fmTransaction.commit();
    }

    /**
     * Handles each drawer tap. Add ticket and live chat act outside the container and then return
     * to the previous module. The three content modules clear the back stack and replace the
     * container, but only when the module differs from selectedModuleId and the fragment on top
     * does not already belong to it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Trace with the help center selected: selectedModuleId becomes the add-ticket id. At 100
        // ms DeskNewTicketArchActivity starts, and at 200 ms the help center item is checked and
        // passed back in here. Since selectedModuleId now differs, the help center branch replaces
        // the container only if no KB fragment is on top, and selectedModuleId returns to the help
        // center id.
        if (id == R.id.desk_nav_add_ticket && selectedModuleId != id) {
            // Kept final so the delayed runnables can capture it.
            final int previousId = selectedModuleId;
            selectedModuleId = id;
            Handler h = new Handler();
            // Re-select the previously selected module after opening the new ticket screen
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the menu has no item with previousId, the delayed step does nothing and
                    // the add-ticket item stays selected.
                    if (navigationView.getMenu().findItem(previousId) != null) {
                        navigationView.setCheckedItem(navigationView.getMenu().findItem(previousId).getItemId());
                        onNavigationItemSelected(navigationView.getMenu().findItem(previousId));
                    }
                }
            }, 200);
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent newTicketIntent = new Intent(DeskNavigationActivity.this, DeskNewTicketArchActivity.class);
                    startActivity(newTicketIntent);
                }
            }, 100);


        } else if (id == R.id.desk_nav_community && selectedModuleId != id && (fragment == null || !(fragment instanceof DeskCommunityArchCategoryFragment) && !(fragment instanceof DeskCommunityTopicsListArchFragment) && !(fragment instanceof DeskCommunityTopicDetailsArchFragment))) {

            // The pops are queued before the replace, so they run first and the category screen
            // becomes the only entry.
            clearBackStack();
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            DeskCommunityArchCategoryFragment category = new DeskCommunityArchCategoryFragment();
            // replace removes every fragment in the container, including those stacked with add.
            fm.replace(R.id.content_container, category, null);
            fm.commit();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_community_title));

        } else if (id == R.id.desk_nav_live_chat && selectedModuleId != id) {
            // Same timing as add ticket: live chat starts at 100 ms and the previous module is
            // restored at 200 ms.
            final int previousId = selectedModuleId;
            selectedModuleId = id;
            Handler h = new Handler();
            // Re-select the previously selected module after starting the live chat
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (navigationView.getMenu().findItem(previousId) != null) {
                        navigationView.setCheckedItem(navigationView.getMenu().findItem(previousId).getItemId());
                        onNavigationItemSelected(navigationView.getMenu().findItem(previousId));
                    }
                }
            }, 200);
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZohoDeskPortalSDK.getInstance(getApplication()).initLiveChatIfReady();
                }
            }, 100);

        } else if (id == R.id.desk_nav_help_center && selectedModuleId != id && (fragment == null || !(fragment instanceof DeskKBArchBaseFragment) && !(fragment instanceof DeskKBArticleDetailsFragment))) {
            clearBackStack();
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            DeskKBArchCategoryFragment category = new DeskKBArchCategoryFragment();
            fm.replace(R.id.content_container, category, null);
            fm.commit();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_helpcenter_title));

        } else if (id == R.id.desk_nav_tickets_history && selectedModuleId != id && (fragment == null || !(fragment instanceof DeskTicketsListFragment) && !(fragment instanceof DeskTicketDetailsFragment))) {
            clearBackStack();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            DeskTicketsListFragment deskTicketsListFragment = new DeskTicketsListFragment();
            fragmentTransaction.replace(R.id.content_container, deskTicketsListFragment, null);
            fragmentTransaction.commit();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
        }

        // Runs for every tap, including taps no branch handled, such as the module already shown.
        drawerLayout.closeDrawer(GravityCompat.END);
        // Always ends as the tapped item's id; for add ticket and live chat the 200 ms runnable
        // later sets it back to the previous module.
        selectedModuleId = item.getItemId();
        // Returning true lets NavigationView show the tapped item as selected.
        return true;
    }

    /**
     * Opens article details by id. Over an existing fragment it hides that fragment's menu and
     * adds a back stack entry. Into an empty container, as on launch with an article id, it sets
     * the help center title instead.
     */
    @Override
    public void onCommentAdded(long articleId, String categoryTitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskKBArticleDetailsFragment deskKBArticleDetailsFragment = DeskKBArticleDetailsFragment.newInstanceWithArticleId(articleId, categoryTitle, sourceOfTheEvent);
        FragmentTransaction fmYrans = getSupportFragmentManager().beginTransaction();
        fmYrans.add(R.id.content_container, deskKBArticleDetailsFragment);
        if (existingFragment != null) {
            existingFragment.setMenuVisibility(false);
            fmYrans.addToBackStack(null);
        } else {
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        }

        fmYrans.commit();
    }

    /**
     * True only when the given fragment is the one currently on top of content_container.
     */
    @Override
    public boolean isFragmentHandled(Fragment fragment) {
        return fragment.equals(getSupportFragmentManager().findFragmentById(R.id.content_container));
    }

    /**
     * Opens a KB subcategory over the current screen without a back stack entry.
     */
    @Override
    public void openAttachment(String categoryTitle, long categoryId) {
        // Passes false, while downloadAttachment passes true.
        loadKBSubCategory(categoryTitle, categoryId, false);
    }

    @Override
    public void onTicketChanged(long topicId, String topicTitle, int questionCount, int answerCount, boolean isBackStackTrackNeeded) {
        loadTopicsList(topicId, topicTitle, questionCount, isBackStackTrackNeeded, false);
        setToolbarTitle(topicTitle);
    }

    /**
     * Fades and scales the toolbar progress view between 0 and 1 over 300 ms, or at once when
     * animated is false. Showing ends in an endless spin, and hiding ends with the view gone.
     */
    @Override
    public void setProgressVisible(final boolean show, boolean animated) {
        final View progressBar_root = findViewById(R.id.tool_bar_progress_bar);
        if (progressBar_root != null) {
            // Starts from the opposite alpha so there is always a range to animate: showing goes 0
            // to 1, hiding 1 to 0.
            progressBar_root.setAlpha(show ? 0 : 1);
            progressBar_root.setVisibility(View.VISIBLE);
            progressBar_root.animate().alpha(show ? 1 : 0).scaleX(show ? 1 : 0).scaleY(show ? 1 : 0).setDuration(animated ? 300 : 0).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (show) {
                        // One turn about the view's centre every 1100 ms at constant speed,
                        // repeated until clearAnimation.
                        RotateAnimation animate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animate.setDuration(1100);
                        animate.setInterpolator(new LinearInterpolator());
                        animate.setRepeatCount(Animation.INFINITE);
                        progressBar_root.startAnimation(animate);

                    } else {
                        // Gone also frees the toolbar space, and the spin is cleared so it does
                        // not run while hidden.
                        progressBar_root.setVisibility(View.GONE);
                        progressBar_root.clearAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Shows the custom title view, since the action bar's own title is turned off in onCreate.
     */
    public void setToolbarTitle(CharSequence title) {
        titleView.setText(title.toString());
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Before going back, a ticket details fragment whose shouldNotifyList is true, or topic
     * details whose isTopicChanged is true, sends result code -1 (the value of Activity.RESULT_OK)
     * to its target. Only details opened over their list have a target.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (((currentFragment instanceof DeskTicketDetailsFragment && ((DeskTicketDetailsFragment) currentFragment).shouldNotifyList()) || (currentFragment instanceof DeskCommunityTopicDetailsArchFragment && ((DeskCommunityTopicDetailsArchFragment) currentFragment).isTopicChanged())) && currentFragment.getTargetFragment() != null) {
            currentFragment.getTargetFragment().onActivityResult(currentFragment.getTargetRequestCode(), -1, null);
        }

        // With the drawer open, back only closes it and the fragments stay as they are.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }

        // Read again after the back handling, so the menu, search and title are restored for
        // whatever fragment is now on top.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (currentFragment instanceof DeskCommunityBaseFragment) {
            currentFragment.setMenuVisibility(true);
            DeskCommunityBaseFragment fragment = (DeskCommunityBaseFragment) currentFragment;
            fragment.reopenSearch();
        }

        // Only these three types get their title reset here; any other fragment keeps the current
        // title.
        if (currentFragment instanceof DeskCommunityArchCategoryFragment) {
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        } else if (currentFragment instanceof DeskKBArchBaseFragment) {
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
            currentFragment.setMenuVisibility(true);
            ((DeskKBArchBaseFragment) currentFragment).expandSearchView();
        } else if (currentFragment instanceof DeskTicketsListFragment) {
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
            currentFragment.setMenuVisibility(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_desk_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The toolbar's nav_menu item opens or closes the drawer, which sits at the END edge.
        if (item.getItemId() == R.id.nav_menu) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Same condition that locks the drawer in onCreate, so the toggle is hidden whenever the
        // drawer cannot open.
        if (!(navigationUtil.isSideMenuEnabled(deskConfig) && DeskUtil.getInstance(getApplicationContext()).isShowNavDrawer())) {
            MenuItem item = menu.findItem(R.id.nav_menu);
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void downloadAttachment(String categoryTitle, long categoryId) {
        // With a fragment already shown the subcategory gets a back stack entry, unlike
        // openAttachment.
        loadKBSubCategory(categoryTitle, categoryId, true);
    }

    /**
     * Opens ticket details over the current fragment with a back stack entry. When the ticket list
     * is on top it becomes the target, so onBackPressed can send it a result once shouldNotifyList
     * is true.
     */
    @Override
    public void onTicketLoaded(DeskTicketResponse ticket) {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        Fragment newFragment = DeskTicketDetailsFragment.newInstance(ticket);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null && currentFragment instanceof DeskTicketsListFragment) {
            newFragment.setTargetFragment(currentFragment, -1);
        }
        transaction.add(R.id.content_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // The ticket number is shown with a hash prefix, e.g. 1024 gives "#1024".
        setToolbarTitle("#" + ticket.getTicketNumber());
    }

}
