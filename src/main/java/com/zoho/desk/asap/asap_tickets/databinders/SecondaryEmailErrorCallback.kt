/*
 * Turns an email validity flag into the secondary contacts field's error: the invalid-email error
 * is enabled when the flag is false and disabled when it is true.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.R
import kotlin.jvm.internal.Lambda

class SecondaryEmailErrorCallback(val binder: AddEditTicketBinder) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(isValid: Any?) {
        val isValidEmail = isValid as Boolean
        binder.enableDisableError("secondaryContacts", binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Errormsg_invalid_email), isValidEmail.not())
    }

}
