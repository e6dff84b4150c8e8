/*
 * Converts form rules between server JSON, database cursors and ContentValues. The JSON path
 * parses each active rule with its statements, conditions and actions in one pass. The cursor path
 * reads rule rows and, for each rule, runs a further resolver query for its statements. For each
 * statement it then queries the action and condition tables. Every cursor opened here is closed
 * through use once read. Writing back covers only the rule's own columns, so statements,
 * conditions and actions are stored elsewhere.
 */
package app.layout.mapping

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import app.base.TicketData
import app.form.Condition
import app.form.ConditionalStatement
import app.form.FormAction
import app.form.FormRule
import app.mapper.RecordMapper
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.jsonArrayIterator
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Needed for the cast of conditionList to ArrayList<Condition?> when conditions are appended
 * during JSON parsing.
 */
@Suppress("UNCHECKED_CAST")
class RuleMapper(private val resolver: ContentResolver) : RecordMapper {
    // Every call receives a FormRule (or its source) and the form's TicketData; other types throw.

    override fun toMap(source: Any?, ticketData: Any?): HashMap<*, *>? = null

    /**
     * A null source gives an empty ContentValues rather than null.
     */
    override fun toContentValues(source: Any?, ticketData: Any?): ContentValues = (source as FormRule?).asContentValues()

    /**
     * Reads every row and keeps only the first rule; the cursor is closed afterwards, so it cannot
     * be reused.
     */
    override fun fromCursor(cursor: Cursor?, ticketData: Any?): FormRule? = cursor?.firstRule(ticketData as TicketData?)

    override fun listFromCursor(cursor: Cursor?, ticketData: Any?): List<FormRule>? = cursor?.toRules(ticketData as TicketData?)

    override fun listFromJsonArray(array: JSONArray?, ticketData: Any?): List<FormRule>? = array?.toRules(ticketData as TicketData?)

    /**
     * Wraps the object in a one-element array so it takes the same parsing path; an inactive rule
     * therefore yields null.
     */
    override fun fromJson2(json: JSONObject?, ticketData: Any?): FormRule? = json.toRule(ticketData as TicketData?)

    private fun JSONObject?.toRule(ticketData: TicketData?): FormRule? = JSONArray().put(this).toRules(ticketData)?.firstOrNull()

    private fun Cursor.firstRule(ticketData: TicketData?): FormRule? = toRules(ticketData)?.firstOrNull()

    /**
     * use closes the cursor even if reading throws; a cursor with no rows gives null, not an empty
     * list.
     */
    private fun Cursor.toRules(ticketData: TicketData?): List<FormRule>? = use {
        if (moveToFirst()) {
            val list = ArrayList<FormRule>(count)
            // Column indexes are resolved once before the loop and reused for every row.
            val idColumn = getColumnIndex("ID")
            val layoutColumn = getColumnIndex("LAYOUT_ID")
            val fieldNameColumn = getColumnIndex("FIELD_NAME")
            val statusColumn = getColumnIndex("STATUS")
            val typeColumn = getColumnIndex("RULE_TYPE")
            do {
                val rule = FormRule()
                rule.id = getString(idColumn)
                rule.layoutId = getString(layoutColumn)
                rule.fieldName = getString(fieldNameColumn)
                rule.status = getString(statusColumn)
                rule.ruleType = getInt(typeColumn)
                // Runs one query per rule and sorts by PROCESS_ORDER so the statements come back
                // in processing order. If the resolver returns null, statements stay unset.
                resolver.query(SupportDatabaseContract.SupportFormRuleStatementColumns.CONTENT_URI, null, "LAYOUT_ID = ? AND RULE_ID = ? ", arrayOf(rule.layoutId, rule.id), "PROCESS_ORDER ASC")?.use {
                    rule.statements = it.toStatements()
                }
                list.add(rule)
            } while (moveToNext())
            list
        } else null
    }

