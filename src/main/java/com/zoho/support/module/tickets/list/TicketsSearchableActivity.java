/*
 * Runs a ticket search screen. It reads the portal and department ids from session prefs, shows a
 * result-list fragment for the current query in frame_search_result_list, and opens an editable
 * search fragment on top when the search box or clear button is tapped. A search intent, at launch
 * through onCreate or later through onNewIntent, sets the query, saves it as a recent suggestion
 * and rebuilds the result list. Selection uses the inherited action mode and selectedTickets list,
 * which bulk actions, activity results and state saving all read. Ticket details open as
 * back-stack fragments that back presses, deferred pops and PendingFragmentAction close, and the
 * list then shows a follow-up snackbar.
 */
package com.zoho.support.module.tickets.list;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.support.R;
import com.zoho.support.TicketMultiSelectActivity;
import com.zoho.support.component.CenteredImageView;
import com.zoho.support.component.PopUpWindowHolder;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;

import analytics.Analytics;
import app.base.TicketData;
import com.zoho.support.model.TicketsListItemDimension;
import model.TicketDetails;
import com.zoho.support.model.TicketIds;
import model.ViewDimension;
import app.prefs.SessionPrefs;
import app.tickets.TicketUseCase;
import com.google.android.material.snackbar.Snackbar;

