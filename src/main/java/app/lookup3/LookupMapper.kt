/*
 * Converts lookup-field settings between server JSON, database rows and ContentValues, producing
 * or consuming LookupProp objects. The TicketData passed as the module argument supplies the org
 * id. For JSON input it also supplies the field id and layout name. parseJsonArray writes each
 * selected element's id into that shared TicketData before handing the element's lookupProperties
 * to parseJsonObject. buildContentValues and parseCursorList use the same column names, storing
 * both field lists comma-joined and the prefill map as JSON text, so a row written by one can be
 * read back by the other.
 */
package app.lookup3

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import app.base.TicketData
import app.lookup2.LookupProp
import app.mapper.RecordMapper
import com.google.gson.Gson
import com.zoho.support.base.domain.model.Module
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class LookupMapper: RecordMapper {
    override fun fromCursor(cursor: Cursor?, module: Any?): Any?
    {
        TODO("Not yet implemented")
    }

    /**
     * Returns null only for a null json. Missing keys become empty strings, empty lists or false,
     * except lookupFilter, which becomes null.
     */
    override fun fromJson2(json: JSONObject?, module: Any?): Any? = parseJsonObject(json, module as TicketData)

    /**
     * Gson returns null for a blank string, which is how a missing selectFields or searchFields
     * falls through the elvis to an empty list while a missing preFillFields stays null.
     */
    fun parseJsonObject(json: JSONObject?, filter: TicketData): LookupProp? {
        json?.run {
            // Fetched as an object only to test whether it is empty; the value kept is its string
            // form, so an empty object {} ends up null just like an absent key.
            val lookupFilter = optJSONObject("lookupFilter")
            // Module names starting with cm_ map to CUSTOM_MODULE and others are uppercased, so
            // "tickets" becomes TICKETS; a name with no matching Module constant makes valueOf
            // throw IllegalArgumentException. fieldId and layoutId come from filter, not from the
            // JSON.
            return LookupProp(
                filter.orgId.toString(),
                filter.id.toString(),
                filter.layoutName,
                optString("lookupFilterName"),
                Module.valueOf(if(optString("relatedModule").startsWith("cm_")) Module.CUSTOM_MODULE.name else optString("relatedModule").uppercase(Locale.ENGLISH)),
                optString("relatedModule"),
                Gson().fromJson(optString("selectFields"), ArrayList::class.java) as List<String>? ?: emptyList(),
                optBoolean("isFilterMandatory"),
                optBoolean("allowAddNewRecord"),
                Gson().fromJson(optString("preFillFields"), HashMap::class.java) as Map<String, String>?,
                optString("messageIfLookupDataEmpty"),
                optString("sortField"),
                Gson().fromJson(optString("searchFields"), ArrayList::class.java) as List<String>? ?: emptyList(),
                if(lookupFilter != null && lookupFilter.length() > 0) optString("lookupFilter") else null,
                optString("nameFieldInRelatedModule"),
                optString("labelInRelatedModule")
            )
        }
        // Reached only when json is null.
        return null
    }

    override fun listFromCursor(cursor: Cursor?, module: Any?): List<*>? = parseCursorList(cursor, module as TicketData)

    /**
     * Gives an empty list, never null, for a null or empty cursor; the cursor is moved here but
     * not closed.
     */
    fun parseCursorList(c: Cursor?, filter: TicketData): List<LookupProp>? {
        val list = arrayListOf<LookupProp>()
        c?.run {
            // moveToFirst returns false on an empty cursor, so no row is read.
            if (moveToFirst()) {
                do {
                    // Expects rows written by buildContentValues: RELATED_MODULE holds a Module
                    // constant name, a flag is true only when stored as 1, and the comma-joined
                    // lists are split back, so "a,b" gives [a, b] while an empty stored string
                    // gives a one-element list holding an empty string.
                    list.add(
                        LookupProp(
                            filter.orgId.toString(),
                            c.getString(getColumnIndex("FIELD_ID")),
                            c.getString(getColumnIndex("LAYOUT_ID")),
                            c.getString(getColumnIndex("LOOKUP_FILTER_NAME")),
                            Module.valueOf(c.getString(getColumnIndex("RELATED_MODULE"))),
                            c.getString(getColumnIndex("RELATED_MODULE_NAME")),
                            c.getString(getColumnIndex("SELECT_FIELDS")).split(","),
                            c.getInt(getColumnIndex("IS_FILTER_MANDATORY")) == 1,
                            c.getInt(getColumnIndex("ALLOW_ADD_NEW_RECORD")) == 1,
                            Gson().fromJson(c.getString(getColumnIndex("PRE_FILL_FIELDS")), Map::class.java) as Map<String, String>?,
                            c.getString(getColumnIndex("EMPTY_MESSAGE")),
                            c.getString(getColumnIndex("SORT_FIELD")),
                            c.getString(getColumnIndex("SEARCH_FIELDS")).split(","),
                            c.getString(getColumnIndex("LOOKUP_FILTER")),
                            c.getString(getColumnIndex("NAME_FIELD_IN_RELATED_MODULE")),
                            c.getString(getColumnIndex("LABEL_IN_RELATED_MODULE"))
                        )
                    )
                } while (c.moveToNext())
            }
        }
        return list
    }

    override fun listFromJsonArray(array: JSONArray?, module: Any?): List<*>? = parseJsonArray(array, module as TicketData)

    /**
     * Null input gives null, unlike parseCursorList, which gives an empty list.
     */
    fun parseJsonArray(json: JSONArray?, filter: TicketData): List<LookupProp>? {
        if (json == null) return null
        val list = arrayListOf<LookupProp>()
        for (i in 0 until json.length()) {
            val jsonObject = json.getJSONObject(i)
            // Only custom fields and the parentTicket field are read; any other element is
            // skipped. A selected element without lookupProperties makes getJSONObject throw
            // JSONException.
            if(jsonObject.optBoolean("isCustomField") || jsonObject.optString("apiName") == "parentTicket")
            {
                jsonObject.getJSONObject("lookupProperties").run {
                    // Must run before parseJsonObject, which reads filter.id as the field id; the
                    // shared TicketData keeps the last matched id after the loop, and a
                    // non-numeric id makes toLong throw.
                    filter.id = jsonObject.getString("id").toLong()
                    parseJsonObject(this, filter)?.let {
                        list.add(it)
                    }
                }
            }
        }
        return list
    }

    override fun toContentValues(source: Any?, module: Any?): ContentValues = buildContentValues(source as LookupProp, module as TicketData)

    /**
     * PORTALID comes from filter, not from item.
     */
    fun buildContentValues(item: LookupProp, filter: TicketData): ContentValues {
        val values = ContentValues()
        values.put("PORTALID", filter.orgId.toString())
        values.put("FIELD_ID", item.fieldId)
        values.put("LAYOUT_ID", item.layoutId)
        values.put("LOOKUP_FILTER_NAME", item.lookupFilterName)
        values.put("RELATED_MODULE", item.relatedModule.name)
        values.put("RELATED_MODULE_NAME", item.relatedModuleName)
        // For example, [subject, status] is stored as "subject,status", the form parseCursorList
        // splits on commas.
        values.put("SELECT_FIELDS", TextUtils.join(",", item.selectFields))
        // The boolean is stored by SQLite as 1 or 0, and parseCursorList treats only 1 as true.
        values.put("IS_FILTER_MANDATORY", item.isFilterMandatory)
        values.put("ALLOW_ADD_NEW_RECORD", item.allowAddNewRecord)
        // The map is stored as JSON object text, or null when there is no map.
        values.put("PRE_FILL_FIELDS", item.preFillFields?.run { JSONObject(this).toString() })
        values.put("EMPTY_MESSAGE", item.emptyMessage)
        values.put("SORT_FIELD", item.sortField)
        values.put("SEARCH_FIELDS", TextUtils.join(",", item.searchFields))
        values.put("LOOKUP_FILTER", item.lookupFilter)
        values.put("NAME_FIELD_IN_RELATED_MODULE", item.nameFieldInRelatedModule)
        values.put("LABEL_IN_RELATED_MODULE", item.labelInRelatedModule)
        return values
    }

    override fun toMap(source: Any?, module: Any?): HashMap<*, *>? {
        TODO("Not yet implemented")
    }
}
