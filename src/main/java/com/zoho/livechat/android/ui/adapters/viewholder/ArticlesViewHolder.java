/*
 * Binds one article to a list row. The row shows the title and view count, and shows a like count
 * with its icon and separator only when the article has likes. The constructor finds the views,
 * applies the regular font and tints the like icon once. render fills the values and replaces the
 * click handler, so each click reports the article currently bound. When no listener was given,
 * clicks do nothing.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.listener.ArticlesClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * The type Articles view holder.
 */
public class ArticlesViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView viewsTextView;
    private TextView likesView;
    private View separatorView;
    private ImageView likesIcon;
    private ArticlesClickListener listener;

    /**
     * Instantiates a new view holder.
     *
     * @param itemView the item view
     * @param listener the listener
     */
    public ArticlesViewHolder(View itemView, final ArticlesClickListener listener) {
        super(itemView);
        this.listener = listener;
        nameView = (TextView) itemView.findViewById(R.id.article_name);
        nameView.setTypeface(DeviceConfig.getRegularFont());
        viewsTextView = (TextView) itemView.findViewById(R.id.article_views);
        viewsTextView.setTypeface(DeviceConfig.getRegularFont());
        likesView = (TextView) itemView.findViewById(R.id.article_likes);
        likesView.setTypeface(DeviceConfig.getRegularFont());
        separatorView = itemView.findViewById(R.id.article_separatorview);
        likesIcon = (ImageView) itemView.findViewById(R.id.articles_likes_icon);
        // The like icon is tinted once per holder because the drawable and the colour are the same
        // for every article.
        likesIcon.setImageDrawable(LiveChatUtil.changeDrawableColor(likesIcon.getContext(), R.drawable.vector_like_flat, Color.parseColor("#b36f7c8e")));
    }

    /**
     * Render an article data into the view.
     *
     * @param article to be rendered
     */
    public void render(final SalesIQArticle article) {
        nameView.setText(article.getMessage());
        // articles_views is a format resource that getString fills with the viewed count.
        viewsTextView.setText(viewsTextView.getContext().getString(R.string.articles_views, article.getVisitors_viewed()));
        // Both branches set the visibility of all three like views because rows are recycled. A
        // row that showed likes for one article must hide them when it is rebound to an article
        // with none. A count of zero or below hides the whole like group.
        if (article.getVisitors_liked() > 0) {
            separatorView.setVisibility(View.VISIBLE);
            likesView.setVisibility(View.VISIBLE);
            likesIcon.setVisibility(View.VISIBLE);
            likesView.setText(String.valueOf(article.getVisitors_liked()));
        } else {
            separatorView.setVisibility(View.GONE);
            likesView.setVisibility(View.GONE);
            likesIcon.setVisibility(View.GONE);
        }
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArticleClicked(article);
                }
            }
        });
    }
}
