/*
 * Holds the writer's name, e-mail and photo URL as plain mutable fields, each with a getter and
 * setter, and unset fields stay null. Unlike DeskTicketCreator, it keeps no id.
 */
package com.zoho.deskportalsdk.android.network;

/**
 * The user who wrote a ticket thread or comment.
 */
public class DeskTicketResponder {

    private String name;
    private String email;
    private String photoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
