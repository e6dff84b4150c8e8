/*
 * Holds one localized string of a portal, identified by portal id, language code and string key,
 * and can pass through a Parcel. writeToParcel and PortalStringEntryCreator must use the same
 * four-string order. equals and hashCode are built from the same four fields.
 */
package organization

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.util.AttachmentUtils

/**
 * The id handed to EntityBase is portalId parsed with toLong, so "123" becomes 123L and a
 * non-numeric id throws NumberFormatException.
 */
class PortalStringEntry(
    val portalId: String,
    val languageCode: String,
    val stringKey: String,
    val stringValue: String
) : EntityBase(portalId.toLong()), Parcelable {

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(portalId)
        parcel.writeString(languageCode)
        parcel.writeString(stringKey)
        parcel.writeString(stringValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PortalStringEntryCreator : Parcelable.Creator<PortalStringEntry> {
        /**
         * Each read is non-null asserted, so a parcel that holds a null string at any of the four
         * positions throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): PortalStringEntry {
            return PortalStringEntry(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(arraySize: Int): Array<PortalStringEntry?> {
            return arrayOfNulls(arraySize)
        }
    }
    /**
     * Two entries are equal only when all four strings match, so the same key with a different
     * value or language makes a different entry.
     */
    override fun equals(other: Any?): Boolean {
        return other is PortalStringEntry && portalId == other.portalId &&
            languageCode == other.languageCode && stringKey == other.stringKey &&
            stringValue == other.stringValue
    }

    override fun hashCode(): Int {
        return AttachmentUtils.combineHashCodes(portalId, languageCode, stringKey, stringValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PortalStringEntry> = PortalStringEntryCreator()
    }
}
