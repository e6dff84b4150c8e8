/*
 * Builds TalkBack strings for a CustomerListModel and converts a RecordTarget into one. Both
 * description helpers choose account wording only for Module.ACCOUNTS and contact wording for
 * every other module.
 */
package app.customer

import android.content.res.Resources
import app.entity.RecordTarget
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * Utility function which returns the TalkBack open details description for this customer
 */
fun CustomerListModel.getOpenDetailsDescription(res: Resources): String {
    return res.getString(if (module == Module.ACCOUNTS) R.string.talkback_open_account_details else R.string.talkback_open_contact_details)
}

/**
 * Utility function which returns the TalkBack description for this customer
 */
fun CustomerListModel.getTalkbackDescription(res: Resources): String {
    // The result is the name phrase, optionally followed by a space and the email phrase.
    val builder = StringBuilder()
    builder.append(
        res.getString(
            if (module == Module.ACCOUNTS) R.string.talkback_account_name else R.string.talkback_contact_name,
            name
        )
    )
    // With a null email only the name phrase is returned, with no trailing space.
    primaryEmailId?.let {
        builder.append(" ")
        builder.append(res.getString(R.string.talkback_email, it))
    }
    return builder.toString()
}

/**
 * Converts the [RecordTarget] to [CustomerListModel]
 */
fun RecordTarget.toCustomerListModel(): CustomerListModel {
    // The when has no else branch, so it compiles only because these two cases cover every
    // RecordTarget.
    return when (this) {
        is RecordTarget.ContactTarget -> {
            val contact = this.contact
            // associatedCustomerId becomes -1 when the contact's entity or its accountId is null,
            // matching the model's default.
            CustomerListModel(
                customerId = contact.contactId,
                orgId = contact.orgId,
                name = contact.fullName,
                primaryEmailId = contact.email,
                type = contact.type,
                photoUrl = contact.photoUrl,
                module = Module.CONTACTS,
                firstName = contact.firstName,
                lastName = contact.lastName,
                associatedCustomerId = contact.entity?.accountId ?: -1,
                contactNumber = contact.phone,
                mobile = contact.mobile
            )
        }
        is RecordTarget.AccountTarget -> {
            val account = this.account
            // Account models leave type, photoUrl, firstName, lastName, contactNumber and mobile
            // null and associatedCustomerId at -1. Only isPrimaryAssociatedCustomer is filled,
            // from isSynced.
            CustomerListModel(
                customerId = account.accountId,
                orgId = account.orgId,
                name = account.name,
                primaryEmailId = account.email,
                type = null,
                photoUrl = null,
                module = Module.ACCOUNTS,
                isPrimaryAssociatedCustomer = account.isSynced
            )
        }
    }
}
