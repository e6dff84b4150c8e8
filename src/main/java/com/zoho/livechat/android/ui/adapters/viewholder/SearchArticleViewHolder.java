/*
 * Shows one article row with an optional section header above its title. The constructor finds the
 * views and sets their fonts once; render then sets the header and title for each article and
 * attaches the click handler.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;

public class SearchArticleViewHolder extends RecyclerView.ViewHolder{

	private TextView searchHeader, articleName;
	private SearchArticleClickListener clickListener;
	private LinearLayout articleNameLayout;

	public SearchArticleViewHolder(View itemView, SearchArticleClickListener listener) {
		super(itemView);
		this.clickListener = listener;
		searchHeader = (TextView) itemView.findViewById(R.id.search_header);
		searchHeader.setTypeface(DeviceConfig.getMediumFont());
		articleName = (TextView) itemView.findViewById(R.id.search_article_title);
		articleName.setTypeface(DeviceConfig.getRegularFont());
		articleNameLayout = (LinearLayout) itemView.findViewById(R.id.search_title_layout);
	}

	public void render(final SalesIQArticle article, boolean isSearch, boolean isRecentViewed) {
		// The header appears when either flag is set, and isSearch takes precedence when both are
		// true.
		if(isSearch || isRecentViewed) {
			searchHeader.setVisibility(View.VISIBLE);
			if(isSearch) {
				searchHeader.setText(R.string.articles_recent_search);
			}
			else {
				searchHeader.setText(R.string.articles_recent_viewed);
			}
		}
		else {
			searchHeader.setVisibility(View.GONE);
		}

		articleName.setText(article.getMessage());

		// With no listener the row is not made clickable. Otherwise each render installs a fresh
		// handler that captures the current article, replacing the one from the previous binding.
		if(clickListener != null) {
			articleNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onSearchClicked(article);
				}
			});
		}
	}
}
