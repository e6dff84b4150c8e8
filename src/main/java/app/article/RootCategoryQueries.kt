/*
 * Wraps SQL access to the RootCategory table in typed Kotlin calls: a paged, sorted list joined
 * through RootCategoryDepartmentMapping, a lookup by org and category id, an insert-or-replace
 * write and a delete by org and department. Each read is an ExecutableQuery subclass whose execute
 * builds the SQL, binds its captured arguments in placeholder order, and passes each cursor row to
 * a positional mapper. That mapper then calls a lambda supplied by the caller or builds a
 * RootCategory. Writes go through driver.execute and then call notifyQueries, so listeners on the
 * emitted table names can re-run their queries. The column order is shared by the SELECT lists,
 * the cursor mappers and the insert binder, so a change to one must be made in all of them.
 */
package app.article

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl

/**
 * All statements go through the driver held by TransacterImpl, and the class keeps no state of its
 * own beyond it.
 */
class RootCategoryQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Builds a lazy query: nothing runs until the returned ExecutableQuery is executed, for
     * example with executeAsList, and each row then passes through mapRootCategoryRow into mapper.
     * A null primaryDepartmentId lists the categories of every department in the org, and sortBy
     * picks 'name' or 'order' ordering.
     */
    fun <T : Any> getRootCategories(
        orgId: Long,
        primaryDepartmentId: Long?,
        sortBy: String,
        limit: Long,
        offset: Long,
        mapper: (
            orgId: Long,
            primaryDepartmentId: Long,
            categoryid: Long,
            name: String,
            description: String?,
            categoryOrder: Long,
            associatedDepartmentIds: String,
            sectionCount: Long,
            allArticlesCount: Long,
            publicArticlesCount: Long,
            canCurrentUserReview: Boolean,
            canCurrentUserModerate: Boolean,
            isReviewEnabled: Boolean,
            isTrashed: Boolean,
            translations: String?,
            feedbackTicketConversionPreference: String?
        ) -> T
    ): ExecutableQuery<T> = RootCategoriesQuery(orgId, primaryDepartmentId, sortBy, limit, offset) { cursor ->
        mapRootCategoryRow(mapper, cursor)
    }

    /**
     * Convenience overload that turns each row into a RootCategory through createRootCategory,
     * keeping the same filters and paging as the generic form.
     */
    fun getRootCategories(
        orgId: Long,
        primaryDepartmentId: Long?,
        sortBy: String,
        limit: Long,
        offset: Long
    ): ExecutableQuery<RootCategory> = getRootCategories(orgId, primaryDepartmentId, sortBy, limit, offset) {
            // These lambda parameters shadow the outer orgId and primaryDepartmentId, so inside
            // the lambda the names refer to the row's columns, not to the query arguments.
            orgId, primaryDepartmentId, categoryid, name, description, categoryOrder, associatedDepartmentIds,
            sectionCount, allArticlesCount, publicArticlesCount, canCurrentUserReview, canCurrentUserModerate,
            isReviewEnabled, isTrashed, translations, feedbackTicketConversionPreference ->
        createRootCategory(orgId, primaryDepartmentId, categoryid, name, description, categoryOrder, associatedDepartmentIds,
            sectionCount, allArticlesCount, publicArticlesCount, canCurrentUserReview, canCurrentUserModerate,
            isReviewEnabled, isTrashed, translations, feedbackTicketConversionPreference)
    }

    /**
     * Filters only on orgId and categoryId, with no department condition, and maps each matching
     * row through mapRootCategory.
     */
    fun <T : Any> getRootCategory(orgId: Long, categoryId: Long, mapper: (
        orgId: Long,
        primaryDepartmentId: Long,
        categoryid: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?
    ) -> T): ExecutableQuery<T> = RootCategoryQuery(orgId, categoryId) { cursor ->
        mapRootCategory(mapper, cursor)
    }

    /**
     * The return type is inferred as ExecutableQuery<RootCategory> from newRootCategory, and as in
     * the list overload the lambda's orgId shadows the method argument.
     */
    fun getRootCategory(orgId: Long, categoryId: Long) = getRootCategory(orgId, categoryId) {
            orgId, primaryDepartmentId, categoryid, name, description, categoryOrder, associatedDepartmentIds,
            sectionCount, allArticlesCount, publicArticlesCount, canCurrentUserReview, canCurrentUserModerate,
            isReviewEnabled, isTrashed, translations, feedbackTicketConversionPreference ->
        newRootCategory(orgId, primaryDepartmentId, categoryid, name, description, categoryOrder, associatedDepartmentIds,
            sectionCount, allArticlesCount, publicArticlesCount, canCurrentUserReview, canCurrentUserModerate,
            isReviewEnabled, isTrashed, translations, feedbackTicketConversionPreference)
    }

    /**
     * Writes one full row, so every column must be supplied. Only description, translations and
     * feedbackTicketConversionPreference may be null, and they bind as SQL NULL.
     */
    fun insertOrReplaceRootCategory(
        orgId: Long,
        primaryDepartmentId: Long,
        categoryId: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?
    ): QueryResult<Long> {
        // The fixed identifier lets the driver cache this prepared statement, and the 16 must
        // equal both the placeholder count and the number of bind calls in bindRootCategory.
        // INSERT OR REPLACE first deletes any existing row that conflicts on a uniqueness
        // constraint, so repeating the call with the same key replaces the row instead of adding a
        // second one.
        val _outcome = driver.execute(1752076317, """INSERT OR REPLACE INTO RootCategory VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)""", 16) {
            bindRootCategory(orgId, primaryDepartmentId, categoryId, name, description, categoryOrder, associatedDepartmentIds, sectionCount, allArticlesCount, publicArticlesCount, canCurrentUserReview, canCurrentUserModerate, isReviewEnabled, isTrashed, translations, feedbackTicketConversionPreference, this)
        }
        // Runs after the write so that listeners on RootCategory re-query and see the new row.
        notifyQueries(1752076317) { emit -> emitRootCategoryTable(emit) }
        return _outcome
    }

    /**
     * When primaryDepartmentId is null, the first placeholder is NULL and "? IS NULL" is true, so
     * every row for the org is removed. With 7 the condition becomes "7 IS NULL OR
     * primaryDepartmentId = 7", which keeps the delete to department 7. The null identifier stops
     * the driver from caching a statement whose text changes with the IS/= switch.
     */
    fun deleteByOrgAndDepartment(orgId: Long, primaryDepartmentId: Long?): QueryResult<Long> {
        // A null department id has to be compared with IS, since "= NULL" never matches
        val _outcome = driver.execute(null, """
        |DELETE FROM RootCategory
        |WHERE orgId = ?
        |  AND (? IS NULL OR primaryDepartmentId ${if (primaryDepartmentId == null) "IS" else "="} ?)
        """.trimMargin(), 3) {
            bindDeleteParams(orgId, primaryDepartmentId, this)
        }
        // Notifies listeners on both Category and RootCategory, so queries watching either table
        // refresh after the delete.
        notifyQueries(-297488137) { emit -> emitAffectedTables(emit) }
        return _outcome
    }

    /**
     * Holds the arguments as fields so that execute can bind them on every run, and each execution
     * reads the table again.
     */
    private inner class RootCategoriesQuery<out T : Any>(
        private val orgId: Long,
        private val primaryDepartmentId: Long?,
        private val sortBy: String,
        private val limit: Long,
        private val offset: Long,
        mapper: (SqlCursor) -> T
    ) : ExecutableQuery<T>(
        mapper = mapper
    ) {
        /**
         * The SQL text is rebuilt on every call because the department comparison switches between
         * IS and =, so the identifier is null and the statement is not cached. DISTINCT merges the
         * duplicate rows that appear when the join matches one category through several mapping
         * rows. For example, limit 20 with offset 40 returns the 41st to 60th rows in the chosen
         * order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT DISTINCT rc.orgId, rc.primaryDepartmentId, rc.categoryid, rc.name, rc.description, rc.categoryOrder, rc.associatedDepartmentIds, rc.sectionCount, rc.allArticlesCount, rc.publicArticlesCount, rc.canCurrentUserReview, rc.canCurrentUserModerate, rc.isReviewEnabled, rc.isTrashed, rc.translations, rc.feedbackTicketConversionPreference
    |FROM RootCategory rc
    |INNER JOIN RootCategoryDepartmentMapping map ON rc.categoryid = map.rootCategoryId
    |WHERE map.orgId = ? AND (
    |? IS NULL OR map.departmentId ${ if (primaryDepartmentId == null) "IS" else "=" } ?
    |)
    |ORDER BY
    |    CASE WHEN ? = 'name' THEN name COLLATE NOCASE END ASC,
    |    CASE WHEN ? = 'order' THEN categoryOrder END ASC
    |LIMIT ? OFFSET ?
    """.trimMargin(), mapper, 7) {
    bindRootCategoriesParams(this)
    }

        /**
         * This label is only what toString returns; nothing in this class reads it.
         */
        override fun toString(): String = "RootCategory.sq:getRootCategories"

        /**
         * Seven binds fill the seven placeholders in order: the org, the department twice (once
         * for the IS NULL test and once for the comparison), sortBy twice (once per CASE), then
         * limit and offset. Indexes are zero-based.
         */
        private fun bindRootCategoriesParams(binder: SqlPreparedStatement) {
            binder.bindLong(0, orgId)
            // A null value binds SQL NULL, which makes the "? IS NULL" test true and turns off the
            // department filter.
            binder.bindLong(1, primaryDepartmentId)
            binder.bindLong(2, primaryDepartmentId)
            // With 'name', the first CASE sorts by name without regard to case and the second
            // yields NULL for every row, and 'order' does the reverse. Any other value leaves both
            // keys NULL, so the row order is left to the database.
            binder.bindString(3, sortBy)
            binder.bindString(4, sortBy)
            binder.bindLong(5, limit)
            binder.bindLong(6, offset)
        }
    }

    /**
     * Lookup by org and category whose SQL text never changes, so execute passes a constant
     * identifier and the driver can reuse the prepared statement.
     */
    private inner class RootCategoryQuery<out T : Any>(
        private val orgId: Long,
        private val categoryId: Long,
        mapper: (SqlCursor) -> T
    ) : ExecutableQuery<T>(
        mapper = mapper
    ) {
        /**
         * Selects the columns in the same order that mapRootCategory reads them by position.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-2035510296, """SELECT RootCategory.orgId, RootCategory.primaryDepartmentId, RootCategory.categoryid, RootCategory.name, RootCategory.description, RootCategory.categoryOrder, RootCategory.associatedDepartmentIds, RootCategory.sectionCount, RootCategory.allArticlesCount, RootCategory.publicArticlesCount, RootCategory.canCurrentUserReview, RootCategory.canCurrentUserModerate, RootCategory.isReviewEnabled, RootCategory.isTrashed, RootCategory.translations, RootCategory.feedbackTicketConversionPreference FROM RootCategory WHERE orgId = ? AND categoryid = ?""", mapper, 2) {
    bindRootCategoryParams(this)
    }

        override fun toString(): String = "RootCategory.sq:getRootCategory"

        /**
         * Binds orgId, then categoryId, matching the order of the placeholders in the WHERE
         * clause.
         */
        private fun bindRootCategoryParams(binder: SqlPreparedStatement) {
            binder.bindLong(0, orgId)
            binder.bindLong(1, categoryId)
        }
    }

    /**
     * Binds the department id twice, once for the IS NULL test and once for the IS/= comparison,
     * for three values in all, which matches the count passed to driver.execute.
     */
    private fun bindDeleteParams(orgId: Long, primaryDepartmentId: Long?, binder: SqlPreparedStatement) {
        binder.bindLong(0, orgId)
        binder.bindLong(1, primaryDepartmentId)
        binder.bindLong(2, primaryDepartmentId)
    }

    /**
     * Names the tables whose listeners are notified after the delete: Category as well as
     * RootCategory.
     */
    private fun emitAffectedTables(emit: (String) -> Unit) {
        emit("Category")
        emit("RootCategory")
    }

    /**
     * Reads the 16 columns by position in SELECT order. Each !! throws a NullPointerException if a
     * non-null column comes back NULL, while columns 4, 14 and 15 pass through as nullable.
     * Boolean columns rely on the cursor's getBoolean to convert stored values.
     */
    private fun <T : Any> mapRootCategoryRow(mapper: (
        orgId: Long,
        primaryDepartmentId: Long,
        categoryid: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?
    ) -> T, cursor: SqlCursor): T = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4),
        cursor.getLong(5)!!,
        cursor.getString(6)!!,
        cursor.getLong(7)!!,
        cursor.getLong(8)!!,
        cursor.getLong(9)!!,
        cursor.getBoolean(10)!!,
        cursor.getBoolean(11)!!,
        cursor.getBoolean(12)!!,
        cursor.getBoolean(13)!!,
        cursor.getString(14),
        cursor.getString(15)
    )

    /**
     * Adapts the positional mapper signature to the RootCategory constructor, so the list overload
     * can reuse the generic query.
     */
    private fun createRootCategory(
        orgId: Long,
        primaryDepartmentId: Long,
        categoryid: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?
    ): RootCategory = RootCategory(
        orgId,
        primaryDepartmentId,
        categoryid,
        name,
        description,
        categoryOrder,
        associatedDepartmentIds,
        sectionCount,
        allArticlesCount,
        publicArticlesCount,
        canCurrentUserReview,
        canCurrentUserModerate,
        isReviewEnabled,
        isTrashed,
        translations,
        feedbackTicketConversionPreference
    )

    /**
     * Makes the same positional reads as mapRootCategoryRow, for the single-category query; both
     * must stay aligned with their SELECT lists.
     */
    private fun <T : Any> mapRootCategory(mapper: (
        orgId: Long,
        primaryDepartmentId: Long,
        categoryid: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?
    ) -> T, cursor: SqlCursor): T = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4),
        cursor.getLong(5)!!,
        cursor.getString(6)!!,
        cursor.getLong(7)!!,
        cursor.getLong(8)!!,
        cursor.getLong(9)!!,
        cursor.getBoolean(10)!!,
        cursor.getBoolean(11)!!,
        cursor.getBoolean(12)!!,
        cursor.getBoolean(13)!!,
        cursor.getString(14),
        cursor.getString(15)
    )

    /**
     * Constructor adapter for getRootCategory, matching createRootCategory field for field.
     */
    private fun newRootCategory(
        orgId: Long,
        primaryDepartmentId: Long,
        categoryid: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?
    ): RootCategory = RootCategory(
        orgId,
        primaryDepartmentId,
        categoryid,
        name,
        description,
        categoryOrder,
        associatedDepartmentIds,
        sectionCount,
        allArticlesCount,
        publicArticlesCount,
        canCurrentUserReview,
        canCurrentUserModerate,
        isReviewEnabled,
        isTrashed,
        translations,
        feedbackTicketConversionPreference
    )

    /**
     * The INSERT lists no column names, so the values bind in the table's own column order, and
     * the sixteen arguments must follow the RootCategory table definition exactly.
     */
    private fun bindRootCategory(
        orgId: Long,
        primaryDepartmentId: Long,
        categoryId: Long,
        name: String,
        description: String?,
        categoryOrder: Long,
        associatedDepartmentIds: String,
        sectionCount: Long,
        allArticlesCount: Long,
        publicArticlesCount: Long,
        canCurrentUserReview: Boolean,
        canCurrentUserModerate: Boolean,
        isReviewEnabled: Boolean,
        isTrashed: Boolean,
        translations: String?,
        feedbackTicketConversionPreference: String?,
        binder: SqlPreparedStatement
    ) {
        // Zero-based indexes 0 to 15 map one-to-one onto the sixteen placeholders.
        binder.bindLong(0, orgId)
        binder.bindLong(1, primaryDepartmentId)
        binder.bindLong(2, categoryId)
        binder.bindString(3, name)
        // A null string here binds SQL NULL; the same holds for translations and
        // feedbackTicketConversionPreference.
        binder.bindString(4, description)
        binder.bindLong(5, categoryOrder)
        binder.bindString(6, associatedDepartmentIds)
        binder.bindLong(7, sectionCount)
        binder.bindLong(8, allArticlesCount)
        binder.bindLong(9, publicArticlesCount)
        // Flags are written with bindBoolean and read back with getBoolean in the cursor mappers.
        binder.bindBoolean(10, canCurrentUserReview)
        binder.bindBoolean(11, canCurrentUserModerate)
        binder.bindBoolean(12, isReviewEnabled)
        binder.bindBoolean(13, isTrashed)
        binder.bindString(14, translations)
        binder.bindString(15, feedbackTicketConversionPreference)
    }

    /**
     * Only RootCategory is emitted here, whereas the delete also notifies Category.
     */
    private fun emitRootCategoryTable(emit: (String) -> Unit) {
        emit("RootCategory")
    }
}
