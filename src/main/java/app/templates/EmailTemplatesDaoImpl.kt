/*
 * Implements EmailTemplatesDao against the EmailTemplates table using Room adapters and raw
 * prepared statements. The init block builds one adapter for each write style: insert-or-replace,
 * delete, update-or-replace and upsert. Each adapter pairs a SQL string with a bind method that
 * maps EmailTemplate properties onto the same eight columns in a fixed order, and the reads
 * rebuild entities from those columns by name. Every query gets its connection from
 * performSuspending or performBlocking, and the writes run inside a transaction. Each prepared
 * statement is closed in a finally block, so a thrown exception does not leave it open.
 */
package app.templates

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import emailtemplates.model.EmailTemplate

public class EmailTemplatesDaoImpl(private val database: RoomDatabase) : EmailTemplatesDao {
    /**
     * Used by upsertAll. With INSERT OR REPLACE, a row that clashes on a unique key is deleted and
     * the new row is inserted, so sending the same template again overwrites it instead of
     * failing.
     */
    private val insertOrReplaceAdapter: EntityInsertAdapter<EmailTemplate>
    /**
     * Matches rows only on EMAIL_TEMPLATE_ID, so the other fields of the passed entity play no
     * part.
     */
    private val deleteAdapter: EntityDeleteOrUpdateAdapter<EmailTemplate>
    private val updateAdapter: EntityDeleteOrUpdateAdapter<EmailTemplate>
    /**
     * Room's upsert pairs a plain INSERT with an UPDATE: it tries the insert first and, on a
     * unique-constraint conflict, runs the update for the same entity.
     */
    private val upsertAdapter: EntityUpsertAdapter<EmailTemplate>

