/*
 * Carries the few account fields a list row needs as a Parcelable, with identity decided only by
 * accountId and orgId.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable

class AccountListEntity constructor(
    val accountId: Long,
    val orgId: Long,
    val name: String,
    val email: String?,
    val createdTime: String?
) : Parcelable {

    /**
     * Not written to the parcel, so a rebuilt entity always has isSynced false.
     */
    var isSynced = false

    override fun describeContents() = 0

    /**
     * Equality depends only on accountId and orgId. name, email, createdTime and isSynced never affect it.
     */
    override fun equals(other: Any?) =
        when (other) {
            !is AccountListEntity -> false
            else -> this.accountId == other.accountId && this.orgId == other.orgId
        }

    /**
     * Sums the two Long hashes, matching equals. Example: accountId 5 and orgId 7 give 12, the
     * same as ids 7 and 5, which still compare unequal.
     */
    override fun hashCode() = accountId.hashCode() + orgId.hashCode()

    override fun toString() =
            "AccountListEntity(accountId=$accountId, " +
            "orgId=$orgId, name=$name, " +
            "email=$email, createdTime=$createdTime)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(accountId)
            writeLong(orgId)
            writeString(name)
            writeString(email)
            writeString(createdTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<AccountListEntity> {
        override fun createFromParcel(parcel: Parcel): AccountListEntity {
            // Positional arguments follow the write order; name uses !! and throws if null was
            // read.
            return AccountListEntity(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AccountListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
