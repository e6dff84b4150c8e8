/*
 * TicketTemplates describes one ticket template in a portal, with its layout id and optional
 * TicketTemplateDetails, and is parcelled with the details nested inline. ticketTemplateId serves
 * as the BaseModel id. Equality compares hashAll of portalId, layoutId, ticketTemplateId and
 * templateName, so showInCustomerPortal and details are ignored.
 */
package com.zoho.support.tickets.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

class TicketTemplates(
    val portalId: Long,
    val ticketTemplateId: Long,
    var templateName: String,
    var showInCustomerPortal: Boolean,
    val layoutId: Long,
    var details: TicketTemplateDetails?)
    : BaseModel(ticketTemplateId), Parcelable
{
    /** The template's name, as the template screens read it. */
    val name: String get() = templateName

    // Creates a template with an empty name, hidden from the customer portal, and no details.
    constructor(portalId: Long, ticketTemplateId: Long, layoutId: Long)
            : this(portalId, ticketTemplateId, "", false,layoutId, null)


    override fun equals(other: Any?): Boolean {
        return other is TicketTemplates && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        return hashAll(portalId, layoutId, ticketTemplateId, templateName)
    }

    override fun toString(): String {
        return "TicketTemplates(portalId=$portalId, ticketTemplateId=$ticketTemplateId, " +
                "templateName=$templateName, showInCustomerPortal=$showInCustomerPortal, " +
                "layoutId=$layoutId, details=$details)"
    }


    class TicketTemplatesCreator : Parcelable.Creator<TicketTemplates> {
        /**
         * The boolean travels as an int (1 or 0); details are prefixed by a presence flag and,
         * when present, read straight from the details CREATOR, because writeToParcel writes them
         * inline rather than through writeParcelable.
         */
        override fun createFromParcel(parcel: Parcel) = TicketTemplates(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readLong(),
            if(parcel.readInt() == 0) { null } else TicketTemplateDetails.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<TicketTemplates?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(portalId)
        out.writeLong(ticketTemplateId)
        out.writeString(templateName)
        out.writeInt(if (showInCustomerPortal) 1 else 0)
        out.writeLong(layoutId)
        // Flag 0 for no details; otherwise 1 followed by the details' own fields written in place.
        details.also {
            if(it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
    }


    companion object
    {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TicketTemplates> = TicketTemplatesCreator()
    }

}
