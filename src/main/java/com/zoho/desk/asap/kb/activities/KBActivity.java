/*
 * Hosts the help-center screens in one content container, swapping between category lists and
 * article details as the shown fragments report clicks through the list contract. Each swap hides
 * the menu of the fragment being replaced. Going back restores the menu, title and search of a
 * list that becomes current again. A launch intent may carry a permalink that opens a category or
 * an article directly.
 */
package com.zoho.desk.asap.kb.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.fragments.DeskKBArticleDetailsFragment;
import com.zoho.desk.asap.kb.fragments.DeskKBBaseFragment;
import com.zoho.desk.asap.kb.fragments.DeskKBListFragment;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;

public class KBActivity extends DeskModuleBaseActivity implements KBFragmentContract.ListFragmentActivityContract {

    @Override
    public void onArticleItemClicked(String categoryId, String name) {
        // The current fragment picks the branch below: if one is present, its menu is hidden and
        // the transaction gets g(null); with an empty container only the toolbar title is set.
        Fragment fragment =  getSupportFragmentManager().findFragmentById(R.id.content_container);
        FragmentTransaction transaction = getSupportFragmentManager().n();
        DeskKBArticleDetailsFragment deskKBArticleDetailsFragment = DeskKBArticleDetailsFragment.newInstance(name, categoryId, ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST);
        transaction.b(R.id.content_container, deskKBArticleDetailsFragment);
        if (fragment != null) {
            fragment.setMenuVisibility(false);
            transaction.g(null);
        } else setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        transaction.i();
    }

    @Override
    public void onKBCategoryItemClicked(String categoryId, String categoryName, String parentCategoryId, String parentCategoryName, String noArticles, String noCategories) {

        showKbList(categoryId, categoryName, parentCategoryId, parentCategoryName, true, noArticles, noCategories, false);
    }

    @Override
    public void kbSingleCategoryCase(String categoryId, String categoryName, String noArticles, String noCategories) {
        // A single category is shown with no parent id and its own name as parent name.
        // addBToStack is false, so g(null) is skipped, and the single-category flag is set.
        showKbList(categoryId, categoryName, null, categoryName, false,noArticles,noCategories, true);
    }

    /**
     * Shared by category clicks and the single-category case; the two differ only in the parent
     * values, addBToStack and isFromSingleCategory.
     */
    private void showKbList(String categoryId, String categoryName, String parentCategoryId, String parentCategoryName, boolean addBToStack ,String noArticles, String noCategories, boolean isFromSingleCategory) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_container);
        DeskKBListFragment deskKBListFragment = DeskKBListFragment.newInstance(categoryId, categoryName, parentCategoryId, parentCategoryName, noArticles, noCategories,isFromSingleCategory);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().n();
        fragmentTransaction.b(R.id.content_container, deskKBListFragment);
        if (fragment != null) {
            fragment.setMenuVisibility(false);
            // The Runnable keeps this final reference so the delayed call still reaches the
            // replaced fragment after the transaction has run.
            final Fragment finalFragment = fragment;
            // Hide the previous fragment's menu again once the transaction has settled.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    finalFragment.setMenuVisibility(false);
                }
            };
            new Handler().postDelayed(run, 50);
            if(addBToStack)
            fragmentTransaction.g(null);
        }
        else setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        fragmentTransaction.i();
    }

    @Override
    public void onBackPressed() {
            // super runs first so the lookup below sees the fragment that is current after going
            // back; when that is a list, its menu, hidden by showKbList, is shown again.
            super.onBackPressed();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
            if (fragment instanceof DeskKBListFragment) {
                setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
                fragment.setMenuVisibility(true);
                ((DeskKBListFragment) fragment).checkAndShowSearch();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch adds a fragment; after recreation the fragment manager restores the
        // earlier ones, so adding here would stack a duplicate.
        if (savedInstanceState == null) {
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
            String Permalink=getIntent().getStringExtra("kbPermaLink");
            boolean isCategory=getIntent().getBooleanExtra("isCategory",false);

            // Example: no kbPermaLink gives the root list; a permalink with isCategory true gives
            // a list for that category; a permalink alone opens the article details tagged as a
            // permalink launch.
            DeskKBBaseFragment fragment=DeskKBListFragment.newInstance(true);
            if(!TextUtils.isEmpty(Permalink)){
                if(isCategory){
                    fragment=DeskKBListFragment.newInstance(Permalink,true);
                }else{
                    fragment=DeskKBArticleDetailsFragment.newInstance(Permalink, ZDeskEvents.SourceOfTheEvent.KB_LAUNCH_WITH_PERMA_LINK);
                }

            }
            getSupportFragmentManager().n().t(R.id.content_container, fragment,null).i();
        }
    }
}
