/*
 * Binds notification rows from a cursor into a RecyclerView with endless scrolling. Each row shows
 * the owner image, a formatted activity message, a time, an unread dot and an optional "+N more
 * activities" line. A footer row shows a progress bar while more items load. Clicks on a row and
 * on its "more activities" text go to the RecyclerOnItemClickListener supplied through
 * setOnItemClickListener. The adapter keeps its own reference to the cursor, and swapCursor keeps
 * that reference in step with the base class.
 */
package com.zoho.support.module.notification;

import android.database.Cursor;
import android.graphics.PorterDuff;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.vtouch.recyclerviewhelper.EndlessScrollRecyclerViewAdapterBase;
import com.zoho.vtouch.recyclerviewhelper.OnLoadMoreListener;

class NotificationListRecyclerViewAdapter extends EndlessScrollRecyclerViewAdapterBase {
    private Cursor mCursor;
    private RecyclerOnItemClickListener mClickListener;
    private ImageUtility imageUtility = ImageUtility.INSTANCE;

    private String contacts = "CONTACTS";
    private String accounts = "ACCOUNTS";
    private String label_request = "LABEL_REQUEST";
    private String action_owner = "ACTION_OWNER";
    private String record_owner = "RECORD_OWNER";
    private String at = "at";
    private String from_department = "FROM_DEPARTMENT";
    private String to_department = "TO_DEPARTMENT";
    private String iprops = "iprops";
    private String default_value = "defaultvalue";
    private String feedType = "type";
    private String mentioned_by = "MENTIONED_BY";
    private String department = "DEPARTMENT";
    private String good = "Good";
    private String bad = "Bad";
    private String ok = "OK";
    private String label_requests = "LABEL_REQUESTS";
    private String label_task = "LABEL_TASK";
    /**
     * Bottom padding of 4dp in pixels, applied to the date line when there is no "more activities"
     * line beneath it.
     */
    private int paddingBottom;

