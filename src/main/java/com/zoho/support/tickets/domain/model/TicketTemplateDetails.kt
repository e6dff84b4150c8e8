/*
 * TicketTemplateDetails holds a template's layout and template ids, three JSON strings and an
 * optional list of secondary contacts, and is parcelled field by field. templateId serves as the
 * BaseModel id, and the default -1 marks an id that was not given. Unlike the other models here,
 * equals and hashCode compare every field directly. writeToParcel and TicketTemplateDetailsCreator
 * share a format in which the contact list is preceded by a presence flag and a count.
 */
package com.zoho.support.tickets.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

class TicketTemplateDetails(
    var layout_id: Long = -1,
    var templateId: Long = -1,
    var ticketJson: String = "",
    var customFieldJson: String = "",
    var lookUpJson: String = "",
    var secondaryContacts: ArrayList<Parcelable>? = null)
    : BaseModel(templateId), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketTemplateDetails) return false

        if (layout_id != other.layout_id) return false
        if (templateId != other.templateId) return false
        if (ticketJson != other.ticketJson) return false
        if (customFieldJson != other.customFieldJson) return false
        if (lookUpJson != other.lookUpJson) return false
        if (secondaryContacts != other.secondaryContacts) return false

        return true
    }

    override fun hashCode(): Int {
        var result = layout_id.hashCode()
        result = 31 * result + templateId.hashCode()
        result = 31 * result + ticketJson.hashCode()
        result = 31 * result + customFieldJson.hashCode()
        result = 31 * result + lookUpJson.hashCode()
        // A null contact list contributes 0 to the hash.
        result = 31 * result + (secondaryContacts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TicketTemplateDetails(layout_id=$layout_id, templateId=$templateId, ticketJson=$ticketJson, "+
                "customFieldJson=$customFieldJson, lookUpJson=$lookUpJson, secondaryContacts=$secondaryContacts)"
    }

    class TicketTemplateDetailsCreator : Parcelable.Creator<TicketTemplateDetails> {
        override fun createFromParcel(parcel: Parcel) = TicketTemplateDetails(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.run {
                // Flag 0 means the writer had a null list; otherwise the count follows and that
                // many parcelables are read in the order they were written.
                if(readInt() == 0) { null } else {
                    val count = readInt()
                    ArrayList<Parcelable>(count).also { arrayList ->
                        for (i in count - 1 downTo 0) {
                            // Uses this class's loader so the element classes can be resolved
                            // while reading.
                            arrayList.add(readParcelable<Parcelable>(TicketTemplateDetails::class.java.classLoader))
                        }
                    }
                }
            }
        )

        override fun newArray(size: Int): Array<TicketTemplateDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(layout_id)
        out.writeLong(templateId)
        out.writeString(ticketJson)
        out.writeString(customFieldJson)
        out.writeString(lookUpJson)
        // Writes 0 for a null list, else 1, the size and then each element, mirroring the reader
        // above.
        secondaryContacts.also {
            if(it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { parcelable -> out.writeParcelable(parcelable, flags) }
            }
        }
    }


    companion object
    {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TicketTemplateDetails> = TicketTemplateDetailsCreator()
    }

}
