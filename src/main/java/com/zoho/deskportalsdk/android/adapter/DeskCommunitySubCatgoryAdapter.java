/*
 * Shows community sub-categories in a RecyclerView, one row per DeskCommunityResponse, with its
 * name and its post and comment counts formatted through string resources. Each row gets the
 * item's id, name and post count as view tags before the shared click listener is attached, so the
 * listener reads the clicked sub-category from the view it receives rather than from a position.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.util.List;

public class DeskCommunitySubCatgoryAdapter extends RecyclerView.Adapter<DeskCommunitySubCatgoryAdapter.CommunitySubCategoryHolder> {
    Context context;
    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount. The reference
     * is kept as passed, so changes the caller makes appear only after the adapter is notified.
     */
    List<DeskCommunityResponse> responses;
    private View.OnClickListener itemClickListener;

    public DeskCommunitySubCatgoryAdapter(List<DeskCommunityResponse> responses, Context context, View.OnClickListener itemClickListener) {
        this.responses = responses;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CommunitySubCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View holder = layoutInflater.inflate(R.layout.desk_community_subcategroy_holder, parent, false);
        return new DeskCommunitySubCatgoryAdapter.CommunitySubCategoryHolder(holder);
    }
    @Override
    public void onBindViewHolder(CommunitySubCategoryHolder holder, int position) {
        DeskCommunityResponse response = responses.get(position);
        holder.nameView.setText(response.getName());
        // The counts are passed as format arguments to string resources, so the wording and where
        // the number sits come from the resource.
        holder.postView.setText(context.getString(R.string.desk_library_community_category_posts, response.getPostCount()));
        holder.commentView.setText(context.getString(R.string.desk_library_community_category_comments, response.getCommentCount()));
        // Tags and the listener are set only when a listener was supplied; with null, this adapter
        // leaves rows without a click handler.
        if (itemClickListener != null) {
            holder.itemView.setTag(R.id.community_sub_category_id, response.getId());
            holder.itemView.setTag(R.id.community_sub_category_name, response.getName());
            holder.itemView.setTag(R.id.community_post_count,response.getPostCount());
            holder.itemView.setOnClickListener(itemClickListener);

        }
    }

    @Override
    public int getItemCount() {
        return responses.size();
    }

    public class CommunitySubCategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameView, postView, commentView;

        /**
         * Each row's text views are looked up once when it is inflated, so binding only has to set
         * text.
         */
        public CommunitySubCategoryHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.desk_community_subcategory_holder_name);
            postView = (TextView) view.findViewById(R.id.desk_community_subcategory_holder_post);
            commentView = (TextView) view.findViewById(R.id.desk_community_subcategory_holder_comment);
            ImageView image = (ImageView) view.findViewById(R.id.desk_community_subcategory_holder_image);
        }
    }
}
