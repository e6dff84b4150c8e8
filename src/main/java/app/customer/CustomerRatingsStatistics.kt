/*
 * Carries counts of good, bad and ok ratings plus an overall percentage as a value object that can
 * cross an Android Parcel as four ints.
 */
package app.customer

import android.os.Parcel
import android.os.Parcelable

class CustomerRatingsStatistics(
    val goodRatings: Int,
    val badRatings: Int,
    val okRatings: Int,
    val overAllPercentage: Int
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerRatingsStatistics) return false

        if (goodRatings != other.goodRatings) return false
        if (badRatings != other.badRatings) return false
        if (okRatings != other.okRatings) return false
        return overAllPercentage == other.overAllPercentage
    }

    /**
     * For goodRatings 1, badRatings 2, okRatings 3 and overAllPercentage 50, result becomes 1,
     * then 33, then 1026, then 31856.
     */
    override fun hashCode(): Int {
        var result = goodRatings.hashCode()
        result = 31 * result + badRatings.hashCode()
        result = 31 * result + okRatings.hashCode()
        result = 31 * result + overAllPercentage.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomerRatingsStatistics(goodRatings=$goodRatings, badRatings=$badRatings, okRatings=$okRatings, " +
                "overAllPercentage=$overAllPercentage)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written in constructor order, which createFromParcel relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goodRatings)
        parcel.writeInt(badRatings)
        parcel.writeInt(okRatings)
        parcel.writeInt(overAllPercentage)
    }

    companion object CREATOR : Parcelable.Creator<CustomerRatingsStatistics> {
        override fun createFromParcel(parcel: Parcel): CustomerRatingsStatistics {
            // Kotlin evaluates arguments left to right, so the four reads land on goodRatings,
            // badRatings, okRatings and overAllPercentage in the order they were written.
            return CustomerRatingsStatistics(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CustomerRatingsStatistics?> {
            return arrayOfNulls(size)
        }
    }
}
