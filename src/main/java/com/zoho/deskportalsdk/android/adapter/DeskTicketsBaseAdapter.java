/*
 * Layer between the load-more adapter and ticket list adapters that keeps a list of ticket field
 * definitions and a DeskUtil helper for subclasses. getPriorityField scans that list for the field
 * named "priority" and caches it. setTickets swaps the list, drops the cache so the next lookup
 * scans again, and refreshes every row.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;

public abstract class DeskTicketsBaseAdapter extends DeskLoadmoreAdapter {

    private DeskTicketFieldResponse priorityField = null;
    /**
     * Obtained from DeskUtil.getInstance with the constructor's context; subclasses use it for
     * date parsing and formatting.
     */
    protected DeskUtil util = null;
    protected ArrayList<DeskTicketFieldResponse> tickets;

    public DeskTicketsBaseAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener)
    {
        super(recyclerView, onLoadMoreListener);
        util = DeskUtil.getInstance(context);
    }

    @Nullable
    protected DeskTicketFieldResponse getPriorityField() {
        // The first match is cached until setTickets is called with a new list.
        // This returns null while tickets is null or has no field named "priority".
        if(priorityField != null)
        {
            return priorityField;
        }
        if(tickets != null) {
            for (DeskTicketFieldResponse ticket : tickets) {
                if ("priority".equals(ticket.getName())) {
                    priorityField = ticket;
                    return priorityField;
                }
            }
        }
        return null;
    }

    /**
     * The cached field must be reset here, or getPriorityField would keep returning a field from
     * the previous list.
     */
    public void setTickets(ArrayList<DeskTicketFieldResponse> tickets) {
        this.tickets = tickets;
        priorityField = null;
        notifyDataSetChanged();
    }
}
