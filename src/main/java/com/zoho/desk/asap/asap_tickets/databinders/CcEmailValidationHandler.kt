/*
 * Shows the invalid-email error under the CC field when validation fails and hides it when it
 * passes, using the binder's CC field id and its localized message.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.R

class CcEmailValidationHandler(
    private val binder: TicketReplyBinder
) : (Boolean) -> Unit
{

    override fun invoke(validationPassed: Boolean) {
        binder.apply {
            enableDisableError(ccId,
                deskCommonUtil.getString(context, R.string.DeskPortal_Errormsg_invalid_email),
                !validationPassed
            )
        }
    }
}
