/*
 * Converts T between database cursors, JSON, ContentValues for storage and string maps. The filter
 * F is supplied to every conversion.
 */
package com.zoho.support.base.domain.parser;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface BaseParser<T, F> {
    List<T> parseList(Cursor cursor, F filter);

    T parseItem(Cursor cursor, F filter) throws JSONException;

    T parseItem(JSONObject item, F filter) throws JSONException;

    List<T> parseList(JSONArray data, F filter) throws JSONException;

    ContentValues parseToContentValues(T data, F filter) throws JSONException;

    HashMap<String, String> parseToMap(T data, F filter) throws JSONException;
}
