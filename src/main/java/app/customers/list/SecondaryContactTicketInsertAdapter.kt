package app.customers.list

import androidx.room.EntityInsertAdapter
import contacts.SecondaryContactTicketMapping
import x5.d_2

class SecondaryContactTicketInsertAdapter : EntityInsertAdapter<SecondaryContactTicketMapping>()
    {
  /**
   * OR IGNORE means a mapping that conflicts with a stored key is skipped instead of raising an
   * error, so repeating the same insert does not throw.
   */
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `SecondaryContactsTicketMapper` (`ORG_ID`,`TICKET_ID`,`CONTACT_ID`) " +
      "VALUES (?,?,?)"

  override fun bind(statement: d_2, entity: SecondaryContactTicketMapping) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: d_2, entity: SecondaryContactTicketMapping) {
    // The binding order must match the column list: org, ticket, contact.
    statement.o(1, entity.orgId)
    statement.o(2, entity.ticketId)
    statement.o(3, entity.contactId)
  }
}
