/*
 * Holds the summary of one email template (id, department, name, folder and subject) and lets it
 * cross an Android Parcel. writeToParcel and EmailTemplatesCreator must keep the same field order,
 * and templateId is the value handed to BaseModel.
 */
package com.zoho.support.templates.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

/**
 * Class to represent the structure of the email templates
 */
data class EmailTemplates(
    val templateId: Long,
    val departmentId: Long,
    val name: String,
    val folder: String,
    val subject: String
): BaseModel(
    templateId
) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(templateId)
        parcel.writeLong(departmentId)
        parcel.writeString(name)
        parcel.writeString(folder)
        parcel.writeString(subject)
    }

    class EmailTemplatesCreator : Parcelable.Creator<EmailTemplates> {
        override fun createFromParcel(parcel: Parcel): EmailTemplates {
            // All three strings are read with !!, so a parcel holding null in any of them fails
            // with a NullPointerException; the non-null constructor types keep writeToParcel from
            // writing one.
            return EmailTemplates(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<EmailTemplates?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmailTemplates> = EmailTemplatesCreator()
    }
}
