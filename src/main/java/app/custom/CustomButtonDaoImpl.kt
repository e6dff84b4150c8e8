/*
 * Runs the custom-button SQL on Room's connection API. Writes go through performSuspending as a
 * write inside a transaction, using one inserter per table. Reads prepare a statement, bind each
 * argument as text by position, look columns up by name and close the statement in finally. The
 * three deletes share the private execute helper. Both reads build their objects and then set
 * entityId from the id column.
 */
package app.custom

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.custom.model.CustomButtonMapper
import app.custom.model.CustomButtons
import app.custom.model.CustomFunction
import kotlin.reflect.KClass

/**
 * Reads and writes the custom button tables (CustomButton, CustomFunction, CustomButtonMapper).
 * Callers pass the ids in this order: department, org, then button location and module; the
 * button lookup takes a layout id last ("0" is the default layout).
 */
class CustomButtonDaoImpl(private val __db: RoomDatabase) : CustomDataSource {

    /**
     * The inserters are created once with the DAO and reused by saveFunctions, saveMappings and
     * removeButtons.
     */
    private val insertFunction = CustomFunctionInserter()

    private val insertMapper = CustomButtonMapperInserter()

    private val insertButton = CustomButtonInserter()

    /**
     * The flags mean not read-only and in a transaction, so the whole list is written in one
     * transaction.
     */
    override suspend fun saveFunctions(response: List<CustomFunction>) = performSuspending(__db, false, true) { connection ->
        insertFunction.insert(connection, response)
    }

    override suspend fun saveMappings(response: List<CustomButtonMapper>) = performSuspending(__db, false, true) { connection ->
        insertMapper.insert(connection, response)
    }

    /** Stores the buttons (the last step of syncCustomData). */
    override suspend fun removeButtons(response: List<CustomButtons>) = performSuspending(__db, false, true) { connection ->
        insertButton.insert(connection, response)
    }

    /** Clears the department's functions before a sync stores the new ones. */
    override suspend fun fetchFunctions(portalId: String, departmentId: String) =
        execute("DELETE FROM CustomFunction WHERE DEPARTMENT_ID = ? AND PORTAL_ID = ?", portalId, departmentId)

    /** Clears the department's button-to-layout mappings before a sync stores the new ones. */
    override suspend fun fetchFunctionsByDepartment(portalId: String, departmentId: String) =
        execute("DELETE FROM CustomButtonMapper WHERE DEPARTMENT_ID = ? AND PORTAL_ID = ?", portalId, departmentId)

    /** Clears the department's buttons of one location and module before a sync stores the new ones. */
    override suspend fun fetchMappings(portalId: String, departmentId: String, layoutId: String, layoutName: String) =
        execute("DELETE FROM CustomButton WHERE DEPARTMENT_ID = ? AND PORTAL_ID = ? AND LOCATION = ? AND MODULE = ?",
            portalId, departmentId, layoutId, layoutName)

