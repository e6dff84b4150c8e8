/*
 * Builds Field models for a layout, either from rows of the local fields table or from the
 * "fields" array of a section in the layout JSON. For cursor rows it also runs two more
 * content-resolver queries per field: one loads the layout's status mapping, and for Multiselect
 * and Picklist fields another loads the allowed picklist values, sorted by the field's sort
 * option. For JSON, SectionsParser supplies a filter whose base model carries the layout and
 * section ids, and each field takes those ids plus a display order equal to its 1-based position
 * in the array. The cursor paths use the application context held in AppConstants, so it must be
 * set before parsing.
 */
package com.zoho.support.layouts.domain.parsers;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses {@link Field}s from a cursor or from JSON.
 */
public class FieldsParser implements BaseParser<Field, BaseFilter<Field>>
{
    /**
     * Package-private, so only classes in this package, such as SectionsParser, create it.
     */
    FieldsParser()
    {
    }

    @Override
    public List<Field> parseList(Cursor cursor,
                                     BaseFilter<Field> filter)
    {
        final List<Field> models = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst())
        {
            // The layout id is read once from the first row and used in the sub-queries for every
            // row, so all rows are taken to belong to that one layout.
            String layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
            do
            {
                final Field f = new Field(cursor.getLong(cursor
                                                                       .getColumnIndex("FIELD_ID")));
                f.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                // Enum valueOf throws IllegalArgumentException when the stored text is not the
                // name of a Type constant.
                f.setType(Field.Type.valueOf(cursor.getString(cursor.getColumnIndex("TYPE"))));
                f.setMaxLength(cursor.getInt(cursor.getColumnIndex("MAX_LENGTH")));
                f.setMandatory(cursor.getInt(cursor.getColumnIndex("IS_MANDATORY")) == 1);
                f.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER")));
                f.setDisplayLabel(cursor.getString(cursor.getColumnIndex("DISPLAY_LABEL")));
                f.setCustomField(cursor.getInt(cursor.getColumnIndex("IS_CUSTOM_FIELD")) == 1);
                f.setDefaultValue(cursor.getString(cursor.getColumnIndex("DEFAULT_VALUE")));
                f.setReadOnly(cursor.getInt(cursor.getColumnIndex("IS_READ_ONLY")) == 1);
                f.setDecimalPlaces(cursor.getInt(cursor.getColumnIndex("DECIMAL_PLACES")));
                f.setRoundingPrecision(cursor.getInt(cursor.getColumnIndex("PRECISION")));
                String sortBy = cursor.getString(cursor.getColumnIndex("SORT_BY"));
                // A null sort order leaves the field's sortBy unset, which the picklist query
                // below treats like Alphabetical.
                if(sortBy!=null) {
                    f.setSortBy(Field.SortBy.valueOf(sortBy));
                }

                // Older tables may not have the rounding option column
                if(cursor.getColumnIndex("ROUNDING_OPTION")!=-1)
                {
                    String s = cursor.getString(cursor.getColumnIndex("ROUNDING_OPTION"));
                    if(!TextUtils.isEmpty(s))
                    {
                        f.setRoundingOption(Field.RoundingOption.valueOf(s));
                    }
                }

                // This query depends only on layoutId, so it returns the same rows for every field
                // and each field gets its own copy of the same map.
                Cursor oldCurs = AppConstants.appContext
                        .getContentResolver()
                        .query(ZohoSupportContract.StatusMappingEntity.CONTENT_URI, null,
                               "LAYOUT_ID =? ",
                               new String[]{layoutId}, "DISPLAY_ORDER ASC");
                Map<String, String> tempMap = new HashMap<>();

                if (oldCurs != null && oldCurs.moveToFirst())
                {
                    do
                    {
                        String value = oldCurs.getString(oldCurs.getColumnIndex("VALUE"));
                        String value2 = oldCurs.getString(oldCurs.getColumnIndex("MAPPING_VALUE"));

                        // Rows with a null or empty VALUE are dropped, and a repeated VALUE keeps
                        // the MAPPING_VALUE of the later row.
                        if (value != null && !value.isEmpty())
                        {
                            tempMap.put(value, value2);
                        }

                    } while (oldCurs.moveToNext());
                }
                if (oldCurs != null)
                {
                    oldCurs.close();
                }

                f.setStatusMapping(tempMap);

                // Only Multiselect and Picklist fields load allowed values here; every other type
                // leaves them unset.
                switch (f.getType())
                {
                    case Multiselect:
                    case Picklist:
                        String sortBy2;
                        // Alphabetical sorts by VALUE, any other sort option by DISPLAY_ORDER, and
                        // no sort option falls back to VALUE.
                        if (f.getSortBy() != null)
                        {
                            switch (f.getSortBy())
                            {
                                case Alphabetical:
                                    sortBy2 = "VALUE";
                                    break;
                                default:
                                    sortBy2 = "DISPLAY_ORDER";
                            }
                        }else{
                            sortBy2 = "VALUE";
                        }
                        Cursor mycur = AppConstants.appContext
                                .getContentResolver()
                                .query(ZohoSupportContract.SupportPickListDataEntity.CONTENT_URI, new String[]{"VALUE"},
                                       "FIELD_ID =? AND LAYOUT_ID =? ",
                                       new String[]{String.valueOf(f.getId()), layoutId}, sortBy2 + " ASC");

                        List<String> allowedValues = new ArrayList<>();

                        if (mycur != null && mycur.moveToFirst())
                        {
                            do
                            {
                                String s = mycur.getString(mycur.getColumnIndex("VALUE"));

                                // Null and empty values are skipped, so the list can be shorter
                                // than the number of rows.
                                if (s != null && !s.isEmpty())
                                {
                                    allowedValues.add(s);
                                }

                            } while (mycur.moveToNext());
                        }
                        if (mycur != null)
                        {
                            mycur.close();
                        }

                        f.setAllowedValues(allowedValues);
                        break;
                }
                models.add(f);
            } while (cursor.moveToNext());
        }
        return models;
    }

    @Override
    public Field parseItem(Cursor cursor, BaseFilter<Field> model)
    {
        // Parses every row, with all their sub-queries, and returns only the first field, or null
        // when the cursor is null or empty.
        List<Field> fieldsBOs = parseList(cursor, model);
        if (fieldsBOs != null && !fieldsBOs.isEmpty())
        {
            return fieldsBOs.get(0);
        }
        return null;
    }

    @Override
    public List<Field> parseList(JSONArray obj, BaseFilter<Field> bAppendedData) throws JSONException
    {
        int size = obj.length();
        List<Field> models = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            Field f = parseItem(obj.getJSONObject(i), bAppendedData);
            if (f != null)
            {
                // Overwrites any order from the JSON with the 1-based array position, so the third
                // element gets display order 3.
                f.setDisplayOrder(i + 1);
                models.add(f);
            }
        }
        return models;
    }

    @Override
    public ContentValues parseToContentValues(Field model, BaseFilter<Field> filter)
    {
        return null;
    }

    @Override
    public HashMap<String, String> parseToMap(Field model, BaseFilter<Field> filter)
    {
        return null;
    }

    @Override
    public Field parseItem(JSONObject jsonObjInner,
                               BaseFilter<Field> bAppendedData) throws JSONException
    {
        // The id is a JSON string turned into a long, so a non-numeric id throws
        // NumberFormatException.
        Field field = new Field(Long.parseLong(jsonObjInner.getString("id")));

        field.setCustomField(jsonObjInner.getBoolean("isCustomField"));
        field.setDisplayLabel(jsonObjInner.getString("displayLabel"));
        // Layout and section ids come from the filter's base model, so the filter and its base
        // model must be non-null or this throws NullPointerException.
        field.setLayoutId(bAppendedData.getBaseBO().getLayoutId());
        field.setName(jsonObjInner.getString("name"));
        field.setSectionId(bAppendedData.getBaseBO().getSectionId());
        field.setMandatory(jsonObjInner.getBoolean("isMandatory"));
        field.setMaxLength(jsonObjInner.getInt("maxLength"));

        if (!jsonObjInner.isNull("defaultValue"))
        {
            // Any JSON type is turned into text, so a numeric default of 5 is stored as "5".
            field.setDefaultValue(String.valueOf(jsonObjInner.get("defaultValue")));
        }

        // isNull is true for a missing key as well as a JSON null, so both cases fall to
        // Alphabetical. Otherwise the value goes through the utility's capitalize and must then
        // match a SortBy constant name, or valueOf throws.
        if (!jsonObjInner.isNull("sortBy")) {
            field.setSortBy(Field.SortBy.valueOf(Utilities.INSTANCE.capitalize(String.valueOf(jsonObjInner.get("sortBy")))));
        }
        else {
            field.setSortBy(Field.SortBy.Alphabetical);
        }

        // These optional numeric and flag keys are set only when present and non-null; otherwise
        // the field keeps its default values.
        if(!jsonObjInner.isNull("decimalPlaces"))
        {
            field.setDecimalPlaces(jsonObjInner.getInt("decimalPlaces"));
        }

        if(!jsonObjInner.isNull("isReadOnly"))
        {
            field.setReadOnly(jsonObjInner.getBoolean("isReadOnly"));
        }

        if(!jsonObjInner.isNull("roundingPrecision"))
        {
            field.setRoundingPrecision(jsonObjInner.getInt("roundingPrecision"));
        }

        if(!jsonObjInner.isNull("roundingOption"))
        {
            field.setRoundingOption(Field.RoundingOption.valueOf(Utilities.INSTANCE.capitalize(String.valueOf(jsonObjInner.get("roundingOption")))));
        }


        try
        {
            // optString gives an empty string for a missing key, so a missing or empty type
            // becomes "Empty". An unknown type name makes valueOf throw; the exception is caught
            // and printed, the type stays unset, and parsing goes on.
            field.setType(Field.Type.valueOf(jsonObjInner.optString("type") != null && jsonObjInner.optString("type").length() > 0 ? jsonObjInner.getString("type") : "Empty"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (jsonObjInner.has("allowedValues"))
        {
            JSONArray allowedValuesArray = jsonObjInner.getJSONArray("allowedValues");
            List<String> allowedValues = new ArrayList<>();
            for(int i=0,l=allowedValuesArray.length(); i<l; i++)
            {
                // Values are copied in array order as strings, unlike the cursor path, which sorts
                // them and drops empty ones.
                allowedValues.add(allowedValuesArray.getString(i));
            }
            field.setAllowedValues(allowedValues);
        }
        return field;
    }
}
