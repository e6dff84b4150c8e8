/*
 * Carries eight string fields describing a related list reached through a module field, and hands
 * moduleId to BaseModel as a Long, so a non-numeric moduleId throws NumberFormatException at
 * construction. writeToParcel writes the fields in declaration order, and CREATOR rebuilds the
 * object by reading them back in that same order.
 */
package com.zoho.support.custommodule.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class RelatedListItem(val moduleId:String,val moduleName:String,val fieldId:String,val fieldName:String,val sanitizedName:String,
                           val relatedModuleName:String,val relatedListLabel:String,val relatedListName:String) : BaseModel(moduleId.toLong()) {


    @Override
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moduleId)
        dest.writeString(moduleName)
        dest.writeString(fieldId)
        dest.writeString(fieldName)
        dest.writeString(sanitizedName)
        dest.writeString(relatedModuleName)
        dest.writeString(relatedListLabel)
        dest.writeString(relatedListName)
    }

    companion object CREATOR : Parcelable.Creator<RelatedListItem> {
        /**
         * Each readString()!! throws NullPointerException if the parcel holds a null at that
         * position.
         */
        override fun createFromParcel(source: Parcel): RelatedListItem = RelatedListItem(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
            )

        override fun newArray(size: Int): Array<RelatedListItem?> = arrayOfNulls(size)
    }
}
