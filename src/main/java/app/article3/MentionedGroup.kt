/*
 * Holds a group mentioned in a comment, with its id, name, offSet, length and an optional logo
 * URL, and carries it as a Parcel. writeToParcel and createFromParcel both use the order id, name,
 * offSet, length, logoUrl, so a change to one must be mirrored in the other. equals and hashCode
 * both use all five fields, so groups that are equal always produce the same hash.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable

class MentionedGroup(
    val id: Long,
    val name: String,
    val offSet: Int,
    val length: Int,
    val logoUrl: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(offSet)
        parcel.writeInt(length)
        // logoUrl may be null; writeString accepts null and readString returns it as null, which
        // is why the reader takes it without !! while name uses !!.
        parcel.writeString(logoUrl)
    }

    companion object CREATOR : Parcelable.Creator<MentionedGroup> {
        override fun createFromParcel(parcel: Parcel): MentionedGroup {
            return MentionedGroup(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MentionedGroup?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MentionedGroup) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (offSet != other.offSet) return false
        if (length != other.length) return false
        if (logoUrl != other.logoUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Multiplying by 31 at each step makes the hash depend on field order, so offSet 3 with
        // length 5 hashes differently from offSet 5 with length 3.
        result = 31 * result + name.hashCode()
        result = 31 * result + offSet.hashCode()
        result = 31 * result + length.hashCode()
        // A null logoUrl adds 0 at this step.
        result = 31 * result + (logoUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MentionedGroup(" +
                "id=$id, " +
                "name=$name, " +
                "offSet=$offSet, " +
                "length=$length, " +
                "logoUrl=${logoUrl})"
    }
}
