/*
 * Inserts the short list form of an account into Accounts and writes only five columns. OR IGNORE
 * skips, without error, a row that would break a table constraint, so this insert does not
 * overwrite or fill in an existing row.
 */
package app.customers.list

import androidx.room.EntityInsertAdapter
import app.account.AccountListEntity
import androidx.sqlite.SQLiteStatement

class AccountInsertAdapter : EntityInsertAdapter<AccountListEntity>() {
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `Accounts` (`ID`,`ORG_ID`,`NAME`,`EMAIL`,`CREATED_TIME`) VALUES (?,?," +
      "?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: AccountListEntity) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: AccountListEntity) {
    statement.bindLong(1, entity.accountId)
    statement.bindLong(2, entity.orgId)
    statement.bindText(3, entity.name)
    // Nullable text columns take an explicit NULL because bindText accepts only a non-null String.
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
  }
}
