/*
 * Deletes a single Accounts row keyed by organization and account id, filling both placeholders
 * from an IdPair.
 */
package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import app.entity.IdPair
import androidx.sqlite.SQLiteStatement

class AccountDeletionAdapter : EntityDeleteOrUpdateAdapter<IdPair>() {
  override fun createQuery(): String =
      "DELETE FROM `Accounts` WHERE `ORG_ID` = ? AND `ID` = ?"

  override fun bind(statement: SQLiteStatement, entity: IdPair) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: IdPair) {
    // Placeholder 1 is ORG_ID, so the pair's first value must be the organization id and its
    // second the account id.
    statement.bindLong(1, entity.first)
    statement.bindLong(2, entity.second)
  }
}