    /** The buttons of one location and module that are mapped to the layout, in sequence order. */
    override suspend fun fetchButtonsRemote(
        portalId: String,
        departmentId: String,
        layoutId: String,
        layoutName: String,
        buttonLocation: String
    ): List<CustomButtons>? = performSuspending(__db, true, false) { connection ->
        val statement = connection.prepare(
            "SELECT b.* FROM CustomButton b INNER JOIN CustomButtonMapper m ON m.BUTTON_ID = b.BUTTON_ID " +
                "AND m.DEPARTMENT_ID = b.DEPARTMENT_ID AND m.PORTAL_ID = b.PORTAL_ID " +
                "WHERE b.DEPARTMENT_ID = ? AND b.PORTAL_ID = ? AND b.LOCATION = ? AND b.MODULE = ? AND m.LAYOUT_ID = ? " +
                "ORDER BY b.SEQUENCE_NUMBER ASC"
        )
        try {
            // Binding follows parameter order: portalId goes to b.DEPARTMENT_ID, departmentId to
            // b.PORTAL_ID, layoutId to LOCATION, layoutName to MODULE and buttonLocation to
            // m.LAYOUT_ID.
            listOf(portalId, departmentId, layoutId, layoutName, buttonLocation).forEachIndexed { i, v -> statement.bindText(i + 1, v) }
            // Indexes are resolved by name once, before stepping, so a missing column throws here
            // instead of reading the wrong field. c keeps this list's order for the constructor
            // below.
            val c = listOf("SEQUENCE_NUMBER", "MODULE", "NAME", "LOCATION", "BUTTON_ID", "VISIBILITY_TYPE", "TYPE", "DEPARTMENT_ID",
                "PORTAL_ID", "FUNCTION_ID", "id").map { getColumnIndexOrThrow(statement, it) }
            val result = mutableListOf<CustomButtons>()
            while (statement.step()) {
                // Only FUNCTION_ID (c[9]) is checked for NULL, and SEQUENCE_NUMBER is read as a
                // Long.
                val button = CustomButtons(
                    statement.getLong(c[0]), statement.getText(c[1]), statement.getText(c[2]), statement.getText(c[3]),
                    statement.getText(c[4]), statement.getText(c[5]), statement.getText(c[6]), statement.getText(c[7]),
                    statement.getText(c[8]), if (statement.isNull(c[9])) null else statement.getText(c[9])
                )
                // entityId is not a constructor argument, so it is set afterwards from the id
                // column.
                button.entityId = statement.getLong(c[10])
                result.add(button)
            }
            // When no rows match, the result is an empty list, not null.
            result
        } finally {
            statement.close()
        }
    }

    /** The department's functions with the given ids. */
    override suspend fun saveButtons(list: List<String>, portalId: String, departmentId: String): List<CustomFunction>? =
        performSuspending(__db, true, false) { connection ->
            val sql = StringBuilder("SELECT * FROM CustomFunction WHERE FUNCTION_ID IN (")
            // One ? is added per id: with ids [a, b] the clause reads IN (?,?) and the ids take
            // positions 1 and 2.
            appendPlaceholders(sql, list.size)
            sql.append(") AND DEPARTMENT_ID = ? AND PORTAL_ID = ?")
            val statement = connection.prepare(sql.toString())
            try {
                list.forEachIndexed { i, id -> statement.bindText(i + 1, id) }
                // The two ids follow the list: with two function ids, portalId goes to 3
                // (DEPARTMENT_ID) and departmentId to 4 (PORTAL_ID).
                statement.bindText(list.size + 1, portalId)
                statement.bindText(list.size + 2, departmentId)
                val c = listOf("FUNCTION_NAME", "FUNCTION_ID", "DESCRIPTION", "DEPARTMENT_ID", "PORTAL_ID", "id")
                    .map { getColumnIndexOrThrow(statement, it) }
                val result = mutableListOf<CustomFunction>()
                while (statement.step()) {
                    // Arguments follow c: name, function id, description, department, portal.
                    val function = CustomFunction(statement.getText(c[0]), statement.getText(c[1]), statement.getText(c[2]),
                        statement.getText(c[3]), statement.getText(c[4]))
                    function.entityId = statement.getLong(c[5])
                    result.add(function)
                }
                result
            } finally {
                statement.close()
            }
        }

    /**
     * Binds each argument as text in order and steps once. Callers get Unit, not a count of
     * deleted rows.
     */
    private suspend fun execute(sql: String, vararg args: String) = performSuspending(__db, false, true) { connection ->
        val statement = connection.prepare(sql)
        try {
            args.forEachIndexed { i, v -> statement.bindText(i + 1, v) }
            statement.step()
            Unit
        } finally {
            // Closed in finally so the statement is released even if binding or the step throws.
            statement.close()
        }
    }

    companion object {
        /**
         * Lists no type converters, since each column is bound and read with the statement's own
         * text and long calls.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
