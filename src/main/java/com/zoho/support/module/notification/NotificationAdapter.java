/*
 * Binds notification rows from a Cursor into a RecyclerView list that loads more items as it
 * scrolls, with a shimmering progress row as footer. For each item, bindItemViewHolder moves the
 * cursor to the row, builds formatted detail text, picks an avatar (clock bitmap, name drawable or
 * loaded photo) from the last activity type, and shows the time and a new-item marker. It then
 * calls bindRepeatCount, which reads from the same cursor row. Taps on a row and on its
 * more-activities label go to a NotificationActionListener. The adapter keeps its own cursor
 * reference, and swapCursor keeps it in step with the base class.
 */
package com.zoho.support.module.notification;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableKt;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;

import app.feeds.FeedTextFormatter;

import io.supercharge.shimmerlayout.ShimmerLayout;

import app.listing.LoadMoreAdapter;
import app.listing.OnLoadMoreListener;

import media.AgentCache;

import app.locale2.ThemeHelper;

class NotificationAdapter extends LoadMoreAdapter {

    /**
     * Receives row taps and more-activities taps. It must be set before rows are clicked, since
     * the click handlers call it directly.
     */
    private NotificationActionListener listener;
    private Drawable timeIcon;
    private Bitmap timeBitmap;
    private ImageUtility imageUtility = ImageUtility.INSTANCE;

    void setListener(NotificationActionListener listener) {
        this.listener = listener;
    }

    interface NotificationActionListener {
        void onNotificationClick(NotificationAdapter.NotificationViewHolder holder);

        void onMoreActivitiesClick(int position);
    }

    /**
     * Binding reads from this field rather than from the base class, so swapCursor must update
     * both.
     */
    private Cursor cursor;

    NotificationAdapter(RecyclerView list, Cursor cursor, OnLoadMoreListener loadMoreListener) {
        super(list, cursor, loadMoreListener);
        this.cursor = cursor;
        // The time icon is rendered once, as a 36 by 36 pixel bitmap, and reused for every
        // time-based row.
        timeIcon = AppConstants.instance.getDrawable(R.drawable.time_action_icon);
        timeBitmap = DrawableKt.toBitmap(timeIcon, 36, 36, null);
        // 4 dp converted to pixels. Used as the date view's bottom padding when a row has no
        // repeat count.
        bottomPadding = AppUtils.dpToPx(4.0F);
    }

    private int bottomPadding;

    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView profileImage;
        private TextView detailView;
        private TextView dateView;
        private TextView moreActivitiesView;
        private ImageView newIndicator;
        /**
         * Adapter position of the bound row, rewritten on each bind so the more-activities click
         * reports the row currently shown.
         */
        private int position;

        NotificationViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.user_profile_image);
            detailView = (TextView) itemView.findViewById(R.id.detail_view);
            dateView = (TextView) itemView.findViewById(R.id.date_view);
            moreActivitiesView = (TextView) itemView.findViewById(R.id.more_activities);
            newIndicator = (ImageView) itemView.findViewById(R.id.is_new);
            itemView.setOnClickListener(this);
            moreActivitiesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMoreActivitiesClick(position);
                }
            });
        }

        @Override
        public void onClick(View view) {
            listener.onNotificationClick(this);
        }
    }

    /**
     * Reads REPCOUNT from the row the cursor is already on, so it must run after
     * bindItemViewHolder moves the cursor. A non-null count shows the label and clears the date
     * padding, for example "+1 " with the singular string or "+3 " with the plural one. A null
     * count hides the label and pads the date instead.
     */
    private void bindRepeatCount(final RecyclerView.ViewHolder holder) {
        String moreActivities = cursor.getString(cursor.getColumnIndex("REPCOUNT"));
        {
            if (moreActivities != null) {
                ((NotificationViewHolder) holder).moreActivitiesView.setVisibility(View.VISIBLE);
                StringBuffer buf = new StringBuffer();
                buf.append("+" + moreActivities + " ");
                ((NotificationViewHolder) holder).dateView.setPadding(0, 0, 0, 0);
                // Only counts above 1 take the plural string. The value must parse as an integer.
                if (Integer.parseInt(moreActivities) > 1) {
                    buf.append(((NotificationViewHolder) holder).moreActivitiesView.getResources().getString(R.string.notification_more_activities));
                } else {
                    buf.append(((NotificationViewHolder) holder).moreActivitiesView.getResources().getString(R.string.notification_more_activity));
                }
                ((NotificationViewHolder) holder).moreActivitiesView.setText(buf.toString());
            } else {
                ((NotificationViewHolder) holder).dateView.setPadding(0, 0, 0, (int) (bottomPadding));
                ((NotificationViewHolder) holder).moreActivitiesView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer row shown while more items load; the shimmer animation is started on every bind.
        ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
        progressHolder.progressBar.setVisibility(View.GONE);
        progressHolder.progressBar.setVisibility(View.VISIBLE);
        progressHolder.shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every read below, including the one in bindRepeatCount, depends on this move to the
        // bound position.
        cursor.moveToPosition(position);
        {
            NotificationViewHolder mHolder = (NotificationViewHolder) holder;
            mHolder.position = position;
            String ownerName = cursor.getString(cursor.getColumnIndex("AOWNER"));
            String userPortalId = cursor.getString(cursor.getColumnIndex("PORTALID"));
            // Only the part before the first colon is used, as the owner value for photo loading.
            // For "a:b" that is "a"; with no colon it is the whole string.
            String[] splittedSiteOwner = ownerName.split(":");
            String notificationDetail = cursor.getString(cursor.getColumnIndex("INFO"));
            String actions = cursor.getString(cursor.getColumnIndex("AP_INFO"));
            // Event is checked before Call, so actions that mention both get the Event
            // replacement.
            if (actions.contains("Event")) {
                notificationDetail = FeedTextFormatter.replaceTaskIstr(notificationDetail, "Event");
            } else if (actions.contains("Call")) {
                notificationDetail = FeedTextFormatter.replaceTaskIstr(notificationDetail, "Call");
            }
            SpannableString spannableDetail = FeedTextFormatter.buildActivitySpannable(notificationDetail, false, mHolder.itemView.getContext());
            String isNnew = cursor.getString(cursor.getColumnIndex("ZISNEW"));
            // Cancels any image request still tied to this recycled ImageView before a new image
            // is chosen for it.
            AgentCache.instance.cancelImageRequest(mHolder.profileImage);
            String lastActivity = cursor.getString(cursor.getColumnIndex("AP_LASTACTIVITY"));
            // These activity types show a drawn image instead of a loaded photo. TimeBasedAction
            // gets the clock bitmap; the others get a name drawable from the contact in the detail
            // text, or from "User" when none is found.
            if (lastActivity != null && (lastActivity.equals("AUTO_CREATE") || lastActivity.equals("ResponseReceived") || lastActivity.equals("INCOMING_MAIL") || lastActivity.equals("OK") || lastActivity.equals("Good") || lastActivity.equals("Bad") || lastActivity.equals("TimeBasedAction"))) {
                if (lastActivity.equals("TimeBasedAction")) {
                    mHolder.profileImage.setImageBitmap(timeBitmap);
                } else {
                    String contact = FeedTextFormatter.getContactsValue(notificationDetail);
                    AgentCache.instance.showNameDrawable(mHolder.itemView.getContext(), contact != null ? contact : "User", mHolder.profileImage);
                }
            } else {
                // In all other cases a photo is loaded: by the action owner's email when the
                // detail text yields one, otherwise by owner and portal id.
                String contactEmail = FeedTextFormatter.getDefaultActionOwner(notificationDetail);
                if (contactEmail != null) {
                    AgentCache.instance.loadPhotoView(mHolder.itemView.getContext(), splittedSiteOwner[0], contactEmail, mHolder.profileImage);
                } else {
                    AgentCache.instance.loadUserPhoto(mHolder.itemView.getContext(), splittedSiteOwner[0], mHolder.profileImage, userPortalId);
                }
            }
            mHolder.detailView.setText(spannableDetail);
            mHolder.dateView.setText(DateTimeUtil.formatMillisString(cursor.getString(cursor.getColumnIndex("TIME"))));
            // ZISNEW is stored as text. Only the exact string "true" counts as new, so null and
            // any other value hide the indicator.
            boolean isNewNotification = "true".equals(isNnew);
            if (isNewNotification) {
                mHolder.newIndicator.setVisibility(View.VISIBLE);
                mHolder.newIndicator.setColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space, so text stays aligned
                // across new and read rows.
                mHolder.newIndicator.setVisibility(View.INVISIBLE);
            }
            bindRepeatCount(holder);
        }
    }


    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tickets_list_load_more_progress, parent, false);
        return new ProgressViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_notification_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        FrameLayout progressBar;
        ShimmerLayout shimmerLayout;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (FrameLayout) itemView.findViewById(R.id.progress_bar);
            shimmerLayout = itemView.findViewById(R.id.shimmer);
        }
    }

    /**
     * Passing the cursor already held returns null and skips the base swap. Otherwise the field is
     * updated first, so later binds read the new cursor.
     */
    @Override
    public Cursor swapCursor(Cursor c) {
        if (c == cursor) {
            return null;
        }
        this.cursor = c;
        return super.swapCursor(c);
    }

}
