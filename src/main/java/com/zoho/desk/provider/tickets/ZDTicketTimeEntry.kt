/*
 * Models one time entry logged on a ticket: Gson fills the fields from JSON, and the object can
 * also travel between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so adding or moving a field means changing both
 * methods together. Nullable numbers go through writeValue and readValue, and strings go through
 * writeString and readString. The nested owner and parent objects go through their own Parcelable
 * code.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.zoho.desk.provider.threads.ZDTicketsAuthor

import java.util.HashMap

import com.google.gson.annotations.SerializedName

class ZDTicketTimeEntry() : Parcelable {

    @SerializedName("owner")
    var owner: ZDTicketsAuthor? = null
    @SerializedName("secondsSpent")
    var secondsSpent: Int? = null
    @SerializedName("executedTime")
    var executedTime: String? = null
    @SerializedName("minutesSpent")
    var minutesSpent: Int? = null
    @SerializedName("agentCostPerHour")
    var agentCostPerHour: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("hoursSpent")
    var hoursSpent: Int? = null
    @SerializedName("ownerId")
    var ownerId: String? = null
    @SerializedName("createdTime")
    var createdTime: String = ""
    @SerializedName("id")
    var id: String = ""
    @SerializedName("requestChargeType")
    var requestChargeType: String = ""
    @SerializedName("additionalCost")
    var additionalCost: String? = null
    @SerializedName("totalCost")
    var totalCost: String? = null
    @SerializedName("invoiceId")
    var invoiceId: String? = null
    @SerializedName("requestId")
    var requestId: String= ""
    @SerializedName("createdBy")
    var createdBy: String= ""
    @SerializedName("departmentId")
    var departmentId: String= ""
    /**
     * Defaults to an empty pair, so this field is never null after construction. writeToParcel
     * relies on this when it writes the field, and the parcel constructor asserts that it comes
     * back non-null.
     */
    @SerializedName("parent")
    var parent: ZDIdTypePair = ZDIdTypePair()
    @SerializedName("taskId")
    var taskId: String? = null
    /**
     * Custom field values keyed by name. Neither this map nor customFields is written to the
     * parcel, so both come back null after a parcel round trip.
     */
    @SerializedName("cf")
    var cf: HashMap<String, Any>? = null

    @SerializedName("customFields")
    @Deprecated(level = DeprecationLevel.WARNING, message = "This property will be deprecated soon", replaceWith = ReplaceWith("cf"))
    var customFields: HashMap<String, Any>? = null



    constructor(parcel: Parcel) : this() {
        owner = parcel.readParcelable(ZDTicketsAuthor::class.java.classLoader)
        // Pairing readValue with writeValue keeps a missing duration as null rather than 0. The
        // as? cast also gives null if the stored value is not an Int.
        secondsSpent = parcel.readValue(Int::class.java.classLoader) as? Int
        executedTime = parcel.readString()
        minutesSpent = parcel.readValue(Int::class.java.classLoader) as? Int
        agentCostPerHour = parcel.readString()
        description = parcel.readString()
        hoursSpent = parcel.readValue(Int::class.java.classLoader) as? Int
        ownerId = parcel.readString()
        // Non-null string fields fall back to empty when the parcel holds null, which mirrors
        // their declared defaults.
        createdTime = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        requestChargeType = parcel.readString() ?: ""
        additionalCost = parcel.readString()
        totalCost = parcel.readString()
        invoiceId = parcel.readString()
        requestId = parcel.readString() ?: ""
        createdBy = parcel.readString() ?: ""
        departmentId = parcel.readString() ?: ""
        // The !! throws if the parcel holds a null parent. writeToParcel always writes the
        // non-null parent field, so a parcel produced by this class has one at this position.
        parent = parcel.readParcelable(ZDIdTypePair::class.java.classLoader)!!
        taskId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the parcel constructor field by field; a mismatch would shift
        // every later read onto the wrong field.
        parcel.writeParcelable(owner, flags)
        parcel.writeValue(secondsSpent)
        parcel.writeString(executedTime)
        parcel.writeValue(minutesSpent)
        parcel.writeString(agentCostPerHour)
        parcel.writeString(description)
        parcel.writeValue(hoursSpent)
        parcel.writeString(ownerId)
        parcel.writeString(createdTime)
        parcel.writeString(id)
        parcel.writeString(requestChargeType)
        parcel.writeString(additionalCost)
        parcel.writeString(totalCost)
        parcel.writeString(invoiceId)
        parcel.writeString(requestId)
        parcel.writeString(createdBy)
        parcel.writeString(departmentId)
        parcel.writeParcelable(parent, flags)
        parcel.writeString(taskId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketTimeEntry> {
        override fun createFromParcel(parcel: Parcel): ZDTicketTimeEntry {
            return ZDTicketTimeEntry(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketTimeEntry?> {
            return arrayOfNulls(size)
        }
    }

}
