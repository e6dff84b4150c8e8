/*
 * Holds a page of ticket conversations plus three flags, refreshed, hasMore and fromCache, that
 * only their setters assign. Because the list elements are of an abstract type,
 * DeskTicketConversationParser fills the list through setConversations after picking a class for
 * each element.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskTicketConversationsResponse {

    @SerializedName("data")
    @Expose
    private ArrayList<DeskTicketConversationResponse> conversations;

    /**
     * None of these flags is mapped from JSON; each stays false until its setter runs.
     */
    private boolean refreshed;

    private boolean hasMore;
    private boolean fromCache;

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public DeskTicketConversationsResponse() {
        conversations = new ArrayList<>();
    }

    public ArrayList<DeskTicketConversationResponse> getConversations() {
        return conversations;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setConversations(ArrayList<DeskTicketConversationResponse> conversations) {
        this.conversations = conversations;
    }
}
