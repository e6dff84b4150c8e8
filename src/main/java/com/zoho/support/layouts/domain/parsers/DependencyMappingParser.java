/*
 * Turns the server's field dependency mappings into FieldDependencyMapping models, mostly from
 * JSON and partly from a database cursor. LayoutsParser hands it the "data" array of a layout's
 * dependency mappings; parseList(JSONArray) sends each element through parseItem(JSONObject) and
 * keeps the array order. Each mapping links a parent field to a child field inside one layout and
 * records, for each parent option, which child options may go with it.
 */
package com.zoho.support.layouts.domain.parsers;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.layouts.domain.models.FieldDependencyMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DependencyMappingParser implements
        BaseParser<FieldDependencyMapping, BaseFilter<FieldDependencyMapping>>
{
    @Override
    public List<FieldDependencyMapping> parseList(Cursor cursor,
                                                  BaseFilter<FieldDependencyMapping> bAppendedData)
    {
        return null;
    }

    @Override
    public ContentValues parseToContentValues(FieldDependencyMapping model,
                                              BaseFilter<FieldDependencyMapping> filter)
    {
        return null;
    }

    @Override
    public List<FieldDependencyMapping> parseList(JSONArray obj,
                                                  BaseFilter<FieldDependencyMapping> bAppendedData) throws JSONException
    {
        // The filter is passed along unchanged; parseItem(JSONObject) never reads it, so
        // LayoutsParser can pass null.
        int total = obj.length();
        List<FieldDependencyMapping> models = new ArrayList<>();

        for (int i = 0; i < total; i++)
        {
            FieldDependencyMapping mapping = parseItem(obj.getJSONObject(i), bAppendedData);
            models.add(mapping);
        }
        return models;
    }

    @Override
    public FieldDependencyMapping parseItem(Cursor cursor,
                                            BaseFilter<FieldDependencyMapping> bAppendedData)
    {
        // Each row replaces the previous result, so for a three-row cursor the mapping returned is
        // the one built from the third row; a null or empty cursor gives null. The cursor is not
        // closed here.
        FieldDependencyMapping mapping = null;
        if (cursor != null && cursor.moveToFirst())
        {
            do {
                mapping = new FieldDependencyMapping(cursor.getLong(cursor.getColumnIndex("_id")));
                mapping.setLayoutId(cursor.getLong(cursor.getColumnIndex("LAYOUT_ID")));
                mapping.setChildFieldName(cursor.getString(cursor.getColumnIndex("CHILD_VALUE")));
            } while (cursor.moveToNext());
        }
        return mapping;
    }

    @Override
    public HashMap<String, String> parseToMap(FieldDependencyMapping model,
                                              BaseFilter<FieldDependencyMapping> filter)
    {
        return null;
    }

    @Override
    public FieldDependencyMapping parseItem(JSONObject jsonObject,
                                            BaseFilter<FieldDependencyMapping> bAppendedData) throws JSONException
    {
        // Ids arrive as JSON strings and go through Long.parseLong, so a missing key throws
        // JSONException and a non-numeric value throws NumberFormatException.
        FieldDependencyMapping fieldDependencyMapping = new FieldDependencyMapping(Long.parseLong(jsonObject.getString("id")));
        fieldDependencyMapping.setChildFieldId(Long.parseLong(jsonObject.getString("childId")));
        fieldDependencyMapping.setParentFieldId(Long.parseLong(jsonObject.getString("parentId")));
        fieldDependencyMapping.setLayoutId(Long.parseLong(jsonObject.getString("layoutId")));

        // Each key of "mappings" is a parent option and its array lists the allowed child options,
        // so {"High":["A","B"]} becomes High -> [A, B]. The order of the child list follows the
        // array, while keys end up in a HashMap with no order.
        HashMap<String, List<String>> dependencyOptionsMap = new HashMap<>();
        JSONObject optionsJsonObject = jsonObject.getJSONObject("mappings");
        Iterator<String> iterator = optionsJsonObject.keys();
        while (iterator.hasNext())
        {
            String parentOption = iterator.next();
            List<String> childOptions = new ArrayList<>();
            JSONArray childOptionsArray = optionsJsonObject.getJSONArray(parentOption);
            for (int i = 0, l = childOptionsArray.length(); i < l; i++)
            {
                childOptions.add(childOptionsArray.getString(i));
            }
            dependencyOptionsMap.put(parentOption, childOptions);
        }
        fieldDependencyMapping.setDependencyMap(dependencyOptionsMap);
        return fieldDependencyMapping;
    }
}
