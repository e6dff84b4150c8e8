/*
 * Shows a ticket's information screen as tabs over a ViewPager2. TabPagerAdapter fills the pages
 * with properties, history, articles, timeline and marketplace fragments, chosen from
 * shared-access details, article permission, the marketplace flag and the portal edition. onCreate
 * reads the intent, builds the presenters and fragments, works out the first tab, then builds the
 * tabs and only afterwards attaches the tab listener and the page callback. buildTabs and
 * TabPagerAdapter must give the same position to each kind of page, and both size themselves from
 * getTabCount. An article-search fragment sits in R.id.temp; open and close show and hide it, and
 * isSearchOpen decides what back does.
 */
package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.department.TextSelectionPrefs;
import app.department.TimelineFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import app.ticket.timeline.TicketActionListener;
import app.ticket.timeline.TimelineCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.properties.view.PropertiesFragment;
import properties.TicketDetailsHost;

import marketplace.MarketplaceListFragment;

import app.locale2.ThemeHelper;

import app.flow.DisplayState;
import app.flow.HistoryFragment;

import app.articles.view.ArticleListAdapter;
import app.articles.view.ArticleSearchFragment;

import app.article.data.FilteredSearchFetcher;
import app.article.data.PagedListLoader;

import app.provider.AppProviders;
import app.provider.PresenterCache;

import app.suggested.articles.SuggestedArticlesPresenter;

import com.zoho.support.model.ContactsInfo;

import app.extensions3.ExtensionListPresenter;

import entity.PortalEditions;

import app.sharing.SharedAccessDetails;

import app.model2.CustomModule;

import app.base.TicketData;

import app.callbacks2.AbstractProgressCallback;

import app.domain.usecase.GetModuleUseCase;

import ai.result.ModuleFilter;

import usecase.ResultCallback;
import usecase.UseCase;
import usecase.UseCaseExecutor;

import app.knowledgebase.DependencyModule;

import historyui.HistoryEvents;

import analytics.Analytics;

public class TicketDetailsInformationActivity extends BaseToolbarActivity implements WeakAsyncQueryHandler.AsyncQueryListener, ArticleListAdapter, TicketDetailsHost {

    /**
     * True while the article-search overlay is showing. onBackPressed then closes the overlay
     * instead of finishing, and onSaveInstanceState saves it as "isSearchFragmentOpened" so
     * initTabs can reopen it.
     */
    boolean isSearchOpen = false;
    Toolbar toolbar;
    ViewPager2 viewPager;
    FragmentStateAdapter pagerAdapter;
    Snackbar unauthorizedSnackbar = null;
    boolean isSpamTicket = false;
    boolean hasArticlePermission = true;
    boolean showMarketPlace = false;
    boolean scrollTabs = false;
    /**
     * Each flag lets one analytics event be tracked at most once. onCreate sets all of them back
     * to true, so the count restarts whenever the activity is created again.
     */
    boolean scrollLogPending = true,historyLogPending = true,articlesLogPending = true,timelineLogPending = true,marketplaceLogPending = true,propertiesLogPending = true;
    /**
     * The search overlay added to R.id.temp under the tag "articleFragment". It is a different
     * instance from articlesFragment, which is the articles page inside the pager.
     */
    ArticleSearchFragment articleSearchFragment;
    /**
     * The articles page that TabPagerAdapter returns. It is created in onCreate only when article
     * permission is granted, so it stays null otherwise.
     */
    ArticleSearchFragment articlesFragment;
    MarketplaceListFragment marketplaceFragment;
    /**
     * Set each time TabPagerAdapter creates position 0. onActivityResult refreshes this instance,
     * and reselecting the properties tab scrolls it to the top.
     */
    PropertiesFragment detailsFragment;
    HistoryFragment historyFragment;
    /**
     * Holds the pages that TabPagerAdapter created at positions 0 and 1. The page callback
     * searches this list for HistoryFragment instances to pass on scroll states and refreshes.
     */
    private final List fragments = new ArrayList<> ();
    TimelineFragment timelineFragment;
    PropertiesFragment propertiesFragment;
    SuggestedArticlesPresenter articlesPresenter;
    /**
     * A non-empty value, read from the intent, hides the edit menu item in setupToolbar and stops
     * updateEditMenuItem from animating it.
     */
    private String lockedTime;
    WeakAsyncQueryHandler queryHelper;
    TabLayout tabLayout;
    /**
     * Holds one slot per possible tab, up to five. buildTabs and setTabContent fill the slots in
     * tab order, and loadArticlesTitle finds the articles tab by matching the old title against
     * them.
     */
    String[] tabTitles = new String[]{"", "", "", "", ""};
    int[] tabIcons =new int[]{-1,-1,-1,-1,-1};
    /**
     * Filled from intent extras by readIntentExtras and passed on to the edit form by
     * openEditTicket. layoutId is replaced after a properties refresh.
     */
    String ticketId,layoutId,status,statusType,strictMode,smOwnerId,department,customViewOriginalName;
    int selectedTabIndex;
    boolean hasBlueprint;
    View tabLayoutShadow;

    /**
     * The result data that made the activity finish. finishWithResult reads its flags to choose
     * which single flag to return to the caller.
     */
    Intent resultIntent;
    /**
     * Refers to the same HistoryFragment object as historyFragment; both are assigned together in
     * onCreate.
     */
    DisplayState ticketHistoryController;
    /**
     * Restored from the saved state, which onSaveInstanceState always writes as true. It is passed
     * to the history state once and then cleared, so only the first history display after
     * recreation sees it.
     */
    boolean screenRotated = false;
    ExtensionListPresenter marketplaceArgs;
    String propertiesTitle;
    String historyTitle;
    String articlesTabTitle;
    String timelineTitle;
    String marketplaceTitle;

    SharedAccessDetails sharedAccessDetails;
    /**
     * Set by onTabSelected and cleared by onPageSelected and selectTab. onTabReselected clears the
     * guard only when no selection has happened since the guard was set.
     */
    Boolean tabSelectedFlag = Boolean.FALSE;
    /**
     * While true, a reselect dispatched by the code's own tab.select() call is not treated as a
     * user tap. A user tap would otherwise scroll the properties page to the top.
     */
    Boolean tabReselectGuard =  false;


    LinearLayout onboardingLayout;
    String caseId,portalId,departmentId,articlesTitle;

    /**
     * One bundle shared between the articles fragments and the saved state.
     * addArticleSearchFragment and initTabs replace it with the intent extras again.
     */
    Bundle fragmentArgs;

    /**
     * Comes from the intent or from the saved state. TabPagerAdapter reads contactId and
     * accountsInfo.accountId from it, so it must be non-null before page 0 is created.
     */
    ContactsInfo contactsInfo;


    HashMap localizedStrings;

    /**
     * The first non-zero horizontal offset seen by the tab strip's scroll listener. While it stays
     * 0, the next scroll event can still record an offset and track the analytics event.
     */
    int scrollY =0;

    /**
     * When the pager becomes idle, any runnable in pendingRunnable is removed from this handler
     * and the field is cleared.
     */
    private final Handler mainHandler = new Handler (Looper.getMainLooper ());
    private Runnable pendingRunnable;

