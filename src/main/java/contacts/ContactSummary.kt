/*
 * Holds a lighter contact record than Contact, with defaults for most optional fields, and parcels
 * itself in the same positional style but without owner, rating or timestamp data. Equality checks
 * the ids plus several name and contact fields, and the entity property is neither a constructor
 * parameter nor written to the parcel.
 */
package contacts

import android.os.Parcel
import android.os.Parcelable
import app.account.AccountListEntity

data class ContactSummary(
    val contactId: Long,
    val orgId: Long,
    val lastName: String,
    val firstName: String? = null,
    val email: String? = null,
    val secondaryEmail: String? = null,
    val phone: String? = null,
    val mobile: String? = null,
    val type: String? = null,
    var fullName: String,
    var status: Long,
    var active: Boolean = false,
    var verified: Boolean = false,
    var optedOut: Boolean = false,
    var archived: Boolean = false,
    var description: String? = null,
    var photoUrl: String?
) : Parcelable {
    var entity: AccountListEntity? = null

    override fun describeContents() = 0

    /**
     * Compares the ids, names, both emails, mobile and type; phone, fullName, status, the flags,
     * description and photoUrl do not affect the result.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ContactSummary) {
            other.contactId == this.contactId
                    && other.orgId == this.orgId
                    && other.lastName == this.lastName
                    && other.firstName == this.firstName
                    && other.email == this.email
                    && other.secondaryEmail == this.secondaryEmail
                    && other.mobile == this.mobile
                    && other.type == this.type
        } else false
    }

    /**
     * Uses only the two ids, which equal summaries always share, so it agrees with equals.
     */
    override fun hashCode(): Int = contactId.hashCode() + orgId.hashCode()

    override fun toString(): String = "$fullName"

    /**
     * The order must match createFromParcel: ids, seven strings, fullName, status as a long, four
     * boolean flags as 1/0 ints, then description and photoUrl. entity is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(contactId)
        dest.writeLong(orgId)
        dest.writeString(lastName)
        dest.writeString(firstName)
        dest.writeString(email)
        dest.writeString(secondaryEmail)
        dest.writeString(phone)
        dest.writeString(mobile)
        dest.writeString(type)
        dest.writeString(fullName)
        dest.writeLong(status)
        dest.writeInt( if (active) 1 else 0 )
        dest.writeInt( if (verified) 1 else 0 )
        dest.writeInt( if (optedOut) 1 else 0 )
        dest.writeInt( if (archived) 1 else 0 )
        dest.writeString(description)
        dest.writeString(photoUrl)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ContactSummary> = object : Parcelable.Creator<ContactSummary> {

            override fun createFromParcel(parcel: Parcel): ContactSummary {
                return ContactSummary(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ContactSummary?> {
                return arrayOfNulls(size)
            }
        }
    }

}
