/*
 * Department model that Gson fills from the JSON keys given by each SerializedName, and that
 * Android can carry in a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR is how the platform reaches that constructor.
 */
package com.zoho.desk.provider.departments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDDepartment() : Parcelable {

    @SerializedName("id")
    var id:String = ""

    @SerializedName("creatorId")
    var creatorId:String = ""

    @SerializedName("associatedAgentIds")
    var associatedAgentIds:ArrayList<String> = ArrayList()

    @SerializedName("hasLogo")
    var hasLogo = false

    @SerializedName("nameInCustomerPortal")
    var nameInCustomerPortal:String ? = null

    @SerializedName("description")
    var description:String ? = null

    @SerializedName("isVisibleInCustomerPortal")
    var isVisibleInCustomerPortal = false

    @SerializedName("name")
    var name:String ? = null

    @SerializedName("isEnabled")
    var isEnabled = false

    @SerializedName("isDefault")
    var  isDefault = false

    /**
     * Reads must stay in write order. A new field has to go in at the same position in both
     * methods, or every later value shifts.
     */
    constructor(parcel: Parcel) : this() {
        // Booleans travel as one byte. Any non-zero byte reads as true, which matches the 1 or 0
        // written below.
        hasLogo = parcel.readByte() != 0.toByte()
        // A null string in the parcel falls back to an empty id, so the field stays non-null.
        id = parcel.readString() ?: ""
        nameInCustomerPortal = parcel.readString()
        creatorId = parcel.readString() ?: ""
        description = parcel.readString()
        associatedAgentIds = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        isVisibleInCustomerPortal = parcel.readByte() != 0.toByte()
        name = parcel.readString()
        isEnabled = parcel.readByte() != 0.toByte()
        isDefault = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeByte(if(hasLogo) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(nameInCustomerPortal)
        parcel.writeString(creatorId)
        parcel.writeString(description)
        parcel.writeList(associatedAgentIds)
        parcel.writeByte(if(isVisibleInCustomerPortal) 1 else 0)
        parcel.writeString(name)
        parcel.writeByte(if(isEnabled) 1 else 0)
        parcel.writeByte(if(isDefault) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable lookup finds it. newArray returns an array of nulls of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<ZDDepartment> {
        override fun createFromParcel(parcel: Parcel): ZDDepartment {
            return ZDDepartment(parcel)
        }

        override fun newArray(size: Int): Array<ZDDepartment?> {
            return arrayOfNulls(size)
        }
    }


}
