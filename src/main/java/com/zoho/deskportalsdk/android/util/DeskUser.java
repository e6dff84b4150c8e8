/*
 * Holds a name, e-mail and phone behind getters only. Nothing in this class sets them, so each
 * starts out null.
 */
package com.zoho.deskportalsdk.android.util;

/**
 * A visitor's name, e-mail and phone.
 */
public class DeskUser {

    private String name;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

}
