/*
 * Declares how items of type T are read from database cursor rows or from JSON arrays and objects,
 * one at a time or as a list, each call taking a map of optional extras.
 */
package com.zoho.support.module;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BaseParser<T> {
    public List<T> parseList(Cursor cursor, HashMap<String, Object> optional);

    public T parseItem(Cursor cursor, HashMap<String, Object> optional);

    public List<T> parseList(JSONArray jsonArray, HashMap<String, Object> optional);

    public T parseItem(JSONObject jsonObject, HashMap<String, Object> optional);
}
