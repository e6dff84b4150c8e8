/*
 * Callback that, whatever the ticket form data holds, passes result a single pattern row whose key
 * and data are both empty strings.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class CustomFieldUtil(val result: (ZPlatformContentPatternData) -> Unit) :
    (ArrayList<*>) -> Unit {
    override fun invoke(ticketFormData: ArrayList<*>) {
        result(ZPlatformContentPatternData("", ""))

    }

}
