package com.zoho.desk.asap.asap_tickets.databinders

import com.google.gson.JsonObject as h_2
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField

class UploadRequest(val addEditTicketBinder: AddEditTicketBinder,val templateId:String) : (h_2)->Unit {
    override fun invoke(response: h_2) {
        val addedFields = ArrayList<PreFillTicketField>()
        val mapData = addEditTicketBinder.getPreFillTicketFiledsListForTemplate(
            response, addedFields
        )
        // Records templateId before pre-filling; the loader is hidden only after the values are
        // applied.
        addEditTicketBinder.prevTempId = templateId
        addEditTicketBinder.preFillValues(mapData, true)
        addEditTicketBinder.hideLoader()
    }
}
