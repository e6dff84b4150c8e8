/*
 * Carries a customer's CRM id, module and two lists of CustomerField values across Android
 * parcels. writeToParcel writes the id, the module name, then each list as a count followed by its
 * fields. createFromParcel reads them back in exactly that order, so any change to one side must
 * be mirrored in the other.
 */
package app.customer

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * CRM data of a customer.
 * @param crmId The crmId of the customer
 * @param module The [Module] of the customer
 * @param defaultFields The default fields of the customer
 * @param otherFields The other fields of the customer
 */
data class CustomerCRMDataModel(
    val crmId: Long,
    val module: Module,
    val defaultFields: List<CustomerField>,
    val otherFields: List<CustomerField>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(crmId)
        // The enum is stored by name, so renaming a Module constant breaks reading parcels written
        // under the old name.
        parcel.writeString(module.name)
        // The size prefix tells the reader how many fields to read. For example, 2 means two
        // fields are read before otherSize.
        parcel.writeInt(defaultFields.size)
        defaultFields.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(otherFields.size)
        otherFields.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerCRMDataModel> {
        override fun createFromParcel(parcel: Parcel): CustomerCRMDataModel {
            val crmId = parcel.readLong()
            // Throws if the string is null or matches no Module constant.
            val module = Module.valueOf(parcel.readString()!!)
            val defaultSize = parcel.readInt()
            val defaultFields = arrayListOf<CustomerField>()
            for (i in 0 until defaultSize) {
                // Each field reads its own data from the shared parcel position, so the loops must
                // run before otherSize is read.
                defaultFields.add(CustomerField.createFromParcel(parcel))
            }
            val otherSize = parcel.readInt()
            val otherFields = arrayListOf<CustomerField>()
            for (i in 0 until otherSize) {
                otherFields.add(CustomerField.createFromParcel(parcel))
            }
            return CustomerCRMDataModel(
                crmId, module, defaultFields, otherFields
            )
        }

        override fun newArray(size: Int): Array<CustomerCRMDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
