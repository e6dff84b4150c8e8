/*
 * Reads and writes department rows through the inherited resolver against the department details
 * content URI, and hands query results to a ResultCallback after the inherited mapper `source`
 * turns the cursor into objects. Reads choose rows by portal (orgId), department id, enabled flags
 * and a name search; writes insert one row per LanguageOption; invalidate deletes a portal's rows
 * before fresh data is stored. Exceptions in reads are reported to the callback as
 * UNSUCCESSFUL_DB_ACTION. Exceptions in writes and deletes are only printed. One shared instance
 * is kept in the companion object.
 */
package departments

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.ResultCallback
import app.mapper.RecordMapper
import app.selectable.LanguageOption
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.departments.domain.parser.DepartmentParser
import com.zoho.support.provider.SupportDatabaseContract
import sync.ProviderStore

class DepartmentsLocalRepo(context: Context, parser: RecordMapper) : ProviderStore(
    context, parser
) {

    /**
     * Picks one of three queries: a nonzero filter.id wins over createdTime, and only when both
     * are zero are all enabled departments of the portal returned.
     */
    override fun loadRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        try {
            val departmentsCursor: Cursor?
            if (filter.id != 0L) {
                departmentsCursor = resolver.query(
                    SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                    null,
                    "PORTALID = ? AND DEPARTMENTID =?",
                    arrayOf(filter.orgId.toString(), filter.id.toString()),
                    null
                )
            } else if (filter.createdTime != 0L) {
                // Here createdTime is matched against the DEPARTMENTID column, so createdTime 42
                // with orgId 7 queries PORTALID "7" and DEPARTMENTID "42".
                departmentsCursor = resolver.query(
                    SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                    null,
                    "PORTALID = ? AND DEPARTMENTID =?",
                    arrayOf(filter.orgId.toString(), filter.createdTime.toString() + ""),
                    null
                )
            } else {
                // Returns only rows enabled both by the user and overall; ordering by IS_DEFAULT
                // DESC puts the default department (1) before the others (0).
                departmentsCursor = resolver.query(
                    SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                    null,
                    "PORTALID = ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1",
                    arrayOf(filter.orgId.toString()),
                    "IS_DEFAULT DESC "
                )
            }
            // use closes the cursor after mapping, even if fromCursor or the callback throws; a
            // null cursor is passed on to fromCursor as null.
            departmentsCursor.use {
                callback.onResult(
                    source.fromCursor(
                        it, filter
                    )
                )
            }
        } catch (e: Exception) {
            // An exception thrown inside callback.onResult also lands here, so the callback can
            // receive onResult and then onError.
            callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))
            e.printStackTrace()
        }
    }

    override fun loadAll(callback: ResultCallback<Any?>?) {
        TODO("Not yet implemented")
    }

    /**
     * Despite its name, this runs a read: it builds the WHERE clause from optional parts and
     * delivers a list. For example, orgId 7, isEnabled false and subject "sal" give "PORTALID = ?
     * AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1 AND DEPARTMENT_NAME LIKE ?" with args ["7",
     * "%sal%"].
     */
    override fun saveRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        try {
            var departmentsCursor: Cursor?
            val query = filter.subject
            val cleanQuery = query.isNotEmpty()

            val selectionParams = mutableListOf<String?>()
            val selectionClauses = mutableListOf<String>()

            // An orgId of -1 drops the portal restriction entirely.
            if (filter.orgId != -1L) {
                selectionClauses.add("PORTALID = ?")
                selectionParams.add(filter.orgId.toString())
            }

            // isEnabled true keeps disabled departments in the result; false limits it to fully
            // enabled ones.
            if (!filter.isEnabled) {
                selectionClauses.add("IS_USER_ENABLED = 1 AND IS_ENABLED = 1")
            }

            if (cleanQuery) {
                selectionClauses.add("DEPARTMENT_NAME LIKE ?")
                selectionParams.add("%${filter.subject}%")
            }

            // With no clauses the selection and args become null, not an empty string or array, so
            // the query returns every row.
            val finalSelection = selectionClauses.joinToString(" AND ").ifEmpty { null }
            val finalArgs = if (selectionParams.isEmpty()) null else selectionParams.toTypedArray()

            departmentsCursor = resolver.query(
                SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null,
                finalSelection, finalArgs, "DEPARTMENT_NAME")
            departmentsCursor.use {
                callback.onResult(
                    source.listFromCursor(it,filter)
                )
            }
        } catch (e: Exception) {
            callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))
            e.printStackTrace()
        }
    }

    override fun transformRead(card: Any?, filter: TicketData?): Any {
        val cardAsType = card as LanguageOption?
        return updateDepartment(cardAsType, filter)
    }

    /**
     * Stores each department as a new row and returns the input list unchanged. The list cast is
     * unchecked, so an element that is not a LanguageOption fails inside the loop and is caught
     * there.
     */
    override fun transformReadList(items: List<Any?>, filter: TicketData?): List<Any?> {
        val DepartmentOptionList = items as List<LanguageOption>;
        try {
            // All ContentValues are built before any insert, so a failure while building inserts
            // nothing, while a failure midway through the inserts keeps the rows already written.
            val departmentDetailsBulkInsert = mutableListOf<ContentValues>()
            for (department in DepartmentOptionList) {
                val cv = ContentValues()
                // A null filter stores a null PORTALID.
                cv.put("PORTALID", filter?.orgId)
                cv.put(
                    "DEPARTMENTID",
                    department.updatedAt
                )
                cv.put(
                    "DEPARTMENT_NAME",
                    department.displayName
                )
                cv.put("DESCRIPTION", department.localName)
                cv.put(
                    "NAME_IN_CUSTOMER_PORTAL",
                    department.localeCode
                )
                cv.put("CREATOR_ID", department.getSubtitle())
                cv.put("HAS_LOGO", department.required)
                cv.put(
                    "IS_VISIBLE_IN_CUSTOMER_PORTAL",
                    department.isSelected()
                )
                cv.put("IS_DEFAULT", department.isDefault())
                cv.put("IS_USER_ENABLED", department.isVisible())
                cv.put("IS_ENABLED", department.isEnabled())
                cv.put(
                    "IS_ASSIGN_TO_TEAM_ENABLED",
                    department.pinned
                )
                departmentDetailsBulkInsert.add(cv)
            }
            // Each row is inserted with its own resolver call, in list order.
            for (value in departmentDetailsBulkInsert) {
                resolver.insert(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, value)
            }
        } catch (e: java.lang.Exception) {
            // Errors are only printed; the caller still gets the items back and cannot tell
            // whether they were stored.
            e.printStackTrace()
        }
        return items
    }

    override fun transformWrite(CardInput: Any?, filter: TicketData?): Any {
        val cardAsType = CardInput as LanguageOption?
        return insertDepartment(cardAsType, filter)
    }

    override fun transformWriteList(CardInputList: List<Any?>?, filter: TicketData?): List<Any?> {
        TODO("Not yet implemented")
    }

    /**
     * isEnabled true deletes only the portal's rows that are not fully enabled, keeping the
     * enabled ones; false deletes every row of the portal.
     */
    override fun invalidate(filter: TicketData) {
        try {
            if (filter.isEnabled) {
                resolver.delete(
                    SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                    "PORTALID = ? AND NOT (IS_USER_ENABLED = 1 AND IS_ENABLED = 1)",
                    arrayOf(
                        filter.orgId.toString()
                    )
                )
            } else {
                resolver.delete(
                    SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                    "PORTALID = ? ", arrayOf(
                        filter.orgId.toString()
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun updateDepartment(department: LanguageOption?, filter: TicketData?): LanguageOption {
        TODO("Not yet implemented")
    }

    fun insertDepartment(department: LanguageOption?, filter: TicketData?): LanguageOption {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Only the first call's context and parser are used; later calls return that instance and
         * ignore their arguments.
         */
        @Volatile
        private var instance: DepartmentsLocalRepo? = null

        // This function is used to get the singleton instance of the repository
        fun getInstance(context: Context, parser: DepartmentParser): DepartmentsLocalRepo {
            // If instance is null, create a new one, otherwise return the existing one
            if (instance == null) {
                instance = DepartmentsLocalRepo(context, parser)
            }
            return instance!!
        }
    }
}
