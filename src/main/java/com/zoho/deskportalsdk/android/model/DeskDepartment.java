/*
 * Stores one department as private fields behind getters and setters, with no logic of its own.
 * Every field except displayName has a setter, so callers can fill or change them one at a time.
 */
package com.zoho.deskportalsdk.android.model;

/**
 * A help-desk department as the portal lists it.
 */
public class DeskDepartment {

    private long id;
    private String name;
    private String displayName;
    private String nameInCustomerPortal;
    private String description;
    private String photoUrl;
    private int position;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No setter exists for displayName, so nothing in this class assigns it, and it stays null
     * unless it is filled by means other than these setters.
     */
    public String getDisplayName() {
        return displayName;
    }

    public String getNameInCustomerPortal() {
        return nameInCustomerPortal;
    }

    public void setNameInCustomerPortal(String nameInCustomerPortal) {
        this.nameInCustomerPortal = nameInCustomerPortal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
