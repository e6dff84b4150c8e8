/*
 * Gson model for one escalation step, holding its level, whenToEscalate value, template id and
 * recipients; absent keys leave zero, empty or null defaults.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintEscalation {

    @SerializedName("escalationLevel")
    var escalationLevel: Int = 0

    @SerializedName("escalationRecipients")
    var escalationRecipients:ZDBluePrintActionOwners? = null

    @SerializedName("whenToEscalate")
    var whenToEscalate: Int = 0

    @SerializedName("templateId")
    var templateId: String = ""

}
