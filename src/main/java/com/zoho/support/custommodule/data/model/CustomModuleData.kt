/*
 * Carries one record's identifiers, department, layout, owner and audit fields, and copies the
 * thirteen constructor strings to and from a Parcel in matching order. entityId is parsed with
 * toLong for BaseModel, so it must be numeric. getFieldDisplayName maps a few field names to the
 * readable names stored here.
 */
package com.zoho.support.custommodule.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel
import org.json.JSONObject

data class CustomModuleData(
    val entityId: String,
    val entityName: String,
    val moduleId: String,
    val orgId: String,
    val departmentId: String,
    val departmentName: String,
    val layoutId: String,
    val layoutName: String,
    val ownerId: String,
    val createdBy: String,
    val createdTime: String,
    val modifiedBy:String,
    val modifiedTime: String

):BaseModel(entityId.toLong()){
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and the parcel. A record
     * rebuilt by createFromParcel has it null.
     */
    var jsonObject: JSONObject?=null

    /**
     * Example: with moduleName "Products", fieldName "ProductsName" returns entityName. Any field
     * other than department, that name or layout gives an empty string.
     */
    fun getFieldDisplayName(moduleName: String, fieldName: String): String {
        return when {
            fieldName == "department" -> departmentName
            fieldName == moduleName + "Name" -> entityName
            fieldName == "layout" -> layoutName
            else -> ""
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(entityId)
        out.writeString(entityName)
        out.writeString(moduleId)
        out.writeString(orgId)
        out.writeString(departmentId)
        out.writeString(departmentName)
        out.writeString(layoutId)
        out.writeString(layoutName)
        out.writeString(ownerId)
        out.writeString(createdBy)
        out.writeString(createdTime)
        out.writeString(modifiedBy)
        out.writeString(modifiedTime)
    }

    companion object CREATOR : Parcelable.Creator<CustomModuleData> {
        override fun createFromParcel(parcel: Parcel): CustomModuleData {
            return CustomModuleData(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<CustomModuleData?> {
            return arrayOfNulls(size)
        }
    }

}
