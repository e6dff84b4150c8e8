/*
 * Converts between stored JSON text and ASAPUser or list values: serialisation uses Gson directly,
 * while parsing goes through ListTypeConverter's companion helpers.
 */
package com.zoho.desk.asap.asap_community.localdata;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.ASAPUser;

import java.util.ArrayList;

public abstract class JsonConverters {
    public static final ASAPUser parseASAPUser(String value) {
        return ListTypeConverter.Companion.restoreASAPUser(value);
    }

    public static final String serializeASAPUser(ASAPUser value) {
        return new Gson().toJson(value);
    }

    public static final ArrayList parseList(String value) {
        return ListTypeConverter.Companion.restoreList(value);
    }
}
