package app.customers.list

import androidx.room.EntityInsertAdapter
import app.entity.ContactAccountMapper
import x5.d_2

class ContactAccountMapperInsertAdapter : EntityInsertAdapter<ContactAccountMapper>() {
  /**
   * MAPPING_TYPE is written only on insert. A conflicting row is skipped, so an existing mapping
   * keeps its earlier type.
   */
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `ContactAccountMapper` (`ORG_ID`,`CONTACT_ID`,`ACCOUNT_ID`,`MAPPING_T" +
      "YPE`) VALUES (?,?,?,?)"

  override fun bind(statement: d_2, entity: ContactAccountMapper) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: d_2, entity: ContactAccountMapper) {
    statement.o(1, entity.orgId)
    statement.o(2, entity.contactId)
    statement.o(3, entity.accountId)
    statement.O(4, entity.mappingType)
  }
}