    /**
     * Keeps the history controller and the article overlay in step with pager swipes. It also
     * forwards every scroll state to the history pages.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback () {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged (state);

            // Work that depends on the settled page runs only once the pager is idle, not while it
            // is dragging or settling.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                int currentPosition = viewPager.getCurrentItem ();
                TabLayout.Tab currentTab = tabLayout.getTabAt (currentPosition);

                // buildTabs gives every tab the tab_layout custom view. requireNonNull makes a
                // missing view fail here instead of in the findViewById call below.
                View customView = currentTab.getCustomView();
                Objects.requireNonNull (customView);
                TextView tabTextView = customView.findViewById (R.id.tab_text);
                CharSequence text = tabTextView.getText ();

                if(pendingRunnable!=null && getBaseContext ()!=null){
                    mainHandler.removeCallbacks (pendingRunnable);
                }

                pendingRunnable = null;

                // The history tab needs both the matching title and position 1. History only ever
                // sits at index 1, and only when history is readable.
                if (text != null && text.equals (getString (R.string.ticketinformation_history)) && currentTab.getPosition () == 1) {
                    if (getBaseContext () != null) {
                        if (!ticketHistoryController.isHighlighted ()) {
                            ticketHistoryController.setState(true, screenRotated);
                        }
                        ticketHistoryController.setVisible(true);
                        if(screenRotated)
                            screenRotated = false;
                    }
                } else if (text != null && hasArticlePermission && text.equals (articlesTitle) && getBaseContext ()!=null) {
                    showArticlesIfNeeded (tabLayout.getTabAt (currentPosition));
                }
            }

            // Every scroll state, whether dragging, settling or idle, reaches each HistoryFragment
            // in the list.
            for (int i = 0; i < fragments.size (); i++) {
                Fragment fragment = (Fragment) fragments.get (i);
                if (fragment instanceof HistoryFragment) {
                    (( TicketActionListener) fragment).onPageChanged (state);
                }
            }

            // The history pages are refreshed only after the pager settles, not on each
            // intermediate state.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {

                for (int i = 0; i < fragments.size (); i++) {
                    Fragment fragment = (Fragment) fragments.get (i);
                    if (fragment instanceof HistoryFragment) {
                        (( TicketActionListener) fragment).onRefresh ();
                    }
                }
            }
        }

        // Marks the tab of the newly selected page with the accent colour and selects it in the
        // TabLayout, so a swipe and the tab strip stay matched.
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected (position);

            // Ignore callbacks during programmatic/smooth intermediate scrolls
            if (pageChangingProgrammatically) return;

            // Setting the guard before tab.select() means that, if this tab is already selected,
            // the reselect callback will not scroll the properties page. If the tab is new,
            // onTabSelected clears the guard again.
            tabSelectedFlag = false;
            tabReselectGuard = true;

            TabLayout.Tab tab = tabLayout.getTabAt (position);
            int textColor = ThemeHelper.getAccentColor ();

            View customView = tab.getCustomView();
            Objects.requireNonNull (customView);
            TextView box = customView.findViewById (R.id.tab_text);

            // This is the position where TabPagerAdapter puts the timeline page in the unshared
            // layout: 3 when articles are present, 2 when they are not.
            if (tab.getPosition () == (hasArticlePermission ? 3 : 2)) {
                Analytics.track (549);
            }

            // Tints the icon and text with the accent colour. onTabUnselected sets them back to
            // the plain colours.
            ImageView imageView = (ImageView) tab.getCustomView().findViewById (R.id.image_tab);
            imageView.setColorFilter (textColor, PorterDuff.Mode.SRC_IN);
            box.setTextColor (textColor);

            // Without this call, a swiped page would leave a different tab highlighted in the tab
            // strip.
            tab.select ();
        }
    };

    TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener () {

        // Handles a tap on the tab that is already selected. Only the properties tab responds, by
        // scrolling its page to the top.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselection is handled only when it was not caused by a swipe or a programmatic page change.
            if (!tabReselectGuard) {
                View customView = tab.getCustomView();
                Objects.requireNonNull (customView);
                if (((TextView) customView.findViewById (R.id.tab_text)).getText ().equals (getString (R.string.ticket_properties))) {
                    propertiesFragment = detailsFragment;
                    propertiesFragment.scrollToTop ();
                }
            }

            // If no onTabSelected ran since the guard was set, this reselect was the programmatic
            // one, so the guard is used up here. The next real reselect then gets through.
            if (!(tabSelectedFlag)) {
                tabReselectGuard = false;
            }
        }

        // Runs for user taps as well as programmatic selection. It updates the edit menu item,
        // refreshes history or timeline, and moves the pager to the tab's page.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            MenuItem editItem = toolbar.getMenu ().findItem (R.id.edit_ticket_information);
            // show the edit menu item only on the properties tab
            updateEditMenuItem (editItem, tab);

            // Marks that a real selection happened, so a later reselect is treated as a user tap.
            tabSelectedFlag = true;
            tabReselectGuard = false;

            View customView = tab.getCustomView();

            if (customView != null) {
                TextView tabText = customView.findViewById (R.id.tab_text);
                // The history and timeline pages are refreshed each time their tab becomes
                // selected.
                if (tabText.getText () == getString (R.string.ticketinformation_history)) {
                    historyFragment.refreshHistory ();
                } else if (tabText.getText () == getString (R.string.title_timeline)) {
                    timelineFragment.refreshTimeline ();
                }

            }

            // Scrolls the pager to the selected tab's page.
            scrollToTab (tab);


        }

        // Puts the tab's icon and text back to the unselected colours. It also hides the history
        // state when the history tab at index 1 loses selection.
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            int textColor = ContextCompat.getColor (getBaseContext (), R.color.tab_layout_text_color);

            View customView = tab.getCustomView();
            Objects.requireNonNull (customView);
            TextView tabText = customView.findViewById (R.id.tab_text);

            // Uses the same title-and-position check as the page callback, so the history
            // visibility is only switched when the history tab really is at index 1.
            if (tabText.getText () != null && tabText.getText ().equals (getString (R.string.ticketinformation_history)) && tab.getPosition () == 1) {
                ticketHistoryController.setVisible(false);
            }

            ImageView imageView = (ImageView) tab.getCustomView().findViewById (R.id.image_tab);
            imageView.setColorFilter (textColor, PorterDuff.Mode.SRC_IN);
            tabText.setTextColor (ContextCompat.getColor (getBaseContext (), R.color.text_primary));

        }

    };


    /**
     * Clipboard Method for the TicketId on ActionBar.
     * @param  view to copy the ticket ID.
     * @param  label to display in clipboard.
     */

    private void copyToClipboard(View view, String label) {
        // A view that is not a TextView copies an empty string, and the toast is still shown.
        CharSequence CopiedContent = "";
        ClipboardManager clipboard = (ClipboardManager)this.getSystemService (Context.CLIPBOARD_SERVICE);
        if (view instanceof TextView)
            CopiedContent = ((TextView)view).getText ();
        ClipData clip = ClipData.newPlainText (label, CopiedContent);
        clipboard.setPrimaryClip (clip);
        // The toast text is built from common_copied with the label filled in, here the ticket_id
        // string.
        AttachmentUtils.instance.showToast (this.getString (R.string.common_copied, label));
    }

    /**
     * Only token 2 is handled, which is the one startTicketQuery uses. A null or empty cursor
     * leaves the toolbar title unchanged.
     */
    @Override
    public void onAsyncResult(int token, Object cookie, Cursor c) {
        switch(token) {
            case 2: {
                if((c!=null) && (c.getCount() > 0)) {
                    setTitleFromCursor(c);
                }
                break;
            }
        }
    }


    /**
     * The overlay gets the intent extras with isFromsearch set to true, which separates it from
     * the pager's articles page, where the flag is false.
     */
    void addArticleSearchFragment() { //Add the article search fragment and its related presenter initialization.
        articleSearchFragment = new ArticleSearchFragment ();

        // Replaces the shared fragmentArgs field, so the next onSaveInstanceState saves this
        // bundle.
        fragmentArgs = getIntent ().getExtras (); //assign fragement arguments
        fragmentArgs.putBoolean ("isFromTicketDetails", true);
        fragmentArgs.putBoolean ("isFromsearch", true);
        // This replaces articlesPresenter with a new presenter bound to the overlay, instead of
        // the one bound to the pager's articles page.
        initArticlesPresenter (articleSearchFragment);
        articleSearchFragment.setArguments (fragmentArgs);

        FragmentManager fm = getSupportFragmentManager ();
        FragmentTransaction ft = fm.beginTransaction ();
        ft.setCustomAnimations (R.anim.move_right_to_left, 0, 0, R.anim.move_left_to_right);

        // Passing null with request code 1 leaves the overlay without a target fragment.
        articleSearchFragment.setTargetFragment (null, 1);

        // The overlay is added to the back stack and then hidden in a second transaction. It
        // exists but stays invisible until open() shows it. commitAllowingStateLoss lets both
        // commits go ahead even after the state is saved.
        ft.add (R.id.temp, articleSearchFragment, "articleFragment");
        ft.addToBackStack ("article").commitAllowingStateLoss ();

        FragmentTransaction fat = fm.beginTransaction ();
        fat.hide (articleSearchFragment).commitAllowingStateLoss ();
    }

    void showArticlesIfNeeded(TabLayout.Tab tab) {//Show articles fragment if eligible conditions are satisfied.
        FragmentManager fm = getSupportFragmentManager ();
        // Adds the overlay only when the fragment manager has not saved its state and no overlay
        // exists, checked both through the field and through the tag. The tag check finds an
        // overlay that the fragment manager restored after recreation.
        if (!fm.isStateSaved () && articleSearchFragment==null && fm.findFragmentByTag ("articleFragment") ==null ) {
            addArticleSearchFragment ();
        }
        // Shows the snackbar when the pager's articles page reports that permission is not
        // granted.
        if(articlesFragment!=null && !articlesFragment.permissionGranted) {
            showUnauthorizedSnackbar();
        }
    }

