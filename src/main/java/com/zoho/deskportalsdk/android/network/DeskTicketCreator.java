package com.zoho.deskportalsdk.android.network;

/**
 * The user who created or last modified a ticket.
 */
public class DeskTicketCreator {

    private long id;
    private String name;
    private String photoUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

}
