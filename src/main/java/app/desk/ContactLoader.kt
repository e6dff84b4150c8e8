/*
 * Fetches a contact and maps it to the geolocalization contact model; when no contact comes back,
 * the call's exception is copied over instead.
 */
package app.desk

import app.common.utils.awaitCallback
import app.response.ResponseData
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGContact
import com.zoho.desk.provider.ZDContactAPIHandler
import com.zoho.desk.provider.contacts.ZDContactDetail

class ContactLoader() {
    suspend fun loadContact(userId: String, contactId: String): ResponseData<ZDGContact> {
        val contactRes = awaitCallback<ZDContactDetail> { callback ->
            ZDContactAPIHandler.getContact(
                callback,
                contactId,
                userId,
                HashMap()
            )
        }

        val result = ResponseData<ZDGContact>()
        contactRes.response?.let {
            result.response = ZDGContact(
                contactId = it.id,
                address = StringBuilder().run {
                    it.street?.let { append("$it ") }
                    it.city?.let { append("$it ") }
                    it.state?.let { append("$it ") }
                    it.country?.let { append("$it ") }
                    it.zip?.let { append("$it ") }
                    toString().takeIf { it.isNotBlank() }
                },
                name = buildString {
                    // A blank first name is skipped, so no leading space appears before the last
                    // name.
                    it.firstName?.takeIf { it.isNotBlank() }?.let { append("$it ") }
                    append(it.lastName)
                }
            )
        } ?: run {
            contactRes.exception?.let {
                result.exception = it
            }
        }

        return result
    }
}
