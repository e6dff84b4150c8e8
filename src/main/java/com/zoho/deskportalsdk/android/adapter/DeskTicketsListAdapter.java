/*
 * Shows a list of tickets, each row with subject, number, status, priority, thread count, relative
 * modified time, channel icon and the assignee's photo. Items live in the adapter's own list;
 * getItemCount and getItemViewType add one footer row while the base class reports loading.
 * Assignee photos load asynchronously through Picasso with a circular transform. Each holder
 * records the ticket id it is bound to, so a photo callback arriving after the row has been
 * recycled for another ticket does not leave the wrong image.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.util.DeskPicassoUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;
import java.util.List;

public class DeskTicketsListAdapter extends DeskTicketsBaseAdapter {

    private Context context = null;
    private List<DeskTicketResponse> items = new ArrayList<DeskTicketResponse>();
    /**
     * Set on every bound row; the row's tag carries its DeskTicketResponse, so the listener can
     * read it from the clicked view.
     */
    private View.OnClickListener clickListener;

    private static class DeskTicketsListHolder extends RecyclerView.ViewHolder {

        public TextView subjectView;
        public TextView modifiedTimeView;
        public TextView statusView;
        public TextView priorityView;
        public TextView threadCountView;
        public ImageView channelIcon;
        public TextView customChannelView;
        ImageView assigneePhoto;
        /**
         * Id of the ticket this row currently shows; photo callbacks compare against it to detect
         * recycling.
         */
        long boundTicketId;

        DeskTicketsListHolder(View itemView) {
            super(itemView);

            subjectView = (TextView) itemView.findViewById(R.id.ticket_subject);
            modifiedTimeView = (TextView) itemView.findViewById(R.id.modified_time);
            statusView = (TextView) itemView.findViewById(R.id.ticket_status);
            priorityView = (TextView) itemView.findViewById(R.id.priority);
            threadCountView = (TextView) itemView.findViewById(R.id.thread_count);
            channelIcon = (ImageView) itemView.findViewById(R.id.channel);
            customChannelView = (TextView) itemView.findViewById(R.id.custom_channel);
            assigneePhoto = (ImageView) itemView.findViewById(R.id.assignee_photo);
        }
    }

    public DeskTicketsListAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener listener) {
        super(context, recyclerView, listener);
        this.context = context;
        DeskUtil.getAvatarColorMap();

    }

    public List getItems() {
        return items;
    }

    public int getTicketCount() {
        return items.size();
    }

    @Override
    public DeskTicketsListHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_desk_tickets_list_item, parent, false);
        return new DeskTicketsListHolder(view);
    }

    private String getPhotoUrl(String agentId) {
        // Plain concatenation, so the server URL must end with a slash for the path to be well
        // formed.
        return ZohoDeskPortalSDK.getServerUrl() + "portal/api/user/" + agentId +"/photo";
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        DeskTicketsListHolder holder = (DeskTicketsListHolder) viewHolder;

        DeskTicketResponse item = items.get(position);

        // A ticket with number 42 and subject "Login" shows as "#42 Login".
        holder.subjectView.setText("#" + item.getTicketNumber() + " " + item.getSubject());
        holder.threadCountView.setText(String.valueOf(item.getThreadCount()));
        holder.statusView.setText(item.getStatus());
        holder.priorityView.setText(item.getPriority());
        // The ISO time with zone is parsed to an epoch value, then rendered as relative text.
        Long epoch = util.parseIsoWithZone(item.getModifiedTime());
        holder.modifiedTimeView.setText(util.getTimeAgo(context, epoch, false));

        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setTag(item);

        // Both channel views are reset on every bind because holders are reused; customChannelView
        // is never made visible here.
        holder.customChannelView.setVisibility(View.INVISIBLE);
        holder.channelIcon.setVisibility(View.INVISIBLE);

        // A result of -1 means no icon for this channel, so the icon stays hidden.
        int channel = DeskUtil.getChannelIcon(item.getChannel());
        if(channel != -1) {
            holder.channelIcon.setImageResource(DeskUtil.getChannelIcon(item.getChannel()));
            holder.channelIcon.setVisibility(View.VISIBLE);
        }

        // Recorded before the photo request so the callback can compare ids; the id must be
        // numeric or Long.parseLong throws NumberFormatException.
        holder.boundTicketId = Long.parseLong(item.getId());
        // Overrides the text set above: an empty ticket priority falls back to the priority
        // field's default value, and if neither exists the empty text remains.
        if(!TextUtils.isEmpty(item.getPriority())) {
            holder.priorityView.setText(item.getPriority());
        } else if(getPriorityField() != null) {
            holder.priorityView.setText(getPriorityField().getDefaultValue());
        }

        // Without an assignee the photo is hidden and reset to the default drawable, so a recycled
        // row does not keep an earlier ticket's photo.
        if(TextUtils.isEmpty(item.getAssigneeId())) {
            holder.assigneePhoto.setVisibility(View.GONE);
            holder.assigneePhoto.setImageResource(R.drawable.ic_agent_default);

        } else {
            // The request adds a portalId query parameter taken from
            // DeskFileHandler.getDeskVersion.
            String pendingUrl = getPhotoUrl(item.getAssigneeId())+"?portalId="+ DeskFileHandler.getDeskVersion();
            RequestCreator creator = DeskPicassoUtil.getInstance(context).getPicasso().load(pendingUrl);
            creator.transform(new CircleTransform());
            // The callback receives the ticket id at request time, which is compared later with
            // the holder's current id.
            creator.into(holder.assigneePhoto,new DeskPicassoImageCallback(holder, Long.parseLong(item.getId())));
            holder.assigneePhoto.setVisibility(View.VISIBLE);
        }

    }

    class DeskPicassoImageCallback implements Callback {

        DeskTicketsListHolder holder;
        long ticketId;

        DeskPicassoImageCallback(DeskTicketsListHolder holder, long ticketId) {
            this.holder = holder;
            this.ticketId = ticketId;
        }

        @Override
        public void onError(Exception e) {
            // The default image is applied only if the row still shows the ticket the request was
            // made for.
            if(holder.boundTicketId == this.ticketId) {
                holder.assigneePhoto.setImageResource(R.drawable.ic_agent_default);
            }
        }

        @Override
        public void onSuccess() {
            // If the row now shows another ticket, the image just loaded is cleared.
            if(holder.boundTicketId != this.ticketId) {
                holder.assigneePhoto.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 20 items while loading, this returns 21 and position 20 is the footer.
        int loadLater = 0;
        if(isLoading()) {
            loadLater = 1;
        }
        return items.size() + loadLater;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last item, and only while loading, is the footer.
        if(position == items.size() && isLoading()) {
            return HOLDER_TYPE_LOADING;
        }
        return HOLDER_TYPE_REGULAR;
    }

    public void updateItems(List<DeskTicketResponse> list) {
        // The contents are replaced by the given list's elements, copied into the adapter's own
        // list, so later changes to the caller's list do not reach the adapter.
        items.clear();
        int initial = items.size();
        items.addAll(list);
        if(initial == list.size()) {
            notifyDataSetChanged();
        } else {
            if (initial > 0) {
                notifyItemInserted(initial);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
