package com.zoho.deskportalsdk.android.network;

/**
 * A community topic saved as a draft.
 */
public class DeskCommunityTopicDraftResponse {

    private String id;
    private String subject;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

}
