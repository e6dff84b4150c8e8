/*
 * Hosts the community screens in one container: the categories, then a category's topic list, then
 * a topic's details, each added on top of the last. The first screen is the category list unless
 * the intent opens a topic directly. Child fragments report changes through the contract
 * callbacks, which only set flags. onBackPressed reads those flags to refresh the fragment
 * revealed by the pop and then clears them, and the flags and category title survive recreation
 * through saved state.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.fragments.CommunityBaseFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityCategoryFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicDetailsFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicListFragment;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

public class CommunityActivity extends DeskModuleBaseActivity implements CommunityFragmentContract.CategoryFragmentActivityContract, CommunityFragmentContract.TopicDetailsActivityContract, CommunityFragmentContract.TopicListFragmentActivityContract {

    /**
     * Set when a topic list changed; on the next back navigation to the category list, the
     * categories are fetched again.
     */
    private boolean shouldNotifyCategory;
    /**
     * Set when a topic is edited or deleted or a comment is added or deleted; on the next back
     * navigation to a topic list, that list is told to reload.
     */
    private boolean shouldNotifyTopicsList;
    /**
     * Title put back on the toolbar when back navigation reveals the topic list.
     */
    private String communityCategoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are built only on first creation; after recreation the fragment manager brings
        // them back, so only the flags and title are restored here.
        if (savedInstanceState == null) {
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_community_title));
            DeskBaseFragment fragment;


            fragment = new CommunityCategoryFragment();



            String permaLink = getIntent().getStringExtra("permaLink");
            boolean isCategory = getIntent().getBooleanExtra("isCategory", false);

            if (!TextUtils.isEmpty(permaLink)){
                fragment = CommunityTopicDetailsFragment.newInstance(permaLink);
            }

            String topicId = getIntent().getStringExtra("communityTopicId");

            // The last match wins: a topic id beats a permaLink, and either one replaces the
            // category list.
            if (!TextUtils.isEmpty(topicId)){
                fragment = CommunityTopicDetailsFragment.newInstance(topicId, ZDeskEvents.SourceOfTheEvent.TOPIC_LAUNCH_WITH_TOPIC_ID);
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, null).commit();
        } else {
            shouldNotifyCategory = savedInstanceState.getBoolean("shouldNotifyCommunityCategory");
            shouldNotifyTopicsList = savedInstanceState.getBoolean("shouldNotifyCommunityTopicsList");
            communityCategoryTitle = savedInstanceState.getString("mCommunityCategoryTitle");
        }
    }


    @Override
    public void onCommunityCategoryItemClicked(String categoryId, int topicCount, int commentCount, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, boolean isCommunityGuideLinesEnabled, String categoryTitle) {
        // isCall true puts the topic list on the back stack, so back returns to the categories.
        showTopicList(categoryId, categoryTitle, topicCount, isAttachmentEnabledForCommunity, isFollowEnabledForCommunity, isCommunityGuideLinesEnabled, true);
        setTitleToToolbar(categoryTitle);
    }

    @Override
    public void onTopicItemClicked(String topicId, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, String categoryId, String categoryName, final String topicTitle, String status, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        showTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId, isAttachmentEnabledForCommunity, isFollowEnabledForCommunity, categoryId, categoryName, status, sourceOfTheEvent));
        setTitleToToolbar(topicTitle);
    }

    @Override
    public void onTopicsListChanged() {
        shouldNotifyCategory = true;
    }

    @Override
    public void onTopicEdited() {
        shouldNotifyTopicsList = true;
    }

    @Override
    public void onTopicDeleted() {
        shouldNotifyTopicsList = true;
    }



    @Override
    public void onCommentDeleted() {
        shouldNotifyTopicsList = true;
    }

    /**
     * Editing a comment leaves both flags unchanged, so no list reloads because of it.
     */
    @Override
    public void onCommentEdited() {

    }

    @Override
    public void onCommentAdded() {
        shouldNotifyTopicsList = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCommunityCategoryTitle", communityCategoryTitle);
        outState.putBoolean("shouldNotifyCommunityCategory",shouldNotifyCategory);
        outState.putBoolean("shouldNotifyCommunityTopicsList",shouldNotifyTopicsList);
    }

    /**
     * Adds the topic list over the current fragment instead of replacing it, so the covered
     * fragment stays underneath for back navigation.
     */
    private void showTopicList(String categoryId, String categoryTitle, int topicCount, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, boolean isCommunityGuideLinesEnabled, boolean isCall) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null) {
            fragment.setMenuVisibility(false);
            final Fragment finalFragment = fragment;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    finalFragment.setMenuVisibility(false);
                }
            };
            // The covered fragment's menu is hidden at once and again 100 ms later, posted to the
            // current thread's looper.
            new Handler().postDelayed(runnable, 100);
        }
        communityCategoryTitle = categoryTitle;
        Fragment topicListFragment = CommunityTopicListFragment.newInstance(categoryId, categoryTitle,topicCount, isAttachmentEnabledForCommunity, isFollowEnabledForCommunity, isCommunityGuideLinesEnabled);
        // The category list becomes the topic list's target fragment only when it is the fragment
        // being covered.
        if (fragment instanceof CommunityCategoryFragment) {
            topicListFragment.setTargetFragment(fragment, -1);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_container, topicListFragment);
        // For a single category (isCall false) no back stack entry is added, so back does not pop
        // the topic list to reveal the category list.
        if(isCall) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    private void showTopicDetails(CommunityTopicDetailsFragment topicDetailsFragment) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null) {
            fragment.setMenuVisibility(false);
        }

        // The toolbar falls back to the community title; onTopicItemClicked then sets the topic
        // title, while the search path keeps this one.
        setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_community_title));
        fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Only a covered topic list becomes the target fragment of the details screen.
        if (fragment != null && fragment instanceof CommunityTopicListFragment) {
            topicDetailsFragment.setTargetFragment(fragment, -1);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_container, topicDetailsFragment).addToBackStack(null).commit();
    }

    @Override
    public void onSingleCategoryCase(String categoryId, int topiccount, int commentcount,boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, boolean isCommunityGuideLinesEnabled, String string) {
        showTopicList(categoryId, string, topiccount, isAttachmentEnabledForCommunity, isFollowEnabledForCommunity, isCommunityGuideLinesEnabled, false);
        setTitleToToolbar(string);
    }

    @Override
    public void onTopicSearchItemSelected(String topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        showTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId, sourceOfTheEvent));
    }

    @Override
    public void onBackPressed() {
        // Captured before the pop so that its target request code can be passed on below.
        Fragment previousFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);

        super.onBackPressed();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);

        // The revealed fragment gets its menu back, undoing the hiding done when it was covered.
        if (fragment instanceof CommunityBaseFragment){
            fragment.setMenuVisibility(true);
            ((CommunityBaseFragment)fragment).checkAndShowSearch();
        }

        if (fragment instanceof CommunityCategoryFragment) {
            // Each flag triggers one refresh and is then cleared.
            if (shouldNotifyCategory) {
                ((CommunityCategoryFragment) fragment).fetchCategories();
                shouldNotifyCategory = false;
            }
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_community_title));
        } else if (fragment instanceof CommunityTopicListFragment) {
            if (shouldNotifyTopicsList) {
                // The request code comes from the fragment that was just popped
                ((CommunityTopicListFragment) fragment).onActivityResult(previousFragment.getTargetRequestCode(), RESULT_OK, null);
                shouldNotifyTopicsList = false;
            }
            // Restores the category title kept by showTopicList.
            setTitleToToolbar(communityCategoryTitle);
        }
    }

}
