/*
 * Pairs an organisation id with a rating type and an optional label, passes orgId to EntityBase,
 * and makes the pair a Parcelable value. The parcel layout is a long followed by two strings,
 * written and read in that order.
 */
package app.rating2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * EntityBase gets orgId, so entries for different rating types in the same organisation pass the
 * same value to the base class.
 */
class RatingTypeDetailsEntity(val orgId: Long, val ratingType: String,
                              val ratingLabel: String?): EntityBase(orgId), Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RatingTypeDetailsEntity) return false

        if (orgId != other.orgId) return false
        if (ratingType != other.ratingType) return false
        if (ratingLabel != other.ratingLabel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + ratingType.hashCode()
        result = 31 * result + (ratingLabel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RatingTypeDetailsEntity(orgId=$orgId, ratingType=$ratingType, ratingLabel=$ratingLabel)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeString(ratingType)
        dest.writeString(ratingLabel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatingTypeDetailsEntity> = RatingTypeDetailsEntityCreator()
    }

    class RatingTypeDetailsEntityCreator: Parcelable.Creator<RatingTypeDetailsEntity> {
        override fun createFromParcel(parcel: Parcel): RatingTypeDetailsEntity {
            // ratingType is non-null, so the second string is forced with !!. A parcel holding
            // null there throws NullPointerException instead of creating the entity.
            return RatingTypeDetailsEntity(parcel.readLong(), parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<RatingTypeDetailsEntity?> {
            return arrayOfNulls(size)
        }

    }
}
