package app.customers.list

import app.entity.ContactAccountMapper
import app.entity.ContactAccountMapping

/**
 * Contact-account mappers and the secondary contacts of tickets.
 */
interface CustomerMappingDao {
    /** The account mappers of a contact. */
    fun findBetween(contactId: Long, orgId: Long): List<ContactAccountMapper>

    fun getPrimaryMapper(parentId: Long, orgId: Long): ContactAccountMapper?

    /** Deletes these mappings. */
    fun insertAll(mappings: List<ContactAccountMapping>)

    /** Stores these mappers. */
    fun updateAll(mappers: List<ContactAccountMapper>)

    fun insertContactAccountMappers(mappers: List<ContactAccountMapper>)

    fun deleteAccountMappers(id: Long)

    fun deleteContactMappers(id: Long)

    fun deleteContactRelations(contactId: Long)

    fun deleteSecondaryContacts(orgId: Long, ticketId: Long)

    fun insertSecondaryContactMappers(mappers: List<Any>)
}
