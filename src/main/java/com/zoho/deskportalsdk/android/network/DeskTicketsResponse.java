/*
 * Wraps a page of tickets parsed from the JSON "data" array. The moreAvailable, refreshing and
 * fromCache flags carry no JSON annotations and are set through setters; fromCache has no getter
 * here.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskTicketsResponse {

    /**
     * Starts as an empty list, so getTickets returns a list unless setTickets passes null or
     * parsing replaces it with null.
     */
    @Expose
    @SerializedName("data")
    private List<DeskTicketResponse> tickets = new ArrayList<>();
    private boolean moreAvailable = false, refreshing = false;
    private boolean fromCache;

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public List<DeskTicketResponse> getTickets() {
        return tickets;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public void setTickets(List<DeskTicketResponse> tickets) {
        this.tickets = tickets;

    }

}
