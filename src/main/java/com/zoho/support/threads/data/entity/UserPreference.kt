/*
 * Stores one named preference value for a portal and carries it through an Android Parcel.
 * portalId is the value passed to BaseModel, so every preference of the same portal passes the
 * same value there.
 */
package com.zoho.support.threads.data.entity

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

/**
 * Class to save user preference.
 */
data class UserPreference(
    val portalId: Long,
    /**
     * Name of the preference field that has to be saved.
     */
    val preferenceName: String,
    /**
     * Value of that particular field.
     */
    val preferenceValue: String,
): BaseModel(
    portalId
) {

    /**
     * The id goes first, then the name, then the value; UserPreferenceCreator reads in exactly
     * this order, so any mismatch would mix up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(portalId)
        parcel.writeString(preferenceName)
        parcel.writeString(preferenceValue)
    }

    class UserPreferenceCreator : Parcelable.Creator<UserPreference> {
        override fun createFromParcel(parcel: Parcel): UserPreference {
            return UserPreference(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<UserPreference?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserPreference> = UserPreferenceCreator()
    }
}
