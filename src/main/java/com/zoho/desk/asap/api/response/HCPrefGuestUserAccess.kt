/*
 * Holds the guest-user access restriction, where submitTicket defaults to false when the key is
 * absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Helpcenter model
 */
class HCPrefGuestUserAccess {
    @SerializedName("submitTicket")
    @Expose
    var submitTicket: Boolean = false

}
