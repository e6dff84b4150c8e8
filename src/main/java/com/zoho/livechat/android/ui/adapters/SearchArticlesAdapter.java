/*
 * Lists help articles with one row layout for every entry, each row reporting taps to the given
 * listener. The update methods swap the whole list and set flags that mark the first row as the
 * head of a recent or recently viewed list.
 */
package com.zoho.livechat.android.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.adapters.viewholder.SearchArticleViewHolder;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;

import java.util.ArrayList;

public class SearchArticlesAdapter extends RecyclerView.Adapter<SearchArticleViewHolder> {
    private ArrayList<SalesIQArticle> articles;
    /**
     * Only the first row reads these flags; they are passed to render to mark the head of the
     * list.
     */
    private boolean recentArticle = false, recentlyViewed = false;
    private SearchArticleClickListener listener;

    public SearchArticlesAdapter(ArrayList<SalesIQArticle> articles, SearchArticleClickListener listener) {
        this.listener = listener;
        this.articles = articles;
    }

    @Override
    public SearchArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_article,parent,false),listener);
    }

    @Override
    public void onBindViewHolder(SearchArticleViewHolder holder, int position) {
        // The flags count only for position 0, so every other row renders as a plain entry.
        holder.render(articles.get(position),recentArticle&&position==0,recentlyViewed&&position==0);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return articles!=null ? articles.size():0;
    }

    /**
     * Plain search results clear both flags so no row is marked.
     */
    public void updateArticles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        recentArticle = false;
        recentlyViewed = false;
        notifyDataSetChanged();
    }

    /**
     * Sets only its own flag; recentlyViewed keeps whatever value it had, so both marks can be on
     * until updateArticles clears them.
     */
    public void updateRecentArticles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        recentArticle = true;
        notifyDataSetChanged();
    }

    /**
     * Like updateRecentArticles, this leaves the other flag as it was.
     */
    public void updateRecentlyViewedArtciles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        recentlyViewed = true;
        notifyDataSetChanged();
    }
}
