/*
 * Holds one named preference value for a portal as an immutable record with value-based equality
 * and a parcel form. equals and hashCode both use all three fields, and writeToParcel and CREATOR
 * must keep the same field order for a round trip to work.
 */
package app.preference

import android.os.Parcel
import android.os.Parcelable
import ai.result.EntityBase

public class UserOrgLevelPreference(
    public val portalId: Long,
    public val preferenceName: String,
    public val preferenceValue: String,
) : EntityBase(portalId) {
    public val value: String
        get() = preferenceValue

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserOrgLevelPreference) return false
        if (portalId != other.portalId) return false
        if (preferenceName != other.preferenceName) return false
        if (preferenceValue != other.preferenceValue) return false
        return true
    }

    /**
     * Folds the three field hashes with the usual multiply-by-31 step, over the same fields equals
     * compares, so equal instances hash alike.
     */
    public override fun hashCode(): Int {
        var _result = portalId.hashCode()
        _result = 31 * _result + preferenceName.hashCode()
        _result = 31 * _result + preferenceValue.hashCode()
        return _result
    }

    public override fun toString(): String = "UserOrgLevelPreference(portalId=$portalId, preferenceName=$preferenceName, preferenceValue=$preferenceValue)"

    public override fun describeContents(): Int = 0

    /**
     * The order written here (long, string, string) is the order createFromParcel reads back;
     * changing one side alone scrambles the fields.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(portalId)
        dest.writeString(preferenceName)
        dest.writeString(preferenceValue)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<UserOrgLevelPreference> = object : Parcelable.Creator<UserOrgLevelPreference> {
            // A null string in the parcel makes the !! throw NullPointerException.
            public override fun createFromParcel(parcel: Parcel): UserOrgLevelPreference = UserOrgLevelPreference(parcel.readLong(),parcel.readString()!!,parcel.readString()!!)

            public override fun newArray(size: Int): Array<UserOrgLevelPreference?> = arrayOfNulls(size)
        }
    }
}
