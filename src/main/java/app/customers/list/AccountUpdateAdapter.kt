package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import app.account.AccountListEntity
import x5.d_2

class AccountUpdateAdapter : EntityDeleteOrUpdateAdapter<AccountListEntity>() {
  /**
   * 5 SET values plus 2 WHERE keys make 7 positions. OR ABORT cancels this statement's changes on
   * a constraint violation.
   */
  override fun createQuery(): String =
      "UPDATE OR ABORT `Accounts` SET `ID` = ?,`ORG_ID` = ?,`NAME` = ?,`EMAIL` = ?,`CREATED_TIME`" +
      " = ? WHERE `ID` = ? AND `ORG_ID` = ?"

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
    // Positions 6 and 7 reuse accountId and orgId, so the row is matched by its own key.
    statement.o(6, entity.accountId)
    statement.o(7, entity.orgId)
  }
}
