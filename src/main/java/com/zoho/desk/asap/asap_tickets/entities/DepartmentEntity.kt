/*
 * Holds one department as Gson reads it from or writes it to JSON, plus a local row id.
 */
package com.zoho.desk.asap.asap_tickets.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DepartmentEntity {
    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("nameInCustomerPortal")
    var nameInCustomerPortal: String? = null

    @Expose
    @SerializedName("photoURL")
    var photoURL: String? = null

    /**
     * Stays 1 when the JSON has no layoutCount, since Gson builds the object through its
     * no-argument constructor.
     */
    @SerializedName("layoutCount")
    @Expose
    var layoutCount: Int = 1

    @SerializedName("rowId")
    var rowId: Int = 0;
}
