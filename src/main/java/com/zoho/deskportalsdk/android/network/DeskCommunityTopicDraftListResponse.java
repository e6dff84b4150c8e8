package com.zoho.deskportalsdk.android.network;

import java.util.List;

/**
 * A page of community topic drafts and their total count.
 */
public class DeskCommunityTopicDraftListResponse {

    private int count;
    private List<DeskCommunityTopicDraftResponse> data;

    public int getCount() {
        return count;
    }

    public List<DeskCommunityTopicDraftResponse> getData() {
        return data;
    }

}