    /**
     * Always returns RESULT_OK. When resultIntent is null, the plain active-time intent from
     * createActiveTimeIntent is returned.
     */
    public void finishWithResult(){ //Finishes the activity returns the result with appropriate data to callee.
        AppUtils.hideKeyboard (this);
        // Exactly one flag is added, checked in order. For example, data with both showOnlyThreads
        // and showConversation true returns only showOnlyThreads. Data with neither returns
        // isDetailsViewRefreshRequired.
        if (resultIntent == null){
            setResult (Activity.RESULT_OK,createActiveTimeIntent ());
        }
        else {
            Intent returnIntent = new Intent();
            returnIntent = createActiveTimeIntent ();
            // only one result type is set to true
            if(resultIntent.getBooleanExtra ("showOnlyThreads", false))
            {
                returnIntent.putExtra ("showOnlyThreads", true);
            }
            else if(resultIntent.getBooleanExtra ("showConversation", false))
            {
                returnIntent.putExtra ("showConversation", true);
            }
            else
            {
                returnIntent.putExtra ("isDetailsViewRefreshRequired", true);
            }
            setResult (Activity.RESULT_OK,returnIntent);
        }

        // Both listeners are removed before finish(), so tab and page callbacks do not run against
        // views that are being torn down.
        tabLayout.removeOnTabSelectedListener(tabSelectionListener);
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        finish ();
        overridePendingTransition(0, R.anim.slide_out_quarter_screen);
    }

    /**
     * Shows the article search fragment, adding it first if it is not added yet.
     */
    @Override
    public void open() {
        // Set before the fragment check, so back presses go to close() even while the overlay is
        // still being added.
        isSearchOpen = true;

        // Same check as in showArticlesIfNeeded, but without the saved-state test.
        if (articleSearchFragment==null && getSupportFragmentManager ().findFragmentByTag ("articleFragment") ==null) {
            addArticleSearchFragment ();
        }

        // Focusing and showing happen only once the overlay has a view. An overlay added by a
        // committed transaction gets its view when that transaction runs, not during this call.
        if (articleSearchFragment!=null && articleSearchFragment.getView () != null) {
           if (articleSearchFragment.articles==null || articleSearchFragment.articles.size () == 0) {
              articleSearchFragment.resetSearch ();
           }

           articleSearchFragment.searchView.setFocusable (true);
           articleSearchFragment.searchView.setIconified (false);
           articleSearchFragment.searchView.requestFocusFromTouch ();

           // INVISIBLE keeps the toolbar's space in the layout while the search view covers it.
           // close() makes it visible again.
           toolbar.setVisibility (View.INVISIBLE);
           // Suggestions are loaded only when the overlay has no article results, so an earlier
           // search is kept.
           if(articleSearchFragment.articles==null||(articleSearchFragment.articles.size () == 0)) {
               articleSearchFragment.loadSuggestions();
           }
           getSupportFragmentManager ()
                              .beginTransaction ()
                              .show (articleSearchFragment)
                              .commitAllowingStateLoss ();

       }
    }

    /**
     * Fetches the articles label from a custom module named "kbCategory", with tag-group and
     * module ids of 0. Until the fetch succeeds, articlesTitle keeps the common_articles default
     * that onCreate sets.
     */
    public void loadArticlesTitle(Long orgID){
        long tagGrpID = 0, moduleId = 0;
        // The zero ids are passed as they are; only the module name and Module.CUSTOM_MODULE
        // narrow the request.
        ModuleFilter filter = new ModuleFilter(orgID, tagGrpID, moduleId, Module.CUSTOM_MODULE);
        filter.setModuleName("kbCategory");

        GetModuleUseCase.RequestValue requestValue = new GetModuleUseCase.RequestValue(filter, false);
        GetModuleUseCase useCase = AppProviders.UseCaseProvider.createTagGroupUseCase();
        // On error the default articles title stays. On success the Articles tab is relabelled
        // with the fetched plural label.
        com.zoho.support.util.UseCaseExecutor.execute(useCase, requestValue, new ResultCallback() {

            @Override
            public void onError(ErrorResponse errorResponse) {
            }

            @Override

            public void onSuccess(UseCase.ResponseValue responseValue) {
                // Relabels the articles tab with the fetched plural label. For example, a tab
                // titled "Articles" becomes the fetched label, and articlesTabTitle follows it.
                GetModuleUseCase.ResponseValue moduleResponseValue = (GetModuleUseCase.ResponseValue) responseValue;
                CustomModule customModules = moduleResponseValue.getCustomModules();
                String previousTitle = articlesTabTitle;
                articlesTitle = customModules.getPluralLabel();
                // relabel the existing articles tab with the fetched articles title
                for (int i = 0; previousTitle != null && i < tabLayout.getTabCount (); i++) {
                    if (previousTitle.equals (tabTitles[i])) {
                        articlesTabTitle = articlesTitle;
                        setTabContent (tabLayout.getTabAt (i), R.drawable.ic_articles, articlesTitle, i, true);
                    }
                }
            }

        });
    }

    //called to get required tab count.
    public int getTabCount() {
        // Shared tickets have properties, plus history if it is readable, plus articles if both
        // forward-reply and article permission are allowed. They never have timeline or
        // marketplace. Example: unreadable history with forward-reply and articles gives 1 + 1 =
        // 2.
        if (sharedAccessDetails != null) {
            int count;
            if (sharedAccessDetails.canReadHistory ()) {
                count = 2;
            } else {
                count = 1;
            }
            return sharedAccessDetails.getForwardReply () && hasArticlePermission ? count + 1 : count;
        }
        //checking marketplace and article permission
        boolean marketPlace = showMarketPlace && !PortalEditions.INSTANCE.isFreeEdition (portalId);
        if (marketPlace && hasArticlePermission) {
            return 5;
        }
        if (!marketPlace && !hasArticlePermission) {
            return 3;
        }
        return 4;
    }

    //Called to update the edit option in the menu as per the tab selection if eligible conditions are satisfied.
    public void updateEditMenuItem(MenuItem menuItem, TabLayout.Tab tab){
        // A locked ticket never animates the item, because setupToolbar has already hidden it.
        if (lockedTime == null || lockedTime.isEmpty ()) {
            View editMenuItemView = findViewById (menuItem.getItemId ());

            // Leaving the properties tab disables the item and shrinks it to zero scale over 200
            // ms. The scaleX check skips items that are already hidden, so they are not animated
            // again.
            if (tab.getPosition () != 0 && editMenuItemView != null && editMenuItemView.getScaleX () != 0) {
                editMenuItemView.setEnabled (false);
                editMenuItemView.animate ()
                    .scaleX (0f)
                    .scaleY (0f)
                    .setDuration (200)

                    .start ();
            } else if (tab.getPosition () == 0) {
                // Coming back to position 0 always restarts the grow animation from zero to full
                // size.
                View menuItemView = findViewById (menuItem.getItemId ());
                if (menuItemView != null) {
                    menuItemView.setEnabled (true);
                    menuItemView.setScaleX (0f);
                    menuItemView.setScaleY (0f);
                    menuItemView.animate ()
                        .scaleX (1f)
                        .scaleY (1f)
                        .setDuration (200)

                        .start ();
                }
            }
        }
    }


    /**
     * The method is called for reading the Intent extras.
     */

    void readIntentExtras() {
        // The keys differ in case and style ("portalid", "Status", "SMOWNERID", "ticketID"), and
        // the sender must use the exact spelling. A missing key leaves the field null.
        Intent intent = getIntent ();
        portalId = intent.getStringExtra ("portalid");
        departmentId = intent.getStringExtra ("departmentid");
        caseId = intent.getStringExtra ("caseid");
        layoutId = intent.getStringExtra ("layoutId");
        status = intent.getStringExtra ("Status");
        statusType = intent.getStringExtra ("statusType");
        hasBlueprint = intent.getBooleanExtra ("hasBlueprint",false);
        strictMode = intent.getStringExtra ("strictMode");
        smOwnerId = intent.getStringExtra ("SMOWNERID");
        department = intent.getStringExtra ("department");
        customViewOriginalName=intent.getStringExtra ("CustomViewOriginalName");
        ticketId = intent.getStringExtra ("ticketID");
    }

