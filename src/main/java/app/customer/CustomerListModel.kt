package app.customer

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * List model for a customer, built from either a contact or an account.
 *
 * @param [customerId][customerId] id of the contact / account
 * @param [orgId][orgId] org of the customer
 * @param [name][name] name of the customer
 * @param [primaryEmailId][primaryEmailId] email of the customer
 * @param [type][type] Contact Only
 * @param [photoUrl][photoUrl] Contact Only
 * @param [firstName][firstName] Contact Only
 * @param [lastName][lastName] Contact Only
 * @param [associatedCustomerId][associatedCustomerId] Contact Only
 * @param [isPrimaryAssociatedCustomer][isPrimaryAssociatedCustomer] Account Only
 *
 */

data class CustomerListModel(
    val customerId: Long,
    val orgId: Long,
    val name: String,
    val primaryEmailId: String?,
    val type: String?,
    val photoUrl: String?,
    val module: Module,
    var firstName: String? = null,
    var lastName: String? = null,
    var associatedCustomerId: Long = -1,
    var contactNumber: String? = null,
    var isPrimaryAssociatedCustomer: Boolean = false,
    var mobile: String? = null
) : Parcelable {

    /**
     * Fields are read back positionally, so this order must equal the constructor argument order
     * in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(customerId)
        parcel.writeLong(orgId)
        // name is non-null and is read back with !!. The nullable strings below may be written as
        // null and come back as null.
        parcel.writeString(name)
        parcel.writeString(primaryEmailId)
        parcel.writeString(type)
        parcel.writeString(photoUrl)
        // Saved as the enum name. If a constant is renamed, Module.valueOf throws when reading
        // older parcels.
        parcel.writeString(module.name)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        // The default is -1, which accounts keep because they never set it.
        parcel.writeLong(associatedCustomerId)
        parcel.writeString(contactNumber)
        // The Boolean is stored as an Int; any non-zero value reads back as true.
        parcel.writeInt(if (isPrimaryAssociatedCustomer) 1 else 0)
        parcel.writeString(mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerListModel> {
        override fun createFromParcel(parcel: Parcel): CustomerListModel {
            // Two Longs come first, and swapping them would raise no error, so keep this order
            // aligned with writeToParcel.
            return CustomerListModel(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                Module.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CustomerListModel?> {
            return arrayOfNulls(size)
        }
    }
}
