package com.zoho.desk.asap.asap_community.entities;

import com.zoho.desk.asap.api.response.CommunityTopic;

/**
 * A community topic as the DeskCommunityTopic table keeps it: the API topic's fields (copied by
 * name), its row id and whether its full details were fetched.
 */
public class TopicEntity extends CommunityTopic {

    /** The local row id; not part of the server's data. */
    private transient int rowId;

    private boolean isDetailsFetched;

    /** Screen state of the old topic page: whether the body was drawn. */
    private transient boolean contentLoaded;

    public void setContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public boolean isDetailsFetched() {
        return isDetailsFetched;
    }

    public void setDetailsFetched(boolean detailsFetched) {
        this.isDetailsFetched = detailsFetched;
    }
}
