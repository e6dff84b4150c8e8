/*
 * Adapts the untyped RecordMapper interface to DepartmentMapper. Each method casts its Any
 * arguments, the record to LanguageOption and the module to TicketData, then forwards the call
 * unchanged. parseDepartments passes a raw response string straight through to the mapper.
 */
package com.zoho.support.departments.domain.parser

import android.content.ContentValues
import android.database.Cursor
import app.base.TicketData
import app.department2.DepartmentMapper
import app.mapper.RecordMapper
import app.selectable.LanguageOption
import org.json.JSONArray
import org.json.JSONObject

/**
 * The departments mapper (app.department2.DepartmentMapper) in the raw [RecordMapper] form that
 * the department stores (departments.DepartmentsRepository and its local and remote stores) take.
 */
class DepartmentParser : RecordMapper {

    private val mapper = DepartmentMapper()

    fun parseDepartments(filter: TicketData?, response: String, associatedDepartmentIDs: MutableSet<String>): List<LanguageOption> =
        mapper.parseDepartments(filter, response, associatedDepartmentIDs)

    /**
     * A source or module of another type fails the cast with ClassCastException. Null passes these
     * nullable casts and reaches the mapper.
     */
    override fun toContentValues(source: Any?, module: Any?): ContentValues =
        mapper.toContentValues(source as LanguageOption?, module as TicketData?)

    override fun toMap(source: Any?, module: Any?): HashMap<*, *>? =
        mapper.toHashMap(source as LanguageOption?, module as TicketData?)

    override fun fromCursor(cursor: Cursor?, module: Any?): Any? =
        mapper.fromCursor(cursor, module as TicketData?)

    override fun fromJson2(json: JSONObject?, module: Any?): Any? =
        mapper.fromJsonObject(json, module as TicketData?)

    /**
     * Unlike the other methods, this one casts to non-null TicketData. A null module fails the
     * cast here instead of reaching fromCursorList.
     */
    override fun listFromCursor(cursor: Cursor?, module: Any?): MutableList<*>? =
        mapper.fromCursorList(cursor, module as TicketData)

    override fun listFromJsonArray(array: JSONArray?, module: Any?): MutableList<*>? =
        mapper.fromJsonArray(array, module as TicketData?)
}
