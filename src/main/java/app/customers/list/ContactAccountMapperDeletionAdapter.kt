/*
 * Deletes one contact–account link from ContactAccountMapper, matching organization, contact and
 * account ids together, so other links of the same contact or account remain.
 */
package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import app.entity.ContactAccountMapping
import androidx.sqlite.SQLiteStatement

class ContactAccountMapperDeletionAdapter : EntityDeleteOrUpdateAdapter<ContactAccountMapping>()
    {
  override fun createQuery(): String =
      "DELETE FROM `ContactAccountMapper` WHERE `ORG_ID` = ? AND `CONTACT_ID` = ? AND `ACCOUNT_ID`" +
      " = ?"

  override fun bind(statement: SQLiteStatement, entity: ContactAccountMapping) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: ContactAccountMapping) {
    // The bind order follows the WHERE clause: org id, then contact id, then account id.
    statement.bindLong(1, entity.orgId)
    statement.bindLong(2, entity.contactId)
    statement.bindLong(3, entity.accountId)
  }
}
