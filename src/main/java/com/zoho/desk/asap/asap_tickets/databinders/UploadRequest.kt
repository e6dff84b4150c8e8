/*
 * Applies a template response to the add/edit ticket form: the response is turned into prefill
 * values, the template id is stored as prevTempId, the values are applied through preFillValues
 * with true, and the loader is hidden.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.google.gson.JsonObject
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField

class UploadRequest(val addEditTicketBinder: AddEditTicketBinder,val templateId:String) : (JsonObject)->Unit {
    override fun invoke(response: JsonObject) {
        val addedFields = ArrayList<PreFillTicketField>()
        val mapData = addEditTicketBinder.getPreFillTicketFiledsListForTemplate(
            response, addedFields
        )
        addEditTicketBinder.prevTempId = templateId
        addEditTicketBinder.preFillValues(mapData, true)
        addEditTicketBinder.hideLoader()
    }
}