    init {
        this.insertOrReplaceAdapter = object : EntityInsertAdapter<EmailTemplate>() {
            override fun createQuery(): String {
                return "INSERT OR REPLACE INTO `EmailTemplates` (`EMAIL_TEMPLATE_ID`,`DEPARTMENT_ID`,`NAME`,`FOLDER`,`SUBJECT`,`TEMPLATE_ORDER`,`IS_DEFAULT`,`id`) VALUES (?,?,?,?,?,?,?,?)"
            }

            // Placeholders are 1-based and follow the column list of the query above. The nullable
            // templateOrder and isDefault need an explicit NULL: for example, templateOrder 3
            // binds 3L to slot 6, while null binds NULL.
            override fun bind(statement: SQLiteStatement, entity: EmailTemplate) {
                statement.bindLong(1, entity.emailTemplateId)
                statement.bindLong(2, entity.departmentId)
                statement.bindText(3, entity.name)
                statement.bindText(4, entity.folder)
                statement.bindText(5, entity.subject)
                val templateOrder = entity.templateOrder
                if (templateOrder == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, templateOrder.toLong())
                }
                val isDefault = entity.isDefault
                if (isDefault == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, isDefault.toLong())
                }
                // The `id` column takes its value from getEntityId(), which is separate from the
                // EMAIL_TEMPLATE_ID bound in slot 1.
                statement.bindLong(8, entity.getEntityId())
            }
        }
        this.deleteAdapter = object : EntityDeleteOrUpdateAdapter<EmailTemplate>() {
            override fun createQuery(): String {
                return "DELETE FROM `EmailTemplates` WHERE `EMAIL_TEMPLATE_ID` = ?"
            }

            override fun bind(statement: SQLiteStatement, entity: EmailTemplate) {
                statement.bindLong(1, entity.emailTemplateId)
            }
        }
        this.updateAdapter = object : EntityDeleteOrUpdateAdapter<EmailTemplate>() {
            override fun createQuery(): String {
                // With UPDATE OR REPLACE, if the new values clash with another row's unique key,
                // that other row is removed so that the update succeeds.
                return "UPDATE OR REPLACE `EmailTemplates` SET `EMAIL_TEMPLATE_ID` = ?,`DEPARTMENT_ID` = ?,`NAME` = ?,`FOLDER` = ?,`SUBJECT` = ?,`TEMPLATE_ORDER` = ?,`IS_DEFAULT` = ?,`id` = ? WHERE `EMAIL_TEMPLATE_ID` = ?"
            }

            override fun bind(statement: SQLiteStatement, entity: EmailTemplate) {
                statement.bindLong(1, entity.emailTemplateId)
                statement.bindLong(2, entity.departmentId)
                statement.bindText(3, entity.name)
                statement.bindText(4, entity.folder)
                statement.bindText(5, entity.subject)
                val templateOrder = entity.templateOrder
                if (templateOrder == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, templateOrder.toLong())
                }
                val isDefault = entity.isDefault
                if (isDefault == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, isDefault.toLong())
                }
                statement.bindLong(8, entity.getEntityId())
                // Slot 9 feeds the WHERE clause and reuses emailTemplateId, so the row is found by
                // the same id it is rewritten with.
                statement.bindLong(9, entity.emailTemplateId)
            }
        }
        this.upsertAdapter = EntityUpsertAdapter<EmailTemplate>(
            object : EntityInsertAdapter<EmailTemplate>() {
                override fun createQuery(): String {
                    return "INSERT INTO `EmailTemplates` (`EMAIL_TEMPLATE_ID`,`DEPARTMENT_ID`,`NAME`,`FOLDER`,`SUBJECT`,`TEMPLATE_ORDER`,`IS_DEFAULT`,`id`) VALUES (?,?,?,?,?,?,?,?)"
                }

                override fun bind(statement: SQLiteStatement, entity: EmailTemplate) {
                    statement.bindLong(1, entity.emailTemplateId)
                    statement.bindLong(2, entity.departmentId)
                    statement.bindText(3, entity.name)
                    statement.bindText(4, entity.folder)
                    statement.bindText(5, entity.subject)
                    val templateOrder = entity.templateOrder
                    if (templateOrder == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindLong(6, templateOrder.toLong())
                    }
                    val isDefault = entity.isDefault
                    if (isDefault == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindLong(7, isDefault.toLong())
                    }
                    statement.bindLong(8, entity.getEntityId())
                }
            },
            object : EntityDeleteOrUpdateAdapter<EmailTemplate>() {
                override fun createQuery(): String {
                    // A plain UPDATE without OR REPLACE serves as the upsert's fallback; its bind
                    // fills the same nine slots as updateAdapter.
                    return "UPDATE `EmailTemplates` SET `EMAIL_TEMPLATE_ID` = ?,`DEPARTMENT_ID` = ?,`NAME` = ?,`FOLDER` = ?,`SUBJECT` = ?,`TEMPLATE_ORDER` = ?,`IS_DEFAULT` = ?,`id` = ? WHERE `EMAIL_TEMPLATE_ID` = ?"
                }

                override fun bind(statement: SQLiteStatement, entity: EmailTemplate) {
                    statement.bindLong(1, entity.emailTemplateId)
                    statement.bindLong(2, entity.departmentId)
                    statement.bindText(3, entity.name)
                    statement.bindText(4, entity.folder)
                    statement.bindText(5, entity.subject)
                    val templateOrder = entity.templateOrder
                    if (templateOrder == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindLong(6, templateOrder.toLong())
                    }
                    val isDefault = entity.isDefault
                    if (isDefault == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindLong(7, isDefault.toLong())
                    }
                    statement.bindLong(8, entity.getEntityId())
                    statement.bindLong(9, entity.emailTemplateId)
                }
            }
        )
    }

    public override suspend fun findById(id: Long): EmailTemplate {
        // The two flags mean read-only and no transaction, and the lambda's return value becomes
        // the function's result.
        return performSuspending(this.database, true, false) { connection ->
            val stmt = connection.prepare("SELECT * FROM EmailTemplates where EMAIL_TEMPLATE_ID = ?")
            try {
                stmt.bindLong(1, id)
                // Column indexes are looked up by name once, before stepping, so the SELECT * does
                // not depend on column order; a missing column throws.
                val emailTemplateIdLocal = getColumnIndexOrThrow(stmt, "EMAIL_TEMPLATE_ID")
                val departmentIdLocal = getColumnIndexOrThrow(stmt, "DEPARTMENT_ID")
                val nameLocal = getColumnIndexOrThrow(stmt, "NAME")
                val folderLocal = getColumnIndexOrThrow(stmt, "FOLDER")
                val subjectLocal = getColumnIndexOrThrow(stmt, "SUBJECT")
                val orderLocal = getColumnIndexOrThrow(stmt, "TEMPLATE_ORDER")
                val isDefaultLocal = getColumnIndexOrThrow(stmt, "IS_DEFAULT")
                val entityId = getColumnIndexOrThrow(stmt, "id")

                val entity: EmailTemplate

                // Only the first row is read. When nothing matches, the method throws instead of
                // returning null, so callers asking for an unknown id get an
                // IllegalStateException.
                if (stmt.step()) {
                    // INTEGER columns are read as Long. The nullable ones are checked with isNull
                    // first, because SQLite reports NULL as 0 through getLong; for example, a NULL
                    // TEMPLATE_ORDER gives null rather than 0.
                    entity = EmailTemplate(
                        stmt.getLong(emailTemplateIdLocal),
                        stmt.getLong(departmentIdLocal),
                        stmt.getText(nameLocal),
                        stmt.getText(folderLocal),
                        stmt.getText(subjectLocal),
                        if (stmt.isNull(orderLocal)) null else stmt.getLong(orderLocal).toInt(),
                        if (stmt.isNull(isDefaultLocal)) null else stmt.getLong(isDefaultLocal).toInt()
                    )
                    // The constructor takes seven values, so the `id` column is set afterwards.
                    entity.setEntityId(stmt.getLong(entityId))
                } else {
                    throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.zoho.support.templates.domain.model.EmailTemplates>.")
                }

                return@performSuspending entity
            } finally {
                stmt.close()
            }
        }
    }

    /**
     * The batch runs as one write transaction, so an error rolls back every row in it; an empty
     * iterable inserts nothing.
     */
    public override suspend fun upsertAll(entities: Iterable<EmailTemplate>) {
        // Inserts through the INSERT OR REPLACE adapter
        return performSuspending(this.database, false, true) { connection ->
            insertOrReplaceAdapter.insert(connection, entities)
        }
    }

    public override fun deleteByDepartmentId(deptId: Long) {
        // Blocks the calling thread until the delete has committed inside its own write
        // transaction.
        performBlocking(this.database, false, true) { connection ->
            val stmt = connection.prepare("DELETE FROM EmailTemplates WHERE DEPARTMENT_ID = ?")
            try {
                stmt.bindLong(1, deptId)
                // A single step executes the DELETE; matching zero rows is not an error.
                stmt.step()
            } finally {
                stmt.close()
            }
        }
    }

    public override suspend fun findByDepartmentAndNameLike(
        departmentId: Long,
        query: String
    ): List<EmailTemplate> {
        return performSuspending(this.database, true, false) { connection ->
            val stmt = connection.prepare("SELECT * FROM EmailTemplates WHERE DEPARTMENT_ID = ? AND NAME LIKE ?")
            try {
                stmt.bindLong(1, departmentId)
                // The text is used as a LIKE pattern exactly as given, so callers must add any
                // wildcards; SQLite's LIKE ignores ASCII case by default.
                stmt.bindText(2, query)
                val emailTemplateIdLocal = getColumnIndexOrThrow(stmt, "EMAIL_TEMPLATE_ID")
                val departmentIdLocal = getColumnIndexOrThrow(stmt, "DEPARTMENT_ID")
                val nameLocal = getColumnIndexOrThrow(stmt, "NAME")
                val folderLocal = getColumnIndexOrThrow(stmt, "FOLDER")
                val subjectLocal = getColumnIndexOrThrow(stmt, "SUBJECT")
                val orderLocal = getColumnIndexOrThrow(stmt, "TEMPLATE_ORDER")
                val isDefaultLocal = getColumnIndexOrThrow(stmt, "IS_DEFAULT")
                val entityId = getColumnIndexOrThrow(stmt, "id")

                val _result = ArrayList<EmailTemplate>()

                // Each step yields one row. No match leaves the list empty rather than throwing,
                // unlike findById.
                while (stmt.step()) {
                    val item = EmailTemplate(
                        stmt.getLong(emailTemplateIdLocal),
                        stmt.getLong(departmentIdLocal),
                        stmt.getText(nameLocal),
                        stmt.getText(folderLocal),
                        stmt.getText(subjectLocal),
                        if (stmt.isNull(orderLocal)) null else stmt.getLong(
                            orderLocal
                        ).toInt(),
                        if (stmt.isNull(isDefaultLocal)) null else stmt.getLong(
                            isDefaultLocal
                        ).toInt()
                    )
                    item.setEntityId(stmt.getLong(entityId))
                    _result.add(item)
                }

                return@performSuspending _result
            } finally {
                stmt.close()
            }
        }
    }

    public companion object {
        public fun getEmptyList(): List<Any> {
            return emptyList()
        }
    }
}
