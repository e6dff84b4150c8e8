/*
 * Room access to contact rows in CONTACTS_TABLE, keyed by orgId and contactId. ensureContact
 * inserts through the IGNORE insert findId and, only when that reports a conflict, rewrites orgId
 * and sets isRecent, all in one transaction.
 */
package app.customers.list

import android.database.Cursor
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import contacts.Contact

interface ContactDao {
    @Query(
        """
        UPDATE $CONTACTS_TABLE SET 
            orgId=:orgId,
            isRecent=1
        WHERE contactId=:contactId
        """
    )
    fun updateFields(orgId:Long, contactId:Long, )

    @Query(
        """
        SELECT * FROM $CONTACTS_TABLE WHERE
            orgId = :orgId AND
            contactId=:contactId
        """
    )
    fun getContact(orgId: Long, contactId: Long): Contact?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun findId(entity: Contact): Long

    @Query(
        """
        SELECT * FROM $CONTACTS_TABLE WHERE
        contactId=:contactId
        """
    )
    fun getContactCursor(contactId: Long): Cursor

    @Insert()
    fun insertContact(entity: Contact)

    @Transaction
    fun ensureContact(contact: Contact) {
        // if the insert returns -1 then the item already exists so any new
        // property values should be applied
        if (findId(contact) == -1L) {
            // On conflict only orgId and isRecent change, so the stored row's other columns keep
            // their earlier values rather than taking the new contact's.
            updateFields(contact.orgId, contact.contactId)
        }
    }
}
