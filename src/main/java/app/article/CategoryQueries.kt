/*
 * Wraps a SqlDriver to read and write rows of the Category table. The two lookups return
 * ExecutableQuery objects that run their SELECT only when executed, while the insert and delete
 * methods run their statements immediately. Each read maps cursor columns 0 to 11, in the SELECT's
 * column order, into either a caller's mapper or Category. After each write, notifyQueries tells
 * listeners on the affected tables to re-run, using the same identifier that was passed to
 * driver.execute.
 */
package app.article

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl

class CategoryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns read with !! must be non-null, so a NULL in any of them throws NullPointerException
   * during mapping. parentId, description, locale and translations pass through as null.
   */
  public fun <T : Any> getCategory(
    orgId: Long,
    categoryId: Long,
    mapper: (
      orgId: Long,
      rootCategoryId: Long,
      parentId: Long?,
      categoryId: Long,
      name: String,
      description: String?,
      level: Long,
      categoryOrder: Long,
      allArticlesCount: Long,
      publicArticlesCount: Long,
      locale: String?,
      translations: String?,
    ) -> T,
  ): ExecutableQuery<T> = GetCategoryQuery(orgId, categoryId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  /**
   * Builds Category values through its constructor, so the constructor's parameter order must
   * match the mapper's column order.
   */
  public fun getCategory(
    orgId: Long,
    categoryId: Long,
  ): ExecutableQuery<Category> = getCategory(orgId, categoryId, ::Category)

  /**
   * Rows come back in the order chosen by sortBy; the rules are on GetCategoryTreeQuery.
   */
  public fun <T : Any> getCategoryTree(
    orgId: Long,
    rootCategoryId: Long,
    sortBy: String,
    mapper: (
      orgId: Long,
      rootCategoryId: Long,
      parentId: Long?,
      categoryId: Long,
      name: String,
      description: String?,
      level: Long,
      categoryOrder: Long,
      allArticlesCount: Long,
      publicArticlesCount: Long,
      locale: String?,
      translations: String?,
    ) -> T,
  ): ExecutableQuery<T> = GetCategoryTreeQuery(orgId, rootCategoryId, sortBy) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  public fun getCategoryTree(
    orgId: Long,
    rootCategoryId: Long,
    sortBy: String,
  ): ExecutableQuery<Category> = getCategoryTree(orgId, rootCategoryId, sortBy, ::Category)

  public fun insertCategory(
    orgId: Long,
    rootCategoryId: Long,
    parentId: Long?,
    categoryId: Long,
    name: String,
    description: String?,
    level: Long,
    categoryOrder: Long,
    allArticlesCount: Long,
    publicArticlesCount: Long,
    locale: String?,
    translations: String?,
  ): QueryResult<Long> {
    // VALUES has no column list, so the twelve bindings must follow the table's own column order.
    // A row that clashes on a uniqueness constraint is replaced rather than rejected.
    val result = driver.execute(788209751, """INSERT OR REPLACE INTO Category VALUES (?,?,?,?,?,?,?,?,?,?,?,?)""", 12) {
    bindLong(0, orgId)
    bindLong(1, rootCategoryId)
    bindLong(2, parentId)
    bindLong(3, categoryId)
    bindString(4, name)
    bindString(5, description)
    bindLong(6, level)
    bindLong(7, categoryOrder)
    bindLong(8, allArticlesCount)
    bindLong(9, publicArticlesCount)
    bindString(10, locale)
    bindString(11, translations)
  }
    // Only listeners on Category are told to refresh after an insert.
    notifyQueries(788209751) { emit ->
      emit("Category")
    }
    return result
  }

  public fun deleteByOrgId(orgId: Long): QueryResult<Long> {
    val result = driver.execute(-1316307615, """DELETE FROM Category WHERE orgId = ?""", 1) {
    bindLong(0, orgId)
  }
    // Listeners on both ArticlePresenceStatus and Category are notified, although the statement
    // itself names only Category.
    notifyQueries(-1316307615) { emit ->
      emit("ArticlePresenceStatus")
      emit("Category")
    }
    return result
  }

  public fun deleteByRoot(orgId: Long, rootCategoryId: Long): QueryResult<Long> {
    // Removes every category under one root of the organization; rows under other roots are kept.
    val result = driver.execute(1225765587, """DELETE FROM Category WHERE orgId =? AND rootCategoryId = ?""", 2) {
    bindLong(0, orgId)
    bindLong(1, rootCategoryId)
  }
    notifyQueries(1225765587) { emit ->
      emit("ArticlePresenceStatus")
      emit("Category")
    }
    return result
  }

  /**
   * Keeps the bound values so each execution rebinds them; LIMIT 1 yields at most one row.
   */
  private inner class GetCategoryQuery<out T : Any>(
    private val orgId: Long,
    private val categoryId: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1407099864,
        """
    |SELECT Category.orgId, Category.rootCategoryId, Category.parentId, Category.categoryId, Category.name, Category.description, Category.level, Category.categoryOrder, Category.allArticlesCount, Category.publicArticlesCount, Category.locale, Category.translations FROM Category WHERE orgId = ? AND categoryId =? LIMIT 1
    """.trimMargin(), mapper, 2) {
      bindLong(0, orgId)
      bindLong(1, categoryId)
    }

    /**
     * Label returned when the query is printed.
     */
    override fun toString(): String = "Category.sq:getCategory"
  }

  private inner class GetCategoryTreeQuery<out T : Any>(
    private val orgId: Long,
    private val rootCategoryId: Long,
    private val sortBy: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * sortBy "name" orders rows by name, ignoring case, and "order" orders them by categoryOrder.
     * Any other value makes both CASE terms NULL, so the row order is unspecified. With "name",
     * the second term is NULL for every row and has no effect.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-965808154, """
    |SELECT Category.orgId, Category.rootCategoryId, Category.parentId, Category.categoryId, Category.name, Category.description, Category.level, Category.categoryOrder, Category.allArticlesCount, Category.publicArticlesCount, Category.locale, Category.translations FROM Category WHERE orgId =? AND rootCategoryId = ?
    |ORDER BY
    |    CASE WHEN ? = 'name' THEN name COLLATE NOCASE END ASC,
    |    CASE WHEN ? = 'order' THEN categoryOrder END ASC
    """.trimMargin(), mapper, 4) {
      bindLong(0, orgId)
      bindLong(1, rootCategoryId)
      // sortBy is bound twice because each CASE expression has its own placeholder.
      bindString(2, sortBy)
      bindString(3, sortBy)
    }

    override fun toString(): String = "Category.sq:getCategoryTree"
  }
}
