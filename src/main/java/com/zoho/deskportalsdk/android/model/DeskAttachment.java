package com.zoho.deskportalsdk.android.model;

/**
 * An uploaded attachment: the server id, name and size, and its place in the list.
 */
public class DeskAttachment {

    private String id;
    private String name;
    private String size;
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
