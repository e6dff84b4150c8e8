/*
 * Binds one article department to a list row. The constructor finds the name, count and icon
 * views, applies the regular font and gives the icon a filled oval background once per holder.
 * render sets the unescaped department name, the formatted article count and a click handler tied
 * to the department being shown. Because the handler is replaced on every render, a recycled row
 * never reports a department it no longer displays.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticleDepartments;
import com.zoho.livechat.android.ui.listener.ArticleDeptsClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * The type Articles departments view holder.
 */
public class ArticleDeptsViewHolder extends RecyclerView.ViewHolder {

    private TextView deptNameView;
    private TextView articlesCountView;
    private ImageView deptIcon;
    private ArticleDeptsClickListener clickListener;

    /**
     * Instantiates a new view holder.
     *
     * @param itemView      the item view
     * @param clickListener the click listener
     */
    public ArticleDeptsViewHolder(View itemView, ArticleDeptsClickListener clickListener) {
        super(itemView);
        deptNameView = (TextView) itemView.findViewById(R.id.dept_name);
        deptNameView.setTypeface(DeviceConfig.getRegularFont());
        articlesCountView = (TextView) itemView.findViewById(R.id.articles_count);
        articlesCountView.setTypeface(DeviceConfig.getRegularFont());
        deptIcon = (ImageView) itemView.findViewById(R.id.dept_icon);
        // A GradientDrawable with OVAL shape draws a filled circle behind the icon. It is built
        // once per holder rather than per render because nothing in it depends on the department.
        GradientDrawable circleShape = new GradientDrawable();
        circleShape.setShape(GradientDrawable.OVAL);
        circleShape.setColor(Color.parseColor("#f1f2f3"));
        ViewCompat.setBackground(deptIcon, circleShape);
        this.clickListener = clickListener;
    }

    /**
     * Render an article department data into the view.
     *
     * @param articleDepartments to be rendered
     */
    public void render(final SalesIQArticleDepartments articleDepartments) {
        // unescapeHtml turns any HTML entities in the name into plain characters before display.
        deptNameView.setText(LiveChatUtil.unescapeHtml(articleDepartments.getDeptName()));
        articlesCountView.setText(articlesCountView.getContext().getString(R.string.articles_count, articleDepartments.getCount()));

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so the holder must be created with a non-null
                // listener or a click throws NullPointerException.
                clickListener.onDeptClicked(articleDepartments);
            }
        });
    }
}
