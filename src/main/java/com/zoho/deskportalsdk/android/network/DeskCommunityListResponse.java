/*
 * Holds one reply of community categories read from the JSON data key, plus hasMore and fromCache
 * flags kept beside it.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityListResponse {
    @Expose
    @SerializedName("data")
    private List<DeskCommunityResponse> items = new ArrayList<DeskCommunityResponse>();
    /**
     * Not annotated, but Gson's default setup still fills it from a JSON key with the same name
     * when one is present.
     */
    private boolean hasMore;
    private boolean fromCache;

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * isLocalData returns the same flag that setFromCache sets, so setFromCache(true) makes it
     * return true.
     */
    public boolean isLocalData() {
        return fromCache;
    }

    public List<DeskCommunityResponse> getItems() {
        return items;
    }

    public void setHasMore(boolean
                                   hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getHasMore() {
        return this.hasMore;
    }

    /**
     * Replaces the list outright. Passing null means getItems later returns null instead of the
     * initial empty list.
     */
    public void setItems(List<DeskCommunityResponse> items) {
        this.items = items;
    }
}
