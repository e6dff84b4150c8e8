/*
 * Shows community categories as cards with name, description, post and forum counts, an avatar
 * and, when a user is set, a follow toggle. The list given to the constructor is kept by reference
 * and changed in place by follow clicks, toggleFollow and handleActivityResult, each followed by a
 * redraw notification. When isFabSpaceEnabled reports true, one extra slot after the last item
 * gets type 103. A card click goes to the injected category listener, with data in view tags. A
 * follow click flips the local state first and then calls the follow listener.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.util.DeskPicassoUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.HashMap;
import java.util.List;

public class DeskCommunityAdapter extends DeskCommunityBaseAdapter {
    Context context;
    List<DeskCommunityResponse> items;
    private View.OnClickListener followClickListener;
    private View.OnClickListener categoryClickListener;
    private int positiveColor;
    private int secondaryTextColor;


    /**
     * Resolves the theme colours once: the positive colour marks "follow" and the secondary text
     * colour marks "following".
     */
    public DeskCommunityAdapter(List<DeskCommunityResponse> items, Context context, HashMap<String, String> colorsMap, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, onLoadMoreListener);
        this.context = context;
        this.items = items;
      int adapterCardColor = DeskUtil.getThemeAttrColor(context, R.attr.deskLayoutColor);
        positiveColor = DeskUtil.getThemeAttrColor(context, R.attr.positive_indicator);
        secondaryTextColor = DeskUtil.getThemeAttrColor(context, android.R.attr.textColorSecondary);

    }

    /**
     * Reply count and divider are always hidden on category cards. The follow control is hidden
     * first and shown again only when a user is set, so recycled cards never keep it by mistake.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeskCommunityAdapter.CommunityHolder viewHolder = (DeskCommunityAdapter.CommunityHolder) holder;
        final DeskCommunityResponse communityCategory = items.get(position);
        TypedValue typedValue = new TypedValue();
        viewHolder.categoryId = communityCategory.getId();
        viewHolder.nameView.setText(communityCategory.getName());
        viewHolder.descriptionView.setText(communityCategory.getDescription());
        viewHolder.descriptionView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(communityCategory.getDescription())){
            viewHolder.descriptionView.setVisibility(View.GONE);
        }
        int postCount = communityCategory.getPostCount();
        int forumsCount = communityCategory.getChildCount();
        viewHolder.postsView.setText(this.context.getString(R.string.desk_library_community_category_posts, postCount));
        viewHolder.forumsView.setText(this.context.getString(R.string.desk_library_community_category_forums, forumsCount));
        viewHolder.repliesView.setVisibility(View.GONE);
        viewHolder.dividerImageView.setVisibility(View.GONE);
        viewHolder.followIndicator.setVisibility(View.GONE);
        // Whether a user is set is read from the SDK instance on the application context at each
        // bind.
        if(ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).isUserSet()){
            final boolean following = communityCategory.isFollowing();
            viewHolder.followIndicator.setTag(R.id.community_category_id,communityCategory.getId());
            viewHolder.followIndicator.setTag(R.id.community_follow,following);//initial data in adapter
            viewHolder.followIndicator.setTag(R.id.adapter_position,position);
            // Uses the follow state captured at bind time. It flips the item's flag and redraws
            // the row with the new icon and label, then passes the view to followClickListener,
            // which must be non-null here. The tags on that view still carry the state from before
            // the flip.
            viewHolder.followIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    communityCategory.setFollowing(!following);
                    notifyItemChanged(position);
                    followClickListener.onClick(v);
                }
            });
            viewHolder.followIndicator.setVisibility(View.VISIBLE);
            // Following shows the unfollow icon and label in the secondary colour; not following
            // shows the follow icon in the positive colour.
            Drawable followIcon = following ? context.getResources().getDrawable(R.drawable.ic_community_unfollow) :
                    context.getResources().getDrawable(R.drawable.ic_community_follow);
            String txt = following ? this.context.getString(R.string.desk_library_following) : this.context.getString(R.string.desk_library_follow);
            viewHolder.followTextView.setText(txt);
            viewHolder.followTextView.setTextColor(following ? secondaryTextColor : positiveColor);
            viewHolder.followImageView.setImageDrawable(followIcon);
            viewHolder.followImageView.setColorFilter(following ? secondaryTextColor : positiveColor);
        }
        String photoUrl = communityCategory.getPhotoUrl();
        String categoryName = communityCategory.getName();
        if(!TextUtils.isEmpty(categoryName)){
            DeskUtil.setInitialAvatar(categoryName,viewHolder.imageView,viewHolder.logoView);
        }
        if (photoUrl != null && !photoUrl.equals("")) {
            // The value from getDeskVersion is added as a portalId query parameter, so a change in
            // it gives Picasso a different URL to load.
            RequestCreator picassoRequest = DeskPicassoUtil.getInstance(this.context).getPicasso().load(photoUrl + "?portalId=" + DeskFileHandler.getDeskVersion());
            picassoRequest.transform(new CircleTransform());
            picassoRequest.into(viewHolder.imageView, new DeskCommunityAdapter.DeskPicassoImageCallback(viewHolder, categoryName,communityCategory.getId()));
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }
        if (categoryClickListener != null) {
            viewHolder.itemView.setTag(R.id.community_category_id, communityCategory.getId());
            viewHolder.itemView.setTag(R.id.community_category_name, communityCategory.getName());
            viewHolder.itemView.setTag(R.id.community_post_count, communityCategory.getPostCount());
            viewHolder.itemView.setTag(R.id.community_category_child_count, communityCategory.getChildCount());
            viewHolder.itemView.setTag(R.id.community_is_locked, communityCategory.isLocked());
            viewHolder.itemView.setOnClickListener(categoryClickListener);
        }

    }

    /**
     * Counts the items plus one slot for the floating-button space when it is enabled.
     */
    @Override
    public int getItemCount() {
        return items.size() + (isFabSpaceEnabled() ? 1 : 0);
    }

    /**
     * Handles only request code 1 with RESULT_OK. data must then be non-null. A "position" extra
     * of -1, which is also the default when the extra is absent, changes nothing. Example:
     * position 2 with postCount 5 becomes 6, and every row is redrawn.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    items.get(position).setPostCount(items.get(position).getPostCount() + 1);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only the slot right after the last item, and only with the space enabled, gets 103; every
     * other position uses the base class's type.
     */
    @Override
    public int getItemViewType(int position) {
        // the position right after the last item is the space row for the floating button
        if (items != null && position == items.size() && isFabSpaceEnabled()) {
            return 103;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Ignores viewType and always inflates the card layout. The card's background must be a
     * GradientDrawable, because it is cast to one and recoloured with the theme layout colour.
     */
    @Override
    public DeskCommunityAdapter.CommunityHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.desk_community_category_holder, parent, false);
        DeskCommunityAdapter.CommunityHolder holder = new DeskCommunityAdapter.CommunityHolder(itemView);
        GradientDrawable drawable = (GradientDrawable) itemView.getBackground();
        drawable.setColor(DeskUtil.getThemeAttrColor(context, R.attr.deskLayoutColor));
        return holder;
    }

    /**
     * Flips the stored follow flag and redraws that row; position must be within the list, since
     * it is passed straight to get.
     */
    public void toggleFollow(int position) {
        if (items != null && items.get(position) != null) {
            DeskCommunityResponse deskCommunityCategory = items.get(position);
            deskCommunityCategory.setFollowing(!deskCommunityCategory.isFollowing());
            notifyItemChanged(position);
        }
    }

    public void setFollowClickListener(View.OnClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setCategoryClickListener(View.OnClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    /**
     * Holds the card's views and the id of the category last bound, which DeskPicassoImageCallback
     * compares against.
     */
    class CommunityHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView logoView;
        private TextView descriptionView;
        private TextView postsView;
        private TextView forumsView;
        private View followIndicator;
        private TextView followTextView;
        public ImageView imageView;
        private View dividerImageView;
        private long categoryId;
        public ImageView followImageView;
        private TextView repliesView;

        public CommunityHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.desk_community_category_holder_name);
            this.descriptionView = itemView.findViewById(R.id.desk_community_category_holder_description);
            this.postsView = itemView.findViewById(R.id.desk_community_category_holder_Posts);
            this.forumsView = itemView.findViewById(R.id.desk_community_category_holder_forums);
            this.imageView = itemView.findViewById(R.id.desk_community_category_holder_image);
            this.logoView = itemView.findViewById(R.id.desk_community_category_holder_logo);
            this.dividerImageView = itemView.findViewById(R.id.imageView3);
            this.followIndicator =  itemView.findViewById(R.id.following_indicator);
            this.followTextView = itemView.findViewById(R.id.following_txt);
            this.followImageView = itemView.findViewById(R.id.following_img);
            this.repliesView = itemView.findViewById(R.id.desk_community_category_holder_replies);
            this.dividerImageView = itemView.findViewById(R.id.imageView2);
        }
    }
    /**
     * Keeps the category id from the moment the photo request started; on success it either hides
     * the initials or clears an image that now belongs to a rebound card.
     */
    class DeskPicassoImageCallback implements Callback {
        long categoryId;
        CommunityHolder holder;
        DeskPicassoImageCallback(CommunityHolder holder, String name, long categoryId) {
            this.holder = holder;
            this.categoryId = categoryId;
        }

        @Override
        public void onSuccess() {
            // the holder may have been rebound to another category while loading
            if (holder.categoryId != categoryId) {
                holder.imageView.setImageDrawable(null);
            } else {
                // GONE hides the initials and removes their space, so the photo alone shows.
                holder.logoView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Exception e) {

        }
    }

}
