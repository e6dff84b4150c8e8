package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import app.entity.ContactAccountMapping
import x5.d_2

class ContactAccountMapperDeletionAdapter : EntityDeleteOrUpdateAdapter<ContactAccountMapping>()
    {
  /**
   * All three keys must match, so only the one link between this contact and this account in this
   * org is removed.
   */
  override fun createQuery(): String =
      "DELETE FROM `ContactAccountMapper` WHERE `ORG_ID` = ? AND `CONTACT_ID` = ? AND `ACCOUNT_ID`" +
      " = ?"

  override fun bind(statement: d_2, entity: ContactAccountMapping) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: d_2, entity: ContactAccountMapping) {
    statement.o(1, entity.orgId)
    statement.o(2, entity.contactId)
    statement.o(3, entity.accountId)
  }
}
