/*
 * Holds a lookup field's configuration (ids, related module, select, search and sort fields, flags
 * and an optional prefill map) and flattens it into a Parcel and back. A Parcel is read by
 * position, so writeToParcel and createFromParcel must handle the fields in exactly the same
 * order. The EntityId value is fixed at 0 and is not written.
 */
package app.lookup2

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId
import com.zoho.support.base.domain.model.Module

data class LookupProp(
    var orgId: String,
    var fieldId: String,
    var layoutId: String,
    var lookupFilterName: String,
    var relatedModule: Module,
    var relatedModuleName: String,
    val selectFields: List<String>,
    var isFilterMandatory: Boolean,
    var allowAddNewRecord: Boolean,
    var preFillFields: Map<String, String>?,
    var emptyMessage: String?,
    val sortField: String,
    val searchFields: List<String>,
    val lookupFilter: String?,
    var nameFieldInRelatedModule: String?,
    var labelInRelatedModule: String?
) : EntityId(0L), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(orgId)
            writeString(fieldId)
            writeString(layoutId)
            writeString(lookupFilterName)
            // The enum is stored by its name, and createFromParcel restores it with
            // Module.valueOf, which throws if the name is not a Module constant.
            writeString(relatedModule.name)
            writeString(relatedModuleName)
            writeStringList(selectFields)
            // Booleans are written as ints, 1 for true and 0 for false, and on reading any
            // non-zero value means true.
            writeInt(if (isFilterMandatory) 1 else 0)
            writeInt(if (allowAddNewRecord) 1 else 0)
            // A leading flag tells a null map (0) from a present one (1, then the entry count,
            // then alternating keys and values). An empty map is therefore read back as empty
            // rather than null. For example, {a=1} writes 1, 1, "a", "1".
            if (preFillFields == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(preFillFields!!.size)
                for ((k, v) in preFillFields!!) {
                    writeString(k)
                    writeString(v)
                }
            }
            writeString(emptyMessage)
            writeString(sortField)
            writeStringList(searchFields)
            writeString(lookupFilter)
            writeString(nameFieldInRelatedModule)
            writeString(labelInRelatedModule)
        }
    }

    companion object CREATOR : Parcelable.Creator<LookupProp> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): LookupProp = source.run {
            // Fields that are required to be non-null are asserted with !!, so a null in any of
            // them throws instead of building the object.
            val orgId = readString()!!
            val fieldId = readString()!!
            val layoutId = readString()!!
            val lookupFilterName = readString()!!
            val relatedModule = Module.valueOf(readString()!!)
            val relatedModuleName = readString()!!
            val selectFields = createStringArrayList()!!
            val isFilterMandatory = readInt() != 0
            val allowAddNewRecord = readInt() != 0
            // The LinkedHashMap is sized to the stored count and keeps the entries in the order
            // they were written.
            val preFillFields: LinkedHashMap<String, String>? = if (readInt() == 0) null else {
                val size = readInt()
                val map = LinkedHashMap<String?, String?>(size)
                repeat(size) {
                    map[readString()] = readString()
                }
                // Entries are taken as read, null keys or values included
                map as LinkedHashMap<String, String>
            }
            val emptyMessage = readString()
            val sortField = readString()!!
            val searchFields = createStringArrayList()!!
            val lookupFilter = readString()
            val nameFieldInRelatedModule = readString()
            val labelInRelatedModule = readString()
            LookupProp(orgId, fieldId, layoutId, lookupFilterName, relatedModule, relatedModuleName, selectFields, isFilterMandatory, allowAddNewRecord, preFillFields, emptyMessage, sortField, searchFields, lookupFilter, nameFieldInRelatedModule, labelInRelatedModule)
        }

        override fun newArray(size: Int): Array<out LookupProp?> = arrayOfNulls(size)
    }
}
