/*
 * Holds one localized string for a portal, language and key, and passes portalId to BaseModel as a
 * Long, so a non-numeric portalId throws at construction. writeToParcel writes the four strings in
 * declaration order and CREATOR reads them back in that order, while equality and hashing both
 * cover all four fields.
 */
package com.zoho.support.localization.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.util.Utilities
import base.BaseModel

class Localization(
    val portalId: String,
    val languageCode: String,
    val stringKey: String,
    val stringValue: String,
) : BaseModel(portalId.toLong()) {

    companion object CREATOR : Parcelable.Creator<Localization> {
        /**
         * A null string at any position makes its !! throw NullPointerException.
         */
        override fun createFromParcel(source: Parcel): Localization = Localization(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Localization?> = arrayOfNulls(size)
    }

    // Equality is decided by all fields.
    override fun equals(other: Any?): Boolean {
        return other is Localization && portalId == other.portalId &&
            languageCode == other.languageCode && stringKey == other.stringKey &&
            stringValue == other.stringValue
    }

    override fun hashCode(): Int {
        return Utilities.hash(portalId, languageCode, stringKey, stringValue)
    }

    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(portalId)
        dest.writeString(languageCode)
        dest.writeString(stringKey)
        dest.writeString(stringValue)
    }
}
