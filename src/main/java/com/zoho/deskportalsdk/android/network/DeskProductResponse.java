package com.zoho.deskportalsdk.android.network;

/**
 * A product of a department.
 */
public class DeskProductResponse {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
