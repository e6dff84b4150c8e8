/*
 * Shows one contact's details and lets the user drill into that contact's tickets, all inside one
 * frame container whose fragment back stack drives back navigation and the app bar title. The
 * details fragment is the base, built from the launching intent. The contact ticket list and the
 * ticket detail pager are added over it with back-stack entries. Ticket actions chosen in the
 * detail pager are sent back to the ticket list fragment after the pager is popped. A multi-select
 * action mode collects ticket ids for merging, survives activity recreation through the saved
 * instance state, and hands the selection to MergeActivity.
 */
package com.zoho.support.module.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.ZohoSupportBaseActivity;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.model.ProductsInfo;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.model.TicketIds;
import com.zoho.support.model.TicketsListItemData;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.module.tickets.MergeActivity;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment;
import com.zoho.support.module.tickets.list.RequestsListActivity;
import com.zoho.support.module.tickets.list.TicketsListAdapter;
import com.zoho.support.module.tickets.list.TicketsListBaseFragment;
import com.zoho.support.module.tickets.queueview.QueueViewListFragment;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.FragmentActivityCommunicator;
import com.zoho.support.util.PopUpListener;
import com.zoho.evvevel.offline.OfflineActionUtil;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Many of the communicator callbacks below have empty bodies, so those calls have no effect on
 * this screen.
 */
