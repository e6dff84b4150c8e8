/*
 * Turns department data into LanguageOption objects from two sources: a JSON response body and
 * database cursor rows. parseDepartments reads the response's "data" array. It also sets each
 * option's visible flag from a set of IDs owned by the caller, and it may add to that set.
 * fromCursor builds one option from the first row, and fromCursorList builds one option per row;
 * both close the cursor after reading rows.
 */
package app.department2

import android.content.ContentValues
import android.database.Cursor
import app.base.TicketData
import app.mapper.DomainMapper
import app.selectable.LanguageOption
import org.json.JSONArray
import org.json.JSONObject

class DepartmentMapper : DomainMapper<LanguageOption, TicketData> {

    /**
     * Returns an empty list when "data" is absent. A response that is not a JSON object makes the
     * JSONObject constructor throw. associatedDepartmentIDs is both written and read, so the
     * caller sees any IDs added while parsing.
     */
    fun parseDepartments(filter: TicketData?, response: String, associatedDepartmentIDs: MutableSet<String>): List<LanguageOption> {
        val departmentList = ArrayList<LanguageOption>()
        val responseObject = JSONObject(response)
        val departmentsArray = responseObject.optJSONArray("data")
        departmentsArray?.let { deptArray ->
            for (i in 0 until deptArray.length()) {
                val departmentObject = deptArray.getJSONObject(i)
                // Without a filter, every option gets portal ID 0.
                val portalId = filter?.orgId ?: 0L
                // optString yields an empty string for a missing "id", and toLong then throws
                // NumberFormatException, so each entry needs a numeric id.
                val id = departmentObject.optString("id").toLong()
                val option = LanguageOption(portalId, id).apply {
                    displayName = departmentObject.optString("name")
                    localeCode = departmentObject.optString("nameInCustomerPortal")
                    localName = departmentObject.optString("description")
                    subtitle = departmentObject.optString("creatorId")
                    required = departmentObject.optBoolean("hasLogo", false)
                    pinned = departmentObject.optBoolean("isAssignToTeamEnabled", false)
                    selected = departmentObject.optBoolean("isVisibleInCustomerPortal", false)
                    enabled = departmentObject.optBoolean("isEnabled", false)
                    defaultOption = departmentObject.optBoolean("isDefault", false)
                }
                // With a non-null, disabled filter, each option's updatedAt string is added before
                // the check below, so every option ends up visible. With an enabled or null
                // filter, only keys already in the set are visible. For example, with the set
                // {"5"} and an enabled filter, key "5" is visible and key "7" is not.
                if (filter != null && !filter.isEnabled) {
                    associatedDepartmentIDs.add(option.updatedAt.toString())
                }
                option.visible = associatedDepartmentIDs.contains(option.updatedAt.toString())
                departmentList.add(option)
            }
        }
        return departmentList
    }

    override fun fromCursor(cursor: Cursor?, filter: TicketData?): LanguageOption? {
        // Only the first row is read, and a null or empty cursor yields null.
        if (cursor != null && cursor.moveToFirst()) {
            val department = LanguageOption(
                cursor.getLong(cursor.getColumnIndex("PORTALID")),
                cursor.getLong(cursor.getColumnIndex("DEPARTMENTID"))
            ).apply {
                displayName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"))
                // A flag column counts as true only when it holds exactly 1; 0 or any other value
                // gives false.
                defaultOption = cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1
                enabled = cursor.getInt(cursor.getColumnIndex("IS_ENABLED")) == 1
                pinned = cursor.getInt(cursor.getColumnIndex("IS_ASSIGN_TO_TEAM_ENABLED")) == 1
                // IS_USER_ENABLED maps to visible here, while fromCursorList does not assign
                // visible.
                visible = cursor.getInt(cursor.getColumnIndex("IS_USER_ENABLED")) == 1
            }
            cursor.close()
            return department
        }
        return null
    }

    /**
     * A null or empty cursor gives null rather than an empty list, and filter is not read.
     */
    override fun fromCursorList(cursor: Cursor?, filter: TicketData): MutableList<LanguageOption>? {
        val departmentList = ArrayList<LanguageOption>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val department = LanguageOption(
                    cursor.getLong(cursor.getColumnIndex("PORTALID")),
                    cursor.getLong(cursor.getColumnIndex("DEPARTMENTID"))
                ).apply {
                    displayName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"))
                    defaultOption = cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1
                    enabled = cursor.getInt(cursor.getColumnIndex("IS_ENABLED")) == 1
                    pinned = cursor.getInt(cursor.getColumnIndex("IS_ASSIGN_TO_TEAM_ENABLED")) == 1
                }
                departmentList.add(department)
            } while (cursor.moveToNext())
            cursor.close()
            return departmentList
        }
        return null
    }

    override fun fromJsonObject(jsonObject: JSONObject?, filter: TicketData?): LanguageOption? {
        TODO("Not yet implemented")
    }

    override fun fromJsonArray(jsonArray: JSONArray?, filter: TicketData?): MutableList<LanguageOption> {
        TODO("Not yet implemented")
    }

    override fun toContentValues(type: LanguageOption?, filter: TicketData?): ContentValues {
        TODO("Not yet implemented")
    }

    override fun toHashMap(type: LanguageOption?, filter: TicketData?): HashMap<String, Any?>? {
        TODO("Not yet implemented")
    }
}
