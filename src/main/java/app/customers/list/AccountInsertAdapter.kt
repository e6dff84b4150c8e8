package app.customers.list

import androidx.room.EntityInsertAdapter
import app.account.AccountListEntity
import x5.d_2

class AccountInsertAdapter : EntityInsertAdapter<AccountListEntity>() {
  /**
   * OR IGNORE leaves an account that conflicts with a stored key unchanged. Positions 1 to 5
   * follow the column list in order.
   */
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `Accounts` (`ID`,`ORG_ID`,`NAME`,`EMAIL`,`CREATED_TIME`) VALUES (?,?," +
      "?,?,?)"

  override fun bind(statement: d_2, entity: AccountListEntity) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: d_2, entity: AccountListEntity) {
    statement.o(1, entity.accountId)
    statement.o(2, entity.orgId)
    statement.O(3, entity.name)
    if (entity.email == null) {
      statement.r(4)
    } else {
      statement.O(4, entity.email)
    }
    if (entity.createdTime == null) {
      statement.r(5)
    } else {
      statement.O(5, entity.createdTime)
    }
  }
}
