/*
 * Shows one department's article categories in a list and opens an ArticlesFragment for the
 * category the user taps. On activity creation it reads dept_id and dept_name from the arguments
 * and sets the action bar title. It fills the list from locally stored categories and starts
 * GetArticles threads when the cache marks the department as not updated or not synced. While
 * resumed, a local broadcast receiver reloads the list for the matching department; onResume
 * registers it and onPause removes it.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQArticleCategory;
import com.zoho.livechat.android.ui.adapters.ArticleCategoryAdapter;
import com.zoho.livechat.android.ui.listener.ArticleCategoryClickListener;
import com.zoho.livechat.android.utils.GetArticles;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.ArrayList;

public class ArticlesCategoryFragment extends BaseFragment {
    RecyclerView categoryView;
    ArticleCategoryAdapter articleCategoryAdapter;
    String deptName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_category, container, false);
        categoryView = (RecyclerView)view.findViewById(R.id.category_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are used without a null check, so the fragment must be created with a
        // bundle that holds dept_id; deptId is final so the click listener can capture it.
        final String deptId = bundle.getString("dept_id");
        deptName = bundle.getString("dept_name");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(LiveChatUtil.unescapeHtml(deptName));
        bundle.getInt("count");
        // Stored categories are shown at once; later refreshes reach the list only through
        // articlesReceiver.
        ArrayList<SalesIQArticleCategory> articleCategories =LiveChatUtil.getArticleCategory(deptId);
        if(!SalesIQCache.isArticlesUpdated(deptId)) {
            // Both checks are independent, so one call can start two threads: this one passes 50,
            // the stored modified time and false; the next passes 0, 0L and true.
            GetArticles thread = new GetArticles(deptId, 50 , LiveChatUtil.getArticlesModifiedTime(deptId), false);
            thread.start();
        }
        if(!SalesIQCache.isArticlesSynced(deptId)) {
            GetArticles thread = new GetArticles(deptId, 0 , 0L, true);
            thread.start();
        }
        articleCategoryAdapter = new ArticleCategoryAdapter(articleCategories, new ArticleCategoryClickListener() {
            @Override
            public void onCategoryClicked(SalesIQArticleCategory articleCategory) {
                Bundle bundle = new Bundle();
                bundle.putString("dept_id", deptId);
                bundle.putString("category_id",articleCategory.getCanned_category_id());
                bundle.putString("category_name",articleCategory.getCanned_category_name());
                Fragment fragmentToOpen =  new ArticlesFragment();
                fragmentToOpen.setArguments(bundle);
                // Adding the transaction to the back stack lets back navigation return to this
                // category list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.article_base_frame, fragmentToOpen, ArticlesFragment.class.getName())
                        .addToBackStack(ArticlesFragment.class.getName()).commit();
            }
        });
        categoryView.setAdapter(articleCategoryAdapter);
        categoryView.setHasFixedSize(true);
        categoryView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onNetworkChange(boolean connected) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only between onResume and onPause, so broadcasts sent while paused
        // are not seen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(articlesReceiver,
                new IntentFilter("receivearticles"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(articlesReceiver);
    }
    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment claims no back presses.
        return false;
    }

    private BroadcastReceiver articlesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // A reload happens only when message equals "articles", ignoring case, and dept_id
            // matches this fragment's own argument.
            if(intent.getStringExtra("message").equalsIgnoreCase("articles")){
                String deptId=intent.getStringExtra("dept_id");
                if(deptId!=null && deptId.equals(getArguments().getString("dept_id"))) {
                    articleCategoryAdapter.updateData(LiveChatUtil.getArticleCategory(deptId));
                }
            }
        }
    };
    public String getTitle() {
        // Returns the raw name, without the unescaping applied to the title.
        return deptName;
    }
}