public class ContactsDetailsActivity extends ZohoSupportBaseActivity
        implements ContactsListFragment.ContactsListCommunicator,
        TicketDetailsPagerFragment.TicketDetailsPagerFragmentCommunicator,
        RequestsListActivity.TicketsListCommunicator,
        FragmentActivityCommunicator,PopUpListener{

    /**
     * Non-null only while multi-select mode is active: set by startActionMode, cleared in
     * onDestroyActionMode, and its nullness is what onSaveInstanceState records.
     */
    protected ActionMode actionMode;
    /**
     * Stored by setTicketListCursor and handed back unchanged by getTicketListCursor.
     */
    Cursor ticketListCursor;
    /**
     * A LinkedHashSet drops duplicate ids and keeps the order of selection, which is the order
     * later passed to MergeActivity; its size drives the action mode title and the merge limits.
     */
    Set<String> selectedIds = new LinkedHashSet<>();
    /**
     * Dimming overlay shown and hidden by popupOpened and popupClosed.
     */
    FrameLayout popupDullBg;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_details_activity);
        setToolbar();
        popupDullBg = (FrameLayout)findViewById(R.id.popup_dull_bg);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_details));
        setActionBarTypeface(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View appBar = findViewById(R.id.app_bar);
            appBar.setElevation(0);
        }
        // On recreation the fragment manager restores the existing fragments itself, so the
        // details fragment is added only on first creation.
        if (savedInstanceState == null) {
            addDetailsFragment(getIntent());
        } else {
            if(savedInstanceState.getBoolean("ActionMode",false)){
                // The mode is started before the ids are restored so that actionMode is non-null
                // for setTitle; a saved list such as ["a","b"] gives the title "2".
                startActionMode();
                selectedIds = new LinkedHashSet<>(savedInstanceState.getStringArrayList("selectedIds"));
                actionMode.setTitle(String.valueOf(selectedIds.size()));
                actionMode.invalidate();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter,
                R.anim.right_to_left_exit);
    }

    public void setToolbar(){
        Toolbar mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
    }

    /*#################### Type face changes for action bar title ###########################*/
    public void setActionBarTypeface(Activity context){
        // getIdentifier returns 0 when the platform id is absent, so the positive check and the
        // null check skip styling rather than fail.
        int actionBarTitle = getResources().getIdentifier("action_bar_title", "id", "android");
        if (actionBarTitle > 0) {
            TextView actionBarTitleTextView = context.findViewById(actionBarTitle);
            if (actionBarTitleTextView != null) {
                actionBarTitleTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            }
        }
    }

    /**
     * Uses replace without adding to the back stack, so this fragment is the base: when the stack
     * is empty, back finishes the activity.
     */
    public void addDetailsFragment(Intent intent){
        ContactsDetailsFragment contactsDetailsFragment =
                ContactsDetailsFragment.newInstance(intent.getStringExtra("portalid"),
                        intent.getStringExtra("departmentid"),
                        (ContactsInfo)intent.getParcelableExtra("contactsinfo"),
                        false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, contactsDetailsFragment);
        ft.commit();
    }

    @Override
    public void openTicketDetail(TicketIds ticketIds, int position, TicketsListItemDimension itemDimension, TicketsListItemData itemdata,String layoutId,String filterKey) {

    }

    @Override
    public void openTicketDetailForSearch(TicketIds ticketIds, int position, TicketsListItemDimension itemDimension, TicketsListItemData itemdata,String layoutId,String filterName,String filterKey) {

    }


    @Override
    public void popFragment() {

    }

    @Override
    public void popFragmentImmediate() {

    }

    @Override
    public void openContactDetails(String portalId, String departmentId, ContactsInfo contactsInfo,RevealAnimViewDimension revealAnimViewDimension) {

    }

    @Override
    public void updateAppBarTitle(String newTitle) {
        getSupportActionBar().setTitle(newTitle);
    }

    @Override
    public void onOpenAnimationEnd() {

    }

    @Override
    public void onCloseAnimationStart() {

    }

    @Override
    public void onUpNavigationPressed() {
        onBackPressed();
    }

    /**
     * Pops one back-stack entry and sets the title for the screen that becomes visible; with an
     * empty stack the default behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager frm = getSupportFragmentManager();
        int backstack = frm.getBackStackEntryCount();
        if(backstack > 0){
            Fragment currentFragment = getTopFragment();
            if(currentFragment instanceof TicketDetailsPagerFragment) {
                String pageTitle = null;
                // A pager opened from the contact ticket list returns to it, so the title becomes
                // the tickets title; otherwise pageTitle stays null and the title is set to null.
                if("contacts".equals(((TicketDetailsPagerFragment)currentFragment).mFromFragment)){
                    popFragmentFromBackStack();
                    pageTitle = getString(R.string.title_tickets);
                }
                else{
                    popFragmentFromBackStack();
                }
                updateAppBarTitle(pageTitle);
            }else if (currentFragment instanceof QueueViewListFragment){
                popFragmentFromBackStack();
                // Leaving the contact ticket list shows the details fragment again, so the details
                // title is restored.
                updateAppBarTitle(getString(R.string.title_details));
            }else {
                popFragmentFromBackStack();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNavigationIconClick(View savedViewObject) {

    }

    /**
     * Pops only when an entry exists; popBackStack is asynchronous, so the fragment leaves after
     * the current call returns.
     */
    public void popFragmentFromBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        int backstack = fm.getBackStackEntryCount();
        if(backstack > 0){
            fm.popBackStack();
        }
    }



    @Override
    public Cursor getTicketListCursor() {
        return ticketListCursor;
    }

    @Override
    public void onDeleteMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper,int position,String ticketId,String fromFragment, String caseId) {
        // Delete is menu type 1 with no intent data.
        performMenuClickOnFragment(ticketDetailsDataHelper,position,ticketId,null,1,fromFragment, caseId,"");
    }

    @Override
    public void onMoveMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper,int position,String ticketId,Intent data,String fromFragment, String caseId) {
        // Move is menu type 2 and carries the result intent through to the list fragment.
        performMenuClickOnFragment(ticketDetailsDataHelper,position,ticketId,data,2,fromFragment, caseId,"");
    }

    @Override
    public void onMarkAsSpam(String ticketId, String comment, boolean isSpam, String fromFragment, String caseId) {
        // The spam flag picks the type: true gives 3, false gives 4. No helper or position is
        // needed for spam.
        performMenuClickOnFragment(null,0,ticketId, null,isSpam ? 3 : 4,fromFragment, caseId,comment);
    }

    // menuType: 1 = delete, 2 = move, 3 = mark as spam, 4 = mark as not spam
    public void performMenuClickOnFragment(TicketDetailsDataHelper ticketDetailsDataHelper,int position,String ticketId,Intent data,int menuType,String fromFragment, String caseId, String spamComment){
        // Only actions from "contacts" are routed, and only to the fragment tagged
        // "contactsTicketList" in openContactTicketList; other sources are ignored.
        FragmentManager fm = getSupportFragmentManager();
        if("contacts".equals(fromFragment)){
            performMenuClick(ticketDetailsDataHelper,position,ticketId,data,menuType,fromFragment,caseId,fm.findFragmentByTag("contactsTicketList"), spamComment);
        }
    }

    /**
     * Needs the list fragment to exist. It passes the ticket id to setNotInCaseId, pops the top
     * screen, then dispatches by menuType; a menuType outside 1 to 4 still pops but dispatches
     * nothing.
     */
    private void performMenuClick(TicketDetailsDataHelper ticketDetailsDataHelper,int position,String ticketId,Intent data,int menuType,String fromFragment,String caseId,Fragment fragment, String spamComment){
        if(fragment != null && "contacts".equals(fromFragment)){
            TicketsListBaseFragment ticketsListBaseFragment = (TicketsListBaseFragment) fragment;
            ticketsListBaseFragment.setNotInCaseId(ticketId);
            // onBackPressed pops the top entry, which takes the user from the detail pager back to
            // the list before the action runs.
            onBackPressed();
            switch(menuType){
                case 1:
                    ticketsListBaseFragment.onDeleteMenuItemClick(ticketDetailsDataHelper,position,ticketId,caseId);
                    break;
                case 2:
                    ticketsListBaseFragment.onMoveMenuItemClick(null,position,ticketId,data,caseId);
                    break;
                case 3:
                case 4:
                    // Type 3 becomes true (mark as spam) and type 4 becomes false (not spam).
                    ticketsListBaseFragment.onMarkSpam(null, ticketId, spamComment, menuType == 3);
                    break;
            }
        }
    }

    @Override
    public void setTitleFromContacts(String accountName) {

    }


    @Override
    public void startFragmentAnimation() {

    }

    @Override
    public void setBackArrow() {

    }

    public void setTicketListCursor(Cursor ticketListCursor) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
        if(fragment != null && fragment instanceof TicketDetailsPagerFragment){
            TicketDetailsPagerFragment tdpf = (TicketDetailsPagerFragment)fragment;
        }
        // This is the cursor that getTicketListCursor returns.
        this.ticketListCursor = ticketListCursor;
    }

    @Override
    public TicketsListItemData getTicketListItemData(int position) {
        return null;
    }

    @Override
    public void closeBottomBarFromFeeds() {

    }

    @Override
    public void closeBottomBarFromContacts() {

    }

    @Override
    public void loadMoreAndGetTicketListCursor(String offset, String limit) {

    }

    @Override
    public void setToolBarColor() {

    }

    @Override
    public void resetToolBarColor() {

    }

    @Override
    public void selectedAccountDetails(String accountStatus, String accountId, AccountsInfo accountsInfo) {
    }

    @Override
    public void selectedProductDetails(String productName, String productId, ProductsInfo productsInfo) {

    }

    @Override
    public void setToBackArrowFromTicketDetailsFragment() {

    }

    /**
     * Adds rather than replaces, so the ticket list stays underneath. The back-stack entry lets
     * back remove the pager, and the tag matches the lookup in setTicketListCursor.
     */
    @Override
    public void openTicketDetailForQueueView(TicketIds ticketIds, int position, TicketsListItemDimension itemDimension, TicketsListItemData itemdata,String layoutId,String from,int total,String filterKey) {
        TicketDetailsPagerFragment ticketDetailsPagerFragment = TicketDetailsPagerFragment.newInstanceForQueueView(ticketIds,
                position, itemDimension, itemdata,layoutId,from,total,filterKey);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frame_container, ticketDetailsPagerFragment,"TicketDetailsPagerFragment_Tag");
        ft.addToBackStack("TicketDetailsPagerFragment_Tag");
        ft.commit();
    }

    @Override
    public void updateRecordCount() {

    }

    @Override
    public void updateAppBarTitleFromRequestList(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Toggles the ticket in the selection and expects startActionMode to have run first. If the
     * set becomes empty, the mode finishes, and onDestroyActionMode clears all selection state.
     * For example, toggling "a" when only {"a"} is selected ends the mode, while adding "b" to
     * {"a"} sets the title to "2".
     */
    @Override
    public void updateSelectedTicket(int position, String ticketId) {
        if(selectedIds.contains(ticketId)){
            selectedIds.remove(ticketId);
        }else{
            selectedIds.add(ticketId);
        }
        if(selectedIds.size() == 0){
            actionMode.finish();
        }else{
            actionMode.setTitle(String.valueOf(selectedIds.size()));
            actionMode.invalidate();
        }
    }

    @Override
    public void startActionMode() {
        // Guards against a second mode; onDestroyActionMode resets the field so a new mode can
        // start later.
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
    }

    @Override
    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public void savedNewRecord(String recordId,String subject,int isFromDetail) {

    }


    @Override
    public void popupOpened() {
        popupDullBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void popupClosed() {
        popupDullBg.setVisibility(View.GONE);
    }

    @Override
    public void onOpenAnimationStart() {

    }

    /**
     * Drives the multi-select menu; its destroy step is the single place where selection state is
     * reset.
     */
    protected ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.ticket_multiselect_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed when invalidate
            // triggers a prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.merge:
                    // Merge needs a network connection and two or three selected tickets: 1
                    // selected shows the at-least message, 4 shows the at-most message, and 2 or 3
                    // open MergeActivity.
                    if (!OfflineActionUtil.isDataNetworkAvailable()) {
                        AppUtil.showStatusSnackBar(findViewById(R.id.placeSnackBar), getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
                    } else {
                        if (selectedIds.size() < 2) {
                            AppUtil.showStatusSnackBar(findViewById(R.id.placeSnackBar), getString(R.string.merge_atleast_info), Snackbar.LENGTH_LONG);
                        } else if (selectedIds.size() > 3) {
                            AppUtil.showStatusSnackBar(findViewById(R.id.placeSnackBar), getString(R.string.merge_atmost_info), Snackbar.LENGTH_LONG);
                        } else {
                            ZAnalyticsUtil.trackEvent("Contact Ticket List - Merge","Ticket Merge");
                            Intent intent = new Intent(ContactsDetailsActivity.this, MergeActivity.class);
                            intent.putExtra("orgId", getIntent().getStringExtra("portalid"));
                            intent.putExtra("departmentid", getIntent().getStringExtra("departmentid"));
                            // The ids are copied into a new list before mode.finish runs, because
                            // onDestroyActionMode then clears selectedIds.
                            intent.putExtra("tickets", new ArrayList<>(selectedIds));
                            // Request code 17 is the value onActivityResult checks to show the
                            // merge success message.
                            startActivityForResult(intent, 17);
                            overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
                            mode.finish();
                        }
                    }
                    // Returns true for merge even when a snackbar blocks it, so the click counts
                    // as handled.
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectedIds.clear();
            // Expects the tickets_list RecyclerView with a TicketsListAdapter to be present so
            // that its visible selection is cleared too.
            RecyclerView recyclerView = findViewById(R.id.tickets_list);
            TicketsListAdapter adapter = (TicketsListAdapter) recyclerView.getAdapter();
            adapter.clearSelection();
        }
    };

    @Override
    public void openContactTicketList(String name,String portal,ContactsInfo contactsInfo,int position) {
        // The "contactsTicketList" tag is what performMenuClickOnFragment uses to find this
        // fragment again.
        QueueViewListFragment queueViewListFragment = QueueViewListFragment.newInstance(name,portal,contactsInfo,position,false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first animation is used when the list enters and the fourth when it is popped; the
        // other two are 0, meaning no animation.
        ft.setCustomAnimations(R.anim.move_right_to_left, 0,0, R.anim.move_left_to_right);
        ft.add(R.id.frame_container, queueViewListFragment,"contactsTicketList");
        ft.addToBackStack("contactsTicketList");
        ft.commit();
    }

    @Override
    public void onUpNavigationPressed(String pageTitle) {
    }


    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads both values back to rebuild the action mode and its selection after
        // recreation.
        outState.putBoolean("ActionMode",(actionMode != null));
        outState.putStringArrayList("selectedIds",new ArrayList<>(selectedIds));
        super.onSaveInstanceState(outState);
    }

    /**
     * This is the framework action mode, not the support one held in actionMode. Failures in
     * removing the cut and copy items are only printed, so they do not break the mode.
     */
    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
        super.onActionModeStarted(mode);
        try {
            AppUtil.removeCutCopyMenuItems(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 17 shows the merge success snackbar; every
        // result still goes on to the superclass.
        if(resultCode == RESULT_OK){
            if(requestCode == 17){
                AppUtil.showStatusSnackBar(findViewById(R.id.placeSnackBar), getResources().getString(R.string.merge_ticket_success), Snackbar.LENGTH_SHORT);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
