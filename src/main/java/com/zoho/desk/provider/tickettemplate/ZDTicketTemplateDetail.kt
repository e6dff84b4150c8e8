/*
 * Gson target for a ticket template's full detail, which adds a free-form map of template values
 * to the summary fields.
 */
package com.zoho.desk.provider.tickettemplate

import java.util.HashMap
import com.google.gson.annotations.SerializedName

class ZDTicketTemplateDetail {

    @SerializedName("layoutId")
    var layoutId: String = ""

    @SerializedName("showInCustomerPortal")
    var showInCustomerPortal: Boolean = false

    /**
     * Stays null when the JSON has no such field.
     */
    @SerializedName("ticketTemplateValues")
    var ticketTemplateValues: HashMap<String, Any>? = null

    @SerializedName("ticketTemplateName")
    var ticketTemplateName: String = ""

    @SerializedName("id")
    var id: String = ""

}
