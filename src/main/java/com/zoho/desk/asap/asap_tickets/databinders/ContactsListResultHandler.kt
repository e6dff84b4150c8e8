/*
 * Turns a contact search result into list rows, leaving out contacts already held by the chip
 * state. For example, if A is already chosen and the search returns A and B, only B becomes a
 * "contactHolder" row.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ContactsListResultHandler(
    private val contactsBinder: ContactSearchBinder,
    private val onResult: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val contactsState: ChipListBinder
) : (List<ASAPContact>) -> Unit {

    override fun invoke(contactsList: List<ASAPContact>) {
        var usersList = contactsList
        val listToInvoke = ArrayList<ZPlatformContentPatternData>()

        if (contactsState.contacts != null && !contactsState.contacts!!.isEmpty()) {
            for (asapContact in contactsState.contacts!!) {
                for (user in contactsList) {
                    if (asapContact.id.equals(user.id)) {
                        usersList = usersList.filter { it.id != user.id }
                    }
                }
            }
        }

        for (user in usersList) {
            listToInvoke.add(ZPlatformContentPatternData(user.id, user, "contactHolder"))
        }

        // Order matters: oldListData takes the previous rows before onResult runs, and
        // currentListData takes the new rows only afterwards.
        contactsBinder.oldListData.run {
            clear()
            addAll(contactsBinder.currentListData)
        }

        onResult(listToInvoke)

        contactsBinder.currentListData.run {
            clear()
            addAll(listToInvoke)
        }
    }

}
