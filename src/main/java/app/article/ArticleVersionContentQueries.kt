/*
 * Writes and deletes rows of the ArticleVersionContentMapping table, which holds optional content
 * per org, article, locale and version, and offers no select. Each method runs one statement
 * through the driver, then notifies listeners on that table name and returns the driver's row
 * count.
 */
package app.article

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class ArticleVersionContentQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun deleteByOrg(orgId: Long): QueryResult<Long> {
    val outcome = driver.execute(
      638952902,
      "DELETE FROM ArticleVersionContentMapping WHERE orgId = ?",
      1
    ) {
      bindLong(0, orgId)
    }
    notifyQueries(638952902) { emit ->
      emit("ArticleVersionContentMapping")
    }
    return outcome
  }

  /**
   * Removes the row of a single version of one article locale, where deleteByOrg clears the whole
   * org.
   */
  public fun deleteByArticleVersion(
    orgId: Long,
    articleId: Long,
    locale: String,
    version: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      1386272396,
      "DELETE FROM ArticleVersionContentMapping WHERE orgId = ? AND articleId = ? AND locale = ? AND version = ?",
      4
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      bindString(3, version)
    }
    notifyQueries(1386272396) { emit ->
      emit("ArticleVersionContentMapping")
    }
    return outcome
  }

  /**
   * Values bind by position, so the arguments must follow the table's column order. A row that
   * conflicts on a key is replaced.
   */
  public fun insertOrReplace(
    orgId: Long,
    articleId: Long,
    locale: String,
    version: String,
    content: String?,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      412459400,
      "INSERT OR REPLACE INTO ArticleVersionContentMapping VALUES (?,?,?,?,?)",
      5
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      bindString(3, version)
      // content is nullable and then binds as SQL NULL.
      bindString(4, content)
    }
    notifyQueries(412459400) { emit ->
      emit("ArticleVersionContentMapping")
    }
    return outcome
  }
}
