/*
 * Binds one article category to a list row. The constructor looks up the name and count views
 * once, applies the regular font and hides the icon. render fills the text and sets a new click
 * handler on every bind, so a reused row reports the category it now shows. Clicks reach the
 * listener only when one was supplied.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticleCategory;
import com.zoho.livechat.android.ui.listener.ArticleCategoryClickListener;

/**
 * The type Articles category view holder.
 */
public class ArticleCategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView articlesCountView;
    private ArticleCategoryClickListener clickListener;

    /**
     * Instantiates a new view holder.
     *
     * @param itemView      the item view
     * @param clickListener the click listener
     */
    public ArticleCategoryViewHolder(View itemView, ArticleCategoryClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        nameView = (TextView) itemView.findViewById(R.id.dept_name);
        nameView.setTypeface(DeviceConfig.getRegularFont());
        articlesCountView = (TextView) itemView.findViewById(R.id.articles_count);
        articlesCountView.setTypeface(DeviceConfig.getRegularFont());
        // The ids dept_name, articles_count and dept_icon are the same ones the department rows
        // use. Category rows hide the icon with GONE so it takes no space.
        itemView.findViewById(R.id.dept_icon).setVisibility(View.GONE);
    }

    /**
     * Render articles data into the view.
     *
     * @param category articles category info class
     */
    public void render(final SalesIQArticleCategory category) {
        nameView.setText(category.getCanned_category_name());
        // getString returns the raw articles_count format string, which String.format then fills
        // with the category count.
        articlesCountView.setText(String.format(articlesCountView.getContext().getString(R.string.articles_count), category.getCount()));

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCategoryClicked(category);
                }
            }
        });
    }
}
