/*
 * Rebuilds an Attachment from a Parcel by reading its eleven constructor arguments in a fixed
 * order. Booleans travel as ints, and any nonzero value reads as true. The read order must match
 * the order in which the fields were written.
 */
package com.zoho.desk.asap.common.utils

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable creator for [Attachment].
 */
object ChannelIds : Parcelable.Creator<Attachment> {
    override fun createFromParcel(parcel: Parcel): Attachment {
        // Arguments are positional, so reordering any read shifts every later field.
        return Attachment(
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readParcelable<Bitmap>(Attachment::class.java.classLoader),
            parcel.readParcelable<Uri>(Attachment::class.java.classLoader),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readFloat(),
            parcel.readInt() != 0
        )
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int): Array<Attachment?> {
        return arrayOfNulls(size)
    }
}
