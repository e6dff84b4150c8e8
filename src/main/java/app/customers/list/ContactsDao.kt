/*
 * Declares the contact reads and writes of the customer list, keyed by org id and contact id.
 * CustomerListRepository_Impl implements every method here.
 */
package app.customers.list

import android.database.Cursor
import contacts.Contact
import contacts.ContactSummary
import app.entity.IdPair

/**
 * Contact rows of the customer list: the list entries (ContactSummary) and the detailed contact.
 */
interface ContactsDao {
    /**
     * In CustomerListRepository_Impl the query argument picks the sort column instead of filtering
     * rows. listByIds sorts ascending and listByIdsAndQuery sorts descending.
     */
    fun listByIds(orgId: Long, ids: List<Long>, query: String): List<ContactSummary>

    fun listByIdsAndQuery(orgId: Long, ids: List<Long>, query: String): List<ContactSummary>

    fun listRecent(orgId: Long, offset: Int, limit: Int): List<ContactSummary>

    fun listFiltered(orgId: Long, accountId: Long, query: String, offset: Int, limit: Int): List<ContactSummary>

    fun listMatchingByAccount(orgId: Long, query: String, accountId: Long, offset: Int, limit: Int): List<ContactSummary>

    fun listSearch(orgId: Long, query: String, offset: Int, limit: Int): List<ContactSummary>

    fun saveAllItems(items: List<ContactSummary>)

    /** Deletes the contacts with these (orgId, contactId) keys. */
    fun upsertAll(ids: List<IdPair>)

    fun insertContacts(contacts: List<ContactSummary>)

    fun findContacts(parentId: Long, orgIds: List<Long>): List<ContactSummary>

    fun findContact(orgId: Long, contactId: Long): ContactSummary?

    fun findPendingContacts(orgId: Long, departmentId: Long): List<ContactSummary>

    fun findWithMobile(ids: List<Long>): ContactSummary?

    fun findWithPhone(ids: List<Long>): ContactSummary?

    fun pushContact(contact: ContactSummary)

    fun saveContact(contact: ContactSummary)

    /**
     * The contact id comes first here, unlike findContact and getContactDetails.
     */
    fun deleteContact(contactId: Long, orgId: Long)

    fun getContactDetails(orgId: Long, contactId: Long): Contact?

    fun saveContactDetails(contact: Contact)

    /**
     * In CustomerListRepository_Impl the Cursor is returned open, and the caller closes it.
     */
    fun getContactsCursor(orgId: Long): Cursor

    /**
     * In CustomerListRepository_Impl each element of excludedEmails becomes one NOT IN
     * placeholder, after orgId and the query.
     */
    fun searchContactsCursor(orgId: Long, query: String, excludedEmails: List<*>): Cursor
}
