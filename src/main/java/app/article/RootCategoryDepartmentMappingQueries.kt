/*
 * Deletes and inserts rows of the RootCategoryDepartmentMapping table, whose rows hold an orgId,
 * rootCategoryId and departmentId. After each statement it emits the table name so listeners on
 * that table re-run.
 */
package app.article

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlDriver

class RootCategoryDepartmentMappingQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * With orgId 5 and departmentId 7, the bound values are 5, 7, 7. Since "7 IS NULL" is false,
     * only rows with departmentId = 7 go. A null departmentId makes "? IS NULL" true, so every row
     * of the org is deleted.
     */
    fun deleteByOrgAndDepartment(orgId: Long, departmentId: Long?): QueryResult<Long> {
        // A null departmentId has to be compared with IS, since = never matches NULL
        val result = driver.execute(
            null,
            "DELETE FROM RootCategoryDepartmentMapping WHERE orgId = ? AND (? IS NULL OR departmentId " +
                (if (departmentId == null) "IS" else "=") + " ?)",
            3
        ) { bindDeleteParams(orgId, departmentId, this) }
        notifyQueries(436553543) { emit -> emitDelete(emit) }
        return result
    }

    /**
     * A clashing row is replaced instead of failing. Values land in placeholders by the indexes
     * bindInsertParams uses.
     */
    fun insertMapping(orgId: Long, rootCategoryId: Long, departmentId: Long): QueryResult<Long> {
        val result = driver.execute(
            1698104946,
            "INSERT OR REPLACE INTO RootCategoryDepartmentMapping VALUES (?,?,?)",
            3
        ) { bindInsertParams(orgId, rootCategoryId, departmentId, this) }
        notifyQueries(1698104946) { emit -> emitInsert(emit) }
        return result
    }

    companion object {
        /**
         * departmentId is bound twice, once for the IS NULL test and once for the comparison. A
         * null binds SQL NULL to both placeholders.
         */
        private fun bindDeleteParams(orgId: Long, departmentId: Long?, statement: SqlPreparedStatement) {
            statement.bindLong(0, orgId)
            statement.bindLong(1, departmentId)
            statement.bindLong(2, departmentId)
        }

        private fun emitDelete(emit: (String) -> Unit) {
            emit("RootCategoryDepartmentMapping")
        }

        /**
         * Values are bound by index, not argument order: departmentId fills the second placeholder
         * and rootCategoryId the third.
         */
        private fun bindInsertParams(
            orgId: Long,
            rootCategoryId: Long,
            departmentId: Long,
            statement: SqlPreparedStatement
        ) {
            statement.bindLong(0, orgId)
            statement.bindLong(2, rootCategoryId)
            statement.bindLong(1, departmentId)
        }

        private fun emitInsert(emit: (String) -> Unit) {
            emit("RootCategoryDepartmentMapping")
        }
    }
}
