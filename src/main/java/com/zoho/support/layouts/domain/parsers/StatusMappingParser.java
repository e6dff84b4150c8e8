/*
 * Turns a JSON array of status mapping entries into a map from each entry's name to its
 * mappingValue.
 */
package com.zoho.support.layouts.domain.parsers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.parser.JsonRestParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusMappingParser extends JsonRestParser
{
    public StatusMappingParser(Bundle args)
    {
        super(args);
    }

    @Override
    public ArrayList<ContentProviderOperation> parse(JSONArray object, ContentResolver contentResolver)
    {
        return null;
    }

    /**
     * The filter is not read. optString gives an empty string for a missing key, so
     * {"name":"A","mappingValue":"B"} gives A -> B, and a repeated name keeps the later entry's
     * value.
     */
    public Map<String, String> parseList(JSONArray jsonArray, BaseFilter baseFilter) throws JSONException
    {
        int length = jsonArray.length();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < length; i++)
        {
            JSONObject o = jsonArray.getJSONObject(i);
            map.put(o.optString("name"), o.optString("mappingValue"));
        }
        return map;
    }
}
