package com.zoho.desk.asap.asap_community.localdata;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.ASAPUser;

import java.util.List;

public abstract class JsonConverters {
    /**
     * A null string or the text "null" parses to null, so values written by
     * serializeASAPUser(null) come back as null.
     */
    public static final ASAPUser parseASAPUser(String value) {
        return (ASAPUser) new Gson().fromJson(value, (new com.zoho.desk.asap.asap_community.localdata.ListTypeConverter$Companion$restoreASAPUser$1()).getType());
    }

    public static final String serializeASAPUser(ASAPUser value) {
        return new Gson().toJson(value);
    }

    /**
     * Like parseASAPUser, this returns null for a null input or the text "null".
     */
    public static final List parseList(String value) {
        return (List) new Gson().fromJson(value,   (new com.zoho.desk.asap.asap_community.localdata.ListTypeConverter$Companion$restoreList$1()).getType());
    }
}