    private fun JSONArray.toRules(ticketData: TicketData?): List<FormRule>? = this?.let {
        val list = ArrayList<FormRule>(length())
        for (i in 0 until length()) {
            val ruleData = getJSONObject(i)
            if (ruleData != null) {
                // getString throws when "status" is absent. Only "active" in any letter case is
                // kept, so "Active" passes and "inactive" is dropped.
                val status = ruleData.getString("status")
                if ("active".equals(status, true)) {
                    val rule = FormRule()
                    rule.status = status
                    rule.id = ruleData.getString("id")
                    rule.name = ruleData.optString("name", null)
                    rule.description = ruleData.optString("description", null)
                    rule.fieldName = ruleData.getString("fieldName")
                    rule.layoutId = ruleData.getString("layoutId")
                    // The rule type comes from the caller's ticket flags, or -1 when no TicketData
                    // is given, not from the JSON.
                    rule.ruleType = ticketData?.flags ?: -1
                    val statements = ruleData.getJSONArray("fieldConditions")
                    val statementList = ArrayList<ConditionalStatement>(statements.length())
                    for (x in 0 until statements.length()) {
                        val statementData = statements.getJSONObject(x)
                        val statement = ConditionalStatement()
                        statement.name = statementData.getString("name")
                        // the statement id is derived from its name
                        statement.statementId = statement.name!!.hashCode()
                        // The order is the position in fieldConditions, so the third statement
                        // gets 2.
                        statement.order = x
                        // the stored pattern uses & and | in place of and / or
                        val pattern = statementData.getString("pattern").replace("and", "&").replace("or", "|")
                        statement.pattern = pattern
                        val conditionsData = statementData.getJSONArray("conditions")
                        statement.conditionList = ArrayList<Condition>(conditionsData.length())
                        // The pattern keeps letters and the symbols = < >; for example "is empty"
                        // becomes "ISEMPTY" after upper-casing.
                        val regex = "[^a-zA-Z=<>]".toRegex()
                        for (y in 0 until conditionsData.length()) {
                            val conditionData = conditionsData.getJSONObject(y)
                            val candidate = ArrayList<String>()
                            // Each value is stringified and trimmed, so " High " is stored as
                            // "High".
                            conditionData.getJSONArray("value").jsonArrayIterator().forEach { candidate.add(it.toString().trim()) }
                            // symbolic operators get their names, any other operator is reduced to letters and upper-cased
                            val operator = when (val conditionOperator = conditionData.getString("condition")) {
                                ">=" -> {
                                    "GTE"
                                }
                                "<=" -> {
                                    "LTE"
                                }
                                "=" -> {
                                    "EQUAL"
                                }
                                "<>" -> {
                                    "NOTEQUAL"
                                }
                                ">" -> {
                                    "GT"
                                }
                                "<" -> {
                                    "LT"
                                }
                                else -> regex.replace(conditionOperator, "").uppercase(Locale.ENGLISH)
                            }
                            // The condition id is its index within the statement's conditions
                            // array.
                            val condition = Condition(y, null, operator, conditionData.getString("fieldName"), candidate)
                            (statement.conditionList as ArrayList<Condition?>).add(condition)
                        }
                        val actionsData = statementData.getJSONObject("actions")
                        val actions = ArrayList<FormAction>(actionsData.length())
                        // Each key of the actions object becomes one FormAction, whose kind is
                        // decided by FormAction.parseType.
                        val iterator = actionsData.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val action = FormAction()
                            action.type = FormAction.parseType(key)
                            // Type 0 carries a single string label. Any other type except -1
                            // carries a list. A -1 action is still added, with neither label nor
                            // items set.
                            if (action.type == 0) {
                                action.label = actionsData.getString(key)
                            } else if (action.type != -1) {
                                val actionArray = ArrayList<String>()
                                actionsData.getJSONArray(key).jsonArrayIterator().forEach {
                                    // Array entries may be plain strings or objects whose
                                    // fieldName is taken; entries of any other type are skipped.
                                    if (it is String) {
                                        actionArray.add(it)
                                    } else if (it is JSONObject) {
                                        actionArray.add(it.getString("fieldName"))
                                    }
                                }
                                action.items = actionArray
                            }
                            actions.add(action)
                        }
                        statement.actions = actions
                        statementList.add(statement)
                    }
                    rule.statements = statementList
                    list.add(rule)
                }
            }
        }
        list
    }

    /**
     * Unlike toActions and toConditions, this returns an empty list for a cursor with no rows and
     * null only for a null cursor.
     */
    fun Cursor?.toStatements(): List<ConditionalStatement>? = this?.run {
        use {
            val list = ArrayList<ConditionalStatement>()
            if (moveToFirst()) {
                val idColumn = getColumnIndex("ID")
                val nameColumn = getColumnIndex("NAME")
                val orderColumn = getColumnIndex("PROCESS_ORDER")
                val patternColumn = getColumnIndex("PATTERN")
                val layoutIdColumn = getColumnIndex("LAYOUT_ID")
                val ruleIdColumn = getColumnIndex("RULE_ID")
                do {
                    val statement = ConditionalStatement()
                    statement.statementId = getInt(idColumn)
                    statement.name = getString(nameColumn)
                    statement.order = getInt(orderColumn)
                    statement.pattern = getString(patternColumn)
                    // Actions and conditions are fetched per statement, keyed by the layout, rule
                    // and statement ids read from the current row.
                    resolver.query(SupportDatabaseContract.SupportFormRuleActionColumns.CONTENT_URI, null, "LAYOUT_ID = ? AND RULE_ID = ? AND STATEMENT_ID =? ", arrayOf(getString(layoutIdColumn), getString(ruleIdColumn), getString(idColumn)), null)?.use {
                        statement.actions = it.toActions()
                    }
                    resolver.query(SupportDatabaseContract.SupportFormRuleConditionColumns.CONTENT_URI, null, "LAYOUT_ID = ? AND RULE_ID =? AND STATEMENT_ID =? ", arrayOf(getString(layoutIdColumn), getString(ruleIdColumn), getString(idColumn)), null)?.use {
                        statement.conditionList = it.toConditions()
                    }
                    list.add(statement)
                } while (moveToNext())
            }
            list
        }
    }

    private fun Cursor.toActions(): List<FormAction>? = use {
        if (moveToFirst()) {
            val list = ArrayList<FormAction>(count)
            val idColumn = getColumnIndex("ID")
            val labelColumn = getColumnIndex("ALERT")
            val itemsColumn = getColumnIndex("FORM_ENTITY_IDS")

            do {
                // FORM_ENTITY_IDS holds comma-joined items, so "a,b" becomes [a, b]. A null column
                // leaves items null.
                val action = FormAction(getInt(idColumn), getString(itemsColumn)?.split(',')?.toMutableList(), getString(labelColumn))
                list.add(action)
            } while (moveToNext())
            list
        } else null
    }

    private fun Cursor.toConditions(): List<Condition>? = use {
        if (moveToFirst()) {
            val list = ArrayList<Condition>(count)
            val idColumn = getColumnIndex("ID")
            val operatorColumn = getColumnIndex("OPERATOR")
            val fieldNameColumn = getColumnIndex("FIELD_NAME")
            val valuesColumn = getColumnIndex("VALUE")
            do {
                // VALUE holds candidates joined by ":::", so "x:::y" becomes [x, y], matching the
                // list built on the JSON path.
                val condition = Condition(getInt(idColumn), null, getString(operatorColumn), getString(fieldNameColumn), getString(valuesColumn).split(":::"))
                list.add(condition)
            } while (moveToNext())
            list
        } else null
    }

    /**
     * A null rule yields empty values. Name and statements are never written here.
     */
    private fun FormRule?.asContentValues(): ContentValues = ContentValues().also {
        if (this != null) {
            it.put("ID", id)
            it.put("STATUS", status)
            it.put("DESCRIPTION", description)
            it.put("FIELD_NAME", fieldName)
            it.put("RULE_TYPE", ruleType)
            it.put("LAYOUT_ID", layoutId)
        }
    }
}
