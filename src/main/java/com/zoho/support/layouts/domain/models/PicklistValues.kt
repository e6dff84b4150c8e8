/*
 * Holds one picklist option of a field, passes fieldId to BaseModel, and writes itself to a Parcel
 * after the base data.
 */
package com.zoho.support.layouts.domain.models

import android.os.Parcel
import java.util.Objects
import base.BaseModel

public data class PicklistValues(
    val orgId: Long,
    val departmentId: Long,
    val fieldId: Long,
    val order: Int,
    val value: String
) : BaseModel(fieldId) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeInt(order)
        // fieldId is written after order, so the payload following the base data is long, long,
        // int, long, string.
        dest.writeLong(fieldId)
        dest.writeString(value)
    }

    // Equality is decided by the identifying fields.
    override fun equals(other: Any?): Boolean {
        // departmentId and order are ignored, so the same value listed at order 1 and at order 2
        // compares equal.
        return other is PicklistValues && orgId == other.orgId && fieldId == other.fieldId &&
            value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(orgId, fieldId, value)
    }
}
