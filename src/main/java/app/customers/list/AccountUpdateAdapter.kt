/*
 * Rewrites only the five list columns of one Accounts row and leaves its other columns as they
 * were. On a constraint violation, OR ABORT fails the statement rather than skipping the row.
 */
package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import app.account.AccountListEntity
import androidx.sqlite.SQLiteStatement

class AccountUpdateAdapter : EntityDeleteOrUpdateAdapter<AccountListEntity>() {
  override fun createQuery(): String =
      "UPDATE OR ABORT `Accounts` SET `ID` = ?,`ORG_ID` = ?,`NAME` = ?,`EMAIL` = ?,`CREATED_TIME`" +
      " = ? WHERE `ID` = ? AND `ORG_ID` = ?"

  override fun bind(statement: SQLiteStatement, entity: AccountListEntity) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: AccountListEntity) {
    statement.bindLong(1, entity.accountId)
    statement.bindLong(2, entity.orgId)
    statement.bindText(3, entity.name)
    if (entity.email == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, entity.email)
    }
    if (entity.createdTime == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, entity.createdTime)
    }
    // Slots 6 and 7 feed the WHERE clause with the same id pair set in slots 1 and 2, so the key
    // is rewritten unchanged. If no row matches, nothing is updated.
    statement.bindLong(6, entity.accountId)
    statement.bindLong(7, entity.orgId)
  }
}
