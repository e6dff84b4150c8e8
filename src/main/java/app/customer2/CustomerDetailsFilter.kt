/*
 * Carries an org id, department id, customer id and Module so they can travel in a Parcel.
 * writeToParcel writes the three longs and then the module's enum name. FilterCreator reads them
 * back in that exact order.
 */
package app.customer2

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

data class CustomerDetailsFilter(val orgId:Long, val departmentId:Long, val customerId:Long, val module: Module): Parcelable {
    override fun describeContents(): Int{
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeLong(customerId)
        // On read, Module.valueOf must find this name among the Module constants. A null string
        // fails at the !! in createFromParcel.
        dest.writeString(module.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerDetailsFilter> = FilterCreator()
    }

    class FilterCreator : Parcelable.Creator<CustomerDetailsFilter> {
        override fun createFromParcel(parcel: Parcel) =
            CustomerDetailsFilter(
                parcel.readLong(), parcel.readLong(), parcel.readLong(), Module.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int) = arrayOfNulls<CustomerDetailsFilter?>(size)
    }
}