    NotificationListRecyclerViewAdapter(RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener)
    {
        super(recyclerView, cursor, onLoadMoreListener);
        mCursor = cursor;
        paddingBottom = AppUtil.convertDpToPixel((float) 4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feeds_notification_item, parent, false);

        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder rvholder, int dataSetPosition)
    {
        // Every column read below, including those read in setRepUsersDetails, comes from the row
        // at this position, so this move must happen first.
        mCursor.moveToPosition(dataSetPosition);
        NotificationViewHolder holder = (NotificationViewHolder) rvholder;
        // Stored so that the "more activities" click listener can report which row was tapped.
        holder.position = dataSetPosition;
        String adomain = mCursor.getString(mCursor.getColumnIndex("AOWNER"));
        // AOWNER is expected to hold colon-separated text; only the first segment is used as the
        // owner image key.
        String[] ownerSplited = adomain.split(":");
        String comment = mCursor.getString(mCursor.getColumnIndex("INFO"));
        String isNew = mCursor.getString(mCursor.getColumnIndex("ZISNEW"));
        String action = mCursor.getString(mCursor.getColumnIndex("AP_LASTACTIVITY"));
        // Activities raised by the system or by ratings have no acting user, so they load the
        // image with null instead of an owner key.
        if(action != null && (action.equals("AUTO_CREATE") || action.equals("RESPONSE_RECEIVED") || action.equals("INCOMING_MAIL") || action.equals("OK") || action.equals("Good") || action.equals("Bad"))) {
            imageUtility.loadOwnerImage(holder.userProfileImage, null);
        } else {
            imageUtility.loadOwnerImage(holder.userProfileImage, ownerSplited[0]);
        }

        SpannableString feedInfo = FeedUtility.getUserOperationMessage(comment, false);
        holder.detailTv.setText(feedInfo);
        String time = mCursor.getString(mCursor.getColumnIndex("TIME"));
        String dateTime = DateTimeUtil.formatMillisString(time);
        holder.dateTv.setText(dateTime);
        // The new flag is stored as text, and only the exact string "true" shows the dot, tinted
        // with the current toolbar colour.
        if("true".equals(isNew)){
            holder.isNewdotIv.setVisibility(View.VISIBLE);
            holder.isNewdotIv.setColorFilter(ThemeUtil.toolbarColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.isNewdotIv.setVisibility(View.INVISIBLE);
        }
        setRepUsersDetails(holder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tickets_list_load_more_progress, parent, false);
        return new RecyclerViewFooterHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewFooterHolder footerHolder = (RecyclerViewFooterHolder) holder;
        footerHolder.progressBar.setVisibility(View.GONE);
        footerHolder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Cursor swapCursor(Cursor mCursor) {
        // Swapping in the cursor that is already held returns null and skips the base swap, so no
        // refresh is triggered.
        if (mCursor == this.mCursor) {
            return null;
        }
        // The local reference is updated before the base swap so that later binds read the new
        // cursor.
        this.mCursor = mCursor;
        return super.swapCursor(mCursor);
    }

    private void setRepUsersDetails(RecyclerView.ViewHolder holder) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        // REPCOUNT is null when there are no repeated activities; otherwise it must be numeric
        // text because it goes to parseInt below.
        String repCount = mCursor.getString(mCursor.getColumnIndex("REPCOUNT"));
        if (repCount != null) {
            viewHolder.moreActivitiesTv.setVisibility(View.VISIBLE);
            StringBuffer repDetails = new StringBuffer();
            // For example, REPCOUNT "3" produces "+3 " followed by the plural string, and "1"
            // produces "+1 " followed by the singular string.
            repDetails.append("+");
            repDetails.append(repCount);
            repDetails.append(" ");
            // When the extra line is shown, the date loses its bottom padding because the extra
            // line sits below it.
            viewHolder.dateTv.setPadding(0, 0, 0, 0);
            if (Integer.parseInt(repCount) > 1)
                repDetails.append(AppConstants.appContext.getString(R.string.notification_more_activities));
            else
                repDetails.append(AppConstants.appContext.getString(R.string.notification_more_activity));
            viewHolder.moreActivitiesTv.setText(repDetails.toString());
        } else {
            // Without the extra line, the date gets the 4dp bottom padding instead.
            viewHolder.dateTv.setPadding(0, 0, 0, paddingBottom);
            viewHolder.moreActivitiesTv.setVisibility(View.GONE);
        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedBorderedImageView userProfileImage;

        private TextView detailTv;

        private TextView dateTv;

        private TextView moreActivitiesTv;

        private ImageView isNewdotIv;

        private int position;

        NotificationViewHolder(View itemView)
        {
            super(itemView);
            userProfileImage = (RoundedBorderedImageView) itemView.findViewById(R.id.user_profile_image);
            detailTv = (TextView) itemView.findViewById(R.id.detail_view);
            dateTv = (TextView) itemView.findViewById(R.id.date_view);
            moreActivitiesTv = (TextView) itemView.findViewById(R.id.more_activities);
            isNewdotIv = (ImageView) itemView.findViewById(R.id.is_new);

            itemView.setOnClickListener(this);

            moreActivitiesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // mClickListener must be set before any click, since both click paths call it
                    // without a null check.
                    mClickListener.onMoreActivitiesClick(position);
                }
            });
        }

        @Override
        public void onClick(View v)
        {
            mClickListener.onItemClick(this);
        }
    }

    void setOnItemClickListener(RecyclerOnItemClickListener itemClickListener)
    {
        mClickListener = itemClickListener;
    }


    /**
     * Implemented by the screen hosting the list: one callback takes the tapped row's cursor
     * position and the other takes the whole holder.
     */
    interface RecyclerOnItemClickListener {

        void onMoreActivitiesClick(int position);

        void onItemClick(NotificationViewHolder holder);
    }

    private class RecyclerViewFooterHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;

        RecyclerViewFooterHolder(View itemView) {
            super(itemView);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }
}
