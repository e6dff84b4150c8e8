/*
 * Holds read-only profile fields behind getters, with no setters. email and emailId are separate
 * fields, each with its own getter, and nothing here copies one into the other.
 */
package com.zoho.deskportalsdk.android.network;

/**
 * The signed-in user's profile.
 */
public class DeskProfileResponse {

    private String id;
    private String name;
    private String email;
    private String emailId;
    private String phone;
    private String timeZone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhone() {
        return phone;
    }

    public String getTimeZone() {
        return timeZone;
    }

}
