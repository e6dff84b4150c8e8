/*
 * Resolves a list of IM actor ids within a service org to contact details. On the IO dispatcher it
 * runs the get-IM-contacts use case through UseCaseExecutor with a ModuleFilter that holds the ids
 * as strings. On success it builds a map keyed by IM actor id, and on failure it reports the
 * error; both callbacks are invoked on the main dispatcher.
 */
package app.ai.analysis

import android.text.TextUtils
import app.chat.ContactListLoader
import app.chat.ui.ListSender
import app.im.model.ContactInfo
import app.provider.AppProviders
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.isNullOrEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor
import kotlinx.coroutines.withContext

/**
 * Service for resolving IM contacts.
 * Loads the contacts for the given ids and returns a map of IM actor id -> ContactInfo.
 */
class ContactsService : ListSender {

    override fun sendList(list: MutableList<Any?>, serviceOrgId: String, onSuccess: Function2<Any?, Any?, Any?>, onFailure: Function2<Any?, Any?, Any?>) {
        TextUtils.join(",", list)
        // A null or empty org id skips the lookup entirely, so neither callback fires.
        if (!isNullOrEmpty(serviceOrgId)) {
            CoroutineScope(Dispatchers.IO).launch {
                val orgId = java.lang.Long.parseLong(serviceOrgId)
                val m = ModuleFilter(orgId, 0L, 0L, Module.IM)
                // Each element is converted with toString, so ids of any type are accepted.
                m.ids = list.map { it.toString() }

                val request = ContactListLoader.ContactListRequest(m)
                val useCase = UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideGetIMContacts(), request
                )

                when (useCase) {
                    is Result2.Success<*> -> {
                        val contacts = (useCase.data as ContactListLoader.ContactListResponse).contacts
                        // An empty contact list produces no callback.
                        if (contacts.isNotEmpty()) {
                            // LinkedHashMap keeps contacts in response order; a duplicate
                            // imActorId keeps the later contact.
                            val sessionMap = LinkedHashMap<Any, Any>()
                            for (contact in contacts) {
                                // Null names and emails become empty strings in ContactInfo.
                                val username = if (contact.contactName != null) contact.contactName else ""
                                val email = if (contact.contactEmail != null) contact.contactEmail else ""
                                val contactInfo = ContactInfo(contact.contactId, username, email)
                                sessionMap[contact.imActorId] = contactInfo
                            }
                            withContext(Dispatchers.Main) {
                                onSuccess(sessionMap, 1)
                            }
                        }
                    }
                    is Result2.Failure -> {
                        withContext(Dispatchers.Main) {
                            // The failure callback receives the error's status code and message.
                            onFailure(useCase.error.statusCode, useCase.error.message)
                        }
                    }
                }
            }
        }
    }
}
