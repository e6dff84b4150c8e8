/*
 * Stores suggested article mappings per ticket in SuggestedArticleTicketMapping and reads them
 * back in pages. The ticket select and the ticket delete share one filter: org and ticket, plus a
 * departmentId whose SQL text is built at call time depending on whether it is null. Because that
 * text changes, both pass a null statement identifier to the driver. Writes notify listeners on
 * the table name after the statement runs and return the driver's row count.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class SuggestedTicketMappingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * departmentId is the only column read without !!, since it may be NULL. limit and offset page
   * the results: limit 10 with offset 20 skips 20 matching rows and returns at most 10.
   */
  public fun <T : Any> selectByTicket(
    orgId: Long,
    ticketId: Long,
    departmentId: Long?,
    limit: Long,
    offset: Long,
    mapper: (
      orgId: Long,
      ticketId: Long,
      departmentId: Long?,
      articleId: Long,
    ) -> T,
  ): ExecutableQuery<T> = TicketMappingQuery(orgId, ticketId, departmentId, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectByTicket(
    orgId: Long,
    ticketId: Long,
    departmentId: Long?,
    limit: Long,
    offset: Long,
  ): ExecutableQuery<SuggestedArticleTicketMapping> = selectByTicket(orgId, ticketId, departmentId, limit,
      offset, ::SuggestedArticleTicketMapping)

  public fun deleteByOrg(orgId: Long): QueryResult<Long> {
    val outcome = driver.execute(
      -1516774696,
      "DELETE FROM SuggestedArticleTicketMapping WHERE orgId = ?",
      1
    ) {
      bindLong(0, orgId)
    }
    notifyQueries(-1516774696) { emit ->
      emit("SuggestedArticleTicketMapping")
    }
    return outcome
  }

  /**
   * departmentId is bound twice, at indexes 2 and 3. With null, NULL IS NULL is true, so every row
   * of the org and ticket is deleted whatever its department. With 7, 7 IS NULL is false, so only
   * rows whose departmentId = 7 are removed.
   */
  public fun deleteByTicketDepartment(
    orgId: Long,
    ticketId: Long,
    departmentId: Long?,
  ): QueryResult<Long> {
    // A null departmentId is compared with IS so that NULL rows match
    val outcome = driver.execute(
      null,
      "DELETE FROM SuggestedArticleTicketMapping WHERE orgId = ? AND ticketId = ? AND (? IS NULL OR departmentId ${ if (departmentId == null) "IS" else "=" } ?)",
      4
    ) {
      bindLong(0, orgId)
      bindLong(1, ticketId)
      bindLong(2, departmentId)
      bindLong(3, departmentId)
    }
    // notifyQueries still gets a fixed identifier even though execute passed null, so listeners on
    // the table are told of the change as they are for the other writes.
    notifyQueries(-1640302617) { emit ->
      emit("SuggestedArticleTicketMapping")
    }
    return outcome
  }

  public fun insertOrReplace(
    orgId: Long,
    ticketId: Long,
    departmentId: Long?,
    articleId: Long,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      1680851683,
      "INSERT OR REPLACE INTO SuggestedArticleTicketMapping VALUES (?,?,?,?)",
      4
    ) {
      bindLong(0, orgId)
      bindLong(1, ticketId)
      bindLong(2, departmentId)
      bindLong(3, articleId)
    }
    notifyQueries(1680851683) { emit ->
      emit("SuggestedArticleTicketMapping")
    }
    return outcome
  }

  /**
   * Holds the keys and page bounds so each execute call binds them again. The SELECT uses the same
   * departmentId filter as deleteByTicketDepartment, so a null departmentId returns mappings of
   * the ticket from every department.
   */
  private inner class TicketMappingQuery<out T : Any>(
    private val orgId: Long,
    private val ticketId: Long,
    private val departmentId: Long?,
    private val limit: Long,
    private val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    // A null departmentId is compared with IS so that NULL rows match
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      null,
      "SELECT SuggestedArticleTicketMapping.orgId, SuggestedArticleTicketMapping.ticketId, SuggestedArticleTicketMapping.departmentId, SuggestedArticleTicketMapping.articleId FROM SuggestedArticleTicketMapping WHERE orgId = ? AND ticketId = ? AND (? IS NULL OR departmentId ${ if (departmentId == null) "IS" else "=" } ?) LIMIT ? OFFSET ?",
      mapper,
      6
    ) {
      bindLong(0, orgId)
      bindLong(1, ticketId)
      bindLong(2, departmentId)
      bindLong(3, departmentId)
      // limit and offset bind last, matching the order of LIMIT ? OFFSET ? after the four WHERE
      // placeholders.
      bindLong(4, limit)
      bindLong(5, offset)
    }

    override fun toString(): String =
        "SuggestedArticleTicketMapping.sq:getSuggestedArticleTicketMapping"
  }
}
