/*
 * Settings for one lookup field, such as the related module, the fields to select, search and
 * prefill, and the filter. Gson fills them, and they are Parcelable so a ZDLookup can carry them.
 * The Parcel order differs from the declaration order, since the two flags come right after
 * selectFields. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.zoho.desk.provider.layouts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDLookupProperties(): Parcelable {

    @SerializedName("selectFields")
    var selectFields: ArrayList<String> = arrayListOf()

    @SerializedName("relatedModule")
    var relatedModule: String = ""

    @SerializedName("preFillFields")
    var preFillFields: HashMap<String, String> = hashMapOf()

    @SerializedName("messageIfLookupDataEmpty")
    var messageIfLookupDataEmpty: String = ""

    @SerializedName("sortField")
    var sortField: String = ""

    @SerializedName("searchFields")
    var searchFields: ArrayList<String> = arrayListOf()

    @SerializedName("nameFieldInRelatedModule")
    var nameFieldInRelatedModule: String = ""

    @SerializedName("lookupFilter")
    var lookupFilter: HashMap<String, Any> = hashMapOf()

    @SerializedName("labelInRelatedModule")
    var labelInRelatedModule: String = ""

    @SerializedName("isFilterMandatory")
    var isFilterMandatory: Boolean = false

    @SerializedName("allowAddNewRecord")
    var allowAddNewRecord: Boolean = false


    /**
     * Reads back what writeToParcel wrote, field by field. If one write were moved, say
     * relatedModule before the flags, the two flag bytes would be read from the string's data and
     * every later field would shift. Null strings fall back to empty strings.
     */
    constructor(parcel: Parcel) : this() {
        // Lists are read back the same way writeToParcel writes them (writeList)
        selectFields = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        isFilterMandatory = parcel.readByte() != 0.toByte()
        allowAddNewRecord = parcel.readByte() != 0.toByte()
        relatedModule = parcel.readString() ?: ""
        // readHashMap can return null, so the elvis keeps preFillFields non-null with an empty
        // map. The two list reads have no such fallback.
        preFillFields = parcel.readHashMap(HashMap::class.java.classLoader) as HashMap<String, String>? ?: hashMapOf()
        messageIfLookupDataEmpty = parcel.readString() ?: ""
        sortField = parcel.readString() ?: ""
        searchFields = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        nameFieldInRelatedModule = parcel.readString() ?: ""
        // Filter values are typed Any, so they come back as whatever types Parcel stored for them,
        // and the cast is unchecked.
        lookupFilter = parcel.readHashMap(HashMap::class.java.classLoader) as HashMap<String, Any>? ?: hashMapOf()
        labelInRelatedModule = parcel.readString()?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(selectFields)
        parcel.writeByte(if (isFilterMandatory) 1 else 0)
        parcel.writeByte(if (allowAddNewRecord) 1 else 0)
        parcel.writeString(relatedModule)
        // writeMap passes each key and value through Parcel's generic value writer, so map values
        // must be types a Parcel can hold.
        parcel.writeMap(preFillFields)
        parcel.writeString(messageIfLookupDataEmpty)
        parcel.writeString(sortField)
        parcel.writeList(searchFields)
        parcel.writeString(nameFieldInRelatedModule)
        parcel.writeMap(lookupFilter)
        parcel.writeString(labelInRelatedModule)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDLookupProperties> {
        override fun createFromParcel(parcel: Parcel): ZDLookupProperties {
            return ZDLookupProperties(parcel)
        }

        override fun newArray(size: Int): Array<ZDLookupProperties?> {
            return arrayOfNulls(size)
        }
    }
}
