/*
 * Builds Layout models from a layout's JSON and, in part, from a cursor over the layouts table.
 * For JSON it reads the layout's own fields, then passes its "sections" array to a shared
 * SectionsParser, which in turn uses FieldsParser. It also parses the optional dependency mappings
 * through a shared DependencyMappingParser and the optional status mappings into a name-to-type
 * map. The module is not read from the JSON; it comes from the filter, so callers must supply a
 * filter with the right module.
 */
package com.zoho.support.layouts.domain.parsers;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.domain.models.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutsParser implements
                          BaseParser<Layout, BaseFilter<Layout>>
{
    /**
     * One instance of each child parser is created per LayoutsParser and reused for every layout
     * it parses.
     */
    public SectionsParser sectionsParser = new SectionsParser();
    public DependencyMappingParser dependencyMappingParser = new DependencyMappingParser();
    @Override
    public List<Layout> parseList(Cursor cursor, BaseFilter<Layout> filter)
    {
        return null;
    }

    @Override
    public ContentValues parseToContentValues(Layout model, BaseFilter<Layout> filter)
    {
        return null;
    }

    @Override
    public HashMap<String, String> parseToMap(Layout model, BaseFilter<Layout> filter)
    {
        return null;
    }

    @Override
    public List<Layout> parseList(JSONArray obj, BaseFilter<Layout> filter) throws JSONException
    {
        // Produces one layout per array element, in array order, with the list presized to the
        // array length.
        List<Layout> layouts = new ArrayList<>(obj.length());
        for (int i = 0, l = obj.length(); i < l; i++)
        {
            Layout layout = parseItem(obj.getJSONObject(i), filter);
            layouts.add(layout);
        }
        return layouts;
    }

    @Override
    public Layout parseItem(Cursor cursor, BaseFilter<Layout> filter)
    {
        // Reads only the first row. The cursor is closed here only when it is empty; a non-empty
        // cursor stays open for the caller to close.
        Layout layout = null;
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                layout = new Layout(cursor.getLong(cursor.getColumnIndex("LAYOUT_ID")));
                layout.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                layout.setModule(com.zoho.support.base.domain.model.Module.valueOf(cursor.getString(cursor.getColumnIndex("MODULE"))));
                layout.setDefaultLayout(cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1);
            }
            else
            {
                cursor.close();
            }
        }
        return layout;
    }

    @Override
    public Layout parseItem(JSONObject jSONObject, BaseFilter<Layout> filter) throws JSONException
    {
        // Accepts either a wrapper object holding a "layout" key or a bare layout object.
        // Dependency and status mappings are read from the outer object, which is the same object
        // when there is no wrapper.
        JSONObject json = jSONObject.has("layout") ? jSONObject.getJSONObject("layout") : jSONObject;
        Layout layout = new Layout(Long.parseLong(json.getString("id")));
        layout.setDefaultLayout(json.getBoolean("isDefaultLayout"));
        // A missing departmentId becomes "0" and so department id 0.
        layout.setDepartmentId(Long.parseLong(json.has("departmentId") ? json.getString("departmentId") : "0"));
        layout.setModule(filter.getModule());
        layout.setName(json.getString("layoutName"));
        if (json.has("sections"))
        {
            JSONArray sections = json.getJSONArray("sections");
            // The seed section exists only to carry this layout's id; SectionsParser reads it from
            // the filter and copies it into every section and field.
            BaseFilter<Section> sectionFilter = new BaseFilter<>(0L);
            Section sec = new Section(0L);
            sec.setLayoutId(layout.getId());
            sectionFilter.setBaseBO(sec);
            layout.setSections(sectionsParser.parseList(sections, sectionFilter));
        }

        //Setup dependency mappings
        if (jSONObject.has("dependencyMappings")) {
            JSONObject dependenciesJson = jSONObject.getJSONObject("dependencyMappings");
            // An absent or null "data" array leaves the dependency list null instead of empty.
            if (!dependenciesJson.isNull("data")) {
                JSONArray data = dependenciesJson.getJSONArray("data");
                layout.setDependencyMappingsList(dependencyMappingParser.parseList(data, null));
            }
        }

        if (jSONObject.has("statusMappings"))
        {
            // optJSONArray returns null when the array is missing; length() then throws a
            // NullPointerException, which the empty catch swallows, so the status mapping stays
            // null.
            JSONArray jsonArray = jSONObject.getJSONObject("statusMappings").optJSONArray("statusMapping");
            try
            {
                int length = jsonArray.length();
                Map<String, String> map = new HashMap<>();

                for (int i = 0; i < length; i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Maps each entry's name to its statusType; optString gives an empty string
                    // for a missing key, and a repeated name keeps the later entry.
                    map.put(jsonObject.optString("name"), jsonObject.optString("statusType"));
                }
                layout.setStatusMapping(map);
            }
            catch (Exception e)
            {
            }
        }
        return layout;
    }
}
