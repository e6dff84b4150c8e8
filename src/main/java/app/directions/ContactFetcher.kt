/*
 * Asks the contact loader for one contact by contact and organisation ID and returns only the
 * contact inside its response, possibly null.
 */
package app.directions

import app.desk.ContactLoader
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGContact

class ContactFetcher(private val contactRepo: ContactLoader) {
    
    /**
     * Fetches contact details using the contact loader
     */
    suspend fun fetchContact(contactId: String, orgId: String): ZDGContact? {
        val response = contactRepo.loadContact(contactId, orgId)
        return response.response
    }
}
