/*
 * Holds two ticket fields: archived is read-only, while priority also has a setter, so it can be
 * changed on an existing object.
 */
package com.zoho.deskportalsdk.android.network;

/**
 * A ticket's details.
 */
public class DeskTicketDetailResponse {

    private boolean archived;
    private String priority;

    public boolean isArchived() {
        return archived;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

}
