/*
 * Builds Section models from rows of the local sections table or from the "sections" array of a
 * layout's JSON. For JSON each section also parses its "fields" array through a shared
 * FieldsParser, giving it a filter that carries the section's layout id and its own section id.
 * The layout id comes from the filter's base model, which LayoutsParser seeds with a placeholder
 * section.
 */
package com.zoho.support.layouts.domain.parsers;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.layouts.domain.models.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionsParser implements
        BaseParser<Section, BaseFilter<Section>>
{
    /**
     * One FieldsParser is shared by all sections this parser handles.
     */
    public FieldsParser fieldsParser = new FieldsParser();

    /**
     * Package-private, so it is created within this package, as LayoutsParser does.
     */
    SectionsParser()
    {
    }

    @Override
    public List<Section> parseList(Cursor cursor, BaseFilter<Section> filter)
    {
        List<Section> models = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                Section s = new Section(cursor.getLong(cursor
                                                                   .getColumnIndex("SECTION_ID")));

                // The section name comes from the DISPLAY_LABEL column, and the layout id comes
                // from the filter rather than from the row, so the filter's base model must be
                // set.
                s.setName(cursor.getString(cursor.getColumnIndex("DISPLAY_LABEL")));
                s.setLayoutId(filter.getBaseBO().getLayoutId());
                models.add(s);
            } while (cursor.moveToNext());
            // The cursor is closed only after rows were read; a null or empty cursor is returned
            // untouched.
            cursor.close();
        }
        return models;
    }

    @Override
    public Section parseItem(Cursor cursor, BaseFilter<Section> filter)
    {
        // Returns the first section, or null when there are no rows; parseList has already closed
        // a non-empty cursor.
        List<Section> sections = parseList(cursor,filter);
        if(sections!=null && !sections.isEmpty()){
            return sections.get(0);
        }
        return null;
    }

    @Override
    public List<Section> parseList(JSONArray obj, BaseFilter<Section> filter) throws JSONException
    {
        int size = obj.length();
        List<Section> models = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
        {
            // The same filter goes to every element, so each call sees the base model left by the
            // previous section.
            Section s = parseItem(obj.getJSONObject(i), filter);
            if (s != null)
            {
                // Display order is the 1-based position in the array, so the second section gets
                // 2.
                s.setDisplayOrder(i+1);
                models.add(s);
            }
        }
        return models;
    }

    @Override
    public ContentValues parseToContentValues(Section model,
                                              BaseFilter<Section> filter)
    {
        return null;
    }

    @Override
    public HashMap<String, String> parseToMap(Section model,
                                              BaseFilter<Section> filter)
    {
        return null;
    }

    @Override
    public Section parseItem(JSONObject model, BaseFilter<Section> bAppendedData) throws JSONException
    {
        Section section = new Section(Long.parseLong(model.getString("id")));
        section.setCustomSection(model.getBoolean("isCustomSection"));
        section.setName(model.getString("name"));
        // The layout id has to be read before the next line replaces the filter's base model with
        // this section. Because this section now holds the same layout id, the next section in the
        // array still finds it.
        section.setLayoutId(bAppendedData.getBaseBO().getLayoutId());
        bAppendedData.setBaseBO(section);
        // getJSONArray throws JSONException when a section has no "fields" array, which aborts the
        // whole layout parse.
        JSONArray fields = model.getJSONArray("fields");
        // The field filter carries both the layout id and this section's id, which FieldsParser
        // copies into every field it builds.
        BaseFilter<Field> fieldsBaseFilter = new BaseFilter<>(bAppendedData.getBaseBO().getLayoutId());
        Field field = new Field(0L);
        field.setLayoutId(section.getLayoutId());
        field.setSectionId(section.getId());
        fieldsBaseFilter.setBaseBO(field);
        section.setFields(fieldsParser.parseList(fields, fieldsBaseFilter));
        return section;
    }
}
