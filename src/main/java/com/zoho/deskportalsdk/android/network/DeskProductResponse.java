/*
 * Holds a product's numeric id and name behind getters only; no setters exist.
 */
package com.zoho.deskportalsdk.android.network;

/**
 * A product of a department.
 */
public class DeskProductResponse {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
