/*
 * Holds the result of a login: user name, password, a ticket string, owner name, email addresses,
 * an encryption key and an error flag. String fields start empty rather than null, and the user
 * name, owner name and password setters trim their input.
 */
package com.zoho.support.model;

import java.util.Vector;

/**
 * Info of authenticated user.
 */
public final class UserLoginInformation {

    private boolean isError;
    private String userName = "";
    private String password = "";
    private String ticket = "";
    private String ownerName = "";
    /**
     * Starts as an empty Vector; getEmailIDs returns this same instance, so changes a caller makes
     * to it show up here.
     */
    private Vector<String> emailIDs = new Vector<>();
    private String encryptKey = "";

    public boolean isError() {
        return isError;
    }

    public void setError(final boolean error) {
        isError = error;
    }

    public Vector<String> getEmailIDs() {
        return emailIDs;
    }

    public void setEmailIDs(final Vector<String> emailIDs) {
        this.emailIDs = emailIDs;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(final String ownerName) {
        // A null argument throws NullPointerException from trim; "  admin  " is stored as "admin".
        this.ownerName = ownerName.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName.trim();
    }

    public String getPassword() {
        return password.trim();
    }

    public void setPassword(final String password) {
        this.password = password.trim();
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(final String ticket) {
        this.ticket = ticket;
    }

    @SuppressWarnings("unused")
    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(final String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
