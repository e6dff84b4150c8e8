/*
 * Holds a sort field and direction and turns them into a sort key string, with a leading minus for
 * descending order. It is Parcelable so it can be nested inside SortOptions.
 */
package app.sort

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.common.sort.SortBy
import com.zoho.support.common.sort.SortOrder

data class SortValue(
    val sortBy: SortBy,
    val sortOrder: SortOrder
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SortValue> {
        /**
         * Reads the two enum names in the order writeToParcel writes them. An unknown name makes
         * valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel): SortValue =
            SortValue(
                sortBy = SortBy.valueOf(parcel.readString()!!),
                sortOrder = SortOrder.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<SortValue?> = arrayOfNulls(size)
    }

    val sortKey: String
        get() {
            // The when has no else branch, so a new SortBy constant needs a case here before this
            // compiles. TICKET_ID and CREATED_TIME share one column.
            val columnName = when (sortBy) {
                SortBy.RECENT_THREAD -> "customerResponseTime"
                SortBy.RESPONSE_DUE_DATE -> "responseDueDate"
                SortBy.TICKET_ID, SortBy.CREATED_TIME -> "createdTime"
                SortBy.ACTIVITY_TIME -> "activityTime"
                SortBy.MODIFIED_TIME -> "modifiedTime"
                SortBy.SUBJECT -> "subject"
                SortBy.CATEGORY -> "category"
                SortBy.STATUS -> "status"
                SortBy.PRIORITY -> "priority"
                SortBy.START_TIME -> "startTime"
                SortBy.DUE_DATE -> "dueDate"
                SortBy.FIRST_NAME -> "firstName"
                SortBy.LAST_NAME -> "lastName"
                SortBy.ACCOUNT_NAME -> "accountName"
                SortBy.NAME -> "name"
            }
            // Example: SortValue(CREATED_TIME, DESCENDING) gives "-createdTime", while ascending
            // LAST_NAME gives "lastName".
            return if (isDescending) "-$columnName" else columnName
        }

    val isDescending: Boolean
        get() = when (sortOrder) {
            SortOrder.ASCENDING -> false
            SortOrder.DESCENDING -> true
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sortBy.name)
        dest.writeString(sortOrder.name)
    }

    override fun describeContents(): Int = 0
}
