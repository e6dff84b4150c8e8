/*
 * Holds one rating record and lets it travel between Android components as a Parcelable, with the
 * rating id passed to EntityBase. writeToParcel and createFromParcel must handle the fields in the
 * same order, because the parcel carries no field names. The nullable contactId is stored as an
 * int flag followed by the value only when present. The Android framework reaches createFromParcel
 * through the companion's CREATOR field. equals and hashCode compare all fourteen properties, so
 * instances behave as values in sets and maps.
 */
package app.rating2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

class RatingListEntity(val orgId: Long, val departmentId: Long, val agentId: Long, val agentName: String?,
                       val ratingId: Long, val rating: String?, val ticketId: String?, val ticketNumber: String?,
                       val subject: String?, val contactId: Long?, val contactName: String?, val accountId: String?,
                       val time: String?, val feedback: String?) : EntityBase(ratingId), Parcelable {

    override fun describeContents() = 0

    /**
     * Compares every property rather than only ratingId, so two records with the same rating id
     * but different feedback are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RatingListEntity) return false

        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (agentId != other.agentId) return false
        if (agentName != other.agentName) return false
        if (ratingId != other.ratingId) return false
        if (rating != other.rating) return false
        if (ticketId != other.ticketId) return false
        if (ticketNumber != other.ticketNumber) return false
        if (subject != other.subject) return false
        if (contactId != other.contactId) return false
        if (contactName != other.contactName) return false
        if (accountId != other.accountId) return false
        if (time != other.time) return false
        if (feedback != other.feedback) return false

        return true
    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, and a null field adds 0, so
     * equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + agentId.hashCode()
        result = 31 * result + (agentName?.hashCode() ?: 0)
        result = 31 * result + ratingId.hashCode()
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (ticketId?.hashCode() ?: 0)
        result = 31 * result + (ticketNumber?.hashCode() ?: 0)
        result = 31 * result + (subject?.hashCode() ?: 0)
        result = 31 * result + (contactId?.hashCode() ?: 0)
        result = 31 * result + (contactName?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (feedback?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RatingListEntity(orgId=$orgId, departmentId=$departmentId, agentId=$agentId, agentName=$agentName, ratingId=$ratingId, rating=$rating, ticketId=$ticketId, ticketNumber=$ticketNumber, subject=$subject, contactId=$contactId, contactName=$contactName, accountId=$accountId, time=$time, feedback=$feedback)"
    }

    /**
     * The write order here is the parcel format: adding, removing or reordering a field must be
     * mirrored in createFromParcel, or every later read will take the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeLong(agentId)
        dest.writeString(agentName)
        dest.writeLong(ratingId)
        dest.writeString(rating)
        dest.writeString(ticketId)
        dest.writeString(ticketNumber)
        dest.writeString(subject)
        // presence marker: 1 followed by the value, or 0 when there is no contact id
        contactId?.let {
            dest.writeInt(1)
            dest.writeLong(contactId)
        } ?: kotlin.run {
           dest.writeInt(0)
        }
        dest.writeString(contactName)
        dest.writeString(accountId)
        dest.writeString(time)
        dest.writeString(feedback)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatingListEntity> = RatingListEntityCreator()
    }

    class RatingListEntityCreator : Parcelable.Creator<RatingListEntity>{
        override fun createFromParcel(parcel: Parcel): RatingListEntity {
            // Kotlin evaluates arguments left to right, so the reads follow the write order. For
            // the contact id, a flag of 0 gives null and no long is read. A flag of 1 followed by
            // 42 gives contactId 42.
            return RatingListEntity(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString(),
                    parcel.readLong(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString())
        }

        /**
         * Supplies a null-filled array of the requested size for the framework to fill with
         * parcelled entities.
         */
        override fun newArray(size: Int): Array<RatingListEntity?> {
            return arrayOfNulls(size)
        }

    }

}
