/*
 * Binds a list of TicketEntity objects to RecyclerView rows, and the DeskLoadmoreAdapter base adds
 * one extra loader row while more tickets are loading. Each bound row shows the ticket number and
 * subject, thread count, status, elapsed time and channel icon. It also stores its ticket as the
 * row tag so that one shared click listener can tell which ticket was tapped. For an assigned
 * ticket, an OAuth token is fetched first and the assignee photo is then loaded with Picasso on
 * the main thread. DeskPicassoImageCallback checks the holder's ticketId so that a recycled row
 * does not keep another ticket's photo.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskPicassoUtil;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketListAdapter extends DeskLoadmoreAdapter{

    /**
     * Backing list for all ticket rows; setData replaces its contents in place and never reassigns
     * the reference, so the list returned by getData stays the same object.
     */
    private List<TicketEntity> tickets = new ArrayList<>();
    private HashMap<String,String> colorMap;
    private View.OnClickListener itemClickListener;
    /**
     * Used to inflate rows, to format times, and to reach the API, preference and Picasso
     * singletons.
     */
    Context context;

    public TicketListAdapter(Context context, RecyclerView recyclerView, DeskLoadmoreAdapter.OnLoadMoreListener listener) {
        super(recyclerView, listener);
        this.context = context;
        colorMap = DeskCommonUtil.getColorMap();
    }

    /**
     * Returns the live backing list, not a copy; the fragment's load-more listener reads its size
     * to choose the next start index.
     */
    public List getData() {
        return tickets;
    }

    @Override
    public int getItemCount() {
        // Counts one extra row for the load-more indicator while loading; e.g. 10 tickets while
        // loading gives 11, otherwise 10.
        return tickets.size()+(isLoading()?1:0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only that extra last row, at index tickets.size() while loading, gets type
        // LOAD_MORE_VIEW_ITEM. Every ticket row gets type 0.
        return position==tickets.size() && isLoading()?LOAD_MORE_VIEW_ITEM:0;
    }

    /**
     * Number of tickets only, without the loader row that getItemCount may add.
     */
    public int getSize() {
        return tickets.size();
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final TicketEntity ticketEntity = tickets.get(position);

        // e.g. ticket number 42 with subject "Login issue" is shown as "#42 Login issue".
        viewHolder.subjectView.setText("#"+ticketEntity.getTicketNumber()+" "+ticketEntity.getSubject());
        viewHolder.threadCountView.setText(String.valueOf(ticketEntity.getThreadCount()));
        viewHolder.statusView.setText(ticketEntity.getStatus());
        // The elapsed text is computed from the ticket's created time, which is first passed
        // through getDisplayTime.
        Long displayTime = DeskCommonUtil.getInstance().getDisplayTime(context,ticketEntity.getCreatedTime());
        viewHolder.modifiedTimeView.setText(DeskCommonUtil.getInstance().calculateTimeElapsed(context,displayTime, false));
        // One listener serves all rows; the tag set on the next line is how it knows which ticket
        // was tapped.
        viewHolder.itemView.setOnClickListener(this.itemClickListener);
        viewHolder.itemView.setTag(ticketEntity);

        // A recycled row starts with its channel views hidden, so a previous ticket's icon does
        // not carry over when the new channel has none.
        viewHolder.customChannelView.setVisibility(View.INVISIBLE);

        viewHolder.channelIcon.setVisibility(View.INVISIBLE);
        // The icon is shown only when getChannelIconRes returns a resource other than -1 for the
        // channel.
        if(DeskTicketsManager.getChannelIconRes(ticketEntity.getChannel())!= -1){
            viewHolder.channelIcon.setImageResource(DeskTicketsManager.getChannelIconRes(ticketEntity.getChannel()));
            viewHolder.channelIcon.setVisibility(View.VISIBLE);
        }

        // Records which ticket this holder now shows; DeskPicassoImageCallback compares against it
        // when a photo request completes, which may be after the holder was rebound.
        viewHolder.ticketId = Long.valueOf(ticketEntity.getId());
        // Hidden by default; it becomes visible only once a photo request is issued for an
        // assigned ticket.
        viewHolder.assigneePhotoView.setVisibility(View.GONE);
        if(ticketEntity.getAssigneeId() == null){
            viewHolder.assigneePhotoView.setVisibility(View.GONE);
            viewHolder.assigneePhotoView.setImageResource(R.drawable.zdp_ic_agent_default);
        }else {
            // The Picasso instance is built with the fetched token; if the fetch fails, the photo
            // is still requested with a null token.
            ZohoDeskAPIImpl.getInstance(context).checkAndFetchOAuth(new ZDPortalCallback.OAuthTokenCallback() {
                @Override
                public void onTokenFetched(String oAuthToken) {
                    loadAssigneePhoto(oAuthToken);
                }

                @Override
                public void onTokenFetchFailed() {
                    loadAssigneePhoto(null);
                }

                private void loadAssigneePhoto(String oAuthToken){
                    final Picasso picassoBuilder = DeskPicassoUtil.getInstance(context).getPicassoBuilder(oAuthToken);
                    // Picasso's into() must run on the main thread, so when the token callback
                    // arrives on another thread the same request is posted to the main looper.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // The portal key from preferences is appended to the photo URL as the
                        // portalId query parameter.
                        RequestCreator assigneePhotoRequest = picassoBuilder.load(ticketEntity.getAssigneePhotoURL() + "?portalId=" + ZohoDeskPrefUtil.getInstance(context).getDeskKey())
                                .transform(new CircleTransform());
                        assigneePhotoRequest.into(viewHolder.assigneePhotoView, new DeskPicassoImageCallback(viewHolder, Long.valueOf(ticketEntity.getId())));
                        viewHolder.assigneePhotoView.setVisibility(View.VISIBLE);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                RequestCreator assigneePhotoRequest = picassoBuilder.load(ticketEntity.getAssigneePhotoURL() + "?portalId=" + ZohoDeskPrefUtil.getInstance(context).getDeskKey()).transform(new CircleTransform());
                                assigneePhotoRequest.into(viewHolder.assigneePhotoView, new DeskPicassoImageCallback(viewHolder, Long.valueOf(ticketEntity.getId())));
                                viewHolder.assigneePhotoView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.layout_ticket_list_holder,parent,false));
    }

    /**
     * Replaces the whole list. Because the list is cleared before currentSize is read, currentSize
     * is 0 here and each call reaches notifyDataSetChanged.
     */
    public void setData(List<TicketEntity> data){

        tickets.clear();
        int currentSize = tickets.size();
        tickets.addAll(data);
        if(currentSize == data.size() || currentSize<=0){
            notifyDataSetChanged();
        }else {
            notifyItemInserted(currentSize);
        }
    }

    /**
     * Set this before rows are bound, since onBindNormalItemView copies whichever listener is
     * current onto each row.
     */
    public void setOnItemClickListener(View.OnClickListener listener){
        this.itemClickListener = listener;
    }

    // The holder may have been rebound to another ticket while the photo was loading.
    class DeskPicassoImageCallback implements com.squareup.picasso.Callback{
        /**
         * The holder and the ticket id it showed when the request started; the holder may be
         * recycled before the callback runs.
         */
        ViewHolder holder;
        long expectedId;

        DeskPicassoImageCallback(ViewHolder holder, long expectedId){
            this.holder = holder;
            this.expectedId = expectedId;
        }
        @Override
        public void onSuccess() {
            // When the holder now shows another ticket, a successful load is cleared so the old
            // assignee's photo does not remain.
            if(holder.ticketId != expectedId){
                holder.assigneePhotoView.setImageDrawable(null);
            }
        }

        @Override
        public void onError(Exception e) {
            // A failed load falls back to the default agent icon only if the holder still shows
            // the same ticket.
            if(holder.ticketId == expectedId){
                holder.assigneePhotoView.setImageResource(R.drawable.zdp_ic_agent_default);
            }
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder{
        TextView subjectView;
        TextView modifiedTimeView;
        TextView statusView;
        TextView threadCountView;
        ImageView assigneePhotoView;
        ImageView channelIcon;
        TextView customChannelView;
        /**
         * Id of the ticket last bound, set in onBindNormalItemView and read by
         * DeskPicassoImageCallback.
         */
        long ticketId;

        /**
         * Looks up each row view once, so binding avoids repeated findViewById calls.
         */
        ViewHolder(View itemView) {
            super(itemView);
            subjectView = (TextView) itemView.findViewById(R.id.ticket_subject);
            modifiedTimeView = (TextView) itemView.findViewById(R.id.modified_time);
            statusView = (TextView) itemView.findViewById(R.id.ticket_status);
            threadCountView = (TextView) itemView.findViewById(R.id.thread_count);
            channelIcon = (ImageView) itemView.findViewById(R.id.channel);
            customChannelView = (TextView) itemView.findViewById(R.id.custom_channel);
            assigneePhotoView = (ImageView) itemView.findViewById(R.id.assignee_photo);
        }
    }

}
