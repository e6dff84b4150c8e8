/*
 * Hosts the help desk portal's community, knowledge base and ticket screens in one content
 * container with a side drawer, and swaps fragments as drawer entries and fragment callbacks
 * arrive. selectDrawerItem resets the back stack and installs a module's root fragment. List and
 * detail callbacks push deeper fragments and set the toolbar title. Detail screens report changes
 * through the contract callbacks, which only raise refresh flags; onBackPressed reads and clears
 * those flags when the matching list fragment is showing again. Titles, the selected module and
 * the flags are written to the saved state and read back in onCreate, so their key strings must
 * match.
 */
package com.zoho.desk.asap.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.R;
import com.zoho.desk.asap.asap_community.fragments.CommunityBaseFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityCategoryFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicDetailsFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicListFragment;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_tickets.activities.AddEditTicketActivity;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;
import com.zoho.desk.asap.asap_tickets.fragments.TicketListFragment;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.fragments.DeskKBArticleDetailsFragment;
import com.zoho.desk.asap.kb.fragments.DeskKBListFragment;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;
import com.zoho.desk.asap.utils.ZDPortalHomeUtil;

import delegates.UserDelegate;

/**
 * The community, ticket and knowledge base fragments call back here through these contracts to
 * navigate; selectedModuleId, navigationView, drawerLayout, toolbarTitle, defaultItemIndex and
 * context come from the base activity.
 */
public class DeskNavigationActivity extends BaseDeskNavigationActivity implements CommunityFragmentContract.CategoryFragmentActivityContract, CommunityFragmentContract.TopicDetailsActivityContract, CommunityFragmentContract.TopicListFragmentActivityContract, TicketsFragmentContract.DetailsActivityContract, TicketsFragmentContract.ListFragmentActivityContract, KBFragmentContract.ListFragmentActivityContract{
    /**
     * Title of the community category whose topic list was last opened; onBackPressed shows it
     * again when the topic list is on screen.
     */
    private String categoryTitle;
    private String subCategoryTitle;
    /**
     * Only filled from saved state and passed straight to setToolbarTitle in onCreate; the title
     * that gets saved is read from toolbarTitle instead.
     */
    private String currentTitle;
    /**
     * Refresh flags raised by detail screen callbacks and consumed once in onBackPressed, then
     * reset to false, so several changes made on one detail screen cause a single refresh.
     */
    private boolean shouldRefreshCommunityCategory;
    private boolean shouldRefreshTopicsList;
    private boolean shouldRefreshTicketsList;

