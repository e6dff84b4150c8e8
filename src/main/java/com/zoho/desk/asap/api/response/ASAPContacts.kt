/*
 * Wraps the contact list found under the key data, which stays empty when the key is absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPContacts {
    @SerializedName("data")
    @Expose
    val data: ArrayList<ASAPContact> = ArrayList()
}
