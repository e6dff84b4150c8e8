/*
 * Stores a contact–account link and its mapping type in ContactAccountMapper. OR IGNORE skips,
 * without error, any row that would break a table constraint.
 */
package app.customers.list

import androidx.room.EntityInsertAdapter
import app.entity.ContactAccountMapper
import androidx.sqlite.SQLiteStatement

class ContactAccountMapperInsertAdapter : EntityInsertAdapter<ContactAccountMapper>() {
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `ContactAccountMapper` (`ORG_ID`,`CONTACT_ID`,`ACCOUNT_ID`,`MAPPING_T" +
      "YPE`) VALUES (?,?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: ContactAccountMapper) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: ContactAccountMapper) {
    statement.bindLong(1, entity.orgId)
    statement.bindLong(2, entity.contactId)
    statement.bindLong(3, entity.accountId)
    // mappingType is passed to bindText, which takes a non-null String, so it has no NULL branch.
    statement.bindText(4, entity.mappingType)
  }
}
