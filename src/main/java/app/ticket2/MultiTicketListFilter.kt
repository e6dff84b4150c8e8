/*
 * Identifies a ticket list by org, department, entity id and module. It crosses a Parcel as three
 * longs followed by the module's name, and is read back in that same order.
 */
package app.ticket2

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

data class MultiTicketListFilter(
    val orgId: Long,
    val departmentId: Long,
    val entityId: Long,
    val module: Module
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(orgId)
            writeLong(departmentId)
            writeLong(entityId)
            writeString(module.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<MultiTicketListFilter> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // The name is turned back into the enum with valueOf, which throws if it matches no
            // Module constant. A null string fails earlier, at the !!.
            MultiTicketListFilter(
                orgId = readLong(),
                departmentId = readLong(),
                entityId = readLong(),
                module = Module.valueOf(readString()!!)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<MultiTicketListFilter>(size)

    }
}