    @Override
    public void search(String articleId) {
        // Position 2 is where the articles page sits in the unshared layout that has history. The
        // snackbar appears only when that page reports that permission is not granted.
        if(tabLayout.getSelectedTabPosition()==2) {
            if (articlesFragment != null && !articlesFragment.permissionGranted) {
                showUnauthorizedSnackbar();
            }
        }
    }

    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    @Override
    public void openLink(View view, String link, String text)
    {
        AppUtils.showAlertDialog(text, link, this);
    }

    /**
     * Sets the toolbar title from the ticket's request id.
     */
    public void setTitleFromCursor(Cursor cursor) {
        // moveToNext moves from before the first row to the first row; onAsyncResult has already
        // checked that the cursor has rows. Example: a REQUESTID of "1024" gives the title
        // "#1024".
        cursor.moveToNext();
        toolbar.setTitle(String.format("#%s", cursor.getString(cursor.getColumnIndex("REQUESTID"))));
    }

    //Builds the tabs with their titles and icons.
    void buildTabs(int sel){
        // Empty tabs are added in a fixed order: properties, history, articles, timeline, then
        // marketplace, each only if allowed. This order must match the positions that
        // TabPagerAdapter.createFragment returns.
        tabLayout.setTabIndicatorFullWidth (false);
        tabLayout.removeAllTabs ();
        tabLayout.addTab (tabLayout.newTab ());


        // Unshared tickets show history, articles and timeline by default. Shared access replaces
        // these values with its own rights and always removes timeline.
        boolean historyPermission = true, articlePermission = true, timelinePermission = true;
        if (sharedAccessDetails != null) {
            historyPermission = sharedAccessDetails.canReadHistory ();
            articlePermission = sharedAccessDetails.getForwardReply ();
            timelinePermission = false;
        }

        if (historyPermission) {
            tabLayout.addTab (tabLayout.newTab ());
        }
        if (hasArticlePermission && articlePermission) {
            tabLayout.addTab (tabLayout.newTab ());
        }
        if (timelinePermission) {
            tabLayout.addTab (tabLayout.newTab ());
        }

        if (!PortalEditions.INSTANCE.isFreeEdition (portalId) && showMarketPlace) {
            tabLayout.addTab (tabLayout.newTab ());
        }
        tabLayout.setTabIndicatorFullWidth (false);

        // The title and icon arrays follow the same order, with p as the running slot. For
        // example, a shared ticket with readable history and no forward-reply fills slot 0 with
        // properties and slot 1 with history, and p ends at 2.
        propertiesTitle = getString (R.string.ticket_properties);
        tabTitles[0] = propertiesTitle;
        tabIcons[0] = R.drawable.ic_ticket_props;
        if (sharedAccessDetails != null) {
            historyPermission = sharedAccessDetails.canReadHistory ();
            articlePermission = sharedAccessDetails.getForwardReply ();
            timelinePermission = false;
        }

        // Slot 0 always belongs to properties, so optional tabs start at 1.
        int p = 1;
        if (historyPermission) {
            historyTitle = getString (R.string.ticketinformation_history);
            tabTitles[p] = historyTitle;
            tabIcons[p] = R.drawable.ic_history;
            p++;
        }
        if (hasArticlePermission && articlePermission) {
            articlesTabTitle = articlesTitle;
            tabTitles[p] = articlesTabTitle;
            tabIcons[p] = R.drawable.ic_articles;
            p++;
        }
        if (timelinePermission) {
            timelineTitle = getString (R.string.title_timeline);
            tabTitles[p] = timelineTitle;
            tabIcons[p] = R.drawable.ic_timeline;
            p++;
        }
        if (!PortalEditions.INSTANCE.isFreeEdition (portalId) && showMarketPlace) {
            marketplaceTitle=getString (R.string.marketplace_label);
            tabTitles[p] = marketplaceTitle;
            tabIcons[p] = R.drawable.ic_marketplace;
        }


        // Each existing tab up to getTabCount gets the tab_layout custom view. setTabContent and
        // the listeners look up image_tab and tab_text inside that view.
        for (p = 0;p<getTabCount ();p++) {
            if(tabLayout.getTabAt (p)!=null) {
                TabLayout.Tab currentTab = tabLayout.getTabAt (p);
                Objects.requireNonNull (currentTab);
                currentTab.setCustomView(R.layout.tab_layout);
            }
        }

        tabLayout.setTabGravity (0);
        p = 0;

        // Position 0 is always properties.
        TabLayout.Tab tab = tabLayout.getTabAt (p);
        setTabContent(tab,R.drawable.ic_ticket_props, getString (R.string.ticket_properties),p,false);

        // The accent tint is applied here for index 0 because selectTab returns early for 0. The
        // page callback is also not registered yet when this runs.
        if (sel == 0){
            int textColor = ThemeHelper.getAccentColor ();
            View customView = tab.getCustomView();
            Objects.requireNonNull (customView);
            TextView box = customView.findViewById (R.id.tab_text);
            View customView2 = tab.getCustomView();
            Objects.requireNonNull (customView2);
            ImageView imageView = customView2.findViewById (R.id.image_tab);
            imageView.setColorFilter (textColor, PorterDuff.Mode.SRC_IN);
            box.setTextColor (textColor);
        }

        // Index 1 shows articles when history is hidden but articles are allowed. In every other
        // case it gets the history title and icon.
        tab = tabLayout.getTabAt (1);
        if (tab!=null){
            if(!historyPermission && hasArticlePermission && articlePermission){
                setTabContent (tab, R.drawable.ic_articles, articlesTitle,1,true);
            }
            else{
                setTabContent (tab, R.drawable.ic_history, getString (R.string.ticketinformation_history),1,true);
            }
        }


        // Filling continues from index 2 for articles, timeline and marketplace. The index
        // advances only when a tab exists at the current position.
        int tabIndex = 2;
        if (hasArticlePermission && articlePermission) {
            setTabContent (tabLayout.getTabAt (tabIndex), R.drawable.ic_articles, articlesTitle,tabIndex,true);
            tabIndex = (tabLayout.getTabAt (tabIndex) != null)?tabIndex+1:tabIndex;
        }
        if (timelinePermission) {
            setTabContent(tabLayout.getTabAt(tabIndex), R.drawable.ic_timeline, getString(R.string.title_timeline),tabIndex,true);
            tabIndex = (tabLayout.getTabAt (tabIndex) != null)?tabIndex+1:tabIndex;
        }
        if (!PortalEditions.INSTANCE.isFreeEdition (portalId) && tabLayout.getTabAt (tabIndex) != null && showMarketPlace) {
            setTabContent (tabLayout.getTabAt (tabIndex), R.drawable.ic_marketplace, getString (R.string.marketplace_label),tabIndex,true);
        }

        // Applies the medium font at size 14 to the text views under the tab strip's first child.
        SupportUtilsKt.applyFontToTextViews ((ViewGroup) tabLayout.getChildAt (0), 14,
                FontManager.Font.MEDIUM);


        // The first child of the tab layout is treated as the row of tab views. Each tab gets zero
        // weight, margins and padding and wraps its content, so tabs size to their labels instead
        // of sharing the width.
        for (int k = 0; k < getTabCount (); k++) {
            LinearLayout laySingleTab = (LinearLayout) (((LinearLayout) tabLayout.getChildAt (0)).getChildAt (k));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) laySingleTab.getLayoutParams ();
            params.weight = 0;
            params.setMargins (0,0,0,0);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            laySingleTab.setLayoutParams (params);
            laySingleTab.setPadding (0,0,0,0);
        }

    }

    void setTabContent(TabLayout.Tab tab, int drawableId, String text, int index, boolean setSel) {
        // A null tab is skipped, which happens when the caller asks for an index past the last
        // tab.
        if(tab != null) {
            try
            {
                // The tab's own text is set along with the custom view's label. The icon and label
                // are hidden from accessibility, so the tab is announced once through its text.
                tab.setText (text);
                View customView = tab.getCustomView();
                ImageView icon =  customView.findViewById (R.id.image_tab);
                icon.setImageResource (drawableId);
                icon.setImportantForAccessibility (View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                TextView textView = customView.findViewById (R.id.tab_text);
                textView.setText (text);
                textView.setImportantForAccessibility (View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // index must be below 5, the length of tabTitles. Any exception, including a
                // missing custom view, is ignored and leaves the tab partly set.
                tabTitles[index] = text;
                tabIcons[index] = drawableId;
            }
            catch(Exception ignore){}
        }
    }

    //Sets up the toolbar, its title behaviour and the edit menu item.
    void setupToolbar() {
        // The title starts empty; onAsyncResult later sets it from the ticket query.
        setupToolbarWithMenu(toolbar, "",R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow,R.menu.ticket_details_information_menu);

        AppBarLayout appBarLayout = findViewById(R.id.common_app_bar);
        appBarLayout.setElevation(0f);
        appBarLayout.setStateListAnimator(null);
        // Posted so the toolbar has laid out its title TextView before its children are searched.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                // When text selection is enabled, the child whose text matches the toolbar title
                // copies the ticket id on both tap and long press, tracking a different analytics
                // event for each.
                for(int i = 0; i < toolbar.getChildCount(); i++) {
                   View child = toolbar.getChildAt(i);
                   if(child instanceof TextView) {
                       TextView tv = (TextView) child;
                       tv.setTypeface (FontManager.b (FontManager.Font.REGULAR));
                       if(TextSelectionPrefs.isTextSelectable(TicketDetailsInformationActivity.this) &&
                               toolbar.getTitle()!=null && toolbar.getTitle().equals(tv.getText())) {
                           tv.setOnClickListener (new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Analytics.track (1649);
                                   copyToClipboard (view, getString (R.string.ticket_id));
                               }
                           });

                           tv.setOnLongClickListener (new View.OnLongClickListener() {
                               @Override
                               public boolean onLongClick(View view) {
                                   Analytics.track (1650);
                                   copyToClipboard (view, getString (R.string.ticket_id));
                                   return true;
                               }
                           });
                           // Stops after the first matching title view.
                           break;
                       }
                   }
               }
            }
        });

        // The edit item is hidden and disabled for shared tickets, spam tickets, an explicit
        // ticketDetailUpdate of false (the default is true) and locked tickets. In every other
        // case it opens the edit form.
        if ((sharedAccessDetails != null) || isSpamTicket || (!getIntent ().getBooleanExtra ("ticketDetailUpdate", true)) || (lockedTime != null && !lockedTime.isEmpty ())) {
            MenuItem item = toolbar.getMenu ().findItem (R.id.edit_ticket_information);
            item.setVisible (false);
            item.setEnabled (false);
        } else {
            MenuItem item = toolbar.getMenu ().findItem (R.id.edit_ticket_information);
            item.setEnabled(true);
            item.setVisible(true);
            item.setOnMenuItemClickListener (item1 -> openEditTicket (item1));
        }

    }

    @Override
    protected void onNavigationClick(final View v)
    { //when navigation clicked it will be take us to the previous activity
        // Sending the navigation click through onBackPressed means the back arrow closes an open
        // search first, just like the system back.
        onBackPressed();
    }

    private boolean openEditTicket(MenuItem menuItem) {
        // Sends the ticket's ids, status and layout to the edit form in edit mode.
        Analytics.track (359);

        Intent editTicketInfo = new Intent(TicketDetailsInformationActivity.this, TicketFormActivity.class);
        editTicketInfo.putExtra ("orgId", portalId);
        editTicketInfo.putExtra ("entityId", caseId);
        editTicketInfo.putExtra ("departmentId", departmentId);
        editTicketInfo.putExtra ("department",department);
        editTicketInfo.putExtra ("Status",status);
        editTicketInfo.putExtra ("ticketID", ticketId);
        editTicketInfo.putExtra ("statusType", statusType);
        editTicketInfo.putExtra ("strictMode", strictMode);
        editTicketInfo.putExtra ("isEditMode", true);
        editTicketInfo.putExtra ("layoutId", layoutId);
        editTicketInfo.putExtra ("hasBlueprint",hasBlueprint);
        // Request code 256. onActivityResult decides what to do from the returned extras and does
        // not check the request code.
        startActivityForResult (editTicketInfo, 256);
        overridePendingTransition (R.anim.activity_open_translate, R.anim.activity_close_scale);
        return true;
    }

    void bindViews() {
        // setupToolbar runs at the end and needs both the toolbar and the intent values that
        // onCreate reads before calling this.
        toolbar = (Toolbar)findViewById (R.id.common_toolbar);
        viewPager = findViewById(R.id.ticketDetailsViewPager);
        tabLayout = findViewById(R.id.ticketDetailsTabLayout);
        View rootView = findViewById (R.id.temp);
        // The inset listener on the tab layout also pads the R.id.temp root, which holds the
        // search overlay.
        ViewCompat.setOnApplyWindowInsetsListener (tabLayout, (view, insets) -> applyWindowInsets (rootView, view, insets));
        tabLayoutShadow = findViewById (R.id.tab_layout_shadow);
        // Must run after toolbar is bound and after sharedAccessDetails, isSpamTicket and
        // lockedTime are set, because it decides from them whether to show the edit item.
        setupToolbar();
    }

    @Override
    protected void onResume() {
        // Each resume clears the tab tooltips and queries the ticket again, so the toolbar title
        // reflects any edit made in the form.
        super.onResume();
        clearTabContentDescriptions();
        startTicketQuery(); // reload the ticket to update the title
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.ticketdetails_information_activity_main);

        // Sets the window up before any view binding.
        setupWindow ();

        // These three values must be read before bindViews, because setupToolbar uses them to
        // decide whether to show the edit item.
        sharedAccessDetails = getIntent().getParcelableExtra("sharedAccessDetails");

        isSpamTicket = getIntent().getBooleanExtra("isSpamTicket", false);

        lockedTime = getIntent().getStringExtra("lockedTime");

        bindViews ();

        readIntentExtras ();
        //fetching the articles title while opening ticket details itself
        articlesTitle=getString(R.string.common_articles);
        // The portalid extra must be a numeric string, because Long.valueOf throws on null or
        // non-numeric text.
        loadArticlesTitle(Long.valueOf(portalId));

        localizedStrings = (HashMap) getIntent().getSerializableExtra("localizedStrings");
        // A spam ticket never gets articles, whatever the hasArticlePermission extra says.
        if (isSpamTicket) {
            hasArticlePermission = false;
        } else {
            hasArticlePermission = getIntent().getBooleanExtra("hasArticlePermission", true);
        }

        showMarketPlace=getIntent().getBooleanExtra("showMarketPlace", false);
        // The adapter is created here but attached only after historyFragment exists, because
        // position 1 returns that fragment.
        pagerAdapter = new TabPagerAdapter(this);

        // The null check keeps an articles page that already exists.
        if(hasArticlePermission && articlesFragment==null) {
            articlesFragment = new ArticleSearchFragment();
        }
        if(showMarketPlace){
            // The marketplace page gets the intent extras with the ticket-detail left-tab location
            // and the isFromTicketDetails flag added.
            marketplaceFragment=new MarketplaceListFragment();
            Bundle extras = getIntent ().getExtras ();

            //changing the position to the Ticket Details View
            extras.putSerializable ("marketplace_position", ZDExtensionLocation.DESK_TICKET_DETAIL_LEFT_TAB);
            extras.putBoolean ("isFromTicketDetails", true);
            marketplaceFragment.setArguments (extras);
        }

        // On recreation, the articles presenter comes back from PresenterCache. If it is not
        // there, a new one is built, and then it is attached to the current articlesFragment.
        if (savedInstanceState != null) {
            contactsInfo = savedInstanceState.getParcelable ("contactsinfo");
            if(hasArticlePermission) {
                fragmentArgs = savedInstanceState.getBundle ("bundle");
                // Restores the presenter that onSaveInstanceState stored with PresenterCache.
                articlesPresenter = (SuggestedArticlesPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);

                if (articlesPresenter == null) {
                    initArticlesPresenter(articlesFragment);
                }
                // The navigator is set again so the restored presenter reports back to this
                // activity.
                articlesPresenter.navigator = this;
                articlesPresenter.attachView(articlesFragment);
            }
            // The marketplace presenter is always built fresh from the ids, both on first creation
            // and on recreation.
            if(showMarketPlace){
                marketplaceArgs = new ExtensionListPresenter (this.portalId,this.caseId,this.departmentId,ZDExtensionLocation.DESK_TICKET_DETAIL_LEFT_TAB,true);
                marketplaceFragment.setPresenter(marketplaceArgs);
            }

        } else {
            fragmentArgs = getIntent ().getExtras ();
            contactsInfo = getIntent ().getParcelableExtra ("contactsinfo");
            if(hasArticlePermission) {
                initArticlesPresenter(articlesFragment);
            }
            if(showMarketPlace){
                marketplaceArgs = new ExtensionListPresenter (this.portalId,this.caseId,this.departmentId,ZDExtensionLocation.DESK_TICKET_DETAIL_LEFT_TAB,true);
                marketplaceFragment.setPresenter(marketplaceArgs);
            }
        }
        // The timeline page is built in both paths from the current ids and contactsInfo.
        timelineFragment = TimelineFragment.newInstance(portalId, departmentId, contactsInfo, 20, caseId);

        if(hasArticlePermission) {
            // These flags mark the pager's articles page as coming from ticket details and not
            // from search, which is how it differs from the overlay.
            fragmentArgs.putBoolean ("isFromTicketDetails", true);
            fragmentArgs.putBoolean ("isFromsearch", false);
            // When the ticket is shared into another department, sharedDepartmentId replaces
            // departmentId in the articles arguments.
            if (getIntent() != null && getIntent().getStringExtra("sharedDepartmentId") != null)
                fragmentArgs.putString ("departmentId", getIntent().getStringExtra("sharedDepartmentId"));//putstring with departmentid if the ticket is shared in different dept
            articlesFragment.setArguments(fragmentArgs);
        }


        // Query results come back to onAsyncResult on this activity.
        queryHelper = new WeakAsyncQueryHandler(getContentResolver (), this);

        selectedTabIndex = 0;

        if (savedInstanceState != null) {
            selectedTabIndex = savedInstanceState.getInt ("getSelectedtab");

        } else {
            // The "Page" extra is required on first creation; a null value would throw at
            // getPosition.
            Page page = (Page) getIntent ().getSerializableExtra ("Page");
            selectedTabIndex = page.getPosition ();
            // Without articles, the timeline moves from index 3 to index 2. For example,
            // Page.TIMELINE (3) with no article permission becomes 2, which TabPagerAdapter fills
            // with timelineFragment.
            if (isSpamTicket || !hasArticlePermission) {
                if (selectedTabIndex == Page.TIMELINE.getPosition ()) {
                    selectedTabIndex = Page.ARTICLES.getPosition ();
                }
            }
        }
        // The search overlay is reopened only if it was open when the state was saved.
        initTabs (selectedTabIndex, savedInstanceState != null && savedInstanceState.getBoolean ("isSearchFragmentOpened"));
        
        // The same HistoryFragment instance serves as the history page and as
        // ticketHistoryController, so changes made through either reference affect the visible
        // page.
        ticketHistoryController = historyFragment = HistoryFragment.Companion.newInstance(portalId, departmentId, caseId,customViewOriginalName, Module.TICKETS.name(),
                new HistoryEvents (1639, 1638, 1640, 1641,1648), false);
        // Attached before buildTabs so the pager knows its item count from getTabCount.
        viewPager.setAdapter(pagerAdapter);
        buildTabs (selectedTabIndex);
        onboardingLayout =  findViewById(R.id.ePHI_onboarding_layout);



        // Both listeners are attached after buildTabs. Adding tabs can auto-select the first one,
        // and that selection does not reach onTabSelected.
        tabLayout.addOnTabSelectedListener (tabSelectionListener);
        viewPager.registerOnPageChangeCallback (pageChangeCallback);

        // The selected tab is restored from "getSelectedtab", while this flag comes from
        // "screenRotated", which onSaveInstanceState always stores as true.
        screenRotated = savedInstanceState != null && savedInstanceState.getBoolean ("screenRotated", false);
        // Attaches a click handler to each tab, matched by its title at this moment. These
        // handlers only track analytics and, for history, its highlighted state.
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt (i);

            if(tab!=null && tab.getCustomView() !=null) {
                String tabText = ((TextView)tab.getCustomView().findViewById (R.id.tab_text)).getText ().toString ();
                if(tabText.equals(propertiesTitle)) {
                    tab.view.setOnClickListener(view -> onPropertiesTabClick(view));
                }
                else if(tabText.equals(historyTitle)) {
                    tab.view.setOnClickListener(view -> onHistoryTabClick(view));
                }
                else if(tabText.equals(articlesTabTitle)) {
                    tab.view.setOnClickListener(view -> onArticlesTabClick(view));
                }
                else if(tabText.equals(timelineTitle)) {
                    tab.view.setOnClickListener(view -> onTimelineTabClick(view));
                }
                else if(tabText.equals(marketplaceTitle)) {
                    tab.view.setOnClickListener(view -> onMarketplaceTabClick(view));
                }
            }
        }

    // Resets the one-shot analytics flags for this instance.
    scrollLogPending = true;
    historyLogPending = true;
    articlesLogPending = true;
    timelineLogPending = true;
    marketplaceLogPending = true;
    propertiesLogPending = true;


    // When the "scrollTicketDetailsInfoTabs" preference is true, scrolling the tab strip records
    // the offset but tracks nothing.
    scrollTabs = AppUtils.getBooleanPref ("scrollTicketDetailsInfoTabs", false);
	// Tracks the first horizontal scroll of the tab strip at most once. For example, a first
	// scroll to x = 120 stores 120 in scrollY, tracks the event and clears scrollLogPending.
	tabLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View view, int i, int i1, int i2, int i3) {
		if(scrollLogPending) {
			if(scrollY == 0) {
				scrollY = i;
				if(!scrollTabs) {
					Analytics.track (1637);
						scrollLogPending = false;
				}
			}
		}   
        }
    });
 
    }

   //Called to setup the window background and flags.
    void setupWindow()
    {
        // The window background is transparent and the window draws the system bar backgrounds.
        // Hardware acceleration is set for the window.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    synchronized void showUnauthorizedSnackbar(){
        // One Snackbar instance is kept and shown again only when it is not on screen, so repeated
        // calls do not stack messages.
        if(unauthorizedSnackbar ==null){
            unauthorizedSnackbar = Snackbar.make(viewPager,
                    getString(R.string.unauthorized_article),
                    Snackbar.LENGTH_SHORT);
            unauthorizedSnackbar.show();
        }
        else{
            // An existing Snackbar that is still showing is left as it is.
            if(!unauthorizedSnackbar.isShown()){
                unauthorizedSnackbar.show ();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data skips all handling; only the base class sees the result.
        if (data != null) {
            // caseId must be non-null. Contact changes are applied only when the returned caseid
            // matches this ticket.
            boolean commonTicket = caseId.equals (data.getStringExtra ("caseid"));
            //if contact transfered from other ticket we are getting values
            if ((data.hasExtra ("contactId") || data.hasExtra ("accountId")) && commonTicket) {
                contactsInfo.contactId = data.getStringExtra ("contactId");
                contactsInfo.accountsInfo.accountId = data.getStringExtra ("accountId");
                contactsInfo.contactName = data.getStringExtra ("contactName");
            }
            // The timeline is updated only when it is attached and its state is not saved, so the
            // update does not reach a detached fragment.
            if (timelineFragment.isAdded() && !timelineFragment.isStateSaved()) {
                timelineFragment.updateContactsInfo (contactsInfo);
            }

            // Compose_Type defaults to 44 when it is missing. Any other value together with
            // RESULT_OK stores the data and finishes.
            if ((data.getIntExtra ("Compose_Type", 44) != 44) && resultCode == Activity.RESULT_OK) {
                resultIntent = data;
                finishWithResult ();
            }

            // "closeActivity" finishes with the returned data regardless of the result code.
            if (data.getBooleanExtra ("closeActivity", false)) {
                resultIntent = data;
                finishWithResult ();
            }

            // New contact and account ids are parsed, falling back to the current contactsInfo,
            // and the properties page is refreshed. If parsing fails, the values parsed so far are
            // kept, so the contact id can stay 0 and the account id null.
            if (data.getBooleanExtra ("doPropertiesRefresh", false)) {
                String contactId = data.getStringExtra ("contactId");
                String accountId = data.getStringExtra ("accountId");
                long newLayoutId = data.getLongExtra ("selectedLayoutId", -1L);
                long contactIdLong = 0;
                Long accountIdLong  = null;
                try {
                    // A missing selectedLayoutId means the current layoutId is kept. If that also
                    // fails to parse, newLayoutId stays -1 and layoutId becomes "-1".
                    if(newLayoutId==-1L){
                        newLayoutId = Long.parseLong(layoutId);
                    }

                    // The returned contactId wins over the stored one.
                    contactIdLong = (contactId != null) ? Long.parseLong (contactId) : Long.parseLong (contactsInfo.contactId);
                    if (accountId != null) {
                        accountIdLong = Long.parseLong (accountId);
                    } else {
                        String existingAccountId = contactsInfo.accountsInfo.accountId;
                        if (existingAccountId != null) {
                            accountIdLong = Long.parseLong (existingAccountId);
                        }
                    }
                } catch (Exception ignore) {

                }

                // The stored ids are updated only from values that were actually returned.
                layoutId = "" + newLayoutId;
                if (contactId != null) {
                    contactsInfo.contactId = contactId;
                }
                if (accountId != null) {
                    contactsInfo.accountsInfo.accountId = accountId;
                }
                if (detailsFragment != null && detailsFragment.isAdded ()) {
                    detailsFragment.refreshProperties (contactIdLong, accountIdLong, newLayoutId,data.getIntExtra ("module_Type", -1) == 1);
                }

            } else if (data.getIntExtra ("module_Type", -1) == 1) {
                // Without doPropertiesRefresh, module type 1 refreshes the properties page with
                // the stored contact, account and layout ids.
                if (detailsFragment != null && detailsFragment.isAdded ()) {
                    detailsFragment.refreshProperties (Long.parseLong (contactsInfo.contactId), Long.parseLong (contactsInfo.accountsInfo.accountId), Long.parseLong (layoutId),true);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {


        // When the overlay is open, back closes it instead of finishing. Clearing the
        // next-focus-down id first stops focus jumping down from the search view.
        if(!isSearchOpen) {

            finishWithResult();
        }
        else{
            articleSearchFragment.searchView.setNextFocusDownId(-1);
            close();
		}
    }

    // Sets the pager's page limit, selects the given tab and reopens the article search if it was open.
    void initTabs(int tab, boolean isSearchEnabled) {
        // The offscreen limit equals the tab count, so every page stays created once it has been
        // made.
        viewPager.setOffscreenPageLimit (getTabCount ());
        if (tab != -1) {
            // Posted so selectTab runs after the adapter and tabs have been set up later in
            // onCreate. An index of -1 selects nothing.
            Runnable runnable = () -> selectTab (tab);
            viewPager.post (runnable);
        }
        // The overlay is reopened only when the articles position 2 was selected, following the
        // same steps as addArticleSearchFragment and open(). This copy does not commit a hide
        // transaction.
        if (tab == 2 && isSearchEnabled) {
            isSearchOpen = true;
            // Uses the same existence checks as open(). A restored fragment with the tag means no
            // new one is added.
            if (articleSearchFragment == null && getSupportFragmentManager ().findFragmentByTag ("articleFragment") == null) {
                articleSearchFragment = new ArticleSearchFragment ();
                fragmentArgs = getIntent ().getExtras ();
                fragmentArgs.putBoolean ("isFromTicketDetails", true);
                fragmentArgs.putBoolean ("isFromsearch", true);
                initArticlesPresenter (articleSearchFragment);
                articleSearchFragment.setArguments (fragmentArgs);
                FragmentTransaction ft = getSupportFragmentManager ().beginTransaction ();
                ft.setCustomAnimations (R.anim.move_right_to_left, 0, 0, R.anim.move_left_to_right);
                articleSearchFragment.setTargetFragment (null, 1);
                ft.add (R.id.temp, articleSearchFragment, "articleFragment").addToBackStack ("article").commitAllowingStateLoss ();
            }
            // As in open(), focus and show are applied only once the overlay has a view.
            if (articleSearchFragment != null && articleSearchFragment.getView () != null) {
                if (articleSearchFragment.articles == null || articleSearchFragment.articles.size () == 0) {
                    articleSearchFragment.resetSearch ();
                }
                articleSearchFragment.searchView.setFocusable (true);
                articleSearchFragment.searchView.setIconified (false);
                articleSearchFragment.searchView.requestFocusFromTouch ();
                toolbar.setVisibility (View.INVISIBLE);
                if (articleSearchFragment.articles == null || articleSearchFragment.articles.size () == 0) {
                    articleSearchFragment.loadSuggestions ();
                }
                getSupportFragmentManager ()
                        .beginTransaction ()
                        .show (articleSearchFragment)
                        .commitAllowingStateLoss ();
            }
        }
    }

    /**
     * Maps pager positions to fragments and sizes itself from getTabCount. The mapping has to
     * match the order in which buildTabs adds tabs.
     */
    class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(FragmentActivity fa) {
            super (fa);
        }

        @Override
        public Fragment createFragment(int position) {

            // Example: unshared, without articles, marketplace on a paid edition gives 0
            // properties, 1 history, 2 timeline, 3 marketplace, which matches buildTabs.
            switch (position) {
                case 0:
                    detailsFragment = PropertiesFragment.Companion.newInstance (portalId, departmentId, caseId,smOwnerId,
                            department,(sharedAccessDetails==null)?false:true, contactsInfo.contactId,contactsInfo.accountsInfo.accountId,layoutId);
                    fragments.add (detailsFragment);
                    return detailsFragment;

                case 1:
                    // A shared ticket that cannot read history but may forward-reply, with article
                    // permission, puts articles at position 1. Otherwise history goes there and is
                    // recorded in fragments.
                    if(sharedAccessDetails!=null) {
                        if (!sharedAccessDetails.canReadHistory () && sharedAccessDetails.getForwardReply () && hasArticlePermission) {
                            return articlesFragment;
                        } else {
                            fragments.add (historyFragment);
                            return historyFragment;
                        }
                    }

                    else {
                        fragments.add (historyFragment);
                        return historyFragment;
                    }
                case 2:
                    // Position 2 holds articles when allowed, otherwise the timeline that moved up
                    // one slot.
                    if(hasArticlePermission) {
                        return articlesFragment;
                    } else {
                        return timelineFragment;
                    }

                // Position 3 holds timeline when articles come before it, otherwise marketplace.
                case 3 :
                    if(hasArticlePermission) {
                        return timelineFragment;
                    }else {
                        return marketplaceFragment;
                    }

                // Position 4 is only reached when all five tabs exist.
                case 4 :
                    return marketplaceFragment;
                default:
                    return null;
            }
        }
        @Override
        public int getItemCount() {
            // The pager length always equals the tab count.
            return getTabCount ();
        }
    }


    private void onPropertiesTabClick(View v) {
        if(propertiesLogPending) {
            Analytics.track(1632);
            propertiesLogPending = false;
        }
    }

    private void onHistoryTabClick(View v) {
        if(historyLogPending) {
            Analytics.track(1633);
            historyLogPending = false;
        }
        // An already highlighted history stays highlighted. Otherwise the highlight is cleared and
        // the history is also made visible. Either way, screenRotated is used once and then
        // cleared.
        if(ticketHistoryController.isHighlighted ()) {
            ticketHistoryController.setHighlighted (true);
            ticketHistoryController.setState(true, screenRotated);
        }
        else {
            ticketHistoryController.setHighlighted (false);
            ticketHistoryController.setState(true, screenRotated);
            ticketHistoryController.setVisible(true);
        }
        if(screenRotated)
            screenRotated = false;
    }

    private void onArticlesTabClick(View v) {
        if(articlesLogPending) {
            Analytics.track(1634);
            articlesLogPending = false;
        }
    }

    private void onTimelineTabClick(View v) {
        if(timelineLogPending) {
            Analytics.track(1636);
            timelineLogPending = false;
        }
    }



    private void onMarketplaceTabClick(View v) {
        if(marketplaceLogPending) {
            Analytics.track(1635);
            marketplaceLogPending = false;
        }
    }



    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // The articles presenter is kept in PresenterCache through the bundle so onCreate can
        // restore it after recreation.
        if(hasArticlePermission) {
            PresenterCache.getInstance().savePresenter(articlesPresenter, savedInstanceState);
        }
        savedInstanceState.putString("portalId", portalId);
        savedInstanceState.putString("caseId", caseId);
        savedInstanceState.putBundle("bundle", fragmentArgs);
        savedInstanceState.putBoolean("isSearchFragmentOpened", isSearchOpen);
        // The selected tab position is restored as selectedTabIndex in onCreate.
        savedInstanceState.putInt("getSelectedtab", tabLayout.getSelectedTabPosition ());
        // Always true, so the next creation from saved state treats it as a rotation for the
        // history state.
        savedInstanceState.putBoolean ("screenRotated", true);
        savedInstanceState.putParcelable ("contactsinfo", contactsInfo);
    }

    /**
     * Method for initializing the article search presenter and its dependencies.
     */
    private void initArticlesPresenter(ArticleSearchFragment articleSearchFragment) {
        //initialize resource
        PagedListLoader pagedListLoader =  DependencyModule.getInstance().createLayoutGateway ();
        // Builds a fresh presenter for the given fragment and stores it in articlesPresenter,
        // replacing any earlier one.
        FilteredSearchFetcher articlesGateway = DependencyModule.getInstance().createFilterGateway ();
        UseCaseExecutor useCaseExecutor = UseCaseExecutor.Companion.getInstance();
        GetModuleUseCase getModuleUseCase = AppProviders.UseCaseProvider.createTagGroupUseCase ();
        articlesPresenter = new SuggestedArticlesPresenter (articleSearchFragment, pagedListLoader,articlesGateway, useCaseExecutor, getModuleUseCase);
        articlesPresenter.navigator = this;
        // The ids are set as the code sets them: org id is portalId, the modified-time field holds
        // caseId, and the created-time field holds the department id. Each must be numeric for
        // Long.valueOf.
        TicketData filterBean = new TicketData(0L);
        filterBean.setOrgId(Long.valueOf(portalId));
        filterBean.setModifiedTime(Long.valueOf(caseId));
        // A shared ticket with a sharedDepartmentId uses that department; every other case uses
        // departmentId.
        if(sharedAccessDetails!=null && getIntent () != null && getIntent ().getStringExtra ("sharedDepartmentId") != null) {
            filterBean.setCreatedTime(Long.valueOf(getIntent ().getStringExtra ("sharedDepartmentId")));
        }
        else{
            filterBean.setCreatedTime(Long.valueOf(departmentId));
        }
        articlesPresenter.setFilter (filterBean);
        // Starts true only for a blueprint ticket whose strictMode JSON lists REPLY under
        // "actions".
        articlesPresenter.setHasMore(hasBlueprint && TicketListHelper.jsonArrayContains(strictMode,"actions","REPLY"));

        // The org permission check can later set the flag to true. The callback changes
        // articlesPresenter as it is when the callback runs, which may be a presenter created by a
        // later call.
        OrgPermissionCache.getOrgPermissions (portalId, new AbstractProgressCallback () {
            @Override
            public void onResult(Object callbackContext) {
                handleResult ((OrgLevelPreferences) callbackContext);
            }

            public void handleResult(OrgLevelPreferences callbackContext)
            {
                // A null preference object or null profile permissions leave the flag unchanged.
                if (callbackContext != null && callbackContext.getProfilePermissions () != null && callbackContext.getProfilePermissions ().hasArticlePermission(1))
                {
                    articlesPresenter.setHasMore (true);
                }
            }
        });

    }

    /**
     * The tab layout and pager take only the left and right system-bar and cutout insets. The
     * overlay root also takes the top inset. No view is padded at the bottom.
     */
    private WindowInsetsCompat applyWindowInsets(View root, View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

        tabLayout.setPadding(
                insets.left,
                0,
                insets.right,
                0
        );

        viewPager.setPadding(
                insets.left,
                0,
                insets.right,
                0
        );

        // A missing R.id.temp root just skips its padding.
        if (root != null) {
            root.setPadding(insets.left, insets.top, insets.right, 0);
        }

        // The insets are returned unchanged, so other views still receive them.
        return windowInsets;
    }


    @Override
    public void close() {
        // articleSearchFragment must be non-null here. The overlay is hidden but not removed, so
        // open() can show it again with its results.
        isSearchOpen = false;
        toolbar.setVisibility(View.VISIBLE);
        if(articleSearchFragment.articles == null || (articleSearchFragment.articles.size()==0)){
            articleSearchFragment.resetSearch();
        }
        // Hidden with commitAllowingStateLoss, so closing also works after the state is saved.
        getSupportFragmentManager()
                .beginTransaction()
                .hide(articleSearchFragment)
                .commitAllowingStateLoss();
        AppUtils.hideKeyboard(this);
    }


    /**
     * The positions match the unshared layout with article permission. onCreate turns TIMELINE
     * into 2 when articles are missing. No entry exists for marketplace.
     */
    public enum Page {
        DETAILS(0),
        HISTORY(1),
        ARTICLES(2),
        TIMELINE(3);

        private int position = 0;
        Page(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }


    /**
     * Runs on every resume and sets each tab view's tooltip text to empty.
     */
    private void clearTabContentDescriptions() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Clear the hint text attached to each tab view.
                TooltipCompat.setTooltipText(tab.view, "");
            }
        }
    }

    //true when the active tab was changed by a non-swipe action (header tap, drawer, etc.).
    boolean pageChangingProgrammatically = false;

    /**
     * A jump of more than one page goes by way of the page next to the target, so only the last
     * step is animated.
     */
    private void scrollToTab(TabLayout.Tab tab) {
        int currentIndex = viewPager.getCurrentItem();
        int clickedIndex = tab.getPosition();
        int distance = Math.abs(currentIndex - clickedIndex);

        // Example: going from page 1 to 2 has distance 1, so the pager scrolls smoothly to 2 and
        // onPageSelected handles the tab.
        if (distance <= 1) {
            // Adjacent ,  just scroll, listener will handle the rest
            pageChangingProgrammatically = false; // Reset the flag as we are going to go to the adjacent page
            viewPager.setCurrentItem(clickedIndex, true);
        } else {
            // Posted so the jump starts after the tab selection currently being dispatched has
            // finished.
            tabLayout.post(() -> scrollThroughIntermediatePage(currentIndex, clickedIndex));
        }
    }

    /**
     * The flag is cleared first so onPageSelected handles the final page normally.
     */
    private void scrollToPageAfterSwipe(int targetPage) {
        pageChangingProgrammatically = false;   // reset flag before final scroll
        viewPager.setCurrentItem(targetPage, true); // this will trigger the onPageSelected as its an smooth scroll
    }

    /**
     * Example: from page 0 to 3, the landing page is 2 (target minus 1). From 4 to 1 it is 2
     * (target plus 1). The jump to the landing page is hidden from onPageSelected by the flag.
     */
    private void scrollThroughIntermediatePage(int currentPage, int targetPage) {
        // figure out where to land first
        int landingPage = (currentPage > targetPage) ? targetPage + 1 : targetPage - 1;

        // set flag to lock page scrolling

        pageChangingProgrammatically = true;

        // The final smooth scroll is posted so it runs after the silent jump has been applied.
        viewPager.setCurrentItem(landingPage, false); // silent jump
        // then scroll smoothly to the final page
        viewPager.post(() -> scrollToPageAfterSwipe(targetPage));
    }


    /**
     * Selects the tab at the given index and performs side effects
     */
    private void selectTab(int index) {
        // Index 0 needs nothing, because buildTabs has already tinted the properties tab and the
        // pager starts at page 0.
        if (index == 0) return;

        // get the tab obj
        TabLayout.Tab tabToSelect = tabLayout.getTabAt(index);
        // The jump is not animated, so the first tab appears directly, without a visible scroll.
        viewPager.setCurrentItem(index, false);

        // The guard makes the select() below count as programmatic, so a reselect does not scroll
        // the properties page.
        tabReselectGuard = true;
        tabSelectedFlag = false;

        Objects.requireNonNull(tabToSelect);
        tabToSelect.select();

        if (tabToSelect.getCustomView() != null) {
            TextView tabTextView = (TextView) tabToSelect.getCustomView().findViewById(R.id.tab_text);

            // History gets the same highlight handling as a tap on the history tab. Articles may
            // add the overlay and show the permission snackbar.
            if (tabTextView.getText().equals(historyTitle)) {
                if (ticketHistoryController.isHighlighted()) {
                    ticketHistoryController.setHighlighted(true);
                    ticketHistoryController.setState(true, screenRotated);
                } else {
                    ticketHistoryController.setHighlighted(false);
                    ticketHistoryController.setState(true, screenRotated);
                    ticketHistoryController.setVisible(true);
                }
                if (screenRotated) {
                    screenRotated = false;
                }
            } else if (tabTextView.getText().equals(articlesTabTitle)) {
                showArticlesIfNeeded(tabToSelect);
            }
        }
    }

    @Override
    protected  void onRestart(){
        super.onRestart ();
        // Returning to this activity hides the onboarding layout if it is showing.
        if(onboardingLayout.getVisibility () == View.VISIBLE ){
            onboardingLayout.setVisibility (View.GONE);
        }
    }

    private void startTicketQuery() {
        // Finds this ticket's record row by case, portal and department id, and binds each one as
        // a selection argument.
        String ticketDataStrWhere = "tickets.CASEID = ? AND tickets.PORTALID = ?"
            + " AND tickets.DEPARTMENTID = ?";
        String[] ticketDataArgs = new String[]{String.valueOf (caseId), String.valueOf (portalId), String.valueOf (departmentId)};
        // Token 2 sends the result to the only case in onAsyncResult, which uses it to set the
        // toolbar title.
        queryHelper.queryUri (2, SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null, ticketDataStrWhere, ticketDataArgs,
            null);
    }
}