public class TicketsSearchableActivity extends TicketMultiSelectActivity implements
    TicketSearchFragment.SearchListener, View.OnClickListener, TicketsListFragment.TicketsListHost,
    TicketDetailsFragment2.DetailsHost {

    /**
     * Set in setupViews from session prefs, then used for the search fragments, bulk requests and
     * the spam snackbar in PendingFragmentCallback.
     */
    private String portalId;
    private String accountId;
    /**
     * Filled from getRequestDepartmentName and handed to TicketSearchFragment in the view id slot.
     */
    private String viewId;
    private EditText searchEditText;
    Toolbar toolbar;
    /**
     * Starts empty, so a launch without ACTION_SEARCH shows an empty box and an empty-query result
     * list. handleSearchIntent and onQueryTextChanged replace it, and getStringExtra yields null
     * when a search intent has no QUERY extra.
     */
    private String query = "";
    /**
     * Set by popFragmentIfNeeded when a pop is asked for after state was saved; onResumeFragments
     * does the pop once and clears it.
     */
    boolean popPending;
    private DrawerLayout drawerLayout2;
    /**
     * Stored by setCursor and returned by getTicketsCursor; nothing else here reads it.
     */
    Cursor cursor;

    /**
     * Uses replace under the shared "tickets_list_fragment_tag", so each query swaps out the old
     * list, and every other lookup in this class finds the new one. Replace also removes any
     * details pane added to the same container, and the change is not put on the back stack.
     */
    private void showSearchResults(String query) {
        TicketsSearchListFragment searchFragment = TicketsSearchListFragment.newInstance(
            portalId,
            accountId,
            query
        );
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.frame_search_result_list, searchFragment, "tickets_list_fragment_tag")
            .commit();
    }

    private void openSearchFragment(String query) {
        AppConstants.appLockManager.suppressNextLock();
        ViewDimension viewDimension = null;
        // The reveal dimension comes from the launching intent's app_data bundle when there is
        // one, and stays null otherwise.
        Bundle contentData = getIntent().getBundleExtra("app_data");
        if (contentData != null) {
            viewDimension = contentData.getParcelable("revealAnimViewDimension");
        }
        TicketSearchFragment searchFragment = TicketSearchFragment.newInstance(portalId, viewId, AppConstants.pendingSelection, accountId, query, viewDimension, 0, false);
        // Added on top in frame_container and pushed on the back stack, so a back press or
        // popLastFragmentIfSearch removes it and leaves the result list in place.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.frame_container, searchFragment, "ticket_search_fragment_tag")
            .addToBackStack("ticket_search_fragment_tag")
            .commit();
    }

    private void loadSearchContext() {
        loadWhatsAppStatus(portalId);
    }

    /**
     * Only ACTION_SEARCH intents change the query; any other action keeps the previous value.
     */
    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            // Mode 3 combines the library's query mode (1) and two-line mode (2), and it has to
            // match the mode the named suggestions provider was set up with. The second line is
            // saved as null.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.zoho.support.provider.TicketSearchRecentSuggestionsProvider",
                3);
            suggestions.saveRecentQuery(query, null);
        }
    }

    /**
     * Must run after handleSearchIntent so the box and the first result list use the intent's
     * query.
     */
    private void setupViews(Bundle savedInstanceState) {
        portalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        accountId = SessionPrefs.INSTANCE.getRequestDepartmentId();
        viewId = SessionPrefs.INSTANCE.getRequestDepartmentName();
        loadSearchContext();
        // The drawable is wrapped and mutated before tinting, so the black filter stays on this
        // copy and does not spread to other users of the resource.
        Drawable appIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_menu_back_arrow));
        appIcon.mutate().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
        CenteredImageView upArrow = findViewById(R.id.up_arrow_imageview);
        upArrow.setImageDrawable(appIcon);
        CenteredImageView cancelButton = findViewById(R.id.cancel_button_imageview);
        cancelButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black));
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setText(query);
        // Puts the caret after the last character, e.g. after the 5th for "print".
        searchEditText.setSelection(searchEditText.getText().length());
        searchEditText.setOnClickListener(this);
        upArrow.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A fresh start builds the result list. On restore the fragment manager brings back the
        // old list by itself, so only selection mode is rebuilt here.
        if (savedInstanceState == null) {
            showSearchResults(query);
        } else {
            // The flag and the list come from the keys written in onSaveInstanceState; the
            // restored list replaces the one the action mode started with.
            if (savedInstanceState.getBoolean("ActionMode", false)) {
                startSelectionMode();
                if (savedInstanceState.getParcelableArrayList("selectedTicketItem") != null) {
                    selectedTickets = savedInstanceState.getParcelableArrayList("selectedTicketItem");
                }
                if (selectedTickets != null) {
                    // The action mode title is the selection count, e.g. three restored tickets
                    // show "3".
                    actionMode.setTitle(String.valueOf(selectedTickets.size()));
                    actionMode.invalidate();
                }
            }
        }
        // Posted so that it runs after the first layout, once the window has a current focus view.
        searchEditText.post(() -> showKeyboard());
    }

    private void showKeyboard() {
        AppUtils.hideSoftKeyboard(AppConstants.instance,getWindow().getCurrentFocus());
    }

    /**
     * Pads the app bar and toolbar with the top and side insets of the system bars and display
     * cutout combined, and the result container with the side insets only; every bottom padding is
     * 0. For a 24 px status bar and no cutout, both bars get 24 px of top padding. The insets are
     * returned unconsumed, so child views still receive them.
     */
    private WindowInsetsCompat applyWindowInsets(View appBar, View frameContainer, View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

        appBar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
        toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
        frameContainer.setPadding(systemBars.left, 0, systemBars.right, 0);

        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super and setContentView so the window draws behind the system bars, which
        // the insets listener then pads around.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketsearch_searchable_activity);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        View appBar = findViewById(R.id.app_bar);
        View frameContainer = findViewById(R.id.frame_search_result_list);
        ViewCompat.setOnApplyWindowInsetsListener(appBar, (view, insets) -> applyWindowInsets(appBar, frameContainer, view, insets));
        setupToolbar();
        drawerLayout2 = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Each overridden drawer callback only calls super, so the toggle acts as the library
        // default.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout2,
            R.string.talkback_open_navigation_drawer, R.string.common_close)
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        drawerLayout2.addDrawerListener(mDrawerToggle);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        // Making the box non-focusable lets a tap reach onClick, which opens the search fragment
        // instead of editing the text in place.
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.setFocusable(false);
        // Restores the inherited flag saved under "isIMChannelsEmpty" before setupViews runs.
        if (savedInstanceState != null) {
            canSendWhatsApp = savedInstanceState.getBoolean("isIMChannelsEmpty");
        }
        handleSearchIntent(getIntent());
        setupViews(savedInstanceState);
    }

    /**
     * Pops a search fragment left on top so the new results are visible, then rebuilds the list
     * for the new query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        popLastFragmentIfSearch();
        handleSearchIntent(intent);
        if (searchEditText != null) {
            searchEditText.setText(query);
            searchEditText.setSelection(searchEditText.getText().length());
        }
        showSearchResults(query);
    }

    /**
     * Pops here because a pop after state was saved would throw, and at this point state is no
     * longer saved. The flag is cleared in every case, so at most one pop runs.
     */
    @Override
    protected void onResumeFragments() {
        if (popPending) {
            getSupportFragmentManager().popBackStack();
        }
        popPending = false;
        super.onResumeFragments();
    }

    /**
     * The keys must match what setupViews and onCreate read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ActionMode", actionMode != null);
        outState.putParcelableArrayList("selectedTicketItem", selectedTickets);
        outState.putBoolean("isIMChannelsEmpty", canSendWhatsApp);
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the toolbar again so this method also works when called on its own. The built-in
     * title is switched off because module_title carries the text, which setToolbarTitle writes.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.dismissPopupMenus();
        TextView title = toolbar.findViewById(R.id.module_title);
        title.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(20);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Order matters: an open popup takes the press first, then a details pane closes through its
     * own callback, any other fragment is popped, and only with an empty back stack does the
     * activity close.
     */
    @Override
    public void onBackPressed() {
        // the popup window gets the back press first
        if (PopUpWindowHolder.Companion.dismissIfShowing()) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment topFragment = getTopFragment();
            // A details pane is closed through closeDetails instead of a direct pop, and its
            // callback pops it once closing finishes, deferring the pop if state is saved.
            if (topFragment instanceof TicketDetailsFragment2) {
                ((TicketDetailsFragment2) topFragment).closeDetails(new TicketDetailsFragment2.OnClosedCallback() {
                    @Override
                    public void onClosed() {
                        popFragmentIfNeeded();
                    }
                }, false);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A tint failure is only printed, so the action mode still starts.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        try {
            AppUtils.tintActionMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 19 assigns the selected tickets from the returned data and then ends
                // selection.
                case 19:
                    if (data != null) {
                        TicketListHelper.assignTicketsFromIntent(this,data);
                        finishActionMode();
                    }
                    break;
                // Request 18 forwards list action 256 with the returned extras.
                case 18:
                    if (data != null) {
                        forwardActionToFragment(256, data.getExtras());
                    }
                    break;
                // The plural is chosen from the selection size before the action mode ends, e.g. 2
                // selected tickets pick the "2" form. With refreshNeeded, exitSelectionMode also
                // refreshes the list.
                case 9:
                    AppUtils.showSnackbar(findViewById(R.id.placeSnackBar), getResources().getQuantityString(R.plurals.update_ticket_success, selectedTickets.size()), Snackbar.LENGTH_LONG);
                    finishActionMode();
                    if(data != null && data.getBooleanExtra("refreshNeeded", false)){
                        exitSelectionMode();
                    }
                    break;
                case 17:
                    finishActionMode();
                    AppUtils.showSnackbar(findViewById(R.id.placeSnackBar), getResources().getString(R.string.merge_ticket_success), Snackbar.LENGTH_SHORT);
                    break;
                case 20:
                    finishActionMode();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The search box reopens search with the current query, the cancel button reopens it with an
     * empty query, and the up arrow closes the activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_edittext) {
            openSearchFragment(query);
        } else if (id == R.id.cancel_button_imageview) {
            openSearchFragment("");
        } else if (id == R.id.up_arrow_imageview) {
            finish();
        }
    }

    /**
     * Refreshes only when the tagged fragment is a TicketsSearchListFragment; otherwise it just
     * ends the action mode.
     */
    @Override
    public void exitSelectionMode() {
        finishActionMode();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment instanceof TicketsSearchListFragment) {
            ((TicketsSearchListFragment) fragment).refreshList();
        }
    }

    /**
     * Both arguments are ignored; the tagged result list reloads its tickets.
     */
    @Override
    public void loadTicketPage(String section, String progress) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment != null) {
            ((TicketsSearchListFragment) fragment).reloadTickets();
        }

    }

    /**
     * Pops any fragment and then finishes, so a reset closes the whole search screen.
     */
    @Override
    public void onSearchReset() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        finish();
    }

    /**
     * Keeps the field and the query in step with the search fragment, so tapping the box later
     * reopens it with this text. The position is not used.
     */
    @Override
    public void onQueryTextChanged(String query, int position) {
        this.query = query;
        searchEditText.setText(query);
        searchEditText.setSelection(searchEditText.getText().length());
    }

    /**
     * The null check keeps a second tap from starting a second action mode.
     */
    @Override
    public void startSelectionMode() {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
    }

    /**
     * A pop after state was saved is turned into popPending for onResumeFragments. The system-bar
     * flag is added again so the window keeps drawing behind the bars after the pane goes away.
     */
    public void popFragmentIfNeeded() {
        FragmentManager fmgr = getSupportFragmentManager();
        if (fmgr.getBackStackEntryCount() > 0) {
            if (!fmgr.isStateSaved()) {
                fmgr.popBackStack();
            } else {
                popPending = true;
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Sends pending action 1 (delete snackbar), with ticketNo as its text. The comment argument is
     * not used.
     */
    @Override
    public void showActionDialog(TicketDetailsPresenter presenter, int contentID, String caseId, String ticketNo, String comment) {
        dispatchFragmentAction(presenter, contentID, caseId, null, 1, ticketNo, false);
    }

    /**
     * Marks caseId on the list and resets it, then after 300 ms runs PendingFragmentAction on the
     * calling thread's looper to close the details pane and show a snackbar. pendingAction picks
     * the snackbar: 1 delete, 2 move, 3 or 4 spam. With no tagged list, nothing happens.
     */
    private void dispatchFragmentAction(TicketDetailsPresenter presenter, int contentID, String caseId,
                                        Intent data, int pendingAction, String action, boolean flag) {
        TicketsSearchListFragment fragment = (TicketsSearchListFragment) getSupportFragmentManager()
            .findFragmentByTag("tickets_list_fragment_tag");
        if (fragment != null) {
            fragment.addSelectedId(caseId);
            fragment.onReset();
            Handler handler = new Handler();
            handler.postDelayed(new PendingFragmentAction(
                this, fragment, pendingAction,
                presenter, contentID, caseId, data, flag), 300);
        }
    }

    /**
     * Adds the details pane over the result list in the same container and pushes it on the back
     * stack, tagged so that onBackPressed, setCursor and the dialog handlers can find it.
     * commitAllowingStateLoss is used once state is saved, because a plain commit would throw
     * then.
     */
    @Override
    public void showSwipeActionSheet(TicketIds activity, int stream, TicketsListItemDimension effectiveAction, TicketDetails details, String portal, String userCBFrom, ArrayList<String> actions) {
        TicketDetailsFragment2 fragment2 = TicketDetailsFragment2.newSearchInstance(activity, stream, effectiveAction, details, portal, userCBFrom, actions, AppConstants.isScopeCheckPending);
        FragmentManager fmgr = getSupportFragmentManager();
        if (fmgr.isStateSaved()) {
            fmgr.beginTransaction()
                .add(R.id.frame_search_result_list, fragment2, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag")
                .commitAllowingStateLoss();
        } else {
            fmgr.beginTransaction()
                .add(R.id.frame_search_result_list, fragment2, "TicketDetailsPagerFragment_Tag")
                .addToBackStack("TicketDetailsPagerFragment_Tag")
                .commit();
        }
    }

    /**
     * Writes the module_title view, since setupToolbar turned off the action bar's own title.
     */
    @Override
    public void setToolbarTitle(String title) {
        ((TextView) toolbar.findViewById(R.id.module_title)).setText(title);
    }

    @Override
    public void setTitleText(String subtitle) {

    }

    @Override
    public void showTicketBottomSheet(TicketIds activity, int stream, TicketsListItemDimension effectiveAction, TicketDetails details, String portal, String userCBFrom, int maxActions, ArrayList<String> actions) {

    }

    /**
     * Only refreshes the list's selection UI; none of the arguments are used.
     */
    @Override
    public void showCommentsPage(String portal, String user, String caseId, String caseTitle) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment instanceof TicketsSearchListFragment) {
            ((TicketsSearchListFragment) fragment).updateSelectionUi();
        }
    }

    /**
     * The arguments move slots: action goes in as the case id, and caseIds becomes the snackbar
     * text. replyOrNotes true gives request type 3, and the callback then passes true to
     * showSpamSnackbar; false gives 4. publishComment travels as the flag.
     */
    @Override
    public void sendCommentAction(String action, String comment, boolean replyOrNotes, String caseIds, String ticketField, boolean publishComment) {
        dispatchFragmentAction(null, 0, action, null, replyOrNotes ? 3 : 4, caseIds, publishComment);
    }

    @Override
    public void onListReady() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment != null) {
            ((TicketsSearchListFragment) fragment).onReset();
        }
    }

    /**
     * Follows the same path as a back press, so a dismissed pane closes through closeDetails.
     */
    @Override
    public void onDetailsDismissed() {
        onBackPressed();
    }

    public void updateRecordCount() {
        onListReady();
    }

    /**
     * Does nothing when no action mode is active.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void showTicketDetails(TicketIds activity, int stream, TicketDetails details, String portal, ArrayList<String> actions) {

    }

    @Override
    public void setPageVisible(boolean visible) {

    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    public void setDarkOverlayVisible(boolean visible) {
        findViewById(R.id.foreground_dark).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showToolbar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
    }

    /**
     * Hides both the toolbar view and the support action bar, then animates the result list in.
     */
    @Override
    public void cancelPendingRequests() {
        toolbar.setVisibility(View.GONE);
        getSupportActionBar().hide();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment != null) {
            ((TicketsSearchListFragment) fragment).animateListIn();
        }
    }

    /**
     * Pops only when the top back-stack fragment is the search fragment, so an open details pane
     * stays.
     */
    public void popLastFragmentIfSearch() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getTopFragment();
            if (fragment instanceof TicketSearchFragment) {
                popFragmentIfNeeded();
            }
        }
    }
    /**
     * Keeps the cursor for getTicketsCursor; the details-pane lookup has no effect on the result.
     */
    public void setCursor(Cursor cursor) {
        Fragment findFrag = getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
        if (findFrag != null && findFrag instanceof TicketDetailsFragment2) {
            TicketDetailsFragment2 detailsFragment2 = (TicketDetailsFragment2) findFrag;

        }
        this.cursor = cursor;
    }

    public void onCloseDetails() {

    }

    @Override
    public void prepareListItemViews() {

    }

    public void onDetailsRefreshed() {

    }

    @Override
    public androidx.appcompat.view.ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Action 2048 copies the first selected ticket's ownerName, parsed as a long, and its zipCode
     * into the request. A parse failure skips both setters, and an empty selection skips them too.
     * It then builds contact request values from each selected ticket's country passed through
     * getUniqueValues, plus the selection count, e.g. 0 for an empty selection. Every other action
     * only wraps the request.
     */
    public TicketUseCase.RequestValues buildActionDialog(int action, TicketData caseRequest) {
        TicketUseCase.RequestValues args = null;
        if (action == 2048) {
            if (!selectedTickets.isEmpty()) {
                try {
                    caseRequest.setCreatedTime(Long.parseLong(selectedTickets.get(0).ownerName));
                    caseRequest.setEmail(selectedTickets.get(0).zipCode);
                } catch (Exception e) {
                    // no-op
                }
            }
            args = new TicketUseCase.ContactsRequestValues(
                caseRequest,
                TicketListHelper.getUniqueValues(
                    selectedTickets.stream().map(t -> t.country).collect(java.util.stream.Collectors.toList())
                ),
                selectedTickets.size()
            );
        } else {
            args = new TicketUseCase.RequestValues(caseRequest);
        }
        return args;
    }

    /**
     * Dialog 8 logs and forwards list action 16, and dialog 9 runs bulk action 8. Dialogs 12 and
     * 14 go to the open details pane's inner fragment and are dropped when no pane exists. Any
     * other dialog goes to the superclass.
     */
    @Override
    public void onPositiveClick(int dialogType) {
        switch (dialogType) {
            case 8:
                Analytics.logEvent(400);
                forwardActionToFragment(16, null);
                break;
            case 9:
                performBulkAction(8);
                break;
            case 12:
            case 14:
                TicketDetailsFragment2 currentFragment = (TicketDetailsFragment2) getSupportFragmentManager()
                    .findFragmentByTag("TicketDetailsPagerFragment_Tag");
                if (currentFragment != null) {
                    currentFragment.getDetailsFragment().onPositiveClick(dialogType);
                }
                break;
            default:
                super.onPositiveClick(dialogType);
                break;
        }
    }

    /**
     * Option 10 logs and forwards list action 32 with its data, and options 11 and 13 go to an
     * open details pane. Other types are ignored.
     */
    @Override
    public void onOptionSelected(int type, Bundle data) {
        switch (type) {
            case 10:
                Analytics.logEvent(403);
                forwardActionToFragment(32, data);
                break;
            case 11:
            case 13:
                TicketDetailsFragment2 currentFragment = (TicketDetailsFragment2) getSupportFragmentManager()
                    .findFragmentByTag("TicketDetailsPagerFragment_Tag");
                if (currentFragment != null) {
                    currentFragment.onActionResult(type, data);
                }
                break;
        }
    }

    /**
     * The case ids are read before finishActionMode, while the selection still exists. The action
     * mode ends even when the tagged fragment is not a TicketListFragment.
     */
    private void forwardActionToFragment(int action, Bundle data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment instanceof TicketListFragment) {
            ((TicketListFragment) fragment).performTicketAction(action, TicketUiUtils.getCaseIds(selectedTickets), data);
        }
        finishActionMode();
    }

    /**
     * Logs one analytics event per known code, two for 256, and none for unknown codes. In every
     * case it then builds the request from the selected tickets and opens the bulk action screen.
     * Code 1024 reads the first selected ticket, so a selection must exist.
     */
    @Override
    public void performBulkAction(int action) {
        switch (action) {
            case 1:
                Analytics.logEvent(388);
                break;
            case 2:
                Analytics.logEvent(406);
                break;
            case 4:
                Analytics.logEvent(373);
                break;
            case 8:
                Analytics.logEvent(391);
                break;
            case 256:
                Analytics.logEvent(642);
                Analytics.logEvent(373);
                break;
            case 512:
                Analytics.logEvent(1860);
                break;
            case 1024:
                if (selectedTickets.get(0).isArchived) {
                    Analytics.logEvent(1876);
                } else {
                    Analytics.logEvent(1865);
                }
                break;
            case 2048:
                Analytics.logEvent(2182);

                break;
        }
        TicketData actionPage = TicketUiUtils.buildCaseRequest(action, portalId, accountId, selectedTickets);
        TicketListHelper.openBulkActionScreen(this, buildActionDialog(action, actionPage), null);
    }

    /**
     * Clears the multi-select flag and closes the drawer; the action mode itself is left open.
     */
    @Override
    public void clearSelection() {
        multiSelectActive = false;
        closeNavigationDrawer();
    }

    @Override
    public void showTicketActionsSheet(TicketIds activity, int stream, TicketsListItemDimension effectiveAction, TicketDetails details, String portal, ArrayList<String> actions) {

    }

    /**
     * Toggles the ticket in or out of the selection. Removing the last one, e.g. from 1 ticket to
     * 0, ends the action mode, and any other count becomes the title, which needs an active action
     * mode. The position is not used.
     */
    @Override
    public void selectTicketAt(int position, TicketDetails ticket) {
        TicketUiUtils.toggleTicket(selectedTickets, ticket);
        if (selectedTickets.size() == 0) {
            finishActionMode();
        } else {
            actionMode.setTitle(String.valueOf(selectedTickets.size()));
            actionMode.invalidate();
        }
    }

    /**
     * Logs the merge details, then opens the custom view screen and finishes this activity.
     */
    public void onMergeRequested(String caseIds, String accountId, String contactName, String subject) {
        AppUtils.logModuleDetails(caseIds, accountId, contactName,subject);
        openCustomViewFromMenu();
    }

    public void openCustomViews() {
        openCustomViewFromBack();
    }

    /**
     * CLEAR_TOP brings an existing custom view screen forward and clears the activities above it,
     * and finish removes this screen.
     */
    private void openCustomViewFromBack() {
        Intent customViewIntent = new Intent(this, CustomViewActivity.class);
        customViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(customViewIntent);
        finish();
    }

    private void openCustomViewFromMenu() {
        Intent customViewIntent = new Intent(this, CustomViewActivity.class);
        customViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(customViewIntent);
        finish();
    }

    /**
     * Sends pending action 2 (move snackbar), with requestType as the item id and extra as the
     * text. extra2 is not used.
     */
    @Override
    public void handleIntentResult(TicketDetailsPresenter presenter, int requestType, String caseId, Intent dataIntent, String extra, String extra2) {
        dispatchFragmentAction(presenter, requestType, caseId, dataIntent, 2, extra, false);
    }

    /**
     * The position is passed to findTicketById; the result is null when no list is tagged.
     */
    @Override
    public TicketDetails getTicketItemAt(int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tickets_list_fragment_tag");
        if (fragment != null) {
            return ((TicketsSearchListFragment) fragment).findTicketById(position);
        }
        return null;
    }

    @Override
    public Cursor getTicketsCursor() {
        return cursor;
    }

    /**
     * Carries the arguments of dispatchFragmentAction across the 300 ms delay. It holds strong
     * references to the activity and the list fragment until it runs.
     */
    static class PendingFragmentAction implements Runnable {

        final TicketsSearchableActivity activity;
        final Fragment fragment;
        final int requestType;
        final TicketDetailsPresenter presenter;
        final int itemId;
        final String text;
        final Intent intent;
        final boolean flag;

        PendingFragmentAction(TicketsSearchableActivity activityRef, Fragment fragmentRef,
                              int requestTypeValue, TicketDetailsPresenter presenter, int contentId, String ticketNo, Intent data, boolean flag) {
            activity = activityRef;
            fragment = fragmentRef;
            requestType = requestTypeValue;
            this.presenter = presenter;
            this.itemId = contentId;
            this.text = ticketNo;
            this.intent = data;
            this.flag = flag;

        }

        /**
         * Acts only when the back stack has an entry. If the top fragment is a details pane, it
         * closes it with true and lets the callback finish the work; if not, no snackbar appears,
         * and the options menu is still invalidated.
         */
        @Override
        public void run() {
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                Fragment detailsFragment = activity.getTopFragment();
                if (detailsFragment instanceof TicketDetailsFragment2) {
                    ((TicketDetailsFragment2) detailsFragment).closeDetails(new PendingFragmentCallback(this), true);
                }
                activity.supportInvalidateOptionsMenu();
            }
        }

        /**
         * Runs when the details pane has closed: it pops the pane, deferring the pop if state was
         * saved, and then shows the snackbar chosen by requestType on the list fragment.
         */
        static class PendingFragmentCallback implements TicketDetailsFragment2.OnClosedCallback {

            final PendingFragmentAction pendingAction;

            PendingFragmentCallback(PendingFragmentAction action) {
                pendingAction = action;
            }

            @Override
            public void onClosed() {
                pendingAction.activity.popFragmentIfNeeded();
                if (pendingAction.fragment != null) {
                    TicketsSearchListFragment nextFragmeny = (TicketsSearchListFragment) pendingAction.fragment;
                    // 1 shows the delete snackbar and 2 the move snackbar. 3 and 4 both show the
                    // spam snackbar, with requestType == 3 telling them apart; any other type
                    // shows none.
                    switch (pendingAction.requestType) {
                        case 1:
                            nextFragmeny.showDeleteSnackbar(null, pendingAction.presenter, pendingAction.itemId, pendingAction.text, "");
                            break;
                        case 2:
                            nextFragmeny.showMoveSnackbar(null, pendingAction.itemId, pendingAction.text, pendingAction.intent, "");
                            break;
                        case 3:
                        case 4:
                            nextFragmeny.showSpamSnackbar(null, pendingAction.text, pendingAction.activity.portalId, pendingAction.requestType == 3, pendingAction.flag);
                            break;
                    }
                }
            }
        }
    }
}
