/*
 * Lists the articles of one category and shows the category name as the action bar title.
 * onCreateView inflates the layout and keeps its RecyclerView. onActivityCreated reads the
 * department id, category id and category name from the arguments, then attaches an adapter that
 * starts empty and whose click handler opens ArticlesActivity for the tapped article. onResume
 * fills the adapter from LiveChatUtil.getArticles, so it depends on onActivityCreated having
 * already created the adapter.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.adapters.ArticlesAdapter;
import com.zoho.livechat.android.ui.listener.ArticlesClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;

public class ArticlesFragment extends BaseFragment {

    RecyclerView articlesView;
    ArticlesAdapter articlesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_articles_list, container, false);

        articlesView = (RecyclerView) v.findViewById(R.id.category_view);
        return v;
    }

    String categoryName;
    private String deptId;
    private String categoryId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must be set before the fragment attaches; without them extras is null and
        // this method throws.
        Bundle extras = getArguments();
        deptId = extras.getString("dept_id");
        categoryId = extras.getString("category_id");
        categoryName = extras.getString("category_name");

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        activity.getSupportActionBar().setTitle(categoryName);

        // Starts with a null list; the articles arrive on every onResume.
        articlesAdapter = new ArticlesAdapter(null, new ArticlesClickListener() {
            @Override
            public void onArticleClicked(SalesIQArticle article) {
                Intent articleIntent = new Intent(getActivity(), ArticlesActivity.class);
                articleIntent.putExtra("article_id", article.getId());
                startActivity(articleIntent);
            }
        });

        articlesView.setAdapter(articlesAdapter);
        // A fixed size tells RecyclerView that changes to the items do not alter the list's own
        // dimensions.
        articlesView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        articlesView.setLayoutManager(layoutManager);
    }

    @Override
    public void onNetworkChange(boolean isConnected) {

    }

    /**
     * Null until onActivityCreated has read the arguments.
     */
    public String getTitle() {
        return categoryName;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so returning from an article shows the current list.
        articlesAdapter.updateArticles(LiveChatUtil.getArticles(deptId, categoryId));
    }
}
