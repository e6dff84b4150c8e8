/*
 * A department as the chat reports it. It is built either from explicit values or from a table
 * with uppercase keys. It is available only when its status is true and it is not engaged.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class Department {
    private String id;
    private String name;
    private boolean status;
    private boolean engaged;

    public Department(String id, String name, boolean status, boolean engaged) {
        this.status = status;
        this.id = id;
        this.name = name;
        this.engaged = engaged;
    }

    /**
     * Reads the keys ID, NAME, STATUS and ENGAGED and converts each one through LiveChatUtil.
     */
    public Department(Hashtable table) {
        this.id = LiveChatUtil.getString(table.get("ID"));
        this.name = LiveChatUtil.getString(table.get("NAME"));
        this.status = LiveChatUtil.getBoolean(table.get("STATUS"));
        this.engaged = LiveChatUtil.getBoolean(table.get("ENGAGED"));
    }

    public String getId() {
        return id;
    }

    private boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    private boolean isEngaged() {
        return engaged;
    }

    /**
     * With status true and engaged false the result is true. Every other combination gives false.
     */
    public boolean isAvailable(){
        return !isEngaged() && isStatus();
    }

}
