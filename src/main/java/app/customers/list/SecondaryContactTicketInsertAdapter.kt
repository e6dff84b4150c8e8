/*
 * Inserts an organization, ticket and contact id triple into SecondaryContactsTicketMapper. OR
 * IGNORE skips, without error, any row that would break a table constraint.
 */
package app.customers.list

import androidx.room.EntityInsertAdapter
import contacts.SecondaryContactTicketMapping
import androidx.sqlite.SQLiteStatement

class SecondaryContactTicketInsertAdapter : EntityInsertAdapter<SecondaryContactTicketMapping>()
    {
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `SecondaryContactsTicketMapper` (`ORG_ID`,`TICKET_ID`,`CONTACT_ID`) " +
      "VALUES (?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: SecondaryContactTicketMapping) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: SecondaryContactTicketMapping) {
    // The bind order of org, ticket and contact matches the column list.
    statement.bindLong(1, entity.orgId)
    statement.bindLong(2, entity.ticketId)
    statement.bindLong(3, entity.contactId)
  }
}