    /**
     * Runs before a module's root fragment is installed; the loop bound is read from the fragment
     * manager again on every pass rather than cached.
     */
    private void clearBackStack() {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().b1();
        }
    }

    /**
     * Hides the current fragment's options menu, sets the community title and commits the details
     * fragment with a back stack entry, so back returns to the screen it came from.
     */
    private void showTopicDetails(CommunityTopicDetailsFragment communityTopicDetailsFragment) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (current != null)
            current.setMenuVisibility(false);

        setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        Fragment previous = getSupportFragmentManager().findFragmentById( R.id.content_container);
        if (previous != null) {
            // Only a topic list becomes the target, with request code -1; onBackPressed later
            // passes that code back to the list when shouldRefreshTopicsList is set.
            if (previous instanceof CommunityTopicListFragment) {
                communityTopicDetailsFragment.setTargetFragment(previous, -1);
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b( R.id.content_container, communityTopicDetailsFragment)
                .addToBackStack(null).i();
    }

    /**
     * title must not be null because toString is called on it; every call also makes the title
     * view visible.
     */
    private void setToolbarTitle(CharSequence title) {
        toolbarTitle.setText(title.toString());
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Stores categoryName in categoryTitle so onBackPressed can show it again, and records a back
     * stack entry only when addToBackStack is true; the current fragment's menu is hidden at once
     * and again after 100 ms.
     */
    private void showTopicList(String categoryId, String categoryName, int subCateCount, boolean showHeaders, boolean appendHeaders, boolean fullWidthCard, boolean addToBackStack) {
        Fragment current = getSupportFragmentManager().findFragmentById( R.id.content_container);
        if (current != null) {
            current.setMenuVisibility(false);
            final Fragment finalCurrent = current;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalCurrent.setMenuVisibility(false);
                }
            }, 100);
        }

        categoryTitle = categoryName;
        CommunityTopicListFragment communityTopicListFragment = CommunityTopicListFragment.newInstance(categoryId, categoryName, subCateCount, showHeaders, appendHeaders, fullWidthCard);
        // The new list is linked to the category fragment with request code -1 only when that
        // fragment is the one showing.
        if (current instanceof CommunityCategoryFragment) {
            communityTopicListFragment.setTargetFragment(current, -1);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b( R.id.content_container, communityTopicListFragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.i();
    }

    /**
     * Unlike showTopicList, a back stack entry needs both an existing fragment and addtoBackStack;
     * with an empty container the list becomes the first screen and the toolbar gets the help
     * center title. An existing fragment's menu is hidden at once and again after 50 ms.
     */
    private void showKBList(String selectedCategoryId, String selectedCategoryName, String selectedCategoryParentId, String title, boolean addtoBackStack, String caller, String data, boolean isSelectionBased) {
        Fragment current = getSupportFragmentManager().findFragmentById( R.id.content_container);
        DeskKBListFragment deskKBListFragment = DeskKBListFragment.newInstance(selectedCategoryId, selectedCategoryName, selectedCategoryParentId, title, caller,data, isSelectionBased);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b( R.id.content_container, deskKBListFragment);
        if (current != null) {
            current.setMenuVisibility(false);
            final Fragment finalCurrent = current;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalCurrent.setMenuVisibility(false);
                }
            }, 50);
            if (addtoBackStack)
                transaction.addToBackStack(null);
        }
        else setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        transaction.i();
    }

    @Override
    protected final void selectDrawerItem(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        final Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Worked order for add ticket when ticket history was selected: selectedModuleId becomes
        // the add ticket id, AddEditTicketActivity starts after 100 ms, and after 200 ms ticket
        // history is checked again and this method re-enters with it; because selectedModuleId
        // still holds the add ticket id, the history branch runs again and installs a fresh
        // TicketListFragment.
        if (menuItemId == R.id.desk_nav_add_ticket && selectedModuleId != R.id.desk_nav_add_ticket) {
            final int previousSelectedId = selectedModuleId;
            selectedModuleId = menuItemId;
            Handler handler = new Handler();
            // This entry only opens another screen, so the previous drawer item is selected again
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the previous id has no menu item, the selection is not restored.
                    if(navigationView.getMenu().findItem(previousSelectedId) != null) {
                        navigationView.setCheckedItem(navigationView.getMenu().findItem(previousSelectedId).getItemId());
                        selectDrawerItem(navigationView.getMenu().findItem(previousSelectedId));
                    }
                }
            }, 200);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent addIntent = new Intent(DeskNavigationActivity.this, AddEditTicketActivity.class);
                    startActivity(addIntent);
                }
            }, 100);
        } else if (menuItemId == R.id.desk_nav_community && selectedModuleId != R.id.desk_nav_community) {
            // A community fragment that is already showing is kept along with its back stack;
            // otherwise the back stack is cleared and a new category fragment becomes the root.
            if(current == null || !(current instanceof CommunityCategoryFragment || current instanceof CommunityTopicListFragment || current instanceof CommunityTopicDetailsFragment)) {
                clearBackStack();
                CommunityCategoryFragment comCateFrag = new CommunityCategoryFragment();
                getSupportFragmentManager().beginTransaction().t(R.id.content_container, comCateFrag, null).i();
                setToolbarTitle(getText(R.string.DeskPortal_Dashboard_community_title));
            }
        } else if (menuItemId == R.id.desk_nav_live_chat && selectedModuleId != R.id.desk_nav_live_chat) {
            final int previousSelectedId = selectedModuleId;
            selectedModuleId = menuItemId;
            Handler handler = new Handler();
            // This entry only starts the chat, so the previous drawer item is selected again
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(navigationView.getMenu().findItem(previousSelectedId) != null) {
                        navigationView.setCheckedItem(navigationView.getMenu().findItem(previousSelectedId).getItemId());
                        selectDrawerItem(navigationView.getMenu().findItem(previousSelectedId));
                    }
                }
            }, 200);
            // The chat starts at 100 ms, before the previous entry is restored at 200 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZDPortalHomeUtil.getInstance().checkAndStartChat(DeskNavigationActivity.this);
                }
            }, 100);
        } else if (menuItemId == R.id.desk_nav_help_center && selectedModuleId != R.id.desk_nav_help_center) {
            // Follows the same rule as community: a list or article screen that is already showing
            // is kept.
            if(current == null || !(current instanceof DeskKBListFragment || current instanceof DeskKBArticleDetailsFragment)) {
                clearBackStack();
                DeskKBListFragment deskKBListFragment = DeskKBListFragment.newInstance(true);
                getSupportFragmentManager().beginTransaction().t(R.id.content_container, deskKBListFragment, null).i();
                setToolbarTitle(getText(R.string.DeskPortal_Dashboard_helpcenter_title));
            }
        } else if (menuItemId == R.id.desk_nav_tickets_history && selectedModuleId != R.id.desk_nav_tickets_history) {
            // Ticket history is rebuilt on every switch to it, unlike community and help center,
            // which keep a screen that is already showing.
            clearBackStack();
            getSupportFragmentManager().beginTransaction().t(R.id.content_container, new TicketListFragment(), null).i();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
        }

        drawerLayout.d(Gravity.END);
        // Also covers entries that match no branch, and repeats the id already set in the add
        // ticket and chat branches.
        selectedModuleId = menuItem.getItemId();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Read before going back so that, after the pop, it still refers to the screen being left;
        // the lists receive its target request code.
        Fragment previous = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // When the drawer check passes, super.onBackPressed is skipped and the code below runs
        // against the unchanged screen.
        if(drawerLayout.C(Gravity.END))
            drawerLayout.d( Gravity.END);
        else super.onBackPressed();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Restore the menu and the search option for the community back stack entry
        if (current instanceof CommunityBaseFragment) {
            current.setMenuVisibility(true);
            ((CommunityBaseFragment) current).checkAndShowSearch();
        }
        // Each list type restores its own title. The category list refetches, and the topic and
        // ticket lists get onActivityResult with RESULT_OK, only when their flag is set. For
        // instance, a comment added on a topic sets shouldRefreshTopicsList, and going back to the
        // topic list delivers request code -1 from the details fragment and then clears the flag.
        if (current instanceof CommunityCategoryFragment) {
            if(shouldRefreshCommunityCategory){
                ((CommunityCategoryFragment)current).fetchCategories();
                shouldRefreshCommunityCategory = false;
            }
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        } else if (current instanceof CommunityTopicListFragment) {
            if(shouldRefreshTopicsList){
                ((CommunityTopicListFragment)current).onActivityResult(previous.getTargetRequestCode(), Activity.RESULT_OK, null);
                shouldRefreshTopicsList = false;
            }
            setToolbarTitle(categoryTitle);
        }else if (current instanceof DeskKBListFragment) {
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
            current.setMenuVisibility(true);
            ((DeskKBListFragment)current).checkAndShowSearch();
        } else if (current instanceof TicketListFragment) {
            if(shouldRefreshTicketsList){
                current.onActivityResult(previous.getTargetRequestCode(), Activity.RESULT_OK, null);
                shouldRefreshTicketsList = false;
            }
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
            current.setMenuVisibility(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the state written by onSaveInstanceState under the same keys; this branch adds no
        // fragments.
        if (savedInstanceState != null) {
            categoryTitle = savedInstanceState.getString("communityCategoryTitle");
            subCategoryTitle = savedInstanceState.getString("communitySubCategoryTitle");
            currentTitle = savedInstanceState.getString("currentTitle");
            selectedModuleId = savedInstanceState.getInt("selectedModuleId");
            shouldRefreshCommunityCategory = savedInstanceState.getBoolean("shouldNotifyCommunityCategory");
            shouldRefreshTopicsList = savedInstanceState.getBoolean("shouldNotifyCommunityTopicsList");
            shouldRefreshTicketsList = savedInstanceState.getBoolean("shouldNotifyTicketsList");
            setToolbarTitle(currentTitle);
        }else{
            getIntent().getLongExtra("kbCategId",-1);
            getIntent().getLongExtra("kbArticleId",-1);
            getIntent().getStringExtra("kbPermaLink");
            getIntent().getBooleanExtra("isCateogry",false);
            getIntent().getLongExtra("communityTopicId",-1);
            // Without saved state, the drawer item at defaultItemIndex is selected to pick the
            // first screen.
            onNavigationItemSelected(navigationView.getMenu().getItem(defaultItemIndex));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_desk_navigation, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the nav_menu item whenever UserDelegate.shouldShowMenu returns false for the
        // inherited context.
        if(!UserDelegate.shouldShowMenu(context)){
            menu.findItem(R.id.nav_menu).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("communityCategoryTitle", categoryTitle);
        outState.putString("communitySubCategoryTitle", subCategoryTitle);
        // The title is read from the toolbar view, so it records whatever is shown, including a
        // ticket number or a topic title.
        outState.putString("currentTitle", toolbarTitle.getText().toString());
        outState.putInt("selectedModuleId", selectedModuleId);
        outState.putBoolean("shouldNotifyCommunityCategory", shouldRefreshCommunityCategory);
        outState.putBoolean("shouldNotifyCommunityTopicsList", shouldRefreshTopicsList);
        outState.putBoolean("shouldNotifyTicketsList", shouldRefreshTicketsList);
    }

    @Override
    public void onSingleCategoryCase(String categoryId, int subCateCount, int featuredtopicsCount, boolean showHeaders, boolean appendHeaders, boolean fullWidthCard, String subCategoryTitle) {
        showTopicList(categoryId, subCategoryTitle, subCateCount, showHeaders, appendHeaders, fullWidthCard, false);
        setToolbarTitle(subCategoryTitle);
    }

    @Override
    public void onCommunityCategoryItemClicked(String categoryId, int subCateCount, int featuredtopicsCount, boolean showHeaders, boolean appendHeaders, boolean fullWidthCard, String categoryTitle) {
        // Here the topic list is recorded on the back stack, so back returns to the category list.
        showTopicList(categoryId, categoryTitle, subCateCount, showHeaders, appendHeaders, fullWidthCard, true);
        this.setToolbarTitle(categoryTitle);
    }

    @Override
    public void onCommentAdded() {
      // Comment and topic changes on the details screen only flag the topic list; the reload
      // happens in onBackPressed.
      shouldRefreshTopicsList = true;
    }

    @Override
    public void onCommentDeleted() {
       shouldRefreshTopicsList = true;
    }

    @Override
    public void onCommentEdited() {

    }

    @Override
    public void onTopicEdited() {
       shouldRefreshTopicsList = true;
    }

    @Override
    public void onTopicDeleted() {
       shouldRefreshTopicsList = true;
    }

    @Override
    public void onTopicsListChanged() {
        // Flags the category list for a refetch when back reaches it.
        shouldRefreshCommunityCategory = true;
    }

    @Override
    public void onTopicItemClicked(String id, boolean isViewLoaded, boolean isCommentsLoaded, String topicClickPoint, String loadDirection, String topicTitle, String parentId, ZDeskEvents.SourceOfTheEvent source) {
        // Unlike the search path below, the toolbar ends with the topic title, replacing the
        // community title set by showTopicDetails.
        showTopicDetails(CommunityTopicDetailsFragment.newInstance(id,isViewLoaded,isCommentsLoaded,topicClickPoint,loadDirection, parentId, source));
        this.setToolbarTitle(topicTitle);
    }

    @Override
    public void onTopicSearchItemSelected(String topicId, ZDeskEvents.SourceOfTheEvent source) {
        // The toolbar keeps the community title set by showTopicDetails.
        showTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId, source));
    }

    @Override
    public void onThreadAdded() {
        // All ticket detail callbacks share one flag, which is consumed when back returns to
        // TicketListFragment.
        shouldRefreshTicketsList = true;
    }

    @Override
    public void onTicketUpdated() {
        shouldRefreshTicketsList = true;
    }

    @Override
    public void onTicketCommentAdded() {
        shouldRefreshTicketsList = true;
    }

    @Override
    public void onTicketCommentEdited() {
        shouldRefreshTicketsList = true;
    }

    @Override
    public void onTicketCommentDeleted() {
        shouldRefreshTicketsList = true;
    }

    @Override
    public void onTicketListItemClicked(TicketEntity ticketEntity) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_container);
        TicketDetailsFragment ticketDetailsFragment = TicketDetailsFragment.newInstance(ticketEntity);
        if (current instanceof TicketListFragment) {
            ticketDetailsFragment.setTargetFragment(current, -1);

        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b(R.id.content_container, ticketDetailsFragment);
        transaction.addToBackStack(null);
        transaction.i();
        setToolbarTitle("#" + ticketEntity.getTicketNumber());
    }

    @Override
    public void kbSingleCategoryCase(String id, String label, String source, String parentId) {
        // The label serves as both the category name and the title, no parent category id is
        // passed, the list is selection based, and no back stack entry is recorded.
        showKBList(id, label, null, label, false, source,parentId, true);
    }

    @Override
    public void onArticleItemClicked(String title, String articleId) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskKBArticleDetailsFragment deskKBArticleDetailsFragment = DeskKBArticleDetailsFragment.newInstance(articleId, title, ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b(R.id.content_container, deskKBArticleDetailsFragment);
        if (current != null) {
            current.setMenuVisibility(false);
            transaction.addToBackStack(null);
        }else setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        transaction.i();
    }

    @Override
    public void onKBCategoryItemClicked(String selectedCategoryId, String selectedCategoryName, String selectedCategoryParentId, String selectedCategoryTitle, String caller, String data) {
        // A category tap is recorded on the back stack when a fragment is showing, and the
        // resulting list is not selection based.
        showKBList(selectedCategoryId, selectedCategoryName, selectedCategoryParentId, selectedCategoryTitle, true, caller,data, false);
    }
}
