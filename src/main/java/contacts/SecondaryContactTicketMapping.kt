package contacts

/**
 * One secondary contact of a ticket inside an org (a row of the SecondaryContactsTicketMapper
 * table: ORG_ID, TICKET_ID, CONTACT_ID).
 */
data class SecondaryContactTicketMapping(
    val orgId: Long,
    val ticketId: Long,
    val contactId: Long
)
